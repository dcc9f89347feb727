/*
 * Shows the product groups of one category, paged by a time cursor. The category comes from the
 * "cid" argument, which defaults to 0. The first query is posted 50 ms after the activity is
 * created, with cursor 0. Each load-more repeats the query with the last cursor received. Each
 * GetProductGroup event appends its groups to groupList and replaces the cursor. Each group row
 * lays out its products as tiles in a FlowLayout. A tile opens either a photo gallery or the
 * product page, and a group's show-all button opens the full group. Glide image requests pause
 * while the list flings.
 */
package com.nb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.activity.ProductIndexActivity;
import com.nb.bean.ProductGroup;
import com.nb.bean.ProductList;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.CollectionUtil;
import com.nb.utils.WeplantApi;
import com.nb.view.FlowLayout;
import com.nb.view.LoadMoreFooterView;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import jzyu.github.photogallery.CPPhotoGalleryActivity;

import java.util.ArrayList;
import java.util.List;

public class CpProductFragment extends NestedFragment {
	private ListView listView;
	QuickAdapter<ProductGroup> groupAdapter;
	private LoadMoreListViewContainer loadMoreContainer;
	/**
	 * Cursor sent with each group query: 0 for the first page, then the time value from the latest
	 * successful response.
	 */
	long pageTime = 0;

	/**
	 * Groups from all pages loaded so far, in arrival order; the adapter shows this list.
	 */
	List<ProductGroup> groupList = new ArrayList<ProductGroup>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cp_product_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		// getView is null when onCreateView produced no view; in that case nothing is set up.
		if (view == null) {
			return;
		}
		// The fragment must be created with arguments, otherwise getArguments returns null here.
		final long categoryId = getArguments().getLong("cid", 0);
		listView = (ListView) view.findViewById(R.id.cp_product_group_list);
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Replaces the list the adapter was built with; onEvent passes the new groupList
				// to setDataList, so the adapter picks it up on the first response.
				groupList = new ArrayList<ProductGroup>();
				pageTime = 0;
				WeplantApi.getInstance().queryProductGroups(categoryId, pageTime);
			}
		}, 50);

		loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_product_group);

		loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading resumes when the list is idle or dragged by touch and pauses during a
				// fling, so images are not fetched for rows flying past.
				if ((scrollState == SCROLL_STATE_IDLE) || (scrollState == SCROLL_STATE_TOUCH_SCROLL)) {
					Glide.with(getActivity()).resumeRequests();
				}
				if (scrollState == SCROLL_STATE_FLING) {
					Glide.with(getActivity()).pauseRequests();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// Order matters: initAdapter needs listView and initLoadMore needs loadMoreContainer, and
		// both are assigned above.
		initAdapter();
		initLoadMore();
	}

	private void initLoadMore() {
		// The same footer is both the visible load-more view and its UI state handler.
		LoadMoreFooterView loadMoreFooterView = new LoadMoreFooterView(getActivity());
		loadMoreContainer.setLoadMoreView(loadMoreFooterView);
		loadMoreContainer.setLoadMoreUIHandler(loadMoreFooterView);
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Sends the current pageTime, so the next page continues after the last response;
				// for example, cursor 0 and then the time the first response returned.
				long categoryId = getArguments().getLong("cid", 0);
				WeplantApi.getInstance().queryProductGroups(categoryId, pageTime);
			}
		});

	}

	private void initAdapter() {
		groupAdapter = new QuickAdapter<ProductGroup>(getActivity(), R.layout.cp_product_group_list_item,
				groupList) {
			protected void convert(BaseAdapterHelper helper, ProductGroup item) {
				bindGroup(helper, item);
			}

			protected void bindGroup(BaseAdapterHelper helper, final ProductGroup item) {
				helper.setText(R.id.cp_product_group_name, item.name);
				// Count followed by the "种" suffix; a num of 12 shows as "12种".
				helper.setText(R.id.cp_product_group_item_count, item.num + "种");
				TextView btnShowAll = ((TextView) helper.getView().findViewById(R.id.btn_show_all));
				// The click listener is set again on every bind because recycled rows may carry an
				// earlier group's listener.
				btnShowAll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().startActivity(UiCommon.newIntentProductMore(getActivity(), item.gid));
					}
				});
				FlowLayout flowLayout = (FlowLayout) helper.getView().findViewById(
						R.id.cp_product_group_list_item_flowlayout);
				// Both branches clear the layout, so a recycled row never keeps the tiles of the
				// group it showed before.
				if (!CollectionUtil.isEmpty(item.list)) {
					flowLayout.removeAllViews();
					for (ProductList productItem : item.list) {
						final ProductList product = productItem;
						// Inflated against flowLayout to get its layout params without attaching,
						// then added explicitly below.
						View view = getActivity().getLayoutInflater().inflate(
								R.layout.cp_product_group_list_item_flowlayout, flowLayout, false);
						RelativeLayout productItemView = (RelativeLayout) view.findViewById(R.id.product_item);
						TextView productName = (TextView) view.findViewById(R.id.product_name);
						productName.setText(product.title);
						ImageView productImage = (ImageView) view.findViewById(R.id.product_image);
						// The same drawable serves as the placeholder while loading and as the
						// image on error.
						Glide.with(getActivity()).load(product.image).placeholder(R.drawable.headimg_bkg)
								.error(R.drawable.headimg_bkg).into(productImage);
						flowLayout.addView(view);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// For a product that is not past, the gallery opens at index 0
								// with imageraw split on commas; "a.jpg,b.jpg" gives two images. A
								// past product opens its product page by id instead.
								if (!product.past) {
									String imageraw = product.imageraw;
									startActivity(CPPhotoGalleryActivity.newIntent(getActivity(),
											imageraw.split(","), 0, product.title, product.detail));
								} else {
									startActivity(ProductIndexActivity.createIntent(getActivity(), product.id));
								}
							}
						});
					}
				} else {
					flowLayout.removeAllViews();

				}
			}
		};
		listView.setAdapter(groupAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductGroup item = (ProductGroup) groupAdapter.getItem(position);
				getActivity().startActivity(UiCommon.newIntentProductMore(getActivity(), item.gid));
			}
		});

	}

	@Subscribe
	public void onEvent(ApiHttpEvent.GetProductGroup event) {
		if (!event.isSuccess) {
			Tst.showShort(getActivity(), event.errorMsg);
			// Reports "not empty, more available", so the footer still allows another load-more
			// attempt after a failure.
			loadMoreContainer.loadMoreFinish(false, true);
		} else {
			// The page counts as empty only when group is null; hasmore from the response decides
			// whether load-more stays enabled.
			loadMoreContainer.loadMoreFinish(((ApiData.GetProductGroup) event.data).group == null,
					((ApiData.GetProductGroup) event.data).hasmore);
			// The cursor advances even when this page brought no groups.
			pageTime = ((ApiData.GetProductGroup) event.data).time;
			if (((ApiData.GetProductGroup) event.data).group != null) {
				// Appends in response order after the groups already loaded.
				for (int i = 0; i < ((ApiData.GetProductGroup) event.data).group.size(); i++) {
					ProductGroup dataItem = ((ApiData.GetProductGroup) event.data).group.get(i);
					groupList.add(dataItem);
				}
				groupAdapter.setDataList(groupList);
				groupAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onPause() {
		// Events are received only while resumed; a response that arrives while paused is not
		// applied.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}
}
