/*
 * Loads the current user's question activity a page at a time, caches each entry in
 * MyDynamicListTable and reports results as ApiHttpEvent.MyDynamicListData on the default
 * EventBus. On a refresh, doQueryData goes straight to the network with cursor 0. For later pages
 * it first reads the page from the local table and asks the server only when that read returns
 * null, using the created time of the last item held as the cursor. handleResponse counts the
 * entries newer than the cache, replaces the cache on a non-empty refresh, saves each parsed entry
 * and hands the page to setRequestResult. Failures call setRequestFail and post a failed event.
 */
package com.nb.model;

import com.activeandroid.ActiveAndroid;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nb.bean.MyDynamicList;
import com.nb.db.MyDynamicListTable;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.http.HttpSingle;
import com.nb.utils.ApiTools;
import com.nb.utils.QAParser;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;
import com.nb.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDynamicListDataModel extends CacheablePagedListDataModel<MyDynamicList> {

    public MyDynamicListDataModel(int pageSize) {
        super(pageSize);
    }

    private void requestDynamicList(final long cursor, int pagesize) {
        String url = null;

        // The uid comes from saved preferences and defaults to 0 when none is stored.
        Long uid = (Long) SPUtils.getInstance().get("uid", (Long) 0L);
        // For example, uid 42, cursor 0 and pagesize 20 give a path ending in
        // uid=42&created=0&limit=20, the newest page.
        url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Question&act=questionTrendsjk&uid=" + uid + "&created=" + cursor + "&limit=" + pagesize);

        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Cursor 0 is the first page, so the reply is handled as a refresh that
                        // replaces both the table and the in-memory list.
                        handleResponse(cursor == 0, response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        setRequestFail();

                        ApiHttpEvent.MyDynamicListData event = new ApiHttpEvent.MyDynamicListData();

                        event.isSuccess = false;
                        event.errorMsg = WeplantApi.getInstance().getErrorMessage(arg0);
                        event.data = new ApiData.MyDynamicListData();
                        EventBus.getDefault().post(event);
                    }
                });
        HttpSingle.addRequest(request);
    }

    /**
     * 由网络数据解析出需要更新的数据量
     */
    private int countNewerThanLocal(JSONArray array) {
        // Counts the leading entries whose created time is later than the newest row in the table
        // and stops at the first that is not. With a local latest of 100 and created values 130,
        // 120, 100, 90, the result is 2. A JSON error ends the scan and returns the count reached
        // so far.
        int newer_count = 0;
        long last = MyDynamicListTable.getRowLatestTimestamp();
        try {
            for (; newer_count < array.length(); newer_count++) {
                JSONObject d = array.getJSONObject(newer_count);
                long cur_last = d.getLong("created");
                if (cur_last <= last)
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newer_count;
    }

    private void handleResponse(boolean isRefresh, JSONObject response) {

        ArrayList<MyDynamicList> newsDotList = new ArrayList<MyDynamicList>();

        boolean hasMore = StringUtil.getBoolean(response, "hasMore");
        try {
            JSONArray array = response.getJSONArray("myDynamic");

            // Counted before the table is cleared below; after cleanAll the latest timestamp would
            // no longer reflect the old cache.
            int newerCount = countNewerThanLocal(array);

            // A refresh re-saves the newest rows below, so the old cached copies go first
            // (else later cached pages would list them twice).
            if (isRefresh && array.length() > 0) MyDynamicListTable.cleanAll();
            if (isRefresh && array.length() > 0 && getListPageInfo().getDataList() != null) {
                // 刷新时清空内存中的旧数据
                getListPageInfo().getDataList().clear();
            }

            for (int i = 0; i < array.length(); ++i) {
                // A null parse result is skipped: it is neither shown nor saved.
                MyDynamicList news = QAParser.parseDynamic(array.getJSONObject(i));
                if (news != null) {
                    newsDotList.add(news);
                    try {
                        // Each entry is saved in its own transaction. An IllegalStateException is
                        // logged and the loop goes on, and the finally block always ends the
                        // transaction.
                        ActiveAndroid.beginTransaction();
                        news.save();
                        ActiveAndroid.setTransactionSuccessful(); // 跟数据库交互(增、删、改、查)成功后都要调用到
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } finally {
                        ActiveAndroid.endTransaction(); //只有数据库出现异常才回滚
                    }
                }
            }

            setRequestResult(newsDotList, hasMore);

            ApiHttpEvent.MyDynamicListData event = new ApiHttpEvent.MyDynamicListData();
            event.isSuccess = true;
            event.data = new ApiData.MyDynamicListData();
            // Tells subscribers how many entries in this reply were newer than the cache, as
            // counted before it was cleared.
            event.data.updataCount = newerCount;
            EventBus.getDefault().post(event);

        } catch (JSONException e) {
            // If the array is missing or malformed, the request is marked failed and a failure
            // event is delivered for this response.
            e.printStackTrace();
            setRequestFail();

            ApiHttpEvent.MyDynamicListData event = new ApiHttpEvent.MyDynamicListData();
            event.isSuccess = false;
            event.data = new ApiData.MyDynamicListData();
            EventBus.getDefault().post(event);
        }

    }


    private void fetchPage(long cursor, int pagesize) {
        requestDynamicList(cursor, pagesize);
    }

    @Override
    protected void doQueryData() {
        int start = mListPageInfo.getStart();// 起始位置
        int num_per_page = mListPageInfo.getNumPerPage();// 每页条数
        List<MyDynamicList> list = null;
        long timelineId = 0; // 0 表示请求最新数据

        if (isQueryNew()) {// 下拉刷新重载
            // 分页请求服务器数据
            fetchPage(0, num_per_page);
            // 使缓存过期
            invalidateCache();
        } else {
            if (start > 0) {
                // For example, with start 20, item 19's created time becomes the cursor if the
                // table has no page.
                timelineId = mListPageInfo.getItem(start - 1).created; // 获取时间戳作为条件，查询本地缓存
            }
            // 优先从本地获取数据
            list = MyDynamicListTable.getPage(start, num_per_page);

            // When the table returns a page, hasMore is judged by its size: 20 rows with
            // num_per_page 20 gives true, while 7 rows gives false.
            if (list == null) {
                // 本地未获取到有效数据，走网络请求
                fetchPage(timelineId, num_per_page);
            } else {
                // 设置本地缓存的数据给用户
                setRequestResult(list, list.size() >= num_per_page);
                // No updataCount is set on this path, since nothing came from the server.
                ApiHttpEvent.MyDynamicListData event = new ApiHttpEvent.MyDynamicListData();
                event.isSuccess = true;
                event.data = new ApiData.MyDynamicListData();
                EventBus.getDefault().post(event);
            }
        }
    }
}
