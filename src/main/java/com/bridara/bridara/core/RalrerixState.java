/*
 * Holds integer state codes and emote drawable ids for a ralrerix, plus static helpers that turn
 * numbers into display choices. getSpriteExpression maps a mood number and a state code to a
 * RalrerixSprite.Expression value, and getEmote maps them to an emote drawable. Both use ordered
 * if-chains, so the first matching test wins. countThresholds sorts counter values into high,
 * medium and small counts. Those three counts match the inputs of
 * subintervalNumberForNbThresholds, which picks a numeric range from them. No state is kept; every
 * method is static and writes only into arrays passed by the caller.
 */
package com.bridara.bridara.core;

import com.bridara.bridara.R;

public class RalrerixState {
	public static final int STANDING = 1;
	public static final int EATING  = 2;
	public static final int SLEEPING = 3;
	public static final int EXERCISING = 4;
	public static final int FLYING = 5;
	public static final int USER_PRESSING = 6;
	public static final int JUMPING = 7;
	public static final int TICKLING = 8;
	public static final int HITTING = 9;
	public static final int DIZZING = 10;
	public static final int WAITING_FOR_FOOD = 11;
	public static final int INCUBATING = 12;
	public static final int TOO_HUNGRY_TO_EXERCISE = 13;
	public static final int LAUGHING = 14;
	public static final int BEING_WASHED = 15;
	public static final int WAITING_FOR_SET = 16;
	/**
	 * State codes have gaps: 17 and 23 are absent, and several codes lie above 100.
	 */
	public static final int TICKLING_MOUTH_OPEN = 111;
	public static final int PATIENTLY_WAITING_FOR_FOOD = 122;
	public static final int TOO_TIRED_TO_EXERCISE = 1013;
    public static final int DISAPPOINTED_NO_FOOD = 18;
    public static final int REWARD = 19;
    public static final int PUNCHED = 20;
    public static final int REFUSE_TO_SLEEP = 21;
    public static final int NAPPING = 22;
    public static final int HAUNTING = 24;
    public static final int INCUBATING_LEVITATING = 1212;
    
	/**
	 * Drawable resource ids that getEmote returns.
	 */
	public static final int EMOTE_CLOUD = R.drawable.emote_bulle_base_105x105;
	public static final int EMOTE_INTERROGATION = R.drawable.emote_interrogation_105x105;
	public static final int EMOTE_SAD = R.drawable.emote_sad_105x105;
	public static final int EMOTE_BORED = R.drawable.emote_bored_105x105;;
	public static final int EMOTE_SLEEP = R.drawable.emote_sommeil_105x105;;
	public static final int EMOTE_FAIM = R.drawable.emote_faim_105x105;;
	public static final int EMOTE_SICK = R.drawable.emote_sick_105x105;
	public static final int EMOTE_SURPRISED = R.drawable.emote_exclamation_105x105;
	public static final int EMOTE_REFUSE_TO_SLEEP = R.drawable.emote_sommeil_refus_105x105;

	/**
	 * Counts how many counters are in high (above 500), medium (above 200)
	 * and small state, and stores these counts in array[0], array[1] and array[2].
	 */
	public static void countThresholds(float[] counters, float[] array) {
		// Thresholds are strict, so a counter of exactly 500 counts as medium and exactly 200
		// counts as small. For example, counters [600, 300, 100] give 1, 1, 1. An empty counters
		// array gives 0, 0, 0. array must hold at least three entries.
		float high = 0;
		float medium = 0;
		float small = 0;
		
		for (int i = 0; i < counters.length; i++) {
			if (counters[i] > 500.0F) {
				high++;
			} else if (counters[i] > 200.0F) {
				medium++;
			} else {
				small++;
			}
		}
		array[0] = high;
		array[1] = medium;
		array[2] = small;
	}
	
