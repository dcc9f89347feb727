package com.nb.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.EventBus;

// 错误响应
class PZMoreListDataModel$2
  implements Response.ErrorListener
{

    PZMoreListDataModel$2(final PZMoreListDataModel dataModel){
      owner = dataModel;
    }

   @Override
   public void onErrorResponse(VolleyError volleyerror) {
      // The model is marked failed before the event goes out. The event carries an empty data
      // object and the error text.
      owner.setRequestFail();
      ApiHttpEvent.GetCP getcp;
      getcp = new ApiHttpEvent.GetCP();
      getcp.isSuccess = false;
      getcp.errorMsg = WeplantApi.getInstance().getErrorMessage(volleyerror);
      getcp.data = new ApiData.GetCP();
      EventBus.getDefault().post(getcp);
    }


    final PZMoreListDataModel owner;

}
