/*
 * Loads the friends list once per subscription: the game's request fills the shared SocialNews
 * from the reply's data, then its friends are copied into the common module's Friend and emitted
 * as one list before completion.
 */
package com.bridara.bridara.revival.social;

import android.content.Context;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.mobblescommon.social.Friend;
import com.bridara.mobblescommon.social.FriendService;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The player's friends from the game server, read as the game's friends list reads them
 * (FriendsActivity: social/getSocialActivity into the game's SocialNews).
 */
public class FriendServiceImpl implements FriendService {
	private final Context mContext;

	public FriendServiceImpl(Context context) {
		mContext = context;
	}

	@Override
	public Observable<List<Friend>> getFriends() {
		return Observable.create(emitter -> SocialCalls.getInstantSocialActivityWithoutProfiles(mContext, jResp -> {
			// A null reply or one without data fails with an IOException; tryOnError stays quiet
			// if the subscriber has gone.
			JSONObject data = jResp == null ? null : jResp.optJSONObject("data");
			if (data == null) {
				emitter.tryOnError(new IOException("the friends could not be loaded"));
				return;
			}
			// Updated first, so other screens see the same friends as this list.
			RalrerixApplication.mSocialNews.setData(data);
			List<Friend> friends = new ArrayList<>();
			for (com.bridara.bridara.social.Friend friend : RalrerixApplication.mSocialNews.mFriends) {
				friends.add(new Friend(friend));
			}
			emitter.onNext(friends);
			emitter.onComplete();
		}).start());
	}
}
