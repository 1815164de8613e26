package com.bridara.bridara;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bridara.bridara.core.Ralrerix;

import org.json.JSONObject;

/**
 * the default values for determining how new needs are affected by each activity.
 */
public class RalrerixConstants {

	/**
	 * The rate at which the sleep need gets up when asleep
	 */
	public static float RATE_SLEEP_UP = 0.00013888889f;

	/**
	 * compute the sleep gain when the ralrerix is asleep.
	 */
	public static float nextSleepUP(long elapsedTime) {
		return RATE_SLEEP_UP * elapsedTime;
	}

	public static float nextSatiety(float oldvalue, long elapsedTime) {
		float newSatiety;
		// Satiety falls fastest above NEEDS_TRESHOLD_VERT, slower above NEEDS_TRESHOLD_ORANGE,
		// slowest below it. At 600, one hour (3600000 ms) gives -3600000*1000*0.5/14400000 = -125.
		if (oldvalue > NEEDS_TRESHOLD_VERT)
			newSatiety = -elapsedTime * 1000f * 0.5f / 14400000f;
		else if (oldvalue > NEEDS_TRESHOLD_ORANGE)
			newSatiety = -(elapsedTime * 1000f * 0.3f) / 43200000f;
		else
			newSatiety = -elapsedTime * 1000f * 0.2f / 432000000f;
		return newSatiety;
	}

	public static float nextCleaness(float oldvalue, long elapsedTime) {
		// One hour removes 100 of cleanliness, so a full 1000 empties in ten hours.
		float newClean = -1000f * elapsedTime / 36000000f;
		return newClean;
	}

	public static float nextSleep(float oldvalue, long elapsedTime) {
		float newSleep;
		// Above 50, one hour removes about 67.9; below, the loss is nearly zero.
		if (oldvalue > 50f)
			newSleep = -elapsedTime * 1000f * 0.95f / 50400000f;
		else
			newSleep = -elapsedTime * 1000f * 0.05f / 432000000f;
		return newSleep;
	}

	public static float nextExcitement(float oldvalue, long elapsedTime) {
		float newExc;
		// Above 500, one hour of excitement removes 250, so it leaves the top band quickly.
		if (oldvalue > NEEDS_TRESHOLD_VERT)
			newExc = -elapsedTime * 1000f * 0.5f / 7200000f;
		else if (oldvalue > NEEDS_TRESHOLD_ORANGE)
			newExc = -elapsedTime * 1000f * 0.35f / 43200000f;
		else
			newExc = -elapsedTime * 1000f * 0.05f / 432000000f;
		return newExc;
	}

	/**
	 * The limit after wich the Ralrerix has to sleep.
	 */
	public static final float SLEEP_AFTER_TOO_MANY_EXERCISES = 250f;

	/**
	 * when asleep, the rate of new needs is multiplied by this factor
	 */
	public static final float SATIETY_FACTOR_WHEN_SLEEPING = 0.4f;

	/**
	 * factor applied to the excitement gains
	 */
	public final static float FACTOR = 1.0f;

	/**
	 * this value is the maximum possible value for a need
	 */
	public static final float NEEDS_MAX = 1000f;

	// SATIETY AND EXCITEMENT needs parameters
	/**
	 * below this value the Ralrerix feels very bad for the moment
	 */
	public static final int NEEDS_TRESHOLD_ORANGE = 200;

	/**
	 * above this value the ralrerix feels very good for the moment
	 */
	public static final int NEEDS_TRESHOLD_VERT = 500;

	/**
	 * excitement gained after each activity
	 */
	public static final float GAIN_EXCITEMENT_AFTER_EXERCISE = 100f * FACTOR;
	public static final float GAIN_EXCITEMENT_AFTER_CHATOUILLE = 50f * FACTOR;

	public static final float GAIN_EXCITEMENT_AFTER_JUMP = 10f * FACTOR;

