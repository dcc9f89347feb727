/*
 * Inflates widget_invite_expert into itself; both shorter constructors chain to the three-argument
 * one, so every creation path inflates that layout.
 */
package com.nb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.quavano.R;

public class InviteExpertView extends LinearLayout {

	public InviteExpertView(Context context) {
		this(context, null);
	}

	public InviteExpertView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The three-argument LinearLayout constructor needs API level 11, which the NewApi lint check
	 * flags.
	 */
	@SuppressLint("NewApi")
	public InviteExpertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(
				R.layout.widget_invite_expert, this);
	}
}
