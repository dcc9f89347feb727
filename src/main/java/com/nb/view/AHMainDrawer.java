package com.nb.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.quavano.R;

public abstract class AHMainDrawer extends
		LinearLayout
		implements View.OnClickListener, AHChildDrawer.OnCancelListener {
	private Animation fadeAnim;
	private Animation hideAnim;
	protected Context context;
	boolean isHiding;
	protected boolean cancelled;
	protected boolean closeSubDrawers;
	IMainDrawerListener drawerListener;
	View mask;
	MySlidingDrawer drawer;
	WindowManager wm;
	protected TextView btnLeft;
	protected TextView btnRight;
	private AHChildDrawer subDrawer;
	private AHChildDrawer thirdDrawer;
	private TextView titleView;

	protected AHMainDrawer() {
		super(null);
	}

	/**
	 * isHiding blocks a second hide while one runs. Only the drawer's open or close callbacks
	 * clear it. With no drawer, the flag is still set and no animation starts.
	 */
	public void hide() {
		if (!this.isHiding) {
			this.isHiding = true;
			this.fadeAnim.cancel();
			if (this.drawer != null)
				this.drawer.startAnimation(this.hideAnim);
		}
	}

	public void closeSubDrawer() {
		this.subDrawer.closeDrawer();
	}

	public void closeThirdDrawer() {
		this.thirdDrawer.closeDrawer();
	}

	public SlidingDrawer getDrawer() {
		return this.drawer;
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void onCancel() {
	}

	/**
	 * The back button only hides. Every other id runs onOtherClick first.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			onOtherClick();
			hide();
			break;
		case R.id.tv_back:
			hide();
		}
	}

	protected void onOtherClick() {
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	protected void onFadeInEnd() {
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key closes the open drawer and is consumed
		if ((keyCode == 4) && (this.drawer.isOpened())) {
			if (!this.isHiding)
				hide();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public abstract View getMainView();

	public abstract String getTitleName();

	public abstract View getSubView();

	protected String getSubTitleName() {
		return null;
	}

	protected String getThirdTitleName() {
		return null;
	}

	protected View getThirdView() {
		return null;
	}

	public abstract void initMainView();

	public abstract void onMainClick();

	public abstract void onRightButtonClick();

	public abstract void initSubView();

	public void setBtnLeftText(String text) {
		this.btnLeft.setText(text);
	}

	public void setBtnRightText(String text) {
		this.btnRight.setText(text);
	}

	public void setCancelBtnVisable(int visibility) {
		this.btnLeft.setVisibility(visibility);
	}

	/**
	 * Same mode values as AHChildDrawer.setFinishMode: 1 for close text, 2 for finish text, others
	 * ignored.
	 */
	public void setFinishMode(int mode) {
		switch (mode) {
		case 1:
			this.btnRight.setText("关闭");
			break;
		case 2:
			this.btnRight.setText("完成");
		}
	}

	public void setOnDrawerListener(IMainDrawerListener listener) {
		this.drawerListener = listener;
	}

	public void setSubDrawerFinishMode(int mode) {
		this.subDrawer.setFinishMode(mode);
	}

	public void setThirdDrawerFinishMode(int mode) {
		this.thirdDrawer.setFinishMode(mode);
	}

	public void setTitleText(String text) {
		this.titleView.setText(text);
	}

	public static abstract interface IMainDrawerListener {
		public abstract void onClosed();

		public abstract void onOpened();
	}

}
