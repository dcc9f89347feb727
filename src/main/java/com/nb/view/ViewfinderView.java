/*
 * Draws each reported candidate point as a small filled circle. The decoder side adds points
 * through addPossibleResultPoint, which trims the list to the newest twenty, and onDraw paints
 * them all. The list is shared between the two threads, so both lock on it.
 */
package com.nb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Scanner overlay that marks the candidate points the decoder reports, keeping the latest ones.
 */
public class ViewfinderView extends View {

    private static final int MAX_RESULT_POINTS = 20;
    private static final int POINT_COLOR = 0xC0FFBD21;
    private static final float POINT_RADIUS = 6.0f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the decoding thread, so the list is guarded and the redraw is posted.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
            if (possibleResultPoints.size() > MAX_RESULT_POINTS) {
                // Removing index 0 drops the oldest point, so at most twenty stay. For example,
                // the 21st add removes the first point added.
                possibleResultPoints.remove(0);
            }
        }
        // Called outside the lock. It asks for a redraw on the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(POINT_COLOR);
        synchronized (possibleResultPoints) {
            // Point coordinates are drawn unchanged, in this view's coordinate space.
            for (ResultPoint point : possibleResultPoints) {
                canvas.drawCircle(point.getX(), point.getY(), POINT_RADIUS, paint);
            }
        }
    }
}
