// Replaces the jzyu.github.photogallery library's CPPhotoGalleryActivity (not served): the photo
// gallery of PhotoGalleryActivity with a title and a description shown under the images.
package jzyu.github.photogallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Opens PhotoGalleryActivity's gallery with a title and description passed as extras. When either
 * is non-empty, the two are joined by a newline into a white TextView on a translucent black
 * background, laid over the bottom of the content frame.
 */
public class CPPhotoGalleryActivity extends PhotoGalleryActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_DESC = "desc";

    public static Intent newIntent(Context context, String[] urls, int index, String title, String desc) {
        Intent intent = new Intent(context, CPPhotoGalleryActivity.class);
        intent.putExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESC, desc);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String desc = getIntent().getStringExtra(EXTRA_DESC);
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            text.append(text.length() > 0 ? "\n" : "").append(desc);
        }
        if (text.length() == 0) {
            return;
        }
        // The library R has no id for this text, so the view is made here.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        TextView info = new TextView(this);
        info.setText(text);
        info.setTextColor(0xFFFFFFFF);
        info.setBackgroundColor(0x99000000);
        info.setPadding(padding, padding, padding, padding);
        ((ViewGroup) findViewById(android.R.id.content)).addView(info, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
