/*
 * Holds one player's round choice, converts it to and from JSON, and decides a rock, scissors,
 * paper round between two moves.
 */
package com.bridara.bridara.fight;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * IMPORTANT:
 * 1 = rock
 * 2 = scissor
 * 3 = paper (feuille)
 * </pre>
 */
public class FightRoundChoice {
	/**
	 * A result code returned by result, not a move.
	 */
	public static final int DRAW=3;
	public static final int ARM_WRESTLING = 4;
	public static final int PAPER = 3;
	public static final int CISOR = 2;
	public static final int ROCK = 1;
	public static final int YOU_WIN = 1;
	public static final int YOU_LOSE = 2;
	/**
	 * result treats OOPS as a move: it loses to any other value and draws against itself.
	 */
	public static final int OOPS = -1;

	public int item;
	public int precision;
	public int bonusId;
	public int choiceType;

	public FightRoundChoice(int choiceType, int precision, int item) {
		this.choiceType = choiceType;
		this.precision = precision;
		this.item = item;
	}

	/**
	 * Writes choiceType under "choice" plus precision and item; returns "" if building the JSON
	 * fails.
	 */
	public String toJSONString() {
		try {
			JSONObject fightObject = new JSONObject();
			
			fightObject.put("choice",choiceType);
			fightObject.put("precision",precision);
			fightObject.put("item",item);
			
			return fightObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}

	/**
	 * Missing keys become 0 through optInt; text that is not valid JSON gives null, so callers
	 * must check the result.
	 */
	public static FightRoundChoice fromJSON(String str) {
		Log.v("chat", "str=" + str);
		FightRoundChoice c = null;
		try {
			JSONObject jusedObject = new JSONObject(str);
			
			c = new FightRoundChoice(jusedObject.optInt("choice"), jusedObject.optInt("precision"), jusedObject.optInt("item"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return c;
	}

	/**
	 * Answers from play1's side: result(ROCK, CISOR) is YOU_WIN, result(CISOR, ROCK) is YOU_LOSE
	 * and equal moves give DRAW. Pairs that match no rule, such as ARM_WRESTLING against ROCK,
	 * return 0.
	 */
	public static int result(int play1, int play2) {
		if (play1 == FightRoundChoice.ROCK && play2 == FightRoundChoice.CISOR)
			return FightRoundChoice.YOU_WIN;
		if (play1 == FightRoundChoice.CISOR && play2 == FightRoundChoice.PAPER)
			return FightRoundChoice.YOU_WIN;
		if (play1 == FightRoundChoice.PAPER && play2 == FightRoundChoice.ROCK)
			return FightRoundChoice.YOU_WIN;

		if (play1 == FightRoundChoice.CISOR && play2 == FightRoundChoice.ROCK)
			return FightRoundChoice.YOU_LOSE;
		if (play1 == FightRoundChoice.PAPER && play2 == FightRoundChoice.CISOR)
			return FightRoundChoice.YOU_LOSE;
		if (play1 == FightRoundChoice.ROCK && play2 == FightRoundChoice.PAPER)
			return FightRoundChoice.YOU_LOSE;

		if (play1 == play2)
			return FightRoundChoice.DRAW;
		
		if (play1 == FightRoundChoice.OOPS && play2 == FightRoundChoice.OOPS)
			return FightRoundChoice.DRAW;
		
		if (play1 == FightRoundChoice.OOPS)
			return FightRoundChoice.YOU_LOSE;
		if (play2 == FightRoundChoice.OOPS)
			return FightRoundChoice.YOU_WIN;
		
		return 0;
	}
}
