/*
 * Builds and sends the app's requests to its own backend and to a map web service, one public
 * method per server action, all on the single instance that getInstance hands out. Most methods
 * read the signed-in user's uid and access token from SPUtils, form the endpoint URL through
 * ApiTools, fill a JSONObject body and pass it to BaseApi's httpPost together with a data class
 * and an event class for the reply. The rest call httpGet and put their parameters in the query
 * string only. No method returns a value, and a JSONException raised while a body is being built
 * is printed and stops that request before it is sent.
 */
package com.nb.utils;

import com.nb.bean.CommonKind;
import com.nb.bean.Enum.MyModuleType;
import com.nb.bean.NJNHCity;
import com.nb.bean.NjTypeList;
import com.nb.bean.Njtsecondkind;
import com.nb.bean.Njtsf;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeplantApi extends BaseApi {
	/**
	 * Used only by apiNewsComment, which swaps each "\n" in the comment for this tag, so the text
	 * "a\nb" is posted as "a<br/>b".
	 */
	public static final String HTML_LINEBREAK = "<br/>";

	/**
	 * Host of the map web service used by the place search and suggestion calls.
	 */
	public static String mapHost = "http://apis.map.qq.com";

	/**
	 * The one shared instance. It stays null until the first getInstance call creates it, and
	 * every later call returns that same object.
	 */
	private static WeplantApi mInstance;

	/**
	 * Creates the instance lazily on the first call and returns it on every call after that.
	 * Callers always go through here rather than holding their own copy.
	 */
	public static WeplantApi getInstance(){
		if(mInstance == null){
			mInstance = new WeplantApi();
		}
		return mInstance;
	}

	/**
	 * 首页热点信息
	 * @param created
	 */
	public void apiGetNewNews(long created, String provice, boolean ifChange){
		// Reads identity the way most methods below do. uid falls back to 0L and the token to an
		// empty string when SPUtils holds nothing stored, and each cast assumes SPUtils returns a
		// value of the same type as the default passed in.
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// The city sent is the stored "useNewscity" preference, read from SPUtils at call time.
		String useNewscity =(String)SPUtils.getInstance().get("useNewscity","");
		// Paging lives in the query string and the user fields live in the POST body. For example,
		// created 0 gives "...act=newIndexList&created=0&limit=10", so each call asks for one page
		// of 10 items.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=newIndexList&created="+created+"&limit=10");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("city", useNewscity);
			// ifChange goes out as a JSON boolean under the key isgx, next to the city and
			// identity fields.
			json.put("isgx", ifChange);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetNewNews.class, ApiHttpEvent.GetNewNews.class);
		} catch (JSONException e) {
			// Reached only if a put throws. The stack trace is printed, httpPost is skipped, and
			// the method simply returns, so no request is made for that call.
			e.printStackTrace();
		}
	}

	/**
	 * Same paging scheme as apiGetNewNews (created cursor, limit 10) but aimed at the
	 * getCircleList action, and the body carries only uid, with no token.
	 */
	public void apiGetNewNewst(long created){
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=getCircleList&created="+created+"&limit=10");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			httpPost(url, json, ApiData.GetNewNewst.class, ApiHttpEvent.GetNewNewst.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关注热点
	 * @param navId
	 */
	public void apiFocusNewsChannal(long navId,boolean isFocus){
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Built with getApiUrl2, like the login, sign-up and most news calls, while the profile,
		// Q&A, supply and tool calls further down use getApiUrl.
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppTrend&act=focusjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("cid", navId);
			// cid carries the channel id navId, and isFocus goes out as a JSON boolean saying
			// whether to focus or unfocus it.
			json.put("isFocus", isFocus);
			httpPost(url, json, ApiData.FocusNewsChannal.class, ApiHttpEvent.FocusNewsChannal.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取我关注热点分类列表
	 */
	public void apiGetMyCH(){
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// The body holds only uid and token. The reply is read as GetMyCH, the same type the
		// caller listens for.
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppTrend&act=myFocusjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetMyCH.class, ApiHttpEvent.GetMyCH.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 热点点赞/踩
	 * @param nid
	 * @param type 0点赞，1踩
	 */
	public void apiJKNews(long nid, String type) {
		Long uid = (Long) SPUtils.getInstance().get("uid", 0L);
		String inbToken = (String) SPUtils.getInstance().get("accessToken", "");
		// The nid, the type string and the identity all go in the body, and this call uses
		// getApiUrl rather than getApiUrl2.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppUserjk&act=newsjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("nid", nid);
			json.put("type", type);
			json.put("inbtoken", inbToken);
			// Passes null as the data class, so this call names only its event class, JKNews. The
			// type string from the caller is forwarded unchanged.
			httpPost(url, json, null, ApiHttpEvent.JKNews.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 新闻详情
	 * @param newsId
	 */
	public void apiGetNewsContentData(long newsId){
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// The news id rides in the query string and the body holds only identity. For example,
		// newsId 42 gives "...act=detailjk&id=42".
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppTrend&act=detailjk&id=" + newsId);
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.NewsContent.class, ApiHttpEvent.GetNewsContent.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据话题id获取新闻
	 * @param topicId
	 */
	public void apiGetTopicByTopicId(long topicId){
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// The topic id goes in the query as tagid, and the reply is read as GetTopicByTopicId.
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppTrend&act=tagdetailjk&tagid=" + topicId);
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetTopicByTopicId.class, ApiHttpEvent.GetTopicByTopicId.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 热点评论
	 * @param comment
	 * @param sid
	 */
	public void apiNewsComment(String comment, long sid){
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppTrend&act=addCommentjk");
		JSONObject json = new JSONObject();
		try {
			// The news id is sent under news_id here, while the vote and collect calls below send
			// the same kind of id under id.
			json.put("news_id", sid);
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// Only "\n" is replaced, so "x\r\ny" becomes "x\r<br/>y". A null comment makes replace
			// throw a NullPointerException, which the JSONException handler does not catch, so it
			// reaches the caller and no request is sent.
			json.put("content", comment.replace("\n", HTML_LINEBREAK));
			// Uses the five-argument httpPost overload with null as its extra second argument, as
			// apiWantVote and apiWantCollect also do.
			httpPost(url, null, json, ApiData.NewComment.class, ApiHttpEvent.NewComment.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 热点点赞
	 * @param sid
	 */
	public void apiWantVote(long sid, boolean ifVote){
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppTrend&act=likejk");
		JSONObject json = new JSONObject();
		try {
			json.put("id", sid);
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// ifVote goes out as the boolean islike, and the reply is read as VoteNews.
			json.put("islike", ifVote);
			httpPost(url, null, json, ApiData.VoteNews.class, ApiHttpEvent.VoteNews.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 热点收藏
	 * @param sid
	 * @param ifCollect
	 */
	public void apiWantCollect(long sid, boolean ifCollect){
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppTrend&act=collectjk");
		JSONObject json = new JSONObject();
		try {
			json.put("id", sid);
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// ifCollect goes out as the boolean iscollect. As with voting, the caller supplies the
			// wanted state rather than the server toggling it.
			json.put("iscollect", ifCollect);
			httpPost(url, null, json, ApiData.CollectNews.class, ApiHttpEvent.CollectNews.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检测验证码是否于已发送的相同
	 * @param phone
	 * @param verify
	 */
	public void apiCheckVerifyCode(String phone,String verify){
		// No uid or token is read here: the body holds only the phone number and the code to
		// check.
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppPublic&act=isValidVerifyjk");
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("verifyCode", verify);
			// Passes null as the data class, so only the CheckVerifyCode event class is named.
			httpPost(url, json, null, ApiHttpEvent.CheckVerifyCode.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 注册
	 * @param phone
	 * @param uName
	 * @param vCode
	 */
	public void apiSignUp(String phone, String uName, String vCode){
		// Sign-up sends no stored identity, since the phone, code and chosen name are all supplied
		// by the caller.
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppPublic&act=newsavejk");
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("vcode", vCode);
			json.put("uname", uName);
			// bname is not user input: it is whatever ApiTools.getChannelName returns at call
			// time.
			String bName=ApiTools.getInstance().getChannelName();
			json.put("bname", bName);

			httpPost(url, json, ApiData.SignUp.class, ApiHttpEvent.SignUp.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 微信注册
	 * @param phone
	 * @param vCode
	 * @param wxUser
	 */
	public void apiwxSignUp(String phone, String vCode,ApiData.Signwx wxUser){
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppPublic&act=wxsavejk");
		JSONObject json = new JSONObject();
		// The three wxUser fields are read before the try block, so a null wxUser throws a
		// NullPointerException out of the method before any body is built.
		String unionid = wxUser.unionid;
		String image = wxUser.profile_image_url;
		String nickName = wxUser.screen_name;
		try {
			json.put("phone", phone);
			json.put("vcode", vCode);
			json.put("unionid", unionid);
			json.put("profile_image_url", image);
			json.put("screen_name", nickName);
			// The reply is read as wxSignUp.
			httpPost(url, json, ApiData.wxSignUp.class, ApiHttpEvent.wxSignUp.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取验证码
	 * @param phone
	 * @param type 0 获取注册验证码 1 获取验证码
	 */
	public void apiGetVerifyCode(String phone, String type){
		// Builds exactly the same request as apiGetVerifywxCode: the same sendSMSjk action, the
		// same phone and type fields and the same Verify event class.
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppPublic&act=sendSMSjk");
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("type", type);
			httpPost(url, json, null, ApiHttpEvent.Verify.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取微信验证码
	 * @param phone
	 * @param type 0 获取注册验证码 1 获取验证码
	 */
	public void apiGetVerifywxCode(String phone, String type){
		// Identical in URL, body and classes to apiGetVerifyCode. Only apiGetVerifyCodewx further
		// down uses a different action and sends unionid.
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppPublic&act=sendSMSjk");
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("type", type);
			httpPost(url, json, null, ApiHttpEvent.Verify.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改用户信息
	 * @param uName
	 * @param bName
	 */
	public void apiEditUinfo(String uName, String bName) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Built with getApiUrl2, and the body pairs the stored identity with the caller's two
		// strings.
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppPublic&act=changeUserInfojk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("uname", uName);
			// The bName argument is sent under the key pwd, and uName under the key uname.
			json.put("pwd", bName);
			httpPost(url, json, ApiData.EditUinfo.class, ApiHttpEvent.EditUinfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 登录
	 * @param username
	 * @param pwd
	 * @param type
	 * @param signwx
	 */
	public void apiSignIn(String username, String pwd, String type, String signwx) {
		// The value aa() returns is sent as key1 and is also the input to getm5, whose result goes
		// as key2. Both come from one call, so they stay paired in a single request.
		String time = ApiTools.getInstance().aa();
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppPublic&act=newdologinjk");
		String key=ApiTools.getInstance().getm5(time);
		JSONObject json = new JSONObject();
		try {
			json.put("phone", username);
			// Field mapping to keep when changing callers: the signwx argument goes under type,
			// pwd under password, and the type argument under vcode.
			json.put("type", signwx);
			json.put("password", pwd);
			json.put("vcode", type);
			json.put("key1", time);
			json.put("key2", key);
			httpPost(url, json, ApiData.SignIn.class, ApiHttpEvent.SignIn.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取我的信息
	 */
	public void apiGetMyInfo() {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Uses getApiUrl2, and the body holds only uid and token.
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppProfile&act=userInfojk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetMyInfo.class, ApiHttpEvent.GetMyInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 企业主页头部信息
	 * @param companyId 企业的用户 uid
	 */
	public void getCompanyIndex(long companyId) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// The viewer's identity goes alongside company_id, which per the javadoc is the company's
		// own user uid.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppProfile&act=companyIndexjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("company_id", companyId);
			httpPost(url, json, ApiData.FocusCompanyIndex.class, ApiHttpEvent.FocusCompanyIndex.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关注/取消关注用户（企业也是用户），每次调用切换一次
	 * @param focusUid 被关注的用户 uid
	 */
	public void focusUser(long focusUid) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// One call sends uid, token and fid with no wanted state, so the server decides the new
		// state from its own records, matching the toggle described above.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppProfile&act=focusUserjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("fid", focusUid);
			httpPost(url, json, ApiData.FocusUser.class, ApiHttpEvent.FocusUser.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户主页：资料、计数和与我的关系
	 * @param taUid 主页所属用户 uid
	 */
	public void getTaInfo(long taUid) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// fid names the profile owner, while uid is always the stored viewer. The reply is read as
		// GetTaInfo.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppProfile&act=taInfojk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("fid", taUid);
			httpPost(url, json, ApiData.GetTaInfo.class, ApiHttpEvent.GetTaInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 粉丝/新粉丝/关注的用户列表: one POST {uid, inbtoken, time} to the act of the list, 10 per
	 * page, all delivered as GetMyFocusPer
	 */
	private void getRelatedUsers(String act, long limitTime) {
		// The act string is spliced into the path before "&limit=10". For example, "myFansjk"
		// yields "...mod=AppProfile&act=myFansjk&limit=10", and limitTime goes in the body as
		// time, with 0 for the first page.
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppProfile&act=" + act + "&limit=10");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("time", limitTime);
			// All three public list methods funnel here with the same GetMyFocusPer data and event
			// classes, so the act string is the only part of the request that tells the lists
			// apart.
			httpPost(url, json, ApiData.GetMyFocusPer.class, ApiHttpEvent.GetMyFocusPer.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 我的粉丝; limitTime 0 为第一页 */
	public void getMyFans(long limitTime) {
		// Fans list, first page when limitTime is 0, later pages with the time value taken from
		// the previous reply.
		getRelatedUsers("myFansjk", limitTime);
	}

	/** 新粉丝; limitTime 0 为第一页 */
	public void getMyNewFans(long limitTime) {
		// New-fans list, paged the same way as getMyFans through the shared helper.
		getRelatedUsers("myNewFansjk", limitTime);
	}

	/** 我关注的用户; limitTime 0 为第一页 */
	public void getMyFocusUsers(long limitTime) {
		// Users the current user follows, paged the same way through the shared helper.
		getRelatedUsers("myFocusUserjk", limitTime);
	}

	/**
	 * 加好友：发送验证信息
	 * @param friendUid 对方 uid
	 * @param verify 验证信息
	 */
	public void addFriend(long friendUid, String verify) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Posts uid, token, fid and the verify text. With Android's org.json, a null verify
		// removes the key, so the body would simply lack verify.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppProfile&act=addFriendjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("fid", friendUid);
			json.put("verify", verify);
			httpPost(url, json, ApiData.AddFriends.class, ApiHttpEvent.AddFriends.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收到的好友请求
	 */
	public void getAddFriendsMeg() {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Takes no arguments: the server works out the pending requests from uid and token alone.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppProfile&act=friendRequestsjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetAddFriendsMeg.class, ApiHttpEvent.GetAddFriendsMeg.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接受好友请求
	 * @param friendUid 发出请求的用户 uid
	 */
	public void acceptAddFriend(long friendUid) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// fid is the uid of the user who sent the request, and the reply is read as
		// AcceptAddFriend.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppProfile&act=acceptFriendjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("fid", friendUid);
			httpPost(url, json, ApiData.AcceptAddFriend.class, ApiHttpEvent.AcceptAddFriend.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按手机号找用户
	 * @param tel 11 位手机号
	 */
	public void getSearchUserInfo(String tel) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// tel is forwarded exactly as given, with no length or digit check made here before the
		// request.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppProfile&act=searchUserjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("tel", tel);
			httpPost(url, json, ApiData.GetSearchUserInfo.class, ApiHttpEvent.GetSearchUserInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邀请通讯录里还没有账号的人（服务器发短信）
	 * @param tel 对方手机号
	 * @param type "invite"
	 */
	public void inviteFriend(String tel, String type) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Sends the target's tel plus the caller's type string. The javadoc shows "invite" as the
		// expected value.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppProfile&act=inviteFriendjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("tel", tel);
			json.put("type", type);
			httpPost(url, json, ApiData.InviteFriend.class, ApiHttpEvent.InviteFriend.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通讯录好友：sends the device's contacts {phonename, tel}; the reply lists them with their
	 * accounts here (uid, nbname, image, isfriend)
	 */
	public void getPhoneContacts(List<com.nb.bean.AddPhoneContacts> contacts) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// The request body holds the identity plus a contacts array built below.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppProfile&act=phoneContactsjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			JSONArray list = new JSONArray();
			// Each contact becomes an object {phonename, tel}, kept in list order. An empty list
			// sends "contacts": [], while a null list makes the for-each throw a
			// NullPointerException that escapes this method.
			for (com.nb.bean.AddPhoneContacts contact : contacts) {
				JSONObject item = new JSONObject();
				item.put("phonename", contact.phonename);
				item.put("tel", contact.tel);
				list.put(item);
			}
			json.put("contacts", list);
			httpPost(url, json, ApiData.GetPhoneContacts.class, ApiHttpEvent.GetPhoneContacts.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 首次进入的兴趣话题
	 */
	public void getTopicData() {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// No arguments: the first-time interest topics depend only on the identity in the body.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=firstTagjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetTopicData.class, ApiHttpEvent.GetTopicData.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关注选中的兴趣话题, sent by name ("tags")
	 */
	public void chooseTopics(List<com.nb.bean.TopicFirst> topics) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=firstFocusTagjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			JSONArray tags = new JSONArray();
			// Only each topic's tname is sent, so two chosen topics become a two-string tags array
			// in list order, and a null list throws NullPointerException before any request.
			for (com.nb.bean.TopicFirst topic : topics) {
				tags.put(topic.tname);
			}
			json.put("tags", tags);
			httpPost(url, json, ApiData.ChooseTopics.class, ApiHttpEvent.ChooseTopics.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关注的企业列表
	 */
	public void queryCompanies() {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// The body holds only identity, and the reply is read as Company.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppProfile&act=myFocusCompanyjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.Company.class, ApiHttpEvent.Company.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按名称搜索企业
	 * @param name 输入的企业名称
	 */
	public void getSearchCPInfo(String name) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppProfile&act=searchCompanyjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// The name goes in the body under search.
			json.put("search", name);
			// The name is also passed as the extra second argument of the five-argument httpPost,
			// so the same text travels twice.
			httpPost(url, name, json, ApiData.GetSearchCPInfo.class, ApiHttpEvent.GetSearchCPInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除“我的”页某一模块的未读数
	 * @param type 模块，如 FANS（新粉丝），以小写名称发送
	 */
	public void clearModuleUnread(MyModuleType type) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppProfile&act=clearUnreadjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// The enum constant's name is lower-cased before sending, so MyModuleType.FANS goes
			// out as "fans". Renaming a constant therefore changes the value the server receives.
			json.put("type", type.name().toLowerCase());
			httpPost(url, json, ApiData.ClearModuleUnread.class, ApiHttpEvent.ClearModuleUnread.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 企业的产品分组（分页）
	 * @param cid 企业 uid
	 * @param ctime 上一页返回的 time，0 为第一页
	 */
	public void queryProductGroups(long cid, long ctime) {
		// A plain GET with no identity. For example, cid 7 on the first page gives
		// "...&cid=7&limit=10&ctime=0", and each next page passes the time value from the last
		// reply as ctime.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=seeds&mod=Index&act=companySeedsListjk&cid=" + cid + "&limit=10&ctime=" + ctime);
		httpGet(url, ApiData.GetProductGroup.class, ApiHttpEvent.GetProductGroup.class);
	}

	/**
	 * 某一产品分组的全部产品（分页）
	 * @param gid 分组 id
	 * @param lid 上一页返回的 lid，0 为第一页
	 */
	public void getProductMore(long gid, long lid) {
		// Pages of 20 keyed by lid rather than by time. For example, gid 3 on the first page gives
		// "...&gid=3&limit=20&lid=0".
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=seeds&mod=Index&act=groupSeedsListjk&gid=" + gid + "&limit=20&lid=" + lid);
		httpGet(url, ApiData.GetProductMore.class, ApiHttpEvent.GetProductMore.class);
	}

	/**
	 * 产品图集（一次取回）
	 * @param cpid 产品 id
	 */
	public void getProductImages(long cpid) {
		// limit is fixed at 100 and ctime at 0, so a single call asks for the first 100 images and
		// no paging argument exists.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=seeds&mod=Index&act=seedImagejk&cpid=" + cpid + "&limit=100&ctime=0");
		httpGet(url, ApiData.GetProductImages.class, ApiHttpEvent.GetProductImages.class);
	}

	/**
	 * 产品主页头部信息
	 * @param productId 产品 id
	 */
	public void getProductIndex(long productId) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Unlike the three product-list GETs above, this one is a POST with identity, and the
		// product id goes in the body under id.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Seeds&act=seedIndexjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("id", productId);
			httpPost(url, json, ApiData.FocusProductIndex.class, ApiHttpEvent.FocusProductIndex.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 产品详情（标题/内容行）
	 * @param productId 产品 id
	 */
	public void getFocusXQ(long productId) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Same body as getProductIndex but the seedDetailjk action, and the reply is read as
		// FocusXQ.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Seeds&act=seedDetailjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("id", productId);
			httpPost(url, json, ApiData.FocusXQ.class, ApiHttpEvent.FocusXQ.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 我的产品分类
	 */
	public void getProductFenlei() {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Only identity is sent, so the categories returned are those of the signed-in uid.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Seeds&act=myCategoryjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetProductF.class, ApiHttpEvent.GetProductF.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新增产品分类
	 * @param pfname 分类名称
	 */
	public void addProductFenlei(String pfname) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// The new category's name goes under pfname, and the reply is read as GetPF.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Seeds&act=addCategoryjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("pfname", pfname);
			httpPost(url, json, ApiData.GetPF.class, ApiHttpEvent.GetPF.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传产品
	 * @param name 产品名称
	 * @param jianjie 产品简介
	 * @param image 已上传图片的 URL
	 * @param pfid 分类 id
	 * @param pfname 分类名称
	 */
	public void uploadProduct(String name, String jianjie, String image, long pfid, String pfname) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Sends both pfid and pfname for the category, so callers keep the two matching. image is
		// the URL of an image already uploaded, not file data.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Seeds&act=uploadSeedjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("name", name);
			json.put("jianjie", jianjie);
			json.put("image", image);
			json.put("pfid", pfid);
			json.put("pfname", pfname);
			httpPost(url, json, ApiData.UploadProduct.class, ApiHttpEvent.UploadProduct.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 微信登录接口
	 * @param unionid
	 * @param screen_name
	 * @param profile_image_url
	 */
	public void wxlogin(String unionid,String screen_name,String profile_image_url){
		// WeChat login posts the unionid and profile fields with no stored identity, and the reply
		// is read as Signwx, the same type that apiwxSignUp takes as input.
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppPublic&act=wxloginjk");
		JSONObject json = new JSONObject();
		try {
			json.put("unionid", unionid);
			json.put("screen_name", screen_name);
			json.put("profile_image_url", profile_image_url);
			httpPost(url, json, ApiData.Signwx.class, ApiHttpEvent.Signwx.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 *微信登录 获取手机验证码
	 */
	public void apiGetVerifyCodewx(String phone, String unionid){
		// Uses the wxLoginSendSMSjk action and adds unionid, yet delivers through the same Verify
		// event as the two plain SMS calls above.
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppPublic&act=wxLoginSendSMSjk");
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("unionid", unionid);
			httpPost(url, json, null, ApiHttpEvent.Verify.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 搜索热点信息
	 * @param query 查询条件
	 * @param limitTime 限制时间
	 */
	public void apiGetSearchNews(String query, long limitTime) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// limit=10 is fixed in the URL, while the query text and the time cursor (0 for the first
		// page) go in the body under search and time.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=searchjk&limit=10");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("search", query);
			json.put("time", limitTime);
			httpPost(url, json, ApiData.GetSearchNews.class, ApiHttpEvent.GetSearchNews.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 搜索问答
	 * @param query 查询条件
	 * @param limitTime 分页时间, 0 为第一页
	 */
	public void getSearchQA(String query, long limitTime) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Same shape as apiGetSearchNews but under mod=AppQuestion, and the reply is read as
		// GetSearchQA.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=searchjk&limit=10");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("search", query);
			json.put("time", limitTime);
			httpPost(url, json, ApiData.GetSearchQA.class, ApiHttpEvent.GetSearchQA.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 问答详情: the question and its answers
	 * @param questionId
	 */
	public void getQAContent(long questionId) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// The question id rides in the query string, so questionId 15 gives
		// "...act=detailjk&id=15". Note that the data class QAContent and the event GetQAContent
		// have different names.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=detailjk&id=" + questionId);
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.QAContent.class, ApiHttpEvent.GetQAContent.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回答问题
	 * @param questionId
	 * @param content 回答内容
	 */
	public void sendAnswer(long questionId, String content) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// question_id ties the answer to its question, and the content is sent exactly as typed,
		// with no line-break conversion.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=addAnswerjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("question_id", questionId);
			json.put("content", content);
			httpPost(url, json, ApiData.SendAnswer.class, ApiHttpEvent.SendAnswer.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 邀请专家回答
	 * @param questionId
	 */
	public void inviteAnswerQuestion(long questionId) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Only the question id is sent; the server picks whom to invite.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=invitejk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("question_id", questionId);
			httpPost(url, json, ApiData.InviteAnswerQuestion.class, ApiHttpEvent.InviteAnswerQuestion.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关注(收藏)问题 / 取消关注
	 * @param questionId
	 * @param isFavorites the current state: true asks to remove the question from the user's
	 *                    followed questions, false to add it; the reply's iscollect is the new state
	 */
	public void favoritesQA(long questionId, boolean isFavorites) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=collectjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("id", questionId);
			// The boolean is the state before the tap, so the caller passes its current value and
			// then reads the new state from the reply.
			json.put("iscollect", isFavorites);
			httpPost(url, json, ApiData.FavoritesQA.class, ApiHttpEvent.FavoritesQA.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 采纳回答 (by the asker)
	 * @param answerId
	 * @param userId the asker, the current user
	 * @param questionId
	 */
	public void adoptAnswer(long answerId, long userId, long questionId) {
		// Only the token comes from storage here. uid is the userId argument, so the stored uid is
		// not read by this method.
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=adoptjk");
		JSONObject json = new JSONObject();
		try {
			// Posting userId as uid means the caller is responsible for passing the signed-in
			// user's id.
			json.put("uid", userId);
			json.put("inbtoken", inbToken);
			json.put("answer_id", answerId);
			json.put("question_id", questionId);
			httpPost(url, json, ApiData.AnswerAdopt.class, ApiHttpEvent.AnswerAdopt.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 赞同回答 / 取消赞同 (the server toggles the user's vote)
	 * @param answerId
	 * @param userId the voter, the current user
	 * @param answererId the answer's author
	 */
	public void voteAnswer(long answerId, long userId, long answererId) {
		// As in adoptAnswer, uid is taken from the userId argument rather than from SPUtils, and
		// answerer_id names the answer's author.
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=votejk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", userId);
			json.put("inbtoken", inbToken);
			json.put("answer_id", answerId);
			json.put("answerer_id", answererId);
			httpPost(url, json, ApiData.AnswerVote.class, ApiHttpEvent.AnswerVote.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 产品提问的标签: the question tag of a product
	 * @param productId
	 */
	public void apiGetProductTopic(long productId) {
		// A GET with the product id in the query as pid, and no identity is sent.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=productTagjk&pid=" + productId);
		httpGet(url, ApiData.GetpzTopic.class, ApiHttpEvent.GetpzTopic.class);
	}

	/**
	 * 企业论坛提问的标签: the question tag of a company forum
	 * @param companyId
	 */
	public void apiGetCompanyTopic(long companyId) {
		// A GET keyed by cid, the counterpart of apiGetProductTopic for company forums.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=companyTagjk&cid=" + companyId);
		httpGet(url, ApiData.GetqyTopic.class, ApiHttpEvent.GetqyTopic.class);
	}

	/**
	 * 回答的评论列表
	 * @param answerId
	 */
	public void getAnswerReplay(long answerId) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Comments are fetched per answer_id in one call with no paging parameter.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=replyListjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("answer_id", answerId);
			httpPost(url, json, ApiData.GetAnswerReplay.class, ApiHttpEvent.GetAnswerReplay.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 评论回答
	 * @param toUserId the user replied to
	 * @param questionId
	 * @param answerId
	 * @param content
	 */
	public void sendAnswerReplay(long toUserId, long questionId, long answerId, String content) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// to_uid names the user being replied to, while question_id and answer_id place the reply
		// in its thread.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=addReplyjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("to_uid", toUserId);
			json.put("question_id", questionId);
			json.put("answer_id", answerId);
			json.put("content", content);
			httpPost(url, json, ApiData.SendAnswerReplay.class, ApiHttpEvent.SendAnswerReplay.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ta的回答, 10 per page
	 * @param limitTime 分页时间, 0 为第一页
	 * @param userId whose answers
	 */
	public void getTaAnswer(long limitTime, long userId) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// uid is the viewer and user_id is whose answers to list. limit=10 stays in the URL and
		// the time cursor goes in the body.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=userAnswerjk&limit=10");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("user_id", userId);
			json.put("time", limitTime);
			httpPost(url, json, ApiData.GetTaAnswer.class, ApiHttpEvent.GetTaAnswer.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 我的(ta的)提问, 10 per page
	 * @param limitTime 分页时间, 0 为第一页
	 * @param userId whose questions
	 */
	public void getMyAsk(long limitTime, long userId) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Same shape as getTaAnswer but the userAskjk action. The same method serves both "my" and
		// another user's questions, depending on userId.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=userAskjk&limit=10");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("user_id", userId);
			json.put("time", limitTime);
			httpPost(url, json, ApiData.GetMyAsk.class, ApiHttpEvent.GetMyAsk.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 我关注的问题, 10 per page; delivered as GetMyAsk, the event its screen listens for
	 * @param limitTime 分页时间, 0 为第一页
	 */
	public void getMyFocusQuestions(long limitTime) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Sends no user_id, so the list is the current user's followed questions.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=myFocusjk&limit=10");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("time", limitTime);
			// Reuses the GetMyAsk data and event classes of getMyAsk, so the two lists arrive as
			// the same type.
			httpPost(url, json, ApiData.GetMyAsk.class, ApiHttpEvent.GetMyAsk.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 标记一类问答通知已读
	 * @param type sent lower-case: focus, invite, reply, agree, accept
	 */
	public void markNoticeRead(com.nb.bean.Enum.NotifyModuleType type) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=readNoticejk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// The enum name is lower-cased before sending, so NotifyModuleType.REPLY goes out as
			// "reply".
			json.put("type", type.name().toLowerCase());
			httpPost(url, json, ApiData.MarkNoticeRead.class, ApiHttpEvent.MarkNoticeRead.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空一类问答通知
	 * @param type the kind as the notice screens name it: 关注的问题, 邀请我的, 回复, 同意, 采纳
	 */
	public void cleanNotice(String type) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=cleanNoticejk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// The type string is sent exactly as passed, unlike markNoticeRead, which sends a
			// lower-cased enum name.
			json.put("type", type);
			httpPost(url, json, ApiData.CleanNotice.class, ApiHttpEvent.CleanNotice.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 问答通知列表: one POST {uid, inbtoken} to the act of the kind
	 */
	private void getQANotices(String act, Class<?> dataClass, Class<? extends com.nb.event.ApiHttpEventBase> eventClass) {
		// The act is appended to the AppQuestion path, so "noticeVotejk" gives
		// "...mod=AppQuestion&act=noticeVotejk". Each caller passes its own data and event pair.
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=" + act);
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, dataClass, eventClass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 采纳我的 */
	public void getAdoptMeNotices() {
		// Each wrapper pins one act to one matching data/event class pair, so adding a notice kind
		// means adding one wrapper like these.
		getQANotices("noticeAdoptjk", ApiData.GetAdoptMeData.class, ApiHttpEvent.GetAdoptMeData.class);
	}

	/** 邀请我的 */
	public void getInviteMeNotices() {
		getQANotices("noticeInvitejk", ApiData.GetInviteMeData.class, ApiHttpEvent.GetInviteMeData.class);
	}

	/** 关注的问题有新回答 */
	public void getMyFocusNotices() {
		getQANotices("noticeFocusjk", ApiData.GetMyFocusData.class, ApiHttpEvent.GetMyFocusData.class);
	}

	/** 回复我的 */
	public void getReplyMeNotices() {
		getQANotices("noticeReplyjk", ApiData.GetReplyMeData.class, ApiHttpEvent.GetReplyMeData.class);
	}

	/** 赞同我的 */
	public void getVoteMeNotices() {
		getQANotices("noticeVotejk", ApiData.GetVoteMeData.class, ApiHttpEvent.GetVoteMeData.class);
	}

	/**
	 * 获取答疑话题分类
	 */
	public void apiGetQATopic(){
		// A GET with no identity for the topic categories.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=tagClassifyjk");
		httpGet(url, ApiData.GetQATopicFL.class, ApiHttpEvent.GetQATopicFL.class);
	}
	
	/**
	 * 获取热点话题
	 */
	public void apiGetTopic(long pid){
		// pid picks the category whose topics are listed, so pid 5 gives "...act=tagListjk&pid=5".
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=tagListjk&pid=" + pid);
		httpGet(url, ApiData.GetQATopic.class, ApiHttpEvent.GetQATopic.class);
	}

	/**
	 * 获取我的话题
	 */
	public void apiGetMyTopics() {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Same tagClassifyjk action as apiGetQATopic, but sent as a POST with identity and read as
		// GetMyTopic rather than GetQATopic.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=tagClassifyjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetMyTopic.class, ApiHttpEvent.GetMyTopic.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param type 上传类型 0 默认 1 问答图片 2 头像图片 3 自助喷雾图片 4 供求
	 */
	public void apiGetUploadConfig(int type) {
		String url;
		// Types 1 and 3 resolve to the same question-upload URL and type 2 to the avatar URL. Any
		// other value, including 0, 4 or a negative number, falls to the AppSupply URL.
		if (type == 1) {
			url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=mobileUplodejk");
		} else if (type == 2) {
			url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPublic&act=avatarUplodejk");
		} else if (type == 3) { 
			url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=mobileUplodejk");
		} else {
			url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=mobileUplodejk");
		}
		// Whichever branch ran, the reply is read as UploadConfig, so callers tell uploads apart
		// only by the type they passed.
		httpGet(url, ApiData.UploadConfig.class, ApiHttpEvent.UploadConfig.class);
	}

	/**
	 * 我要提问
	 * @param topic 话题
	 * @param title 问题
	 * @param content 问题描述
	 * @param img 图片
	 */
	public void apiAsk(String topic, String title, String content, String img, String type) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String) SPUtils.getInstance().get("accessToken", "");
		// The topic, title, content and image go in the body under mod=AppTrend&act=uploadjk, and
		// the reply is read as Ask.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=uploadjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("topic", topic);
			json.put("title", title);
			json.put("content", content);
			json.put("image", img);
			httpPost(url, json, ApiData.Ask.class, ApiHttpEvent.Ask.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 供需收藏
	 * @param sdId
	 */
	public void apiWantSDFavorites(long sdId) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String) SPUtils.getInstance().get("accessToken", "");
		// Sends only sd_id with no wanted state, so the server decides whether to add or remove
		// the favorite.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=collectjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("sd_id", sdId);
			httpPost(url, json, ApiData.WantSDFavorites.class, ApiHttpEvent.WantSDFavorites.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 联系供应商
	 * @param sdId
	 */
	public void apiGetSDTel(long sdId) {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Each tap posts uid, token and sd_id, and the reply is read as GetSDTel.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=callPhonejk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("sd_id", sdId);
			httpPost(url, json, ApiData.GetSDTel.class, ApiHttpEvent.GetSDTel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取 供需商店联系方式
	 * @param storeUid
	 */
	public void apiGetStoreTel(long storeUid) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Keyed by the store owner's uid under store_uid rather than by a listing id.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=callStorejk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("store_uid", storeUid);
			httpPost(url, json, ApiData.GetStoreTel.class, ApiHttpEvent.GetStoreTel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取供需地区列表
	 */
	public void apiGetSDProvince() {
		// A GET with no identity for the supply-and-demand region list.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=cityListjk");
		httpGet(url, ApiData.GetSDProvince.class, ApiHttpEvent.GetSDProvince.class);
	}
	
	/**
	 * 供需我的预约列表
	 * @param mTime 限制的时间
	 */
	public void apiGetMyYuyue(long mTime) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// limit=10 and the time cursor both ride in the query here, while only identity goes in
		// the body.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=myBookingjk&limit=10&time="+mTime);
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetMyYuyue.class, ApiHttpEvent.GetMyYuyue.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 供需预约
	 * @param sdId 预约供需信息的Id
	 */
	public void apiYuyuePresell(long sdId) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Booking needs only the listing id and identity, and the reply is read as YuyuePresell.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=bookingjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("sd_id", sdId);
			httpPost(url, json, ApiData.YuyuePresell.class, ApiHttpEvent.YuyuePresell.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 供需举报
	 * @param sdId
	 * @param jubaoii
	 * @param jubaoDetail
	 */
	public void apiSDJubao(long sdId, int jubaoii, String jubaoDetail) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// sdId is sent as info_id, jubaoii as index_id and jubaoDetail as detail.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=reportjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("info_id", sdId);
			json.put("index_id", jubaoii);
			json.put("detail", jubaoDetail);
			httpPost(url, json, ApiData.SDJubao.class, ApiHttpEvent.SDJubao.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 改变 供需是否成交的状态
	 * @param sdId
	 * @param toPeople
	 */
	public void apiChangeSDZhuantai(long sdId, String toPeople) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// The toPeople string is sent under sd_isType, and the reply is read as ChangeSDZhuantai.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=changeStatusjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("sd_id", sdId);
			json.put("sd_isType", toPeople);
			httpPost(url, json, ApiData.ChangeSDZhuantai.class, ApiHttpEvent.ChangeSDZhuantai.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除我的供需信息
	 * @param sdId
	 */
	public void apiDelSDInfo(long sdId) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Deletes by sd_id for the stored uid, and the reply is read as DelSDInfo.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=deletejk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("sd_id", sdId);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.DelSDInfo.class, ApiHttpEvent.DelSDInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取供需分类列表
	 */
	public void apiGetAllSDKind() {
		// A GET with no parameters for every supply category.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=allCategoryjk");
		httpGet(url, ApiData.GetAllSDKind.class, ApiHttpEvent.GetAllSDKind.class);
	}
	
	/**
	 * 获取二级供需类型
	 * @param upId
	 */
	public void apiGetSecondKind(long upId) {
		// upId selects the parent category, so upId 2 gives "...&upid=2".
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=getCategoryByidjk&upid=" + upId);
		httpGet(url, ApiData.GetSecondKind.class, ApiHttpEvent.GetSecondKind.class);
	}
	
	/**
	 * 获取供需一级类型 
	 * (出租供 采购求 伙伴邦 招聘 个人避雨)
	 */
	public void apiGetFirstKind() {
		// A GET for the top-level kinds, and the reply is read as GetFirstKind.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=supplyCategoryjk");
		httpGet(url, ApiData.GetFirstKind.class, ApiHttpEvent.GetFirstKind.class);
	}
	
	/**
	 *  获取供需详情
	 * @param sdId
	 * @param toPeople
	 */
	public void apiGetSupplyInfo(long sdId, String toPeople) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// toPeople goes out as type next to sd_id, and the reply is read as GetSupplyInfo.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=newDetailjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("sd_id", sdId);
			json.put("type", toPeople);
			httpPost(url, json, ApiData.GetSupplyInfo.class, ApiHttpEvent.GetSupplyInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通过用户Id 获取 供需列表(所用到的地方)
	 * @param event
	 * @param mtime
	 * @param limitTime
	 * @param type
	 */
	public void apiGetSDListByUidData(int event, long mtime, String limitTime, long type) {
		// ptime holds the stored uid and is sent as uid. mtime is the paging cursor in the query
		// string.
		Long ptime = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=peopleSDListjk&limit=10&time="+mtime);
		JSONObject json = new JSONObject();
		try {
			json.put("uid", ptime);
			json.put("inbtoken", inbToken);
			// The long type argument goes under user_id and the limitTime string goes under type.
			json.put("user_id", type);
			json.put("type", limitTime);
			
			Class<? extends com.nb.event.ApiHttpEventBase> cl = null;
			// event picks the event class. 0 to 3 map to GetSDListByUserData through
			// GetSDListByUserData3, and any other value, such as 4 or -1, maps to
			// GetSDListByUserData4.
			if (event == 0) {
				cl = ApiHttpEvent.GetSDListByUserData.class;
			} else if (event == 1) {
				cl = ApiHttpEvent.GetSDListByUserData1.class;
			} else if (event == 2) {
				cl = ApiHttpEvent.GetSDListByUserData2.class;
			} else if (event == 3) {
				cl = ApiHttpEvent.GetSDListByUserData3.class;
			} else {
				cl = ApiHttpEvent.GetSDListByUserData4.class;
			}
			// The data class is the same whichever event was chosen, so only the event class
			// differs between the five list screens.
			httpPost(url, json, ApiData.GetSDListByUserData.class, cl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取供需列表
	 * @param mtime  时间  
	 * @param limitTime 有效期
	 * @param dataCode 省份主码
	 * @param type 供需发布类型
	 * @param recentUpdate 是否根据发布时间排序
	 */
	public void apiGetSDListData(long mtime, String limitTime, long dataCode, long type, int recentUpdate) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// mtime is the query-string cursor. The body's time field is a different value, the
		// recentUpdate flag.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=newSDListjk&limit=10&time="+mtime);
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// Mapping: dataCode goes under province_id, recentUpdate under time, type under
			// kind_id and limitTime under type.
			json.put("province_id", dataCode);
			json.put("time", recentUpdate);
			json.put("kind_id", type);
			json.put("type", limitTime);
			httpPost(url, json, ApiData.GetSDListData.class, ApiHttpEvent.GetSDListData.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改供需信息
	 * @param sdId
	 * @param sdTitle
	 * @param kind
	 * @param price
	 * @param num
	 * @param addr
	 * @param jd
	 * @param wd
	 * @param detailInfo
	 * @param imgs
	 * @param tel 
	 * @param toPeople
	 * @param unite 
	 * @param kindstr
	 */
	public void apiUpdateSDInfo(long sdId, String sdTitle, CommonKind kind, String price, String num, String addr,
			double jd, double wd, String detailInfo, String imgs, String tel, String toPeople, String unite, String kindstr,String province, long time, int zhuanYe) {
		// Builds the same fields as apiSendSDInfo plus sd_id, posted to changeSDInfojk. A null
		// kind throws a NullPointerException at kind.ck_id that escapes this method.
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=changeSDInfojk");
		JSONObject json = new JSONObject();
		try {
			json.put("sd_id", sdId);
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("title", sdTitle);
			json.put("kind_id", kind.ck_id);
			json.put("price", price);
			json.put("num", num);
			json.put("addr", addr);
			// org.json rejects NaN and infinite doubles with a JSONException, so a missing
			// location passed as NaN ends in the catch block and nothing is sent.
			json.put("jd", jd);
			json.put("wd", wd);
			// detailInfo is sent as xiangxi, unite as telname, kindstr as kind_name, time as
			// listTime and zhuanYe as switch.
			json.put("xiangxi", detailInfo);
			json.put("image", imgs);
			json.put("tel", tel);
			json.put("type", toPeople);
			json.put("telname", unite);
			json.put("kind_name", kindstr);
			json.put("province", province);
			json.put("listTime", time);
			json.put("switch", zhuanYe);
			httpPost(url, json, ApiData.UpdateSDInfo.class, ApiHttpEvent.UpdateSDInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发布供需信息
	 * @param sdTitle
	 * @param kind CommonKind
	 * @param price
	 * @param num
	 * @param toPeople
	 * @param addr
	 * @param jd
	 * @param wd
	 * @param detailInfo
	 * @param imgs
	 * @param province
	 * @param time
	 * @param unite 
	 * @param kindstr 
	 * @param tel 
	 * @param zhuanYe 1 2 3级列表  4个人点列表
	 */
	public void apiSendSDInfo(String sdTitle, CommonKind kind, String price, String num, String addr,
			double jd, double wd, String detailInfo, String imgs, String tel, String toPeople, String unite, String kindstr, String province, long time, int zhuanYe) {
		// The same body as apiSendSDInfo's update twin minus sd_id, and it goes to newAddSDInfojk
		// with the SendSDInfo classes.
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=newAddSDInfojk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("title", sdTitle);
			// Only the kind's ck_id is sent, and kindstr carries its display name separately. A
			// null kind throws a NullPointerException that escapes this method.
			json.put("kind_id", kind.ck_id);
			json.put("price", price);
			json.put("num", num);
			json.put("addr", addr);
			// A NaN or infinite jd or wd makes put throw a JSONException, so the listing is not
			// posted.
			json.put("jd", jd);
			json.put("wd", wd);
			json.put("xiangxi", detailInfo);
			json.put("image", imgs);
			json.put("tel", tel);
			json.put("type", toPeople);
			json.put("telname", unite);
			json.put("kind_name", kindstr);
			json.put("province", province);
			json.put("listTime", time);
			json.put("switch", zhuanYe);
			httpPost(url, json, ApiData.SendSDInfo.class, ApiHttpEvent.SendSDInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取智能机耐货列表
	 * @param time 时间
	 * @param deviceType 机器类型(0 ：机具；1：农机)
	 * @param isOrder 排序 0:默认 1:最热 
	 * @param city 城市
	 * @param typait 类型
	 * 
	 */
	public void apiGetNJNHData(long time, String deviceType, String isOrder, NJNHCity city, NjTypeList typait) {
		// Location and filter come from the city and typait objects, so a null for either throws a
		// NullPointerException, which is not caught by the JSONException handler.
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=homeListjk&limit=10");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("jd", city.znj_jd);
			json.put("wd", city.znj_wd);
			json.put("city", city.znj_city);
			// time is the paging cursor pxtime, and isOrder goes as pxtype, with 0 for the default
			// order and 1 for the hottest per the javadoc.
			json.put("pxtime", time);
			json.put("type", deviceType);
			json.put("pxtype", isOrder);
			json.put("njtype_id", typait.type_id);
			json.put("njtype_name", typait.type_name);
			httpPost(url, json, ApiData.GetNJNHData.class, ApiHttpEvent.GetNJNHData.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取智能机城市列表
	 */
	public void apiGetZnjCityData() {
		// A GET with no identity, and the reply is read as GetZnjCity.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=cityjk");
		httpGet(url, ApiData.GetZnjCity.class, ApiHttpEvent.GetZnjCity.class);
	}

	/**
	 * 获取智能机类型
	 */
	public void apiGetNjType() {
		// A GET for the machine type list, and the reply is read as GetNjType.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=getTypeListjk");
		httpGet(url, ApiData.GetNjType.class, ApiHttpEvent.GetNjType.class);
	}

	/**
	 * 联系农技通信息展示数据
	 */
	public void apiGetNjtSelect() {
		// A GET for the select-list data behind the contact screen.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=typeListjk");
		httpGet(url, ApiData.GetNjtSelect.class, ApiHttpEvent.GetNjtSelect.class);
	}

	/**
	 * 联系农技通省份信息
	 */
	public void apiGetNjtSf() {
		// A GET for the province list, which later feeds the sflist of apiSendSDZjsInfo.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=areaListjk");
		httpGet(url, ApiData.GetNjtSf.class, ApiHttpEvent.GetNjtSf.class);
	}

	/**
	 * 发布农机信息
	 * @param typeArrayList 农机id，农机名称集合
	 * @param name
	 * @param startTime 有效信息
	 * @param endTime 
	 * @param price
	 * @param num 数量
	 * @param addInfoList  省份信息
	 * @param addr 联系地址
	 * @param jd 经度
	 * @param wd 纬度
	 * @param detail 详情
	 * @param tel 
	 */
	public void apiSendSDZjsInfo(List<Njtsecondkind> typeArrayList, String name, long startTime, long endTime, String price, String num,
			List<Njtsf> addInfoList, String addr, double jd, double wd, String detail, String tel) {
		// The scalar fields are put first and the two lists after, all into one body posted to
		// uploadZjsjk.
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=uploadZjsjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("name", name);
			json.put("start_time", startTime);
			json.put("end_time", endTime);
			json.put("price", price);
			json.put("num", num);
			json.put("addr", addr);
			json.put("jd", jd);
			json.put("wd", wd);
			json.put("xiangxi", detail);
			json.put("tel", tel);
			// A null list is sent as an empty string rather than omitted, while an empty list
			// gives []. Each item becomes {type_id, type_name} taken from typeid and typename.
			if (typeArrayList == null) {
				json.put("typelist", "");
			} else {
				JSONArray jsonArry = new JSONArray();
				for (int i = 0; i < typeArrayList.size(); i++) {
					JSONObject jj = new JSONObject();
					jj.put("type_id", typeArrayList.get(i).typeid);
					jj.put("type_name", typeArrayList.get(i).typename);
					jsonArry.put(jj);
				}
				json.put("typelist", jsonArry);
			}
			// The provinces are handled the same way: null gives an empty string, otherwise one
			// {proid, proname} object per entry, kept in list order.
			if (addInfoList == null) {
				json.put("sflist", "");
			} else {
				JSONArray jsonArry = new JSONArray();
				for (int i = 0; i < addInfoList.size(); i++) {
					JSONObject jj = new JSONObject();
					jj.put("proid", addInfoList.get(i).proid);
					jj.put("proname", addInfoList.get(i).proname);
					jsonArry.put(jj);
				}
				json.put("sflist", jsonArry);
			}
			httpPost(url, json, ApiData.SendnjsInfo.class, ApiHttpEvent.SendnjsInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发布耐货信息
	 * @param typeArrayList
	 * @param title
	 * @param mj
	 * @param startTime
	 * @param endTime
	 * @param price
	 * @param jqNum
	 * @param gdlx 钢带类型
	 * @param addr
	 * @param jd
	 * @param wd
	 * @param detail
	 * @param tel 
	 */
	public void apiSendynhInfo(List<Njtsecondkind> typeArrayList, String title, String mj, long startTime, long endTime, String price,
			String jqNum, String gdlx, String addr, double jd, double wd, String detail, String tel) {
		// Differs from apiSendSDZjsInfo in sending title, mj, jq_num and gdlx, and it carries no
		// province list, only typelist.
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=uploadZnhjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("title", title);
			json.put("mj", mj);
			json.put("start_time", startTime);
			json.put("end_time", endTime);
			json.put("price", price);
			json.put("jq_num", jqNum);
			json.put("gdlx", gdlx);
			json.put("addr", addr);
			json.put("jd", jd);
			json.put("wd", wd);
			json.put("xiangxi", detail);
			json.put("tel", tel);
			// Same null rule as in apiSendSDZjsInfo: a null list is sent as an empty string and a
			// non-null one as an array of {type_id, type_name} objects.
			if (typeArrayList == null) {
				json.put("typelist", "");
			} else {
				JSONArray jsonArry = new JSONArray();
				for (int i = 0; i < typeArrayList.size(); i++) {
					JSONObject jj = new JSONObject();
					jj.put("type_id", typeArrayList.get(i).typeid);
					jj.put("type_name", typeArrayList.get(i).typename);
					jsonArry.put(jj);
				}
				json.put("typelist", jsonArry);
			}
			httpPost(url, json, ApiData.SendynhInfo.class, ApiHttpEvent.SendynhInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 智能机 政策信息
	 */
	public void apiGetZjsInfo() {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Only identity is sent, and the reply is read as GetZjsInfo.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=getJzsDetailjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetZjsInfo.class, ApiHttpEvent.GetZjsInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 智能机 耐货科普大全
	 */
	public void apiGetZnhInfo() {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Same shape as apiGetZjsInfo, posted to getZnhDetailjk and read as GetZnhInfo.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=getZnhDetailjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetZnhInfo.class, ApiHttpEvent.GetZnhInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 改变 机具耐货的状态
	 * @param znjId
	 * @param zhuantai
	 */
	public void apiChangZhuangtai(long znjId, int zhuantai) {
	    Long uid = (Long) SPUtils.getInstance().get("uid", 0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// The int state goes under the key zhuangtai, with the listing id under znj_id.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=changeStautsjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("znj_id", znjId);
			json.put("zhuangtai", zhuantai);
			httpPost(url, json, ApiData.ChangZhuangtai.class, ApiHttpEvent.ChangZhuangtai.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取机具信息
	 */
	public void apiGetZjsDetail(long znjId, String type) {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// znj_id and the caller's type string select the machine record, and the reply is read as
		// GetZjsDetail.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=newZjsDetailjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("znj_id", znjId);
			json.put("type", type);
			httpPost(url, json, ApiData.GetZjsDetail.class, ApiHttpEvent.GetZjsDetail.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取耐货信息
	 */
	public void apiGetZnhDetail(long znjId, String type) {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Same body as apiGetZjsDetail, posted to newZnhDetailjk and read as GetZnhDetail.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=newZnhDetailjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("znj_id", znjId);
			json.put("type", type);
			httpPost(url, json, ApiData.GetZnhDetail.class, ApiHttpEvent.GetZnhDetail.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 机具拨打电话
	 * @param znjId
	 */
	public void apiGetNJTel(long znjId) {
		Long uid = (Long) SPUtils.getInstance().get("uid", 0L);
		String inbToken = (String) SPUtils.getInstance().get("accessToken", "");
		// The id is sent under nj_id here, while the status and detail calls send it under znj_id.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=callPhonejk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("nj_id", znjId);
			httpPost(url, json, ApiData.GetNJTel.class, ApiHttpEvent.GetNJTel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存分享信息
	 * @param sid
	 * @param type
	 * @param to_id
	 */
	public void apiymtj(long sid, int type, String to_id) {
		Long uid = (Long) SPUtils.getInstance().get("uid", 0L);
		String inbToken = (String) SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppUserjk&act=saveShareInfojk");
		JSONObject json = new JSONObject();
		try {
			// The sender's uid goes under the key form_uid, with sid, the int type and the to_id
			// string beside it.
			json.put("form_uid", uid);
			json.put("inbtoken", inbToken);
			json.put("sid", sid);
			json.put("type",type);
			json.put("to_id", to_id);
			httpPost(url, json, ApiData.Getymnews.class, ApiHttpEvent.Getymnews.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 供需商铺信息
	 * @param storeUid
	 */
	public void apiGetSDStoreInfo(long storeUid) {
		Long uid = (Long) SPUtils.getInstance().get("uid", 0L);
		String inbToken = (String) SPUtils.getInstance().get("accessToken", "");
		// Keyed by store_uid, and the reply is read as GetSDStoreInfo.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=storeInfojk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("store_uid", storeUid);
			httpPost(url, json, ApiData.GetSDStoreInfo.class, ApiHttpEvent.GetSDStoreInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 供需点击关注接口
	 * @param storeUid
	 */
	public void apiFocusStore(long storeUid) {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Sends no wanted state, so each call lets the server flip whether the store is followed.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=focusStorejk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("store_uid", storeUid);
			httpPost(url, json, ApiData.FocusStore.class, ApiHttpEvent.FocusStore.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 邀请好友 获取好友列表
	 */
	public void apiGetFriend() {
	    // The token is appended to the query as token, and this GET sends no body and no uid.
	    String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppZhuanti&act=getfriendlistjk&token="+inbToken);
		httpGet(url, ApiData.GetFriend.class, ApiHttpEvent.GetFriend.class);
	}
	
	/**
	 * 供需刷新
	 * @param sdId
	 */
	public void apiUpdateSDTime(long sdId) {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Refreshes one listing by sd_id, and the reply is read as UpdateSDTime.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=refreshSdjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("sd_id", sdId);
			httpPost(url, json, ApiData.UpdateSDTime.class, ApiHttpEvent.UpdateSDTime.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 机具农户  刷新
	 * @param znjId
	 */
	public void apiUpdateNJTime(long znjId) {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// The machine counterpart of apiUpdateSDTime, keyed by nj_id.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=refreshNjjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("nj_id", znjId);
			httpPost(url, json, ApiData.UpdateNJTime.class, ApiHttpEvent.UpdateNJTime.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询周边信息
	 * @param lng 经度
	 * @param lat 纬度
	 */
	public void apiGetSearchZB(double lng, double lat) {
		// Both inputs are divided by 1,000,000, so lat 39916527 becomes 39.916527. Small results
		// print in Java's exponent form, so an input of 10 gives 1.0E-5 in the URL.
		double nowwd = lat / 1000000;
		double nowjd = lng / 1000000;
		// Latitude comes first in nearby(lat,lng,1000). The query asks for the first page of 20
		// results ordered by distance, and it goes to mapHost, not to the app's backend.
		String url = mapHost + "/ws/place/v1/search?boundary=nearby("+nowwd+","+nowjd+",1000)&keyword=%E5%B8%82&page_size=20&page_index=1&orderby=_distance&key=YOUR_MAP_API_KEY";
		httpGet(url, ApiData.GetSearchZB.class, ApiHttpEvent.GetSearchZB.class);
	}
	
	/**
	 * 查询地址
	 * @param mycity 当前城市
	 * @param key 关键字
	 * @param page 第几页
	 */
	public void apiGetSearchAddr(String mycity, String key, int page) {
		// City and keyword pass through Android's Uri.encode, which percent-encodes UTF-8, so "New
		// York" becomes "New%20York". page sets page_index directly, with 20 results per page.
		String url = mapHost + "/ws/place/v1/search?boundary=region("+android.net.Uri.encode(mycity)+",1)&keyword="+android.net.Uri.encode(key)+"&page_size=20&page_index="+page+"&orderby=_distance&key=YOUR_MAP_API_KEY";
		httpGet(url, ApiData.GetSearchAddr.class, ApiHttpEvent.GetSearchAddr.class);
	}
	
	/**
	 * 搜索城市
	 * @param mycity
	 * @param city
	 */
	public void apiSearchCityBySuggestion(String mycity, String city) {
		// Suggestion lookup on the map service: region and keyword are each Uri-encoded, and no
		// page size is set.
		String url = mapHost + "/ws/place/v1/suggestion/?region="+android.net.Uri.encode(mycity)+"&keyword="+android.net.Uri.encode(city)+"&key=YOUR_MAP_API_KEY";
		httpGet(url, ApiData.SearchCityBySuggestion.class, ApiHttpEvent.SearchCityBySuggestion.class);
	}
	
	/**
	 * 修改签名
	 * @param qm
	 */
	public void apiChangeQM(String qm) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// The new signature goes under qianming, and the reply is read as ChangeQM.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPublic&act=changeIntrojk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("qianming", qm);
			httpPost(url, json, ApiData.ChangeQM.class, ApiHttpEvent.ChangeQM.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改昵称
	 * @param qm
	 */
	public void apiChangeName(String qm) {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPublic&act=newChangeUnamejk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("uname", qm);
			// The reply is read as LTTX with the ChangeName event. apiChangeImage reuses LTTX with
			// its own event, so the event class tells the two replies apart.
			httpPost(url, json, ApiData.LTTX.class, ApiHttpEvent.ChangeName.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改性别
	 * @param sex
	 */
	public void apiChangeSex(String sex) {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPublic&act=changeSexjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// The sex string is sent as given under sex.
			json.put("sex", sex);
			httpPost(url, json, ApiData.ChangeSex.class, ApiHttpEvent.ChangeSex.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改头像
	 * @param image
	 */
	public void apiChangeImage(String image) {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPublic&act=changeAvatarjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("image", image);
			// The image is a URL string, presumably from an earlier avatar upload, and shares the
			// LTTX data class with apiChangeName.
			httpPost(url, json, ApiData.LTTX.class, ApiHttpEvent.ChangeImage.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改密码
	 * @param oldPwd
	 * @param newPwd
	 */
	public void apiChangePwd(String oldPwd, String newPwd) {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPublic&act=changePasswordjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// Both passwords are sent as given under oldpwd and newpwd, with no local comparison
			// first.
			json.put("oldpwd", oldPwd);
			json.put("newpwd", newPwd);
			httpPost(url, json, ApiData.ChangePwd.class, ApiHttpEvent.ChangePwd.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置密码
	 * @param phone
	 * @param newPwd
	 * @param vcode
	 */
	public void apiSetPwd(String phone, String newPwd, String vcode) {
		// The reset needs no stored identity: phone, new password and SMS code go in the body, and
		// null is passed as the data class.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPublic&act=resetPasswordjk");
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("pwd", newPwd);
			json.put("vcode", vcode);
			httpPost(url, json, null, ApiHttpEvent.SetPwd.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取我收藏的热点
	 * @param newsId
	 */
	public void apiGetMyNewsFavorites(long newsId) {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		// A GET with the stored uid in the query. The newsId argument is the paging cursor sent as
		// time, limit is 20, and no token is sent.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=favoriteNewsjk&uid="+uid+"&limit=20&time="+newsId);
		httpGet(url, ApiData.GetMyNewsFavorites.class, ApiHttpEvent.GetMyNewsFavorites.class);
	}
	
	/**
	 * 获取用户收藏的供需列表
	 * @param uid
	 */
	public void apiGetMySDFavorites(long uid) {
	    Long ptime = (Long)SPUtils.getInstance().get("uid",0L);
		// ptime is the stored uid and goes out as uid, while the parameter named uid is the paging
		// cursor sent as time. Pages hold 15.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=myCollectjk&uid="+ptime+"&limit=15&time="+uid);
		httpGet(url, ApiData.GetMySDFavorites.class, ApiHttpEvent.GetMySDFavorites.class);
	}
	
	/**
	 * 获取我的商铺列表
	 * @param uid
	 */
	public void apiGetMyStoreFavorites(long uid) {
	    Long ptime = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// The parameter named uid is again the time cursor in the query, with pages of 20, and the
		// stored uid goes in the body.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=myFocusStorejk&limit=20&time="+uid);
		JSONObject json = new JSONObject();
		try {
			json.put("uid", ptime);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetMyStoreFavorites.class, ApiHttpEvent.GetMyStoreFavorites.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取我收藏的虫害 (pests, detail type 2): lastTime is the paging cursor "time", 0 for the first
	 * page; page size 20.
	 */
	public void getMyChFavorites(long lastTime) {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Posted under mod=Photo with the cursor and limit=20 in the query, and the reply is read
		// as GetMyChFavorites.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Photo&act=favoriteChjk&limit=20&time="+lastTime);
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetMyChFavorites.class, ApiHttpEvent.GetMyChFavorites.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交反馈
	 * @param feed
	 */
	public void apiSubmitFeed(String feed) {
	    Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppProfile&act=feedbackjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("feed", feed);
			// Feedback text goes under feed, and null is passed as the data class, so only
			// SubmitFeed is named.
			httpPost(url, json, null, ApiHttpEvent.SubmitFeed.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 农价：城市列表和历史城市
	 */
	public void getPriceCity() {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Identity only, and the reply is read as GetPriceCity.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPrice&act=cityListjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetPriceCity.class, ApiHttpEvent.GetPriceCity.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 农价：一个城市的市场列表
	 */
	public void getPriceMarket(com.nb.bean.City city) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPrice&act=marketListjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// Only the city's cityname is sent, so a null city throws a NullPointerException here.
			json.put("city", city.cityname);
			httpPost(url, json, ApiData.GetPriceMarket.class, ApiHttpEvent.GetPriceMarket.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 农价：一个市场的作物列表
	 */
	public void getPriceCrop(long mid) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPrice&act=cropListjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// Crops are listed per market id, sent as mid.
			json.put("mid", mid);
			httpPost(url, json, ApiData.GetPriceCrop.class, ApiHttpEvent.GetPriceCrop.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 农价：订阅一个市场的一种作物
	 */
	public void addPriceGroup(long cid, String cropname, long mid, String market) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPrice&act=addGroupjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// cid with cropname and mid with market must describe the same crop and market, since
			// both ids and names are sent.
			json.put("cid", cid);
			json.put("cropname", cropname);
			json.put("mid", mid);
			json.put("market", market);
			httpPost(url, json, ApiData.AddPriceGroup.class, ApiHttpEvent.AddPriceGroup.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 农价：一个订阅最近几天的价格
	 * @param days 3、7或30
	 */
	public void getPriceInfo(int days, long cid, long mid) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPrice&act=priceInfojk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// days goes out as an int, and per the javadoc callers use 3, 7 or 30. No range check
			// is made here.
			json.put("days", days);
			json.put("cid", cid);
			json.put("mid", mid);
			httpPost(url, json, ApiData.GetPriceInfo.class, ApiHttpEvent.GetPriceInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 农价：删除一个订阅
	 */
	public void delPriceGroup(long cid, long mid) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPrice&act=delGroupjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// A subscription is identified by the cid and mid pair, the same two ids addPriceGroup
			// sends.
			json.put("cid", cid);
			json.put("mid", mid);
			httpPost(url, json, ApiData.DelPriceGroup.class, ApiHttpEvent.DelPriceGroup.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 农价：我的订阅，按作物分组
	 */
	public void getPriceGroupByCrop() {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPrice&act=groupByCropjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// Identity only, and the reply is read as GetPriceGroupByGrop.
			httpPost(url, json, ApiData.GetPriceGroupByGrop.class, ApiHttpEvent.GetPriceGroupByGrop.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 农价：我的订阅，按市场分组
	 */
	public void getPriceGroupByMarket() {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPrice&act=groupByMarketjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// Same body as getPriceGroupByCrop, posted to groupByMarketjk.
			httpPost(url, json, ApiData.GetPriceGroupByMarket.class, ApiHttpEvent.GetPriceGroupByMarket.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 工具：作物分类
	 * @param type 工具类型（1病害诊断、2品种筛选、8虫害）
	 */
	public void requestCropKinds(int type) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTool&act=cropKindsjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// The tool type int is sent as given, and the javadoc lists 1, 2 and 8.
			json.put("type", type);
			httpPost(url, json, ApiData.GetCropKinds.class, ApiHttpEvent.GetCropKinds.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 工具：一个分类下的作物
	 */
	public void requestCrops(long kindId, int type) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTool&act=cropsjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// kindId is sent as kindid together with the same tool type used for requestCropKinds.
			json.put("kindid", kindId);
			json.put("type", type);
			httpPost(url, json, ApiData.GetCrops.class, ApiHttpEvent.GetCrops.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 病害诊断：一种作物的叶、茎、根、果、花症状选项
	 * @param zid 作物id
	 */
	public void getBHChoose(long zid) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTool&act=bhChoosejk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// zid is the crop id, and the reply holds the symptom options for that crop.
			json.put("zid", zid);
			httpPost(url, json, ApiData.GetBHChoose.class, ApiHttpEvent.GetBHChoose.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 病害诊断：按所选症状查可能的病害
	 * @param cropname 作物名
	 */
	public void getBHResult(List<String> ye, List<String> jing, List<String> gen, List<String> guo,
			List<String> hua, String cropname) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTool&act=bhResultjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("cropname", cropname);
			// Each symptom list is wrapped in its own JSONArray, in order, under ye, jing, gen,
			// guo and hua, with the crop name beside them.
			json.put("ye", new JSONArray(ye));
			json.put("jing", new JSONArray(jing));
			json.put("gen", new JSONArray(gen));
			json.put("guo", new JSONArray(guo));
			json.put("hua", new JSONArray(hua));
			httpPost(url, json, ApiData.GetBHResult.class, ApiHttpEvent.GetBHResult.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 病虫害详情
	 * @param type 1病害，2虫害
	 */
	public void getBHDetail(long id, int type) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTool&act=bhDetailjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("id", id);
			// id and type together select the record, with 1 for a disease and 2 for a pest per
			// the javadoc.
			json.put("type", type);
			httpPost(url, json, ApiData.GetBHDetail.class, ApiHttpEvent.GetBHDetail.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏/取消收藏病虫害
	 * @param type 1病害，2虫害
	 */
	public void favoriteBH(long bhid, int type) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTool&act=bhCollectjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("bhid", bhid);
			// No wanted state is sent, so the same call both adds and removes a favorite, and type
			// marks which kind bhid is.
			json.put("type", type);
			httpPost(url, json, ApiData.FavoritesBH.class, ApiHttpEvent.FavoritesBH.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 给防治方案投票/取消投票
	 * @param planUid 方案作者uid
	 * @param type 1病害，2虫害
	 */
	public void votePlanBH(long planid, long planUid, int type) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTool&act=planVotejk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("planid", planid);
			// planid names the plan and plan_uid its author, and type carries the same 1 or 2 as
			// the other disease and pest calls.
			json.put("plan_uid", planUid);
			json.put("type", type);
			httpPost(url, json, ApiData.VotePlanBH.class, ApiHttpEvent.VotePlanBH.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 虫害：一种作物的虫害列表
	 * @param zid 作物id
	 */
	public void requestWormResult(long zid) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTool&act=wormListjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// One call returns the pest list for a crop id, with no paging parameter.
			json.put("zid", zid);
			httpPost(url, json, ApiData.GetWormResult.class, ApiHttpEvent.GetWormResult.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 我收藏的病害，按时间分页
	 * @param time 0为第一页，之后为上一页返回的time
	 */
	public void getMyBhFavorites(long time) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// limit=10 and the time cursor ride in the query, with 0 for the first page.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTool&act=myBhCollectjk&limit=10&time="+time);
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetMyBhFavorites.class, ApiHttpEvent.GetMyBhFavorites.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 品种筛选：一种作物在一个城市的筛选条件和品种总数
	 * @param name 作物名
	 */
	public void getScreenList(String name, String city) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Seeds&act=screenListjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// The crop name and city both go in the body, and the reply is read as GetScreenList.
			json.put("name", name);
			json.put("city", city);
			httpPost(url, json, ApiData.GetScreenList.class, ApiHttpEvent.GetScreenList.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 品种筛选：所选条件下的品种数
	 */
	public void getBreedResultCount(List<com.nb.bean.ScreenConditions> conditions, String city, String name) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Seeds&act=breedCountjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("name", name);
			json.put("city", city);
			JSONArray names = new JSONArray();
			// Only each condition's scname is sent, in list order. A null list throws a
			// NullPointerException and an empty one sends [].
			for (com.nb.bean.ScreenConditions condition : conditions) {
				names.put(condition.scname);
			}
			json.put("conditions", names);
			httpPost(url, json, ApiData.GetBreedResultCount.class, ApiHttpEvent.GetBreedResultCount.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 品种筛选：所选条件下的品种，按id分页
	 * @param region 城市
	 * @param category 作物名
	 * @param id 0为第一页，之后为上一页返回的id
	 */
	public void getBreedResult(List<com.nb.bean.ScreenConditions> conditions, String region, String category, long id) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Pages of 10 are keyed by id rather than by time, so the first page sends id 0 and later
		// pages send the id from the last reply.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Seeds&act=breedListjk&limit=10");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("city", region);
			// Note the argument-to-key mapping: region is sent as city and category as name,
			// matching the keys getBreedResultCount uses.
			json.put("name", category);
			json.put("id", id);
			JSONArray names = new JSONArray();
			for (com.nb.bean.ScreenConditions condition : conditions) {
				names.put(condition.scname);
			}
			json.put("conditions", names);
			httpPost(url, json, ApiData.GetBreedResult.class, ApiHttpEvent.GetBreedResult.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 城市列表
	 */
	public void getCityList() {
		// A GET with no identity and no paging, and the reply is read as GetCity.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPublic&act=allCityjk");
		httpGet(url, ApiData.GetCity.class, ApiHttpEvent.GetCity.class);
	}

}
