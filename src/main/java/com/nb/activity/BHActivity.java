/*
 * Shows five grids of selectable choices (leaf, stem, root, fruit, flower) for one record, then
 * submits the names of the ticked items and opens a result list. onCreate builds the views and
 * adapters, then asks WeplantApi for the choices; the reply comes back as an EventBus GetBHChoose
 * event that fills all five adapters. Each grid click flips an item's checked flag and keeps a
 * matching list of selected names in step. The submit button sends those five name lists plus the
 * title, and a successful GetBHResult event opens the result screen. EventBus registration follows
 * the start/stop lifecycle, so replies are handled only while the activity is started.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.quavano.R;
import com.nb.adaper.BHAdapter;
import com.nb.bean.BHChoose;
import com.nb.common.UiCommon;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.view.CenterTextView;
import com.nb.view.TitleBarView;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.rong.app.ui.widget.DemoGridView;

import java.util.ArrayList;
import java.util.List;

public class BHActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private CenterTextView restoreButton;// 恢复按键
	private DemoGridView leafGrid;// 叶部GridView
	private DemoGridView stemGrid;// 茎部
	private DemoGridView rootGrid;// 根部
	private DemoGridView fruitGrid;// 果实
	private DemoGridView flowerGrid;// 花朵
	private CenterTextView totalCountButton;// 提交选择按键
	private TitleBarView titleBar;
	private LinearLayout bottomLayout; // 底部栏

	/**
	 * Static so newIntent can set it before the activity exists; every instance shares this value
	 * and title.
	 */
	static long recordId;
	private static String title;
	BHAdapter leafAdapter, stemAdapter, rootAdapter, fruitAdapter,
			flowerAdapter;
	/**
	 * Lists received from the server; each BHChoose carries its own checked flag, which the grids
	 * display.
	 */
	List<BHChoose> leafChoices, stemChoices, rootChoices, fruitChoices,
			flowerChoices;

	/**
	 * Names of the currently checked items per grid, kept in step with the checked flags by the
	 * click handlers and emptied by clearSelection.
	 */
	List<String> selectedLeafNames = new ArrayList<String>();
	List<String> selectedStemNames = new ArrayList<String>();
	List<String> selectedRootNames = new ArrayList<String>();
	List<String> selectedFruitNames = new ArrayList<String>();
	List<String> selectedFlowerNames = new ArrayList<String>();

	/**
	 * @description 跳转界面，参数保存在静态字段中
	 */
	public static Intent newIntent(Context context, long recordid, String name) {
		Intent intent = new Intent(context, BHActivity.class);
		// The arguments go into Intent extras, which onCreate reads back into the static fields.
		intent.putExtra("recordId", recordid);
		intent.putExtra("title", name);
		// Also stored statically, so onCreate can fall back to these values if the extras are
		// missing.
		recordId = recordid;
		title = name;
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bh_select_activity);
		// With no "recordId" extra, the default keeps the static value last set by newIntent.
		recordId = getIntent().getLongExtra("recordId", recordId);
		if (getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
		}
		titleBar = (TitleBarView) findViewById(R.id.bh_titlebar); // 标题栏
		titleBar.setRightText(title+"[切换]");
		initTitleBar();

		restoreButton = (CenterTextView) findViewById(R.id.btnRestore);
		totalCountButton = (CenterTextView) findViewById(R.id.btn_totalcount);
		totalCountButton.setOnClickListener(this);
		restoreButton.setOnClickListener(this);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomlayout); // 底部栏
		bottomLayout.setOnClickListener(this);

		leafGrid = (DemoGridView) findViewById(R.id.leaf_list);
		stemGrid = (DemoGridView) findViewById(R.id.stems_list);
		rootGrid = (DemoGridView) findViewById(R.id.root_list);
		fruitGrid = (DemoGridView) findViewById(R.id.fruit_list);
		flowerGrid = (DemoGridView) findViewById(R.id.flower_list);

		// Adapters must exist before the request below, because the GetBHChoose handler calls
		// setDataList on all five without null checks.
		initGrids();

		// Posting with a 50 ms delay defers the request until after onCreate returns. The reply is
		// only delivered while this activity is registered with EventBus, which happens in onStart
		// and onRestart.
		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {
				WeplantApi.getInstance().getBHChoose(recordId);
			}
		}, 50);

	}

	// 标题栏右侧切换
	private void initTitleBar() {
		// Only the right side gets a listener; it opens the crop-selection screen so the user can
		// switch crops.
		titleBar.setClickListener(null,
				new View.OnClickListener() {
					public void onClick(View paramView) {
						BHActivity.this.startActivity(UiCommon
								.newIntentToolSelectCrop(BHActivity.this,
										1));
					}
				});
	}

	/** 初始化btgrid */
	private void initGrids() {

		leafAdapter = new BHAdapter(this, leafChoices);
		leafGrid.setAdapter(leafAdapter);
		leafGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggling flips the item's flag and adds or removes its name. Tapping A, then B,
				// then A leaves selectedLeafNames as [B]. remove drops only the first equal
				// string, so two items with the same name share one entry's fate.
				BHChoose btc = (BHChoose) leafAdapter.getItem(position);
				if (btc.isChecked()) {
					btc.setChecked(false);
					selectedLeafNames.remove(btc.getName());
				} else {
					btc.setChecked(true);
					selectedLeafNames.add(btc.getName());
				}

				// Rebinds the same list so the grid redraws the changed checked state.
				leafAdapter.setDataList(leafChoices);
				leafAdapter.notifyDataSetChanged();
			}
		});

		stemAdapter = new BHAdapter(this, stemChoices);
		stemGrid.setAdapter(stemAdapter);
		stemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BHChoose btc = (BHChoose) stemAdapter.getItem(position);
				if (btc.isChecked()) {
					btc.setChecked(false);
					selectedStemNames.remove(btc.getName());
				} else {
					btc.setChecked(true);
					selectedStemNames.add(btc.getName());
				}

				stemAdapter.setDataList(stemChoices);
				stemAdapter.notifyDataSetChanged();
			}
		});

		rootAdapter = new BHAdapter(this, rootChoices);
		rootGrid.setAdapter(rootAdapter);
		rootGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BHChoose btc = (BHChoose) rootAdapter.getItem(position);
				if (btc.isChecked()) {
					btc.setChecked(false);
					selectedRootNames.remove(btc.getName());
				} else {
					btc.setChecked(true);
					selectedRootNames.add(btc.getName());
				}

				rootAdapter.setDataList(rootChoices);
				rootAdapter.notifyDataSetChanged();
			}
		});

		fruitAdapter = new BHAdapter(this, fruitChoices);
		fruitGrid.setAdapter(fruitAdapter);
		fruitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BHChoose btc = (BHChoose) fruitAdapter.getItem(position);
				if (btc.isChecked()) {
					btc.setChecked(false);
					selectedFruitNames.remove(btc.getName());
				} else {
					btc.setChecked(true);
					selectedFruitNames.add(btc.getName());
				}

				fruitAdapter.setDataList(fruitChoices);
				fruitAdapter.notifyDataSetChanged();
			}
		});

		flowerAdapter = new BHAdapter(this, flowerChoices);
		flowerGrid.setAdapter(flowerAdapter);
		flowerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BHChoose btc = (BHChoose) flowerAdapter.getItem(position);
				if (btc.isChecked()) {
					btc.setChecked(false);
					selectedFlowerNames.remove(btc.getName());
				} else {
					btc.setChecked(true);
					selectedFlowerNames.add(btc.getName());
				}

				flowerAdapter.setDataList(flowerChoices);
				flowerAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRestore:
			clearSelection();// 恢复到初始状态
			break;
		case R.id.btn_totalcount:
			// The lists are sent as they stand, so any of them may be empty; the reply arrives as
			// a GetBHResult event.
			WeplantApi.getInstance().getBHResult(selectedLeafNames, selectedStemNames,
					selectedRootNames, selectedFruitNames, selectedFlowerNames,
					title);
			break;
		default:
			break;
		}
	}

	/** 恢复到初始状态,即恢复到没有选中任何item的状态 */
	public void clearSelection() {

		// Names are cleared first, then each loaded choice list is unchecked and rebound. Grids
		// whose data never arrived are still null and are skipped.
		if (selectedLeafNames != null)
			selectedLeafNames.clear();
		if (selectedStemNames != null)
			selectedStemNames.clear();
		if (selectedRootNames != null)
			selectedRootNames.clear();
		if (selectedFruitNames != null)
			selectedFruitNames.clear();
		if (selectedFlowerNames != null)
			selectedFlowerNames.clear();

		if (leafChoices != null) {
			leafChoices = uncheckAll(leafChoices);
			leafAdapter.setDataList(leafChoices);
			leafAdapter.notifyDataSetChanged();
		}

		if (stemChoices != null) {
			stemChoices = uncheckAll(stemChoices);
			stemAdapter.setDataList(stemChoices);
			stemAdapter.notifyDataSetChanged();
		}

		if (rootChoices != null) {
			rootChoices = uncheckAll(rootChoices);
			rootAdapter.setDataList(rootChoices);
			rootAdapter.notifyDataSetChanged();
		}

		if (fruitChoices != null) {
			fruitChoices = uncheckAll(fruitChoices);
			fruitAdapter.setDataList(fruitChoices);
			fruitAdapter.notifyDataSetChanged();
		}

		if (flowerChoices != null) {
			flowerChoices = uncheckAll(flowerChoices);
			flowerAdapter.setDataList(flowerChoices);
			flowerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 清空所有的item的Checked，返回新列表
	 */
	public List<BHChoose> uncheckAll(List<BHChoose> btcs) {

		// The same BHChoose objects are reused with their flags cleared, collected into a fresh
		// list. For example, three items with the middle one checked give a new list of those
		// three, all unchecked. An empty input gives an empty list, and a null input would throw,
		// which is why callers check for null first.
		List<BHChoose> result = new ArrayList<BHChoose>();
		for (int i = 0; i < btcs.size(); i++) {
			BHChoose btc = btcs.get(i);
			if (btc.isChecked()) {
				btc.setChecked(false);
			}
			result.add(btc);
		}
		return result;
	}

	/**
	 * Each grid gets its own listener in initGrids, so this interface method has no body.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	

	/**获取数据*/
	@Subscribe
	public void onEvent(ApiHttpEvent.GetBHResult result){
		// On failure the server's error message is shown as a toast and no screen opens.
		if (!result.isSuccess) {
			Tst.showShort(this, result.errorMsg);
			return;
		}
		// On success the result list screen opens with the returned result data.
		BHActivity.this.startActivity(UiCommon.newIntentBHResultList(this, result.data.result));
	}

	/** 初始化gridview列表值 */
	@Subscribe
	public void onEvent(ApiHttpEvent.GetBHChoose result) {
		if (!result.isSuccess) {
			Tst.showShort(this, "数据加载失败");
			return;
		}

		// A missing sublist in the reply keeps whatever list that grid already had, so a partial
		// reply does not blank the other grids.
		if (result.data.yelist != null) {
			leafChoices = result.data.yelist;
		}
		if (result.data.jinglist != null) {
			stemChoices = result.data.jinglist;
		}
		if (result.data.genlist != null) {
			rootChoices = result.data.genlist;
		}
		if (result.data.guolist != null) {
			fruitChoices = result.data.guolist;
		}
		if (result.data.hualist != null) {
			flowerChoices = result.data.hualist;
		}

		leafAdapter.setDataList(leafChoices);
		stemAdapter.setDataList(stemChoices);
		rootAdapter.setDataList(rootChoices);
		fruitAdapter.setDataList(fruitChoices);
		flowerAdapter.setDataList(flowerChoices);

		leafAdapter.notifyDataSetChanged();
		stemAdapter.notifyDataSetChanged();
		rootAdapter.notifyDataSetChanged();
		fruitAdapter.notifyDataSetChanged();
		flowerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// EventBus throws if the same subscriber is registered twice. This check matters because
		// onRestart, which runs before onStart, may already have registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Once the activity is stopped, API replies are no longer delivered to it.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen, for example back from the result list or the crop switcher,
		// starts with nothing selected.
		clearSelection();// 恢复到初始状态
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

}
