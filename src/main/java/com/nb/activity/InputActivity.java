/*
 * Opens a text input screen and returns what the user typed to the caller through a callback.
 * Callers use one of the two static newInstance methods, which start the activity with title,
 * right-button and hint extras and store the listener in a static field; onCreate closes at once
 * if no listener is stored. Mentioned users picked on another screen come back through
 * onActivityResult with request code 4 and are kept in the mention fields. Tapping the submit view
 * converts the text to HTML using those mentions, passes it to the listener and finishes.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.quavano.R;
import com.nb.bean.User;
import com.nb.common.UiCommon;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class InputActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Static, so it outlives the activity instance; each newInstance call replaces it, and the
     * last caller wins. A screen the system recreates in a new process has none and closes.
     */
    private static OnSubmitListener mSubmitListener;
    private EditText etContent;


    /**
     * These three mention collections start empty and are passed together to
     * UiCommon.showAtUserToEditText and StringUtil.replaceAtUserNameToHtml.
     */
    private List<String> atNameList = new ArrayList<String>();
    private JSONArray atUids = new JSONArray();
    private Map<String, User> atUserMap = new HashMap<String,User>();

    public static final int REQUEST_SELECT_AT_USER = 4;

    /**
     * startActivity only queues the launch, so the listener stored after it is already set when
     * onCreate runs.
     */
    public static void newInstance(Context context, String title, String rightText,String inputHint, OnSubmitListener submitListener) {
        Intent intent = new Intent(context, InputActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("rightText", rightText);
        intent.putExtra("inputHint", inputHint);
        context.startActivity(intent);

        mSubmitListener = submitListener;
    }



    /**
     * Variant that puts an image resource id under "rightImage" in place of right-button text.
     */
    public static void newInstance(Context context, String title, int rightImage,String inputHint, OnSubmitListener submitListener) {
        Intent intent = new Intent(context, InputActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("rightImage", rightImage);
        intent.putExtra("inputHint", inputHint);
        context.startActivity(intent);

        mSubmitListener = submitListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a launch with no listener shows no layout before
        // finishing.
        if (mSubmitListener == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_input);        
        findViewById(R.id.pltext).setOnClickListener(this);
        
        String title = getIntent().getStringExtra("title");
        String rightText = getIntent().getStringExtra("rightText");
        int rightImage = getIntent().getIntExtra("rightImage", 0);
        String inputHint = getIntent().getStringExtra("inputHint");

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);

        titleBarView.setData(title, 0, rightText, 0);
        titleBarView.setClickListener(null, this);
        etContent = (EditText)findViewById(R.id.et_content);
        etContent.setFilters(new InputFilter[]{new UiCommon.MyInputFilter(this)});//输入限制筛选器

        ((EditText)findViewById(R.id.et_content)).setHint(inputHint);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_AT_USER:
                // data is null when the picker returns without a result, for example after back,
                // and that case is ignored.
                if(data!=null) {
                    final User user = (User) data.getSerializableExtra("at_user");
                    UiCommon.showAtUserToEditText(user, etContent, atUserMap,atNameList);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pltext:
                // Whitespace-only input counts as empty, but the untrimmed text is what gets
                // converted and submitted.
                if(etContent.getText().toString().trim().isEmpty()){
                    Tst.showShort(this,"请输入内容！");
                      return;
                }
                String result = StringUtil.replaceAtUserNameToHtml(etContent.getText().toString(), atNameList, atUserMap, atUids,true);//直接转成html
                mSubmitListener.onSubmit(result);
                // finish comes after the callback, so the listener runs while this screen is still
                // open.
                finish();
                break;
        }
    }
    
    /**
     * Receives the converted HTML string once for each submit tap that passes the empty-text
     * check.
     */
    public interface OnSubmitListener {
        void onSubmit(String msg);
    }
}
