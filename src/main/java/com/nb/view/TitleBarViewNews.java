/*
 * A news title bar that inflates its own layout and hooks the iv_leftgg image to this view's
 * onClick, which takes no action. Through setClickListener, callers can attach a listener to the
 * search view.
 */
package com.nb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavano.R;

public class TitleBarViewNews extends RelativeLayout implements View.OnClickListener{
    
    private ImageView backBtn;
    
    
    public TitleBarViewNews(Context context) {
        super(context);
    }
    
    public TitleBarViewNews(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View _View = inflater.inflate(R.layout.titlebar_news_level, this);
        // The attribute array is obtained and recycled without any value being read from it.
        TypedArray _TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarViewNews);
        
        try {
            backBtn = (ImageView)_View.findViewById(R.id.iv_leftgg);
            backBtn.setOnClickListener(this);
        } finally {
            _TypedArray.recycle();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftgg:
                break;

            default:
                break;
        }
    }
    
    public void setClickListener(OnClickListener _Listener,
    		OnClickListener _RightListener) {
        // Only the second listener is used, on the search view; the first argument has no effect.
        this.findViewById(R.id.news_search).setOnClickListener(_RightListener);
    }
}
