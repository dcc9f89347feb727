/*
 * Extends SlidingDrawer with a swipe-right-to-close gesture. Horizontal drags are claimed in
 * onInterceptTouchEvent; onTouchEvent then moves mainView and subView side by side with the
 * finger, and on release a Scroller animates them back to 0 or out to the full width.
 * computeScroll applies each animation step and, once an outward slide finishes, resets the layout
 * and closes. downRawX, recorded on the down event, and horizontalDrag link the two touch methods.
 */
package com.nb.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.SlidingDrawer;

public class MySlidingDrawer extends SlidingDrawer {

	private int touchSlop;
	private int downRawX;
	private int downRawY;
	private int pointerId;
	private int screenWidth;
	private int screenHeight;
	final ViewConfiguration viewConfiguration = ViewConfiguration
			.get(getContext());
	private View mainView;
	private View subView;
	private Scroller scroller;
	private boolean pendingClose;
	private boolean horizontalDrag;
	private float startLeft;
	private float startTop;
	DisplayMetrics displayMetrics;

	public MySlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// The window manager is reached by casting the context, so the drawer must be built with
		// an Activity context.
		displayMetrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	@Override
	public void animateOpen() {
		super.animateOpen();
	}

	@Override
	public void computeScroll() {
		if (scroller != null && scroller.computeScrollOffset()/* scrolling */) {
			int currX = scroller.getCurrX();
			int currY = scroller.getCurrY();
			int mainWidth = mainView.getMeasuredWidth();
			mainView.layout(currX, 0, currX + mainView.getMeasuredWidth(),
					getMeasuredHeight());
			subView.layout(currX + mainWidth, 0, currX + mainWidth
					+ subView.getMeasuredWidth(), subView.getMeasuredHeight());
			postInvalidate();
		}
		// After an outward slide ends, both views return to their rest positions before close(),
		// so the next open starts with mainView at x 0.
		if (pendingClose && scroller != null && scroller.isFinished()) {
			pendingClose = false;
			mainView.layout(0, 0, mainView.getMeasuredWidth(),
					getMeasuredHeight());
			subView.layout(mainView.getMeasuredWidth(), 0,
					mainView.getMeasuredWidth() + subView.getMeasuredWidth(),
					subView.getMeasuredHeight());
			close();
		}
		super.computeScroll();
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = false;
		// Ancestors are told not to intercept, so they cannot take the gesture away from the
		// drawer.
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downRawX = (int) event.getRawX();
			downRawY = (int) event.getRawY();
			pointerId = event.getPointerId(0);
			horizontalDrag = false;
			startLeft = subView.getLeft();
			startTop = subView.getTop();
			// A running snap animation stops so the new touch starts from where the views are now.
			if (scroller != null) {
				scroller.abortAnimation();
				scroller.forceFinished(true);
			}
			intercepted = super.onInterceptTouchEvent(event);
			break;
		}
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP: {
			int moveDistanceY = (int) event.getRawY() - downRawY;
			int moveDistanceX = (int) event.getRawX() - downRawX;
			// Horizontal wins once it passes the touch slop and beats the vertical distance: with
			// a slop of 16, dx 30 and dy 12 claim the gesture, while dx 30 and dy 40 do not.
			if (Math.abs(moveDistanceX) > touchSlop
					&& Math.abs(moveDistanceX) > Math.abs(moveDistanceY)) {
				intercepted = true;
				horizontalDrag = true;
			} else {
				// Otherwise SlidingDrawer sees the event only while vertical movement stays within
				// 10 px; beyond that nothing is intercepted.
				if (Math.abs(moveDistanceY) <= 10) {
					intercepted = super.onInterceptTouchEvent(event);
				}
			}
			break;
		}
		default:
			intercepted = super.onInterceptTouchEvent(event);
			break;
		}
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!horizontalDrag && super.onTouchEvent(event)) {
			return true;
		}
		int moveDistanceX = (int) event.getRawX() - downRawX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int mainLeft = mainView.getLeft();
			int mainTop = mainView.getTop();
			int subLeft = subView.getLeft();
			int subTop = subView.getTop();
			// The release threshold is a sixth of the width: at 720 px, a 100 px drag slides back
			// to 0 over 300 ms, while a 200 px drag slides out to the full width and sets
			// pendingClose.
			if (((int) event.getRawX()) - downRawX < getMeasuredWidth() / 6) {
				if (scroller == null) {
					scroller = new Scroller(getContext());
				}
				scroller.startScroll(mainView.getLeft(), 0, 0
						- mainView.getLeft(), 0, 300);
				invalidate();
			} else {
				if (scroller == null) {
					scroller = new Scroller(getContext());
				}
				scroller.startScroll(mainView.getLeft(), 0, getWidth()
						- mainView.getLeft(), 0, 300);
				invalidate();
				pendingClose = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int subViewLeft = subView.getLeft();
			// The views follow the finger only for rightward drags while subView's left is not
			// negative; otherwise both snap to rest.
			if (subView.getLeft() >= 0 && moveDistanceX >= 0) {
				subView.layout(
						mainView.getMeasuredWidth() + moveDistanceX,
						0,
						mainView.getMeasuredWidth()
								+ subView.getMeasuredWidth() + moveDistanceX,
						getMeasuredHeight());
				mainView.layout(moveDistanceX, 0,
						moveDistanceX + mainView.getMeasuredWidth(),
						getMeasuredHeight());
			} else {
				subView.layout(mainView.getMeasuredWidth() + 0, 0,
						mainView.getMeasuredWidth() + 0
								+ subView.getMeasuredWidth(), getMeasuredHeight());
				mainView.layout(0 + 0, 0, 0 + 0
						+ mainView.getMeasuredWidth(), getMeasuredHeight());
			}
			break;
		default:
			break;
		}
		// Always consumed, so the later events of the gesture keep arriving here.
		return true;
	}

}
