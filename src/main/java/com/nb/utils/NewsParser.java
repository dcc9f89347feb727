/*
 * Turns server JSON into app beans: channel lists, news items in a channel, comment lists, a
 * single posted comment and public news entries. Each nested class groups static parsers. The list
 * parsers use the key argument only as a null gate and then read a fixed array name. They return
 * null instead of an empty list. The single-news parsers throw AssertionError when a required
 * field is missing.
 */
package com.nb.utils;

import com.alibaba.fastjson.JSON;
import com.nb.bean.Enum.NewsModuleType;
import com.nb.bean.Enum.NewsVoteStatus;
import com.nb.bean.NewsCh;
import com.nb.bean.NewsChannal;
import com.nb.bean.NewsComments;
import com.nb.bean.NewsList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 新闻解析 */
public class NewsParser {
	/** 0 maps to VOTE_UP, any other value to VOTE_NONE */
	public static NewsVoteStatus voteIntToStatus(int vote) {
		if (vote != 0) return NewsVoteStatus.VOTE_NONE;
		return NewsVoteStatus.VOTE_UP;
	}

	public static class Channal {
		/**
		 * Reads the "items" array whatever key is passed. An element missing any field is logged
		 * and skipped. For example, three items where one lacks "followed" give a list of two.
		 */
		public static List<NewsCh> getNewsCh(JSONObject mJsonObj,int nclid,String key) {
			// isNull is true both when the key is absent and when it holds JSON null.
			if (mJsonObj.isNull(key)) return null;
			JSONArray itemChannalListJson = null;
			try {
				itemChannalListJson = mJsonObj.getJSONArray("items");
			} catch (JSONException e1) {
				e1.printStackTrace();
				return null;
			}
			if (itemChannalListJson.length() == 0) return null;
			
			ArrayList<NewsCh> newsChList = new ArrayList<NewsCh>();
			
			for (int i = 0; i < itemChannalListJson.length(); i++) {
				try {
					NewsCh itemNewsCh = new NewsCh();
					JSONObject newsChJson = itemChannalListJson.getJSONObject(i);
					itemNewsCh.ncrid = newsChJson.getLong("ncrid");
					itemNewsCh.isFocus = newsChJson.getBoolean("followed");
					// The channel id comes from the caller, not the JSON, and ties each entry to
					// its parent list.
					itemNewsCh.nclid = nclid;
					itemNewsCh.name=newsChJson.getString("name");
					itemNewsCh.image=newsChJson.getString("image");
					newsChList.add(itemNewsCh);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// This is reached when every element failed. Callers get null, never an empty list.
			if (newsChList.size() == 0) return null;
			
			return newsChList;
		}
		/**
		 * fastjson maps each "items" element onto NewsChannal by field name. If reading element i
		 * fails, a null is still added, so the list keeps the array's length.
		 */
		public static List<NewsChannal> getChannalFrom(JSONObject mJsonObj,String key) {
			if (mJsonObj.isNull(key)) return null;
			JSONArray itemChannalListJson = null;
			try {
				itemChannalListJson = mJsonObj.getJSONArray("items");
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			if (itemChannalListJson.length() == 0) return null;
			
			// Capacity 3 is only an initial size. The list grows past it.
			ArrayList<NewsChannal> newsChList = new ArrayList<NewsChannal>(3);
			for (int i = 0; i < itemChannalListJson.length(); i++) {
				NewsChannal itemNewsC = null;
				try {
					itemNewsC = JSON.parseObject(itemChannalListJson.getString(i), NewsChannal.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				newsChList.add(itemNewsC);
			}
			
			if (newsChList.size() == 0) return null;
			
			return newsChList;
		}
		/**
		 * Only "name" is read from the data. If it is missing, the stack trace is printed and
		 * AssertionError follows, so this never returns null.
		 */
		public static NewsChannal getNewsChannal(JSONObject data,int nclid) {
			try {
				NewsChannal itemNewsC = new NewsChannal();
				itemNewsC.nclname = data.getString("name"); 
				itemNewsC.nclid=nclid;
				return itemNewsC;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			throw new AssertionError("parse newsChannal failed!");
		}
		
	}
	public static class ChannalNews {
		/**
		 * fid and moduleType come from the caller. Every getLong, getInt and getBoolean field is
		 * required. The string fields go through StringUtil.getJsonString instead.
		 */
		public static NewsList getChannalNewsList(JSONObject mNewsJson, NewsModuleType moduleType, long fid) {
			NewsList news = new NewsList();
			try {
				
				news.moduleType = moduleType;
				news.fid=fid;
				news.created = mNewsJson.getLong("created");
				news.nid = mNewsJson.getLong("nid");
				news.img1 = StringUtil.getJsonString(mNewsJson, "img1");
				news.title = StringUtil.getJsonString(mNewsJson, "title");
				news.date = StringUtil.getJsonString(mNewsJson, "date");
				news.user_image = StringUtil.getJsonString(mNewsJson, "user_image");
				news.imgcount= mNewsJson.getInt("imgcount");
				news.user_id=mNewsJson.getLong("user_id");
				news.user_name = StringUtil.getJsonString(mNewsJson, "user_name");
				news.liked=mNewsJson.getBoolean("liked");
				news.likecount=mNewsJson.getLong("likecount");
				news.commentcount=mNewsJson.getLong("commentcount");
				news.type= mNewsJson.getInt("type");
			} catch (JSONException e1) {
				// The JSONException is dropped here. Only this fixed message reaches the caller.
				throw new AssertionError("parse news failed!");
			}
			return news;
		}
	}

	public static class PublicNews {
		/**
		 * Reads the "comment" array whatever key is passed. fastjson maps each element onto
		 * NewsComments.
		 */
		public static List<NewsComments> getCommentsFrom(JSONObject mJsonObj,String key) {
			if (mJsonObj.isNull(key)) return null;
			JSONArray newsCommentsList = null;
			try {
				newsCommentsList = mJsonObj.getJSONArray("comment");
			} catch (JSONException e1) {
				e1.printStackTrace();
				return null;
			}
			if (newsCommentsList.length() == 0) return null;
			
			ArrayList<NewsComments> newsCommentsArrNew = new ArrayList<NewsComments>(3);
			for (int i = 0; i < newsCommentsList.length(); i++) {
				NewsComments mNewsComments = null;
				try {
					mNewsComments = JSON.parseObject(newsCommentsList.getString(i), NewsComments.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Replaces each comment's content with text extracted from its HTML before it is
				// added.
				mNewsComments.content=StringUtil.extractTextFromHtml(mNewsComments.content);
				newsCommentsArrNew.add(mNewsComments);
			}
			
			if (newsCommentsArrNew.size() == 0) return null;
			
			return newsCommentsArrNew;
		}
		
		/**
		 * The key gates the read, but the comment is parsed from "postComment". The result is null
		 * when the key is null or that read fails.
		 */
		public static NewsComments getCommentFrom(JSONObject mJsonObj,String key) {
			if (mJsonObj.isNull(key)) return null;
			NewsComments mNewsComment = null;
			try {
				mNewsComment = JSON.parseObject(mJsonObj.getString("postComment"), NewsComments.class);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return mNewsComment;
		}
		
		
		/**
		 * Maps "news_id" to nid, "news_title" to newsTitle and "from" to referText. "created" and
		 * "news_id" are required, or an AssertionError is thrown.
		 */
		public static NewsList getNews(JSONObject mNewsJson, NewsModuleType moduleType) {
			NewsList news = new NewsList();
			try {
				
				news.moduleType = moduleType;
				news.created = mNewsJson.getLong("created");
				news.nid = mNewsJson.getLong("news_id");
				news.image = StringUtil.getJsonString(mNewsJson, "image");
				news.newsTitle = StringUtil.getJsonString(mNewsJson, "news_title");
				news.referText = StringUtil.getJsonString(mNewsJson, "from");
			} catch (JSONException e1) {
				throw new AssertionError("parse news failed!");
			}
			return news;
		}
	}

}
