/*
 * A single-method contract that returns the friend list as an RxJava Observable, which callers
 * subscribe to.
 */
package com.bridara.mobblescommon.social;

import java.util.List;

import io.reactivex.Observable;

/** The player's friends, as the newer screens ask for them (FriendServiceImpl). */
public interface FriendService {

	Observable<List<Friend>> getFriends();
}
