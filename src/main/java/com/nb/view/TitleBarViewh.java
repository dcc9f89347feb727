package com.nb.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavano.R;

/**
 * Title bar of the article screens, inflated from titlebarh_level: a back icon on the left and an
 * action icon on the right.
 */
public class TitleBarViewh extends RelativeLayout implements View.OnClickListener {

    public TitleBarViewh(Context context) {
        this(context, null);
    }

    public TitleBarViewh(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.titlebarh_level, this);
        findViewById(R.id.iv_left).setOnClickListener(this);
    }

    /**
     * The back icon finishes the hosting activity.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * A null left listener keeps the back behaviour.
     */
    public void setClickListener(OnClickListener _Listener, OnClickListener _RightListener) {
        _Listener = _Listener == null ? this : _Listener;
        findViewById(R.id.iv_left).setOnClickListener(_Listener);
        findViewById(R.id.iv_right).setOnClickListener(_RightListener);
    }
}
