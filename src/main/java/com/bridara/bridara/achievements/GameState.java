/*
 * Keeps the player's achievement counters, each held in a SecureInt, loads them from the app
 * preferences and re-evaluates achievements whenever one changes. update must run first, since it
 * is the only place the counters are created and every other method reads or changes them. Each
 * increment or setter changes one counter, passes this object and the dependent achievements to
 * Achievement.checkAchievement, then commits that single key. Distinct trade partners are kept
 * apart from the preferences, as a stored username set in the file "xchanges".
 */
package com.bridara.bridara.achievements;

import android.content.Context;
import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.util.LocalPersistence;
import com.bridara.bridara.util.RalrerixPreferences;
import com.bridara.bridara.util.SecureInt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

/**
 * This class aggregate all the information for achievement purposes.
 *
 */
public class GameState {
	/**
	 * Each counter is stored under a preference key that mostly matches its name. The exceptions
	 * are nbSenseiVictories as "nbProfVictories", isFacebookFan as "isFbFan" and
	 * nbCapturesOfRalrerixLevel15 as "nbCapturesOfMobbleLevel15". update, save(Context), reset and
	 * the increment methods must all use the same key strings, or values will not round-trip.
	 */
	public SecureInt nbCristalsCumulated;
	public SecureInt nbWishList;
	public SecureInt nbGifts;
	public SecureInt nbPerfects;
	public SecureInt nbJumps;
	public SecureInt nbTickles;
	public SecureInt nbPunches;
	public SecureInt nbVictories;
	public SecureInt nbDefeats;
	public SecureInt nbCaptures;
	public SecureInt nbTradesWithDifferentsPeople;
	public SecureInt nbFriends;
	public SecureInt nbReferrals;
	/**
	 * An int flag rather than a boolean, replaced as a whole by setFacebookFan.
	 */
	public SecureInt isFacebookFan;
	public SecureInt nbCapturesAtNight;
	public SecureInt nbCapturesAtMorning;
	public SecureInt nbCapturesOfRalrerixLevel15;
	public SecureInt nbSenseiVictories;
	public SecureInt nbBroadcasts;
	public ArrayList<Ralrerix> bridara;
	
	public void incrementSenseiVictories(){
		// The counter is raised before the checks so they see the new total, and the write comes
		// last.
		nbSenseiVictories.increment(1);
		Achievement.checkAchievement(this, Achievement.PROF_10);
		Achievement.checkAchievement(this, Achievement.PROF_50);
		Achievement.checkAchievement(this, Achievement.PROF_200);
		save("nbProfVictories", nbSenseiVictories);
	}
	
	public void incrementNbBroadcasts(){
		nbBroadcasts.increment(1);
		Achievement.checkAchievement(this, Achievement.BROADCAST_1_TIME);
		Achievement.checkAchievement(this, Achievement.BROADCAST_10_TIME);
		Achievement.checkAchievement(this, Achievement.BROADCAST_50_TIME);
		save("nbBroadcasts", nbBroadcasts);
	}
	
	
	/**
	 * Adds the given amount rather than one. No sign check is made here, so a zero amount still
	 * runs all three checks and the write.
	 */
	public void incrementCristalsCumul(int cristals) {
		
		nbCristalsCumulated.increment(cristals);
		Achievement.checkAchievement(this, Achievement.CRISTALS_10000);
		Achievement.checkAchievement(this, Achievement.CRISTALS_100_000);
		Achievement.checkAchievement(this, Achievement.CRISTALS_MILLION);
		
		save("nbCristalsCumulated", nbCristalsCumulated);
		
	}
	
	public void incrementWishlist() {
		nbWishList.increment(1);
		
		Achievement.checkAchievement(this, Achievement.WISHLIST_5);
		Achievement.checkAchievement(this, Achievement.WISHLIST_100);
		Achievement.checkAchievement(this, Achievement.WISHLIST_250);
		Achievement.checkAchievement(this, Achievement.WISHLIST_1000);
		
		save("nbWishList", nbWishList);
	}
	
	public void incrementPerfect(int number) {
		nbPerfects.increment(number);
		Achievement.checkAchievement(this, Achievement.PERFECT_10);
		Achievement.checkAchievement(this, Achievement.PERFECT_50);
		Achievement.checkAchievement(this, Achievement.PERFECT_150);

		save("nbPerfects", nbPerfects);
	}
	
	public void incrementJumps(int n) {
		nbJumps.increment(n);
		Achievement.checkAchievement(this, Achievement.JUMPS);

		save("nbJumps", nbJumps);

	}
	