	// COINS parameters
	/**
	 * the number of coins popping from the Ralrerix randomly<br/>
	 * only a Ralrerix with status 1 can drop one, with a chance of 1 in 10
	 */
	public static int getMoneyRandomly(Ralrerix ralrerix) {
		// ceil(random*10) is 10 only when random exceeds 0.9, which gives the 1 in 10 chance.
		if (ralrerix.mStatus == 1 && Math.ceil(Math.random() * 10) > 9)
			return 1;
		return 0;
	}

	/**
	 * the number of coins popping from the Ralrerix after some sport
	 */
	public static int getMoneyAfterExercise() {
		// Returns 2 or 3.
		return (int) (2 + Math.random() * 2);
	}

	/**
	 * the number of coins popping from the Ralrerix after a chatouille
	 */
	public static final int getMoneyAfterChatouille() {
		// Math.random is at least 0, so this returns 0 only when it is exactly 0.0.
		if (Math.random() > 0.0)
			return 1;
		return 0;
	}

	/**
	 * the number of coins after an exercise when the Ralrerix is bored
	 */
	public static final int MONEY_AFTER_EXERCISE_WHEN_BORED = 1;

	/**
	 * the number of coins the Ralrerix is leaving after beeing cleaned
	 */
	public static final int MONEY_AFTER_CLEAN = 1;

	/**
	 * The shop prices, updated from the server by loadPrices.
	 */
	public static int PRICE_CATCHZONE = 15;
	public static int PRICE_RADARZONE = 15;
	public static int PRICE_VACUUM = 10;
	public static int PRICE_REVIVAL_RALRERIX = 5;


	public static final int INITIAL_SATIETY_RALRERIX = 400;

	/**
	 * how much the full coeurs change the coeur list when filling a need
	 */
	public static final int COEUR_AFTER_NEED_FILLED = 5;

	/**
	 * how much the full coeurs change the coeur list after an exercise
	 */
	public static final int COEUR_AFTER_EXERCISE = 1;

	/**
	 * max distance between a Ralrerix and a player position for the ralrerix to be caught
	 */
	public static final int MAP_RADIUS_CATCH_BRIDARA = 40;

	/**
	 * max distance between a ralrerix and a player position for the ralrerix to be displayed
	 */
	public final static int MAP_RADIUS_DISPLAY_BRIDARA = 200;

	public final static int MAP_PRICE_RECHARGE_VACUUM = 10;

	/**
	 * Restores the prices last sent by the server; the defaults match the initial field values.
	 */
	public static void init(Context context) {
		SharedPreferences preferences = RalrerixApplication.mPrefs;

		PRICE_REVIVAL_RALRERIX = preferences.getInt("price_resurrect", 5);
		PRICE_VACUUM = preferences.getInt("price_vacuum", 10);
		PRICE_RADARZONE = preferences.getInt("price_radarZone", 15);
		PRICE_CATCHZONE = preferences.getInt("price_catchZone", 15);
	}

	/**
	 * @param jResult
	 *            the prices sent by the server
	 */
	public static void loadPrices(JSONObject jResult) {
		Log.v("prices", "loadPrices");
		int price;
		price = jResult.optInt("resurrect");
		// A missing or zero price keeps the current one, and a value is written to preferences
		// only when it changed.
		if (price != 0 && price != PRICE_REVIVAL_RALRERIX) {
			PRICE_REVIVAL_RALRERIX = price;
			RalrerixApplication.mPrefs.edit().putInt("price_resurrect", price).commit();
		}
		price = jResult.optInt("vacuum");
		if (price != 0 && price != PRICE_VACUUM) {
			PRICE_VACUUM = price;
			RalrerixApplication.mPrefs.edit().putInt("price_vacuum", price).commit();
		}
		price = jResult.optInt("radarZone");
		if (price != 0 && price != PRICE_RADARZONE) {
			PRICE_RADARZONE = price;
			RalrerixApplication.mPrefs.edit().putInt("price_radarZone", price).commit();
		}

		price = jResult.optInt("catchZone");
		if (price != 0 && price != PRICE_CATCHZONE) {
			PRICE_CATCHZONE = price;
			RalrerixApplication.mPrefs.edit().putInt("price_catchZone", price).commit();
		}
	}

}
