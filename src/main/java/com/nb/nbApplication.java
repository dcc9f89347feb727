/*
 * Application subclass that sets up the app's shared services once per process and exposes itself
 * through a static instance. onCreate stores the instance, configures Umeng analytics and
 * QQ/WeChat sharing, then initializes preferences, the HTTP queue, the ActiveAndroid database,
 * Glide's view tag id and crash reporting. getInstance returns null until onCreate has run. The
 * current user is built lazily from saved preferences; the database is disposed in onTerminate.
 */
package com.nb;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.bumptech.glide.request.target.ViewTarget;
import com.quavano.R;
import com.nb.activity.HomeActivity;
import com.nb.bean.CommonKind;
import com.nb.bean.NewNewsList;
import com.nb.bean.NewNewstList;
import com.nb.bean.NewsCh;
import com.nb.bean.NewsChannal;
import com.nb.bean.NewsList;
import com.nb.bean.User;
import com.nb.http.HttpQueue;
import com.nb.utils.SPUtils;
import com.pgyersdk.crash.PgyCrashManager;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class nbApplication extends Application {

    private User user;
    private static nbApplication mInstance;
    Class cls =HomeActivity.class;

    public static nbApplication getInstance() {

        return mInstance;
    }

    // initialize the ActiveAndroid database
    private void initializeDB() {
        Configuration.Builder builder = new Configuration.Builder(this);
        Class[] classes={User.class, NewsList.class, NewNewsList.class, NewNewstList.class, NewsChannal.class, NewsCh.class, CommonKind.class};
        for(Class cl:classes){
            builder.addModelClasses(cl);
        }
        ActiveAndroid.initialize(builder.create());
    }

    /**
     * Builds the User only on the first call, from saved "username" and "uid" (defaults "" and 0),
     * then keeps returning that same cached object even if the preferences change later.
     */
    public User getUser_2() {
        if (user == null) {
            String username = (String) SPUtils.getInstance().get("username", "");
            long pass = (long) SPUtils.getInstance().get("uid", (long)0);
            user = new User(pass, username);
        }
        return user;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so getInstance is non-null for anything started in the steps below.
        mInstance = this;
        
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "oppo20", 1, "");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");

        UMShareAPI.get( this );
        SPUtils.getInstance().init(this,"shared_prefs");
        HttpQueue.init(this);
        // A failed database setup is only logged, so the app keeps starting without it.
        try {
            initializeDB();
        } catch ( IncompatibleClassChangeError e ) {
            e.printStackTrace();
        }
        // Glide keeps its request on this tag id, leaving the view's plain tag free.
        ViewTarget.setTagId(R.id.glide_request );
        PgyCrashManager.register();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }
}
