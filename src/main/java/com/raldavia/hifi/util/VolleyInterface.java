package com.raldavia.hifi.util;

import com.android.volley.VolleyError;

/**
 * Receives the answer of a request to the publisher's server
 */
public interface VolleyInterface {
	void notifySuccess(String response);

	void notifyError(VolleyError error);
}
