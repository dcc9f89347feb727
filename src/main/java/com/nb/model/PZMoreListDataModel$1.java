package com.nb.model;

import com.android.volley.Response;

import org.json.JSONObject;

// 监听接口
class PZMoreListDataModel$1
  implements Response.Listener
{

    /**
     * Keeps the lid this request was sent with, so the refresh check uses the request's own
     * cursor.
     */
    PZMoreListDataModel$1(final PZMoreListDataModel dataModel, long l){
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
