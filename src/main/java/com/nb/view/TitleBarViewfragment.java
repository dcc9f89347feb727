/*
 * Title bar that inflates titlebar_level_qa and wires its two right-side icons through
 * setRightClickListeners; a null first listener falls back to this view's own onClick. The
 * one-argument constructor inflates nothing, so the icons are found only on a view built with
 * attributes.
 */
package com.nb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavano.R;

public class TitleBarViewfragment extends RelativeLayout implements
		View.OnClickListener {

	public TitleBarViewfragment(Context context) {
		super(context);
	}

	public TitleBarViewfragment(final Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(
				R.layout.titlebar_level_qa, this);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.TitleBarViewfragment);
		ta.recycle();
	}

	public void setRightClickListeners(OnClickListener listener,
			OnClickListener listener2) {
		if (listener == null) {
			listener = this;
		}
		findViewById(R.id.iv_right1).setOnClickListener(listener);
		findViewById(R.id.iv_right2).setOnClickListener(listener2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right1:

			break;

		case R.id.iv_right2:

			break;
		}
	}

}
