/*
 * Shows answer notices for questions the user follows. Each row shows the answerer's name, the
 * time, the question image and title, and the answer text. It also shows a voted or not-voted icon
 * with the vote count, an adopted badge and a reply count. No avatar is loaded in this adapter.
 * Views are found once per inflated row and cached in a ViewHolder on the row's tag, and every
 * field is set again on each bind so a recycled row keeps nothing from its previous item.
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
import com.nb.bean.NoticeMyFocusList;
import com.nb.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:我关注的话题自适配器(通知界面)
 */
public class NoticeMyFocusAdapter extends BaseAdapter {

	private Context context;
	private List<NoticeMyFocusList> list;
	private LayoutInflater inflater;

	/**
	 * A null list gives an empty adapter with count 0; a non-null one is copied so outside changes
	 * do not reach it.
	 */
	public NoticeMyFocusAdapter(Context context, List<NoticeMyFocusList> list) {
		if (list == null) {
			list = new ArrayList<NoticeMyFocusList>();
		} else {
			list = new ArrayList<NoticeMyFocusList>(list);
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
		// The id is just the position and moves when earlier items change.
		return position;
	}

	/**
	 * Stores the caller's list directly, skipping the constructor's null guard and copy.
	 */
	public void setDataList(List<NoticeMyFocusList> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is a recycled row whose tag already holds the ViewHolder set
		// below, so the lookups run once per row.
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.my_focus_question_notice_item, null);
			holder = new ViewHolder();

			holder.userName = (TextView) convertView
					.findViewById(R.id.my_focus_question_user_name);
			holder.answerTime = (TextView) convertView
					.findViewById(R.id.my_focus_question_answer_time);
			holder.questionImage = (ImageView) convertView
					.findViewById(R.id.my_focus_question_image);
			holder.questionTitle = (TextView) convertView
					.findViewById(R.id.my_focus_question_title);
			holder.answer = (TextView) convertView
					.findViewById(R.id.my_focus_question_answer);
			holder.voteImage = (ImageView) convertView
					.findViewById(R.id.my_focus_question_vote_image);
			holder.voteCount = (TextView) convertView
					.findViewById(R.id.my_focus_question_vote_count);
			holder.adoptImage = (ImageView) convertView
					.findViewById(R.id.my_focus_question_answer_isadopt);
			holder.replayCount = (TextView) convertView
					.findViewById(R.id.my_focus_question_replay_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeMyFocusList noticeMyFocusList = (NoticeMyFocusList) getItem(position);
		holder.userName.setText(noticeMyFocusList.username);
		holder.answerTime.setText(StringUtil.tsToHuman(noticeMyFocusList.time));
		if (!StringUtil.isEmpty(noticeMyFocusList.qimage)) {
			// Only the first comma-separated URL is loaded, e.g. "a.jpg,b.jpg" loads "a.jpg";
			// loading errors fall back to the placeholder.
			String[] imageUrls = noticeMyFocusList.qimage.split(",");
			Glide.with(context)
					.load(imageUrls[0])
					.placeholder(R.drawable.null_z)
					.error(R.drawable.null_z)
					.into(holder.questionImage);
		} else {
			// A recycled row must not keep the previous item's image.
			Glide.clear(holder.questionImage);
			// Clearing before setting the placeholder cancels a pending load that would otherwise
			// overwrite it.
			holder.questionImage.setImageResource(R.drawable.null_z);
		}
		holder.questionTitle.setText(noticeMyFocusList.qtitle);
		holder.answer.setText(noticeMyFocusList.answer);
		// Both branches set an icon so a recycled row never keeps the previous item's vote state.
		if (noticeMyFocusList.isvote) {
			holder.voteImage.setImageResource(R.drawable.icon_voted);
		} else {
			holder.voteImage.setImageResource(R.drawable.icon_vote);
		}
		holder.voteCount.setText(String.valueOf(noticeMyFocusList.votecount));
		// GONE removes the badge from the layout, so unadopted answers leave no empty gap.
		if (noticeMyFocusList.isadopt) {
			holder.adoptImage.setVisibility(View.VISIBLE);
		} else {
			holder.adoptImage.setVisibility(View.GONE);
		}
		// The count gets a fixed suffix appended, e.g. replycount 3 shows "3 条回复".
		holder.replayCount.setText(noticeMyFocusList.replycount + " 条回复");
		return convertView;
	}

	static class ViewHolder {
		private TextView userName;
		private TextView answerTime;
		private ImageView questionImage;
		private TextView questionTitle;
		private TextView answer;
		private ImageView voteImage;
		private TextView voteCount;
		private ImageView adoptImage;
		private TextView replayCount;
	}

}
