/*
 * Shows the signed-in user's profile page: avatar, name, role, V number, signature and four
 * counters, plus entries that open other screens. The views are first filled from values cached in
 * SPUtils, then a GetMyInfo request replaces them when its reply arrives over EventBus, and that
 * reply is written back to the cache for the next start. Avatar, name and signature changes posted
 * as UiEvent messages update the views and the cache the same way. A signature edit goes out
 * through apiChangeQM and is shown only when the ChangeQM reply reports success. Sign-out wipes
 * local tables, preferences, the RongIM session and app files, then goes to the home screen and
 * ends the process.
 */
package com.nb.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.quavano.R;
import com.nb.activity.FeedBackActivity;
import com.nb.activity.MyDingyueActivity;
import com.nb.activity.MyFansActivity;
import com.nb.activity.MyFavoritesActivity;
import com.nb.activity.MyFocusUserActivity;
import com.nb.activity.MyNewFansActivity;
import com.nb.activity.MyProductActivity;
import com.nb.activity.SettingActivity;
import com.nb.bean.Enum.MyModuleType;
import com.nb.bean.MyInfo;
import com.nb.bean.PmMessage;
import com.nb.common.UiCommon;
import com.nb.db.MyDynamicListTable;
import com.nb.db.NewsChannalTable;
import com.nb.db.NewsTable;
import com.nb.db.QATable;
import com.nb.event.ApiHttpEvent;
import com.nb.event.UiEvent;
import com.nb.utils.GlideUtil;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;
import com.nb.utils.WidgetUtil;
import com.nb.utils.SPUtils;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.rong.app.DemoContext;
import io.rong.imlib.RongIMClient;

import java.io.File;

/**
 * Serves as the click listener for every clickable view in the layout; onClick tells them apart by
 * view id.
 */
public class MineCompanyFragment extends NestedFragment implements View.OnClickListener {

    /**
     * Badge over an image that shows the unread fans count kept in PmMessage.
     */
    private BGABadgeImageView messageBadge;
    private TextView settingText;           //设置

    private ImageView avatarImage;          //头像图像
    private TextView nameText;              //姓名
    private TextView roleText;             //角色
    /**
     * Shows myInfo.vNum; the value is cached under "myvNum1" so it can be shown before the server
     * reply.
     */
    private TextView vNumText;
    private TextView signatureText;         //个性签名
    private ImageView editSignatureButton;         //编辑个性签名
    private ImageView getPointsButton;              //得到积分

    private LinearLayout dingyueLayout;         //我的订阅
    private TextView dingyueCountText;          //订阅数量

    private LinearLayout focusLayout;           //我的关注
    private TextView focusCountText;            //关注数量

    private LinearLayout fansLayout;            //我的粉丝
    private TextView fansCountText;             //粉丝数量

    private LinearLayout pointsLayout;             //积分
    private TextView pointsCountText;           //积分数量

    private RelativeLayout infoLayout;           //个人资料
    private RelativeLayout maxCordLayout;
    private RelativeLayout newFansLayout;             //新增粉丝
    private RelativeLayout favoritesLayout;             //收藏
    private RelativeLayout backgroundManageLayout;           //背景管理    
    private RelativeLayout productLayout;           //我的产品
    private RelativeLayout feedbackLayout;           //反馈建议

    private TextView signOutText;           //退出登录

    



    /**
     * Holds the text sent by apiChangeQM until the ChangeQM reply arrives. It is applied only
     * on success, so a failed edit leaves the shown signature unchanged. A second edit sent before
     * the first reply overwrites it.
     */
    String pendingSignature;


    /**
     * user info
     */
    private MyInfo myInfo = new MyInfo();


