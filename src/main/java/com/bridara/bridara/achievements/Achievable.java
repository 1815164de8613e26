/*
 * Lets each achievement decide, from the shared GameState, whether it is unlocked and how far the
 * player has got.
 */
package com.bridara.bridara.achievements;

import android.util.Pair;

/**
 * The test of an achievement against the game state.
 */
public interface Achievable {

	boolean isAchieved(GameState gameState);

	/**
	 * @return the progress first, the amount to reach second
	 */
	Pair<Integer, Integer> getCompletion(GameState gameState);
}
