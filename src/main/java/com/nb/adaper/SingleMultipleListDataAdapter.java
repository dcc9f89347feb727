/*
 * Backs the single/multiple choice list used when asking a question. getView picks a row by view
 * type: a color option view for type 1, an inflated title header for type 2, a divider line for
 * type 3, and a plain option view otherwise. Option rows copy each BHChoose item's checked flag
 * into the attached ListView. setList and setListView must be called before the list is shown,
 * since getCount reads items and getView calls setItemChecked on that ListView.
 */
package com.nb.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.BHChoose;
import com.nb.view.AHSingleORMultipleView;
import com.nb.view.AHSingleORMultipleViewForColorSelect;

import java.util.List;

/**
 * 类描述：提问单选多選自定義適配器
 */
public class SingleMultipleListDataAdapter extends BaseAdapter {
	private ListView listView;
	private LayoutInflater inflater;
	List<BHChoose> items;
	private Context context;
	/**
	 * Passed to each option view when it is created and set again on reuse, so a change made
	 * through setmIsLeft also reaches recycled rows.
	 */
	private boolean isLeft;

	@Override
	public int getViewTypeCount() {
		// Four row kinds match the four branches in getView, so view types must fall within 0 to 3
		// for recycling.
		return 4;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public class ViewHolder {
		public RelativeLayout layout;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Title and divider rows (types 2 and 3) cannot be clicked or checked; option rows can.
		int type = getItemViewType(position);
		if (type == 2 || type == 3) {
			return false;
		}
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		RelativeLayout result = null;
		// Context and inflater are taken from the parent on the first call, since no constructor
		// sets them; later calls reuse them.
		if (context == null) {
			context = paramViewGroup.getContext();
			inflater = LayoutInflater.from(context);
		}
		int type = getItemViewType(position);
		if (1 == type) {
			AHSingleORMultipleViewForColorSelect singleView;
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				singleView = new AHSingleORMultipleViewForColorSelect(context, isLeft);
				result = singleView;
				holder.layout = result;
			} else {
				// A reused view is cast to the option class of this branch, which relies on the
				// recycler only handing back views of the same type.
				singleView = (AHSingleORMultipleViewForColorSelect) convertView;
				result = singleView;
				singleView.setIsLeft(isLeft);
			}
			singleView.bind(items.get(position).getName(), null);
			singleView.setChangeModeForBg(context);
			// The checked state lives in the ListView rather than the row view, so it is set again
			// from the item on every bind.
			getListView().setItemChecked(position, items.get(position).isChecked());
		} else if (2 == type) {
			// Title and divider rows are inflated fresh on each call, and convertView is not used
			// for them.
			result = (RelativeLayout) inflater.inflate(R.layout.colorselect_title, null);
			TextView colorTitle = (TextView) result.findViewById(R.id.color_title);
			colorTitle.setText(items.get(position).getName());
		} else if (3 == type) {
			result = (RelativeLayout) inflater.inflate(R.layout.colorselect_line, null);
		} else {
			AHSingleORMultipleView singleView;
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				singleView = new AHSingleORMultipleView(context, isLeft);
				result = singleView;
				holder.layout = result;
			} else {
				singleView = (AHSingleORMultipleView) convertView;
				result = singleView;
				singleView.setIsLeft(isLeft);
			}
			singleView.setText(items.get(position).getName());
			singleView.setChangeModeForBg(context);
			getListView().setItemChecked(position, items.get(position).isChecked());
		}
		return result;
	}

	public void setList(List<BHChoose> items) {
		this.items = items;
	}

	public void setmIsLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}

}
