/*
 * Hosts the main screen: a radio-button tab bar switches three fragments inside one placeholder,
 * while onCreate also starts background work. onCreate binds the views, reloads login data, posts
 * an update check 3000 ms later and a permission-request thread 4000 ms later, starts location
 * updates every 5000 ms and then sets up the tabs. A tab change goes from the RadioGroup listener
 * into newFragmentOnCheckedChanged, which hides the other tabs and shows or adds the chosen
 * fragment, creating each fragment at most once per activity instance. Location fixes are written
 * to SPUtils, and onDestroy stops the updates registered in onCreate.
 */
package com.nb.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;

import com.quavano.R;
import com.nb.fragment.MineFragment;
import com.nb.fragment.NewsFragment;
import com.nb.fragment.QzFragment;
import com.nb.utils.ApiTools;
import com.nb.utils.L;
import com.nb.utils.SPUtils;
import com.pgyersdk.update.DownloadFileListener;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类是整个APP的主界面
 */
public class HomeActivity extends BaseActivity
        implements
        TencentLocationListener,
        View.OnClickListener {


    /**
     * Log tag used by every L.d call in this activity.
     */
    public static final String TAG = "HomeActivity";
    public static final int REQUEST_ENTER_BY_PUSH = 1;

    public static final String TAG_EXPLORE = "explore";
    public static final String TAG_TIMELINE = "timeline";
    public static final String TAG_NOTIF = "notif";
    public static final String TAG_USERCENTER = "usercenter";

    public static final String EXTRA_PUSH_NOTIFY = "NotifyType";

    /**
     * Tab bar whose checked-change listener drives all fragment switching.
     */
    private RadioGroup mRadioGroup;
    private BGABadgeRadioButton mRadioButtonExplore;
    private BGABadgeRadioButton mRadioButtonUser;

    //当前选中的tab id
    private int mCheckedRadioId = 0;

    /**
     * Set in onCreate before initView runs; newFragmentOnCheckedChanged begins every transaction
     * on it, so the tabs cannot be set up earlier.
     */
    private FragmentManager mFm;
    private NewsFragment newsFragment;//第一个tab页
    private QzFragment qzFragment;//第二个tab页
    private MineFragment mineFragment;//个人信息界面（即第三个tab页）

    private boolean mFragmentNeedInit = false;
    private TencentLocationManager mLocationManager;
    /**
     * Becomes true once initView has run, and is checked by the delayed task in onStatusUpdate.
     */
    private boolean isinit = false;
    /**
     * Request level passed to the location request in onCreate.
     */
    private int mLevel = 3;
    private int pos = 1;

    /**
     * 检查软件更新
     */
    private void checkUpdate() {
        // Registers a non-forced update check; results arrive on the listeners below, and a
        // finished download hands the APK Uri to installApk.
        new PgyUpdateManager.Builder().setForced(false)                //设置是否强制更新
                .setUserCanRetry(false)         //失败后是否提示重新下载
                .setDeleteHistroyApk(false)     // 检查更新前是否删除本地历史 Apk
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        //没有更新是回调此方法
                        Log.d("pgyer", "there is no new version");

                    }

                    @Override
                    public void onUpdateAvailable(final AppBean appBean) {
                        //有更新回调此方法
                        Log.d("pgyer", "there is new version can update" + "new versionCode is " + appBean.getVersionCode());
                        // "下次再说" only dismisses the dialog, "马上更新" downloads the APK from the
                        // update service, and "去应用市场" opens the market page for com.quavano.
                        AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
                        alert.setMessage("发现新版本 " + appBean.getVersionName() + "\n\n" + appBean.getReleaseNote()).
                                setPositiveButton("下次再说", null).
                                setNegativeButton("马上更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
                                    }
                                }).setNeutralButton("去应用市场",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ApiTools.getInstance().goToMarket(HomeActivity.this,"com.quavano");
                                    }
                                });
                        // The result can arrive after the activity has started closing, since the
                        // check begins 3000 ms after onCreate, and a dialog must not be shown on a
                        // finishing activity.
                        if (!isFinishing()) {
                            alert.show();
                        }
                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {
                        //更新检测失败回调
                        Log.e("pgyer","check update failed ", e);

                    }
                })
                .setDownloadFileListener(new DownloadFileListener() {
                    @Override
                    public void downloadFailed() {
                        //下载失败
                        Log.e("pgyer", "download apk failed");

                    }

                    @Override
                    public void downloadSuccessful(Uri uri) {
                        Log.e("pgyer", "download apk successful");
                        PgyUpdateManager.installApk(uri);
                        // 使用蒲公英提供的安装方法提示用户 安装apk

                    }

                    @Override
                    public void onProgressUpdate(Integer... integers) {
                        Log.e("pgyer", "update download apk progress : " + integers[0]);

                    }
                })
                .register();
    }

    /**
     * 初始化RadioGroup
     */
    private void initRadioGroup() {
        // The listener is attached first so that any checked change made by the branch below
        // already reaches newFragmentOnCheckedChanged.
        L.d(TAG, "initRadioGroup");
        mRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        L.d(TAG, "onCheckedChanged");

                        newFragmentOnCheckedChanged(checkedId);
                        mCheckedRadioId = checkedId;
                    }
                });

        // Keeps whichever button the layout already checked; when none is checked,
        // getCheckedRadioButtonId returns -1 and the info tab is chosen.
        if (mRadioGroup.getCheckedRadioButtonId() == R.id.rb_explore) {//默认应用
            RadioButton rb = (RadioButton) findViewById(R.id.rb_explore);
            rb.setChecked(true);
        } else if (mRadioGroup.getCheckedRadioButtonId() == R.id.rb_user) {//默认个人
            RadioButton rb = (RadioButton) findViewById(R.id.rb_user);
            rb.setChecked(true);
        } else {//默认信息
            RadioButton rb = (RadioButton) findViewById(R.id.rb_info);
            rb.setChecked(true);
        }
        // Each button also reports plain clicks to onClick, apart from the checked-change
        // listener.
        findViewById(R.id.rb_info).setOnClickListener(this);
        findViewById(R.id.rb_explore).setOnClickListener(this);
        findViewById(R.id.rb_user).setOnClickListener(this);
    }

    /**
     * 初始化View点击事件
     */
    private void initView() {
        // The flag is set before the listener is attached, so a pending onStatusUpdate task will
        // not attach it again.
        isinit = true;
        initRadioGroup();
    }

    
    /**
     * 选择当前fragment。
     *
     * @param checkedId checked id
     */
    private void newFragmentOnCheckedChanged(int checkedId) {
        // Each branch opens one transaction, hides the existing fragments of the other two tabs,
        // then shows the chosen fragment or creates and adds it, and commits with
        // commitAllowingStateLoss so a switch after the state has been saved does not throw.
        L.d(TAG, "newFragmentOnCheckedChanged");
        FragmentTransaction ft = mFm.beginTransaction();
        switch (checkedId) {
            // Any id other than the explore and user buttons falls through to the info tab.
            case R.id.rb_info:
            default:
                RadioButton rb = (RadioButton) findViewById(R.id.rb_info);
                rb.setChecked(true);
                // One NewsFragment is kept and reused, with the other two tabs hidden.
                if(qzFragment!=null) {
                    ft.hide(qzFragment);
                }
                if(mineFragment!=null) {
                    ft.hide(mineFragment);
                }
                if(newsFragment!=null) {
                    ft.show(newsFragment);
                }else {
                    newsFragment = NewsFragment.newInstance();
                    ft.add(R.id.fragment_placeholder,
                            newsFragment, "info");
                }
                ft.commitAllowingStateLoss();
                break;

            case R.id.rb_explore:
                RadioButton rb2 = (RadioButton) findViewById(R.id.rb_explore);
                rb2.setChecked(true);            
                // qzFragment can exist without being attached, so isAdded decides between adding
                // and showing it; both paths hide the other tabs first.
                if(qzFragment!=null) {
                    if(!qzFragment.isAdded()){
                        if(newsFragment!=null) {
                                ft.hide(newsFragment);
                        }
                        if(mineFragment!=null) {
                            ft.hide(mineFragment);
                        }
                        ft.add(R.id.fragment_placeholder,qzFragment, "qz");
                        ft.commitAllowingStateLoss();
                    }else {
                        if(newsFragment!=null) {
                            ft.hide(newsFragment);
                        }
                        if(mineFragment!=null) {
                            ft.hide(mineFragment);
                        }
                        ft.show(qzFragment).commitAllowingStateLoss();
                    }
                }else {
                     // The first visit to this tab creates the fragment; later visits take the
                     // branches above.
                     qzFragment = QzFragment.newInstance();
                    if(newsFragment!=null) {
                        ft.hide(newsFragment);
                    }
                    if(mineFragment!=null) {
                        ft.hide(mineFragment);
                    }
                    ft.add(R.id.fragment_placeholder, qzFragment, "qz");
                    ft.commitAllowingStateLoss();
                }
                   break;
            case R.id.rb_user:
                RadioButton rb3 = (RadioButton) findViewById(R.id.rb_user);
                rb3.setChecked(true);
                // A stored uid of 0, which is also the default when none is saved, sends the user
                // to LoginActivity instead of opening this tab.
                long uid = (long) SPUtils.getInstance().get("uid",(long)0);

                // The transaction opened above is left uncommitted, so no fragment changes, and
                // this activity is finished before LoginActivity starts.
                if(uid==0){
                    finish();
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                    // One MineFragment is kept: added the first time, only shown afterwards.
                    if(newsFragment!=null) {
                        ft.hide(newsFragment);
                    }
                    if(qzFragment!=null) {
                        ft.hide(qzFragment);
                    }
                    if(mineFragment!=null) {
                        ft.show(mineFragment);
                    }else {
                    mineFragment = MineFragment.newInstance();
                    ft.add(R.id.fragment_placeholder,
                            mineFragment, "mine");
                    }
                     ft.commitAllowingStateLoss();
                break;

        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // sameAsChecked is true when the clicked button's id differs from mCheckedRadioId, which
        // the checked-change listener sets; the stored id is then reset to 0.
        boolean sameAsChecked = mCheckedRadioId != v.getId();
        mCheckedRadioId = 0;
        switch (v.getId()) {
            case R.id.rb_info:
                if (sameAsChecked) {
                }
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before any findViewById, and mFm must be set
        // before initView builds the first tab.
        L.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        jiankong();
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);
        mRadioButtonExplore = (BGABadgeRadioButton) findViewById(R.id.rb_explore);
        mRadioButtonUser = (BGABadgeRadioButton) findViewById(R.id.rb_user);

        ApiTools.getInstance().reloadLoginData();

        mFm = getSupportFragmentManager();
        // Posted on the decor view, so the update check runs on the main thread 3000 ms after
        // onCreate and can show its dialog there.
        getWindow().getDecorView().postDelayed(new Runnable() {

            @Override
            public void run() {
                L.d(TAG, "checkUpdate start");
                checkUpdate();

            }
        }, 3000);
        //6.0 动态权限
        final Thread thread = new Thread(new Runnable() {
                 @Override
                 public void run() {
                     // Runs on the worker thread; only coarse location is tested, and a request
                     // made here uses request code 0, whose result reaches
                     // onRequestPermissionsResult.
                     if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                         // Android 6.0 以下不需要动态获取权限
                         // 指定app申请的权限名称
                         String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                                 Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                         {
                             if (checkSelfPermission(PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
                                 // 如果app没有被授予定位权限，则申请全部权限
                                 requestPermissions(PERMISSIONS, 0);

                             }

                         }
                     }
                 }
             }
        );
        // The Handler is created on the main thread, and it starts the permission thread 4000 ms
        // after onCreate, one second after the update check.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                thread.start();
            }
        }, 4000);

    // The activity itself is the location listener; updates come every 5000 ms at level mLevel
    // until onDestroy removes them.
    mLocationManager =
                TencentLocationManager.getInstance(HomeActivity.this);
        // 设置坐标系
        mLocationManager.setCoordinateType(1);

        TencentLocationRequest request = TencentLocationRequest.create();
        request.setInterval(5000);
        request.setRequestLevel(mLevel);
        int ret= mLocationManager.requestLocationUpdates(request, this);
        // The tabs are set up at once, whatever the location request returns.
        initView();
    }


    /**
     * If READ_PHONE_STATE is not granted, the return skips the channel lookup and package scan as
     * well; on a first launch this check comes before the delayed permission request, so the scan
     * only happens once permission has been given.
     */
    private void jiankong() {
        //手机设备信息
        TelephonyManager tm= (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Any exception from reading the device id is caught, and execution goes on to the
                // channel lookup and the package scan.
                String deviceId= tm.getDeviceId();//IMEI
            }catch(Exception e){

        }
        ApiTools.getInstance().getChannelName();
        List<PackageInfo> appList = new ArrayList<PackageInfo>(); //用来存储获取的非系统应用信息
         List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
          // Keeps each installed package for which isSystemAPP returns false, so appList ends up
          // with only non-system apps.
          for(int i=0;i<packages.size();i++) {
          PackageInfo packageInfo = packages.get(i);
          if(!isSystemAPP(packageInfo)){
          appList.add(packageInfo);
          }

    }
    }

    /**
     * Returns true when FLAG_SYSTEM is set: with that bit set the AND is non-zero, isSysApp is
     * false, and the negation gives true.
     */
    private Boolean isSystemAPP(PackageInfo packageInfo) {
        boolean isSysApp=(packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)==0;
        return !isSysApp;
    }

    @Override
    public void onPause() {
        L.d(TAG, "onPause");
        super.onPause();

    }

    @Override
    protected void onRestart() {
        L.d(TAG, "onRestart");
        super.onRestart();
    }
    @Override
    public void onDestroy() {
        // mLocationManager is always assigned in onCreate, so it is non-null here, and
        // removeUpdates pairs with the requestLocationUpdates call made there.
        super.onDestroy();
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        // A fix is stored under the keys the screens read; on an error code nothing is stored.
        if (i == TencentLocation.ERROR_OK) {
            // The keys end in '=' exactly as written, and readers must use the same strings;
            // coordinates are stored as text through String.valueOf, so 31.2 becomes "31.2".
            SPUtils.getInstance().put("latitude=", String.valueOf(tencentLocation.getLatitude()));
            SPUtils.getInstance().put("longitude=", String.valueOf(tencentLocation.getLongitude()));
            SPUtils.getInstance().put("province=", tencentLocation.getProvince());
            SPUtils.getInstance().put("city=", tencentLocation.getCity());
            SPUtils.getInstance().put("district=", tencentLocation.getDistrict());
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
        // 2000 ms after each status update, initView runs if the tabs are not set up yet.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Every status update posts its own delayed task, and the flag keeps repeated
                // tasks from setting up the tabs again.
                if(!isinit) {
                    initView();
                }
            }
        }, 2000);
    }

    /**
     * The result of the code-0 permission request is only passed on to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
