/*
 * A base for list fragments that show items of type T from a paged data model, with
 * pull-to-refresh and load-more. The fields are protected or package-visible so that the helper
 * classes in this package can read them: PullRefreshHandler, PagingLoadMoreHandler,
 * RetryClickListener and ItemAdapter. A GetListItems event drives the screen update: on failure
 * the loading view switches to retry, and on success it is hidden and the adapter is refilled from
 * the model's current page info.
 */
package com.nb.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.event.ApiHttpEvent;
import com.nb.model.CacheablePagedListDataModel;
import com.nb.view.LoadingView;
import com.nb.utils.L;
import com.nb.utils.Tst;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

@SuppressLint("NewApi")
public abstract class AbsPtrListFragment<T> extends Fragment {
	protected CacheablePagedListDataModel dataModel;
	/**
	 * Read by PullRefreshHandler.checkCanDoRefresh; false blocks every pull-down refresh.
	 */
	protected boolean refreshEnabled = true;
	protected QuickAdapter<T> adapter;
	protected PtrClassicFrameLayout ptrLayout;
	protected ListView listView;
	/**
	 * Null until assigned; RetryClickListener dereferences it without a null check.
	 */
	LoadingView loadingView = null;
	protected LoadMoreListViewContainer loadMoreContainer;

	// ///////////////////////// required implemented methods //////////////////
	abstract protected void convertItem(BaseAdapterHelper helper, T item);

	// ///////////////////////// required implemented methods //////////////////

	protected List<T> getDataList() {
		// Returns null when either the model or its page info is absent, so callers must handle
		// null.
		if ((dataModel == null) || (dataModel.getListPageInfo() == null))
			return null;

		// Unchecked cast: a list of another element type only fails later, when an element is used
		// as T.
		return (List<T>) dataModel.getListPageInfo().getDataList();
	}

	protected T getListItem(int index) {
		List<T> list = getDataList();
		if (list == null)
			return null;

		// Only a null list is handled; an index outside 0..size-1 throws.
		return list.get(index);
	}

	protected void hideLoading() {
		if (loadingView != null) {
			loadingView.Detach();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.common_ptr_listview, container, false);

		return view;
	}

	@SuppressWarnings("unchecked")
	public void onEvent(ApiHttpEvent.GetListItems event) {
		L.d("AbsPtrListFragment", "onEvent(GetListItems) @" + this.getClass().getSimpleName());
		// The retry status lets RetryClickListener request the first page again.
		if (!event.isSuccess) {
			if (loadingView != null) {
				loadingView.setStatusAsRetry();
			}
			Tst.showShort(getActivity(), event.errorMsg);
		} else {
			hideLoading();

			// Tells the container whether the page is empty and whether more pages remain, so the
			// footer state matches the model.
			loadMoreContainer.loadMoreFinish(dataModel.getListPageInfo().isEmpty(), dataModel.getListPageInfo().hasMore());
			adapter.setDataList(dataModel.getListPageInfo().getDataList());
			adapter.notifyDataSetChanged();
		}

		// Runs after both branches, so the pull header is released on success and on failure
		// alike.
		if (ptrLayout.isRefreshing()) {
			ptrLayout.refreshComplete();
		}
	}

	protected void setEmptyTip(String emptyTip) {
		// The empty-tip view is looked up inside ptrLayout, so ptrLayout and listView must both be
		// set before this is called.
		TextView empty = (TextView) ptrLayout.findViewById(R.id.tv_empty_tip);
		empty.setText(emptyTip);
		listView.setEmptyView(empty);
	}

}
