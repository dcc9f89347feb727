package com.nb.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.EventBus;

// 错误响应
class ProductAnswerListDataModel$2
  implements Response.ErrorListener
{


   ProductAnswerListDataModel$2(final ProductAnswerListDataModel dataModel){
      owner = dataModel;

    }

    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        // The model is marked failed before the event goes out, so subscribers reading it see the
        // failure. The event carries an empty data object.
        owner.setRequestFail();
        ApiHttpEvent.GetQA getqa;
        getqa = new ApiHttpEvent.GetQA();
        getqa.isSuccess = false;
        getqa.errorMsg = WeplantApi.getInstance().getErrorMessage(volleyerror);
        getqa.data = new ApiData.GetQA();
        Log.e("TAG", (new StringBuilder()).append("apiGetAllpost() errorMsg=").append(getqa.errorMsg).toString());
        EventBus.getDefault().post(getqa);
      }

      final ProductAnswerListDataModel owner;

}