    //=================================================================================
    public static MineCompanyFragment newInstance() {
        MineCompanyFragment fragment = new MineCompanyFragment();
        return fragment;
    }

    
    /**
     * Queues the info request on the decor view's handler with a 50 ms delay, so it is sent on the
     * main thread after this method has returned. The reply comes back as ApiHttpEvent.GetMyInfo
     * and is handled by onEvent below.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getActivity().getWindow();
        View decorView = window.getDecorView();

        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
         
                WeplantApi.getInstance().apiGetMyInfo();
            }
        }, 50);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before loadLocalInfo, because loadLocalInfo writes straight into the
        // views found there; the cached values stay on screen until a GetMyInfo reply is applied.
        View view = inflater.inflate(R.layout.frigment_mine_company, container, false);

        initViews(view);
        loadLocalInfo();

        return view;
    }

    /**
     * Looks up each view and attaches this fragment as its click listener, then draws the badge
     * once with the current unread count.
     */
    private void initViews(View v) {

        settingText = (TextView) v.findViewById(R.id.myc_set);
        settingText.setOnClickListener(this);

        avatarImage = (ImageView) v.findViewById(R.id.myc_image);
        nameText = (TextView) v.findViewById(R.id.myc_name);
        roleText = (TextView) v.findViewById(R.id.myc_role);
        vNumText = (TextView) v.findViewById(R.id.myc_v);
        signatureText = (TextView) v.findViewById(R.id.myc_qianming);
        editSignatureButton = (ImageView) v.findViewById(R.id.edit_myc_qianming);
        editSignatureButton.setOnClickListener(this);
        getPointsButton = (ImageView) v.findViewById(R.id.get_points);
        getPointsButton.setOnClickListener(this);

        dingyueLayout = (LinearLayout) v.findViewById(R.id.myc_dingyue);
        dingyueLayout.setOnClickListener(this);
        dingyueCountText = (TextView) v.findViewById(R.id.myc_dingyue_count);
        focusLayout = (LinearLayout) v.findViewById(R.id.myc_focus);
        focusLayout.setOnClickListener(this);
        focusCountText = (TextView) v.findViewById(R.id.myc_focus_count);
        fansLayout = (LinearLayout) v.findViewById(R.id.myc_fans);
        fansLayout.setOnClickListener(this);
        fansCountText = (TextView) v.findViewById(R.id.myc_fans_count);
        pointsLayout = (LinearLayout) v.findViewById(R.id.myc_points);
        pointsLayout.setOnClickListener(this);
        pointsCountText = (TextView) v.findViewById(R.id.myc_points_count);

        infoLayout = (RelativeLayout) v.findViewById(R.id.myc_info);
        infoLayout.setOnClickListener(this);
        maxCordLayout = (RelativeLayout) v.findViewById(R.id.myc_maxcord);
        maxCordLayout.setOnClickListener(this);
        newFansLayout = (RelativeLayout) v.findViewById(R.id.myc_new_fans);
        newFansLayout .setOnClickListener(this);
        favoritesLayout = (RelativeLayout) v.findViewById(R.id.myc_favorites);
        favoritesLayout.setOnClickListener(this);
        backgroundManageLayout = (RelativeLayout) v.findViewById(R.id.myc_background_manage);
        backgroundManageLayout.setOnClickListener(this);        
        productLayout = (RelativeLayout) v.findViewById(R.id.myc_product);
        productLayout.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) v.findViewById(R.id.myc_feedback);
        feedbackLayout.setOnClickListener(this);

        signOutText = (TextView) v.findViewById(R.id.myc_signout);
        signOutText.setOnClickListener(this);

