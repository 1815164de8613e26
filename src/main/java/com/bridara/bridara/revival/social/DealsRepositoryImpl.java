package com.bridara.bridara.revival.social;

import android.content.Context;

import com.bridara.bridara.social.SocialCalls;

import io.reactivex.Completable;

/** The newer social calls, made through the game's SocialCalls. */
public class DealsRepositoryImpl implements SocialService {
	private final Context mContext;

	public DealsRepositoryImpl(Context context) {
		mContext = context;
	}

	public Completable sendKeepAlive() {
		return Completable.fromAction(() -> SocialCalls.keepAlive(mContext).start());
	}
}
