package com.nb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavano.R;

/**
 * Picked image with a small delete mark laid over its corner (layout button_image_uploaded).
 */
public class OverlayImageView extends FrameLayout {

    private ImageView mImage;
    private ImageView mOverlay;

    public OverlayImageView(Context context) {
        super(context);
    }

    public OverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImage = (ImageView) findViewById(R.id.overlay_image);
        mOverlay = (ImageView) findViewById(R.id.overlay_delete);
    }

    /**
     * Shows the image at a local file path or a web address.
     */
    public void setImageURL(Context context, String path) {
        Glide.with(context).load(path).into(mImage);
    }

    /**
     * Listener for taps on the delete mark.
     */
    public void setOverlayClickListener(View.OnClickListener listener) {
        mOverlay.setOnClickListener(listener);
    }
}
