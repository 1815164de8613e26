package com.bridara.bridara.util;

import org.json.JSONObject;

/**
 * Callback interface for objects who wants to be notified from an asynchronous JSONObject result from a server
 */
public interface RequestListener {
	/**
	 * Called with the server's JSON answer.
	 */
	public void onTaskComplete(JSONObject result);
}
