/*
 * Centres its text in both directions by setting Gravity.CENTER in every constructor. The centring
 * holds whether the view is created from code or from XML.
 */
package com.nb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView whose text is centred in both directions.
 */
public class CenterTextView extends TextView {

    public CenterTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any gravity given in the XML attributes.
        setGravity(Gravity.CENTER);
    }

    public CenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
    }
}
