/*
 * Binds invitation notices to list rows: each row shows the inviter's avatar, name and readable
 * time, the question title, and the question's first image or a placeholder. Rows are inflated
 * once and then recycled, with their views cached in a ViewHolder stored as the row's tag.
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
import com.nb.bean.NoticeInviteMeList;
import com.nb.utils.GlideUtil;
import com.nb.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：邀请自适配器(通知界面)
 */
public class NoticeInviteMeAdapter extends BaseAdapter {

	private Context context;
	private List<NoticeInviteMeList> list;
	private LayoutInflater inflater;

	/**
	 * A null list becomes an empty one, so getCount is 0; otherwise the list is copied, and later
	 * edits to the caller's list do not show up here.
	 */
	public NoticeInviteMeAdapter(Context context,
			List<NoticeInviteMeList> list) {
		if (list == null) {
			list = new ArrayList<NoticeInviteMeList>();
		} else {
			list = new ArrayList<NoticeInviteMeList>(list);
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
		// Position doubles as the id, so ids are not stable across inserts or removals.
		return position;
	}

	/**
	 * Keeps the caller's list itself, with neither the null guard nor the copy the constructor
	 * makes.
	 */
	public void setDataList(List<NoticeInviteMeList> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.invite_me_notice_item,
					null);
			holder = new ViewHolder();

			holder.inviterImage = (ImageView) convertView
					.findViewById(R.id.inviter_image);
			holder.inviterName = (TextView) convertView
					.findViewById(R.id.inviter_name);
			holder.inviteTime = (TextView) convertView
					.findViewById(R.id.invite_time);
			holder.inviteQuestionImage = (ImageView) convertView
					.findViewById(R.id.invite_me_question_image);
			holder.inviteQuestionTitle = (TextView) convertView
					.findViewById(R.id.invite_me_question_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeInviteMeList noticeInviteMeList = (NoticeInviteMeList) getItem(position);

		GlideUtil.loadImage(context, holder.inviterImage,
				noticeInviteMeList.userimage);
		holder.inviterName.setText(noticeInviteMeList.username);
		holder.inviteTime.setText(StringUtil.tsToHuman(noticeInviteMeList.time));
		// Here the title is always set and the image view always stays visible; only the image
		// content changes with qimage.
		if (!StringUtil.isEmpty(noticeInviteMeList.qimage)) {
			// Only the first comma-separated URL is loaded, e.g. "a.jpg,b.jpg" gives "a.jpg".
			String[] imageUrls = noticeInviteMeList.qimage.split(",");
			Glide.with(context)
					.load(imageUrls[0])
					.placeholder(R.drawable.null_z)
					.error(R.drawable.null_z)
					.into(holder.inviteQuestionImage);
		} else {
			// A recycled row must not keep the previous item's image.
			Glide.clear(holder.inviteQuestionImage);
			// Glide.clear runs first so a late request for the row's previous item cannot replace
			// this placeholder afterwards.
			holder.inviteQuestionImage.setImageResource(R.drawable.null_z);
		}
		holder.inviteQuestionTitle.setText(noticeInviteMeList.qtitle);
		return convertView;
	}

	static class ViewHolder {
		private ImageView inviterImage;
		private TextView inviterName;
		private TextView inviteTime;
		private ImageView inviteQuestionImage;
		private TextView inviteQuestionTitle;
	}

}
