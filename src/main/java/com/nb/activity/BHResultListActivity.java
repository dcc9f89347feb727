/*
 * Lists matched entries, each with a similarity percentage, image, name and text, and opens the
 * detail screen with type 1 when a row is tapped. The results are not passed as Intent extras:
 * newIntent stores them in a static list, which onCreate then binds to the adapter. Every instance
 * therefore shows whatever list newIntent stored last.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.BHList;
import com.nb.common.UiCommon;
import com.nb.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class BHResultListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Replaced by newIntent when it is given a non-null list; a null argument keeps the previous
	 * list.
	 */
	private static List<BHList> resultList = new ArrayList<BHList>();
	
	private ListView listView;
	
	private TitleBarView titleBar;

	QuickAdapter<BHList> adapter;

	public static Intent newIntent(Context context, List<BHList> resultListTemp) {
		Intent intent = new Intent(context, BHResultListActivity.class);

		if (null != resultListTemp) {
			resultList = resultListTemp;
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bh_list);

		titleBar = (TitleBarView) findViewById(R.id.bh_list_titlebar);
		listView = (ListView) findViewById(R.id.bh_list);
		setupList();
	}
	
	/**
	 * The interface method is empty; row taps are handled by the anonymous listener set in
	 * setupList.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	private void setupList() {
		adapter = new QuickAdapter<BHList>(BHResultListActivity.this,
				R.layout.bh_list_item, resultList) {
			@Override
			protected void convert(BaseAdapterHelper helper, BHList list) {
                bindItem(helper, list);
            }

			protected void bindItem(BaseAdapterHelper helper, BHList list) {
				// For example, a Similarity of 87 is shown as "相似度 87%".
				helper.setText(R.id.bh_similarity, "相似度 " + list.Similarity + "%");
				ImageView image = (ImageView) helper.getView().findViewById(R.id.bh_image);
				// The same background drawable is shown while loading and when loading fails.
				Glide.with(BHResultListActivity.this).load(list.image).placeholder(R.drawable.headimg_bkg).error(R.drawable.headimg_bkg).into(image);
				helper.setText(R.id.bh_name, list.name);
				helper.setText(R.id.bh_detail, list.detail);
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				BHList selectedList = (BHList) adapter.getItem(position);
				// Detail type 1 is always used for these results.
				startActivity(UiCommon.newIntentBHDetail(BHResultListActivity.this, selectedList.id, 1));
			}
		});
	}
}
