/*
 * Also declares onClickSignup, which FriendHolder never calls.
 */
package com.bridara.mobblescommon.social;

/** Told of a tap on a friend's row (FriendHolder). */
public interface OnFriendClickListener {

	void onFriendClicked(Friend friend);

	void onClickSignup();
}