	public void incrementTickles() {
		nbTickles.increment(1);
		Achievement.checkAchievement(this, Achievement.TICKLES);

		save("nbTickles", nbTickles);

		
	}

	public void incrementPunchs() {
		nbPunches.increment(1);
		Achievement.checkAchievement(this, Achievement.PUNCHS);
		
		save("nbPunches", nbPunches);

	}
	
	public void incrementDefeats() {
		nbDefeats.increment(1);
		
		Achievement.checkAchievement(this, Achievement.DEFEATS);
		
		save("nbDefeats", nbDefeats);
	}
	
	/**
	 * Only re-runs the species checks. No counter is kept or saved for them in this class.
	 */
	public void newRalrerix() {
		Achievement.checkAchievement(this, Achievement.SPECIES_3);
		Achievement.checkAchievement(this, Achievement.SPECIES_10);
		Achievement.checkAchievement(this, Achievement.SPECIES_25);
		Achievement.checkAchievement(this, Achievement.SPECIES_50);
	}
	
	/**
	 * Rechecks the level milestones without storing anything. Call it after a ralrerix's level has
	 * changed.
	 */
	public void ralrerixChangedLevel() {
		Achievement.checkAchievement(this, Achievement.BRIDARA_5_LVL_5);
		Achievement.checkAchievement(this, Achievement.BRIDARA_5_LVL_10);
		Achievement.checkAchievement(this, Achievement.BRIDARA_1_LVL_20);
		Achievement.checkAchievement(this, Achievement.BRIDARA_5_LVL_20);
		Achievement.checkAchievement(this, Achievement.BRIDARA_20_LVL_20);

	}
	
	public void incrementVictories() {
		nbVictories.increment(1);
		Achievement.checkAchievement(this, Achievement.VICTORIES_1);
		Achievement.checkAchievement(this, Achievement.VICTORIES_5);
		Achievement.checkAchievement(this, Achievement.VICTORIES_50);
		Achievement.checkAchievement(this, Achievement.VICTORIES_150);

		save("nbVictories", nbVictories);

	}
	
	public void incrementGifts() {
		// The GIFTS completion flag is cleared on every call before its check runs, unlike every
		// other achievement handled here.
		Achievement.GIFTS.misComplete = false;
		nbGifts.increment(1);
		Achievement.checkAchievement(this, Achievement.GIFTS);
		save("nbGifts", nbGifts);
	}

	/**
	 * Counts one capture and, depending on the hour and level, up to two of the bucket counters.
	 * Each bucket is saved as it changes, and the total is saved last.
	 */
	public void incrementCaptures(int hour,int level) {
		nbCaptures.increment(1);
		
		// hour is taken as 0 to 23. Night wraps midnight: 22 to 23 and 0 to 5. Morning is 6 to 9,
		// and 10 to 21 falls in neither bucket. For example, hour 23 counts as night, 7 as morning
		// and 15 as neither.
		if (hour >= 22 || hour <= 5){ // night
			nbCapturesAtNight.increment(1);
			save("nbCapturesAtNight", nbCapturesAtNight);
		}else if (hour >= 6 && hour <= 9){ //morning
			nbCapturesAtMorning.increment(1);
			save("nbCapturesAtMorning", nbCapturesAtMorning);
		}
		
		// Independent of the hour buckets, so a level 18 capture at hour 2 raises both the night
		// and the level counters.
		if (level>=15){
			nbCapturesOfRalrerixLevel15.increment(1);
			save("nbCapturesOfMobbleLevel15", nbCapturesOfRalrerixLevel15);
		}
		// Every capture check runs after all counters are updated, so the night, morning and level
		// checks already include this capture.
		Achievement.checkAchievement(this, Achievement.CATCH_3_BRIDARA);
		Achievement.checkAchievement(this, Achievement.CATCH_25_BRIDARA);
		Achievement.checkAchievement(this, Achievement.CATCH_50_BRIDARA);
		Achievement.checkAchievement(this, Achievement.CATCH_100_BRIDARA);
		Achievement.checkAchievement(this, Achievement.CATCH_NIGHT);
		Achievement.checkAchievement(this, Achievement.CATCH_MORNING);
		Achievement.checkAchievement(this, Achievement.CATCH_BRIDARA_HIGH_LEVEL_1);
		Achievement.checkAchievement(this, Achievement.CATCH_BRIDARA_HIGH_LEVEL_10);
		Achievement.checkAchievement(this, Achievement.CATCH_BRIDARA_HIGH_LEVEL_25);
		
		save("nbCaptures", nbCaptures);

	}
	
