// Stand-in for the Umeng share SDK's WeChat callback screen (com.umeng.socialize.weixin.view): the
// base of the app's wxapi.WXEntryActivity, which WeChat starts with a login/share response. No
// WeChat SDK is present in this build, so there is no response to read: the screen closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public abstract class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
