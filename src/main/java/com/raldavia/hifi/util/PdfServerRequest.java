/*
 * Posts subscription updates to the publisher's server through one lazily created Volley queue and
 * passes the server's answer or error to the caller's VolleyInterface. The encoded form body of
 * the latest request is kept in subParams.
 */
package com.raldavia.hifi.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the publisher's server
 */
public class PdfServerRequest {
	public static final String UPDATE_SUBSCRIPTION_URL = "http://magazines.example/version5/updateSubscription";

	/** The parameters of the last subscription request, as sent */
	public static String subParams;

	private static RequestQueue requestQueue;

	/**
	 * Synchronized so two first callers cannot each create a queue; the application context keeps
	 * the queue from holding an activity.
	 */
	private static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	public static void updateSubscription(String receipt, String guid, boolean isRestore,
			Context context, final VolleyInterface callback) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("receipt", receipt);
		params.put("guid", guid);
		// Sent as the text "true" or "false".
		params.put("isRestore", String.valueOf(isRestore));

		StringRequest request = new StringRequest(Request.Method.POST, UPDATE_SUBSCRIPTION_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						callback.notifySuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.notifyError(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		try {
			// getBody encodes getParams as a URL-encoded form, so subParams holds exactly the body
			// that is posted. It is set before queuing, so it reflects this call as soon as
			// updateSubscription returns.
			subParams = new String(request.getBody(), "UTF-8");
		} catch (Exception e) {
			subParams = null;
		}
		getRequestQueue(context).add(request);
	}
}
