package com.nb.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nb.activity.AskActivity;
import com.nb.activity.MyDingyueActivity;
import com.nb.activity.MyInfoActivity;
import com.nb.activity.NewsChannalActivity;
import com.nb.activity.NewsContent2Activity;
import com.nb.activity.NewsContentActivity;
import com.nb.activity.TopicContentListActivity;
import com.nb.activity.WxfirstActivity;
import com.nb.bean.MyInfo;
import com.nb.bean.User;
import com.nb.event.ApiData;
import com.nb.utils.L;
import com.nb.utils.WidgetUtil;

import java.util.List;
import java.util.Map;

public class UiCommon {
	public static Intent newIntentNewsChannal(Context context, int nwclid){
		return NewsChannalActivity.newIntent(context, nwclid);
	}
	/**
	 * The text must already be a SpannableString or the cast throws. The movement method is what
	 * lets the spans receive clicks.
	 */
	public static void TextViewHandleLink(TextView tv,Context context){
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannable = (SpannableString)tv.getText();
        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            // Each URLSpan is swapped in place over the same start and end, so the link text stays
            // and clicks go through DefensiveURLSpan.
            spannable.removeSpan(span);
            DefensiveURLSpan defenSpan = new DefensiveURLSpan(span.getURL(),context);
            spannable.setSpan(defenSpan, start, end, 0);
        }
	}
	public static Intent newIntentTopicContent(Context context, long topicid,String productName) {
		return TopicContentListActivity.newIntent(context,topicid,productName);
	}
	public static Intent newIntentNewsContent(Context context, long nid) {
		return NewsContentActivity.newIntent(context, nid);
	}
	public static Intent newIntentNewsContent2(Context context, long nid) {
		return NewsContent2Activity.newIntent(context, nid);
	}
	/**
	 * filter returns src unchanged, so all input passes as typed.
	 */
	public static class MyInputFilter implements InputFilter { 
		private Activity mActivity;
		public static final int REQUEST_SELECT_AT_USER = 4; 
		public MyInputFilter(Activity activity) {  
            mActivity = activity; 
		}  
	    public CharSequence filter(CharSequence src, int start, int end,  
	            Spanned dst, int dstart, int dend) {  
	        return src;  
	    } 
	}
	
	/**
	 * Logs the URL and catches ActivityNotFoundException when no app can open the link, so the
	 * click does nothing instead of crashing.
	 */
	private static class DefensiveURLSpan extends URLSpan { 
		public static final String TAG = "DefensiveURLSpan"; 
		public static final String AT_PREFIX = "/user/"; 
		private Context mContext;
		public DefensiveURLSpan(String url, Context mContext) { 
		    super(url); 
		    this.mContext = mContext;
		} 
		@Override 
		public void onClick(View widget) { 
		    try { 
		        L.d(TAG, "onClick() url=" + getURL()); 
		        super.onClick(widget); 
		    } catch (ActivityNotFoundException e) { 
		        e.printStackTrace(); 
		    } 
		} 
	}
	
	/**
	 * Expects the cursor after a typed trigger character, which is deleted. At position 0 the
	 * delete start would be negative.
	 */
	public static void showAtUserToEditText(User sl, EditText cusEditText,
			Map<String, User> maps, List<String> names) { 
		String s1 = "@"+sl.name;
		// Keyed by "@name", so a repeated name overwrites the map entry while names gets a second
		// copy.
		maps.put(s1, sl);
		names.add(s1);
        SpannableString uLink = new SpannableString("@"+sl.name); 
        // The span covers the leading @ plus the name: for "ann" that is 0 to 4.
        uLink.setSpan(new URLSpan(""), 0, sl.name.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
        int index = cusEditText.getSelectionStart(); 
        Editable edit = cusEditText.getText(); 
        edit.delete(index - 1, index); 
        // append always adds at the end, whatever the cursor position, so the cursor is moved to
        // the end afterwards.
        cusEditText.append(uLink);//URLSpan  
        WidgetUtil.setCursorPositionToEnd(cusEditText);
	}
	public static Intent newIntentWxfirstActivity(Context context, final ApiData.Signwx data) {
		return WxfirstActivity.newIntent(context,data);
	}
	public static Intent newIntentAsk(Context context) {
		return AskActivity.newIntent(context);
	}
	public static Intent newIntentmydy(Context context) {
		return MyDingyueActivity.newIntent(context);
	}
	public static Intent newIntentMyInfo(Context context,MyInfo user) {
		return MyInfoActivity.newIntent(context, user);
	}
}
