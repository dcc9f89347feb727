/*
 * Feeds answer-adoption notices into a list, one row per notice with the notifier's avatar, name
 * and a readable time, plus either the question's first image or its title. The constructor copies
 * the incoming list, and getCount and getItem read that copy. getView inflates a row only when
 * none is handed back for reuse, and keeps the row's views in a ViewHolder on its tag so later
 * binds skip findViewById.
 */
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
import com.nb.bean.NoticeAdoptMeList;
import com.nb.utils.GlideUtil;
import com.nb.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:答案采纳自适配器(通知界面)
 */
public class NoticeAdoptMeAdapter extends BaseAdapter {

	private Context context;
	private List<NoticeAdoptMeList> list;
	private LayoutInflater inflater;

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null list
	 * is copied, so later changes to the caller's list do not reach the adapter.
	 */
	public NoticeAdoptMeAdapter(Context context, List<NoticeAdoptMeList> list) {
		if (list == null) {
			list = new ArrayList<NoticeAdoptMeList>();
		} else {
			list = new ArrayList<NoticeAdoptMeList>(list);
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
		// The id is the position, so an item's id shifts when items before it are added or
		// removed.
		return position;
	}

	/**
	 * Stores the given list as is, without the null check or copy the constructor applies.
	 */
	public void setDataList(List<NoticeAdoptMeList> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adopt_my_answer_notice_item, null);
			holder = new ViewHolder();
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.adopt_my_answer_user_image);
			holder.userName = (TextView) convertView
					.findViewById(R.id.adopt_my_answer_user_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.adopt_my_answer_time);
			holder.questionImage = (ImageView) convertView
					.findViewById(R.id.adopt_my_answer_question_image);

			holder.questionTitle = (TextView) convertView
					.findViewById(R.id.adopt_my_answer_question_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeAdoptMeList noticeAdoptMeList = (NoticeAdoptMeList) getItem(position);
		GlideUtil.loadImage(context, holder.userImage, noticeAdoptMeList.userimage);
		holder.userName.setText(noticeAdoptMeList.username);
		holder.time.setText(StringUtil.tsToHuman(noticeAdoptMeList.time));
		// Image and title take turns: a non-empty qimage hides the title, otherwise the image is
		// hidden. Both visibilities are set each time because a recycled row may arrive in either
		// state.
		if (!StringUtil.isEmpty(noticeAdoptMeList.qimage)) {
			holder.questionTitle.setVisibility(View.GONE);
			holder.questionImage.setVisibility(View.VISIBLE);
			// qimage holds comma-separated URLs and only the first is shown, e.g. "a.jpg,b.jpg"
			// loads "a.jpg". The placeholder also covers a failed load.
			String[] imageUrls = noticeAdoptMeList.qimage.split(",");
			Glide.with(context)
					.load(imageUrls[0])
					.placeholder(R.drawable.null_z)
					.error(R.drawable.null_z)
					.into(holder.questionImage);
		} else {
			holder.questionTitle.setVisibility(View.VISIBLE);
			holder.questionImage.setVisibility(View.GONE);
			holder.questionTitle.setText(noticeAdoptMeList.qtitle);

		}
		return convertView;
	}

	static class ViewHolder {
		private ImageView userImage;
		private TextView userName;
		private TextView time;
		private ImageView questionImage;
		private TextView questionTitle;
	}

}