        messageBadge = (BGABadgeImageView) v.findViewById(R.id.ig3);
        refreshMessageBadge();
    }

    /**
     * Reads the unread fans count from PmMessage and hands it to WidgetUtil.setBadge; this is the
     * only place the badge is redrawn.
     */
    private void refreshMessageBadge() {
        WidgetUtil.setBadge(messageBadge, PmMessage.getmfansUnread());
    }


    /**
     * Uses EventBus's default POSTING thread mode, so it runs on whichever thread posted the
     * event.
     */
    @Subscribe
    public void onEvent(UiEvent.MPmMessage event) {
        refreshMessageBadge();
    }

    /**
     * Keeps the new avatar in myInfo as well as on screen, so screens later opened with myInfo get
     * it, and caches it under the key loadLocalInfo reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.TXMessage event) {
        GlideUtil.loadImage(getActivity(), avatarImage, event.data.image);
        myInfo.image = event.data.image;

        SPUtils.getInstance().put("myimage1", myInfo.image);

    }

    /**
     * Same pattern as the avatar handler: view, myInfo and the "myname1" cache entry are all
     * updated together.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.MZMessage event) {
        nameText.setText(event.data.name);
        myInfo.name = event.data.name;

        SPUtils.getInstance().put("myname1", myInfo.name);

    }

    /**
     * Same pattern for the signature, cached under "myqianming1".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.QMMessage event) {

        signatureText.setText(event.data.qm);
        myInfo.qianming = event.data.qm;

        SPUtils.getInstance().put("myqianming1", myInfo.qianming);

    }

    /**
     * Copies every field of myInfo into the views and caches name, role, image and vNum. The
     * avatar is reloaded only when image is non-null, otherwise the previous picture stays. An
     * empty signature shows the edit prompt and leaves any older cached signature untouched.
     * Counters are shown by appending "" to the number, e.g. fans_count 12 becomes "12". They are
     * not cached, which is why loadLocalInfo shows zeros.
     */
    private void applyMyInfo() {
        if (myInfo.image != null) 
        {
            GlideUtil.loadImage(getActivity(), avatarImage, myInfo.image);
        }
        nameText.setText(myInfo.name);
        roleText.setText(myInfo.role);
        vNumText.setText(myInfo.vNum);
        if (StringUtil.isEmpty(myInfo.qianming))  
        {
            signatureText.setText("点击这里编辑签名-->");
        } else 
        {
            signatureText.setText(myInfo.qianming);

            SPUtils.getInstance().put("myqianming1",  myInfo.qianming );

        }

        dingyueCountText.setText(myInfo.dingyue_count + "");
        focusCountText.setText(myInfo.focus_count + "");
        fansCountText.setText(myInfo.fans_count + "");
        pointsCountText.setText(myInfo.points + "");

        //local storage
        SPUtils.getInstance().put("myname1",  myInfo.name );

        SPUtils.getInstance().put("myrole1",  myInfo.role );

        SPUtils.getInstance().put("myimage1",  myInfo.image );

        String     vNum = myInfo.vNum;

        SPUtils.getInstance().put("myvNum1",  vNum );

    }

    /**
     * Reads back the keys written by applyMyInfo and the UiEvent handlers. A missing key falls
     * back to "", or to the edit prompt for the signature. The counters are set to "0" because
     * they are never cached.
     */
    public void loadLocalInfo() {
        String myname1 = (String) SPUtils.getInstance().get("myname1", "");
        nameText.setText(myname1);

        String myrole1 = (String) SPUtils.getInstance().get("myrole1", "");
        roleText.setText(myrole1);

        String myqianming1 = (String) SPUtils.getInstance().get("myqianming1", "点击这里编辑签名-->");
        signatureText.setText(myqianming1);


        String myimage1 = (String) SPUtils.getInstance().get("myimage1", "");
        GlideUtil.loadImage(getActivity(), avatarImage, myimage1);

        String    myvNum1 = (String) SPUtils.getInstance().get("myvNum1", "");
        vNumText.setText(myvNum1);

        dingyueCountText.setText("0");
        focusCountText.setText("0");
        fansCountText.setText("0");
        pointsCountText.setText("0");

    }


    // 清除本应用所有的数据
    public static boolean clearAppCache(Context context) {
        // 清除data/data/com.xxx.xxx/files下的内容
        deleteRecursively(context.getFilesDir());
        // 清除外部存储上的cache目录
        boolean isSuccess2 = false;
        // The external cache is touched only when external storage is mounted; otherwise the
        // method returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // deleteRecursively also deletes the directory passed in, so the external cache
            // directory itself is removed, not just emptied.
            isSuccess2 = deleteRecursively(context.getExternalCacheDir());
        }
        return isSuccess2;
    }

    /**
     * 级联删除文件,当传入的file是一个目录时,递归删除文件夹
     */
    private static boolean deleteRecursively(File file) {
        // Works depth first: children are deleted before their parent, because File.delete fails
        // on a directory that still has entries. It stops at the first failed child and returns
        // false, leaving the remaining entries in place. A null file returns false, and a plain
        // file skips the loop and is deleted directly. Example: directory a holding file b deletes
        // a/b, then a, and returns true.
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return file != null && file.delete();
    }

    //=================================================================================

    @Override
    public void onClick(View v) {
        // Each case opens a screen, shows a toast or shows a dialog; ids with no case fall through
        // to default and do nothing.
        switch (v.getId()) {
            case R.id.myc_set: {        //设置
                Intent intent = new Intent(getActivity(), SettingActivity.class);

                // tel is taken from myInfo, so it reflects the last GetMyInfo reply that carried
                // data.
                intent.putExtra("tel", myInfo.tel);
                getActivity().startActivity(intent);

            }
            break;

            case R.id.get_points: { //积分奖励
                Tst.showShort(getActivity(), "领积分功能未完善");

            }
            break;

            case R.id.edit_myc_qianming: {//修改签名
                // The input is a four-line EditText built in code and is not prefilled with the
                // current signature; its text is read only when the confirm button is pressed.
                final EditText inputServer = new EditText(getActivity());
                inputServer.setLines(4);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("编辑签名").setIcon(
                        android.R.drawable.ic_dialog_info).setView(inputServer).setPositiveButton
                        ("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stored before the request so the ChangeQM handler can
                                        // show the same text. Empty input is sent as it is.
                                        pendingSignature = inputServer.getText().toString();
                                        dialog.cancel();
                                        WeplantApi.getInstance().apiChangeQM(pendingSignature);
                                    }
                                });
                // A null listener makes the cancel button just dismiss the dialog, so nothing is
                // sent.
                builder.setNegativeButton("取消", null);
                builder.show();
            }
            break;

            case R.id.myc_dingyue: {    //我的订阅
                Intent intent = new Intent(getActivity(), MyDingyueActivity.class);
                getActivity().startActivity(intent);
            }
            break;

            case R.id.myc_focus: {      //我的关注
                Intent intent = new Intent(getActivity(), MyFocusUserActivity.class);
                getActivity().startActivity(intent);
            }
            break;

            case R.id.myc_fans: {       //我的粉丝
                Intent intent = new Intent(getActivity(), MyFansActivity.class);
                getActivity().startActivity(intent);
            }
            break;

            case R.id.myc_points: { //积分详情
                Tst.showShort(getActivity(), "查看我的积分功能未完善");
            }
            break;            

                       case R.id.myc_info: {       //个人资料
                // UiCommon builds the intent from the current myInfo object, so it carries
                // whatever the fragment last applied.
                getActivity().startActivity(UiCommon.newIntentMyInfo(getActivity(), myInfo));
            }
            break;
            case R.id.myc_maxcord: {

                // No QR-card screen exists in this build, so the entry reports itself unfinished
                // like the points entries.
                Tst.showShort(getActivity(), "我的二维码功能未完善");

            }
            break;

            case R.id.myc_new_fans: {        //新增粉丝

                // Clears the FANS unread state before opening the list. The badge here changes
                // only when refreshMessageBadge runs, on view creation or on an MPmMessage event.
                WeplantApi.getInstance().clearModuleUnread(MyModuleType.FANS);
                Intent intent = new Intent(getActivity(),  MyNewFansActivity.class);
                getActivity().startActivity(intent);

            }
            break;

            case R.id.myc_favorites: {      //收藏列表
                Intent intent = new Intent(getActivity(), MyFavoritesActivity.class);
                getActivity().startActivity(intent);
            }
            break;

            case R.id.myc_background_manage: {  //背景设置
                // The stored uid is cast to Long, so the fallback is given as 0L to match that
                // type.
                // No background-management screen exists in this build, so the entry reports itself
                // unfinished like the points entries.
                long uid = (Long) SPUtils.getInstance().get("uid", 0L);
                Tst.showShort(getActivity(), "背景管理功能未完善");
            }
            break;

            case R.id.myc_product: {      //我的产品
                Intent intent = new Intent(getActivity(), MyProductActivity.class);
                getActivity().startActivity(intent);
            }
            break;

            case R.id.myc_feedback: { //反馈建议
                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                getActivity().startActivity(intent);
            }
            break;

            case R.id.myc_signout: {//退出登录

                // Asks for confirmation first, because the confirm action cannot be undone: it
                // deletes local data and ends the app.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("确认退出？（提示：退出后账号的所有信息将被清空）").setIcon(
                        android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() { //清除本地数据
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Clears the local tables and the RongIM user cache, then
                                        // the preferences, which removes the cached profile and
                                        // uid. After that it disconnects and logs out of RongIM
                                        // and deletes the files directory and external cache.
                                        QATable.clear();
                                        NewsTable.cleanAll();
                                        NewsChannalTable.clearDb();
                                        MyDynamicListTable.cleanAll();
                                        DemoContext.getInstance().deleteUserInfos();  //融云
                                        SPUtils.getInstance().clear(getActivity());
                                        RongIMClient.getInstance().disconnect();
                                        RongIMClient.getInstance().logout();
                                        clearAppCache(getActivity());

                                        // The hosting activity is finished before the home screen
                                        // is launched.
                                        getActivity().finish();

                                        // Launches the launcher's home screen in a new task.
                                        // System.exit then ends the process, so the next launch
                                        // starts in a fresh process with no cached state.
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        System.exit(0);
                                    }
                                });
                builder.setNegativeButton("取消", null);
                builder.show();
            }
            break;
            default:
                break;
        }
    }

    //============================================
    @Subscribe
    public void onEvent(ApiHttpEvent.ChangeQM event) {

        // On failure the server's message is shown, and pendingSignature is kept but not
        // displayed, so the old signature stays.
        if (!event.isSuccess) {

            Tst.showShort(getActivity(), event.errorMsg);
        } else {

            Tst.showShort(getActivity(), "编辑签名成功");

            // Both myInfo and the view are updated, but the "myqianming1" cache is not written
            // here.
            myInfo.qianming = pendingSignature;
            signatureText.setText(pendingSignature);
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetMyInfo event) {

        // On failure only a toast is shown, and the views keep the cached values from
        // loadLocalInfo.
        if (!event.isSuccess) {

            Tst.showShort(getActivity(), event.errorMsg);

        } else {
            // A reply without myinfo keeps the previous object; applyMyInfo still runs and writes
            // that object back to the views and the cache.
            if (event.data.myinfo != null) {
                myInfo = event.data.myinfo;
            }
            applyMyInfo();

        }
    }

    //=================================================================================

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs again after every pause, and EventBus throws when an already registered
        // subscriber registers again. The check makes repeated resumes register only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }  

    /**
     * Stays registered while paused (the info screen posts its changes then) and leaves the bus
     * only when destroyed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
