package com.bridara.bridara.grid;

import com.bridara.bridara.core.Ralrerix;

/**
 * Receives the Ralrerix chosen as a gift together with the friend's Twitter id.
 */
public interface RalrerixGiftListener {
	void onRalrerixToFriendPicked(Ralrerix ralrerix, String friendTwitterId);
}
