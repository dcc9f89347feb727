/*
 * Shared comment helpers. One fills a list row from a NewsComments item. The other opens the text
 * input screen and posts the typed text as a comment on a given news id.
 */
package com.nb.common;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavano.R;
import com.nb.activity.InputActivity;
import com.nb.bean.NewsComments;
import com.nb.utils.GlideUtil;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;

import joanzapata.android.BaseAdapterHelper;

public class NewsCommentCommon {
    public static void rowConvert(final Activity activity, BaseAdapterHelper helper, final NewsComments item,boolean last) {
		helper.setText(R.id.tv_name, item.uname);
		helper.setText(R.id.tv_time_location, StringUtil.tsToHuman(item.created));

        helper.setTextAsHtml(R.id.tv_content, item.content);
        // This runs after setTextAsHtml, so the links parsed from the HTML content become the
        // spans that are rewritten and made clickable.
        UiCommon.TextViewHandleLink((TextView) helper.getView(R.id.tv_content),activity);

        GlideUtil.setCircleImageByUrl(activity, (ImageView) helper.getView().findViewById(R.id.iv_uimg), item.uimage);
	}

    public static void inputComment(Activity activity, final long newsId) {
        InputActivity.newInstance(activity,"新评论", R.mipmap.fabiao, "在此输入评论内容",new InputActivity.OnSubmitListener() {

            @Override
            public void onSubmit(String content) {
                // The submitted text goes out as a comment on the newsId that was captured when
                // the input screen was opened.
                WeplantApi.getInstance().apiNewsComment(content,newsId);
            }
        });
    }
}
