// Replaces the com.ixlevex floatingactionbutton library (not served): a round button drawn in
// app:color1 with the app:drawable icon in its middle (optional app:shadowRadius/shadowDx/shadowDy/
// shadowColor shadow). listenTo(list) slides it out of sight while the list scrolls down and back
// while it scrolls up. It uses the library's own R (attr ids pinned in res/values/public.xml).
package com.ixlevex.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

public class FloatingActionButton extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mIcon;
    private final float mShadowSpace;
    private boolean mHidden;

    private boolean mScrollInitialized;
    private int mLastFirstVisibleItem;
    private int mLastFirstItemTop;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionButton);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(a.getColor(R.styleable.FloatingActionButton_color1, Color.WHITE));
        mIcon = a.getDrawable(R.styleable.FloatingActionButton_drawable);
        float shadowRadius = a.getFloat(R.styleable.FloatingActionButton_shadowRadius, 0f);
        float shadowDx = a.getFloat(R.styleable.FloatingActionButton_shadowDx, 0f);
        float shadowDy = a.getFloat(R.styleable.FloatingActionButton_shadowDy, 0f);
        int shadowColor = a.getColor(R.styleable.FloatingActionButton_shadowColor, 0x66000000);
        a.recycle();
        if (shadowRadius > 0) {
            mPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        mShadowSpace = shadowRadius > 0 ? shadowRadius + Math.max(Math.abs(shadowDx), Math.abs(shadowDy)) : 0;
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.max(0, Math.min(cx, cy) - mShadowSpace);
        canvas.drawCircle(cx, cy, radius, mPaint);
        if (mIcon != null) {
            int w = mIcon.getIntrinsicWidth() > 0 ? mIcon.getIntrinsicWidth() : (int) radius;
            int h = mIcon.getIntrinsicHeight() > 0 ? mIcon.getIntrinsicHeight() : (int) radius;
            int left = (int) (cx - w / 2f);
            int top = (int) (cy - h / 2f);
            mIcon.setBounds(left, top, left + w, top + h);
            mIcon.draw(canvas);
        }
    }

    /** Slides the button below its parent's bottom edge (hide true) or back to its place. */
    public void hide(boolean hide) {
        if (mHidden == hide) {
            return;
        }
        mHidden = hide;
        int distance = hide ? ((View) getParent()).getHeight() - getTop() : 0;
        animate().translationY(distance).setDuration(200);
    }

    /**
     * Follows the list's scrolling without taking its OnScrollListener (the load-more containers
     * own that): moving down the list hides the button, moving up shows it; moves of 1px or less
     * are ignored. AbsListView reports each scroll step to its OnScrollChangeListener (API 23+);
     * older systems report it through the view tree.
     */
    public void listenTo(final AbsListView listView) {
        if (Build.VERSION.SDK_INT >= 23) {
            listView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    onListScrolled(listView);
                }
            });
        } else {
            listView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    onListScrolled(listView);
                }
            });
        }
    }

    private void onListScrolled(AbsListView listView) {
        int firstVisibleItem = listView.getFirstVisiblePosition();
        View topChild = listView.getChildAt(0);
        int firstItemTop = topChild != null ? topChild.getTop() : 0;
        boolean scrollDown;
        boolean needsUpdate;
        if (firstVisibleItem == mLastFirstVisibleItem) {
            scrollDown = firstItemTop < mLastFirstItemTop;
            needsUpdate = Math.abs(mLastFirstItemTop - firstItemTop) > 1;
        } else {
            scrollDown = firstVisibleItem > mLastFirstVisibleItem;
            needsUpdate = true;
        }
        if (needsUpdate && mScrollInitialized) {
            hide(scrollDown);
        }
        mLastFirstVisibleItem = firstVisibleItem;
        mLastFirstItemTop = firstItemTop;
        mScrollInitialized = true;
    }
}
