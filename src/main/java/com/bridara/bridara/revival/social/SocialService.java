package com.bridara.bridara.revival.social;

import com.bridara.mobblescommon.social.Friend;

import io.reactivex.Completable;
import io.reactivex.Single;

/** The newer screens' social calls, on the game's server (DealsRepositoryImpl). */
public interface SocialService {

	/** Asks this player to be a friend: the server's code (SocialCalls.ADDFRIEND_*; 1 asked, or friends at once). */
	Single<Integer> addFriend(String username);

	/** Ends the friendship with this player. */
	Completable deleteFriend(String username);

	/** A friend's profile: its pets and since when it plays. */
	Single<Friend> getFriendProfile(String username);

	/** Changes the account's password; a wrong current one is refused (RalrerixServerError code 2). */
	Completable changePassword(String currentPassword, String newPassword);
}
