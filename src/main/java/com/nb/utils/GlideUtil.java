/*
 * Static helpers that load an image URL with Glide. Some load into an ImageView as it is,
 * center-cropped, cut into a circle, or into a white-bordered CircleImageView. Others load a
 * Bitmap and set it as a plain view's background, in one case after blurring it. The blur shrinks
 * the bitmap to an eighth, then runs boxBlur twice over its ARGB int array, first along rows and
 * then along columns. CircleTransform cuts the centred square and paints it through a circular
 * shader into a bitmap from Glide's pool.
 */
package com.nb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Image loading through Glide.
 */
public class GlideUtil {

    public static void setImageByUrl(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    /**
     * This loads the same way as setImageByUrl. Overloads are picked by static type, so any
     * argument declared as ImageView comes here and not to the View version.
     */
    public static void loadImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    /** Loads the image as the background of a plain view. */
    public static void loadImage(Context context, final View view, String url) {
        // asBitmap hands over a raw Bitmap. It is wrapped with the view's resources and set as the
        // background, not as image content.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
            }
        });
    }

    /** Fills the view, cropping to its shape (list thumbnails). */
    public static void setBackgroundImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).centerCrop().into(view);
    }

    /**
     * dontAnimate shows the cropped circle at once, with no fade.
     */
    public static void setCircleImageByUrl(Context context, ImageView view, String url) {
        Glide.with(context).load(url).bitmapTransform(new CircleTransform(context)).dontAnimate().into(view);
    }

    /** The CircleImageView draws the circle; this gives it a white 2dp border. */
    public static void setCircleBorderedImageByUrl(Context context, CircleImageView view, String url) {
        view.setBorderColor(Color.WHITE);
        // Converts 2dp to pixels, rounding half up. Example: density 3.0 gives 6.5 and so 6 px;
        // density 1.5 gives 3 px.
        view.setBorderWidth((int) (2 * context.getResources().getDisplayMetrics().density + 0.5f));
        Glide.with(context).load(url).dontAnimate().into(view);
    }

    /** Loads the image, blurs it and sets it as the background of the view. */
    public static void setViewBackgroundByUrlWithBlur(Context context, final View view, String url) {
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                view.setBackground(new BitmapDrawable(view.getResources(), blur(bitmap)));
            }
        });
    }

    /** Box blur of radius 2 over a copy scaled down to an eighth. */
    private static Bitmap blur(Bitmap source) {
        // Example: 1080x720 becomes 135x90. Math.max keeps at least one pixel for images under 8
        // px.
        int w = Math.max(1, source.getWidth() / 8);
        int h = Math.max(1, source.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The horizontal pass reads pixels into tmp, with lines of length w, h lines, step 1 and
        // line stride w. The vertical pass writes back into pixels, with lines of length h, w
        // lines, step w and stride 1.
        boxBlur(pixels, tmp, w, h, 1, w);
        boxBlur(tmp, pixels, h, w, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * One blur pass along lines of length len: step moves along a line, lineStep to the next
     * line.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        int r = 2;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the ends. At i = 0 it averages 3 samples (k = 0 to 2),
                // while mid-line it averages 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps the alpha byte from sign-extending; the other
                    // channels are masked to 8 bits.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each average is truncated by integer division and stays within 0 to 255, so the
                // channels recombine without overlap.
                out[base + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    /** Crops the bitmap to the largest centred circle. */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Example: for 300x200 the size is 200, with x = 50 and y = 0, which cuts the middle
            // 200x200.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap square = Bitmap.createBitmap(toTransform, x, y, size, size);
            // Glide's pool is tried first, and a new bitmap is made only when it has none of this
            // size.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP edges with anti-aliasing give a smooth circle edge.
            paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The radius is half the side, so the circle touches all four sides of the square.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache keys. It has to stay fixed and unique, or cached
            // circle crops are not matched.
            return "com.nb.utils.GlideUtil.CircleTransform";
        }
    }
}
