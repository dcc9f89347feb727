/*
 * Loads one topic's questions page by page straight from the server, with nothing written to a
 * local cache. loadPage puts the topic id, page size and cursor into the URL and queues the
 * request through HttpSingle. handleResponse parses the timeline, passes the rows to
 * setRequestResult and posts a GetQA event on EventBus. A cursor of 0 marks a refresh, which
 * replaces the shown list when the server returns rows. Network and JSON failures both call
 * setRequestFail and post a failed event with an error message.
 */
package com.nb.model;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nb.bean.Enum.QAModuleType;
import com.nb.bean.QAList;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.http.HttpSingle;
import com.nb.utils.ApiTools;
import com.nb.utils.QAParser;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The questions of one topic (TOPICQUESTION / TOPICLIST). Not cached: every page comes from the
 * server.
 */
public class QATopicContentListDataModel extends QAListDataModelBase {
    /**
     * This is fixed for the model's life and sent as tid on every page.
     */
    private final long topicId;

    public QATopicContentListDataModel(int pageSize, QAModuleType moduleType, long topicId) {
        super(pageSize, moduleType);
        this.topicId = topicId;
    }

    @Override
    public void loadPage(final long maxId, int pageSize) {
        // Example: topic 7, pageSize 20, cursor 0 gives "...&tid=7&limit=20&created=0".
        String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Question&act=tagQuestionjk&tid="
                + topicId + "&limit=" + pageSize + "&created=" + maxId);
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A cursor of 0 asks for the newest page, so it marks the response as a refresh.
                handleResponse(maxId == 0, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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

    private void handleResponse(boolean isRefresh, JSONObject response) {
        ArrayList<QAList> rows = new ArrayList<QAList>();
        boolean hasMore = StringUtil.getBoolean(response, "hasMore");
        try {
            JSONArray timeline = response.getJSONArray("timeline");
            // The shown list is cleared only when the refresh brings rows, so an empty answer
            // keeps what is on screen.
            if (isRefresh && timeline.length() > 0 && getListPageInfo().getDataList() != null) {
                getListPageInfo().getDataList().clear();
            }
            for (int i = 0; i < timeline.length(); i++) {
                QAList row = QAParser.parseQuestion(timeline.getJSONObject(i), moduleType);
                // Rows that fail to parse or have no title are left out; hasMore is taken from the
                // server as is.
                if (row != null && !StringUtil.isEmpty(row.question_title)) {
                    rows.add(row);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            setRequestFail();
            ApiHttpEvent.GetQA event = new ApiHttpEvent.GetQA();
            event.isSuccess = false;
            // The JSONException is wrapped in a Volley ParseError, so its message comes from the
            // same getErrorMessage path as network errors.
            event.errorMsg = WeplantApi.getInstance().getErrorMessage(new ParseError(e));
            event.data = new ApiData.GetQA();
            EventBus.getDefault().post(event);
            return;
        }
        setRequestResult(rows, hasMore);
        ApiHttpEvent.GetQA event = new ApiHttpEvent.GetQA();
        event.isSuccess = true;
        event.data = new ApiData.GetQA();
        EventBus.getDefault().post(event);
    }
}
