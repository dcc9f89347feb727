package com.nb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * ImageSwitcher that shows images from web addresses. Its factory must make ImageViews.
 */
public class NBImageSwitcher extends ImageSwitcher {

    public NBImageSwitcher(Context context) {
        super(context);
    }

    public NBImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the image into the next view and switches to it.
     */
    public void setImageUrl(Context context, String url) {
        ImageView next = (ImageView) getNextView();
        Glide.with(context).load(url).into(next);
        showNext();
    }
}
