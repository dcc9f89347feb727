package com.nb.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.nb.view.LoadingView;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds a single wait dialog and a LoadingView, and subscribes the screen to EventBus from its
 * first onResume until it is destroyed.
 */
public class BaseNetEvenActivity extends BaseActivity {
    private ProgressDialog mWaitDlg;
    protected LoadingView mLoadingView = null;

    public void closeWaitDialog() {
        if (mWaitDlg == null)
            return;
        mWaitDlg.dismiss();
        mWaitDlg = null;
    }

    /**
     * Keeps at most one dialog; further calls do nothing while it is showing.
     */
    public void openWaitDialog() {
        if (mWaitDlg != null && mWaitDlg.isShowing())
            return;
        mWaitDlg = ProgressDialog.show(BaseNetEvenActivity.this, "", "请稍候");
        mWaitDlg.setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingView = new LoadingView(this);

    }


    public void onPause() {
        super.onPause();
    }


    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, and EventBus throws if the same
        // subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        closeWaitDialog();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
