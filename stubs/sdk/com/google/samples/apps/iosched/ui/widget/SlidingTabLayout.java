// Replaces the iosched sample's SlidingTabLayout: a horizontally scrolling strip with one tab per
// ViewPager page (custom tab layout, title from the adapter's page title), a coloured indicator under
// the selected tab that follows the pager, and tab clicks that switch the page.
package com.google.samples.apps.iosched.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {
    private final TabStrip strip;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Each tab is inflated from layoutResId; its title goes into the TextView textViewId. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /** Indicator colour per tab position, repeating when there are more tabs than colours. */
    public void setSelectedIndicatorColors(int... colors) {
        strip.colors = colors;
        strip.invalidate();
    }

    /** Tabs share the strip's width equally. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /** Builds one tab per page of the pager's adapter and follows the pager from then on. */
    public void setViewPager(ViewPager viewPager) {
        strip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                strip.onPageScrolled(position, positionOffset);
                scrollToTab(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, strip, false);
            TextView title = (TextView) tab.findViewById(tabViewTextViewId);
            title.setText(adapter.getPageTitle(i));
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            strip.addView(tab);
        }
        strip.onPageScrolled(viewPager.getCurrentItem(), 0f);
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == position);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = strip.getChildAt(position);
        if (tab != null) {
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
        }
    }

    /** The row of tabs; draws the indicator under the selected tab, sliding while the pager scrolls. */
    private static final class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int indicatorHeight;
        int[] colors = {0xFF33B5E5};
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            indicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
        }

        void onPageScrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(position);
            if (tab == null || colors.length == 0) {
                return;
            }
            int left = tab.getLeft();
            int right = tab.getRight();
            View next = getChildAt(position + 1);
            if (next != null && offset > 0f) {
                left = (int) (left + offset * (next.getLeft() - left));
                right = (int) (right + offset * (next.getRight() - right));
            }
            paint.setColor(colors[position % colors.length]);
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
        }
    }
}
