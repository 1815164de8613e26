/*
 * Turns the game's callback-based FightRepondActivity.sendReponse into an RxJava Completable. It
 * sends the player's username, the numeric match id, and accept or refuse.
 */
package com.bridara.multiplayer.match;

import android.content.Context;

import com.bridara.bridara.core.User;
import com.bridara.bridara.fight.FightRepondActivity;

import io.reactivex.Completable;

/** The fight server's answers to a fight request (joinFight), sent as the game sends them. */
public class BattleApi {
	private final Context mContext;

	public BattleApi(Context context) {
		mContext = context;
	}

	/** Accepts the request: the fight starts on the server; the fight screen then joins it. */
	public Completable acceptBattle(String matchId) {
		return answer(matchId, true);
	}

	/** Refuses the request, as FightRepondActivity refuses it: the server drops it. */
	Completable refuseBattle(String matchId) {
		return answer(matchId, false);
	}

	private Completable answer(String matchId, boolean accept) {
		// Nothing is sent until the Completable is subscribed, and each subscription sends again.
		// A non-numeric matchId makes parseInt throw, and Completable.create passes that to the
		// subscriber as an error. Any reply completes the Completable.
		return Completable.create(emitter -> FightRepondActivity.sendReponse(mContext, User.mUsername, Integer.parseInt(matchId), accept, message -> {
			emitter.onComplete();
			return false;
		}));
	}
}
