/*
 * Loads the channel list with its child entries and caches it in NewsChannalTable through
 * ActiveAndroid. doQueryData serves cached rows when caching is on and rows exist, and otherwise
 * asks the server. getNewData clears the table and the list first and always goes to the network.
 * Each outcome is posted as a GetNewsChannal event on the default EventBus carrying the channel
 * list, and network or parse failures also call setRequestFail.
 */
package com.nb.model;

import com.activeandroid.ActiveAndroid;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nb.bean.NewsCh;
import com.nb.bean.NewsChannal;
import com.nb.db.NewsChannalTable;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.http.HttpSingle;
import com.nb.utils.ApiTools;
import com.nb.utils.NewsParser;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsChannalListDataModel extends CacheablePagedListDataModel<NewsChannal>
{
	/**
	 * Only stored and returned here; the model itself never sets it, callers do through
	 * setIsQueryInProgress.
	 */
	private boolean isQueryInProgress = false;

	/**
	 * When the current keyword differs from the previous one, doQueryData drops the cached table
	 * and the loaded list before reading again.
	 */
	private String mCurSearchKeyword = "";
	private String mPrevSearchKeyword = "";
	/**
	 * Cleared by notUseCache and never set back to true here, so after that call every query goes
	 * to the network.
	 */
	private boolean mUseCache = true;

	public NewsChannalListDataModel(int numPerPage)
	{
		super(numPerPage);
	}

	private void apiGetHotTopics()
	{
		Long uid = (Long) SPUtils.getInstance().get("uid", (long) 0);

		String apiUrl = "/index.php?app=wap&mod=AppTrend&act=tagjk&uid=" + uid;
		String apiUrl2 = ApiTools.getInstance().getApiUrl2(apiUrl);

		// With a null body Volley sends a GET. This URL is built with getApiUrl2, unlike the news
		// models.
		JsonObjectRequest request = new JsonObjectRequest(apiUrl2, null, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				theOnResponse(response);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Handle error
				setRequestFail();
				ApiHttpEvent.GetNewsChannal e = new ApiHttpEvent.GetNewsChannal();
				e.isSuccess = false;
				e.errorMsg = WeplantApi.getInstance().getErrorMessage(error);
				e.data = new ApiData.GetNewsChannal();
				EventBus.getDefault().post(e);
			}
		});
		HttpSingle.addRequest(request);
	}

	private void theOnResponse(JSONObject response)
	{
		ArrayList<NewsChannal> channels = new ArrayList<NewsChannal>();
		JSONArray jsonArray;
		try
		{
			jsonArray = response.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++)
			{
				try
				{
					JSONObject j = jsonArray.getJSONObject(i);
					// A channel without a parsed name is skipped together with its children.
					NewsChannal c = NewsParser.Channal.getNewsChannal(j, i);
					if (c != null && !StringUtil.isEmpty(c.nclname))
					{
						List<NewsCh> ncs = NewsParser.Channal.getNewsCh(j, i, "items");
						if (ncs != null)
						{
							// only the first child gets the channel id here
							for (NewsCh ch : ncs)
							{
								ch.nclid = c.nclid;
								break;
							}
						}
						c.items = ncs;

						channels.add(c);

						// Each channel and its children are saved in their own transaction. On
						// IllegalStateException setTransactionSuccessful is skipped, so
						// endTransaction rolls back that channel's writes, though the channel
						// stays in the returned list.
						try
						{
							ActiveAndroid.beginTransaction();
							c.save();

							if (ncs != null)
							{
								for (NewsCh c1 : ncs)
								{
									c1.save();
								}
							}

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
					// Any other per-item error skips the rest of that item, and the loop goes on
					// with the next one.
					e.printStackTrace();
				}
			}
		} catch (JSONException e1)
		{
			e1.printStackTrace();
			setRequestFail();
			ApiHttpEvent.GetNewsChannal fail = new ApiHttpEvent.GetNewsChannal();
			fail.isSuccess = false;
			fail.errorMsg = e1.getMessage();
			fail.data = new ApiData.GetNewsChannal();
			EventBus.getDefault().post(fail);
			return;
		}
		// A missing "items" array is posted as a failure above.
		ApiHttpEvent.GetNewsChannal e = new ApiHttpEvent.GetNewsChannal();
		// Success hands the channels on only through the event; setRequestResult is not called on
		// this path.
		e.isSuccess = true;
		e.data = new ApiData.GetNewsChannal();
		((ApiData.GetNewsChannal) e.data).name = channels;
		EventBus.getDefault().post(e);
	}

	private void queryDataFromNetwork()
	{
		apiGetHotTopics();
	}

	/**
	 * *************************** 公开方法 ********************************
	 */
	public void getNewData()
	{
		// The table and the loaded list are cleared only when getRows returns non-null; the
		// network request is sent either way.
		if (NewsChannalTable.getRows() != null)
		{
			NewsChannalTable.clearDb();
			if (getListPageInfo().getDataList() != null)
			{
				getListPageInfo().getDataList().clear();
			}
		}
		queryDataFromNetwork();
	}

	@Override
	protected void doQueryData()
	{
		// 请求最新数据，忽略缓存
		if (isQueryNew())
		{

			queryDataFromNetwork();
			resetQueryNew();
			return;
		}

		// A changed keyword discards what was loaded under the previous one. For example,
		// switching from "a" to "b" clears the list once; then mPrevSearchKeyword becomes "b", so
		// later pages keep their rows.
		if (!mCurSearchKeyword.equals(mPrevSearchKeyword))
		{
			if (mUseCache)
			{
				NewsChannalTable.clearDb();
			}

			// 清除已有的数据
			if (mListPageInfo.getDataList() != null)
			{
				mListPageInfo.getDataList().clear();
			}
			mPrevSearchKeyword = mCurSearchKeyword;
		}

		List<NewsChannal> channels = null;
		if (mUseCache)
		{
			channels = NewsChannalTable.getRows();
		}

		// A null from getRows, or caching turned off, sends the request. A non-null list, even an
		// empty one, is served from the table.
		if (channels == null)
		{
			queryDataFromNetwork();
			return;
		}
		ApiHttpEvent.GetNewsChannal e = new ApiHttpEvent.GetNewsChannal();
		e.isSuccess = true;
		e.data = new ApiData.GetNewsChannal();
		((ApiData.GetNewsChannal) e.data).name = channels;
		EventBus.getDefault().post(e);

	}

	public boolean isQueryInProgress()
	{
		return isQueryInProgress;
	}

	public void notUseCache()
	{
		mUseCache = false;
	}

	public void setIsQueryInProgress(boolean isQueryInProgress)
	{
		this.isQueryInProgress = isQueryInProgress;

	}

	/**
	 * Takes effect on the next doQueryData, which compares it with the previous keyword.
	 */
	public void setSearchKeyword(String newsChannalCurChannelId)
	{
		mCurSearchKeyword = newsChannalCurChannelId;
	}
}
