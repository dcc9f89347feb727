/*
 * Stacks index entries vertically and turns touches into entry selections. onTouchEvent maps each
 * down or move position to the child whose bounds contain it. It reports that child to the handler
 * only when it differs from the last one reported in the same gesture. mCurrentItem holds that
 * state and is reset on up or cancel, so the next touch reports again.
 */
package com.nb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical index bar of SwitchItemViews. Touching or sliding over an entry hands that entry to the
 * ItemHander once per entry reached. Without entries in the layout it shows A to Z and #.
 */
public class SwitchGroup extends LinearLayout {

    public interface ItemHander {
        void onClick(View view);
    }

    private ItemHander mItemHander;
    /**
     * Last entry reported in the current gesture. It is null between gestures.
     */
    private View mCurrentItem;

    public SwitchGroup(Context context) {
        this(context, null);
    }

    public SwitchGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0) {
            for (char c = 'A'; c <= 'Z'; c++) {
                addItem(String.valueOf(c));
            }
            addItem("#");
        }
    }

    private void addItem(String text) {
        SwitchItemView item = new SwitchItemView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // Height 0 with weight 1 splits the bar's height evenly among the 27 default entries.
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setItemHander(ItemHander itemHander) {
        mItemHander = itemHander;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A y outside every entry, such as in padding or past the bar during a drag, gives
                // null and keeps the last selection.
                View item = findItemAt((int) event.getY());
                if (item != null && item != mCurrentItem) {
                    mCurrentItem = item;
                    if (mItemHander != null) {
                        mItemHander.onClick(item);
                    }
                }
                // Returning true for down keeps the gesture's later events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrentItem = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private View findItemAt(int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only SwitchItemView children count. Bounds are half-open, so a y on a shared edge
            // belongs to the lower entry.
            if (child instanceof SwitchItemView && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
