/*
 * A load-more handler that asks its fragment's data model for the next page; the fragment must be
 * set first.
 */
package com.nb.fragment;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;

class PagingLoadMoreHandler implements LoadMoreHandler {

	AbsPtrListFragment fragment;

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		fragment.dataModel.queryNextPage();
	}

}
