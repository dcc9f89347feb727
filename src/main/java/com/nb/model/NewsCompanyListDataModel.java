/*
 * Loads news for one company page by page and reports each outcome as an ApiHttpEvent.GetNews on
 * the default EventBus. queryDataFromNetwork forwards a created-time cursor to requestCompanyNews,
 * which queues a Volley JSON request through HttpSingle; the reply goes to handleResponse, marked
 * as a refresh when the cursor is 0. handleResponse reads the "timeline" array and, on a non-empty
 * refresh, clears the stored news for mModuleType and the in-memory list. It drops entries with
 * empty titles and gives the rest to setRequestResult with the "hasMore" flag. A network error or
 * JSON failure calls setRequestFail and posts a failed event.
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
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCompanyListDataModel extends NewsListDataModelBase {

    /**
     * The fid of the company whose news this instance loads.
     */
    private long companyId;

    /**
     * The fid argument is kept as companyId and sent with every request; type goes to the base
     * class as the module type.
     */
    public NewsCompanyListDataModel(int pageSize, NewsModuleType type, long fid) {
        super(pageSize, type);
        companyId = fid;
    }


    private void requestCompanyNews(final long cursor, int pagesize) {
        String url = null;

        // For example, pagesize 15, cursor 0 and fid 9 give a path ending in
        // limit=15&created=0&fid=9, the newest page.
        url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=News&act=companyNewsjk&limit=" + pagesize + "&created=" + cursor+"&fid="+companyId);


        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Cursor 0 is the first page, so a non-empty reply replaces the stored and
                        // in-memory news.
                        handleResponse(cursor == 0, response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        setRequestFail();

                        ApiHttpEvent.GetNews event = new ApiHttpEvent.GetNews();

                        event.isSuccess = false;
                        event.errorMsg = WeplantApi.getInstance().getErrorMessage(arg0);
                        event.data = new ApiData.GetNews();
                        Log.e("TAG","apiGetAllpost() errorMsg="+event.errorMsg);
                        EventBus.getDefault().post(event);
                    }
                });
        HttpSingle.addRequest(request);
    }


    private void handleResponse(boolean isRefresh, JSONObject response) {

        ArrayList<NewsList> newsDotList = new ArrayList<NewsList>();

        boolean hasMore = StringUtil.getBoolean(response, "hasMore");
        try {
            JSONArray array = response.getJSONArray("timeline");

            // Clearing is skipped when a refresh comes back empty, so both the stored and
            // in-memory news survive a blank reply.
            if (isRefresh && array.length() > 0) {
                // 刷新时清空本地缓存和内存中的旧数据
                NewsTable.clearDb(mModuleType);
                if (getListPageInfo().getDataList() != null) {
                    getListPageInfo().getDataList().clear();
                }
            }

            for (int i = 0; i < array.length(); ++i) {
                // Null results and items with an empty newsTitle are both left out, so a page may
                // be shorter than pagesize.
                NewsList news = NewsParser.ChannalNews.getChannalNewsList(array.getJSONObject(i), mModuleType,companyId);
                if (news != null) {
                    if (!StringUtil.isEmpty(news.newsTitle)) // 过滤服务器返回的空消息
                        newsDotList.add(news);
                }
            }

            setRequestResult(newsDotList, hasMore);

            ApiHttpEvent.GetNews event = new ApiHttpEvent.GetNews();
            event.isSuccess = true;
            event.data = new ApiData.GetNews();
            event.data.updateCount = -1;
            EventBus.getDefault().post(event);

        } catch (JSONException e) {
            e.printStackTrace();

            // On a parse failure, the request is marked failed and a failure event with empty data is posted.
            setRequestFail();
            ApiHttpEvent.GetNews event = new ApiHttpEvent.GetNews();
            event.isSuccess = false;
            event.data = new ApiData.GetNews();
            EventBus.getDefault().post(event);

        }
    }


    @Override
    public void queryDataFromNetwork(long cursor, int pagesize) {
        requestCompanyNews(cursor, pagesize);
    }
}
