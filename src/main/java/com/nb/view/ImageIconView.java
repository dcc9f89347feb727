/*
 * Paints a swatch whose top half uses topColor and bottom half bottomColor, parsing both color
 * strings on every draw; setColors stores them and invalidates to redraw. Both must hold strings
 * Color.parseColor accepts before the view first draws.
 */
package com.nb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public class ImageIconView extends ImageView {

	private Context context;
	private String topColor;
	private String bottomColor;

	public ImageIconView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		Paint mPaint = new Paint();
		mPaint.setColor(Color.parseColor(topColor));
		// Integer halving: for a height of 31 the top band covers 0 to 15 and the bottom band 15
		// to 31.
		canvas.drawRect(0, 0, getWidth(), (getHeight() / 2), mPaint);
		mPaint.setColor(Color.parseColor(bottomColor));
		canvas.drawRect(0, (getHeight() / 2), getWidth(), getHeight(), mPaint);
		canvas.save();

	}

	public void setColors(String sex, String topColor2, String bottomColor2) {
		this.topColor = topColor2;
		this.bottomColor = bottomColor2;
		invalidate();
	}
}
