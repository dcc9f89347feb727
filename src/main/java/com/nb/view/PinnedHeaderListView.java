/*
 * A ListView that draws one extra section-header view over the top of its rows, and pushes that
 * header up and fades it as the next section arrives. The header is never added as a child:
 * onMeasure sizes it, onLayout places it, and dispatchDraw paints it after the rows. On each
 * layout and scroll, configureHeaderView asks the PinnedHeaderAdapter for the state of the first
 * visible row, lets the adapter fill the header, and sets the header's offset, alpha and
 * visibility.
 */
package com.nb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nb.adaper.PinnedHeaderAdapter;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener{
    
    // 透明度最大值
    private static final int MAX_ALPHA = 255;
    
    // 标题头view
    private View mHeaderView;
    
    private View mListHeaderView;
    
    // 标题显示view
    private View mCurrentHeader;
    
    private float mHeaderOffset;
    
    private boolean mHeaderViewVisible;
    
    private int mHeaderViewWidth, mHeaderViewHeight;
    
    private boolean mShouldPin = true;
    
    private int mCurrentSection = 0;
    
    private PinnedHeaderAdapter mAdapter;

    /**
     * Instantiates a new pinned header list view.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    // 构造函数
    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	init(context, attrs);
    }
    
    // 构造函数
    public PinnedHeaderListView(Context context) {
        // This constructor skips init, so the view does not listen to its own scrolling and the
        // header is recomputed only in onLayout.
        super(context);
    }
    
    // 初始化
    private void init(Context context, AttributeSet attrs) {
        // A later setOnScrollListener call from outside replaces this listener, and the header
        // then stops following the scroll.
        setOnScrollListener(this);
    }
    
    /*
     * 返回标题头的view
     */
    public View getPinnedHeaderView(){
        return mHeaderView;
    }
    
    /*
     * 设置标题头的view
     */
    public void setPinnedHeaderView(View headerView){
        this.mHeaderView = headerView;
    }

    /*
     * 设置listViewAdapter
     * 
     * @see android.widget.ListView#setAdapter(android.widget.ListAdapter)
     */
    public void setAdapter(ListAdapter adapter){
        // Any adapter that is not a PinnedHeaderAdapter, null included, is rejected with a
        // RuntimeException.
        if (!(adapter instanceof PinnedHeaderAdapter)){
            throw new RuntimeException("Adapter not instance of PinnedHeader");
        }
        mCurrentHeader = null;
        super.setAdapter(adapter);
        mAdapter = (PinnedHeaderAdapter)adapter;
    }
    
    // 设置宽度和高度
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(mHeaderView != null){
            // The header is measured with the list's own specs, and its size is kept for every
            // later layout of it.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }
    
    // 添加头布局
    public void addHeaderView(View v, Object data, boolean isSelectable) {
    	super.addHeaderView(v, data, isSelectable);
    	mListHeaderView = v;
    }

    // 添加头布局
    public void addHeaderView(View v) {
    	super.addHeaderView(v);
    	mListHeaderView = v;
    }
    
    // 设置布局
    protected void onLayout(boolean changed, int l, int t, int r, int b){
        super.onLayout(changed, l, t, r, b);
        if(mHeaderView != null){
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
        }
        // 标题头布局
        configureHeaderView(getFirstVisiblePosition());
    }
    
    // 标题头布局
    public void configureHeaderView(int position){
        if (mHeaderView == null) {
            return;
        }
        if(mAdapter == null){
        	return;
        }
        // 标题头位置
        position -= getHeaderViewsCount();
        // State 0 hides the header, state 1 pins it fully opaque at the top, and state 2 slides it
        // up with the first row. Any other value leaves the earlier placement and visibility
        // unchanged.
        int state = mAdapter.getPinnedHeaderState(position);
        switch (state) {
            // 隐藏标题头
            case 0: {
                mHeaderViewVisible = false;
                break;
            }
            // 显示标题头
            case 1: {
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                // A header left shifted by an earlier state-2 push is put back at the top;
                // otherwise its layout is left alone.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            }
            // 标题头被推上去
            case 2: {
                // With no child rows yet, nothing is configured and the visibility flag keeps its
                // old value.
                View firstView = getChildAt(0);
                if(firstView != null){
                    int bottom = firstView.getBottom();
                    firstView.getHeight();
                    int headerHeight = mHeaderView.getHeight();
                    int y;
                    int alpha;
                    // The header rises by the amount the first row's bottom is above the header's
                    // height, and alpha falls in step. With headerHeight 40 and bottom 30, y is
                    // -10 and alpha is 255 * 30 / 40 = 191 under integer division.
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                        alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
                    } else {
                        y = 0;
                        alpha = MAX_ALPHA;
                    }
                    mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                    if (mHeaderView.getTop() != y) {
                        mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                    }
                    mHeaderViewVisible = true;
                }
                break;
            }
        }
    }

    // 绘制子view后绘制标题头
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // The header is drawn last so it covers the rows, at the bounds set by onLayout or
            // configureHeaderView.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
    
    // 设置是否固定标题头
    public void setPinHeaders(boolean shouldPinHeaders){
        mShouldPin = shouldPinHeaders;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
        
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }
}