	/*
	 * Picks the subinterval [array[0]; array[1]] matching the number of
	 * counters in high, medium and small state. The array is left untouched
	 * when no combination matches.
	 */
	public static void subintervalNumberForNbThresholds(float nbHigh, float nbMedium, float nbSmall, float[] array) {
		 // Branches are tested in order and the first match wins. For example, counts high 1,
		 // medium 1, small 1 give [120; 160], and counts 0, 0, 3 give [0; 40]. If no branch
		 // matches, whatever the caller put in array stays there.
		 if (nbSmall == 3f) {
			 // this is [0; 40]
			 array[0] = 0;
			 array[1] = 40;
		} else if (nbSmall == 2f && nbMedium == 1f) { //this is [40; 80] first case
			array[0] = 40;
			array[1] = 80;
		} else if ( (nbSmall == 2f && nbHigh == 1f)
				// this is [80; 120] first case
				|| (nbSmall == 1f && nbMedium == 2f) ) { // this is [80; 120]  second case
			array[0] = 80;
			array[1] = 120;
		} else if (nbSmall == 1f && nbMedium == 1f && nbHigh == 1f) { // this is [120; 160]
			array[0] = 120;
			array[1] = 160;
		} else if (nbSmall == 1f && nbHigh == 2f) { // this is [160; 200] first case
			array[0] = 160;
			array[1] = 200;
		} else if (nbMedium == 3f) { // this is [200; 300]
			array[0] = 200;
			array[1] = 300;
		} else if (nbMedium == 2f && nbHigh == 1f) { // this is [300; 400] first case
			array[0] = 300;
			array[1] = 400;
		} else if (nbMedium == 1f && nbHigh == 2f) { // this is [400; 500] first case
			array[0] = 400;
			array[1] = 500;
		} else if (nbHigh == 3f) { // this is [500; 1000]
			array[0] = 500;
			array[1] = 1000;
		}
	}
	
    
	/**
	 * Mood-specific tests run first, then tests on state alone, and NORMAL is the fallback.
	 * Because of this order, mood 8 gives SAD even while sleeping, and mood 7 while sleeping
	 * reaches the SLEEPING test and gives SLEEP.
	 */
	public static int getSpriteExpression(int mood, int state){
		if (mood ==1 && state==RalrerixState.STANDING)
			return RalrerixSprite.Expression.NORMAL;
		if (mood ==6 && state==RalrerixState.STANDING)
			return RalrerixSprite.Expression.NORMAL;
		if (mood ==4 && state==RalrerixState.STANDING)
			return RalrerixSprite.Expression.NORMAL;		
		if((mood== 3 && (state==RalrerixState.STANDING || state == RalrerixState.FLYING)))
			return RalrerixSprite.Expression.SAD;
		if((mood== 9 && (state==RalrerixState.STANDING || state == RalrerixState.FLYING)))
			return RalrerixSprite.Expression.SAD;
		if(mood == 2 && state == RalrerixState.STANDING)
			return RalrerixSprite.Expression.SAD;
		if(mood == 2 && state == RalrerixState.FLYING)
			return RalrerixSprite.Expression.SAD;
		if (mood ==8)
			return RalrerixSprite.Expression.SAD;
		if (mood ==5 && state ==RalrerixState.STANDING)
			return RalrerixSprite.Expression.SAD;
		if (mood ==5 && state ==RalrerixState.FLYING)
			return RalrerixSprite.Expression.SAD;
		if (mood ==5 && state ==RalrerixState.USER_PRESSING)
			return RalrerixSprite.Expression.SAD;				
		if (mood ==4 && state==RalrerixState.JUMPING)
			return RalrerixSprite.Expression.HUNGRY;				
		if (mood ==1 && state==RalrerixState.JUMPING)
			return RalrerixSprite.Expression.HUNGRY;				
		// State-only tests are reached only after every mood test fails. For example,
		// USER_PRESSING gives SAD with mood 5 but HUNGRY with any other mood.
		if(state == RalrerixState.TICKLING)
			return RalrerixSprite.Expression.NORMAL;
		if(state == RalrerixState.TICKLING_MOUTH_OPEN)
			return RalrerixSprite.Expression.HUNGRY;
		
		if(state == RalrerixState.SLEEPING)
			return RalrerixSprite.Expression.SLEEP;
		if(state == RalrerixState.USER_PRESSING)
			return RalrerixSprite.Expression.HUNGRY;
		if(state == RalrerixState.FLYING)
			return RalrerixSprite.Expression.CAST;
		if(state == RalrerixState.EXERCISING)
			return RalrerixSprite.Expression.EXERCISE;
		if(state == RalrerixState.EATING)
			return RalrerixSprite.Expression.EAT;
		if(state == RalrerixState.HITTING)
			return RalrerixSprite.Expression.HIT;
		if(state == RalrerixState.DIZZING)
			return RalrerixSprite.Expression.SAD;
		if(state == RalrerixState.WAITING_FOR_FOOD)
			return RalrerixSprite.Expression.HUNGRY;
		if(state == RalrerixState.PATIENTLY_WAITING_FOR_FOOD)
			return RalrerixSprite.Expression.NORMAL;
		if(state == RalrerixState.HAUNTING)
			return RalrerixSprite.Expression.CAST;
		if(state == RalrerixState.INCUBATING_LEVITATING)
			return RalrerixSprite.Expression.EGG;
		if(state == RalrerixState.TOO_HUNGRY_TO_EXERCISE)
			return RalrerixSprite.Expression.HUNGRY;
		if(state == RalrerixState.LAUGHING)
			return RalrerixSprite.Expression.NORMAL;
		if(state == RalrerixState.BEING_WASHED)
			return RalrerixSprite.Expression.CAST;
		if(state == RalrerixState.WAITING_FOR_SET)
			return RalrerixSprite.Expression.CAST;
		if(state == RalrerixState.TOO_HUNGRY_TO_EXERCISE)
			return RalrerixSprite.Expression.SAD;
		if(state == RalrerixState.TOO_TIRED_TO_EXERCISE)
			return RalrerixSprite.Expression.SAD;
		if(state == RalrerixState.DISAPPOINTED_NO_FOOD)
			return RalrerixSprite.Expression.SAD;	
		if(state == RalrerixState.REWARD)
			return RalrerixSprite.Expression.HUNGRY;	
		if(state == RalrerixState.PUNCHED)
			return RalrerixSprite.Expression.HIT;		
		if(state == RalrerixState.REFUSE_TO_SLEEP)
			return RalrerixSprite.Expression.CAST;
		if(state == RalrerixState.NAPPING)
			return RalrerixSprite.Expression.SLEEP;
		
		// Any unlisted combination ends here. Examples are INCUBATING with any mood, or JUMPING
		// with mood 2.
		return RalrerixSprite.Expression.NORMAL;
	}
	/**
	 * SLEEPING is tested first, so it wins over the mood 8 sick emote. The mood is then compared
	 * with the numeric values of Expression constants: 2 for SAD, 3 for CAST, 4 for HIT. For
	 * example, mood 4 while jumping gives EMOTE_FAIM. If nothing matches, the result is 0, which
	 * is not a valid resource id.
	 */
	public static int getEmote(int mood, int state) {
		if (state == RalrerixState.SLEEPING) {
			return RalrerixState.EMOTE_SLEEP;
		} else if (mood == 8) {
			return RalrerixState.EMOTE_SICK;
		} else if (mood == RalrerixSprite.Expression.SAD && state == RalrerixState.STANDING) {
			return RalrerixState.EMOTE_BORED;
		} else if (mood == RalrerixSprite.Expression.CAST && state == RalrerixState.STANDING) {
			return RalrerixState.EMOTE_SLEEP;
		} else if (mood == RalrerixSprite.Expression.HIT && (state == RalrerixState.STANDING || state == RalrerixState.JUMPING)) {
			return RalrerixState.EMOTE_FAIM;
		} else if (state == RalrerixState.REFUSE_TO_SLEEP) {
			return RalrerixState.EMOTE_REFUSE_TO_SLEEP;
		} else if (state == RalrerixState.TOO_HUNGRY_TO_EXERCISE) {
			return RalrerixState.EMOTE_FAIM;
		} else if (state == RalrerixState.TOO_TIRED_TO_EXERCISE) {
			return RalrerixState.EMOTE_SLEEP;
		} 				
		return 0;
	}
}
