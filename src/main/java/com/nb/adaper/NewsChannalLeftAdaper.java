/*
 * Renders each NewsChannal as one text row showing its nclname, recycling rows through a
 * ViewHolder. The list can be swapped through setDataList, after which the caller refreshes the
 * view.
 */
package com.nb.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.NewsChannal;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:频道分类（左栏）。The checked channel is shown on white.
 */
public class NewsChannalLeftAdaper extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<NewsChannal> list;

	/**
	 * Copies the list; null becomes an empty one.
	 */
	public NewsChannalLeftAdaper(Context context, List<NewsChannal> list) {
		if (list == null) {
			list = new ArrayList<NewsChannal>();
		} else {
			// The constructor copies, so later changes to the caller's list stay out of the
			// adapter; setDataList keeps the caller's list instead and sees its changes.
			list = new ArrayList<NewsChannal>(list);
		}
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the list as given; the caller calls notifyDataSetChanged. Null becomes empty.
	 */
	public void setDataList(List<NewsChannal> list) {
		this.list = list == null ? new ArrayList<NewsChannal>() : list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its label cached in the tag only when no recycled view is
		// offered.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_channal_left, parent, false);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.leftname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsChannal channal = list.get(position);
		holder.label.setText(channal.nclname);
		// Both branches set the color, since a recycled row still carries the background of the
		// channel it showed before.
		if (channal.isCheck) {
			holder.label.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else {
			holder.label.setBackgroundColor(context.getResources().getColor(R.color.qhui_btouming));
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView label;
	}
}
