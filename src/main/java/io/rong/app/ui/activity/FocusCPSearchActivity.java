/*
 * Searches companies by name as the user types and lists the matches; tapping one opens that
 * company's page. Every non-empty change sends a search, and the reply arrives as a
 * GetSearchCPInfo event. The event is discarded unless its tag equals the current text; otherwise
 * it shows a not-found message or rebuilds the list adapter from the returned items. Clearing the
 * field hides the list without sending a request. Events reach the activity only between onStart
 * and onStop.
 */
package io.rong.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.activity.BaseActivity;
import com.nb.bean.SearchUser;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FocusCPSearchActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout textContent;
    TextView text;
    TextView empty;

    private EditText inputTel;
    ListView listResult;
    QuickAdapter<SearchUser> mAdapter;

    /**
     * Holds the latest accepted reply's items. The adapter in setView is built over this field, so
     * the field is assigned before setView runs.
     */
    private List<SearchUser> listData = new ArrayList<SearchUser>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_cp_by_search_name);
        textContent = (LinearLayout) findViewById(R.id.search_name);
        text = (TextView) findViewById(R.id.auto_text);
        inputTel = (EditText) findViewById(R.id.edit_name_focus_cp);
        listResult = (ListView) findViewById(R.id.cp_info_list);
        empty = (TextView) findViewById(R.id.search_none);
        initView();
    }

    private void initView() {
        inputTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text shows a blank hint row and hides both the list and the not-found
                // message; no request is sent.
                if (s.length() == 0) {
                    textContent.setVisibility(View.VISIBLE);
                    listResult.setVisibility(View.GONE);
                    empty.setVisibility(View.GONE);
                    text.setText(s);

                } else {
                    // The hint row echoes the text, while the list and not-found views stay as
                    // they were until a reply for this text arrives.
                    textContent.setVisibility(View.VISIBLE);
                    text.setText(s);
                    // Every change to non-empty text sends a request. Only the response to the
                    // text now in the field replaces the list.
                    WeplantApi.getInstance().getSearchCPInfo(String.valueOf(s));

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
     * Builds a new QuickAdapter on every accepted reply, so the list shows only the latest
     * results. Each row's label and background follow the item's isfriend flag.
     */
    private void setView(final List<SearchUser> list) {
        mAdapter = new QuickAdapter<SearchUser>(FocusCPSearchActivity.this, R.layout.cp_list_item, listData) {
            @Override
            protected void convert(BaseAdapterHelper helper, SearchUser item) {
                helper.setImageByUrl(FocusCPSearchActivity.this, R.id.search_cp_image, item.uimage);
                helper.setText(R.id.search_cp_name, item.uname);
                if (item.isfriend) {
                    helper.setText(R.id.search_cp_isfocus, "已关注");
                    helper.setBackgroundRes(R.id.search_cp_isfocus, R.drawable.tag_style);
                } else {
                    helper.setText(R.id.search_cp_isfocus, "关注");
                    helper.setBackgroundRes(R.id.search_cp_isfocus, R.drawable.focus_button);
                }
            }
        };
        listResult.setAdapter(mAdapter);
        listResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the current adapter, and its uid selects the company page to
                // open.
                SearchUser user = (SearchUser) mAdapter.getItem(position);
                startActivity(UiCommon.newIntentCompanyIndex(FocusCPSearchActivity.this, user.uid));
            }
        });
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetSearchCPInfo evt) {
        // A reply to an earlier or cleared text is dropped; the request carries its text as tag.
        if (!inputTel.getText().toString().equals(evt.tag)) {
            // For example, typing "ab" sends requests for "a" and then "ab". If the reply for "a"
            // arrives last, its tag no longer matches and it is ignored.
            return;
        }
        // Failures also pass the tag check first, so only a failure for the current text shows a
        // toast.
        if (!evt.isSuccess) {
            Tst.showShort(this, evt.errorMsg);
        } else {
            ApiData.GetSearchCPInfo data = (ApiData.GetSearchCPInfo) evt.data;
            // A null listinfo shows the not-found message. A non-null but empty list shows the
            // list view with no rows.
            if (data.listinfo != null) {
                empty.setVisibility(View.GONE);
                listResult.setVisibility(View.VISIBLE);
                listData = data.listinfo;
                setView(listData);
            } else {
                empty.setVisibility(View.VISIBLE);
                listResult.setVisibility(View.GONE);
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
        // Registration is paired with the unregister in onStop, so search replies are handled only
        // while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
