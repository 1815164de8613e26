/*
 * An RxJava Action that, when run, only logs the accepted match id under the tag "fight".
 */
package com.bridara.multiplayer.match;

import android.util.Log;

import io.reactivex.functions.Action;

/** Run once a fight request is accepted and the player's other requests refused. */
public class MatchAcceptedCallback implements Action {
	private final String mMatchId;

	public MatchAcceptedCallback(String matchId) {
		mMatchId = matchId;
	}

	@Override
	public void run() {
		Log.v("fight", "fight request accepted: " + mMatchId);
	}
}
