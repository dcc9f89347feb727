/*
 * Shows a list of companies, where tapping a row opens that company's index screen. After the
 * activity is created, the list gets an adapter with no data, and the company query is posted 50
 * ms later. The response comes back as an ApiHttpEvent.Company on EventBus. This fragment is
 * registered only between onResume and onPause, so a response posted while it is paused does not
 * reach it.
 */
package com.nb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavano.R;
import com.nb.adaper.CompanyAdaper;
import com.nb.bean.CompanyList;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class CompanyTopFragment extends NestedFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	CompanyAdaper adapter;

	/**
	 * The factory sets no arguments.
	 */
	public static CompanyTopFragment newInstance() {
		CompanyTopFragment fragment = new CompanyTopFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.company_top_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		initList(view);

	}

	private void initList(View view) {
		listView = (ListView) view.findViewById(R.id.company_top_list);
		// Starts with a null data list; onEvent fills it.
		adapter = new CompanyAdaper(getActivity(), null);
		listView.setAdapter(adapter);
		// This anonymous listener is the one attached to the list; the fragment's own onItemClick
		// below has the same body.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CompanyList item = (CompanyList) adapter.getItem(position);
				getActivity().startActivity(UiCommon.newIntentCompanyIndex(getActivity(), item.id));
			}
		});
		// Posting with a delay runs the query on the UI thread after this method has returned.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				WeplantApi.getInstance().queryCompanies();
			}
		}, 50);

	}

	@Override
	public void onClick(View v) {
	}

	@Subscribe
	public void onEvent(ApiHttpEvent.Company event) {
		// A failure shows a fixed toast and leaves the current rows as they are.
		if (!event.isSuccess) {
			Tst.showShort(getActivity(), "数据加载失败！");
		} else {
			// If the data is null or its result is null, the adapter is left unchanged; the cast
			// assumes the data is ApiData.Company.
			if (event.data != null) {
				List<CompanyList> dataList = ((ApiData.Company) event.data).result;
				if (dataList != null) {
					adapter.setDataList(dataList);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CompanyList item = (CompanyList) adapter.getItem(position);
		getActivity().startActivity(UiCommon.newIntentCompanyIndex(getActivity(), item.id));
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows on return and then registers for events again.
		adapter.notifyDataSetChanged();
		EventBus.getDefault().register(this);
	}

}
