package com.nb.utils;

import com.nb.bean.CommonKind;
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

/**
 * Each method builds one request and hands BaseApi the URL, the optional JSON body, the ApiData
 * class for the reply and the ApiHttpEvent class to deliver it with. Nothing is returned to the
 * caller.
 */
public class WeplantApi extends BaseApi {
	/**
	 * apiNewsComment uses this to replace newlines in comment text.
	 */
	public static final String HTML_LINEBREAK = "<br/>";

	private static WeplantApi mInstance;

	/**
	 * The instance is created on the first call. The null check is not synchronized, so the first
	 * call should come from a single thread to keep exactly one instance.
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
		// The uid and token are read fresh on every call, using 0 and the empty string as the
		// defaults passed to SPUtils. The stored uid must be a Long, or the cast throws
		// ClassCastException.
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String useNewscity =(String)SPUtils.getInstance().get("useNewscity","");
		// created is the paging cursor, and 10 items are requested per page. The city comes from
		// the stored "useNewscity" value, not from an argument.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=newIndexList&created="+created+"&limit=10");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("city", useNewscity);
			// ifChange is sent as "isgx".
			json.put("isgx", ifChange);
			json.put("inbtoken", inbToken);
			httpPost(url, json, ApiData.GetNewNews.class, ApiHttpEvent.GetNewNews.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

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
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppTrend&act=focusjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("cid", navId);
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
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppUserjk&act=newsjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("nid", nid);
			// type is a string, "0" for like and "1" for dislike, sent unchanged.
			json.put("type", type);
			json.put("inbtoken", inbToken);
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
			json.put("news_id", sid);
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// Line breaks are sent as the HTML_LINEBREAK tag so they survive as markup. "a\nb"
			// becomes "a<br/>b", and "\r\n" leaves the "\r" in place. A null comment throws
			// NullPointerException, which the JSONException catch below does not handle.
			json.put("content", comment.replace("\n", HTML_LINEBREAK));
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
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppPublic&act=isValidVerifyjk");
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("verifyCode", verify);
			// No ApiData class is passed; the outcome arrives only through CheckVerifyCode.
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
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppPublic&act=newsavejk");
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("vcode", vCode);
			json.put("uname", uName);
			// The channel name from ApiTools is sent with every sign-up as "bname".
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
		// wxUser must not be null, because its fields are read before the try block.
		String unionid = wxUser.unionid;
		String image = wxUser.profile_image_url;
		String nickName = wxUser.screen_name;
		try {
			json.put("phone", phone);
			json.put("vcode", vCode);
			json.put("unionid", unionid);
			json.put("profile_image_url", image);
			json.put("screen_name", nickName);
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
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppPublic&act=sendSMSjk");
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			// type is "0" for a sign-up code and "1" for other codes, sent as a string.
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
		// This builds the same URL, body and event class as apiGetVerifyCode. A listener for
		// Verify cannot tell the two requests apart.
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
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppPublic&act=changeUserInfojk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("uname", uName);
			// The argument bName is sent under the key "pwd".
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
		// The value from aa() is read once and used both for key1 and as the input to getm5 for
		// key2. Calling aa() a second time for key2 could make the pair disagree.
		String time = ApiTools.getInstance().aa();
		String url = ApiTools.getInstance().getApiUrl2("/index.php?app=wap&mod=AppPublic&act=newdologinjk");
		String key=ApiTools.getInstance().getm5(time);
		JSONObject json = new JSONObject();
		try {
			// The arguments are not sent under their own names: signwx is sent as "type" and type
			// is sent as "vcode". Callers must order their arguments to match this mapping.
			json.put("phone", username);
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
	 * 微信登录接口
	 * @param unionid
	 * @param screen_name
	 * @param profile_image_url
	 */
	public void wxlogin(String unionid,String screen_name,String profile_image_url){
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
		// unionid ties the SMS code to the WeChat account being bound.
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
		// limitTime is sent in the body as "time"; the page size of 10 is fixed in the URL.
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
	 * 获取答疑话题分类
	 */
	public void apiGetQATopic(){
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=tagClassifyjk");
		httpGet(url, ApiData.GetQATopicFL.class, ApiHttpEvent.GetQATopicFL.class);
	}
	
	/**
	 * 获取热点话题
	 */
	public void apiGetTopic(long pid){
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=tagListjk&pid=" + pid);
		// pid selects the parent category whose topics are listed.
		httpGet(url, ApiData.GetQATopic.class, ApiHttpEvent.GetQATopic.class);
	}

	/**
	 * 获取我的话题
	 */
	public void apiGetMyTopics() {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// This uses the same act as apiGetQATopic but sends it as a POST with uid and token.
		// Results come back under the GetMyTopic classes, not GetQATopicFL.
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
		// Types 1 and 3 share the question upload endpoint, and type 2 uses the avatar endpoint.
		// Type 0, type 4 and any other value all go to the supply upload endpoint. All of them
		// report through the same UploadConfig event.
		if (type == 1) {
			url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=mobileUplodejk");
		} else if (type == 2) {
			url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPublic&act=avatarUplodejk");
		} else if (type == 3) { 
			url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppQuestion&act=mobileUplodejk");
		} else {
			url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=mobileUplodejk");
		}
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
		// mTime is the paging cursor in the query string, with 10 items per page.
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
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=reportjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("info_id", sdId);
			// jubaoii is the chosen report reason, sent as "index_id" next to the free text in
			// "detail".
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
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=changeStatusjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("sd_id", sdId);
			// toPeople is sent as "sd_isType".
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
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=allCategoryjk");
		httpGet(url, ApiData.GetAllSDKind.class, ApiHttpEvent.GetAllSDKind.class);
	}
	
	/**
	 * 获取二级供需类型
	 * @param upId
	 */
	public void apiGetSecondKind(long upId) {
		// upId is the id of the first-level kind whose children are requested.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=getCategoryByidjk&upid=" + upId);
		httpGet(url, ApiData.GetSecondKind.class, ApiHttpEvent.GetSecondKind.class);
	}
	
	/**
	 * 获取供需一级类型 
	 * (出租供 采购求 伙伴邦 招聘 个人避雨)
	 */
	public void apiGetFirstKind() {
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
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=newDetailjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("sd_id", sdId);
			// toPeople is sent as "type".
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
		// Despite its name, ptime holds the stored login uid and is sent as "uid".
		Long ptime = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// mtime is the paging cursor, and 10 items are requested per page.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=peopleSDListjk&limit=10&time="+mtime);
		JSONObject json = new JSONObject();
		try {
			json.put("uid", ptime);
			json.put("inbtoken", inbToken);
			// The parameter named type goes out as "user_id", and limitTime goes out as "type".
			// Callers must pass the viewed user's id in the type argument.
			json.put("user_id", type);
			json.put("type", limitTime);
			
			Class<?> cl = null;
			// The event value only chooses which ApiHttpEvent class is posted; the request and the
			// ApiData class are identical for every branch. 0 to 3 map to their own classes, and
			// any other value, including negatives, falls through to GetSDListByUserData4. Two
			// screens that load at the same time must use different values so their results are
			// not mixed.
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
		// mtime is the paging cursor, and 10 items are requested per page.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=newSDListjk&limit=10&time="+mtime);
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// dataCode is sent as "province_id", recentUpdate as "time", type as "kind_id" and
			// limitTime as "type". The cursor mtime travels separately in the URL.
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
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=changeSDInfojk");
		JSONObject json = new JSONObject();
		try {
			json.put("sd_id", sdId);
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("title", sdTitle);
			// kind must not be null. kind.ck_id throws NullPointerException, which is not caught
			// here.
			json.put("kind_id", kind.ck_id);
			json.put("price", price);
			json.put("num", num);
			json.put("addr", addr);
			// org.json rejects NaN and infinite doubles with JSONException. If jd or wd is not
			// finite, the catch below swallows the error and the request is never sent.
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
			json.put("switch ", zhuanYe);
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
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppSupply&act=newAddSDInfojk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("title", sdTitle);
			// kind must not be null; the NullPointerException from kind.ck_id is not caught.
			json.put("kind_id", kind.ck_id);
			json.put("price", price);
			json.put("num", num);
			json.put("addr", addr);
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
			json.put("switch ", zhuanYe);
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
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// Each page holds 10 items. time goes in the body as "pxtime", not in the URL.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=homeListjk&limit=10");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// city and typait must not be null. Dereferencing either throws NullPointerException
			// outside the JSONException catch.
			json.put("jd", city.znj_jd);
			json.put("wd", city.znj_wd);
			json.put("city", city.znj_city);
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
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=cityjk");
		httpGet(url, ApiData.GetZnjCity.class, ApiHttpEvent.GetZnjCity.class);
	}

	/**
	 * 获取智能机类型
	 */
	public void apiGetNjType() {
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=getTypeListjk");
		httpGet(url, ApiData.GetNjType.class, ApiHttpEvent.GetNjType.class);
	}

	/**
	 * 联系农技通信息展示数据
	 */
	public void apiGetNjtSelect() {
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=typeListjk");
		httpGet(url, ApiData.GetNjtSelect.class, ApiHttpEvent.GetNjtSelect.class);
	}

	/**
	 * 联系农技通省份信息
	 */
	public void apiGetNjtSf() {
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
			// A null list is sent as an empty string, while an empty list is sent as an empty JSON
			// array "[]". The server therefore receives a different type for the two cases. A null
			// element in the list throws NullPointerException.
			if (typeArrayList == null) {
				json.put("typelist", "");
			} else {
				JSONArray jsonArry = new JSONArray();
				// Entries keep the order of typeArrayList, and each one carries its id and name.
				for (int i = 0; i < typeArrayList.size(); i++) {
					JSONObject jj = new JSONObject();
					jj.put("type_id", typeArrayList.get(i).typeid);
					jj.put("type_name", typeArrayList.get(i).typename);
					jsonArry.put(jj);
				}
				json.put("typelist", jsonArry);
			}
			// This follows the same rule as typelist: null becomes "", and an empty list becomes
			// []. Entries keep the order of addInfoList.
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
			// Null gives "" and an empty list gives []. The order of typeArrayList is kept in the
			// array.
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
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=changeStautsjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("znj_id", znjId);
			// zhuantai is sent as "zhuangtai", unchanged.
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
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=newZjsDetailjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			json.put("znj_id", znjId);
			// type is passed through unchanged as "type".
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
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=callPhonejk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// The id is sent as "nj_id", while the detail calls use "znj_id".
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
			// The sharer's uid is sent as "form_uid", not as "uid" like the other calls.
			json.put("form_uid", uid);
			json.put("inbtoken", inbToken);
			json.put("sid", sid);
			// type is sent as a number and to_id as a string, both unchanged.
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
	    String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
		// The token travels in the query string, because this GET sends no JSON body.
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
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppFindMachine&act=refreshNjjk");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("inbtoken", inbToken);
			// This is sent as "nj_id", matching apiGetNJTel.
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
		// Incoming coordinates are integers scaled by one million, so they are divided back to
		// decimal degrees here. For example, lat 39908000 becomes 39.908 and lng 116397000 becomes
		// 116.397. Passing values that are already in degrees would put the search point next to
		// 0,0.
		double nowwd = lat / 1000000;
		double nowjd = lng / 1000000;
		// The nearby() boundary takes latitude first, then longitude, then a radius of 1000.
		// Swapping nowwd and nowjd moves the search to a different place. The keyword is already
		// percent-encoded and must stay that way. One page of 20 results, sorted by distance, is
		// requested.
		String url = "http://apis.map.qq.com/ws/place/v1/search?boundary=nearby("+nowwd+","+nowjd+",1000)&keyword=%E5%B8%82&page_size=20&page_index=1&orderby=_distance&key=YOUR_MAP_API_KEY";
		httpGet(url, ApiData.GetSearchZB.class, ApiHttpEvent.GetSearchZB.class);
	}
	
	/**
	 * 查询地址
	 * @param mycity 当前城市
	 * @param key 关键字
	 * @param page 第几页
	 */
	public void apiGetSearchAddr(String mycity, String key, int page) {
		// page is passed as given, and the page size is fixed at 20. Results are sorted by
		// distance inside the region of mycity.
		String url = "http://apis.map.qq.com/ws/place/v1/search?boundary=region("+mycity+",1)&keyword="+key+"&page_size=20&page_index="+page+"&orderby=_distance&key=YOUR_MAP_API_KEY";
		httpGet(url, ApiData.GetSearchAddr.class, ApiHttpEvent.GetSearchAddr.class);
	}
	
	/**
	 * 搜索城市
	 * @param mycity
	 * @param city
	 */
	public void apiSearchCityBySuggestion(String mycity, String city) {
		// mycity restricts the suggestions, and city is the text being completed.
		String url = "http://apis.map.qq.com/ws/place/v1/suggestion/?region="+mycity+"&keyword="+city+"&key=YOUR_MAP_API_KEY";
		httpGet(url, ApiData.SearchCityBySuggestion.class, ApiHttpEvent.SearchCityBySuggestion.class);
	}
	
	/**
	 * 修改签名
	 * @param qm
	 */
	public void apiChangeQM(String qm) {
		Long uid = (Long)SPUtils.getInstance().get("uid",0L);
		String inbToken = (String)SPUtils.getInstance().get("accessToken", "");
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
			// This shares the LTTX data class with apiChangeImage. Only the event class tells the
			// two replies apart.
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
			// This uses the same LTTX data class as apiChangeName, with a separate ChangeImage
			// event.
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
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppPublic&act=resetPasswordjk");
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
			json.put("pwd", newPwd);
			json.put("vcode", vcode);
			// No ApiData class is passed; the result arrives only through the SetPwd event.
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
		// newsId is used as the paging cursor "time", not as a filter on one news item. The uid
		// goes in the query string, and the page size is 20.
		String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=favoriteNewsjk&uid="+uid+"&limit=20&time="+newsId);
		httpGet(url, ApiData.GetMyNewsFavorites.class, ApiHttpEvent.GetMyNewsFavorites.class);
	}
	
	/**
	 * 获取用户收藏的供需列表
	 * @param uid
	 */
	public void apiGetMySDFavorites(long uid) {
	    Long ptime = (Long)SPUtils.getInstance().get("uid",0L);
		// The argument named uid is the paging cursor "time". The logged-in uid comes from
		// storage, and the page size is 15, unlike the other favorites lists.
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
		// The argument named uid is the paging cursor "time". The stored uid and token travel in
		// the JSON body, with a page size of 20.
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
			httpPost(url, json, null, ApiHttpEvent.SubmitFeed.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
