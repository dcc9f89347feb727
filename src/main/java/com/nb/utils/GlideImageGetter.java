/*
 * Html.fromHtml calls getDrawable once per img tag and needs a drawable back at once. A
 * placeholder UrlDrawable is returned, and a Glide bitmap target fills it later. The target sets
 * the loaded drawable and the bounds of both drawables, then sets the TextView's own text again so
 * the new image size is measured and drawn.
 */
package com.nb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Html.ImageGetter that loads each img with Glide. The returned drawable is empty until the
 * image arrives; it is then scaled to the text width and the TextView is laid out again.
 */
public class GlideImageGetter implements Html.ImageGetter {

    private final Context mContext;
    private final TextView mTextView;

    public GlideImageGetter(Context context, TextView textView) {
        mContext = context;
        mTextView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A new Drawable has empty bounds, so the image takes no space until it loads.
        final UrlDrawable urlDrawable = new UrlDrawable();
        Glide.with(mContext).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // This is the usable text width. Example: a 1080 px view with 40 px padding on
                // each side gives 1000.
                int maxWidth = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    // The height keeps the aspect ratio, and it is multiplied before dividing to
                    // keep integer precision. Example: 2000x1500 into 1000 gives 1000x750. Before
                    // layout the width is 0 and no scaling is done.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                drawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = drawable;
                // The span sizes the image from the outer drawable's bounds, so these must match
                // the inner ones.
                urlDrawable.setBounds(0, 0, width, height);
                // Setting the same text again makes the TextView lay out with the new bounds.
                mTextView.setText(mTextView.getText());
            }
        });
        return urlDrawable;
    }

    private static class UrlDrawable extends Drawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            // Nothing is drawn until the bitmap has arrived.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Alpha and colour filters are ignored, and the placeholder is reported as
            // translucent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
