/*
 * A title bar with a back icon, a title, a favourites icon and a share icon, inflated from
 * titlebar_levelqa. The constructor fills the title and back icon from XML and makes the back icon
 * finish the Activity. setClickListener can replace that and attach favourites and share
 * listeners. isFavorites switches the favourites image between its active and plain icons.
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

public class TitleBarViewQA extends RelativeLayout implements View.OnClickListener{
    
    private ImageView backBtn,mFoavorites,mShare;
    
    public TitleBarViewQA(Context context) {
        super(context);
    }
    
    public TitleBarViewQA(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View _View = inflater.inflate(R.layout.titlebar_levelqa, this);
        // Attribute indexes are 0 back icon and 1 title. An absent back icon gives id 0, which
        // leaves the image empty.
        TypedArray _TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarViewQA);
        
        try {
            
            String title = _TypedArray.getString(1);
            ((TextView )_View.findViewById(R.id.titlebar_title)).setText(title);
            
            backBtn = (ImageView)_View.findViewById(R.id.iv_left);
            backBtn.setImageResource(_TypedArray.getResourceId(0, 0));
            
            backBtn.setOnClickListener(this);
            
            // The favourites image is kept in a field so isFavorites can swap its picture later.
            mFoavorites = (ImageView)_View.findViewById(R.id.isfavorites);
            
            mShare = (ImageView)_View.findViewById(R.id.isShare);
        } finally {
            _TypedArray.recycle();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                final ImageView _ImageView = (ImageView)v;
                // The back tap finishes the Activity only when the icon shows a drawable, and it
                // needs the context to be an Activity.
                if(_ImageView.getDrawable() != null) {
                    ((Activity)getContext()).finish();
                }

                break;

            default:
                break;
        }
    }
    public void setClickListener(OnClickListener _Listener,
    		OnClickListener _RightListener,OnClickListener _ShareListener) {
        // A null first listener keeps this view's back behaviour. The favourites and share
        // listeners are attached as given, so passing null clears them.
        _Listener = _Listener==null ? this : _Listener;
        this.findViewById(R.id.iv_left).setOnClickListener(_Listener);
        this.findViewById(R.id.isfavorites).setOnClickListener(_RightListener);
        this.findViewById(R.id.isShare).setOnClickListener(_ShareListener);
    }
    
    public void setData(String title,int leftIcon,String rightText, int rightIcon) {
    	if(title !=null){
    		((TextView)this.findViewById(R.id.titlebar_title)).setText(title);
    	}
        // A positive leftIcon sets the back image, a negative one clears it and 0 leaves it. Only
        // the title and left icon are read here.
        if(leftIcon>0) {
            ((ImageView)this.findViewById(R.id.iv_left)).setImageResource(leftIcon);
        } else if(leftIcon<0) {
            ((ImageView)this.findViewById(R.id.iv_left)).setImageDrawable(null);
        }
    }

    public void setRightText(String text){
        this.setData(null, 0, text, 0);
    }
    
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
    
    public void isFavorites(boolean is){
    	// true shows the active favourites icon, false the plain one.
    	if(is){
    		mFoavorites.setImageResource(R.mipmap.icon_favor_active);
    	}else{
    		mFoavorites.setImageResource(R.mipmap.icon_favor);
    	}
    }
}
