/*
 * Fetches pages of seed entries for one company and reports each outcome as an ApiHttpEvent.GetCP
 * on the default EventBus. The base class calls queryPage with a ctime cursor. requestCompanySeeds
 * then queues a Volley JSON request through HttpSingle, and the reply goes to handleResponse,
 * treated as a refresh when the cursor is 0. Entries come from the "cp" array via CPParser.parse
 * and reach setRequestResult together with the "hasmore" flag. A network error posts a failed
 * event with an error message; a missing array posts one without it.
 */
package com.nb.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nb.bean.CPList;
import com.nb.bean.Enum.CPModuleType;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.http.HttpSingle;
import com.nb.utils.ApiTools;
import com.nb.utils.CPParser;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CPListDataModel extends CPListDataModelBase {
    /**
     * Sent as the cid query parameter; fixed for the life of the instance.
     */
    private long companyId;

    public CPListDataModel(int pageSize, CPModuleType moduleType, long companyId) {
        super(pageSize);
        this.moduleType = moduleType;
        this.companyId = companyId;
    }

    private void requestCompanySeeds(final long cursor, int pagesize) {
        String url = null;
        if (moduleType == CPModuleType.QYCP) {
            // For example, companyId 8, pagesize 10 and cursor 1500 give a path ending in
            // cid=8&limit=10&ctime=1500, where 1500 is the ctime of the last item already loaded.
            url = ApiTools.getInstance().getApiUrl("/index.php?app=seeds&mod=Index&act=companySeedsListjk&cid=" + companyId + "&limit=" + pagesize+ "&ctime="+cursor);
        }
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Cursor 0 is the first page, so the reply is handled as a refresh that
                        // clears the in-memory list.
                        handleResponse(cursor == 0, response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Records the failure on the model before subscribers are notified.
                        setRequestFail();

                        ApiHttpEvent.GetCP event = new ApiHttpEvent.GetCP();
                        event.isSuccess = false;
                        event.errorMsg = WeplantApi.getInstance().getErrorMessage(arg0);
                        event.data = new ApiData.GetCP();
                        EventBus.getDefault().post(event);
                    }
                });
        HttpSingle.addRequest(request);
    }


    private void handleResponse(boolean isRefresh, JSONObject response) {

        ArrayList<CPList> arDotList = new ArrayList<CPList>();

        boolean hasMore = StringUtil.getBoolean(response, "hasmore");
        try {
            JSONArray array = response.getJSONArray("cp");
            if (moduleType == CPModuleType.QYCP) {
            }

            // 刷新时清空内存中的旧数据
            if (isRefresh && array.length() > 0 && getListPageInfo().getDataList() != null) {
                getListPageInfo().getDataList().clear();
            }

            for (int i = 0; i < array.length(); ++i) {
                try {
                    // Each entry is parsed on its own; one that throws is logged and dropped
                    // without failing the page.
                    CPList obj = CPParser.parse(array.getJSONObject(i), moduleType);
                    arDotList.add(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // If "cp" is missing, the request is marked as failed and a failure event is posted.
            e.printStackTrace();
            setRequestFail();

            ApiHttpEvent.GetCP event = new ApiHttpEvent.GetCP();
            event.isSuccess = false;
            event.data = new ApiData.GetCP();
            EventBus.getDefault().post(event);
            return;
        }

        // hasMore comes from the server flag, not from how many entries parsed.
        setRequestResult(arDotList, hasMore);

        ApiHttpEvent.GetCP event = new ApiHttpEvent.GetCP();
        event.isSuccess = true;
        event.data = new ApiData.GetCP();
        event.data.updataCount = 0;
        EventBus.getDefault().post(event);
    }
    @Override
    protected void queryPage(long cursor, int pagesize) {
        requestCompanySeeds(cursor, pagesize);
    }
}
