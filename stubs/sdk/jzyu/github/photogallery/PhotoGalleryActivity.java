// Replaces the jzyu.github.photogallery library's PhotoGalleryActivity (not served): a swipeable
// full-screen gallery of image URLs (ViewPager of the served PhotoView, loaded with Glide), with a
// "n/total" cursor and a button that reloads the shown image at its original size. It uses the
// library's own R (src/main/java/jzyu/github/photogallery/R.java; ids pinned in res/values/public.xml).
package jzyu.github.photogallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows the image URLs passed as extras in a ViewPager, one PhotoView page each, loaded by Glide.
 * Each page has a progress bar that HideWhenDone hides once the load succeeds or fails. Each page
 * is also tagged with its position, so loadOriginal can find the current page again and reload its
 * image at full size. The "n/total" cursor is set on start and on every page change. A missing URL
 * array is treated as empty, which shows "0/0". A start index outside 1 to length−1 leaves the
 * first page shown.
 */
public class PhotoGalleryActivity extends Activity {

    protected static final String EXTRA_URLS = "urls";
    protected static final String EXTRA_INDEX = "index";

    private String[] mUrls;
    private ViewPager mViewPager;
    private TextView mCursor;
    private ProgressBar mOriginalLoading;

    public static Intent newIntent(Context context, String[] urls, int index) {
        Intent intent = new Intent(context, PhotoGalleryActivity.class);
        intent.putExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_INDEX, index);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photogallery);
        mUrls = getIntent().getStringArrayExtra(EXTRA_URLS);
        if (mUrls == null) {
            mUrls = new String[0];
        }
        mCursor = (TextView) findViewById(R.id.tv_cursor);
        mOriginalLoading = (ProgressBar) findViewById(R.id.pb_loading_original);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new GalleryAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCursor(position);
            }
        });
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        if (index > 0 && index < mUrls.length) {
            mViewPager.setCurrentItem(index, false);
        }
        showCursor(mViewPager.getCurrentItem());

        findViewById(R.id.button_original).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOriginal(mViewPager.getCurrentItem());
            }
        });
    }

    private void showCursor(int position) {
        mCursor.setText(mUrls.length == 0 ? "0/0" : (position + 1) + "/" + mUrls.length);
    }

    /** Reloads the page's image without scaling it down to the view. */
    private void loadOriginal(int position) {
        View page = mViewPager.findViewWithTag(position);
        if (page == null) {
            return;
        }
        mOriginalLoading.setVisibility(View.VISIBLE);
        Glide.with(this).load(mUrls[position])
                .dontAnimate()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .error(R.drawable.pic_listitem_null)
                .listener(new HideWhenDone(mOriginalLoading))
                .into((PhotoView) page.findViewById(R.id.photo_view));
    }

    private class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = getLayoutInflater().inflate(R.layout.page, container, false);
            page.setTag(position);
            PhotoView photoView = (PhotoView) page.findViewById(R.id.photo_view);
            ProgressBar loading = (ProgressBar) page.findViewById(R.id.pb_loading);
            // PhotoView keeps its own matrix, so the image is set without a cross-fade.
            Glide.with(PhotoGalleryActivity.this).load(mUrls[position])
                    .dontAnimate()
                    .error(R.drawable.pic_listitem_null)
                    .listener(new HideWhenDone(loading))
                    .into(photoView);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View page = (View) object;
            Glide.clear((View) page.findViewById(R.id.photo_view));
            container.removeView(page);
        }
    }

    /** Hides a progress bar once the image has loaded or failed. */
    private static class HideWhenDone implements RequestListener<String, GlideDrawable> {
        private final ProgressBar mLoading;

        HideWhenDone(ProgressBar loading) {
            mLoading = loading;
        }

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            mLoading.setVisibility(View.GONE);
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                       boolean isFromMemoryCache, boolean isFirstResource) {
            mLoading.setVisibility(View.GONE);
            return false;
        }
    }
}
