package com.nb.view;

import android.view.View;
import android.widget.LinearLayout;

public class CommentGroupView extends LinearLayout {
    View.OnClickListener viewMoreListener;

    public void setViewMoreClickListener(OnClickListener onClickListener) {
        this.viewMoreListener = onClickListener;
    }

    /**
     * The only constructor is protected and passes a null context. There is no constructor for
     * inflating from XML.
     */
    protected CommentGroupView() {
        super(null);
    }

    public static class CommentItem {

    }
}
