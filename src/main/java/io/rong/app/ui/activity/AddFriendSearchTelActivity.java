/*
 * Looks up a user by phone number. The field accepts digits, and when the text reaches exactly 11
 * characters a search request is sent; any other length just echoes into a hint row and hides
 * earlier results. The reply comes back as a GetSearchUserInfo event, which either shows a
 * not-found message or fills the user row through setView. For a non-friend, setView wires the
 * button to open the friend-verification screen. Events reach the activity only while it is
 * started.
 */
package io.rong.app.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavano.R;
import com.nb.activity.BaseActivity;
import com.nb.bean.SearchUser;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.GlideUtil;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddFriendSearchTelActivity extends BaseActivity implements View.OnClickListener {
    private EditText inputTel;
    private ImageView uimage;
    private TextView uname;
    private TextView isfriend;
    LinearLayout textContent;
    TextView text;

    /**
     * The not-found message and the found-user row; each reply makes at most one of them visible.
     */
    TextView empty;
    RelativeLayout userinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends_by_search_tel);
        textContent = (LinearLayout) findViewById(R.id.search_tel);
        text = (TextView) findViewById(R.id.auto_text);
        userinfo = (RelativeLayout) findViewById(R.id.search_user_info);
        inputTel = (EditText) findViewById(R.id.edit_tel_add_friends);
        uimage = (ImageView) findViewById(R.id.search_user_image);
        uname = (TextView) findViewById(R.id.search_user_name);
        isfriend = (TextView) findViewById(R.id.search_user_isfriend);
        empty = (TextView) findViewById(R.id.search_none);
        initView();
    }

    private void initView() {
        // DigitsKeyListener(false, true) allows digits and a decimal point but no sign, so a typed
        // dot still counts toward the 11 characters.
        inputTel.setKeyListener(new DigitsKeyListener(false, true));
        inputTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // search only once a full 11-digit phone number is entered
                if (s.length() != 11) {
                    // Any length other than 11 (for example 10 or 12 characters) hides the
                    // previous result and the not-found message and echoes the text. No request is
                    // made.
                    textContent.setVisibility(View.VISIBLE);
                    userinfo.setVisibility(View.GONE);
                    empty.setVisibility(View.GONE);
                    text.setText(s);
                } else {
                    // At exactly 11 characters the hint row is hidden and one request is sent. The
                    // result views change only when the reply arrives.
                    textContent.setVisibility(View.GONE);
                    WeplantApi.getInstance().getSearchUserInfo(String.valueOf(s));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Fills the user row and is called again for each new reply. Both branches therefore set the
     * text, background and click listener, overwriting the previous user's state.
     */
    private void setView(final SearchUser user) {
        GlideUtil.loadImage(this, uimage, user.uimage);
        uname.setText(user.uname);
        if (user.isfriend) {
            isfriend.setText("已添加");
            isfriend.setBackgroundResource(R.drawable.tag_style);
            // Clearing the listener stops a button left over from an earlier non-friend result
            // from still opening the verification screen.
            isfriend.setOnClickListener(null);
        } else {
            isfriend.setText("加好友");
            isfriend.setBackgroundResource(R.drawable.focus_button);
            isfriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The verification screen receives the uid captured from this reply's user.
                    startActivity(UiCommon.newIntentAddFriendsVerify(AddFriendSearchTelActivity.this, user.uid));
                }
            });
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetSearchUserInfo evt) {
        if (!evt.isSuccess) {
            Tst.showShort(this, evt.errorMsg);
        } else {
            ApiData.GetSearchUserInfo data = (ApiData.GetSearchUserInfo) evt.data;
            // A null userinfo leaves the views as they were. A blank name together with uid 0
            // counts as no match and shows the not-found message; any other user shows the row.
            if (data.userinfo != null) {
                if (StringUtil.isEmpty(data.userinfo.uname) && data.userinfo.uid == 0) {
                    empty.setVisibility(View.VISIBLE);
                } else {
                    empty.setVisibility(View.GONE);
                    userinfo.setVisibility(View.VISIBLE);
                    setView(data.userinfo);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so replies that arrive while the
        // activity is stopped are not handled.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
