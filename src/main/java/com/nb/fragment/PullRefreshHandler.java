/*
 * A pull-to-refresh handler for an AbsPtrListFragment: a pull is allowed only when refreshEnabled
 * is true and the list cannot scroll further up, and a started refresh reloads the data model.
 */
package com.nb.fragment;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PullRefreshHandler implements PtrHandler {

	AbsPtrListFragment fragment;

	@Override
	public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
		if (!fragment.refreshEnabled)
			return false;

		// Checks the fragment's listView, not the content view passed in.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, fragment.listView, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		fragment.dataModel.refresh();
	}

}
