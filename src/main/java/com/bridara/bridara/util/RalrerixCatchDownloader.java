/*
 * Sends the catch request in place of the usual descriptor request. RalrerixDownloader then
 * handles the answer through the mDlTask field it shares with this class, because this object is
 * passed to the task as its last argument.
 */
package com.bridara.bridara.util;

import android.content.Context;

import com.bridara.bridara.core.User;
import com.bridara.bridara.util.caching.ImageCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the ralrerix just caught on the map. Its kind is not known on this side: the server
 * tells it, with the rest of the descriptor, from the map ralrerix's id and uuid. The rest is done
 * as for any RalrerixDownloader.
 */
public class RalrerixCatchDownloader extends RalrerixDownloader {

	private int mRalrerixOnMapId;
	private String mRalrerixUuid;

	public RalrerixCatchDownloader(Context ctx, ImageCache imgCache, int ralrerixOnMapId, String ralrerixUuid,
			RalrerixDownloadListener listener) {
		// The kind id given to the parent is 0. The real kind only arrives with the server's
		// answer.
		super(ctx, imgCache, 0, listener);
		mRalrerixOnMapId = ralrerixOnMapId;
		mRalrerixUuid = ralrerixUuid;
	}

	@Override
	public void start() {
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			data.put("ralrerixOnMapId", mRalrerixOnMapId);
			data.put("ralrerixUdid", mRalrerixUuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Replaces any earlier task stored in mDlTask before starting the new one.
		mDlTask = new InstantDownloadTask("factory/catchRalrerix", "POST", data, this);
		mDlTask.start();
	}
}
