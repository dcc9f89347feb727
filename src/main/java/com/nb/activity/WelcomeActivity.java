/*
 * A splash screen that fades its layout in from 10% to full opacity over two seconds, then opens
 * HomeActivity and finishes. At the same time, on Android 6.0 and later, it asks for location,
 * phone state, storage and camera permissions when coarse location has not been granted yet. The
 * animation does not wait for the answer, so the screen may leave while the request is still
 * pending.
 */
package com.nb.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.quavano.R;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {

    private View view;
    private Animation myAnimation_Alpha;
    private static final int ACCESS_COARSE_LOCATION = 104;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.activity_welcome, null);
        setContentView(view);
        //渐变展示启动屏
        myAnimation_Alpha = new AlphaAnimation(0.1f, 1.0f);
        // These 2000 ms are the whole time the splash stays up, because navigation happens only in
        // onAnimationEnd.
        myAnimation_Alpha.setDuration(2000);
        myAnimation_Alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(WelcomeActivity.this,HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        view.startAnimation(myAnimation_Alpha);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    };
                    // Only the first entry is checked, so the whole set is requested again only
                    // while coarse location is missing.
                    if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, 0);
                    }
                }
            }
        }).start();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The results go only to the superclass; nothing here reacts to grants or denials.
        super.onRequestPermissionsResult(requestCode, permissions,grantResults);
        //检查权限 回调方法
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * Asks for coarse location alone, using 104 as the request code so its result can be told
     * apart from request code 0 used in onCreate.
     */
    private void requestPermission() {
        //检查权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ACCESS_COARSE_LOCATION);
        }
    }
}
