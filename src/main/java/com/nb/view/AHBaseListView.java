/*
 * A ListView that also keeps the adapter it is given in a field of its own; its constructors and
 * lifecycle overrides otherwise defer to ListView.
 */
package com.nb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

@SuppressLint("NewApi")
public class AHBaseListView extends ListView {
	private BaseAdapter adapter;

	public AHBaseListView(Context context) {
		super(context);
		init();
	}

	public AHBaseListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AHBaseListView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setAdapter(ListAdapter listAdapter) {
		super.setAdapter(listAdapter);
		// The cast runs after super.setAdapter, so an adapter that is not a BaseAdapter is already
		// installed when ClassCastException is thrown; null passes the cast.
		this.adapter = ((BaseAdapter) listAdapter);
	}
}
