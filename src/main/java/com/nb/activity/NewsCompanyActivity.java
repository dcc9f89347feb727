/*
 * Loads a company's news timeline one page at a time over Volley and gives the parsed items to the
 * list model base. queryDataFromNetwork passes the paging cursor as the created parameter, and a
 * cursor of 0 marks a refresh. A refresh with results clears stored and in-memory news before the
 * new items are added. Each outcome is reported to the base through setRequestResult or
 * setRequestFail, and then a GetNews event is posted for listeners.
 */
package com.nb.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nb.bean.NewsList;
import com.nb.db.NewsTable;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.http.HttpSingle;
import com.nb.model.NewsListDataModelBase;
import com.nb.utils.ApiTools;
import com.nb.utils.NewsParser;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司新闻
 */
public class NewsCompanyActivity extends NewsListDataModelBase {

    /**
     * The fid of the company whose news this instance loads; used in the request URL and passed
     * to the parser.
     */
    private long companyId;

    /**
     * The base receives 0 and null; the company id is used only for the URL and the parser.
     */
    protected NewsCompanyActivity(long fid) {
        super(0,null);
        companyId = fid;
    }

    @Override
    public void queryDataFromNetwork(final long lastId, final int count) {
        // lastId is used as the created-time cursor for the next page.
        loadCompanyNews(lastId, count);
    }

    private void loadCompanyNews(final long createdTime, int count) {

        // For count 20, cursor 0 and company 7, the query ends with limit=20&created=0&fid=7.
        String apiUrl = "/index.php?app=wap&mod=News&act=companyNewsjk&limit="+count+"&created="+createdTime+"&fid="+companyId;
        String url = ApiTools.getInstance().getApiUrl(apiUrl);
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jr) {
                        // A cursor of 0 means the first page, so the response is parsed as a
                        // refresh.
                        parseNewsList(createdTime == 0, jr);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError failureData) {
                // The base is told of the failure before the event reaches listeners.
                setRequestFail();

                ApiHttpEvent. GetNews event = new ApiHttpEvent. GetNews();
                event.isSuccess = false;
                event.errorMsg = WeplantApi.getInstance().getErrorMessage(failureData);
                event.data = new ApiData.GetNews();
                Log.e("TAG", "apiGetAllpost() errorMsg=" + event.errorMsg);
                EventBus.getDefault().post(event);
            }
        });
        HttpSingle. addRequest(request);
    }

    private void parseNewsList(boolean isRefresh, JSONObject jo) {

        List<NewsList> items = new ArrayList<NewsList>();
        // hasMore is passed to setRequestResult along with the items.
        boolean hasMore = StringUtil.getBoolean(jo, "hasMore");

        try {

            JSONArray timeline = jo.getJSONArray("timeline");
            // A refresh that returns no items keeps the existing list and database rows instead of
            // clearing them.
            if (isRefresh && timeline.length() > 0) {
                NewsTable.clearDb(mModuleType);
                if (getListPageInfo().getDataList() != null) {
                    getListPageInfo().getDataList().clear();
                }
            }

            for (int i = 0; i < timeline.length(); ++i) {

                JSONObject newsJo = timeline.getJSONObject(i);
                NewsList newsItem = NewsParser.ChannalNews.getChannalNewsList(newsJo, mModuleType,companyId);

                // Items that fail to parse or have an empty title are dropped.
                if (newsItem != null && !StringUtil.isEmpty(newsItem.newsTitle)) {
                    items.add(newsItem);
                }
            }
            setRequestResult(items, hasMore);
            ApiHttpEvent. GetNews event = new ApiHttpEvent. GetNews();
            event.isSuccess = true;
            event.data = new ApiData.GetNews();
            event.data.updateCount = -1;

            EventBus.getDefault().post(event);

        } catch (JSONException e) {

            // On malformed JSON the request is marked failed and GetNews is posted with empty data.
            e.printStackTrace();
            setRequestFail();
            ApiHttpEvent. GetNews event = new ApiHttpEvent. GetNews();
            event.isSuccess = false;
            event.data = new ApiData.GetNews();
            EventBus.getDefault().post(event);
        }
    }
}
