/*
 * Keeps the lists parsed from the server's social activity, shared by the screens that register an
 * OnSocialNewChangeListener. setData rebuilds every list but notifies no one, so callers follow it
 * with notifyChanged. mNeedsRefresh marks that a new download is due.
 */
package com.bridara.bridara.social;

import com.bridara.bridara.fight.FightRequest;
import com.bridara.bridara.social.trades.TradeCenterActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the server last said of the player's social life (social/getSocialActivity): friends,
 * friend requests, fight requests and trade requests. The screens that show them listen to it.
 */
public class SocialNews {

	public interface OnSocialNewChangeListener {
		void onChanged();
	}

	public ArrayList<Friend> mFriends = new ArrayList<Friend>();
	/** Usernames of the players who asked to be friends. */
	public ArrayList<String> mFriendRequests = new ArrayList<String>();
	public ArrayList<FightRequest> mFightRequests = new ArrayList<FightRequest>();
	public ArrayList<TradeTransactionRequest> mTradeTransactionRequests = new ArrayList<TradeTransactionRequest>();
	/**
	 * Public, so screens add and remove themselves directly.
	 */
	public ArrayList<OnSocialNewChangeListener> mListeners = new ArrayList<OnSocialNewChangeListener>();
	/** Set when the server told of news: the lists are to be downloaded again. */
	public boolean mNeedsRefresh;

	private boolean mHasData;

	/** Replaces the lists with the server's data; null leaves them empty. */
	public void setData(JSONObject data) {
		// Clearing first keeps a null or partial response from mixing with the previous lists.
		clear();
		if (data == null) {
			return;
		}
		JSONArray friends = data.optJSONArray("friends");
		// The null test in the loop condition lets each array be absent on its own; a missing one
		// just leaves its list empty.
		for (int i = 0; friends != null && i < friends.length(); i++) {
			mFriends.add(Friend.fromJSON(friends.optJSONObject(i)));
		}
		JSONArray friendRequests = data.optJSONArray("friendRequests");
		for (int i = 0; friendRequests != null && i < friendRequests.length(); i++) {
			mFriendRequests.add(friendRequests.optString(i));
		}
		JSONArray fightRequests = data.optJSONArray("fightRequests");
		for (int i = 0; fightRequests != null && i < fightRequests.length(); i++) {
			mFightRequests.add(FightRequest.fromJSON(fightRequests.optJSONObject(i)));
		}
		JSONArray trades = data.optJSONArray("tradeRequests");
		for (int i = 0; trades != null && i < trades.length(); i++) {
			try {
				// getJSONObject throws on an entry that is not an object; the catch skips only
				// that entry, and the loop goes on with the next.
				TradeTransactionRequest tr = TradeCenterActivity.parseTradeRequestJSON(trades.getJSONObject(i));
				// Missing keys give status 0 and isDeal false.
				tr.mStatus = trades.getJSONObject(i).optInt("status");
				tr.mIsDeal = trades.getJSONObject(i).optBoolean("isDeal");
				mTradeTransactionRequests.add(tr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Set only after the arrays are read, so a null data leaves hasData false even though the
		// lists are empty.
		mHasData = true;
	}

	public boolean hasData() {
		return mHasData;
	}

	public void clear() {
		mFriends.clear();
		mFriendRequests.clear();
		mFightRequests.clear();
		mTradeTransactionRequests.clear();
		mHasData = false;
	}

	public Friend getFriendByUsername(String username) {
		for (Friend f : mFriends) {
			// Case-sensitive, and the first match wins; null when no friend has that name.
			if (f.mName.equals(username)) {
				return f;
			}
		}
		return null;
	}

	public void notifyChanged() {
		// Loops over a copy, so a listener may add or remove listeners inside onChanged without a
		// ConcurrentModificationException.
		for (OnSocialNewChangeListener l : new ArrayList<OnSocialNewChangeListener>(mListeners)) {
			l.onChanged();
		}
	}

	/** The lists are out of date: the next screen that shows them downloads them again. */
	public void setDirty() {
		// Only raises the flag; the lists and hasData stay as they are, and nothing here lowers it
		// again.
		mNeedsRefresh = true;
	}
}
