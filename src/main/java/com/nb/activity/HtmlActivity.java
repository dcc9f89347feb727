package com.nb.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavano.R;
import com.nb.view.TitleBarView;

/**
 * Shows a web page: the "url" extra in a WebView under a title bar reading the "title" extra.
 * Links open inside the page, and back steps through the page history first.
 */
public class HtmlActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titlebar);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.html_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
