/*
 * Base for a window-hosted drawer panel with a dimming mask, left and right buttons, a title and
 * two nested AHChildDrawer levels; subclasses supply the views and the click actions. hide()
 * starts the hide animation on the drawer, and the nested listeners carry the rest:
 * HideAnimationListener fades the mask and then closes the drawer, and DrawerCloseListener reports
 * the close, clears isHiding, optionally closes both child drawers and removes the panel from the
 * WindowManager. Each nested listener reaches back through a mainDrawer field that has to be
 * assigned before it fires.
 */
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
import android.view.animation.AlphaAnimation;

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
	 * isHiding turns repeated calls into no-ops until a drawer close or open callback clears it;
	 * the fade-in is cancelled first so both animations do not run together.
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
	 * tv_back only hides; every other id first runs the onOtherClick hook and then hides.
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
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.drawer.isOpened())) {
			// While a hide is already running, the key is still consumed but no second hide
			// starts.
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

	static class ChildCloseListener
	  implements AHChildDrawer.onClickCloseListener
	{
	  /**
	   * Must be assigned before onClose runs, as in every nested listener here, or the call throws
	   * NullPointerException.
	   */
	  AHMainDrawer mainDrawer;

	  public void onClose()
	  {
	    mainDrawer.hide();
	  }
	}

	static class ChildFinishListener
	  implements AHChildDrawer.onClickCloseListener
	{
	  AHMainDrawer mainDrawer;

	  public void onClose()
	  {
	    mainDrawer.hide();
	  }
	}

	static class RightButtonListener
	  implements View.OnClickListener
	{
	  AHMainDrawer mainDrawer;

	  public void onClick(View view)
	  {
	    // The subclass action runs before hiding starts.
	    mainDrawer.onRightButtonClick();
	    mainDrawer.hide();
	  }
	}

	static class NoOpClickListener
	  implements View.OnClickListener
	{
	  public void onClick(View view)
	  {
	  }
	}

	static class FadeInListener
	  implements Animation.AnimationListener
	{
	  AHMainDrawer mainDrawer;

	  public void onAnimationEnd(Animation animation)
	  {
	    mainDrawer.onFadeInEnd();
	  }

	  public void onAnimationRepeat(Animation animation)
	  {
	  }

	  public void onAnimationStart(Animation animation)
	  {
	    AlphaAnimation fadeIn;
	    // open() snaps the drawer open without its own animation while the mask fades from
	    // transparent to opaque over 300 ms; fillAfter keeps it opaque once the fade ends.
	    mainDrawer.drawer.open();
	    fadeIn = new AlphaAnimation(0.0F, 1.0F);
	    fadeIn.setFillAfter(true);
	    fadeIn.setDuration(300L);
	    mainDrawer.mask.startAnimation(fadeIn);
	    mainDrawer.mask.setVisibility(View.VISIBLE);
	  }
	}

	static class HideAnimationListener
	  implements Animation.AnimationListener
	{
	  AHMainDrawer mainDrawer;

	  public void onAnimationEnd(Animation animation)
	  {
	    // The drawer is closed and the mask hidden only when the listened animation ends; the 300
	    // ms mask fade started at its start has fillAfter, so the mask stays transparent until
	    // then.
	    mainDrawer.drawer.close();
	    mainDrawer.mask.setVisibility(View.GONE);
	  }

	  public void onAnimationRepeat(Animation animation)
	  {
	  }

	  public void onAnimationStart(Animation animation)
	  {
	    AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
	    fadeOut.setDuration(300L);
	    fadeOut.setFillAfter(true);
	    mainDrawer.mask.startAnimation(fadeOut);
	  }
	}

	static class DrawerCloseListener
	  implements SlidingDrawer.OnDrawerCloseListener
	{
	  AHMainDrawer mainDrawer;

	  public void onDrawerClosed()
	  {
	    // cancelled suppresses only the onClosed callback; the cleanup below still runs.
	    if ((mainDrawer.drawerListener != null) && (!mainDrawer.cancelled))
	      mainDrawer.drawerListener.onClosed();
	    // Cleared here so the next hide() call is not ignored.
	    mainDrawer.isHiding = false;
	    if (mainDrawer.closeSubDrawers)
	    {
	      mainDrawer.closeSubDrawer();
	      mainDrawer.closeThirdDrawer();
	    }
	    // Removal is skipped when the panel has no parent, since WindowManager.removeView fails
	    // for a view it does not hold.
	    if (mainDrawer.getParent() != null)
	      mainDrawer.wm.removeView(mainDrawer);
	    mainDrawer.mask.setVisibility(View.GONE);
	  }
	}

	static class DrawerOpenListener
	  implements SlidingDrawer.OnDrawerOpenListener
	{
	  AHMainDrawer mainDrawer;

	  public void onDrawerOpened()
	  {
	    // Same cancelled rule as on close, and isHiding is cleared on open too, so a later hide()
	    // proceeds.
	    if ((mainDrawer.drawerListener != null) && (!mainDrawer.cancelled))
	      mainDrawer.drawerListener.onOpened();
	    mainDrawer.isHiding = false;
	  }
	}

	static class MainClickListener
	  implements View.OnClickListener
	{
	  AHMainDrawer mainDrawer;

	  public void onClick(View view)
	  {
	    mainDrawer.onMainClick();
	  }
	}

	static class InitViewsTask
	  implements Runnable
	{
	  AHMainDrawer mainDrawer;

	  public void run()
	  {
	    // Subclass views are built main first, then sub; focus is requested afterwards so key
	    // events such as back reach onKeyDown.
	    mainDrawer.initMainView();
	    mainDrawer.initSubView();
	    mainDrawer.setFocusable(true);
	    mainDrawer.setFocusableInTouchMode(true);
	    mainDrawer.requestFocus();
	  }
	}
}
