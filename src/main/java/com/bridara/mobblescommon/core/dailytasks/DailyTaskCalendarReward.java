/*
 * Holds one reward as an item id and an amount, and turns it into display text through string
 * resources.
 */
package com.bridara.mobblescommon.core.dailytasks;

import android.content.res.Resources;

import com.bridara.bridara.R;

/** A day's reward of the calendar: an amount of crystals or of mobbdollars (itemId "crystals" or "mobbdolls"). */
public class DailyTaskCalendarReward {
	public final String itemId;
	public final int amount;

	public DailyTaskCalendarReward(String itemId, int amount) {
		this.itemId = itemId;
		this.amount = amount;
	}

	/** "10 crystals", "5 mobbdollars". */
	public String describe(Resources res) {
		// Any itemId other than "mobbdolls", null included, picks the crystals string. The amount
		// fills that string's format argument.
		return res.getString("mobbdolls".equals(itemId) ? R.string.daily_reward_mobbdolls : R.string.daily_reward_crystals, amount);
	}
}
