/*
 * Pages its children horizontally: onLayout puts visible children side by side, and onMeasure
 * measures each with the parent's specs and scrolls to currentPage times the width. A drag scrolls
 * the content within bounds, and on release a fling or the nearest page is chosen; snapToPage
 * starts a Scroller animation that computeScroll applies frame by frame, and it tells the listener
 * the new page.
 */
package com.nb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

//可以左右滑屏的组件
public class ScrollLayout extends ViewGroup {

	private VelocityTracker velocityTracker;// 用于判断甩动手势
	private Scroller scroller;
	private int currentPage;// 当前所在屏
	private OnViewChangeListener listener;
	private float lastX;

	//判断是否可以移动
	private boolean isCanMove(int dx) {
		if (getScrollX() <= 0 && dx < 0) {
			return false;
		}
		if (getScrollX() >= (getChildCount() - 1) * getWidth() && dx > 0) {
			return false;
		}
		return true;
	}

	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int scollPosition = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int measuredWidth = child.getMeasuredWidth();
				child.layout(scollPosition, 0, scollPosition + measuredWidth,
						child.getMeasuredHeight());
				scollPosition = scollPosition + measuredWidth;
			}
		}
		if (currentPage == -1) {
			currentPage = getChildCount() / 2;
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Page 2 at width 480 gives scrollX 960; the listener hears the page on every measure
		// pass.
		scrollTo(currentPage * width, 0);
		if (listener != null) {
			listener.onViewChange(currentPage);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		float moveX = event.getRawX();
		event.setLocation(moveX, event.getY());
		int velocityX = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = moveX;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving 20 px left gives 20, scrolling toward later pages; lastX advances
			// only on allowed steps.
			int delatX = (int) (lastX - moveX);
			if (isCanMove(delatX)) {
				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
				lastX = moveX;
				scrollBy(delatX, 0);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				velocityX = (int) velocityTracker.getXVelocity();
			}
			// Velocity is in px/s; a rightward fling above 600 goes back a page, a leftward one
			// goes forward, and otherwise the nearest page wins.
			if (velocityX > 600 && currentPage > 0) {
				snapToPage(currentPage - 1);
			} else if (velocityX < -600 && currentPage < getChildCount() - 1) {
				snapToPage(currentPage + 1);
			} else {
				snapToDestination();
			}
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		return true;
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		this.listener = listener;
	}

	public void snapToDestination() {
		int scrollX = getScrollX();
		// At width 480, scrollX 700 gives (700 + 240) / 480 = 1, and 730 gives 2.
		int currentScreen = (scrollX + getWidth() / 2) / getWidth();
		snapToPage(currentScreen);
	}

	public void snapToPage(int whichScreen) {
		// The target is clamped to valid pages; the animation takes 2 ms per pixel, so a 480 px
		// move lasts 960 ms. When already at the target, nothing changes.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			currentPage = whichScreen;
			invalidate();
			if (listener != null) {
				listener.onViewChange(currentPage);
			}
		}
	}

	protected ScrollLayout() {
		super(null);
	}

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both public constructors end here, where the Scroller used by computeScroll and touch
		// handling is created.
		scroller = new Scroller(context);
	}

	public interface OnViewChangeListener {

		public void onViewChange(int currentPage);

	}
}
