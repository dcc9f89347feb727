/*
 * Fetches a page of news for one module type, saves each parsed item through ActiveAndroid and
 * reports the result to the paging base and to the default EventBus. The request carries a JSON
 * body with the stored city. Before replacing the table on a first page, the reply handler counts
 * how many leading items are newer than the newest stored row. That count is posted in the GetNews
 * event as updateCount.
 */
package com.nb.model;

import com.activeandroid.ActiveAndroid;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nb.bean.Enum.NewsModuleType;
import com.nb.bean.NewsList;
import com.nb.db.NewsTable;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.http.HttpSingle;
import com.nb.utils.ApiTools;
import com.nb.utils.NewsParser;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListDataModel extends NewsListDataModelBase
{
	public static final String TAG = "PublicNewsListDataModel";

	public NewsListDataModel(int numPerPage, NewsModuleType moduleType)
	{
		super(numPerPage, moduleType);
	}

	/**
	 * Builds the request body. The city defaults to an empty string when none is stored, and a put
	 * failure leaves the object empty.
	 */
	private JSONObject sendJson()
	{
		String city = (String) SPUtils.getInstance().get("useNewscity", "");
		JSONObject jos = new JSONObject();
		try
		{
			jos.put("city", city);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jos;
	}

	private void apiGetPublicNews(final long created, int limit, final NewsModuleType type)
	{
		
		Long uid = (Long) SPUtils.getInstance().get("uid", (long) 0);
		JSONObject body = sendJson();
		String apiUrl;
		// PUBLICNEWS uses the paged news endpoint with the caller's limit. Every other module type
		// uses the index list, which always asks for 10 items.
		if (type == NewsModuleType.PUBLICNEWS)
		{
			apiUrl = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=News&act=newsjk&limit=" + limit + "&created=" + created + "&uid=" + uid + "&type=23");
		} else
		{
			apiUrl = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=getIndexList&limit=10&created=" + created + "&uid=" + uid);
		}
		// Volley sends a POST here because the body is non-null.
		JsonObjectRequest request = new JsonObjectRequest(apiUrl, body, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				theOnResponse(created == 0, response);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Handle error
				setRequestFail();
				ApiHttpEvent.GetNews e = new ApiHttpEvent.GetNews();
				e.isSuccess = false;
				e.errorMsg = WeplantApi.getInstance().getErrorMessage(error);
				e.data = new ApiData.GetNews();
				EventBus.getDefault().post(e);
			}
		});
		HttpSingle.addRequest(request);
	}

	/**
	 * Counts the leading items that are newer than the newest stored row for this module, stopping
	 * at the first item that is not newer. For example, with a newest stored timestamp of 1000 and
	 * items created at 1300, 1200, 900 and 1100, the result is 2. A JSON error returns the count
	 * reached so far.
	 */
	private int getUpdateCount(JSONArray newslist)
	{
		// 先查询新获取的数据中有多少数据晚于数据库最新的数据
		long latestTimestamp = NewsTable.getRowLatestTimestamp(mModuleType);
		int updateCount = 0;
		int length;
		try
		{
			length = newslist.length();
			for (updateCount = 0; updateCount < length; updateCount++)
			{
				long created = newslist.getJSONObject(updateCount).getLong("created");
				if (created <= latestTimestamp)
				{
					break;
				}
			}
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		return updateCount;
	}

	private void theOnResponse(boolean queryNew, JSONObject response)
	{
		ArrayList<NewsList> newsInfoList = new ArrayList<NewsList>();
		boolean hasMore = StringUtil.getBoolean(response, "hasMore");
		JSONArray newslist;
		int updateCount = 0;

		try
		{
			newslist = response.getJSONArray("newslist");
			// Counted before clearDb below, since clearing the table would change the timestamp
			// this count compares against.
			updateCount = getUpdateCount(newslist);

			if (queryNew && newslist.length() > 0)
			{
				NewsTable.clearDb(mModuleType);
				// 清理数据
				if (getListPageInfo().getDataList() != null)
				{
					getListPageInfo().getDataList().clear();
				}
			}

			for (int i = 0; i < newslist.length(); i++)
			{
				try
				{
					NewsList item = NewsParser.PublicNews.getNews(newslist.getJSONObject(i), mModuleType);
					// Items without a title are neither listed nor saved. Each kept item is saved
					// in its own transaction, which rolls back on IllegalStateException while the
					// item stays in the list.
					if (item != null && !StringUtil.isEmpty(item.newsTitle))
					{
						newsInfoList.add(item);

						try
						{
							ActiveAndroid.beginTransaction();
							item.save();
							ActiveAndroid.setTransactionSuccessful();
						} catch (IllegalStateException e)
						{
							e.printStackTrace();
						} finally
						{
							ActiveAndroid.endTransaction();
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		} catch (JSONException e1)
		{
			e1.printStackTrace();
			setRequestFail();
			ApiHttpEvent.GetNews e = new ApiHttpEvent.GetNews();
			e.isSuccess = false;
			e.data = new ApiData.GetNews();
			EventBus.getDefault().post(e);
			return;
		}

		// Items that failed to parse are skipped; whatever parsed is delivered as success.
		setRequestResult(newsInfoList, hasMore);
		ApiHttpEvent.GetNews e = new ApiHttpEvent.GetNews();
		e.isSuccess = true;
		e.data = new ApiData.GetNews();
		((ApiData.GetNews) e.data).updateCount = updateCount;
		EventBus.getDefault().post(e);
	}

	@Override
	protected void queryDataFromNetwork(long created, int limit)
	{
		apiGetPublicNews(created, limit, mModuleType);

	}

}
