/*
 * Sends Volley requests through a single application-wide queue, created on first use.
 */
package com.nb.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nb.nbApplication;

public class HttpSingle {

	public static void addRequest(Request request) {
		// 200-second timeout with one retry; a backoff multiplier of 1 keeps the same timeout on
		// the retry.
		request.setRetryPolicy(new DefaultRetryPolicy(200*1000, 1, 1f));
		getInstance().add(request);
	}

	private static RequestQueue mSingleReqInstance = null;

	private static RequestQueue getInstance() {

		if (mSingleReqInstance == null) {
			mSingleReqInstance = Volley.newRequestQueue(nbApplication.getInstance().getApplicationContext());
		}
		return mSingleReqInstance;
	}

}
