package com.nb.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class CommentGroupView extends LinearLayout {
    View.OnClickListener viewMoreListener;

    public void setViewMoreClickListener(OnClickListener onClickListener) {
        this.viewMoreListener = onClickListener;
    }

    /**
     * The only constructor is protected and takes the context the view is made in. There is no
     * constructor for inflating from XML.
     */
    protected CommentGroupView(Context context) {
        super(context);
    }

    public static class CommentItem {

    }
}
