/* Stand-in for the Facebook SDK (sign-in, app events, app invites): no Facebook service is reached from here. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/** A Graph API request. There is no Graph host here: each one answers, on the main thread, with an error. */
public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final String mGraphPath;
	private final Callback mCallback;

	/**
	 * Keeps only the path and the callback; the token, parameters and method are ignored.
	 */
	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mGraphPath = graphPath;
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (callback != null) {
					callback.onCompleted(response.getJSONObject(), response);
				}
			}
		});
	}

	/**
	 * Ignored here.
	 */
	public void setParameters(Bundle parameters) {
	}

	public void executeAsync() {
		final GraphResponse response = new GraphResponse(null, new FacebookRequestError("No Facebook host for " + mGraphPath));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onCompleted(response);
				}
			}
		});
	}
}
