/*
 * Lists replies to an answer, each row showing the replier's avatar, name, readable reply time and
 * reply text. The constructor copies the incoming list, and getView recycles rows through a
 * ViewHolder stored as each row's tag.
 */
package com.nb.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.Replay;
import com.nb.utils.GlideUtil;
import com.nb.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:答案回复自适配器(回复)
 */
public class QAReplayAdapter extends BaseAdapter {

	private Context context;
	private List<Replay> list;
	private LayoutInflater inflater;

	/**
	 * Null becomes an empty list, so getCount returns 0; otherwise the list is copied so caller
	 * edits do not reach the adapter.
	 */
	public QAReplayAdapter(Context context, List<Replay> list) {
		if (list == null) {
			list = new ArrayList<Replay>();
		} else {
			list = new ArrayList<Replay>(list);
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
		// Position is used as id, so it is not stable across list changes.
		return position;
	}

	/**
	 * Stores the caller's list directly, without the constructor's null guard or copy.
	 */
	public void setDataList(List<Replay> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up only when a row is first inflated; a reused row gets its cached
		// ViewHolder back from the tag.
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.answer_replay_list_item,
					null);
			holder = new ViewHolder();
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.answer_replay_list_user_image);
			holder.userName = (TextView) convertView
					.findViewById(R.id.answer_replay_list_user_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.answer_replay_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.answer_replay_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Replay replay = (Replay) getItem(position);
		GlideUtil.loadImage(context, holder.userImage, replay.userimage);
		holder.userName.setText(replay.username);
		// The time comes from replaytime, turned into readable text by StringUtil.tsToHuman.
		holder.time.setText(StringUtil.tsToHuman(replay.replaytime));
		holder.content.setText(replay.replay);
		return convertView;
	}

	static class ViewHolder {
		private ImageView userImage;
		private TextView userName;
		private TextView time;
		private TextView content;
	}

}
