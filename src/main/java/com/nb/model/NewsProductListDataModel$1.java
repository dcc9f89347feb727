package com.nb.model;

import com.android.volley.Response;

import org.json.JSONObject;

// 监听接口
class NewsProductListDataModel$1
  implements Response.Listener
{
   /**
    * Keeps the maxId this request was sent with, so the refresh check uses the request's own
    * cursor.
    */
   NewsProductListDataModel$1(NewsProductListDataModel dataModel, long l){
      owner = dataModel;
      cursor = l;
   }

    public void deliverResponse(JSONObject response) {
      // cursor 为 0 时表示刷新
      NewsProductListDataModel.dispatchResponse(owner, this.cursor == 0, response);
    }

    @Override
    public void onResponse(Object arg0) {
        deliverResponse((JSONObject)arg0);
    }

    final NewsProductListDataModel owner;
    private final long cursor;
}
