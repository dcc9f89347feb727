package com.nb.model;

import com.android.volley.Response;

import org.json.JSONObject;

// 监听接口
class QAForumListDataModel$1
  implements Response.Listener
{

   /**
    * Keeps the maxId this request was sent with, so the refresh check uses the request's own
    * cursor.
    */
   QAForumListDataModel$1(final QAForumListDataModel dataModel, long l){
        owner = dataModel;
        cursor = l;
    }

    public void deliverResponse(JSONObject response)
    {
        // cursor 为 0 时表示刷新
        QAForumListDataModel.dispatchResponse(owner, cursor == 0L, response);
      }


      @Override
      public void onResponse(Object arg0) {
          deliverResponse((JSONObject)arg0);
      }

      final QAForumListDataModel owner;
      private final long cursor;

}
