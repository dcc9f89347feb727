/*
 * Loads pages of images for one group over Volley and feeds them into the IM paging base.
 * queryPage builds the request, and PageListener routes each reply through dispatchResponse into
 * handlePzResponse. That handler parses the "cp" array into cpimagelist items, clears the
 * in-memory list on a non-empty refresh, calls setRequestResult and posts an ApiHttpEvent.GetCP. A
 * network error, or a reply with a missing or malformed "cp" array, ends in setRequestFail and a
 * failed GetCP event.
 */
package com.nb.model;

import com.android.volley.toolbox.JsonObjectRequest;
import com.nb.bean.cpimagelist;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.http.HttpSingle;
import com.nb.utils.ApiTools;
import com.nb.utils.CPIMAGELISTParser;
import com.nb.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nb.utils.WeplantApi;

public class PZMoreListDataModel extends IMMoreListDataModelBase {

    /**
     * Only the two-argument constructor sets this. After the no-argument constructor it stays 0
     * and is sent as gid=0.
     */
    private long groupId;

    // 添加请求住章图片库页面，并且添加请求完成后的监听

    private void requestPzPage(long costomerId, int limit) {

        Long cursor = 0L;
        ApiTools ac = ApiTools.getInstance();
        // Example: groupId 12, limit 10 and costomerId 0 give "...&gid=12&limit=10&lid=0".
        // costomerId is both the lid parameter and the listener cursor, so 0 marks the reply as a
        // refresh.
        String temurl = "/index.php?app=seeds&mod=Index&act=groupImagejk&gid="
                + groupId + "&limit=" + limit + "&lid=" + costomerId;
        String url = ac.getApiUrl(temurl);
        final JsonObjectRequest request = new JsonObjectRequest(url, null,
                new PageListener(this, costomerId), new PageErrorListener(this));
        HttpSingle.addRequest(request);
    }

    // 供监听器调用私有的响应处理
    static void dispatchResponse(PZMoreListDataModel model, boolean isRefresh, JSONObject jsonObject) {
        model.handlePzResponse(isRefresh, jsonObject);
    }

    private void handlePzResponse(boolean isRefresh, JSONObject jsonObject) {
        ArrayList<cpimagelist> pzListArray = new ArrayList<cpimagelist>();
        // The key is lower-case "hasmore", unlike the "hasMore" that the news and QA models read.
        boolean hasMore = StringUtil.getBoolean(jsonObject, "hasmore");
        try {
            // No "kong" flag is read here, so a reply without "cp" throws and is reported as a
            // failure.
            JSONArray timeline = jsonObject.getJSONArray("cp");
            if (isRefresh) {
                // Only the in-memory list is cleared; no cache table is touched in this model.
                if (timeline.length() > 0) {
                    if (getListPageInfo().getDataList() != null) {
                        getListPageInfo().getDataList().clear();
                    }
                }
            }
            for (int i = 0; i < timeline.length(); i++) {
                // The per-item try also catches a JSONException from getJSONObject, so a bad item
                // is logged and skipped while the rest of the page is kept.
                try {
                    cpimagelist imagelist = CPIMAGELISTParser
                            .parse((JSONObject) timeline.getJSONObject(i));
                    // Parsed items are added without a null or title check.
                    pzListArray.add(imagelist);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            // A malformed body fails the request as an error reply does.
            e.printStackTrace();
            new PageErrorListener(this).onErrorResponse(new ParseError(e));
            return;
        }

        // Not reached after a JSONException; whatever was parsed is reported with a success
        // event and updataCount 0.
        setRequestResult(pzListArray, hasMore);

        ApiHttpEvent.GetCP event = new ApiHttpEvent.GetCP();
        event.isSuccess = true;
        event.data = new ApiData.GetCP();
        ((ApiData.GetCP) event.data).updataCount = 0;
        EventBus.getDefault().post(event);
    }

    public PZMoreListDataModel() {
        super();
    }

    /**
     * pageSize goes to the base. groupId is sent as gid on every request.
     */
    public PZMoreListDataModel(int pageSize, long groupId) {
        super(pageSize);
        this.groupId = groupId;
    }

    @Override
    protected void queryPage(long lastid, int type) {

        requestPzPage(lastid, type);

    }

    // 监听接口
    static class PageListener
      implements Response.Listener
    {

        PageListener(final PZMoreListDataModel dataModel, long l){
          owner = dataModel;
          cursor = l;
        }

        public void deliverResponse(JSONObject response) {
            // cursor 为 0 时表示刷新
            PZMoreListDataModel.dispatchResponse(owner, cursor == 0, response);
          }

        @Override
        public void onResponse(Object arg0) {

          deliverResponse((JSONObject)arg0);
        }

        final PZMoreListDataModel owner;
        private final long cursor;
    }

    // 错误响应
    static class PageErrorListener
      implements Response.ErrorListener
    {

        PageErrorListener(final PZMoreListDataModel dataModel){
          owner = dataModel;
        }

       @Override
       public void onErrorResponse(VolleyError volleyerror) {
          // setRequestFail runs before the failed GetCP is posted. Unlike the other models, this
          // listener writes no log.
          owner.setRequestFail();
          ApiHttpEvent.GetCP getcp = new ApiHttpEvent.GetCP();
          getcp.isSuccess = false;
          getcp.errorMsg = WeplantApi.getInstance().getErrorMessage(volleyerror);
          getcp.data = new ApiData.GetCP();
          EventBus.getDefault().post(getcp);
        }


        final PZMoreListDataModel owner;

    }
}