	public void setNbOfEchanges(int number){
		HashSet<String> names = (HashSet<String>) LocalPersistence.readObjectFromFile(RalrerixApplication.getInstance(), "xchanges");
		if (names==null){
			names = new HashSet<String>();
			for (int i=0;i<number;i++){
				names.add("xxx"+UUID.randomUUID().toString()); //just to fill the set
			}
		}
		
		
	}
	/**
	 * Converts the stored set to a list in the set's iteration order, which is unspecified. It
	 * gives an empty list when the file has never been written.
	 */
	public static ArrayList<String> getListOfExchangesUsernames(Context ctx){
		HashSet<String> names = (HashSet<String>) LocalPersistence.readObjectFromFile(RalrerixApplication.getInstance(), "xchanges");
		if (names==null){
			return new ArrayList<>();
		}else{
			return new ArrayList<>(names);
		}
		
	}
	
	public void addExchangeWithAPerson(String username) {
		Log.v("achis", "addExchangeWithAPerson");
		// The stored set is the source of truth for distinct partners. The counter is recomputed
		// from its size rather than incremented.
		HashSet<String> names = (HashSet<String>) LocalPersistence.readObjectFromFile(RalrerixApplication.getInstance(), "xchanges");

		// Stays 0 when no file exists, so the first username (size 1) always counts as a change
		// and triggers a write.
		int restoreSize=0;
	
		
		if (names==null){
			names = new HashSet<String>();
			names.add(username);
		}else{
			restoreSize = names.size();
			names.add(username);
		}
		
		nbTradesWithDifferentsPeople.set(names.size());
		
		// A repeated username leaves the set size unchanged, so neither the file nor the key is
		// rewritten. For example, adding "b" to {"a","b"} keeps the size at 2. The counter is
		// still set and the checks still run.
		if (restoreSize!=names.size()){
			LocalPersistence.witeObjectToFile(RalrerixApplication.getInstance(), names, "xchanges");
			save("nbTradesWithDifferentsPeople", nbTradesWithDifferentsPeople);

		}

		Log.v("achis", "size="+names.size());
		Achievement.checkAchievement(this, Achievement.EXCHANGE_1);
		Achievement.checkAchievement(this, Achievement.EXCHANGE_10);
		Achievement.checkAchievement(this, Achievement.EXCHANGE_25);
		Achievement.checkAchievement(this, Achievement.EXCHANGE_50);
	}

	/**
	 * Sets the absolute count given by the caller rather than adding to it. A smaller value lowers
	 * the stored count.
	 */
	public void setNumberOfFriends(int nb) {
		nbFriends.set(nb);
		Achievement.checkAchievement(this, Achievement.FRIENDS_1);
		Achievement.checkAchievement(this, Achievement.FRIENDS_10);
		Achievement.checkAchievement(this, Achievement.FRIENDS_25);
		Achievement.checkAchievement(this, Achievement.FRIENDS_50);
		save("nbFriends", nbFriends);
	}
	
	/**
	 * Also an absolute value, replacing the stored referral count.
	 */
	public void setNumberOfReferals(int nb) {
		nbReferrals.set(nb);
		Achievement.checkAchievement(this, Achievement.REFERALLS_2);
		Achievement.checkAchievement(this, Achievement.REFERALLS_7);
		Achievement.checkAchievement(this, Achievement.REFERALLS_20);
		save("nbReferrals", nbReferrals);
	}
	
	public void setFacebookFan(int isFan) {
		isFacebookFan.set(isFan);
		Achievement.checkAchievement(this, Achievement.FACEBOOK_LIKE);
		save("isFbFan", isFacebookFan);
	}
	
