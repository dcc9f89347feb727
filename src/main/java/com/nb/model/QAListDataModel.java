/*
 * Loads the Q&A home lists from the server page by page and caches them in QATable by list kind.
 * loadPage builds the request URL from the list kind, page size, cursor and stored uid, then
 * queues it through HttpSingle. The response comes back on the Volley callback to handleResponse,
 * which saves the parsed rows, hands them to setRequestResult and posts a GetQA event on EventBus.
 * A cursor of 0 marks a refresh: a non-empty refresh first clears this kind's cached rows and the
 * shown list, and its event reports how many leading rows are newer than the old cache.
 */
package com.nb.model;

import com.activeandroid.ActiveAndroid;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nb.bean.Enum.QAModuleType;
import com.nb.bean.QAList;
import com.nb.db.QATable;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.http.HttpSingle;
import com.nb.utils.ApiTools;
import com.nb.utils.QAParser;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The Q&A home lists: newest (TIMEQUESTION), hot (HOTQUESTION) and solved (SOLVEDQUESTION)
 * questions. Rows are cached per list kind in QATable; a first page with new rows replaces them.
 */
public class QAListDataModel extends QAListDataModelBase {

    public QAListDataModel(int pageSize, QAModuleType moduleType) {
        super(pageSize, moduleType);
    }

    /** The list kind as the server's "type" parameter. */
    private String typeParam() {
        // Any kind other than hot or solved, TIMEQUESTION included, is sent as "new".
        if (moduleType == QAModuleType.HOTQUESTION) {
            return "hot";
        } else if (moduleType == QAModuleType.SOLVEDQUESTION) {
            return "solved";
        }
        return "new";
    }

    @Override
    public void loadPage(final long maxId, int pageSize) {
        // The stored user id, with 0 when none is stored, is sent as uid.
        Long uid = (Long) SPUtils.getInstance().get("uid", 0L);
        // Example: hot list, pageSize 20, cursor 0 gives "...&type=hot&limit=20&created=0&uid=5".
        String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Question&act=questionListjk&type="
                + typeParam() + "&limit=" + pageSize + "&created=" + maxId + "&uid=" + uid);
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A cursor of 0 asks for the newest page, so it marks the response as a refresh.
                handleResponse(maxId == 0, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The model is marked failed before the event goes out. The event carries an empty
                // GetQA, so subscribers can read data without a null check.
                setRequestFail();
                ApiHttpEvent.GetQA event = new ApiHttpEvent.GetQA();
                event.isSuccess = false;
                event.errorMsg = WeplantApi.getInstance().getErrorMessage(error);
                event.data = new ApiData.GetQA();
                EventBus.getDefault().post(event);
            }
        });
        HttpSingle.addRequest(request);
    }

    /**
     * Counts the leading rows newer than the newest cached row of this list kind.
     */
    private int countNewerThanCache(JSONArray timeline) {
        // This must run before handleResponse deletes this kind's rows. After the delete it would
        // return 0, and every row would count as new. Example: with the newest cached created at
        // 1000, a timeline of 1200, 1100, 1000, 900 gives 2.
        long latest = QATable.getRowLatestTimestamp(moduleType);
        int count = 0;
        try {
            for (; count < timeline.length(); count++) {
                // Counting stops at the first row that is not newer, so only a leading run counts.
                // A JSON error keeps the count reached so far.
                if (timeline.getJSONObject(count).getLong("created") <= latest) {
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    private void handleResponse(boolean isRefresh, JSONObject response) {
        ArrayList<QAList> rows = new ArrayList<QAList>();
        boolean hasMore = StringUtil.getBoolean(response, "hasMore");
        int updateCount = 0;
        try {
            JSONArray timeline = response.getJSONArray("timeline");
            // This is taken before the delete below, while the old cache still sets the baseline.
            updateCount = countNewerThanCache(timeline);
            for (int i = 0; i < timeline.length(); i++) {
                QAList row = QAParser.parseQuestion(timeline.getJSONObject(i), moduleType);
                // Rows that fail to parse or have no title are dropped, so rows can be fewer than
                // the timeline. hasMore still comes from the server.
                if (row != null && !StringUtil.isEmpty(row.question_title)) {
                    rows.add(row);
                }
            }
            // An empty refresh keeps the cached rows and the shown list.
            if (isRefresh && timeline.length() > 0) {
                // Only this list kind's rows go; the other kinds keep their cache.
                QATable.deleteByModuleType(moduleType);
                if (getListPageInfo().getDataList() != null) {
                    getListPageInfo().getDataList().clear();
                }
            }
            for (QAList row : rows) {
                try {
                    // Each row is saved in its own transaction. The finally ends it even when save
                    // throws.
                    ActiveAndroid.beginTransaction();
                    row.save();
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            setRequestFail();
            ApiHttpEvent.GetQA failEvent = new ApiHttpEvent.GetQA();
            failEvent.isSuccess = false;
            failEvent.data = new ApiData.GetQA();
            EventBus.getDefault().post(failEvent);
            return;
        }
        setRequestResult(rows, hasMore);
        ApiHttpEvent.GetQA event = new ApiHttpEvent.GetQA();
        event.isSuccess = true;
        event.data = new ApiData.GetQA();
        // Later pages always report 0 new rows.
        event.data.updataCount = isRefresh ? updateCount : 0;
        EventBus.getDefault().post(event);
    }
}
