/*
 * Reads fight requests from the shared RalrerixApplication.mSocialNews list each time it needs
 * them, without keeping its own copy. Refusing goes through BattleApi and removes the request from
 * that list once the server replies. Accepting only sets the friends-list refresh flag.
 * startBattle looks the request up again by id and opens the fight screen. Match ids are the
 * requests' int ids written as text, so lookups compare strings.
 */
package com.bridara.multiplayer.match;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bridara.bridara.R;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.fight.FightRequest;
import com.bridara.bridara.fight.NewFightBridaraActivity;
import com.bridara.bridara.social.FriendsActivity;
import com.bridara.mobblescommon.core.BattleService;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;

/**
 * The player's fight requests, as the game knows them (its SocialNews, read from the server's
 * social/getSocialActivity), answered on the fight server (BattleApi); an accepted one opens the
 * game's fight screen, as FightRepondActivity's accept does.
 */
public class BattleServiceImpl implements BattleService {
	public final BattleApi battleApi;
	/** The ids of the requests waiting for an answer, read anew at each iteration. */
	public final Iterable<String> pendingMatchIds = () -> {
		List<String> ids = new ArrayList<>();
		// Iterating a copy means changes to the shared list during the loop cannot break it. The
		// Iterable can be walked more than once, and each walk builds a new list.
		for (FightRequest request : new ArrayList<>(RalrerixApplication.mSocialNews.mFightRequests)) {
			ids.add(String.valueOf(request.id));
		}
		return ids.iterator();
	};

	public BattleServiceImpl(Context context) {
		battleApi = new BattleApi(context);
	}

	/** Refuses the request on the server; the game's list drops it, as PendingRequestsActivity does. */
	public Completable refuseBattle(String matchId) {
		// The lookup by id runs when the server's reply arrives, not when refuseBattle is called.
		return battleApi.refuseBattle(matchId).doOnComplete(() -> RalrerixApplication.mSocialNews.mFightRequests.remove(request(matchId)));
	}

	/** An accepted fight: the friends list reloads when shown next (as PendingRequestsActivity's accept). */
	public void onMatchAccepted(String matchId) {
		FriendsActivity.HACK_COMES_FROM_FIGHT_NEEDS_REFRESH = true;
	}

	/** Opens the game's fight screen on that request with the player's pet that it names. */
	public void startBattle(Context context, String username, String matchId) {
		FightRequest request = request(matchId);
		if (request == null || request.mMyRalrerix == null) {
			Toast.makeText(context, R.string.fight_doesnt_exist, Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(context, NewFightBridaraActivity.class);
		// NEW_TASK lets the fight screen be started from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("fightId", request.id);
		intent.putExtra("ralrerixUdid", request.mMyRalrerix.mUuid);
		context.startActivity(intent);
	}

	private static FightRequest request(String matchId) {
		for (FightRequest request : new ArrayList<>(RalrerixApplication.mSocialNews.mFightRequests)) {
			// Ids compare as text, so matchId "7" matches request id 7, but "07" matches nothing.
			if (String.valueOf(request.id).equals(matchId)) {
				return request;
			}
		}
		return null;
	}
}
