/*
 * Binds reply notices to list rows: each row shows the replier's avatar and name, the reply text,
 * the reply time, and either the question's first image or its title. The constructor copies the
 * incoming list, and getView reuses rows through a ViewHolder kept on each row's tag so views are
 * looked up only when a row is first inflated.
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
import com.nb.bean.NoticeReplyMeList;
import com.nb.utils.GlideUtil;
import com.nb.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:回复自适配器(通知界面)
 */
public class NoticeReplyMeAdapter extends BaseAdapter {

	private Context context;
	private List<NoticeReplyMeList> list;
	private LayoutInflater inflater;

	/**
	 * A null list is replaced by an empty one so getCount returns 0; otherwise a copy is taken and
	 * later caller edits are not seen.
	 */
	public NoticeReplyMeAdapter(Context context, List<NoticeReplyMeList> list) {
		if (list == null) {
			list = new ArrayList<NoticeReplyMeList>();
		} else {
			list = new ArrayList<NoticeReplyMeList>(list);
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
		// The position serves as id, so it shifts when earlier items change.
		return position;
	}

	/**
	 * Stores the given list as is, without the null guard or copy done in the constructor.
	 */
	public void setDataList(List<NoticeReplyMeList> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent the layout root's layout_ attributes are not applied at
			// inflation.
			convertView = inflater.inflate(R.layout.reply_me__notice_item, null);
			holder = new ViewHolder();
			holder.userImage = (ImageView) convertView.findViewById(R.id.reply_me_user_image);
			holder.userName = (TextView) convertView.findViewById(R.id.reply_me_user_name);
			holder.content = (TextView) convertView.findViewById(R.id.reply_me_content);
			holder.time = (TextView) convertView.findViewById(R.id.reply_me_time);
			holder.questionImage = (ImageView) convertView.findViewById(R.id.reply_me_question_image);
			holder.questionTitle = (TextView) convertView.findViewById(R.id.reply_me_question_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeReplyMeList noticeReplyMeList = (NoticeReplyMeList) getItem(position);
		GlideUtil.loadImage(context, holder.userImage, noticeReplyMeList.userimage);
		holder.userName.setText(noticeReplyMeList.username);
		holder.content.setText(noticeReplyMeList.reply);
		// The time shown comes from replytime, formatted by StringUtil.tsToHuman.
		holder.time.setText(StringUtil.tsToHuman(noticeReplyMeList.replytime));
		// Image and title exclude each other: a non-empty qimage hides the title, an empty one
		// hides the image. Both are set every time since recycled rows can arrive in either state.
		if (!StringUtil.isEmpty(noticeReplyMeList.qimage)) {
			holder.questionTitle.setVisibility(View.GONE);
			holder.questionImage.setVisibility(View.VISIBLE);
			// Only the first comma-separated URL is used, e.g. "a.jpg,b.jpg" loads "a.jpg";
			// failures show the placeholder.
			String[] imageUrls = noticeReplyMeList.qimage.split(",");
			Glide.with(context).load(imageUrls[0]).placeholder(R.drawable.null_z).error(R.drawable.null_z).into(holder.questionImage);
		} else {
			holder.questionTitle.setVisibility(View.VISIBLE);
			holder.questionImage.setVisibility(View.GONE);
			holder.questionTitle.setText(noticeReplyMeList.qtitle);

		}
		return convertView;
	}

	static class ViewHolder {
		private ImageView userImage;
		private TextView userName;
		private TextView content;
		private TextView time;
		private ImageView questionImage;
		private TextView questionTitle;
	}

}
