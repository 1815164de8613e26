/*
 * Callback receiving a requesting username and whether to accept it.
 */
package com.bridara.bridara.social;

public interface FriendRequestClickListener {
	void onFriendRequestClicked(String username, boolean accept);
}
