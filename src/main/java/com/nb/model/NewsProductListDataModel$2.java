package com.nb.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.EventBus;

// 错误响应
class NewsProductListDataModel$2
  implements Response.ErrorListener
{

   NewsProductListDataModel$2(final NewsProductListDataModel dataModel){
        owner = dataModel;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        // The model is marked failed before the event goes out, so subscribers reading it see the
        // failure. The event carries an empty data object.
        owner.setRequestFail();
        ApiHttpEvent.GetNews getnews;
        getnews = new ApiHttpEvent.GetNews();
        getnews.isSuccess = false;
        getnews.errorMsg = WeplantApi.getInstance().getErrorMessage(volleyerror);
        getnews.data = new ApiData.GetNews();
        Log.e("TAG", (new StringBuilder()).append("apiGetAllpost() errorMsg=").append(getnews.errorMsg).toString());
        EventBus.getDefault().post(getnews);
      }

      final NewsProductListDataModel owner;
}
