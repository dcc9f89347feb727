// Replaces BaseAdapterHelper of the joanzapata.android adapter-helper fork (base-adapter-helper as this
// app calls it): one list row, its inflated layout (layoutId), its position, cached child views, and
// setters for them, including images loaded from a URL with Glide.
package joanzapata.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Holds one list row for QuickAdapter: the view inflated from layoutId, tagged with this helper so
 * get() can take it back from a recycled convertView, and a SparseArray of child views, each found
 * by id once and then reused. get() inflates a new row when the recycled view carries no helper or
 * was built from another layout, and in every case stores the new position. The chained setters
 * fetch a child through getView(id) and cast it to the type they need. The URL setters hand
 * loading to Glide, and the circle setters crop the picture to its largest centred circle through
 * CircleTransform.
 */
public class BaseAdapterHelper {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private int position;
    /** The layout this row was inflated from. */
    public final int layoutId;

    private BaseAdapterHelper(ViewGroup parent, int layoutId) {
        this.layoutId = layoutId;
        convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /** Reuses the helper of a recycled row of the same layout, else inflates a new row. */
    static BaseAdapterHelper get(View convertView, ViewGroup parent, int layoutId, int position) {
        BaseAdapterHelper helper = null;
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
            helper = (BaseAdapterHelper) convertView.getTag();
        }
        if (helper == null || helper.layoutId != layoutId) {
            helper = new BaseAdapterHelper(parent, layoutId);
        }
        helper.position = position;
        return helper;
    }

    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public int getPosition() {
        return position;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseAdapterHelper setTextAsHtml(int viewId, String html) {
        return setText(viewId, html != null ? Html.fromHtml(html) : null);
    }

    public BaseAdapterHelper setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseAdapterHelper setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public BaseAdapterHelper setImageByUrl(Context context, int viewId, String url) {
        Glide.with(context).load(url).into((ImageView) getView(viewId));
        return this;
    }

    public BaseAdapterHelper setImageByUrl(Fragment fragment, int viewId, String url) {
        Glide.with(fragment).load(url).into((ImageView) getView(viewId));
        return this;
    }

    /** For tall or wide pictures: the whole picture is shown, scaled to fit the view. */
    public BaseAdapterHelper setImageByUrlLong(Fragment fragment, int viewId, String url) {
        Glide.with(fragment).load(url).fitCenter().into((ImageView) getView(viewId));
        return this;
    }

    public BaseAdapterHelper setCircleImageByUrl(Context context, int viewId, String url) {
        return circle(Glide.with(context).load(url), context, viewId);
    }

    public BaseAdapterHelper setCircleImageByUrl(Fragment fragment, int viewId, String url) {
        return circle(Glide.with(fragment).load(url), convertView.getContext(), viewId);
    }

    private BaseAdapterHelper circle(DrawableTypeRequest<String> request, Context context, int viewId) {
        request.bitmapTransform(new CircleTransform(context)).dontAnimate().into((ImageView) getView(viewId));
        return this;
    }

    /** Crops a picture to the largest centred circle. */
    private static final class CircleTransform extends BitmapTransformation {
        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix shift = new android.graphics.Matrix();
            shift.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(shift);
            paint.setShader(shader);
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            return "joanzapata.android.CircleTransform";
        }
    }
}
