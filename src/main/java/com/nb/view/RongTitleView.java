/*
 * Title bar that inflates rong_title_view and exposes its add-friend badge image and scan button;
 * setClickListeners gives each its own listener. Only the constructor taking attributes inflates
 * the layout and finds the buttons, so setClickListeners needs a view built that way.
 */
package com.nb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.quavano.R;

public class RongTitleView extends RelativeLayout {

	/**
	 * Public so callers can reach the badge view directly.
	 */
	public BGABadgeImageView addFriendButton;
	private ImageView scanCodeButton;

	public RongTitleView(Context context) {
		super(context);

	}

	public RongTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(
				R.layout.rong_title_view, this);
		addFriendButton = (BGABadgeImageView) view
				.findViewById(R.id.btn_add_frends);
		scanCodeButton = (ImageView) view.findViewById(R.id.btn_scan_code);

	}

	public void setClickListeners(android.view.View.OnClickListener listener,
			android.view.View.OnClickListener listener2) {
		addFriendButton.setOnClickListener(listener);
		scanCodeButton.setOnClickListener(listener2);
	}

}
