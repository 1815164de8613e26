/* Stand-in for the Facebook SDK (sign-in, app events, app invites): no Facebook service is reached from here. */
package com.facebook;

import org.json.JSONObject;

/** A Graph answer: here always an error, with no JSON. */
public class GraphResponse {
	private final JSONObject mJSONObject;
	private final FacebookRequestError mError;

	public GraphResponse(JSONObject json, FacebookRequestError error) {
		mJSONObject = json;
		mError = error;
	}

	public FacebookRequestError getError() {
		return mError;
	}

	public JSONObject getJSONObject() {
		return mJSONObject;
	}

	public String getRawResponse() {
		return mJSONObject == null ? null : mJSONObject.toString();
	}
}