	public void signup(){
		Achievement.checkAchievement(this, Achievement.SIGNUP);
	}
	
	
	/**
	 * Recreates every counter from its stored key, using 0 when a key is absent. Calling it again
	 * throws away unsaved in-memory values.
	 */
	public void update(Context ctx) {
		
		nbBroadcasts = new SecureInt(RalrerixApplication.mPrefs.getInt("nbBroadcasts", 0));
		nbCristalsCumulated = new SecureInt(RalrerixApplication.mPrefs.getInt("nbCristalsCumulated",0));
		nbWishList = new SecureInt(RalrerixApplication.mPrefs.getInt("nbWishList",0));
		nbPerfects = new SecureInt(RalrerixApplication.mPrefs.getInt("nbPerfects",0));
		nbJumps = new SecureInt(RalrerixApplication.mPrefs.getInt("nbJumps",0));
		nbTickles = new SecureInt(RalrerixApplication.mPrefs.getInt("nbTickles",0));
		nbPunches = new SecureInt(RalrerixApplication.mPrefs.getInt("nbPunches",0));
		nbDefeats = new SecureInt(RalrerixApplication.mPrefs.getInt("nbDefeats",0));
		nbVictories = new SecureInt(RalrerixApplication.mPrefs.getInt("nbVictories",0));
		nbGifts = new SecureInt(RalrerixApplication.mPrefs.getInt("nbGifts",0));
		nbCaptures=new SecureInt(RalrerixApplication.mPrefs.getInt("nbCaptures",0));
		nbCapturesAtNight=new SecureInt(RalrerixApplication.mPrefs.getInt("nbCapturesAtNight",0));
		nbCapturesAtMorning=new SecureInt(RalrerixApplication.mPrefs.getInt("nbCapturesAtMorning",0));
		nbCapturesOfRalrerixLevel15=new SecureInt(RalrerixApplication.mPrefs.getInt("nbCapturesOfMobbleLevel15",0));
		nbTradesWithDifferentsPeople=new SecureInt(RalrerixApplication.mPrefs.getInt("nbTradesWithDifferentsPeople",0));
		nbFriends=new SecureInt(RalrerixApplication.mPrefs.getInt("nbFriends",0));
		nbReferrals=new SecureInt(RalrerixApplication.mPrefs.getInt("nbReferrals",0));
		isFacebookFan=new SecureInt(RalrerixApplication.mPrefs.getInt("isFbFan",0));
		nbSenseiVictories=new SecureInt(RalrerixApplication.mPrefs.getInt("nbProfVictories",0));
		// The single-argument overload is passed only this object, after all nineteen counters are
		// loaded.
		Achievement.checkAchievement(this);
	}
	/**
	 * Save the instance in persistent store
	 * @param ctx
	 */
	public void save(Context ctx) {

		// Writes all nineteen keys through one editor with a single commit. The names match those
		// read in update.
		RalrerixPreferences.RalrerixEditor e = RalrerixApplication.mPrefs.edit();
		e.putInt("nbBroadcasts", nbBroadcasts.get());
		e.putInt("nbCristalsCumulated", nbCristalsCumulated.get());
		e.putInt("nbWishList", nbWishList.get());
		e.putInt("nbPerfects", nbPerfects.get());
		e.putInt("nbJumps", nbJumps.get());

		e.putInt("nbTickles", nbTickles.get());
		e.putInt("nbPunches", nbPunches.get());
		e.putInt("nbDefeats", nbDefeats.get());
		e.putInt("nbVictories", nbVictories.get()); 
		e.putInt("nbGifts", nbGifts.get());
		
		
		e.putInt("nbCaptures", nbCaptures.get());
		e.putInt("nbCapturesAtNight", nbCapturesAtNight.get());
		e.putInt("nbCapturesAtMorning", nbCapturesAtMorning.get());
		e.putInt("nbCapturesOfMobbleLevel15", nbCapturesOfRalrerixLevel15.get());
		e.putInt("nbTradesWithDifferentsPeople", nbTradesWithDifferentsPeople.get());
		e.putInt("nbFriends", nbFriends.get());
		e.putInt("nbReferrals", nbReferrals.get());
		e.putInt("isFbFan", isFacebookFan.get());	
		e.putInt("nbProfVictories", nbSenseiVictories.get());

		e.commit();
	}

	
	/**
	 * Zeroes only the ten listed keys in storage. Capture, trade, friend, fan and broadcast keys
	 * keep their stored values. The in-memory counters are left as they are until update reloads
	 * them.
	 */
	public void reset(Context ctx)
	{
		save("nbCristalsCumulated", 0);
		save("nbWishList", 0);
		save("nbPerfects", 0);
		save("nbJumps", 0);
		save("nbTickles", 0);
		save("nbPunches", 0);
		save("nbDefeats", 0);
		save("nbVictories", 0);
		save("nbGifts", 0);
		save("nbReferrals", 0);
		
		
		Log.v("achivements", "restore nbJumps" + nbJumps);
	}
	
	
	/**
	 * Writes and commits a single key each time it is called, so every increment costs one
	 * asynchronous preference write.
	 */
	public void save(String name, SecureInt number) {
		RalrerixApplication.mPrefs.edit().putInt(name, number.get()).commit();
		Log.v("achivements", "save " + name);

	}

	/**
	 * Stores a raw int for a key. reset uses it to write zeros without building SecureInt objects.
	 */
	public void save(String name, int number) {
		RalrerixApplication.mPrefs.edit().putInt(name, number).commit();
		Log.v("achivements", "save " + name + " with value " + number);

	}
}
