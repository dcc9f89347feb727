/*
 * Fetches pages of news for one product over Volley and feeds them into the shared news
 * list-paging base. queryDataFromNetwork builds the request. The nested PageListener hands a reply
 * to dispatchResponse, which routes it into the private handler. The handler parses "timeline",
 * clears the module's cached table and the in-memory list on a non-empty refresh, calls
 * setRequestResult and posts an ApiHttpEvent.GetNews on the EventBus. Network errors and JSON
 * errors both go through PageErrorListener, which calls setRequestFail and posts a GetNews with
 * isSuccess false.
 */
package com.nb.model;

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

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.util.Log;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nb.utils.WeplantApi;

public class NewsProductListDataModel extends NewsListDataModelBase {

    /**
     * Product id used by this instance's requests.
     */
    private final long newsProductId;

    /**
     * pageSize and moduleType go to the base. newsProductId stays fixed for the instance and is
     * sent as cpid on every request.
     */
    public NewsProductListDataModel(int pageSize, NewsModuleType moduleType, long newsProductId) {
        super(pageSize, moduleType);
        this.newsProductId = newsProductId;
    }

    @Override
    public void queryDataFromNetwork(long maxId, int pageSize) {
        // maxId is also the paging cursor: 0 asks for the newest page and makes the reply count as
        // a refresh.
        requestNewsPage(maxId, pageSize);
    }

    // 添加新闻请求，并且添加请求完成后的监听
    private void requestNewsPage(final long maxId, int pageSize) {
        ApiTools ap = ApiTools.getInstance();
        // Example: pageSize 20, maxId 0 and newsProductId 7 give "...&limit=20&created=0&cpid=7",
        // which getApiUrl turns into the full URL.
        String tempurl = "/index.php?app=wap&mod=Seeds&act=seedNewsjk&limit="
                + pageSize + "&created=" + maxId + "&cpid=" + newsProductId;
        String url = ap.getApiUrl(tempurl);
        // The listener keeps maxId, so each reply knows whether it answers a refresh even when
        // other requests are sent after it.
        final JsonObjectRequest request = new JsonObjectRequest(
                // 传递请求链接、参数、监听器、错误响应监听器
                url, null,
                // 监听接口
                new PageListener(this, maxId),
                // 错误响应
                new PageErrorListener(this));
        HttpSingle.addRequest(request);
    }

    // 供监听器调用私有的响应处理
    static void dispatchResponse(NewsProductListDataModel model, boolean isRefresh, JSONObject jsonObject) {
        model.handleNewsResponse(isRefresh, jsonObject);
    }

    private void handleNewsResponse(boolean isRefresh, JSONObject jsonObject) {
        ArrayList<NewsList> newsListArray = new ArrayList<NewsList>();
        boolean hasMore, isEmpty;
        hasMore = StringUtil.getBoolean(jsonObject, "hasMore");
        isEmpty = StringUtil.getBoolean(jsonObject, "kong");
        try {
            // A "kong" reply reports an empty page with hasMore forced to false, so paging stops
            // whatever the server sent as hasMore. Cached rows and the shown list are left
            // untouched.
            if (isEmpty) {
                setRequestResult(newsListArray, false);
                ApiHttpEvent.GetNews event = new ApiHttpEvent.GetNews();
                event.isSuccess = true;
                event.data = new ApiData.GetNews();
                ((ApiData.GetNews) event.data).updateCount = -1;
                EventBus.getDefault().post(event);
            } else {
                JSONArray timeline = jsonObject.getJSONArray("timeline");
                if (isRefresh) {
                    // Clearing waits for a non-empty timeline, so a refresh that returns nothing
                    // keeps the old data on screen and in the table.
                    if (timeline.length() > 0) {
                        NewsTable.clearDb(this.mModuleType);
                        if (getListPageInfo().getDataList() != null) {
                            getListPageInfo().getDataList().clear();
                        }
                    }
                }
                for (int i = 0; i < timeline.length(); i++) {
                    NewsList newslist = NewsParser.ChannalNews.getChannalNewsList(
                            timeline.getJSONObject(i), this.mModuleType, newsProductId);
                    // Items the parser returns as null or with an empty title are dropped, so a
                    // page can hold fewer than pageSize entries.
                    if (null != newslist && !StringUtil.isEmpty(newslist.newsTitle)) {
                        newsListArray.add(newslist);
                    }
                }
                setRequestResult(newsListArray, hasMore);
                // The empty branch posts the same success event, so subscribers cannot tell an
                // empty reply from a full page by the event alone.
                ApiHttpEvent.GetNews event = new ApiHttpEvent.GetNews();
                event.isSuccess = true;
                event.data = new ApiData.GetNews();
                ((ApiData.GetNews) event.data).updateCount = -1;
                EventBus.getDefault().post(event);
            }
        } catch (JSONException e) {
            // A malformed body fails the request as an error reply does.
            e.printStackTrace();
            new PageErrorListener(this).onErrorResponse(new ParseError(e));
        }
    }

    // 监听接口
    static class PageListener
      implements Response.Listener
    {
       /**
        * cursor is the maxId the request was sent with.
        */
       PageListener(NewsProductListDataModel dataModel, long l){
          owner = dataModel;
          cursor = l;
       }

        /**
         * Example: a request sent with maxId 0 is handled as a refresh, while one sent with maxId
         * 1500 appends to the list.
         */
        public void deliverResponse(JSONObject response) {
          // cursor 为 0 时表示刷新
          NewsProductListDataModel.dispatchResponse(owner, this.cursor == 0, response);
        }

        @Override
        public void onResponse(Object arg0) {
            // The listener is a raw Response.Listener, so the body arrives as Object.
            // JsonObjectRequest delivers a JSONObject, so the cast holds.
            deliverResponse((JSONObject)arg0);
        }

        final NewsProductListDataModel owner;
        private final long cursor;
    }

    // 错误响应
    static class PageErrorListener
      implements Response.ErrorListener
    {

       PageErrorListener(final NewsProductListDataModel dataModel){
            owner = dataModel;
        }

        @Override
        public void onErrorResponse(VolleyError volleyerror)
        {
            // setRequestFail runs before the event is posted.
            owner.setRequestFail();
            ApiHttpEvent.GetNews getnews = new ApiHttpEvent.GetNews();
            getnews.isSuccess = false;
            // errorMsg comes from WeplantApi for any VolleyError, including the ParseError that
            // wraps a JSONException from the handler.
            getnews.errorMsg = WeplantApi.getInstance().getErrorMessage(volleyerror);
            getnews.data = new ApiData.GetNews();
            Log.e("TAG", "apiGetAllpost() errorMsg=" + getnews.errorMsg);
            EventBus.getDefault().post(getnews);
          }

          final NewsProductListDataModel owner;
    }
}
