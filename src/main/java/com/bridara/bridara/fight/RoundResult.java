/*
 * Result of one fight round parsed from JSON: the chosen action, its precision, optional item and
 * bonus, the fighter state and reward counts.
 */
package com.bridara.bridara.fight;

import org.json.JSONObject;

public class RoundResult {
	public String mChoiceType;
	public int precision;
	public String mItem;
	public String mBonus = "";
	public FightingRalrerix mRalrerix;
	public boolean mIsCombo;
	public boolean mIsPerfect;
	public int mRewardsCristals = 0;
	public int mRewardsHearts = 0;

	/**
	 * Returns null when any required field is missing or malformed: choiceType, precision, ralrerix
	 * or isCombo.
	 */
	public static RoundResult fromJSON(JSONObject obj) {
		RoundResult roundResult = new RoundResult();
		try {
			roundResult.mChoiceType = obj.getString("choiceType");
			roundResult.precision = obj.getInt("precision");
			// mIsPerfect is not read from the JSON; it is derived from precision.
			roundResult.mIsPerfect = NewFightBridaraActivity.isPerfect(roundResult.precision);
			roundResult.mItem = obj.optString("item");
			roundResult.mBonus = obj.optString("bonus");
			roundResult.mRalrerix = FightingRalrerix.fromJSON(obj.getJSONObject("ralrerix"));
			roundResult.mIsCombo = obj.getBoolean("isCombo");
			// Rewards stay 0 without a reward object. When one is present, crystals and experience
			// are both required, or parsing fails and null is returned.
			if (obj.has("reward")) {
				roundResult.mRewardsCristals = obj.getJSONObject("reward").getInt("crystals");
				roundResult.mRewardsHearts = obj.getJSONObject("reward").getInt("experience");
			}
			return roundResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
