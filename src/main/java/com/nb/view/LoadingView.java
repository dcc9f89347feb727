package com.nb.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavano.R;

/**
 * Cover laid over a screen's content while its data loads: a spinner while loading, a retry
 * message that reruns the load when tapped, or a no-data message. It covers the content only
 * where the parent stacks its children (FrameLayout, RelativeLayout).
 */
public class LoadingView extends FrameLayout {

    private static final int STATUS_LOADING = 0;
    private static final int STATUS_RETRY = 1;
    private static final int STATUS_NODATA = 2;

    private ProgressBar mProgress;
    private TextView mText;
    private View.OnClickListener mRetryListener;
    private int mStatus;

    public LoadingView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_loading, this, true);
        mProgress = (ProgressBar) findViewById(R.id.loading_progress);
        mText = (TextView) findViewById(R.id.loading_text);
        // Clickable, so taps never reach the content underneath; only the retry state acts on them.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStatus == STATUS_RETRY && mRetryListener != null) {
                    mRetryListener.onClick(v);
                }
            }
        });
        setStatusAsLoading();
    }

    /**
     * Adds this view over the parent's content, in the loading state. A tap in the retry state
     * calls retry.
     */
    public void AttachToParent(ViewGroup parent, View.OnClickListener retry) {
        Detach();
        mRetryListener = retry;
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bringToFront();
        setStatusAsLoading();
    }

    public void setStatusAsLoading() {
        mStatus = STATUS_LOADING;
        mProgress.setVisibility(View.VISIBLE);
        mText.setText("加载中…");
    }

    public void setStatusAsRetry() {
        mStatus = STATUS_RETRY;
        mProgress.setVisibility(View.GONE);
        mText.setText("加载失败，点击重试");
    }

    public void setStatusAsNoData() {
        mStatus = STATUS_NODATA;
        mProgress.setVisibility(View.GONE);
        mText.setText("暂无数据");
    }

    /**
     * Removes this view from its parent; nothing happens when it is not attached.
     */
    public void Detach() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
