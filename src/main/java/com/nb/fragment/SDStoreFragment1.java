/*
 * Shows one user's published entries of a single type in a paged RecyclerView, and lets the owner
 * change, edit, delete or refresh the time of each entry. Requests go out through WeplantApi and
 * their replies come back as EventBus events handled by the onEvent methods, which update listData
 * and redraw the adapter. Paging uses start_time as a cursor: zero asks for the first page, and
 * each reply's time is kept for the next request. Each action on an entry first stores the chosen
 * entry in a field, so the reply can be applied to that same object.
 */
package com.nb.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavano.R;
import com.nb.activity.DemandUpdateEditActivity;
import com.nb.activity.PresellChangeEditActivity;
import com.nb.activity.SDPresellInfoActivity;
import com.nb.activity.SupplyInfoActivity;
import com.nb.activity.SupplyUpdateEditActivity;
import com.nb.adaper.SDStoreRecyclerAdapter;
import com.nb.bean.SDList;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import java.util.ArrayList;
import java.util.List;

import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Reply handlers only run between onResume and onPause, because that is when the fragment is
 * registered with EventBus.
 */
public class SDStoreFragment1  extends BasePageFragment{
	private LinearLayout sdstore_ll;
	private RecyclerView listView;
	private long userid;
	private SDStoreRecyclerAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	private String sdtype;
	/**
	 * The adapter is given this list, and setDataList is called again whenever the first page
	 * replaces it.
	 */
	private List<SDList> listData=new ArrayList<SDList>();
	/**
	 * Zero means the next request asks for the first page; otherwise it holds the time value from
	 * the last list reply.
	 */
	private long start_time=0;
	private boolean ishasmore;
	private PopupWindow ChangePopupWindow;
	/**
	 * This is the entry the shared popup acts on. It is reassigned on every popup request, so menu
	 * clicks always use the latest entry.
	 */
	private SDList changeSD;
	/**
	 * The status, delete and refresh-time replies each update whichever entry these fields hold
	 * when the reply arrives.
	 */
	private SDList zhuantaiSD;
	private SDList updateTimeSD;
	private String zhuantai;//状态：1：上线，0：下线
	private SDList delsd;
	
	
	/**
	 * The user id and type are stored as arguments so they survive fragment recreation;
	 * onCreateView reads them back.
	 */
	public static SDStoreFragment1 newInstance(long uid,String type) {
		SDStoreFragment1 fragment = new SDStoreFragment1();
		Bundle args = new Bundle();
		args.putLong("userid", uid);
		args.putString("sdtype", type);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_sdstore, container,false);
		userid=getArguments().getLong("userid");
		sdtype=getArguments().getString("sdtype");
		sdstore_ll=(LinearLayout)view.findViewById(R.id.sdstore_ll);
		listView=(RecyclerView)view.findViewById(R.id.sdstore_list);
		fillData();
		return view;
	}

	private void fillData() {
		mAdapter=new SDStoreRecyclerAdapter(getActivity(), listData);
		mAdapter.setFootViewText("加载中。。。");
		mLayoutManager=new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listView.setLayoutManager(mLayoutManager);
		listView.setAdapter(mAdapter);
		
		// Further pages are requested only while the last reply reported more data. The current
		// start_time is sent as the cursor.
		mAdapter.setonLoadMore(new SDStoreRecyclerAdapter.onLoadMore() {
			
			@Override
			public void onLoadMore() {
				if (ishasmore==true) {
					WeplantApi.getInstance().apiGetSDListByUidData(1,start_time,sdtype,userid);
				}
			}
		});
		
		mAdapter.setChangePopu(new SDStoreRecyclerAdapter.ChangePopu() {
			
			@Override
			public void changePopu(View v,SDList sdlist) {
				// The popup is built once and then reused. Later requests toggle it: they hide it
				// if it is showing, or show it again at the bottom of sdstore_ll.
				changeSD=sdlist;
				if (changeSD==null) {
					return;
				}
				if (ChangePopupWindow!=null) {
					if (ChangePopupWindow.isShowing()) {
						ChangePopupWindow.dismiss();
					}else {
						int []	location = new int[2];
						sdstore_ll.getLocationOnScreen(location);
						ChangePopupWindow.showAtLocation(sdstore_ll, Gravity.BOTTOM, 0, 0);
					}
				}else {
					changePopuView();
				}
			}

			
		});
		
		mAdapter.setOnItemClickListener(new SDStoreRecyclerAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view) {
				// The child view is mapped to its adapter position, so the right listData element
				// is found even when rows are recycled.
				int position=listView.getChildAdapterPosition(view);
				SDList	mSDlist=listData.get(position);
				if (mSDlist==null) {
					Tst.showShort(getActivity(), "消息出错啦");
					return;
				}
				if (mSDlist.sd_id==0) {
					Tst.showShort(getActivity(), "消息出错啦");
					return;
				}else {
					Intent intent;
					// Entries of type "booking" open the presell detail screen; every other type
					// opens the supply detail screen.
					if (mSDlist.sd_type.equals("booking")) {
						intent = SDPresellInfoActivity.newIntent(getActivity(), mSDlist.sd_id,mSDlist.sd_type);
					}else {
						intent = SupplyInfoActivity.newIntent(getActivity(), mSDlist.sd_id,mSDlist.sd_type);
					}
					startActivity(intent);
				}
				
			}
		});
	}


	/**
	 * Builds the action popup and shows it the first time. The menu positions 0 to 5 match the
	 * order of the strings added below, and the click handler depends on that order.
	 */
	private void changePopuView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.price_select_popuwindow, null);
		ChangePopupWindow = new PopupWindow(getActivity());
		ChangePopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		ChangePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) view.findViewById(R.id.price_popuwindow_list);
		List<String> list = new ArrayList<String>();
		list.add(0, "上线");
		list.add(1,"下线");
		list.add(2,"修改");
		list.add(3,"删除");
		list.add(4,"擦亮");
		list.add(5, "取消");
		listView.setAdapter(new QuickAdapter<String>(getActivity(), R.layout.textview_layout_width_match,list) {

			@Override
			protected void convert(BaseAdapterHelper helper, String item) {
				helper.setText(R.id.popu_text_match,item);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Going online is only requested from status "0". Statuses "1" and "2" and any
				// other value only show a message.
				if (position==0) {	//上线
					if (changeSD.sd_isType.equals("0")) {
						zhuantai="1";
						zhuantaiSD = changeSD;
						WeplantApi.getInstance().apiChangeSDZhuantai(changeSD.sd_id, zhuantai);
					}else if(changeSD.sd_isType.equals("1")) {
						Tst.showShort(getActivity(), "您的消息已经处于上线状态！");
					}else if(changeSD.sd_isType.equals("2")) {
						Tst.showShort(getActivity(), "消息正在上线审核中！");
					}else {
						Tst.showShort(getActivity(), "消息审核未通过，请修改后再上线！");
					}
				}else if(position==1){ //下线
					// Going offline is only requested from status "1". The other statuses only
					// show a message.
					if (changeSD.sd_isType.equals("0")) {
						Tst.showShort(getActivity(), "您的消息已经处于下线状态！");
					}else if(changeSD.sd_isType.equals("1")) {
						zhuantai="0";
						zhuantaiSD = changeSD;
						WeplantApi.getInstance().apiChangeSDZhuantai(changeSD.sd_id, zhuantai);
					}else if(changeSD.sd_isType.equals("2")) {
						Tst.showShort(getActivity(), "消息正在审核中，不可进行下线操作！");
					}else {
						Tst.showShort(getActivity(), "消息审核未通过，请修改后再进行下线操作！");
					}
				}else if(position==2){ //修改
					// Editing is blocked while the status is "2". Otherwise the editor is chosen
					// by sd_type: "supply", "demand", and anything else goes to the presell
					// editor.
					if (changeSD.sd_isType.equals("2")) {
						Tst.showShort(getActivity(), "消息正在审核中，不可修改！");
					}else {
						if (changeSD.sd_id==0) {
							Tst.showShort(getActivity(), "消息出错了！");
							return;
						}
						Intent intent;
						if (changeSD.sd_type.equals("supply")) {
							intent=SupplyUpdateEditActivity.newIntent(getActivity(), changeSD.sd_id,changeSD.sd_type);
						}else if (changeSD.sd_type.equals("demand")) {
							intent=DemandUpdateEditActivity.newIntent(getActivity(), changeSD.sd_id);
						}else {
							intent=PresellChangeEditActivity.newIntent(getActivity(), changeSD.sd_id);
						}
						startActivity(intent);
					}
				}else if(position==3){//删除
					// The entry is kept in delsd so the delete reply can remove that exact object
					// from listData.
					delsd=changeSD;
					WeplantApi.getInstance().apiDelSDInfo(changeSD.sd_id);
				}else if(position==4){
					UpdateTimeDialog();
				}else {
					ChangePopupWindow.dismiss();
				}
			}
		});
		
		ChangePopupWindow.setFocusable(true);
		ChangePopupWindow.setTouchable(true);
		ChangePopupWindow.setOutsideTouchable(true);
		ChangePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		ChangePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ChangePopupWindow.setContentView(view);
		view.measure(0, 0);

		ChangePopupWindow.showAtLocation(sdstore_ll, Gravity.BOTTOM, 0, 0);
		
	}

	/**
	 * Asks for confirmation first. Only the positive button sends the refresh-time request for
	 * changeSD.
	 */
	private void UpdateTimeDialog() {
		new AlertDialog.Builder(getActivity()).setTitle("温馨提示：").setMessage("每天点击擦亮会极大的提高您的消息的曝光量").setNeutralButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("去擦亮", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateTimeSD = changeSD;
				WeplantApi.getInstance().apiUpdateSDTime(changeSD.sd_id);
			}
		}).show();
		
	}


	@Subscribe
	public void onEvent(ApiHttpEvent.GetSDListByUserData1 data) {
		if (!data.isSuccess) {
			Tst.showShort(getActivity(), data.errorMsg);
		} else {
			if (data.data==null) {
				return;
			}else {
				ishasmore=((ApiData.GetSDListByUserData)data.data).hasmore;
				if (((ApiData.GetSDListByUserData)data.data).newlist==null) {
					ishasmore=false;
				}
				if (((ApiData.GetSDListByUserData)data.data).newlist!=null) {
					if (start_time==0) {
						listData=((ApiData.GetSDListByUserData)data.data).newlist;
					}else {
						listData.addAll(((ApiData.GetSDListByUserData)data.data).newlist);
					}
					
					mAdapter.setDataList(listData);
					mAdapter.notifyDataSetChanged();
				}
				start_time=((ApiData.GetSDListByUserData)data.data).time;
			}
		}
	}
	
	
	@Subscribe
	public void onEvent(ApiHttpEvent.ChangeSDZhuantai data) {
		if (!data.isSuccess) {
			Tst.showShort(getActivity(), data.errorMsg);
		} else {
			
			if (data==null) {
				return;
			}
			
			if (data.data==null) {
				return;
			}
			
			// An empty message is ignored. "ok" updates the status locally, "tokenerror" opens the
			// login dialog, and "limit" reports the publishing limit.
			if (!StringUtil.isEmpty(((ApiData.ChangeSDZhuantai)data.data).message)) {
				if (((ApiData.ChangeSDZhuantai)data.data).message.equals("ok")) {
					// A successful request to go online sets the entry to "2", not "1", matching
					// the review state the online menu option reports. Going offline sets it to
					// "0".
					if (zhuantai.equals("1")) {
						Tst.showShort(getActivity(), "上线审核提交成功！");
						zhuantaiSD.sd_isType="2";
					}else {
						Tst.showShort(getActivity(), "下线成功！");
						zhuantaiSD.sd_isType="0";
					}
					mAdapter.setDataList(listData);
					mAdapter.notifyDataSetChanged();
				}else if (((ApiData.ChangeSDZhuantai)data.data).message.equals("tokenerror")) {
					ApiTools.getInstance().gotoLoginDialog(getActivity(), getActivity());
				}else if (((ApiData.ChangeSDZhuantai)data.data).message.equals("limit")) {
					Tst.showShort(getActivity(), "操作失败，发布的信息已达到上限！");
				}else {
					Tst.showShort(getActivity(), "操作失败！");
				}
			}
		}
	}
	
	@Subscribe
	public void onEvent(ApiHttpEvent.DelSDInfo data) {
		if (!data.isSuccess) {
			Tst.showShort(getActivity(), data.errorMsg);
		} else {
			if (data.data==null) {
				return;
			}
			
			if (data.data==null) {
				return;
			}
			
			if (!StringUtil.isEmpty(((ApiData.DelSDInfo)data.data).message)) {
				if (((ApiData.DelSDInfo)data.data).message.equals("ok")) {
					Tst.showShort(getActivity(), "删除成功");
					// The entry is removed by object identity, which is why delsd must be the same
					// instance taken from listData.
					listData.remove(delsd);
					mAdapter.setDataList(listData);
					mAdapter.notifyDataSetChanged();
				}else if (((ApiData.DelSDInfo)data.data).message.equals("tokenerror")) {
					ApiTools.getInstance().gotoLoginDialog(getActivity(), getActivity());
				}else {
					Tst.showShort(getActivity(), "删除失败");
				}
			}
			
		}
	}
	
	
	@Subscribe
	public void onEvent(ApiHttpEvent.UpdateSDTime data) {
		if (!data.isSuccess) {
			Tst.showShort(getActivity(), data.errorMsg);
		} else {
			if (data.data==null) {
				Tst.showShort(getActivity(), "网络出错啦！");
				return;
			}
			
			if (((ApiData.UpdateSDTime)data.data).message==null) {
				Tst.showShort(getActivity(), "网络出错啦！");
				return;
			}
			
			if (((ApiData.UpdateSDTime)data.data).message.equals("ok")) {
				// The time is stored in seconds, dividing milliseconds by 1000; for example,
				// 12,345 ms becomes 12.
				updateTimeSD.sd_time=System.currentTimeMillis()/1000;
				mAdapter.setDataList(listData);
				mAdapter.notifyDataSetChanged();
				Tst.showShort(getActivity(), "擦亮成功！");
			}else if (((ApiData.UpdateSDTime)data.data).message.equals("tokenerror")) {
				ApiTools.getInstance().gotoLoginDialog(getActivity(), getActivity());
			}else {
				Tst.showShort(getActivity(), "擦亮失败！");
			}
			
		}
		
	}


	@Override
	public void onPause() {
		// The isRegistered check prevents unregister from being called twice. The matching check
		// in onResume prevents a second registration.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}


	@Override
	protected void lazyLoad() {
		WeplantApi.getInstance().apiGetSDListByUidData(1,start_time,sdtype,userid);
	}
	

}
