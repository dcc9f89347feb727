/*
 * The same title bar as TitleBarView, but it inflates titlebar1_level while reading the
 * TitleBarView attribute set. The left icon finishes the Activity, and setters change listeners,
 * tags, title and icons by child id.
 */
package com.nb.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavano.R;

public class TitleBarView1 extends RelativeLayout implements View.OnClickListener{
    
    private ImageView backBtn;
    
    public TitleBarView1(Context context) {
        super(context);
    }
    
    public TitleBarView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View _View = inflater.inflate(R.layout.titlebar1_level, this);
        // Attribute indexes are 0 left icon, 1 right icon, 2 right text and 3 title. An absent
        // text gives null, and an absent icon gives id 0.
        TypedArray _TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        
        try {
            String rightText = _TypedArray.getString(2);
            ((TextView)_View.findViewById(R.id.tv_right)).setText(rightText);
            
            String title = _TypedArray.getString(3);
            ((TextView )_View.findViewById(R.id.titlebar_title)).setText(title);
            
            backBtn = (ImageView)_View.findViewById(R.id.iv_left);
            // With id 0 the left image stays empty, and onClick then ignores taps on it.
            backBtn.setImageResource(_TypedArray.getResourceId(0, 0));
            
            backBtn.setOnClickListener(this);
            
            ((ImageView)_View.findViewById(R.id.iv_right)).setImageResource(
                    _TypedArray.getResourceId(1, 0));
        } finally {
            // The array is recycled in finally so it is released even when a lookup or cast fails.
            _TypedArray.recycle();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                final ImageView _ImageView = (ImageView)v;
                // A tap on the left icon finishes the Activity only when the icon shows an image,
                // and getContext() must be an Activity for the cast.
                if(_ImageView.getDrawable() != null) {
                    ((Activity)getContext()).finish();
                }

                break;

            default:
                break;
        }
    }
    
    public void setTitleListener(OnClickListener _SubListener)
    {
        this.findViewById(R.id.titlebar_title).setOnClickListener(_SubListener);
    }
    
    public void setClickListener(OnClickListener _Listener,
    		OnClickListener _RightListener) {
        // A null left listener falls back to this view and keeps the back behaviour. The right
        // icon and right text always share one listener, and passing null removes theirs.
        _Listener = _Listener==null ? this : _Listener;
        this.findViewById(R.id.iv_left).setOnClickListener(_Listener);
        this.findViewById(R.id.iv_right).setOnClickListener(_RightListener);
        this.findViewById(R.id.tv_right).setOnClickListener(_RightListener);
    }
    
    public void setData(String title,int leftIcon,String rightText, int rightIcon) {
    	if(title !=null){
    		((TextView)this.findViewById(R.id.titlebar_title)).setText(title);
    	}
        // Positive ids set an icon, negative ids clear it and 0 keeps the current one.
        // setRightText relies on this by passing 0 for both icons and null for the title.
        if(leftIcon>0) {
            ((ImageView)this.findViewById(R.id.iv_left)).setImageResource(leftIcon);
        } else if(leftIcon<0) {
            ((ImageView)this.findViewById(R.id.iv_left)).setImageDrawable(null);
        }
        if(rightText!=null){
            ((TextView)this.findViewById(R.id.tv_right)).setText(rightText);
        }
        if(rightIcon>0){
            ((ImageView)this.findViewById(R.id.iv_right)).setImageResource(rightIcon);
        } else if(rightIcon <0) {
            ((ImageView)this.findViewById(R.id.iv_right)).setImageDrawable(null);
        }
    }

    public void setRightText(String text){
        this.setData(null, 0, text, 0);
    }
    
    /**
     * Tags are attached to the left icon and to both right views rather than to the bar, and null
     * arguments leave their tags as they were.
     */
    public void setTag(Object tagLeft, Object tagRight) {
        if(tagLeft != null) {
            this.findViewById(R.id.iv_left).setTag(tagLeft);
        }
        if(tagRight != null) {
            this.findViewById(R.id.iv_right).setTag(tagRight);
            this.findViewById(R.id.tv_right).setTag(tagRight);
        }
    }
    public void setTitle(String title){
    	if(title != null)
    		((TextView)this.findViewById(R.id.titlebar_title)).setText(title);
    }
}
