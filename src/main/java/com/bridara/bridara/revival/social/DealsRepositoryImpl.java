/*
 * Adapts the game's listener-based SocialCalls requests to RxJava. answer wraps a request that
 * takes a RequestListener into a Single of the raw JSON reply, and succeeded fails that Single
 * with a RalrerixServerError unless success is 1. addFriend skips succeeded and returns the
 * success code itself, so the caller gets every code. getFriendProfile also refreshes the friend
 * in the shared SocialNews.
 */
package com.bridara.bridara.revival.social;

import android.content.Context;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.social.SocialNews;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RequestListener;
import com.bridara.mobblescommon.network.RalrerixServerError;
import com.bridara.mobblescommon.social.Friend;

import app.core.EmptyCompletableMapper;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/** The newer social calls, made through the game's SocialCalls. */
public class DealsRepositoryImpl implements SocialService {
	private final Context mContext;

	public DealsRepositoryImpl(Context context) {
		mContext = context;
	}

	public Completable sendKeepAlive() {
		// Completes as soon as start returns; no reply is read.
		return Completable.fromAction(() -> SocialCalls.keepAlive(mContext).start());
	}

	@Override
	public Single<Integer> addFriend(String username) {
		return answer(listener -> {
			InstantDownloadTask task = SocialCalls.addFriends(new String[] { username });
			// This request takes its listener as a field, so it is set before start.
			task.mRequestListener = listener;
			task.start();
		}).map(json -> json.optInt("success"));
	}

	@Override
	public Completable deleteFriend(String username) {
		return succeeded(answer(listener -> SocialCalls.removeFriends(mContext, listener, username).start()))
				.flatMapCompletable(EmptyCompletableMapper.INSTANCE);
	}

	/** As the game's friend screen keeps it: the friend, with its pets, in the game's SocialNews. */
	@Override
	public Single<Friend> getFriendProfile(String username) {
		return succeeded(answer(listener -> SocialCalls.getFriendProfile(mContext, username, listener).start())).map(json -> {
			JSONObject data = json.getJSONObject("data");
			com.bridara.bridara.social.Friend friend = com.bridara.bridara.social.Friend.fromJSON(data);
			SocialNews news = RalrerixApplication.mSocialNews;
			// A friend already listed under that name is replaced, so the list holds one entry per
			// name.
			com.bridara.bridara.social.Friend known = news.getFriendByUsername(friend.mName);
			if (known != null) {
				news.mFriends.remove(known);
			}
			news.mFriends.add(friend);
			// The returned Friend is the common module's copy, with memberSince added from the
			// reply.
			Friend newer = new Friend(friend);
			newer.memberSince = data.optString("memberSince");
			return newer;
		});
	}

	/** A path the game has no call for: social/changePassword, for the account signed in on this device. */
	@Override
	public Completable changePassword(String currentPassword, String newPassword) {
		return succeeded(answer(listener -> {
			JSONObject data = new JSONObject();
			data.put("udid", User.mUuid);
			data.put("currentPassword", currentPassword);
			data.put("newPassword", newPassword);
			new InstantDownloadTask("social/changePassword", "POST", data, listener).start();
		})).flatMapCompletable(EmptyCompletableMapper.INSTANCE);
	}

	/** The server's answer to the call that this starts with a listener ({error: true} without one). */
	private static Single<JSONObject> answer(Consumer<RequestListener> call) {
		// An exception thrown while the request is built or started, such as a JSONException from
		// put, becomes the Single's error.
		return Single.create(emitter -> call.accept(emitter::onSuccess));
	}

	/** An answer of success 1, or the server's refusal as a RalrerixServerError of its code. */
	private static Single<JSONObject> succeeded(Single<JSONObject> answer) {
		// E.g. success 2 with error "wrong" fails with RalrerixServerError(2, "wrong").
		return answer.flatMap(json -> json.optInt("success") == 1 ? Single.just(json)
				: Single.<JSONObject>error(new RalrerixServerError(json.optInt("success"), json.optString("error"))));
	}
}
