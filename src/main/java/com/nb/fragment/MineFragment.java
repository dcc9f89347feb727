/*
 * Shows the signed-in user's profile screen and routes its entries to other screens. Fifty
 * milliseconds after the activity is created it asks WeplantApi for the user's info. The answer
 * comes back as an ApiHttpEvent.GetMyInfo through EventBus, which replaces infoData and redraws
 * the avatar and name through fillData. The fragment hears EventBus only between onResume and
 * onPause, so an answer posted while it is paused does not reach it. Sign-out wipes the local
 * tables, preferences and stored files, then leaves to the home screen and ends the process.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.quavano.R;
import com.nb.activity.FeedBackActivity;
import com.nb.activity.MyFavoritesActivity;
import com.nb.activity.NjtActivity;
import com.nb.activity.SettingActivity;
import com.nb.activity.SupplyDemandActivity;
import com.nb.bean.MyInfo;
import com.nb.common.UiCommon;
import com.nb.db.NewNewsListTable;
import com.nb.db.NewNewstListTable;
import com.nb.db.NewsChannalTable;
import com.nb.db.NewsTable;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.GlideUtil;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends NestedFragment implements
		View.OnClickListener {

	/**
	 * Takes no arguments, because everything the screen shows comes from the my-info request made
	 * later.
	 */
	public static MineFragment newInstance() {
		MineFragment fm = new MineFragment();
		return fm;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    	// The request is posted on the decor view with a 50 ms delay; its result is not returned
    	// here but arrives later in onEvent.
    	getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				WeplantApi.getInstance().apiGetMyInfo();
			}
		}, 50);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frigment_mine_nonghu, container, false);
		// initView must run before fillData, because fillData writes into myImage and myName,
		// which initView looks up.
		initView(view);
		fillData();
		return view;
	}

	private RelativeLayout myInfo;
	private RelativeLayout myFavorites;
	private TextView setting;
	private ImageView myImage;
	private TextView myName;
	private RelativeLayout myFeedBack;
	private TextView signOut;
	//用户等级标识
	private LinearLayout btn_look_level;

	private RelativeLayout store, znj;
	/**
	 * Each view given this fragment as its listener is routed by id in onClick; a view that is
	 * only looked up, such as btn_look_level, never reaches onClick.
	 */
	private void initView(View v) {
		setting = (TextView) v.findViewById(R.id.my_set);
		setting.setOnClickListener(this);
		myImage = (ImageView) v.findViewById(R.id.my_image);
		myName = (TextView) v.findViewById(R.id.my_name);
		myInfo = (RelativeLayout) v.findViewById(R.id.my_info);
		myInfo.setOnClickListener(this);
		myFavorites = (RelativeLayout) v.findViewById(R.id.my_favorites);
		myFavorites.setOnClickListener(this);
		myFeedBack = (RelativeLayout) v.findViewById(R.id.my_feedback);
		myFeedBack.setOnClickListener(this);
		signOut = (TextView) v.findViewById(R.id.my_signout);
		signOut.setOnClickListener(this);
        //等级标识
        btn_look_level = (LinearLayout) v.findViewById(R.id.btn_look_level);

		store = (RelativeLayout) v.findViewById(R.id.store);
		store.setOnClickListener(this);
		znj = (RelativeLayout) v.findViewById(R.id.znj);
		znj.setOnClickListener(this);
	}

	private RelativeLayout myMaxCard;
	private RelativeLayout myNewFans;
	private RelativeLayout myAsk;
	
	/**
	 * Holds the last profile shown; it starts as a new MyInfo and is replaced only when a
	 * successful response carries a non-null myinfo.
	 */
	private MyInfo infoData = new MyInfo();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_favorites:
			Intent favoriteIntent = new Intent(getActivity(), MyFavoritesActivity.class);
			getActivity().startActivity(favoriteIntent);
			break;
		case R.id.my_feedback:
			Intent feedbackIntent = new Intent(getActivity(), FeedBackActivity.class);
			getActivity().startActivity(feedbackIntent);
			break;
		case R.id.my_info:
			// Passes infoData as it stands now, so before the first response arrives the profile
			// screen gets the default MyInfo.
			getActivity().startActivity(UiCommon.newIntentMyInfo(getActivity(), infoData));
			break;
		case R.id.my_set://设置
			Intent intent=new Intent(getActivity(),SettingActivity.class);
			// SettingActivity receives only the phone number, under the "tel" extra.
			intent.putExtra("tel",infoData.tel);
			getActivity().startActivity(intent);
			break;
		case R.id.my_signout:
            // The negative button has a null listener, so "取消" only dismisses the dialog and
            // nothing is cleared.
            new AlertDialog.Builder(getActivity())
                    .setTitle("确认退出？（提示：退出后账号的所有信息将被清空）")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							//清理数据库表信息
							NewNewsListTable.cleanAll();
							NewNewstListTable.cleanAll();
							NewsChannalTable.clearDb();
							NewsTable.cleanAll();
							//清理SPUtil存储的数据
							SPUtils.getInstance().clear(getActivity());

							//清理文件信息
							clearAllCache(getActivity());
							// All cleanup runs before this point. Then the activity is finished,
							// the launcher home screen is started as a new task, and
							// System.exit(0) ends the process, so no line after it runs.
							getActivity().finish();
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							System.exit(0);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
			break;
            case R.id.store:
                startActivity(new Intent(getActivity(), SupplyDemandActivity.class));
                break;
            case R.id.znj:
                startActivity(NjtActivity.newIntent(getActivity()));
                break;
        }
	}


	/**
	 * Writes the current name and image to the views and also saves them in SPUtils under
	 * "myname1" and "myimage1"; it runs at view creation, on every resume and after each
	 * successful info event.
	 */
	private void fillData() {
        GlideUtil.setCircleImageByUrl(getActivity(), myImage, infoData.image);
        myName.setText(infoData.name);
        SPUtils.getInstance().put("myname1", infoData.name);
        SPUtils.getInstance().put("myimage1", infoData.image);
	}


	public int points;
	private TextView myPointsNum;
	private LinearLayout btnMyPoints;
	private TextView myFocusNum;
	private LinearLayout btnMyFocus;
	private TextView myFansNum;
	private LinearLayout btnMyFans;
	private TextView myDingyueNum;
	private LinearLayout btnMyDingyue;
	private RelativeLayout btnhongbao;
	private BGABadgeImageView fansjb;
	private ImageView editMyQM;
	private TextView getqd;
	private TextView myQiangming;
	private TextView myRole;
	private ImageView my_lvimage;

	public int fans_count;
	public int focus_count;
	public int dingyue_count;

	public String vNum;
	public long id;
	public String name;
	public String sex;
	public String image;
	public String tel;
	public String role;
	public String usual_addr;
	public String Renzheng;

    private String qianming;

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering here means my-info events posted while the fragment is paused are not
		// delivered to it.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The isRegistered check matters: EventBus throws if the same subscriber is registered
		// twice.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		// MyInfoActivity writes its edits into infoData, so coming back shows them.
		fillData();
	}

    /**
     * 清除缓存
     * @param context
     * @return
     */
    public static boolean clearAllCache(Context context) {
        // Deletes the internal files directory itself, not just its contents. The returned value
        // is only the result for the external cache directory, which is cleared only when external
        // storage is mounted; otherwise the method returns false.
        deleteDir(context.getFilesDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return deleteDir(context.getExternalCacheDir());
        }
        return false;
    }
    /**
     * Deletes depth first: for a directory holding a/b.txt it removes b.txt, then a, then the
     * directory. The first child that fails stops the walk and returns false, leaving its later
     * siblings in place.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // Reached both for a plain file and for a directory whose children are all gone, since
        // File.delete removes only empty directories.
        return dir.delete();
    }

	@Subscribe
	public void onEvent(ApiHttpEvent.GetMyInfo event){
		// A failed request shows its error message and leaves infoData and the screen unchanged.
		if (!event.isSuccess) {
			Tst.showShort(getActivity(), event.errorMsg);
			return;
		}
		if (event == null) {
			return;
		}
		if (event.data == null) {
			return;
		}
		// The message is checked only when non-empty: "tokenerror" opens the login dialog and
		// "error" shows a load-failure toast, and both stop without touching the profile.
		if (!StringUtil.isEmpty(event.data.message)) {
			if (event.data.message.equals("tokenerror")) {
				ApiTools.getInstance().gotoLoginDialog(getActivity(), getActivity());
				return;
			}else if(event.data.message.equals("error")){
				Tst.showShort(getActivity(), "数据加载失败！");
				return;
			}
		}
		// A response with no myinfo keeps the previous infoData, so fillData below simply redraws
		// the old values.
		if(event.data.myinfo != null){
			infoData = event.data.myinfo;
		}
	
		fillData();
	}
}
