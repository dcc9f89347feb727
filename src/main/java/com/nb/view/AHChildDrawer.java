/*
 * A bottom-gravity container holding an inflated SlidingDrawer with a title, a back button and a
 * finish button. Tapping outside the drawer or pressing back animates the drawer closed, and once
 * it is closed the whole container turns GONE. Back notifies an OnCancelListener after starting
 * the close. Finish calls the onCloseClick hook and then an onClickCloseListener, and leaves any
 * closing to those.
 */
package com.nb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.quavano.R;

public class AHChildDrawer extends LinearLayout implements View.OnClickListener {
	private TextView cancelButton;
	private SlidingDrawer drawer;
	private TextView finishButton;
	OnCancelListener cancelListener;
	onClickCloseListener closeListener;
	private Context context;
	private final int finishModeValue = 2;
	private final int closeModeValue = 1;
	private View operationLayout;
	private TextView titleView;
	private LinearLayout contentLayout;

	public AHChildDrawer(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public AHChildDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		// Inflated without a parent and attached by addView at the end of this method, after all
		// lookups and listeners are set.
		View view = View.inflate(this.context, R.layout.ah_child_drawer, null);
		setFocusable(false);
		this.drawer = ((SlidingDrawer) view.findViewById(R.id.ah_drawer));
		this.operationLayout = view
				.findViewById(R.id.drawer_operation_layout_child);
		// Hiding the container here is what removes it from view after any close, whichever button
		// or tap started it.
		this.drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			public void onDrawerClosed() {
				AHChildDrawer.this.setVisibility(View.GONE);
			}
		});
		this.contentLayout = ((LinearLayout) view
				.findViewById(R.id.subdrawer_content));
		this.cancelButton = ((TextView) view.findViewById(R.id.tv_back));
		this.cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View clickedView) {
				// animateClose only starts the animation, so the cancel listener runs while the
				// drawer is still closing.
				AHChildDrawer.this.closeDrawer();
				if (AHChildDrawer.this.cancelListener != null) {
					AHChildDrawer.this.cancelListener.onCancel();
				}
			}
		});
		this.finishButton = ((TextView) view.findViewById(R.id.tv_close));
		this.finishButton.setOnClickListener(new OnClickListener() {
			public void onClick(View clickedView) {
				AHChildDrawer.this.onCloseClick();
				if (AHChildDrawer.this.closeListener != null) {
					AHChildDrawer.this.closeListener.onClose();
				}
			}
		});
		this.titleView = ((TextView) view.findViewById(R.id.tv_title));
		// An empty listener makes the drawer consume its own taps, so they do not reach this
		// container's onClick, which would close it.
		this.drawer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		this.drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {
				// Opening turns back on the focus that initView switched off.
				AHChildDrawer.this.setFocusable(true);
				AHChildDrawer.this.setEnabled(true);
			}
		});
		addView(view);
		setGravity(Gravity.BOTTOM);
		setOnClickListener(this);
	}

	public void closeDrawer() {
		this.drawer.animateClose();
	}

	public SlidingDrawer getDrawer() {
		return this.drawer;
	}

	/**
	 * Every id falls to default, so a tap on the container area around the drawer closes it.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			closeDrawer();
		}
	}

	protected void onCloseClick() {
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void setCancelButtonEnable(boolean enable) {
		if (!enable) {
			this.cancelButton.setVisibility(View.GONE);
		} else {
			this.cancelButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mode 1 and mode 2 each set a fixed finish-button label; any other value leaves the current
	 * text.
	 */
	public void setFinishMode(int mode) {
		switch (mode) {
		case 1:
			this.finishButton.setText("关闭");
			break;
		case 2:
			this.finishButton.setText("完成");
		}
	}

	public void setOnCancelListener(OnCancelListener listener) {
		this.cancelListener = listener;
	}

	public void setOnClickCloseListener(onClickCloseListener listener) {
		this.closeListener = listener;
	}

	public void setTitleText(String text) {
		this.titleView.setText(text);
	}

	public static interface OnCancelListener {
		public abstract void onCancel();
	}

	public static interface onClickCloseListener {
		public abstract void onClose();
	}

}
