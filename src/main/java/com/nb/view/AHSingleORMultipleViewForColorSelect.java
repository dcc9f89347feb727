/*
 * Builds one selectable row of a color list: a radio button and a title, plus, for each bound
 * item, either a gray-backed two-color swatch (an ImageIconView inside a container) or a plain
 * ImageView. init and setIsLeft place the radio and title on the chosen side; bind picks the mode
 * from the title and attaches the matching swatch view. Checked state is kept in the checked field
 * and mirrored into the radio, so a list in choice mode can drive the row through Checkable.
 */
package com.nb.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AHSingleORMultipleViewForColorSelect extends RelativeLayout
		implements Checkable {

	private RadioButton radioButton;
	private RelativeLayout.LayoutParams containerParams;
	private RelativeLayout.LayoutParams titleParams;
	private boolean checked = false;
	private TextView titleView;
	private ImageIconView iconView;
	private ImageView imageView;
	private RelativeLayout container;
	private RelativeLayout.LayoutParams iconParams;
	private Context context;
	private Boolean isLeft = true;

	public AHSingleORMultipleViewForColorSelect(Context context,
			boolean isLeft) {
		super(context);
		this.isLeft = isLeft;
		init(context);
	}

	private void init(final Context context) {
		this.context = context;
		radioButton = new RadioButton(context);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		iconView = new ImageIconView(context);
		imageView = new ImageView(context);

		container = new RelativeLayout(context);
		// add radio button
		radioButton.setFocusable(false);
		// The radio neither takes focus nor handles clicks, so taps go to the row and the radio
		// only shows what setChecked pushes into it.
		radioButton.setClickable(false);
		RelativeLayout.LayoutParams radioButtonLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iconParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		containerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (isLeft) {
			radioButtonLayoutParams
					.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
			addView(radioButton, radioButtonLayoutParams);
			addView(titleView, titleParams);
		} else {
			// Here the title sits right of id 1024, which setupColorMode gives the container and
			// setupAllMode gives the image view, so that anchor exists only after bind has
			// attached one of them.
			radioButton.setId(1023);
			radioButtonLayoutParams
					.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
			radioButtonLayoutParams
					.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
			addView(radioButton, radioButtonLayoutParams);
			titleParams
					.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
			titleParams.addRule(android.widget.RelativeLayout.RIGHT_OF, 1024);
			addView(titleView, titleParams);
		}
		setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER_VERTICAL);
		setChangeModeForBg(context);
	}

	private void setupColorMode() {
		iconParams
				.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
		iconParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_LEFT);
		container.setId(1024);
		containerParams
				.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
		containerParams
				.addRule(android.widget.RelativeLayout.ALIGN_PARENT_LEFT);
		container.setBackgroundColor(Color.parseColor("#dddddd"));
		// Each view is detached before being added again because bind can run many times on a
		// recycled row, and Android rejects adding a child that already has a parent.
		container.removeView(iconView);
		container.addView(iconView, iconParams);
		removeView(container);
		if (imageView != null)
			removeView(imageView);
		addView(container, containerParams);
	}

	private void setupAllMode() {
		// Only one of the container and the image view is attached at a time, since each mode
		// removes the other, so id 1024 never names two children at once.
		imageView.setId(1024);
		iconParams
				.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
		iconParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_LEFT);
		removeView(imageView);
		if (container != null) {
			removeView(container);
		}
		addView(imageView, iconParams);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChangeModeForBg(Context context) {
	}

	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			radioButton.setChecked(checked);
		}
	}

	public void setIconColor(String hex, String colorHex) {
		iconView.setColors(hex, colorHex, "");
	}

	public void setIsLeft(boolean isLeft) {
		if (isLeft != this.isLeft) {
			this.isLeft = isLeft;
			// Dropping every child also removes any swatch attached by bind; only the radio and
			// title come back, and a later bind restores the swatch. In the right-hand case the
			// title is now anchored left of the radio, id 1023.
			removeAllViews();
			RelativeLayout.LayoutParams radioButtonLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (isLeft) {
				radioButtonLayoutParams
						.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
				addView(radioButton, radioButtonLayoutParams);
				addView(titleView, titleParams);
			} else {
				radioButton.setId(1023);
				radioButtonLayoutParams
						.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
				radioButtonLayoutParams
						.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
				addView(radioButton, radioButtonLayoutParams);
				titleParams
						.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
				titleParams
						.addRule(android.widget.RelativeLayout.ALIGN_PARENT_LEFT);
				titleParams.addRule(android.widget.RelativeLayout.LEFT_OF, 1023);
				addView(titleView, titleParams);
			}
		}
	}

	/**
	 * A title equal to the literal in the check gets the plain image; any other title gets the
	 * swatch, with inputHex becoming its top color through setIconColor and
	 * ImageIconView.setColors.
	 */
	public void bind(String title, String inputHex) {
		if (!"全部颜色".equals(title)) {
			setupColorMode();
			setIconColor(title, inputHex);
		} else {
			setupAllMode();
		}
		titleView.setText(title);
	}

	public void setTextColor(int color) {
		titleView.setTextColor(color);
	}

	public void toggle() {
		setChecked(!checked);
	}
}
