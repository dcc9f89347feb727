/*
 * Sends JSON requests through the queue behind HttpSingle and reports each outcome by posting an
 * event on the default EventBus. Each method pairs two listeners. The success listener parses the
 * response with fastjson into dataClass, or passes the raw JSON, and wraps it via createEvent in a
 * new instance of eventClass. The error listener turns the VolleyError into text via
 * getErrorMessage and posts a failed event of the same class. The two methods taking a
 * CallbackForList also hand parsed lists or errors to that callback. Posts are not sticky, so a
 * subscriber must be registered when the response arrives.
 */
package com.nb.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nb.event.ApiHttpEventBase;
import com.nb.http.HttpSingle;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi {
    /**
     * Tag for the response bodies logged at verbose level.
     */
    public static final String TAG = "WeplantApi";

    /**
     * Builds the event by reflection, so eventClass needs an accessible no-argument constructor.
     * If instantiation fails, the error is printed and null is returned, and that null is what
     * gets posted. The tag lets a subscriber match a response to its request.
     */
    private <T> ApiHttpEventBase createEvent(Class<? extends ApiHttpEventBase> eventClass, T data, boolean isSuccess, String errorMsg, Object tag) {
        try {
            ApiHttpEventBase event = eventClass.newInstance();
            event.isSuccess = isSuccess;
            event.errorMsg = errorMsg;
            event.data = data;
            event.tag = tag;

            return event;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Shortcut for events that carry neither data nor a tag; used for failures and for success
     * signals without a payload.
     */
    private ApiHttpEventBase createEvent(Class<? extends ApiHttpEventBase> eventClass, boolean isSuccess, String errorMsg) {
        return createEvent(eventClass, null, isSuccess, errorMsg, null);
    }

    public <T> ApiHttpEventBase createEvent(Class<? extends ApiHttpEventBase> eventClass, T data, boolean isSuccess, String errorMsg) {
        return createEvent(eventClass, data, isSuccess, errorMsg, null);
    }

    /**
     * get general error message for network errors
     * @param error
     * @return
     */
    public String getErrorMessage(VolleyError error) {
        // With no response, the request never got an HTTP answer, so the message depends only on
        // the error type.
        if (error.networkResponse == null) {
            // Class equality is exact, so a subclass of these errors falls through to "error: "
            // plus its simple class name.
            if (error.getClass().equals(TimeoutError.class)) {
                return "网络超时";
            } else if (error.getClass().equals(NoConnectionError.class)) {
                return "请连接网络";
            } else if (error.getClass().equals(ParseError.class)) {
                return "网络返回格式无效";
            }

            return "error: " + error.getClass().getSimpleName();
        }

        String jsonString = "";
        try {
            // With a response, the server's body becomes the message, decoded with the charset
            // named in the response headers; a charset Java does not support leaves "".
            jsonString = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    /**
     * http get list, with no auth, return json array data
     *
     * @param url
     * @param dataClass
     * @param eventClass
     */
    public <T> void httpGetList(String url, final Class<T> dataClass, final Class<? extends ApiHttpEventBase> eventClass) {
        // GET with no body. The array is serialized back to text so fastjson can map it to a List
        // of dataClass, and the event carries that list with no tag.
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responseArray) {
                String json = responseArray.toString();
                Log.v(TAG, "onResponse: " + json);
                List<T> data = JSON.parseArray(json, dataClass);
                EventBus.getDefault().post(createEvent(eventClass, data, true, null));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = getErrorMessage(error);
                // Logs under the tag "onError: ", with the URL and the error text on separate
                // lines.
                Log.e("onError: ", url + "\n" + errorMsg);

                EventBus.getDefault().post(createEvent(eventClass, false, errorMsg));
            }
        });

        HttpSingle.addRequest(request);
    }

    public <T> void httpGetListByPost(String url, JSONObject params, final Class<T> dataClass, final Class<? extends ApiHttpEventBase> eventClass) {
        // The null JSONArray body is replaced by getBody below, so the POST sends the object
        // params while still expecting an array back.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, url, (JSONArray) null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray responseArray) {
                String json = responseArray.toString();
                Log.v(TAG, "onResponse: " + json);
                List<T> data = JSON.parseArray(json, dataClass);
                EventBus.getDefault().post(createEvent(eventClass, data, true, null));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = getErrorMessage(error);
                Log.e("onError: ", url + "\n" + errorMsg);

                EventBus.getDefault().post(createEvent(eventClass, false, errorMsg));
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    // Params are sent as UTF-8 JSON text; null params send no body.
                    return params == null ? null : params.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        };

        HttpSingle.addRequest(request);
    }

    /**
     * http get data, with no auth
     *
     * @param url
     * @param dataClass
     * @param eventClass
     * @param <T>
     */
    public <T> void httpGet(String url, final Class<T> dataClass, final Class<? extends ApiHttpEventBase> eventClass) {
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                String json = response.toString();
                Log.v(TAG, "onResponse: " + json);
                // Without dataClass, the event carries the JSONObject itself instead of a parsed
                // object.
                if (dataClass != null) {
                    T data = JSON.parseObject(json, dataClass);
                    EventBus.getDefault().post(createEvent(eventClass, data, true, null));
                } else {
                    EventBus.getDefault().post(createEvent(eventClass, response, true, null));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = getErrorMessage(error);
                Log.e("onError: ", url + "\n" + errorMsg);

                EventBus.getDefault().post(createEvent(eventClass, false, errorMsg));
            }
        });

        HttpSingle.addRequest(request);
    }

    /**
     * http get list, with data field holding the list object
     *
     * @param url
     * @param key
     * @param dataClass
     * @param eventClass
     * @param <T>
     */
    public <T> void httpGetList(String url, final String key, final Class<T> dataClass, final Class<? extends ApiHttpEventBase> eventClass) {
        // For a response such as {"items":[...]} with key "items", only that array is parsed into
        // the list.
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    List<T> data = JSON.parseArray(response.getJSONArray(key).toString(), dataClass);
                    EventBus.getDefault().post(createEvent(eventClass, data, true, null));
                } catch (JSONException e) {
                    // A missing key, or a value under it that is not an array, becomes a failed
                    // event whose message names the key.
                    EventBus.getDefault().post(createEvent(eventClass, null, false, "data has no key: " + key));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = getErrorMessage(error);
                Log.e("onError: ", url + "\n" + errorMsg);

                EventBus.getDefault().post(createEvent(eventClass, null, false, errorMsg));
            }
        });

        HttpSingle.addRequest(request);
    }

    /**
     * requestTag goes into both success and failure events, so subscribers sharing one event class
     * can tell calls apart.
     */
    public <T> void httpPost(String url, final Object requestTag, JSONObject params, final Class<T> dataClass, final Class<? extends ApiHttpEventBase> eventClass) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String json = response.toString();
                Log.v(TAG, "onResponse: " + json);

                if (dataClass != null) {
                    T data = JSON.parseObject(json, dataClass);
                    EventBus.getDefault().post(createEvent(eventClass, data, true, null, requestTag));
                } else {
                    EventBus.getDefault().post(createEvent(eventClass, response, true, null, requestTag));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = getErrorMessage(error);
                Log.e("onError: ", url + "\n" + errorMsg);

                EventBus.getDefault().post(createEvent(eventClass, null, false, errorMsg, requestTag));
            }
        });
        HttpSingle.addRequest(request);
    }

    public <T> void httpPost(String url, JSONObject params, final Class<T> dataClass, final Class<? extends ApiHttpEventBase> eventClass) {
        // The same call with a null tag.
        httpPost(url, null, params, dataClass, eventClass);
    }

    /**
     * Gets the parsed list on success, or a bare onError signal with no message.
     */
    public interface CallbackForList<T> {
        void getObjectList(List<T> list);

        void onError();
    }

    public <T> void httpRequestObjectList(String url, JSONObject parameters, final Class<T> returnObjectClass, final Class<? extends ApiHttpEventBase> eventClass, final CallbackForList<T> callback) {
        // JsonObjectRequest picks POST when parameters is non-null and GET when it is null.
        JsonObjectRequest request1 = new JsonObjectRequest(url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v(TAG, "onResponse: " + response.toString());
                try {
                    // The list comes from the "list" field read as a string, so the response must
                    // carry JSON array text under that key.
                    List<T> objects = JSON.parseArray(response.getString("list"), returnObjectClass);
                    callback.getObjectList(objects);
                    // The success event carries no data, because the list goes only to the
                    // callback, and it is posted after the callback returns.
                    EventBus.getDefault().post(createEvent(eventClass, true, null));
                } catch (Exception e) {
                    // Any exception from parsing or from the callback, including a missing "list"
                    // key, is only printed, and no event is posted.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = getErrorMessage(error);
                // The callback is optional here, but the failure event is posted either way.
                if (callback != null) {
                    callback.onError();
                }
                EventBus.getDefault().post(createEvent(eventClass, false, errorMsg));
            }
        });

        HttpSingle.addRequest(request1);
    }

    public <T> void httpRequestObjectListFormJsonArray(String url, final JSONObject parameters, final Class<T> returnObjectClass, final Class<? extends ApiHttpEventBase> eventClass, final CallbackForList<T> callback) {
        // Parameters go as the JSON body of a POST, as httpRequestObjectList sends them; none
        // makes it a GET.
        JsonArrayRequest request1 = new JsonArrayRequest(parameters == null ? Request.Method.GET : Request.Method.POST, url, (JSONArray) null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.v(TAG, "onResponse: " + response.toString());
                // With a callback, a successful parse goes only to the callback and returns before
                // any event is posted.
                if (callback != null) {
                    try {
                        List<T> objects = JSON.parseArray(response.toString(), returnObjectClass);
                        callback.getObjectList(objects);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached with no callback, or when parsing or the callback threw; the success
                // event then carries no data.
                EventBus.getDefault().post(createEvent(eventClass, true, null));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = getErrorMessage(error);
                if (callback != null) {
                    callback.onError();
                }
                EventBus.getDefault().post(createEvent(eventClass, false, errorMsg));
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    // Null parameters give no body, matching the GET chosen above.
                    return parameters == null ? null : parameters.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        };

        HttpSingle.addRequest(request1);
    }
}
