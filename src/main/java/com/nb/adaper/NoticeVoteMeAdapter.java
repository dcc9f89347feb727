/*
 * Binds vote notices to list rows, each showing the voter's avatar, name and readable time plus
 * either the question's first image or its title. The constructor copies the incoming list, and
 * getView inflates a row only when none is passed in for reuse. It keeps that row's views in a
 * ViewHolder on its tag.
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
import com.nb.bean.NoticeVoteMeList;
import com.nb.utils.GlideUtil;
import com.nb.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:点赞自适配器(通知界面)
 */
public class NoticeVoteMeAdapter extends BaseAdapter {

	private Context context;
	private List<NoticeVoteMeList> list;
	private LayoutInflater inflater;

	/**
	 * A null list becomes empty so getCount is 0; a non-null list is copied, isolating the adapter
	 * from later caller edits.
	 */
	public NoticeVoteMeAdapter(Context context, List<NoticeVoteMeList> list) {
		if (list == null) {
			list = new ArrayList<NoticeVoteMeList>();
		} else {
			list = new ArrayList<NoticeVoteMeList>(list);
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
		// Ids equal positions and so change whenever earlier items are added or removed.
		return position;
	}

	/**
	 * Takes the caller's list itself, with no null guard and no copy, unlike the constructor.
	 */
	public void setDataList(List<NoticeVoteMeList> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vote_me_notice_item, null);
			holder = new ViewHolder();

			holder.userImage = (ImageView) convertView.findViewById(R.id.vote_me_user_image);
			holder.userName = (TextView) convertView.findViewById(R.id.vote_me_user_name);
			holder.time = (TextView) convertView.findViewById(R.id.vote_me_time);
			holder.questionImage = (ImageView) convertView.findViewById(R.id.vote_me_question_image);
			holder.questionTitle = (TextView) convertView.findViewById(R.id.vote_me_question_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeVoteMeList noticeVoteMeList = (NoticeVoteMeList) getItem(position);
		GlideUtil.loadImage(context, holder.userImage, noticeVoteMeList.userimage);
		holder.userName.setText(noticeVoteMeList.username);
		holder.time.setText(StringUtil.tsToHuman(noticeVoteMeList.time));
		// A non-empty qimage hides the title and shows the image; otherwise the reverse. Setting
		// both views every time resets recycled rows.
		if (!StringUtil.isEmpty(noticeVoteMeList.qimage)) {
			holder.questionTitle.setVisibility(View.GONE);
			holder.questionImage.setVisibility(View.VISIBLE);
			// Only the first comma-separated URL is shown, e.g. "a.jpg,b.jpg" loads "a.jpg", with
			// the placeholder used while loading and on error.
			String[] imageUrls = noticeVoteMeList.qimage.split(",");
			Glide.with(context).load(imageUrls[0]).placeholder(R.drawable.null_z).error(R.drawable.null_z).into(holder.questionImage);
		} else {
			holder.questionTitle.setVisibility(View.VISIBLE);
			holder.questionImage.setVisibility(View.GONE);
			holder.questionTitle.setText(noticeVoteMeList.qtitle);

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
