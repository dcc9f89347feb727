/*
 * Html tag handler that makes each inline image in parsed HTML clickable. Every non-empty image
 * source it meets is added to one shared list. A click opens the photo gallery over that whole
 * list, starting at the clicked image.
 */
package com.nb.common;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import jzyu.github.photogallery.PhotoGalleryActivity;
import com.nb.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class ImageTagHandler implements Html.TagHandler {
    public static final String TAG = "ImageClick";
    private List<String> mImgUrls = new ArrayList<>();
    private Context mContext;

    public ImageTagHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        if (tag.toLowerCase().equals("img")) {

            // get the last position of the text, where the imgspan sits
            int len = output.length();
            int imgSpanIndex = len - 1;

            // get imgspan
            ImageSpan[] images = output.getSpans(len - 1, len,
                    ImageSpan.class);
            // The source is captured once per tag, so each click listener keeps its own image
            // while all of them share mImgUrls.
            String imgURL = images[0].getSource();

            if (imgURL.length() > 0) {
                // An empty source is not recorded, so the gallery list holds only non-empty URLs.
                mImgUrls.add(imgURL);
            }

            // add listener of click for imgspan
            output.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    L.d(TAG, "onClick url=" + imgURL);

                    // The list is read at click time, so the gallery gets every URL collected by
                    // then. indexOf picks the first match, so a repeated URL opens at its first
                    // position.
                    mContext.startActivity(
                            PhotoGalleryActivity.newIntent(mContext,
                                    mImgUrls.toArray(
                                            new String[mImgUrls.size()]),
                                    mImgUrls.indexOf(imgURL)
                            )
                    );
                }
            }, imgSpanIndex, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }
}
