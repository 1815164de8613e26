/*
 * Defines the game's fixed set of achievements as static instances, each pairing display resources
 * and a point reward with an Achievable that tests a GameState. The two static blocks build every
 * instance, then register all 56 of them in allAchievements and an 11-entry non-shareable list.
 * Callers run check or the static check helpers against a GameState; the first time a test passes,
 * unlock notifies the single static AchievementListener, adds the points to User and reports any
 * status change. updateAchievementProgress and the fixOldAchieveds pair work the other way,
 * writing counters back into the application's GameState from a progress map or from a list of
 * completed ids.
 */
package com.bridara.bridara.achievements;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.util.LocalPersistence;
import com.bridara.bridara.util.SecureInt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * One instance per achievement, built only in the static block below. Instances hold mutable
 * completion state in misComplete, so the static fields are shared by every caller in the process.
 */
public class Achievement {

	/**
	 * Category codes stored in mCategory; each of the three has a heading string in mapIdToName.
	 */
	public static final int CAT_EVERYDAY_LIFE = 1;
	public static final int CAT_CATCH = 2;
	public static final int CAT_FIGHT = 3;
	/**
	 * Single static listener slot shared by every achievement; null is allowed, and unlock still
	 * adds points when it is null.
	 */
	public static AchievementListener mAchievementListener;
	/**
	 * Maps each category code to the string resource id of its heading.
	 */
	public static HashMap<Integer, Integer> mapIdToName = new HashMap<Integer, Integer>();
	/**
	 * Runs at class initialisation, before the second static block, because static initialisers
	 * execute in textual order.
	 */
	static
	{
		mapIdToName.put(CAT_EVERYDAY_LIFE, R.string.achiv_category_general);
		mapIdToName.put(CAT_FIGHT, R.string.achiv_category_fight);
		mapIdToName.put(CAT_CATCH, R.string.achiv_category_catch);

	}
	// mastery
	public static Achievement SPECIES_3;
	public static Achievement SPECIES_10;
	public static Achievement SPECIES_25;
	public static Achievement SPECIES_50;
	public static Achievement BRIDARA_5_LVL_5;
	public static Achievement BRIDARA_5_LVL_10;
	public static Achievement BRIDARA_1_LVL_20;
	public static Achievement BRIDARA_5_LVL_20;
	public static Achievement BRIDARA_20_LVL_20;
	public static Achievement BROADCAST_1_TIME;
	public static Achievement BROADCAST_10_TIME;
	public static Achievement BROADCAST_50_TIME;
	public static Achievement FRIENDS_1;
	public static Achievement FRIENDS_10;
	public static Achievement FRIENDS_25;
	public static Achievement FRIENDS_50;
	public static Achievement CRISTALS_10000;
	public static Achievement CRISTALS_100_000;
	public static Achievement CRISTALS_MILLION;
	public static Achievement WISHLIST_5;
	public static Achievement WISHLIST_100;
	public static Achievement WISHLIST_250;
	public static Achievement WISHLIST_1000;
	// fight
	public static Achievement PERFECT_10;
	public static Achievement PERFECT_50;
	public static Achievement PERFECT_150;
	public static Achievement DEFEATS;
	public static Achievement VICTORIES_1;
	public static Achievement VICTORIES_5;
	public static Achievement VICTORIES_50;
	public static Achievement VICTORIES_150;
	// capture
	public static Achievement CATCH_3_BRIDARA;
	public static Achievement CATCH_25_BRIDARA;
	public static Achievement CATCH_50_BRIDARA;
	public static Achievement CATCH_100_BRIDARA;
	public static Achievement CATCH_NIGHT;
	public static Achievement CATCH_MORNING;
	public static Achievement CATCH_BRIDARA_HIGH_LEVEL_1;
	public static Achievement CATCH_BRIDARA_HIGH_LEVEL_10;
	public static Achievement CATCH_BRIDARA_HIGH_LEVEL_25;
	public static Achievement JUMPS;
	public static Achievement TICKLES;
	public static Achievement PUNCHS;
	public static Achievement GIFTS;
	public static Achievement SIGNUP;
	public static Achievement EXCHANGE_1;
	public static Achievement EXCHANGE_10;
	public static Achievement EXCHANGE_25;
	public static Achievement EXCHANGE_50;
	public static Achievement REFERALLS_2;
	public static Achievement REFERALLS_7;
	public static Achievement REFERALLS_20;
	/**
	 * Holds every achievement in a fixed order; filled at the end of the static block and returned
	 * as-is, not copied, by getAllCheckedAchivements.
	 */
	public static ArrayList<Achievement> allAchievements;
	public static Achievement PROF_10;
	public static Achievement PROF_50;
	public static Achievement PROF_200;

