package com.nb.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Small view helpers.
 */
public class WidgetUtil {

    public static void setCursorPositionToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /**
     * Sets up the classic pull-to-refresh header: it shows the last update time of this screen
     * and stays visible while refreshing.
     */
    public static void ptrAddUIHeader(Context context, PtrClassicFrameLayout ptrFrame) {
        ptrFrame.setLastUpdateTimeRelateObject(context);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    public static void tvSetText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void setChildText(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    public static void setTextIconLeft(Activity activity, int id, String text, int iconRes) {
        TextView tv = (TextView) activity.findViewById(id);
        tv.setText(text);
        tv.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    public static void scrollToBottom(final ScrollView scrollView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /** Shows count as a text badge, or hides the badge when count is 0 or less. */
    public static void setBadge(BGABadgeImageView view, int count) {
        if (count > 0) {
            view.showTextBadge(String.valueOf(count));
        } else {
            view.hiddenBadge();
        }
    }
}
