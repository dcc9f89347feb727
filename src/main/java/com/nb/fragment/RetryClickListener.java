/*
 * A retry click handler: it puts the loading view back into the loading state and queries the
 * first page again.
 */
package com.nb.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	AbsPtrListFragment fragment;

	@Override
	public void onClick(View v) {
		fragment.loadingView.setStatusAsLoading();
		fragment.dataModel.queryFirstPage();
	}

}
