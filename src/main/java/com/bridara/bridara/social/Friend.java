/*
 * Holds one friend's profile data parsed from a server JSON object and orders friends for display.
 * fromJSON fills a blank Friend field by field and returns it even when parsing fails partway, so
 * a caller can get a Friend with only the earlier fields set. compareTo puts online friends before
 * offline ones and, within each group, higher points first.
 */
package com.bridara.bridara.social;

import android.util.Log;

import com.bridara.bridara.core.Ralrerix;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Friend implements Serializable, Comparable<Friend> {
	public String mName;
	public String mNumber;
	public int mNbPoints;
	/**
	 * Filled only from the optional "bridara" array. Without that key it stays empty, never null.
	 */
	public ArrayList<Ralrerix> mBridara = new ArrayList<Ralrerix>();
	public boolean mNeedsUpdate;
	public boolean mIsOnline;
	public boolean mIsSuspicious;
	public int mNumBridara;
	public boolean mHasMultitrade;

	public Friend(String name) {
		mName = name;
	}

	public static Friend fromJSON(JSONObject jFriend) {
		Friend result = new Friend();
		try {
			result.mName = jFriend.getString("username");
			result.mNbPoints = jFriend.optInt("points");
			// Unlike the opt fields, these two throw when missing, which stops parsing before the
			// bridara list.
			result.mNeedsUpdate = jFriend.getBoolean("needUpdate");
			result.mIsOnline = jFriend.getBoolean("isOnline");
			result.mIsSuspicious = jFriend.optBoolean("isSuspicious", false);
			result.mNumBridara = jFriend.optInt("nbBridara");
			result.mHasMultitrade = jFriend.optBoolean("hasMultitrade");
			Log.v("friends" ,"is suspicous ="+result.mIsSuspicious);
			if (jFriend.has("bridara")) {
				JSONArray mobbList = jFriend.getJSONArray("bridara");
				for (int i = 0; i < mobbList.length(); i++) {
					Ralrerix mobb = Ralrerix.Helper
							.fromLightJSON(mobbList.getJSONObject(i));
					result.mBridara.add(mobb);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public Friend() {
		this("");
	}

	@Override
	public int compareTo(Friend friend2) {
		// Example: an online friend with 10 points sorts before an offline one with 500. Two
		// online friends with 300 and 200 points sort 300 first, and equal points return 0.
		if (mIsOnline && !friend2.mIsOnline)
			return -1;
		else if (!mIsOnline && friend2.mIsOnline)
			return 1;
		else {
			if (mNbPoints > friend2.mNbPoints)
				return -1;
			else if (mNbPoints < friend2.mNbPoints)
				return 1;
			else
				return 0;
		}
	}
}
