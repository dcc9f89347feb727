package com.nb.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import com.nb.bean.NewsCh;
import com.nb.db.NewsChTable;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:频道下的话题（右栏）, each with a follow button. The button sends the topic's current
 * follow state; the FocusNewsChannal reply, handed in through onEventFocusChannal, sets the new one.
 */
public class NewsChannalRightAdaper extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private List<NewsCh> list;

	/**
	 * Copies the list; null becomes an empty one.
	 */
	public NewsChannalRightAdaper(Context context, List<NewsCh> list) {
		if (list == null) {
			list = new ArrayList<NewsCh>();
		} else {
			list = new ArrayList<NewsCh>(list);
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
	public void setData(List<NewsCh> list) {
		this.list = list == null ? new ArrayList<NewsCh>() : list;
	}

	/**
	 * Loads the cached topics of one channel (NewsCh rows whose nclid matches); none gives an
	 * empty list. The caller calls notifyDataSetChanged.
	 */
	public void getDataList(long nclid) {
		setData(NewsChTable.getRowsByID(nclid));
	}

	/**
	 * Applies a follow reply to the topics shown here and to the cached rows.
	 */
	public void onEventFocusChannal(ApiHttpEvent.FocusNewsChannal event, boolean showTip) {
		onEventFocusChannal(event, list, showTip);
	}

	/**
	 * Applies a follow reply to the given list and to the cached rows.
	 */
	public void onEventFocusChannal(ApiHttpEvent.FocusNewsChannal event, List<NewsCh> data) {
		onEventFocusChannal(event, data, true);
	}

	private void onEventFocusChannal(ApiHttpEvent.FocusNewsChannal event, List<NewsCh> data, boolean showTip) {
		if (!event.isSuccess || event.data == null) {
			if (showTip) {
				Tst.showShort(context, "操作失败！");
			}
			return;
		}
		if (!"ok".equals(event.data.message)) {
			if (showTip) {
				Tst.showShort(context, "操作失败！");
			}
			return;
		}
		long ncrid = Long.valueOf(event.data.fid);
		NewsChTable.setIsFocusById(ncrid, event.data.isfocus);
		if (data != null) {
			for (NewsCh ch : data) {
				if (ch.ncrid == ncrid) {
					ch.isFocus = event.data.isfocus;
				}
			}
		}
		if (showTip) {
			Tst.showShort(context, event.data.isfocus ? "添加订阅成功！" : "取消订阅成功！");
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_channal_right, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.right_image);
			holder.name = (TextView) convertView.findViewById(R.id.rightname);
			holder.focus = (TextView) convertView.findViewById(R.id.right_focus);
			holder.focus.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsCh ch = list.get(position);
		holder.name.setText(ch.name);
		Glide.with(context).load(ch.image).into(holder.image);
		holder.focus.setText(ch.isFocus ? "已关注" : "+ 关注");
		holder.focus.setTag(ch);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		NewsCh ch = (NewsCh) v.getTag();
		WeplantApi.getInstance().apiFocusNewsChannal(ch.ncrid, ch.isFocus);
	}

	private static class ViewHolder {
		private ImageView image;
		private TextView name;
		private TextView focus;
	}
}
