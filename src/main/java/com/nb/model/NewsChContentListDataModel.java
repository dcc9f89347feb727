/*
 * Pages the news list of one tag from the server. The base model's doQueryData calls
 * queryDataFromNetwork, which sends a request carrying the created cursor, the limit, the tag and
 * the stored uid. The reply or the error is turned into setRequestResult or setRequestFail, plus a
 * GetNews event posted on the default EventBus.
 */
package com.nb.model;

import android.util.Log;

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

public class NewsChContentListDataModel extends NewsListDataModelBase
{
	/**
	 * The tag this model's list pages by; each model keeps its own.
	 */
	private long fid;

	public NewsChContentListDataModel(int numPerPage, NewsModuleType moduleType, long tagID)
	{
		super(numPerPage, moduleType);
		fid = tagID;
	}

	/**
	 * A null body makes Volley send a GET. A created value of 0 marks a first-page request; any
	 * other value is the timestamp cursor from the base model. The uid defaults to 0 when none is
	 * stored.
	 */
	private void apiGetAllpost(final long created, int limit)
	{

		Long uid = (Long) SPUtils.getInstance().get("uid", (long) 0);
		String apiUrl2 = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=AppTrend&act=getTagList&limit=" + limit + "&created=" + created + "&tag=" + fid + "&uid=" + uid);
		JsonObjectRequest apiRequest = new JsonObjectRequest(apiUrl2, null,
				new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						// created == 0 tells theOnResponse to replace the cached rows and the
						// loaded list instead of appending to them.
						theOnResponse(created == 0, response);
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// Handle error
						setRequestFail();
						// The failure event still carries a new, empty GetNews payload alongside
						// the error text.
						ApiHttpEvent.GetNews e = new ApiHttpEvent.GetNews();
						e.isSuccess = false;
						e.errorMsg = WeplantApi.getInstance().getErrorMessage(error);
						e.data = new ApiData.GetNews();
						Log.e("TAG", "apiGetAllpost() errorMsg=" + e.errorMsg);
						EventBus.getDefault().post(e);
					}
				});
		HttpSingle.addRequest(apiRequest);
	}

	private void theOnResponse(boolean queryNew, JSONObject response)
	{
		ArrayList<NewsList> newsInfoList = new ArrayList<NewsList>();
		boolean hasMore = StringUtil.getBoolean(response, "hasMore");

		try
		{
			JSONArray jsonArray = response.getJSONArray("timeline");
			int length = jsonArray.length();

			// Old rows are dropped only for a first page that returned at least one item, so an
			// empty first page keeps the cached list and the database rows.
			if (queryNew && length > 0)
			{
				NewsTable.clearDb(mModuleType);
				// 清理数据
				if (getListPageInfo().getDataList() != null)
				{
					getListPageInfo().getDataList().clear();
				}
			}
			for (int i = 0; i < jsonArray.length(); i++)
			{
				// The tag id fid is passed to the parser along with the module type, and items the
				// parser returns null for are skipped.
				NewsList channalNewsList = NewsParser.ChannalNews.getChannalNewsList(jsonArray.getJSONObject(i), mModuleType, fid);
				if (channalNewsList != null)
				{
					newsInfoList.add(channalNewsList);

				}
			}
			setRequestResult(newsInfoList, hasMore);
			// Success reports updateCount as -1, because this model does not count new items the
			// way NewsListDataModel does.
			ApiHttpEvent.GetNews e = new ApiHttpEvent.GetNews();
			e.isSuccess = true;
			e.data = new ApiData.GetNews();
			((ApiData.GetNews) e.data).updateCount = -1;
			EventBus.getDefault().post(e);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
			// A malformed reply, such as a missing timeline array, fails the page. If the clear
			// above already ran, the cleared rows stay cleared.
			setRequestFail();
			ApiHttpEvent.GetNews e = new ApiHttpEvent.GetNews();
			e.isSuccess = false;
			e.data = new ApiData.GetNews();
			EventBus.getDefault().post(e);
		}
	}

	@Override
	public void queryDataFromNetwork(long created, int limit)
	{
		apiGetAllpost(created, limit);
	}
}
