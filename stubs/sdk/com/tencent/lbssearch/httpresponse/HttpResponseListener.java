// Stand-in for the Tencent map search SDK (com.tencent.lbssearch.httpresponse): receives a search
// reply or its failure.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {
    void onSuccess(int statusCode, BaseObject object);

    void onFailure(int statusCode, String message, Throwable throwable);
}
