/*
 * Builds the game server's URLs from resource settings, which are read through the
 * RalrerixApplication instance at every call. Most methods append a path under factory/, social/
 * or website/ to getApiURL(true). Many of them end with User.mUuid, which is also read at call
 * time, so they must run after the player's uuid is set. Two methods do more than build a string.
 * getRalrerixInfos returns a POST InstantDownloadTask with a JSON body, and makeNotifRead sends a
 * request and discards the answer.
 */
package com.bridara.bridara.util;

import android.content.Context;

import com.bridara.bridara.R;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.User;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * The game server's addresses. Its host, port and whether it speaks https are settings
 * (res/values/settings.xml).
 */
public class UrlApi {

	public static String getServerAddress() {
		return RalrerixApplication.getInstance().getString(R.string.server_address);
	}

	/** The base of every path of the game's API, ending with "/". */
	public static String getApiURL(boolean secure) {
		boolean https = secure && RalrerixApplication.getInstance().getResources().getBoolean(R.bool.server_https);
		return (https ? "https://" : "http://") + getServerAddress() + ":"
				+ RalrerixApplication.getInstance().getResources().getInteger(R.integer.server_port) + "/";
	}

	public static String getApiURL() {
		return getApiURL(true);
	}

	/** The request signature: the same rule as InstantDownloadTask's. */
	public static String md5(String url) {
		return InstantDownloadTask.md5(url);
	}

	/** The sockets for https; without peer verification when asked. */
	public static SocketFactory getSocketFactory(boolean forceNoPeerVerification) {
		SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
		if (forceNoPeerVerification) {
			// An own factory over the device's trusted sockets, so the shared one keeps its verifier.
			factory = new SSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
			factory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		}
		return factory;
	}

	/** The request for a ralrerix kind's descriptor; createUdid asks the server for a new ralrerix id. */
	public static InstantDownloadTask getRalrerixInfos(Context ctx, int kindId, boolean createUdid) {
		JSONObject data = new JSONObject();
		try {
			data.put("udid", User.mUuid);
			data.put("kindId", kindId);
			data.put("createUdid", createUdid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The task is returned without being started here and with a null listener. The caller
		// decides when to start it.
		return new InstantDownloadTask("factory/getRalrerix", "POST", data, null);
	}

	public static String getPurchase(String typeName, int id) {
		return getPurchase(typeName, id, false);
	}

	public static String getPurchase(String typeName, int id, boolean isFree) {
		// With isFree the path gains "/free". For example, typeName "egg" and id 3 give
		// ".../factory/purchase/egg/3/<uuid>/free".
		return getApiURL(true) + "factory/purchase/" + typeName + "/" + id + "/" + User.mUuid + (isFree ? "/free" : "");
	}

	/** Confirms a payment made outside the game (type "fortumo"): the server credits its mobbdollars once. */
	public static String getConfirmPayment(String type, String token, int mobbDolls) {
		// The segments follow the order type, token, amount, then the player's uuid.
		return getApiURL(true) + "factory/confirmPayment/" + type + "/" + token + "/" + mobbDolls + "/" + User.mUuid;
	}

	public static String getUrlPurchaseMobbDollsSlotMachine(int mobbDolls) {
		return getApiURL(true) + "factory/purchaseMobbdollsSlotMachine/" + mobbDolls + "/" + User.mUuid;
	}

	public static String getRalrerixForBait(int baitId) {
		return getApiURL(true) + "factory/getRalrerixForBait/" + baitId + "/" + User.mUuid;
	}

	public static String getSet(int setId) {
		// This path has no uuid segment, so every player gets the same set request. The same holds
		// for the website map path below.
		return getApiURL(true) + "factory/getSet/" + setId;
	}

	public static String getUrlRalrerixPedia() {
		return getApiURL(true) + "factory/ralrerixPedia/" + User.mUuid;
	}

	public static String getUrlRalrerixPediaInfo(int kindId) {
		return getApiURL(true) + "factory/ralrerixPediaInfo/" + kindId + "/" + User.mUuid;
	}

	public static String getUrlRalrerixMap(int kindId) {
		return getApiURL(true) + "website/ralrerixMap/" + kindId;
	}

	public static String getMapUrl(double lat, double lon, int temperature, String weather) {
		// lat and lon are written with Double's toString, so 48.85 and 2.35 give
		// ".../getMap/48.85/2.35/...". Very small values print in exponent form, such as 1.0E-4.
		return getApiURL(true) + "factory/getMap/" + lat + "/" + lon + "/" + temperature + "/" + weather + "/" + User.mUuid;
	}

	public static String getNews() {
		return getApiURL(true) + "social/getNews/" + User.mUuid;
	}

	/** Tells the server that the push of this hash was read. */
	public static void makeNotifRead(String hash) {
		// The listener's body is empty, so the server's answer is dropped. The request goes out
		// through execute with the full URL.
		new InstantDownloadTask(new RequestListener() {
			@Override
			public void onTaskComplete(JSONObject response) {
			}
		}).execute(getApiURL(true) + "social/makeNotifRead/" + hash);
	}

	public static String getShopUrl(ArrayList<?> itemsOwned) {
		return getApiURL(true) + "factory/getShop/" + User.mUuid;
	}

	public static String getSlotMachineReward() {
		return getApiURL(true) + "factory/getSlotMachineReward/" + User.mUuid;
	}

	public static String getSuscribeNewsletterUrl(String email) {
		return getApiURL(true) + "social/subscribeNewsletter/" + User.mUuid + "/" + email;
	}
}
