/*
 * A QuickAdapter that delegates row binding to its fragment's convertItem; that fragment must be
 * set before any row binds.
 */
package com.nb.fragment;

import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;

class ItemAdapter extends QuickAdapter {
	AbsPtrListFragment fragment;

	@Override
	public void convert(BaseAdapterHelper helper, Object item) {
		fragment.convertItem(helper, item);
	}

	protected ItemAdapter() {
		super(null, 0);
	}

}
