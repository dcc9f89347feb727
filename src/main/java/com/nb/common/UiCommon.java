/*
 * Static UI helpers used across screens. Most methods wrap another activity's intent factory, so
 * navigation intents are built in one place and nothing is started here. The rest do three jobs:
 * rewrite a TextView's links so a tap with no app to handle it is caught, pass edit input through
 * as typed, and insert an @user mention into an EditText. The mention helper shares state with its
 * caller only through the map and list it is given.
 */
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
	/**
	 * Returns the intent built by NewsChannalActivity for channel nwclid; the caller decides when
	 * to start it.
	 */
	public static Intent newIntentNewsChannal(Context context, int nwclid){
		return NewsChannalActivity.newIntent(context, nwclid);
	}
	/**
	 * The TextView's text must already be a SpannableString, because it is cast without a check.
	 * Every URLSpan in it is swapped for a DefensiveURLSpan over the same start and end.
	 */
	public static void TextViewHandleLink(TextView tv,Context context){
        // LinkMovementMethod is what makes the spans react to taps; without it the links would
        // show but do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannable = (SpannableString)tv.getText();
        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            // The old span is removed before the new one is set, so the range keeps a single URL
            // span and a tap goes to the defensive handler.
            spannable.removeSpan(span);
            DefensiveURLSpan defenSpan = new DefensiveURLSpan(span.getURL(),context);
            spannable.setSpan(defenSpan, start, end, 0);
        }
	}
	/**
	 * productName is passed along with topicid to TopicContentListActivity's own factory.
	 */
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
	 * Input filter whose filter returns the source text unchanged, so every edit is accepted
	 * exactly as typed. It holds the activity it was built with.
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
	 * URLSpan whose click is wrapped so that a URL no installed app can open only logs the error,
	 * rather than letting the exception escape the tap.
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
		        // The standard URLSpan click starts a view intent for the URL; that is where
		        // ActivityNotFoundException can come from.
		        super.onClick(widget); 
		    } catch (ActivityNotFoundException e) { 
		        e.printStackTrace(); 
		    } 
		} 
	}
	
	public static void showAtUserToEditText(User sl, EditText cusEditText,
			Map<String, User> maps, List<String> names) { 
		String s1 = "@"+sl.name;
		maps.put(s1, sl);
		names.add(s1);
        SpannableString uLink = new SpannableString("@"+sl.name); 
        // The span ends at name length plus one so that it also covers the leading @; its URL is
        // empty, so it carries no link target.
        uLink.setSpan(new URLSpan(""), 0, sl.name.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
        int index = cusEditText.getSelectionStart(); 
        Editable edit = cusEditText.getText(); 
        // Removes the one character just before the cursor before the mention is added.
        edit.delete(index - 1, index); 
        // The mention goes at the end of the text, not at the cursor, and the cursor is then moved
        // to the end.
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
	/** Company page; the id is the company's user uid. */
	public static Intent newIntentCompanyIndex(Context context, long companyUid) {
		return com.nb.activity.CompanyIndexActivity.createIntent(context, companyUid);
	}
	/** All products of one product group (category). */
	public static Intent newIntentProductMore(Context context, long groupId) {
		return com.nb.activity.ProductMoreActivity.createIntent(context, groupId);
	}
	public static Intent newIntentQAContent(Context context, long qid) {
		return com.nb.activity.QAContentActivity.createIntent(context, qid);
	}
	/** Comments of one answer; userId is the answer's author, the first reply target. */
	public static Intent newIntentAnswerReplay(Context context, long answerId, long userId, long qid) {
		return com.nb.activity.AnswerReplayActivity.createIntent(context, answerId, userId, qid);
	}
	/** Ask about a product; the question tag is the product's. */
	public static Intent newIntentAskProduct(Context context, long productId) {
		return com.nb.activity.AskActivitypz.createIntent(context, productId);
	}
	/** Ask in a company forum; the question tag is the company's. */
	public static Intent newIntentAskForum(Context context, long companyId) {
		return com.nb.activity.AskActivityqy.createIntent(context, companyId);
	}
	/** Q&A notice centre (5 kinds). */
	public static Intent newIntentNotice(Context context) {
		return com.nb.activity.NoticeActivity.createIntent(context);
	}
	public static Intent newIntentNoticeMyFocus(Context context) {
		return com.nb.activity.NoticeMyFocusActivity.createIntent(context);
	}
	public static Intent newIntentNoticeInviteMe(Context context) {
		return com.nb.activity.NoticeInviteMeActivity.createIntent(context);
	}
	public static Intent newIntentNoticeReplyMe(Context context) {
		return com.nb.activity.NoticeReplyMeActivity.createIntent(context);
	}
	public static Intent newIntentNoticeVoteMe(Context context) {
		return com.nb.activity.NoticeVoteMeActivity.createIntent(context);
	}
	public static Intent newIntentNoticeAdoptMe(Context context) {
		return com.nb.activity.NoticeAdoptMeActivity.createIntent(context);
	}
	/** The answers one user wrote. */
	public static Intent newIntentTaAnswer(Context context, long userId) {
		return com.nb.activity.TaAnswerActivity.createIntent(context, userId);
	}
	/** The questions one user asked (titled 我的提问 for the current user). */
	public static Intent newIntentMyAsk(Context context, long userId) {
		return com.nb.activity.MyAskActivity.newIntent(context, userId);
	}
	/** A user's home page. */
	public static Intent newIntentPerHome(Context context, long uid) {
		return com.nb.activity.PerHomeActivity.createIntent(context, uid);
	}
	/** Friend request (verification note) to one user. */
	public static Intent newIntentAddFriendsVerify(Context context, long uid) {
		return com.nb.activity.AddFriendsVerifyActivity.createIntent(context, uid);
	}
	/** detailType 1: disease (bh), 2: pest (ch). */
	public static Intent newIntentBHDetail(Context context, long bhId, int detailType) {
		return com.nb.activity.BHDetailActivity.newIntent(context, bhId, detailType);
	}
	/**
	 * The market list is handed to PriceMarketActivity's factory, which decides how it travels in
	 * the intent.
	 */
	public static Intent newIntentPriceMarket(Context context, List<com.nb.bean.PriceMarket> markets) {
		return com.nb.activity.PriceMarketActivity.createIntent(context, markets);
	}
	/** type 1: disease diagnosis, 2: variety filter, 8: pests. */
	public static Intent newIntentToolSelectCrop(Context context, int type) {
		return com.nb.activity.ToolSelectCropActivity.createIntent(context, type);
	}
	public static Intent newIntentBH(Context context, long zid, String cropname) {
		return com.nb.activity.BHActivity.newIntent(context, zid, cropname);
	}
	public static Intent newIntentBHResultList(Context context, List<com.nb.bean.BHList> results) {
		return com.nb.activity.BHResultListActivity.newIntent(context, results);
	}
	public static Intent newIntentScreen(Context context, long zid, String cropname) {
		return com.nb.activity.ScreenActivity.newIntent(context, zid, cropname);
	}
	/**
	 * The conditions, city and name are all passed on to ScreenResultActivity's factory.
	 */
	public static Intent newIntentScreenResult(Context context, List<com.nb.bean.ScreenConditions> conditions, String city, String name) {
		return com.nb.activity.ScreenResultActivity.createIntent(context, conditions, city, name);
	}
	public static Intent newIntentWormResultList(Context context, long zid, String cropname) {
		return com.nb.activity.WormResultListActivity.createIntent(context, zid, cropname);
	}
}
