/*
 * Fetches pages of questions for one product and feeds them into the QA list-paging base. loadPage
 * builds the request, and PageListener passes the reply through dispatchResponse to
 * handleProductAnswerResponse. A "kong" reply is treated as an empty page. Otherwise "timeline" is
 * parsed into QAList items, and on a non-empty refresh the module's cached QA rows and the
 * in-memory list are cleared first. The handler then calls setRequestResult and posts
 * ApiHttpEvent.GetQA. Network and JSON failures both go through setRequestFail and a failed GetQA
 * event.
 */
package com.nb.model;

import com.android.volley.toolbox.JsonObjectRequest;
import com.nb.bean.Enum.QAModuleType;
import com.nb.bean.QAList;
import com.nb.db.QATable;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.http.HttpSingle;
import com.nb.utils.ApiTools;
import com.nb.utils.QAParser;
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

public class ProductAnswerListDataModel extends QAListDataModelBase{

    /**
     * The product whose questions this instance requests.
     */
    private long productId;

    /**
     * pageSize and moduleType go to the base. productId is sent as cpid.
     */
    public ProductAnswerListDataModel(int pageSize, QAModuleType moduleType, long productId) {
        super(pageSize, moduleType);
        this.productId = productId;
    }

    @Override
    public void loadPage(long maxId, int pageSize) {
        // maxId 0 asks for the newest page and makes the reply count as a refresh.
        requestProductAnswerPage(maxId, pageSize);
    }

    private void requestProductAnswerPage(final long maxId, int pageSize) {
        ApiTools ap = ApiTools.getInstance();
        // Example: productId 5, pageSize 15 and maxId 0 give "...&cpid=5&limit=15&created=0".
        String tempurl = "/index.php?app=wap&mod=Seeds&act=seedQuestionjk&cpid="
                + productId + "&limit=" + pageSize + "&created=" + maxId;
        String url = ap.getApiUrl(tempurl);
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new PageListener(this, maxId),
                new PageErrorListener(this));
        HttpSingle.addRequest(request);
    }

    // 供监听器调用私有的响应处理
    static void dispatchResponse(ProductAnswerListDataModel model, boolean isRefresh, JSONObject jsonObject) {
        model.handleProductAnswerResponse(isRefresh, jsonObject);
    }

    private void handleProductAnswerResponse(boolean isRefresh, JSONObject jsonObject) {
        ArrayList<QAList> qaListArray = new ArrayList<QAList>();
        boolean hasMore, isEmpty;
        hasMore = StringUtil.getBoolean(jsonObject, "hasMore");
        // "kong" marks a reply that carries no items.
        isEmpty = StringUtil.getBoolean(jsonObject, "kong");
        try {
            if (isEmpty) {
                // An empty reply passes the server's hasMore through, where the news product model
                // forces it to false. Cached rows and the shown list are kept.
                setRequestResult(qaListArray, hasMore);
                ApiHttpEvent.GetQA event = new ApiHttpEvent.GetQA();
                event.isSuccess = true;
                event.data = new ApiData.GetQA();
                ((ApiData.GetQA) event.data).updataCount = -1;
                EventBus.getDefault().post(event);
            } else {
                JSONArray timeline = jsonObject.getJSONArray("timeline");
                if (isRefresh) {
                    // Clearing only happens when the timeline is non-empty, so a refresh that
                    // returns nothing leaves old data in place.
                    if (timeline.length() > 0) {
                        // The delete takes only the module type, so it drops all cached rows of
                        // that type, not only this product's.
                        QATable.deleteByModuleType(this.moduleType);
                        if (getListPageInfo().getDataList() != null) {
                            getListPageInfo().getDataList().clear();
                        }
                    }
                }
                for (int i = 0; i < timeline.length(); i++) {
                    QAList newslist = QAParser.parseQuestion(timeline.getJSONObject(i), this.moduleType);
                    // Null results and entries with an empty question_title are skipped.
                    if (null != newslist && !StringUtil.isEmpty(newslist.question_title)) {
                        qaListArray.add(newslist);
                    }
                }
                setRequestResult(qaListArray, hasMore);
                ApiHttpEvent.GetQA event = new ApiHttpEvent.GetQA();
                event.isSuccess = true;
                event.data = new ApiData.GetQA();
                ((ApiData.GetQA) event.data).updataCount = -1;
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
         * cursor holds the maxId that the request was sent with.
         */
        PageListener(final ProductAnswerListDataModel dataModel, long l){
            owner = dataModel;
            cursor = l;
        }

        public void deliverResponse(JSONObject response)
        {
            // cursor 为 0 时表示刷新
            ProductAnswerListDataModel.dispatchResponse(owner, cursor == 0L, response);
          }

           @Override
           public void onResponse(Object arg0) {
               deliverResponse((JSONObject)arg0);
           }

           final ProductAnswerListDataModel owner;
           private final long cursor;


    }

    // 错误响应
    static class PageErrorListener
      implements Response.ErrorListener
    {


       PageErrorListener(final ProductAnswerListDataModel dataModel){
          owner = dataModel;

        }

        @Override
        public void onErrorResponse(VolleyError volleyerror)
        {
            // The base is marked failed before the event goes out.
            owner.setRequestFail();
            ApiHttpEvent.GetQA getqa = new ApiHttpEvent.GetQA();
            getqa.isSuccess = false;
            // WeplantApi derives errorMsg from the VolleyError, including the ParseError built
            // from a JSONException, and the message is also logged.
            getqa.errorMsg = WeplantApi.getInstance().getErrorMessage(volleyerror);
            getqa.data = new ApiData.GetQA();
            Log.e("TAG", "apiGetAllpost() errorMsg=" + getqa.errorMsg);
            EventBus.getDefault().post(getqa);
          }

          final ProductAnswerListDataModel owner;

    }
}