	public static Achievement FACEBOOK_LIKE;
	/**
	 * A subset of achievements kept apart from the others; it is filled once in the static block
	 * and not read anywhere in this class.
	 */
	public static ArrayList<Achievement> ACHIEVEMENST_NOT_SHAREABLE;
	/**
	 * Builds every achievement at class load. Only compile-time resource ids are used here, so no
	 * Context is needed. Constructor arguments are, in order: id, category, name string id,
	 * description string id, checker, points and icon id.
	 */
	static
	{

		// The species and level achievements get their checkers from the two factory methods at
		// the end of the class instead of reading a single counter.
		SPECIES_3 = new Achievement("achiv_species_3", CAT_CATCH, R.string.achiv_species_3, R.string.achiv_species_3_descr, getXSpecies(3), 10, R.drawable.achievementicon_species_bronze);
		SPECIES_10 = new Achievement("achiv_species_10", CAT_CATCH, R.string.achiv_species_10, R.string.achiv_species_10_descr, getXSpecies(10), 10, R.drawable.achievementicon_species_silver);
		SPECIES_25 = new Achievement("achiv_species_25", CAT_CATCH, R.string.achiv_species_25, R.string.achiv_species_25_descr, getXSpecies(25), 10, R.drawable.achievementicon_species_gold);
		SPECIES_50 = new Achievement("achiv_species_50", CAT_CATCH, R.string.achiv_species_50, R.string.achiv_species_50_descr, getXSpecies(50), 10, R.drawable.achievementicon_species_platine);
		// getXBridaraWithYLevel(5, 5) completes once five owned bridara have reached level 5 or
		// above.
		BRIDARA_5_LVL_5 = new Achievement("achiv_lvl5_5", CAT_EVERYDAY_LIFE, R.string.achiv_lvl5_5, R.string.achiv_lvl5_5_descr, getXBridaraWithYLevel(5, 5), 100, R.drawable.achievementicon_levels_5at5);
		BRIDARA_5_LVL_10 = new Achievement("achiv_lvl10_5", CAT_EVERYDAY_LIFE, R.string.achiv_lvl10_5, R.string.achiv_lvl10_5_descr, getXBridaraWithYLevel(5, 10), 200, R.drawable.achievementicon_levels_5at10);
		BRIDARA_1_LVL_20 = new Achievement("achiv_lvl20_1", CAT_EVERYDAY_LIFE, R.string.achiv_lvl20_1, R.string.achiv_lvl20_1_descr, getXBridaraWithYLevel(1, 20), 100, R.drawable.achievementicon_levels_bronze);
		BRIDARA_5_LVL_20 = new Achievement("achiv_lvl20_5", CAT_EVERYDAY_LIFE, R.string.achiv_lvl20_5, R.string.achiv_lvl20_5_descr, getXBridaraWithYLevel(5, 20), 300, R.drawable.achievementicon_levels_silver);
		BRIDARA_20_LVL_20 = new Achievement("achiv_lvl20_20", CAT_EVERYDAY_LIFE, R.string.achiv_lvl20_20, R.string.achiv_lvl20_20_descr, getXBridaraWithYLevel(20, 20), 1000, R.drawable.achievementicon_levels_gold);
		// Each anonymous Achievable below compares one GameState counter with a fixed threshold.
		// isAchieved uses >=, so reaching the exact threshold counts. getCompletion pairs the raw
		// counter with the threshold without clamping, so 12 broadcasts against BROADCAST_10_TIME
		// gives (12, 10).
		BROADCAST_1_TIME = new Achievement("achiv_broadcast_1", CAT_EVERYDAY_LIFE, R.string.achiv_broadcast_1, R.string.achiv_broadcast_1_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbBroadcasts.get() >= 1;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbBroadcasts.get(), 1);
			}
		}, 30, R.drawable.achievementicon_broadcast_bronze);
		BROADCAST_10_TIME = new Achievement("achiv_broadcast_10", CAT_EVERYDAY_LIFE, R.string.achiv_broadcast_10, R.string.achiv_broadcast_10_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbBroadcasts.get() >= 10;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbBroadcasts.get(), 10);
			}
		}, 200, R.drawable.achievementicon_broadcast_silver);
		BROADCAST_50_TIME = new Achievement("achiv_broadcast_50", CAT_EVERYDAY_LIFE, R.string.achiv_broadcast_50, R.string.achiv_broadcast_50_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbBroadcasts.get() >= 50;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbBroadcasts.get(), 50);
			}
		}, 500, R.drawable.achievementicon_broadcast_gold);
		FRIENDS_1 = new Achievement("achiv_friend_1", CAT_EVERYDAY_LIFE, R.string.achiv_friend_1, R.string.achiv_friend_1_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbFriends.get() >= 1;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbFriends.get(), 1);
			}
		}, 15, R.drawable.achievementicon_friends_bronze);
		FRIENDS_10 = new Achievement("achiv_friend_10", CAT_EVERYDAY_LIFE, R.string.achiv_friend_10, R.string.achiv_friend_10_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbFriends.get() >= 10;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbFriends.get(), 10);
			}
		}, 150, R.drawable.achievementicon_friends_silver);
		FRIENDS_25 = new Achievement("achiv_friend_25", CAT_EVERYDAY_LIFE, R.string.achiv_friend_25, R.string.achiv_friend_25_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbFriends.get() >= 25;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbFriends.get(), 25);
			}
		}, 375, R.drawable.achievementicon_friends_gold);
		FRIENDS_50 = new Achievement("achiv_friend_50", CAT_EVERYDAY_LIFE, R.string.achiv_friend_50, R.string.achiv_friend_50_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbFriends.get() >= 50;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbFriends.get(), 50);
			}
		}, 750, R.drawable.achievementicon_friends_platine);
		// The crystal thresholds read nbCristalsCumulated rather than a current balance, so the
		// test depends only on that counter.
		CRISTALS_10000 = new Achievement("achiv_cristals_10000", CAT_EVERYDAY_LIFE, R.string.achiv_cristals_10000, R.string.achiv_cristals_10000_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbCristalsCumulated.get() >= 10000;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbCristalsCumulated.get(), 10000);
			}
		}, 50, R.drawable.achievementicon_crystals_bronze);
		CRISTALS_100_000 = new Achievement("achiv_cristals_100000", CAT_EVERYDAY_LIFE, R.string.achiv_cristals_100000, R.string.achiv_cristals_100000_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbCristalsCumulated.get() >= 100000;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbCristalsCumulated.get(), 100000);
			}
		}, 200, R.drawable.achievementicon_crystals_silver);
		CRISTALS_MILLION = new Achievement("achiv_cristals_1000000", CAT_EVERYDAY_LIFE, R.string.achiv_cristals_1000000, R.string.achiv_cristals_1000000_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbCristalsCumulated.get() >= 1000000;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbCristalsCumulated.get(), 1000000);
			}
		}, 500, R.drawable.achievementicon_crystals_gold);
		WISHLIST_5 = new Achievement("achiv_wishlist_5", CAT_EVERYDAY_LIFE, R.string.achiv_wishlist_5, R.string.achiv_wishlist_5_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbWishList.get() >= 5;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbWishList.get(), 5);
			}
		}, 20, R.drawable.achievementicon_wishlist_bronze);
		WISHLIST_100 = new Achievement("achiv_wishlist_100", CAT_EVERYDAY_LIFE, R.string.achiv_wishlist_100, R.string.achiv_wishlist_100_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbWishList.get() >= 100;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbWishList.get(), 100);
			}
		}, 100, R.drawable.achievementicon_wishlist_silver);
		WISHLIST_250 = new Achievement("achiv_wishlist_250", CAT_EVERYDAY_LIFE, R.string.achiv_wishlist_250, R.string.achiv_wishlist_250_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbWishList.get() >= 250;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbWishList.get(), 250);
			}
		}, 250, R.drawable.achievementicon_wishlist_gold);
		WISHLIST_1000 = new Achievement("achiv_wishlist_1000", CAT_EVERYDAY_LIFE, R.string.achiv_wishlist_1000, R.string.achiv_wishlist_1000_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbWishList.get() >= 1000;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbWishList.get(), 1000);
			}
		}, 500, R.drawable.achievementicon_wishlist_platine);
		// From here to VICTORIES_150 all entries use CAT_FIGHT. The perfect counts and their point
		// rewards rise together across the three tiers (10, 20 and 50 points).
		PERFECT_10 = new Achievement("achiv_perfects_10", CAT_FIGHT, R.string.achiv_perfects_10, R.string.achiv_perfects_10_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbPerfects.get() >= 10;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbPerfects.get(), 10);
			}
		}, 10, R.drawable.achievementicon_perfects_bronze);
		PERFECT_50 = new Achievement("achiv_perfects_50", CAT_FIGHT, R.string.achiv_perfects_50, R.string.achiv_perfects_50_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbPerfects.get() >= 50;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbPerfects.get(), 50);
			}
		}, 20, R.drawable.achievementicon_perfects_silver);
		PERFECT_150 = new Achievement("achiv_perfects_150", CAT_FIGHT, R.string.achiv_perfects_150, R.string.achiv_perfects_150_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbPerfects.get() >= 150;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbPerfects.get(), 150);
			}
		}, 50, R.drawable.achievementicon_perfects_gold);
		// The id carries no numeric suffix, so getGenericId returns "achiv_defeats" unchanged,
		// even though the threshold is 100.
		DEFEATS = new Achievement("achiv_defeats", CAT_FIGHT, R.string.achiv_defeats, R.string.achiv_defeats_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbDefeats.get() >= 100;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbDefeats.get(), 100);
			}
		}, 200, R.drawable.achievementicon_defaites);
		VICTORIES_1 = new Achievement("achiv_victory_1", CAT_FIGHT, R.string.achiv_victory_1, R.string.achiv_victory_1_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbVictories.get() >= 1;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbVictories.get(), 1);
			}
		}, 10, R.drawable.achievementicon_victories_bronze);
		VICTORIES_5 = new Achievement("achiv_victory_5", CAT_FIGHT, R.string.achiv_victory_5, R.string.achiv_victory_5_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbVictories.get() >= 5;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbVictories.get(), 5);
			}
		}, 20, R.drawable.achievementicon_victories_silver);
		VICTORIES_50 = new Achievement("achiv_victory_50", CAT_FIGHT, R.string.achiv_victory_50, R.string.achiv_victory_50_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbVictories.get() >= 50;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbVictories.get(), 50);
			}
		}, 50, R.drawable.achievementicon_victories_gold);
		VICTORIES_150 = new Achievement("achiv_victory_150", CAT_FIGHT, R.string.achiv_victory_150, R.string.achiv_victory_150_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbVictories.get() >= 150;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbVictories.get(), 150);
			}
		}, 100, R.drawable.achievementicon_victories_platine);
		// The four capture tiers all read nbCaptures. In updateAchievementProgress the whole group
		// is synced through CATCH_100_BRIDARA's generic id, "achiv_catch".
		CATCH_3_BRIDARA = new Achievement("achiv_catch_3", CAT_CATCH, R.string.achiv_catch_3, R.string.achiv_catch_3_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbCaptures.get() >= 3;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbCaptures.get(), 3);
			}
		}, 20, R.drawable.achievementicon_capture_bronze);
		CATCH_25_BRIDARA = new Achievement("achiv_catch_25", CAT_CATCH, R.string.achiv_catch_25, R.string.achiv_catch_25_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbCaptures.get() >= 25;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbCaptures.get(), 25);
			}
		}, 25, R.drawable.achievementicon_capture_silver);
		CATCH_50_BRIDARA = new Achievement("achiv_catch_50", CAT_CATCH, R.string.achiv_catch_50, R.string.achiv_catch_50_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbCaptures.get() >= 50;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbCaptures.get(), 50);
			}
		}, 100, R.drawable.achievementicon_capture_gold);
		CATCH_100_BRIDARA = new Achievement("achiv_catch_100", CAT_CATCH, R.string.achiv_catch_100, R.string.achiv_catch_100_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbCaptures.get() >= 100;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbCaptures.get(), 100);
			}
		}, 200, R.drawable.achievementicon_capture_platine);
		// The last id segment, "night", does not parse as an int, so the generic id is the full
		// id; the same holds for CATCH_MORNING.
		CATCH_NIGHT = new Achievement("achiv_catch_night", CAT_CATCH, R.string.achiv_catch_night, R.string.achiv_catch_night_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbCapturesAtNight.get() >= 5;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbCapturesAtNight.get(), 5);
			}
		}, 150, R.drawable.achievementicon_capture_night);
		CATCH_MORNING = new Achievement("achiv_catch_morning", CAT_CATCH, R.string.achiv_catch_morning, R.string.achiv_catch_morning_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbCapturesAtMorning.get() >= 5;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbCapturesAtMorning.get(), 5);
			}
		}, 150, R.drawable.achievementicon_capture_morning);
		// The last id segment, "1lvl15", is not a plain integer, so getGenericId leaves
		// "achiv_catch_1lvl15" unchanged, and that full id is the key updateAchievementProgress
		// looks for.
		CATCH_BRIDARA_HIGH_LEVEL_1 = new Achievement("achiv_catch_1lvl15", CAT_CATCH, R.string.achiv_catch_1lvl15, R.string.achiv_catch_1lvl15_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbCapturesOfRalrerixLevel15.get() >= 1;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbCapturesOfRalrerixLevel15.get(), 1);
			}
		}, 100, R.drawable.achievementicon_capturelevels15_bronze);
		CATCH_BRIDARA_HIGH_LEVEL_10 = new Achievement("achiv_catch_10lvl15", CAT_CATCH, R.string.achiv_catch_10lvl15, R.string.achiv_catch_10lvl15_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbCapturesOfRalrerixLevel15.get() >= 10;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbCapturesOfRalrerixLevel15.get(), 10);
			}
		}, 250, R.drawable.achievementicon_capturelevels15_silver);
		CATCH_BRIDARA_HIGH_LEVEL_25 = new Achievement("achiv_catch_25lvl15", CAT_CATCH, R.string.achiv_catch_25lvl15, R.string.achiv_catch_25lvl15_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbCapturesOfRalrerixLevel15.get() >= 25;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbCapturesOfRalrerixLevel15.get(), 25);
			}
		}, 500, R.drawable.achievementicon_capturelevels15_gold);
		// JUMPS, TICKLES and PUNCHS are single-tier achievements, each with a large threshold
		// (2500, 250 and 2500) and the same 10-point reward.
		JUMPS = new Achievement("achiv_jumps", CAT_EVERYDAY_LIFE, R.string.achiv_jumps, R.string.achiv_jumps_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbJumps.get() >= 2500;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbJumps.get(), 2500);
			}
		}, 10, R.drawable.achievementicon_jumps);
		TICKLES = new Achievement("achiv_tickles", CAT_EVERYDAY_LIFE, R.string.achiv_tickles, R.string.achiv_tickles_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbTickles.get() >= 250;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbTickles.get(), 250);
			}
		}, 10, R.drawable.achievementicon_tickle);
		PUNCHS = new Achievement("achiv_punchs", CAT_EVERYDAY_LIFE, R.string.achiv_punchs, R.string.achiv_punchs_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbPunches.get() >= 2500;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbPunches.get(), 2500);
			}
		}, 10, R.drawable.achievementicon_punch);
		// The id keeps a numeric suffix although there is only one tier, so its generic id becomes
		// "achiv_gift".
		GIFTS = new Achievement("achiv_gift_1", CAT_EVERYDAY_LIFE, R.string.achiv_gift_1, R.string.achiv_gift_1_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbGifts.get() >= 1;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbGifts.get(), 1);
			}
		}, 10, R.drawable.achievementicon_gift);
		// This checker ignores its GameState argument and reads the static User.mSignedUp flag,
		// reporting completion as 1 or 0 against a target of 1.
		SIGNUP = new Achievement("achiv_signup", CAT_EVERYDAY_LIFE, R.string.achiv_signup, R.string.achiv_signup_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return User.mSignedUp;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(User.mSignedUp ? 1 : 0, 1);
			}
		}, 10, R.drawable.achievementicon_signin);
		// The exchange tiers read nbTradesWithDifferentsPeople. fixOldAchieveds lists them as one
		// group, so a stored id from any tier can raise that counter.
		EXCHANGE_1 = new Achievement("achiv_exchanges_1", CAT_EVERYDAY_LIFE, R.string.achiv_exchanges_1, R.string.achiv_exchanges_1_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbTradesWithDifferentsPeople.get() >= 1;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbTradesWithDifferentsPeople.get(), 1);
			}
		}, 10, R.drawable.achievementicon_trade_bronze);
		EXCHANGE_10 = new Achievement("achiv_exchanges_10", CAT_EVERYDAY_LIFE, R.string.achiv_exchanges_10, R.string.achiv_exchanges_10_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbTradesWithDifferentsPeople.get() >= 10;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbTradesWithDifferentsPeople.get(), 10);
			}
		}, 100, R.drawable.achievementicon_trade_silver);
		EXCHANGE_25 = new Achievement("achiv_exchanges_25", CAT_EVERYDAY_LIFE, R.string.achiv_exchanges_25, R.string.achiv_exchanges_25_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbTradesWithDifferentsPeople.get() >= 25;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbTradesWithDifferentsPeople.get(), 25);
			}
		}, 250, R.drawable.achievementicon_trade_gold);
		EXCHANGE_50 = new Achievement("achiv_exchanges_50", CAT_EVERYDAY_LIFE, R.string.achiv_exchanges_50, R.string.achiv_exchanges_50_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbTradesWithDifferentsPeople.get() >= 50;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbTradesWithDifferentsPeople.get(), 50);
			}
		}, 500, R.drawable.achievementicon_trade_platine);
		// All three referral tiers award 500 points; their icons use the achiv_ prefix instead of
		// achievementicon_.
		REFERALLS_2 = new Achievement("achiv_referrals_2", CAT_EVERYDAY_LIFE, R.string.achiv_referrals_2, R.string.achiv_referrals_2_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbReferrals.get() >= 2;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbReferrals.get(), 2);
			}
		}, 500, R.drawable.achiv_referrals_2);
		REFERALLS_7 = new Achievement("achiv_referrals_7", CAT_EVERYDAY_LIFE, R.string.achiv_referrals_7, R.string.achiv_referrals_7_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbReferrals.get() >= 7;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbReferrals.get(), 7);
			}
		}, 500, R.drawable.achiv_referrals_7);
		REFERALLS_20 = new Achievement("achiv_referrals_20", CAT_EVERYDAY_LIFE, R.string.achiv_referrals_20, R.string.achiv_referrals_20_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbReferrals.get() >= 20;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbReferrals.get(), 20);
			}
		}, 500, R.drawable.achiv_referrals_20);
		// The list must exist before the add calls further down. The PROF and FACEBOOK_LIKE
		// constructions between here and there do not touch it.
		allAchievements = new ArrayList<Achievement>();

		// The description id is passed as 0 and getDescription is overridden in an anonymous
		// subclass, so the base lookup of mDescription is never used. The shared achiv_prof_descr
		// string gets the threshold as its format argument.
		PROF_10 = new Achievement("prof_10", CAT_FIGHT, R.string.achiv_prof_10, 0, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbSenseiVictories.get() >= 10;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbSenseiVictories.get(), 10);
			}
		}, 50, R.drawable.achievementicon_training_1)
		{
			public String getDescription(Context context)
			{
				return context.getString(R.string.achiv_prof_descr, 10);
			}
		};
		PROF_50 = new Achievement("prof_50", CAT_FIGHT, R.string.achiv_prof_50, 0, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbSenseiVictories.get() >= 50;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbSenseiVictories.get(), 50);
			}
		}, 150, R.drawable.achievementicon_training_2)
		{
			public String getDescription(Context context)
			{
				return context.getString(R.string.achiv_prof_descr, 50);
			}
		};
		PROF_200 = new Achievement("prof_200", CAT_FIGHT, R.string.achiv_prof_200, 0, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.nbSenseiVictories.get() >= 200;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.nbSenseiVictories.get(), 200);
			}
		}, 250, R.drawable.achievementicon_training_3)
		{
			public String getDescription(Context context)
			{
				return context.getString(R.string.achiv_prof_descr, 200);
			}
		};

		// Any positive isFacebookFan value counts as achieved. getCompletion reports the raw value
		// against 1, so a stored 3 would show as (3, 1).
		FACEBOOK_LIKE = new Achievement("facebook_like", CAT_EVERYDAY_LIFE, R.string.achiv_facebook_like, R.string.achiv_facebook_like_descr, new Achievable()
		{
			@Override
			public boolean isAchieved(GameState gameState)
			{
				return gameState.isFacebookFan.get() > 0;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				return new Pair<Integer, Integer>(gameState.isFacebookFan.get(), 1);
			}
		}, 250, R.drawable.achiv_fb_like);

		// The order of these adds is the order in which checkAllAchievements and
		// getAllCheckedAchivements test achievements, and so the order in which unlock callbacks
		// fire within one pass. Every static achievement above is added once.
		allAchievements.add(VICTORIES_1);
		allAchievements.add(VICTORIES_5);
		allAchievements.add(VICTORIES_50);
		allAchievements.add(VICTORIES_150);
		allAchievements.add(DEFEATS);
		allAchievements.add(PERFECT_10);
		allAchievements.add(PERFECT_50);
		allAchievements.add(PERFECT_150);
		allAchievements.add(CATCH_3_BRIDARA);
		allAchievements.add(CATCH_25_BRIDARA);
		allAchievements.add(CATCH_50_BRIDARA);
		allAchievements.add(CATCH_100_BRIDARA);
		allAchievements.add(PROF_10);
		allAchievements.add(PROF_50);
		allAchievements.add(PROF_200);
		allAchievements.add(CATCH_NIGHT);
		allAchievements.add(CATCH_MORNING);
		allAchievements.add(CATCH_BRIDARA_HIGH_LEVEL_1);
		allAchievements.add(CATCH_BRIDARA_HIGH_LEVEL_10);
		allAchievements.add(CATCH_BRIDARA_HIGH_LEVEL_25);
		allAchievements.add(SPECIES_3);
		allAchievements.add(SPECIES_10);
		allAchievements.add(SPECIES_25);
		allAchievements.add(SPECIES_50);
		allAchievements.add(BRIDARA_5_LVL_5);
		allAchievements.add(BRIDARA_5_LVL_10);
		allAchievements.add(BRIDARA_1_LVL_20);
		allAchievements.add(BRIDARA_5_LVL_20);
		allAchievements.add(BRIDARA_20_LVL_20);
		allAchievements.add(WISHLIST_5);
		allAchievements.add(WISHLIST_100);
		allAchievements.add(WISHLIST_250);
		allAchievements.add(WISHLIST_1000);
		allAchievements.add(CRISTALS_10000);
		allAchievements.add(CRISTALS_100_000);
		allAchievements.add(CRISTALS_MILLION);
		allAchievements.add(FRIENDS_1);
		allAchievements.add(FRIENDS_10);
		allAchievements.add(FRIENDS_25);
		allAchievements.add(FRIENDS_50);
		allAchievements.add(EXCHANGE_1);
		allAchievements.add(EXCHANGE_10);
		allAchievements.add(EXCHANGE_25);
		allAchievements.add(EXCHANGE_50);
		allAchievements.add(GIFTS);
		allAchievements.add(BROADCAST_1_TIME);
		allAchievements.add(BROADCAST_10_TIME);
		allAchievements.add(BROADCAST_50_TIME);
		allAchievements.add(SIGNUP);
		allAchievements.add(JUMPS);
		allAchievements.add(TICKLES);
		allAchievements.add(PUNCHS);
		allAchievements.add(REFERALLS_2);
		allAchievements.add(REFERALLS_7);
		allAchievements.add(REFERALLS_20);
		allAchievements.add(FACEBOOK_LIKE);

		// Built after all instances exist, because it holds references to them.
		ACHIEVEMENST_NOT_SHAREABLE = new ArrayList<Achievement>();
		ACHIEVEMENST_NOT_SHAREABLE.add(SIGNUP);
		ACHIEVEMENST_NOT_SHAREABLE.add(BROADCAST_1_TIME);
		ACHIEVEMENST_NOT_SHAREABLE.add(BROADCAST_10_TIME);
		ACHIEVEMENST_NOT_SHAREABLE.add(BROADCAST_50_TIME);
		ACHIEVEMENST_NOT_SHAREABLE.add(REFERALLS_7);
		ACHIEVEMENST_NOT_SHAREABLE.add(REFERALLS_2);
		ACHIEVEMENST_NOT_SHAREABLE.add(REFERALLS_20);
		ACHIEVEMENST_NOT_SHAREABLE.add(FACEBOOK_LIKE);
		ACHIEVEMENST_NOT_SHAREABLE.add(EXCHANGE_1);
		ACHIEVEMENST_NOT_SHAREABLE.add(VICTORIES_1);
		ACHIEVEMENST_NOT_SHAREABLE.add(FRIENDS_1);
	}

	/**
	 * String key used by getById, getGenericId and fixOldAchieveds; the game-state sync relies on
	 * the suffix patterns described at getGenericId.
	 */
	public String mId;
	public int mCategory;
	/**
	 * mName and mDescription hold string resource ids, not text; the PROF entries set mDescription
	 * to 0.
	 */
	public int mName;
	public int mDescription;
	public int mResIcon;
	/**
	 * Added to User through User.addPoints when unlock runs.
	 */
	public int mPoints;
	/**
	 * Only check sets this field in the code shown. Once it is true, check returns immediately, so
	 * the test and unlock do not run again for this instance.
	 */
	public boolean misComplete;
	/**
	 * Supplies both the pass/fail test and the (current, target) completion pair; the constructor
	 * never replaces it.
	 */
	private Achievable mChecker;

	/**
	 * Returns this achievement's id without its trailing numeric tier.
	 */
	public String getGenericId()
	{
		return getGenericId(mId);
	}

	/**
	 * Resolves mDescription through the given Context; subclasses that pass 0 as the description
	 * must override this method.
	 */
	public String getDescription(Context context)
	{
		return context.getString(mDescription);
	}

	/**
	 * Strips a trailing "_<integer>" segment so that all tiers of a group share one key. For
	 * example, "achiv_species_3" splits into achiv, species and 3; the 3 parses, so the result is
	 * "achiv_species". An id such as "achiv_catch_night" fails the parse and comes back unchanged.
	 */
	public static String getGenericId(String id)
	{
		String[] split = id.split("_");
		try
		{
			// The parsed value is discarded; the call only serves as a test, and
			// NumberFormatException sends control to the empty catch.
			Integer.parseInt(split[split.length-1]);
			// String.replace removes every occurrence of "_<suffix>", not just the trailing one.
			return id.replace("_" + split[split.length-1], "");

		}
		catch (Exception e)
		{

		}
		// Reached whenever the last segment is not an int, including ids without any underscore.
		return id;

	}

	/**
	 * misComplete starts false, so an achievement counts as incomplete until its first check.
	 */
	public Achievement(String id, int category, int name, int description, Achievable checker, int points, int resIcon)
	{
		mId = id;
		mCategory = category;
		mName = name;
		mDescription = description;
		mChecker = checker;
		misComplete = false;
		mPoints = points;
		mResIcon = resIcon;

	}

	/**
	 * The early return makes unlock run at most once per instance while misComplete stays true.
	 */
	public void check(GameState gameState)
	{
		if (misComplete) return;
		// The stored flag is overwritten with the checker's result, and only a true result leads
		// to unlock.
		misComplete = mChecker.isAchieved(gameState);
		if (misComplete) unlock();
	}
	
	

	/**
	 * Notifies the listener first, then adds points. The listener therefore runs before
	 * User.addPoints, and any status it reads is still the old one.
	 */
	public void unlock()
	{
		Log.v("Mfb", "unlocking achievement "+mId);
		if (mAchievementListener != null)
		{
			Log.v("Mfb", "mAchievementListener ="+mAchievementListener);
			mAchievementListener.onAchievementUnlocked(this);
		}
		
		// The status is read before and after adding points, so onUserStatusProgressed fires only
		// when this reward changes User.getStatus().
		int statusOld = User.getStatus(); 
		User.addPoints(mPoints);
		int statusNew = User.getStatus(); 
		if (statusOld != statusNew && mAchievementListener != null)
		{
			mAchievementListener.onUserStatusProgressed(statusNew);
		}
		
	}

	/**
	 * Runs check on every achievement, passing one at a time through the varargs helper, and
	 * returns the shared list itself, so callers see, and can change, the live static collection.
	 */
	public static ArrayList<Achievement> getAllCheckedAchivements(GameState gameState)
	{
		for(Achievement ach : allAchievements)
		{
			checkAchievement(gameState, ach);
		}
		return allAchievements;
	}

	/**
	 * Counts entries whose misComplete flag is set, without re-running any checks; call a check
	 * method first to get an up-to-date count.
	 */
	public static int getNumberAchieved()
	{
		int i = 0;
		for (Achievement ach : allAchievements)
		{
			if (ach.misComplete) i++;
		}
		return i;
	}

	/**
	 * The total is fixed by the static block, so this returns the same count every time unless
	 * some caller changes the list.
	 */
	public static int getTotalSizeAchievements()
	{
		return allAchievements.size();

	}

	/**
	 * Checks only the achievements given. With no arguments the loop does nothing, and a null
	 * element throws when its check is called.
	 */
	public static void checkAchievement(GameState gameState, Achievement... achievements)
	{
		for (Achievement ach : achievements)
		{
			ach.check(gameState);
		}

	}

	/**
	 * Walks allAchievements in registration order; achievements already complete return early
	 * inside check.
	 */
	public static void checkAllAchievements(GameState gameState)
	{
		for (Achievement ach : allAchievements)
		{
			ach.check(gameState);
		}
	}

	/**
	 * Implemented outside this class and registered through the static mAchievementListener field.
	 */
	public interface AchievementListener
	{
		public void onAchievementUnlocked(Achievement achievement);
		public void onUserStatusProgressed(int statusNew);
	}

	/**
	 * Linear search by exact id. It returns null when nothing matches, so callers must handle a
	 * missing achievement.
	 */
	public static Achievement getById(String id)
	{
		for (Achievement ach : allAchievements)
		{
			if (ach.mId.equals(id)) return ach;
		}
		return null;
	}
	
	/**
	 * Passes the call to the checker. The first value is the current progress and the second is
	 * the target, which fixOldAchieveds uses as the value to restore.
	 */
	public Pair<Integer, Integer> getCompletion(GameState gameState)
	{
		return mChecker.getCompletion(gameState);
	}

	/**
	 * Each branch looks up one group under the generic id of a representative member and passes
	 * its value to GameState.save under a counter key. Keys that are absent are skipped, so the
	 * map may be partial. A present key must map to a non-null Integer, because intValue unboxes
	 * it.
	 */
	public static void updateAchievementProgress(HashMap<String, Integer> progress)
	{
		Log.v("achivements", "updateAchievementProgress");
		// CATCH_100_BRIDARA's id, "achiv_catch_100", reduces to "achiv_catch", which stands for
		// all four capture tiers.
		if (progress.containsKey(CATCH_100_BRIDARA.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbCaptures", progress.get(CATCH_100_BRIDARA.getGenericId()).intValue());
		}
		if (progress.containsKey(CATCH_NIGHT.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbCapturesAtNight", progress.get(CATCH_NIGHT.getGenericId()).intValue());
		}
		if (progress.containsKey(CATCH_MORNING.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbCapturesAtMorning", progress.get(CATCH_MORNING.getGenericId()).intValue());
		}
		// Because "1lvl15" does not parse, the key checked here is the full id
		// "achiv_catch_1lvl15".
		if (progress.containsKey(CATCH_BRIDARA_HIGH_LEVEL_1.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbCapturesOfMobbleLevel15", progress.get(CATCH_BRIDARA_HIGH_LEVEL_1.getGenericId()).intValue());
		}
		if (progress.containsKey(VICTORIES_1.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbVictories", progress.get(VICTORIES_1.getGenericId()).intValue());
		}
		if (progress.containsKey(DEFEATS.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbDefeats", progress.get(DEFEATS.getGenericId()).intValue());
		}
		if (progress.containsKey(PERFECT_10.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbPerfects", progress.get(PERFECT_10.getGenericId()).intValue());
		}
		if (progress.containsKey(WISHLIST_100.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbWishList", progress.get(WISHLIST_100.getGenericId()).intValue());
		}
		if (progress.containsKey(CRISTALS_10000.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbCristalsCumulated", progress.get(CRISTALS_10000.getGenericId()).intValue());
		}
		if (progress.containsKey(JUMPS.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbJumps", progress.get(JUMPS.getGenericId()).intValue());
		}
		if (progress.containsKey(TICKLES.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbTickles", progress.get(TICKLES.getGenericId()).intValue());
		}
		if (progress.containsKey(PUNCHS.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbPunches", progress.get(PUNCHS.getGenericId()).intValue());
		}
		if (progress.containsKey(EXCHANGE_1.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbTradesWithDifferentsPeople", progress.get(EXCHANGE_1.getGenericId()).intValue());
		}
		if (progress.containsKey(GIFTS.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbGifts", progress.get(GIFTS.getGenericId()).intValue());
		}
		if (progress.containsKey(FRIENDS_1.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbFriends", progress.get(FRIENDS_1.getGenericId()).intValue());
		}
		if (progress.containsKey(REFERALLS_2.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbReferrals", progress.get(REFERALLS_2.getGenericId()).intValue());
		}
		// BROADCAST_10_TIME reduces to "achiv_broadcast", the same key as the other two broadcast
		// tiers.
		if (progress.containsKey(BROADCAST_10_TIME.getGenericId()))
		{
			RalrerixApplication.mGameState.save("nbBroadcasts", progress.get(BROADCAST_10_TIME.getGenericId()).intValue());
		}
		// FACEBOOK_LIKE has no numeric suffix, so the key is its whole id, "facebook_like".
		if (progress.containsKey(FACEBOOK_LIKE.getGenericId()))
		{
			RalrerixApplication.mGameState.save("isFbFan", progress.get(FACEBOOK_LIKE.getGenericId()).intValue());
		}
	}

	/**
	 * Counts owned bridara at level y or above, and completes once at least x of them are found.
	 * For example, (5, 10) needs five bridara at level 10 or higher.
	 */
	private static Achievable getXBridaraWithYLevel(final int x, final int y)
	{
		// The two methods repeat the same scan, so completion and the pass test always agree for a
		// given list of bridara.
		return new Achievable()
		{
			public boolean isAchieved(GameState gameState)
			{
				int sum = 0;
				for (Ralrerix mob : gameState.bridara)
				{
					if (mob.getLevel() >= y) sum++;
				}
				return sum >= x;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				// The count is not capped. With (5, 20) and seven bridara at level 20 or above,
				// this returns (7, 5).
				int sum = 0;
				for (Ralrerix mob : gameState.bridara)
				{
					if (mob.getLevel() >= y) sum++;
				}
				return new Pair<Integer, Integer>(sum, x);
			}
		};
	}

	/**
	 * Counts distinct kinds through a HashSet of mKindId, so several bridara of the same kind
	 * count once. Three kinds among ten bridara gives 3.
	 */
	private static Achievable getXSpecies(final int x)
	{
		return new Achievable()
		{
			public boolean isAchieved(GameState gameState)
			{
				HashSet<Integer> idBridara = new HashSet<Integer>();
				for (Ralrerix mob : gameState.bridara)
				{
					// Bridara in states 12 through 24, as tested by isStateIn, are left out of the
					// achievement test.
					if (!mob.isStateIn(12, 24)) idBridara.add(mob.mKindId);
				}
				return idBridara.size() >= x;
			}

			@Override
			public Pair<Integer, Integer> getCompletion(GameState gameState)
			{
				// Here every owned bridara's kind is added, with no isStateIn test, and the
				// distinct count is paired with the target x.
				HashSet<Integer> idBridara = new HashSet<Integer>();
				for (Ralrerix mob : gameState.bridara)
				{
					idBridara.add(mob.mKindId);
				}
				return new Pair<Integer, Integer>(idBridara.size(), x);
			}
		};
	}

	

	/**
	 * Reads the ids of completed achievements stored in the "idsachievements" file,
	 * raises the matching game state counters, then deletes the file.
	 */
	public static void fixOldAchievedsFromFile(Context context)
	{
		// Only acts when the stored list can be read. The file is deleted only after its ids have
		// been applied, so a null result returns early and leaves the file alone.
		Log.v("achivements", "fixOldAchieveds");
		GameState gameState = RalrerixApplication.mGameState;
		// The stored object is cast to a list of id strings, so the file must hold that type for
		// the cast to succeed.
		ArrayList<String> idsDoneAchievements = (ArrayList<String>) LocalPersistence.readObjectFromFile(RalrerixApplication.getInstance(), "idsachievements");
		if(idsDoneAchievements == null)
		{
			return;
		}
		else
		{
			fixOldAchieveds(context, idsDoneAchievements);
		}
		
		// Deleted through the application context, so the file is removed from the app's private
		// storage regardless of which Context was passed.
		context.getApplicationContext().deleteFile("idsachievements");
	}

	/**
	 * Raises GameState counters so that each listed completed achievement would pass its check
	 * again. It takes the group counter up to that tier's target, never down, then saves once.
	 */
	public static void fixOldAchieveds(Context context, ArrayList<String> idsDoneAchievements)
	{
		Log.v("achivements", "fixOldAchieveds");
		GameState gameState = RalrerixApplication.mGameState;
		ArrayList<String> idsDoneAchievements2 = idsDoneAchievements;
		if(idsDoneAchievements2 == null)
		{
			return;
		}
		
		Log.v("achivements", "found file");
		
		// Arrays do not override hashCode, so each key is a distinct identity. The get inside the
		// loop works only because a1 comes from this same keySet.
		HashMap<Achievement[], SecureInt> toUpdate = new HashMap<Achievement[], SecureInt>();
		// Each entry ties all tiers of one group to the counter their checkers read. Ids from
		// achievements not listed in any group, such as species, level or referral ones, match
		// nothing and are ignored.
		toUpdate.put(new Achievement[]{BROADCAST_1_TIME, BROADCAST_10_TIME, BROADCAST_50_TIME}, gameState.nbBroadcasts);
		toUpdate.put(new Achievement[]{CRISTALS_10000, CRISTALS_100_000, CRISTALS_MILLION}, gameState.nbCristalsCumulated);
		toUpdate.put(new Achievement[]{WISHLIST_5, WISHLIST_100, WISHLIST_250, WISHLIST_1000}, gameState.nbWishList);
		toUpdate.put(new Achievement[]{PERFECT_10, PERFECT_50, PERFECT_150}, gameState.nbPerfects);
		toUpdate.put(new Achievement[]{JUMPS}, gameState.nbJumps);
		toUpdate.put(new Achievement[]{TICKLES}, gameState.nbTickles);
		toUpdate.put(new Achievement[]{PUNCHS}, gameState.nbPunches);
		toUpdate.put(new Achievement[]{EXCHANGE_1, EXCHANGE_10, EXCHANGE_25, EXCHANGE_50}, gameState.nbTradesWithDifferentsPeople);
		toUpdate.put(new Achievement[]{VICTORIES_1, VICTORIES_5, VICTORIES_50, VICTORIES_150}, gameState.nbVictories);
		toUpdate.put(new Achievement[]{CATCH_MORNING}, gameState.nbCapturesAtMorning);
		toUpdate.put(new Achievement[]{CATCH_NIGHT}, gameState.nbCapturesAtNight);
		toUpdate.put(new Achievement[]{CATCH_BRIDARA_HIGH_LEVEL_1, CATCH_BRIDARA_HIGH_LEVEL_10,CATCH_BRIDARA_HIGH_LEVEL_25}, gameState.nbCapturesOfRalrerixLevel15);
		
		// Every stored id is compared against every achievement in every group. Duplicate ids just
		// repeat the same raise, which has no further effect.
		for(String id : idsDoneAchievements2)
		{
			
			for(Achievement[] a1 : toUpdate.keySet())
			{
				for(Achievement a2 : a1)
				{
					if(a2.mId.equals(id))
					{
						Log.v("achivements", "Updating achi id "+a2.mId);
						SecureInt toModify = toUpdate.get(a1);
						// The second value of the completion pair is the tier's threshold. For
						// "achiv_wishlist_100" it is 100, whatever the current count.
						int newValue = a2.getCompletion(gameState).second;
						
						// Only raises the counter. With nbWishList at 40 the id above sets it to
						// 100; at 150 it stays 150. Across several tiers of one group, the highest
						// threshold wins.
						if(toModify.get() < newValue)
						{
							toModify.set(newValue);
							
							Log.v("achivements", "set value "+a2.mId+"  "+newValue);
						}
					}
				}
			}
			
		}
		
		// Saves once after all ids are processed. The early return above for a null list skips
		// this save.
		gameState.save(context );

	}
}
