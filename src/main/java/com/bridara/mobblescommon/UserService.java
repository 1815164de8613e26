package com.bridara.mobblescommon;

import com.bridara.mobblescommon.core.RalrerixV2;

import java.util.List;

/** The player, as the newer screens see the game's own; SessionStore implements it. */
public interface UserService {

	/** The player's pets, as the game keeps them. */
	List<RalrerixV2> getBridara();
}
