package com.nb.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavano.R;
import com.nb.utils.Tst;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * In-app share ("分享到爱农帮"): shows the shared item's "title" and "url" extras with a box for
 * the user's words, and sends the link through the same platform the article screen uses for
 * its in-app share button (SHARE_MEDIA.SINA). Finishes once the share succeeds.
 */
public class ShareInbActivity extends BaseActivity implements View.OnClickListener {

    private String title;
    private String url;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_inb);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.share_inb_title)).setText(title);
        ((TextView) findViewById(R.id.share_inb_url)).setText(url);
        contentEdit = (EditText) findViewById(R.id.share_inb_content);
        findViewById(R.id.share_inb_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The user's words become the description; without any the title stands in.
        String content = contentEdit.getText().toString().trim();
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(TextUtils.isEmpty(content) ? title : content);
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(shareListener)
                .withMedia(web)
                .share();
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Tst.showShort(ShareInbActivity.this, "分享成功了");
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Tst.showShort(ShareInbActivity.this, "分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Tst.showShort(ShareInbActivity.this, "分享取消了");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
}
