/*
 * Adds nothing to TextView. Its type is what SwitchGroup's hit test checks to tell entries apart
 * from other children.
 */
package com.nb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One entry (a letter) of a SwitchGroup.
 */
public class SwitchItemView extends TextView {

    public SwitchItemView(Context context) {
        super(context);
    }

    public SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
