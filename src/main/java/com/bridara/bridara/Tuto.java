/*
 * Keeps one static seen-flag per tutorial chapter, stores the flags in the app preferences under
 * each public field's own name through reflection, and shows a chapter as a paged dialog the first
 * time it is asked for. Callers load the flags with init, or set them in bulk with reset, finish
 * or finishCasualPart. show checks the flag, builds the chapter's bubbles with getSession, marks
 * and saves the flag, and then posts a TutoDialog to the given Handler. The dialog types each
 * bubble's text with a timed Runnable on that same Handler and moves forward on taps until the
 * last bubble dismisses it.
 */
package com.bridara.bridara;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.core.User;
import com.bridara.bridara.util.MMediaPlayer;
import com.bridara.bridara.util.MVibrator;
import com.bridara.bridara.util.RalrerixLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Everything is static, so all callers in the process share one set of flags.
 */
public class Tuto {

	/** boolean TUTOS. every boolean indicates whether the tuto has already been seen or not.
	 * The field names are used as preference keys through reflection. */
	public static BooleanHolder showedTutoCatching = new BooleanHolder();

	/**
	 * The reflective loops below cast every public static field of this class to BooleanHolder. A
	 * field of another type would throw inside their try blocks and be skipped with a printed
	 * stack trace. Renaming a field changes its preference key, so its stored value would then
	 * read back as false.
	 */
	public static BooleanHolder showedMenu = new BooleanHolder();

	public static BooleanHolder hasClickedOnRMyBridaraButton = new BooleanHolder();
	public static BooleanHolder hasClickedOnRoomFirstTime = new BooleanHolder();
	public static BooleanHolder showedGrid1 = new BooleanHolder();
	public static BooleanHolder showedGrid2 = new BooleanHolder();
	public static BooleanHolder showedCasual1 = new BooleanHolder();
	public static BooleanHolder showedFicheIdentity = new BooleanHolder();
	public static BooleanHolder showedFoodExplanation = new BooleanHolder();

	public static BooleanHolder showedCoeursExplanation = new BooleanHolder();
	public static BooleanHolder showedJumpsExplanation = new BooleanHolder();
	public static BooleanHolder showedSpongeExplanation = new BooleanHolder();
	public static BooleanHolder showedInterrupteurExplanation = new BooleanHolder();

	public static BooleanHolder showedWakeUpExplanation= new BooleanHolder();

	public static BooleanHolder showedLevelExplanation = new BooleanHolder();
	public static BooleanHolder showedCristalsExplanation= new BooleanHolder();
	public static BooleanHolder showedWishListExplanation= new BooleanHolder();
	public static BooleanHolder unlockedCristals= new BooleanHolder();
	public static BooleanHolder unlockedCoeurs= new BooleanHolder();
	public static BooleanHolder showedConclusion= new BooleanHolder();
	public static BooleanHolder unlockedMoveRalrerix= new BooleanHolder();
	public static BooleanHolder unlockedKrinker= new BooleanHolder();
	public static BooleanHolder unlockedDailyReward= new BooleanHolder();
	public static BooleanHolder unlockedEmptySlots= new BooleanHolder();
	public static BooleanHolder unlockedHomeMenu= new BooleanHolder();


	public static BooleanHolder showedDragAndDropFood = new BooleanHolder();
	public static BooleanHolder showedDragAndDropSponge = new BooleanHolder();
	public static BooleanHolder showedScratchSponge = new BooleanHolder();

	public static BooleanHolder hasCaughtAmobble = new BooleanHolder();
	public static BooleanHolder showedCatchingTuto = new BooleanHolder();
	public static BooleanHolder showedCatchingCapture = new BooleanHolder();

	public static BooleanHolder showedShopTuto = new BooleanHolder();
	public static BooleanHolder showedOutfitsTuto = new BooleanHolder();
	public static BooleanHolder showedRalrerixSadTuto = new BooleanHolder();
	public static BooleanHolder showedRalrerixLevelMaxTuto = new BooleanHolder();
	public static BooleanHolder showedTradeUnsuscribed = new BooleanHolder();
	public static BooleanHolder showedTradeSuscribed = new BooleanHolder();
	public static BooleanHolder showedHeartsPopup = new BooleanHolder();
	public static BooleanHolder showedWishlistPopup = new BooleanHolder();

	public static BooleanHolder showedAndFinishedFightTuto = new BooleanHolder();
	public static BooleanHolder showedFight1 = new BooleanHolder(); // start first fight Tuto
	public static BooleanHolder showedFight1_2 = new BooleanHolder(); // wheel appears Tuto
	public static BooleanHolder showedFight2 = new BooleanHolder(); // once you won a round for the first time Tuto
	public static BooleanHolder showedFight3 = new BooleanHolder(); // once you lost a round Tuto

	public static BooleanHolder showedAchievement = new BooleanHolder();
	public static BooleanHolder showedCoffre = new BooleanHolder();

	public static BooleanHolder showedRoomTuto = new BooleanHolder();

	
	
	/** helper : reloads every flag from the preferences and lists them as name=value lines */  
	public static String bilan(Context ctx) {
		StringBuilder sb = new StringBuilder();
		SharedPreferences preferences = RalrerixApplication.mPrefs;
		// Reading the stored value also overwrites the in-memory one, so this acts as init plus a
		// dump. A key never written reads as false, giving lines such as showedMenu=false.
		for (Field field : Tuto.class.getFields()) {
			try {
				// get(null) works because every field read here is static.
				BooleanHolder b = (BooleanHolder) field.get(null) ;
				b.value = preferences.getBoolean(field.getName(), false);
				sb.append(field.getName() +"="+b.value);
				sb.append('\n');
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	
	/** init user with the one saved value default to false */
	public static void init(Context ctx) {
		SharedPreferences preferences = RalrerixApplication.mPrefs;
		// Until this runs, every flag keeps the BooleanHolder default of false, so show would
		// offer chapters the user has already seen.
		for (Field field : Tuto.class.getFields()) {
			try {
				BooleanHolder b = (BooleanHolder) field.get(null) ;
				b.value = preferences.getBoolean(field.getName(), false);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** check if an old single-letter key is set as pref. if so, consider the user as a returning user and not a new user.
	 **/
	public static void updateFromPreviousVersion(Context ctx) {
		Log.v("tuto","updateFromPreviousVersion") ;
		SharedPreferences preferences = RalrerixApplication.mPrefs;

		// Tests single-character preference keys taken in order from the letter string. Such a key
		// marks preferences that were written before the named flags existed.
		for (int i=0 ; i< ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".length()-1) ; i++ ) {
			Character cChar = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(i) ;
			String ss =Character.toString(cChar);
			if ( preferences.contains( ss ) ) {
				Log.v("tuto","WE FOUND a existing pref : " +cChar ) ;
				// finish runs once for every matching key, and each run starts another background
				// save of the same all-true state.
				Tuto.finish(ctx); // put all boolean flag tutos to true, so no tuto
			}
		}

	}
	
	
	/** reset all tutos , in memory and in preference. So the user will see again all the tuto */
	public static void reset(Context ctx) {
		// Writes false directly and commits synchronously because saveAll only writes flags whose
		// isDirty is true, which means value true. saveAll alone would therefore never store these
		// false values.
		SharedPreferences.Editor edit = RalrerixApplication.mPrefs.edit();
		for (Field field : Tuto.class.getFields()) try {
			((BooleanHolder) field.get(null)).value = false;
			edit.putBoolean(field.getName(), false);
		} catch (Exception e) {e.printStackTrace();}
		edit.commit();
		// Every flag is false at this point, so this background save finds nothing to write.
		Tuto.saveAll(ctx);
	}

	/**
	 * The reflective loop already sets all public flags, including those the explicit list below
	 * leaves out, such as showedFight1, showedAchievement and showedRoomTuto. One background save
	 * then stores them.
	 */
	public static void finish(final Context ctx) {
		for (Field field : Tuto.class.getFields()) try {
			((BooleanHolder) field.get(null)).value = true;
		} catch (Exception e) {e.printStackTrace();}
		
		showedTutoCatching.value = true;

		showedMenu.value = true;

		hasClickedOnRMyBridaraButton.value = true;
		hasClickedOnRoomFirstTime.value = true;
		showedGrid1.value = true;
		showedGrid2.value = true;
		showedCasual1.value = true;
		showedFicheIdentity.value = true;
		showedFoodExplanation.value = true;

		showedCoeursExplanation.value = true;
		showedJumpsExplanation.value = true;
		showedSpongeExplanation.value = true;
		showedInterrupteurExplanation.value = true;

		showedWakeUpExplanation.value = true;

		showedLevelExplanation.value = true;
		showedCristalsExplanation.value = true;
		showedWishListExplanation.value = true;
		unlockedCristals.value = true;
		unlockedCoeurs.value = true;
		showedConclusion.value = true;
		unlockedMoveRalrerix.value = true;
		unlockedKrinker.value = true;
		unlockedDailyReward.value = true;
		unlockedEmptySlots.value = true;
		unlockedHomeMenu.value = true;

		showedDragAndDropFood.value = true;
		showedDragAndDropSponge.value = true;
		showedScratchSponge.value = true;

		hasCaughtAmobble.value = true;
		showedCatchingTuto.value = true;
		showedCatchingCapture.value = true;

		showedShopTuto.value = true;
		showedOutfitsTuto.value = true;
		showedRalrerixSadTuto.value = true;
		showedRalrerixLevelMaxTuto.value = true;
		showedTradeUnsuscribed.value = true;
		showedTradeSuscribed.value = true;
		showedHeartsPopup.value = true;
		showedWishlistPopup.value = true;
		
		showedCoffre.value = true;

		saveAll(ctx);
	}

	/** marks every tuto of the casual part as seen and saves them */
	public static void finishCasualPart(final Context ctx) {
		// Only the flags listed in flagsCasual change; a flag listed twice is simply set twice.
		for (BooleanHolder flag: flagsCasual) flag.value = true;
		Tuto.saveAll(ctx);
	}
	/**
	 * Private, so getFields skips it and it never becomes a preference key. It holds the same
	 * holder objects as the public fields, and it must stay below them: static initializers run in
	 * text order, so placed earlier it would be filled with nulls.
	 */
	private static BooleanHolder[] flagsCasual= {
		Tuto.showedFicheIdentity
		,Tuto.showedFicheIdentity
		,Tuto.showedFoodExplanation 
		,Tuto.showedCoeursExplanation
		,Tuto.showedHeartsPopup

		,Tuto.showedJumpsExplanation
		,Tuto.showedSpongeExplanation
		,Tuto.showedInterrupteurExplanation

		,Tuto.showedWakeUpExplanation

		,Tuto.showedLevelExplanation
		,Tuto.showedCristalsExplanation
		,Tuto.showedWishListExplanation
		,Tuto.unlockedCristals
		,Tuto.unlockedCoeurs
		,Tuto.showedConclusion
		,Tuto.unlockedMoveRalrerix
		,Tuto.showedWishListExplanation
		,Tuto.showedWishlistPopup
	};

	/**
	 * Writes on a new thread with commit, so the caller does not wait for storage. Back-to-back
	 * calls each start their own thread, and those threads may finish in any order.
	 */
	public static void saveAll(final Context ctx) {
		new Thread(new Runnable() {
			public void run() {
				Thread.currentThread().setName("tutoSave");
				SharedPreferences.Editor edit = RalrerixApplication.mPrefs.edit();
				for (Field field : Tuto.class.getFields()) try {
					BooleanHolder b = (BooleanHolder) field.get(null) ;
					// Because isDirty equals value here, only flags that are true get written, and
					// a false flag never overwrites a stored true.
					if (b.isDirty())
						edit.putBoolean(field.getName(), b.value);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				edit.commit();
			}
		}).start();

	}




	/** s'affiche si le tuto ne l'a jamais vu*/
	public static void show(Context ctx, 
			Handler mHandler, 
			BooleanHolder tutoName
			, DialogInterface.OnDismissListener onDismissListenner) {
		// Same as the full overload with no popup delay and no skip listener; the dialog it
		// creates is not returned.
		show(ctx,mHandler,tutoName,0,onDismissListenner, null);
	}

	/** s'affiche si le tuto ne l'a jamais vu*/
	public static void show(Context ctx, Handler mHandler, BooleanHolder tutoName,
			DialogInterface.OnDismissListener onDismissListenner,
			final View.OnClickListener onSkipListener) {
		// Full overload with zero delay; the created dialog is dropped.
		show(ctx,mHandler,tutoName,0,onDismissListenner, onSkipListener);
	}

	/** s'affiche si le tuto ne l'a jamais vu*/
	public static void show(Context ctx, Handler mHandler, BooleanHolder tutoName,
			int delayedPopupTime, 
			DialogInterface.OnDismissListener onDismissListenner) {
		// Full overload with no skip listener.
		show( ctx,  mHandler,  tutoName, delayedPopupTime, onDismissListenner, null);
	}

	/** s'affiche si le tuto ne l'a jamais vu*/
	public static TutoDialog show(Context ctx, Handler mHandler, BooleanHolder tutoName,
			int delayedPopupTime, 
			DialogInterface.OnDismissListener onDismissListenner,
			final View.OnClickListener onSkipListener) {

		// A chapter already seen returns null without building anything.
		if (tutoName.value) return null;

		final TutoSession session = getSession(ctx,tutoName);
		// A flag that has no getSession branch, such as showedTutoCatching, returns null and stays
		// unset, so it is looked up again on every call.
		if (session==null) return null;

		// The constructor already starts typing the first bubble on mHandler. With a delay of 2000
		// ms, a 30-character message (31 frames, about 1050 ms) is fully typed before the dialog
		// appears.
		final TutoDialog dialog = new TutoDialog(ctx, mHandler, session,onDismissListenner );

		dialog.setOnSkipListener(onSkipListener);
		// Marked as seen before it appears, so a second call during the delay creates no second
		// dialog, and saved, so it is not shown again at the next start.
		tutoName.value = true;
		saveAll(ctx);


		// Runs on the Handler's thread after delayedPopupTime milliseconds. An exception from show
		// is printed and swallowed, and the flag stays true.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				try {
					dialog.show();
				} catch (Exception e) { e.printStackTrace();}
			}
		}, delayedPopupTime);
		return dialog;
	}

	/** set up the TutoSession Object with value to show, according to the tutoName*/
	public static TutoSession getSession(Context ctx , BooleanHolder tutoName) {
		// Matches the given holder by object identity against the static fields, so only those
		// exact instances select a chapter. mName repeats the field name and later tags the skip
		// event.
		TutoSession session = new TutoSession();
		if  (tutoName == showedMenu) {
			session.mName = "showedMenu";
			session.mBulles.add(new TutoBulle( R.string.tuto_home_1 , R.drawable.tuto_dummy_great_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_home_2 , R.drawable.tuto_dummy_good_1_453x354 ));
			session.mBulles.add(new TutoBulle( R.string.tuto_home_3 , R.drawable.tuto_dummy_great_2_453x354 ));

		} else if (tutoName == showedGrid1 ){
			session.mName = "showedGrid1";
			session.mBulles.add(new TutoBulle( R.string.tuto_grid_1 , R.drawable.tuto_dummy_great_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_grid_2, R.drawable.tuto_dummy_good_1_453x354 ));

		} else if (tutoName == showedFoodExplanation ){
			session.mName = "showedFoodExplanation";
			session.mBulles.add(new TutoBulle( R.string.tuto_food_1 , R.drawable.tuto_dummy_great_1_453x354));
			session.mBulles.add(new TutoBulle( R.string.tuto_food_2 , R.drawable.tuto_dummy_neutral_1_453x354));
			session.mBulles.add(new TutoBulle( R.string.tuto_food_3 , R.drawable.tuto_dummy_good_1_453x354));

		} else if (tutoName == showedCoeursExplanation ){
			session.mName = "showedCoeursExplanation";
			session.mBulles.add(new TutoBulle( R.string.tuto_hearts_1 , R.drawable.tuto_dummy_good_1_453x354));
			session.mBulles.add(new TutoBulle( R.string.tuto_hearts_2 , R.drawable.tuto_dummy_great_2_453x354));
			session.mBulles.add(new TutoBulle( R.string.tuto_hearts_3 , R.drawable.tuto_dummy_good_1_453x354));

		} else if (tutoName == showedJumpsExplanation ){
			session.mName = "showedJumpsExplanation";
			session.mBulles.add(new TutoBulle( R.string.tuto_jumps_1 , R.drawable.tuto_dummy_great_1_453x354 ));
			session.mBulles.add(new TutoBulle( R.string.tuto_jumps_2 , R.drawable.tuto_dummy_great_2_453x354));

		} else if (tutoName == showedSpongeExplanation ){
			session.mName = "showedSpongeExplanation";
			session.mBulles.add(new TutoBulle( R.string.tuto_sponge_1 , R.drawable.tuto_dummy_neutral_2_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_sponge_2, R.drawable.tuto_dummy_good_1_453x354 ));

		} else if (tutoName == showedInterrupteurExplanation ){
			session.mName = "showedInterrupteurExplanation";
			session.mBulles.add(new TutoBulle( R.string.tuto_sleep_1 , R.drawable.tuto_dummy_neutral_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_sleep_2 , R.drawable.tuto_dummy_neutral_2_453x354));

		} else if (tutoName == showedLevelExplanation ){
			session.mName = "showedLevelExplanation";
			session.mBulles.add(new TutoBulle( R.string.tuto_level_1 , R.drawable.tuto_dummy_great_1_453x354 ));
			session.mBulles.add(new TutoBulle( R.string.tuto_level_2 , R.drawable.tuto_dummy_great_2_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_cristals_1 , R.drawable.tuto_dummy_great_1_453x354 ));
			session.mBulles.add(new TutoBulle( R.string.tuto_level_3 , R.drawable.tuto_dummy_neutral_2_453x354 ));

		} else if (tutoName == showedCristalsExplanation ){
			session.mName = "showedCristalsExplanation";
			session.mBulles.add(new TutoBulle( R.string.tuto_cristals_2 , R.drawable.tuto_dummy_good_1_453x354 ));
			session.mBulles.add(new TutoBulle( R.string.tuto_cristals_3 , R.drawable.tuto_dummy_neutral_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_cristals_4 , R.drawable.tuto_dummy_great_2_453x354 ));

		} else if (tutoName == showedWakeUpExplanation ){
			session.mName = "showedWakeUpExplanation";
			// The analytics step is reported whenever this branch runs, which for show means
			// before the dialog appears and whether or not the user reads it.
			Analytics.tutoCompleteStep("wakeup");
			session.mBulles.add(new TutoBulle( R.string.tuto_wakeup_1 , R.drawable.tuto_dummy_neutral_2_453x354 ));
			session.mBulles.add(new TutoBulle( R.string.tuto_wakeup_2 , R.drawable.tuto_dummy_good_1_453x354  ));

		} else if (tutoName == showedWishListExplanation ){
			session.mName = "showedWishListExplanation";
			session.mBulles.add(new TutoBulle( R.string.tuto_wishlist_1 , R.drawable.tuto_dummy_great_2_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_wishlist_2 , R.drawable.tuto_dummy_wishlist_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_wishlist_3 , R.drawable.tuto_dummy_wishlist_453x354  ));


		} else if (tutoName == showedGrid2 ){
			session.mName = "showedGrid2";
			session.mBulles.add(new TutoBulle( R.string.tuto_lockedegg_grid_1 , R.drawable.tuto_dummy_great_1_453x354 ));
			session.mBulles.add(new TutoBulle( R.string.tuto_lockedegg_grid_2 , R.drawable.tuto_dummy_good_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_lockedegg_grid_3 , R.drawable.tuto_dummy_great_2_453x354 ));


		} else if (tutoName == showedCatchingTuto ){
			session.mName = "showedCatchingTuto";
			session.mBulles.add(new TutoBulle( R.string.tuto_radar_1 , R.drawable.tuto_dummy_good_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_radar_2 , R.drawable.tuto_dummy_great_2_453x354 ));			
			session.mBulles.add(new TutoBulle( R.string.tuto_radar_3 , R.drawable.tuto_dummy_neutral_1_453x354  ));

		} else if (tutoName == showedShopTuto ){
			session.mName = "showedShopTuto";
			session.mBulles.add(new TutoBulle( R.string.tuto_shop_1 , R.drawable.tuto_dummy_great_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_shop_2 , R.drawable.tuto_dummy_great_2_453x354 ));

		} else if (tutoName == showedRalrerixLevelMaxTuto ){
			session.mName = "showedRalrerixLevelMaxTuto";
			session.mBulles.add(new TutoBulle( R.string.tuto_levelmax_1 , R.drawable.tuto_dummy_great_1_453x354 ));
			session.mBulles.add(new TutoBulle( R.string.tuto_levelmax_2 , R.drawable.tuto_dummy_great_2_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_levelmax_3 , R.drawable.tuto_dummy_great_1_453x354  ));

		} else if (tutoName == showedRalrerixSadTuto ){
			session.mName = "showedRalrerixSadTuto";
			session.mBulles.add(new TutoBulle( R.string.tuto_sad_1 , R.drawable.tuto_dummy_bad_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_sad_2 , R.drawable.tuto_dummy_neutral_1_453x354 ));

		} else if (tutoName == showedOutfitsTuto ){
			session.mName = "showedOutfitsTuto";
			session.mBulles.add(new TutoBulle( R.string.tuto_outfits_1 , R.drawable.tuto_dummy_great_1_453x354 ));
			session.mBulles.add(new TutoBulle( R.string.tuto_outfits_2 , R.drawable.tuto_dummy_good_1_453x354 ));

		} else if (tutoName == showedConclusion ) {
			session.mName = "showedConclusion";
			session.mBulles.add(new TutoBulle( R.string.tuto_conclusion_1, R.drawable.tuto_dummy_bad_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_conclusion_2 , R.drawable.tuto_dummy_bad_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_conclusion_3, R.drawable.tuto_dummy_great_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_conclusion_4 , R.drawable.tuto_dummy_good_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_conclusion_5 , R.drawable.tuto_dummy_leave_453x354 ));
			// Still reported at build time, not when the last bubble is read.
			Analytics.tutoCompleteStep("conclusion");
		}
		
		

		else if (tutoName == showedFight1 ) { // start of the first fight
			session.mName = "showedFight1";
			session.mBulles.add(new TutoBulle( R.string.tuto_fightstart_1 , R.drawable.tuto_dummy_good_1_453x354 ));
			session.mBulles.add(new TutoBulle( R.string.tuto_fightstart_2 , R.drawable.tuto_dummy_neutral_2_453x354 ));
		}
		else if (tutoName == showedFight1_2 ) { // the wheel appears
			session.mName = "showedFight1_2";
			session.mBulles.add(new TutoBulle( R.string.tuto_fightwheel_1 , R.drawable.tuto_dummy_great_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_fightwheel_2 , R.drawable.tuto_dummy_great_2_453x354 ));
		}
		else if (tutoName == showedFight2 ) { // the first time the user wins a round
			session.mName = "showedFight2";
			session.mBulles.add(new TutoBulle( R.string.tuto_fightwonround_1 , R.drawable.tuto_dummy_great_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_fightwonround_2 , R.drawable.tuto_dummy_great_2_453x354 ));
		}
		else if (tutoName == showedFight3 ) { // the first time the user loses a round
			session.mName = "showedFight3";
			session.mBulles.add(new TutoBulle( R.string.tuto_fightlostround_1 , R.drawable.tuto_dummy_bad_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_fightlostround_2 , R.drawable.tuto_dummy_neutral_2_453x354 ));
			session.mBulles.add(new TutoBulle( R.string.tuto_fightlostround_3 , R.drawable.tuto_dummy_bad_453x354 ));
		}
		


		else if (tutoName == showedHeartsPopup  ) { // appears once a popup for hearts is open for the 1st time
			session.mName = "showedHeartsPopup";
			session.mBulles.add(new TutoBulle( R.string.tuto_hearts_popup_open_1 , R.drawable.tuto_dummy_good_1_453x354));
			session.mBulles.add(new TutoBulle( R.string.tuto_hearts_popup_open_2 , R.drawable.tuto_dummy_great_1_453x354));
		}
		else if (tutoName == showedWishlistPopup  ) { // appears once a popup for wishlist is open for the 1st time
			session.mName = "showedWishlistPopup";
			session.mBulles.add(new TutoBulle( R.string.tuto_wishlist_popup_open_1 , R.drawable.tuto_dummy_great_1_453x354));
			session.mBulles.add(new TutoBulle( R.string.tuto_wishlist_popup_open_2 , R.drawable.tuto_dummy_good_1_453x354 ));
		}
		else if (tutoName == showedTradeSuscribed  ) {
			session.mName = "showedTradeSuscribed";
			session.mBulles.add(new TutoBulle( R.string.tuto_trade_2d_time_1, R.drawable.tuto_dummy_great_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_trade_2d_time_2, R.drawable.tuto_dummy_great_2_453x354 ));
		}
		else if (tutoName == showedTradeUnsuscribed  ) {
			session.mName = "showedTradeUnsuscribed";
			session.mBulles.add(new TutoBulle( R.string.tuto_trade_1st_time_1 , R.drawable.tuto_dummy_great_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_trade_1st_time_2, R.drawable.tuto_dummy_great_2_453x354 ));
		}

		else if (tutoName == showedAchievement  ) {
			session.mName = "showedAchievement";
			session.mBulles.add(new TutoBulle( R.string.tuto_achievements_1, R.drawable.tuto_dummy_great_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_achievements_2, R.drawable.tuto_dummy_great_2_453x354 ));
			session.mBulles.add(new TutoBulle( R.string.tuto_achievements_3, R.drawable.tuto_dummy_good_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_achievements_4, R.drawable.tuto_dummy_great_2_453x354 ));
		}

		else if (tutoName == showedCoffre  ) {
			session.mName = "showedCoffre";
			session.mBulles.add(new TutoBulle( R.string.tuto_boons_1, R.drawable.tuto_dummy_great_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_boons_2, R.drawable.tuto_dummy_great_2_453x354 ));
			session.mBulles.add(new TutoBulle( R.string.tuto_boons_3, R.drawable.tuto_dummy_good_1_453x354  ));
			session.mBulles.add(new TutoBulle( R.string.tuto_boons_4, R.drawable.tuto_dummy_great_2_453x354 ));
		}

		else return null;

		return session;
	}

	/**
	 * A mutable box, so the static field, flagsCasual and any caller passing it to show all see
	 * the same change.
	 */
	public static class BooleanHolder {
		/**
		 * Nothing here assigns it, so it keeps its default of false, and isDirty returns true
		 * exactly when value is true.
		 */
		private boolean initialValue;
		public boolean value;

		public BooleanHolder(boolean bb) {
			value = bb;
		}
		public BooleanHolder() {
			this(false);
		}


		public boolean isDirty() {
			return initialValue != value; 
		}
	}

	/**
	 * The ordered bubbles of one chapter. An empty list would make the constructor's first
	 * displayNext dismiss at once, but every getSession branch adds at least two bubbles.
	 */
	public static class TutoSession {
		public String mName;
		private ArrayList<TutoBulle> mBulles = new ArrayList<TutoBulle>();
	}

	/**
	 * Holds resource ids, not text: mTxt is a string resource resolved in displayNext, and mImgId
	 * is a drawable id.
	 */
	public static class TutoBulle {
		public int mTxt;
		public int mImgId;

		public TutoBulle(int string , int imgId) {
			mTxt = string;
			mImgId = imgId;
		}
	}

	public static class TutoDialog extends Dialog {
		private Handler mHandler;
		private TutoSession mSession;

		/**
		 * Index of the next bubble to load. displayNext increments it after posting, so while
		 * bubble k is on screen it equals k+1.
		 */
		private int mCurrentIndex =0;
		private Context mCtx;
		private MMediaPlayer mMusicJingle;
		private MVibrator mVibrator;
		private View mMainView;
		private View mNext;
		private ImageView mImg;
		private TextView mTxt;
		private Button mSkip;
		private View mWholeLayout;
		/**
		 * Taps on the layout since the current bubble started; displayNext resets it.
		 */
		private int mCountClick =0;
		private DialogInterface.OnDismissListener onDismissListener;

		/**
		 * Set by displayCurrentInstantly; the next typing frame then draws the whole text and
		 * stops reposting.
		 */
		private boolean mStopAndDisplayEverything = false;
		private String mCurrentFullMessage;
		/**
		 * Number of leading characters drawn untinted in the next frame; it runs from 0 up to the
		 * message length.
		 */
		private int mCurrentIndexStringFullMessage=0;
		/** typewriter effect: text before the current index is shown normally, the rest in a light tint */
		private Runnable mRunnableCurrentMessage = new Runnable() {
			public void run() {
				if (!mStopAndDisplayEverything) {

					// Each frame reposts itself 35 ms later while the index is at most max. A
					// message of length n therefore takes n+1 frames, about 700 ms for 20
					// characters.
					final int max= mCurrentFullMessage.length();
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < mCurrentIndexStringFullMessage; i++) {
						if ( i >= 0 && i < mCurrentFullMessage.length() ) sb.append( mCurrentFullMessage.charAt(i) );
					}
					// Characters go into the HTML unescaped, so Html.fromHtml interprets any
					// markup in the string resource.
					sb.append("<font color='#edf7ff'>");
					for (int i = mCurrentIndexStringFullMessage; i < max ; i++) {
						if ( i >= 0 && i < mCurrentFullMessage.length() ) sb.append( mCurrentFullMessage.charAt(i) );
					}
					sb.append("</font>");
					String text = sb.toString();
					mTxt.setText( Html.fromHtml(text));
					// Trace for a two-character text (max 2): frame 0 hides the next arrow, frame
					// 1 shows it, and frame 2 hides it again. The index then becomes 3, exceeds
					// max, and the else branch below shows it for good.
					mNext.setVisibility(mCurrentIndexStringFullMessage== max-1 ? View.VISIBLE : View.INVISIBLE);

					mCurrentIndexStringFullMessage++;
					if (mCurrentIndexStringFullMessage <= max  ) {
						mHandler.postDelayed(this, 35);
					} else {
						mNext.setVisibility(View.VISIBLE);
					}
				} else {
					// Instant path: draws the whole text once, re-sizes it for its final length,
					// shows the next arrow and does not repost, which ends the animation.
					mTxt.setText( Html.fromHtml(mCurrentFullMessage+""));
					adjusttextSize(mCurrentFullMessage.length(),mTxt);
					mNext.setVisibility(View.VISIBLE);
				}
			}
		};
		private View.OnClickListener mOnSkipListener;

		public TutoDialog(Context ctx, Handler handler, TutoSession session,
				DialogInterface.OnDismissListener onDismissListener) {
			super(ctx);
			// Window features must be requested before setContentView, so this comes first.
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);

			mCtx = ctx;
			mHandler = handler;
			// The back key does not cancel the dialog; it closes through the last bubble or the
			// skip button.
			setCancelable(false);
			// Kept in a field rather than passed to setOnDismissListener. The overridden dismiss
			// calls it directly with a null dialog argument.
			this.onDismissListener = onDismissListener;
			mSession = session;


			mVibrator = new MVibrator( (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE));

			getWindow().setBackgroundDrawableResource(R.drawable.transpix);
			getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			
			mMainView = View.inflate(ctx, R.layout.newtuto_popup, null);
			mTxt = (TextView) mMainView.findViewById(R.id.newtuto_txt);
			mTxt.setTypeface(MActivity.getFont(ctx));
			mImg = (ImageView) mMainView.findViewById(R.id.tutoImgRalrerixWhite);
			mNext = (View) mMainView.findViewById(R.id.newtutoNext);
			
			mSkip = (Button) mMainView.findViewById(R.id.skipButton);
			MActivity.style(mSkip, mCtx);
			
			mWholeLayout = (View) mMainView.findViewById(R.id.tutoBulleLayout) ;

			
			mNext.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					displayNext();
					mVibrator.vibrate(50);
				}
			});
			// Loads the first bubble and posts its typing before the dialog is shown. The views
			// come from the inflated mMainView, so they already exist before setContentView.
			displayNext();

			this.setContentView(mMainView);

			mMusicJingle = MMediaPlayer.create(ctx, R.raw.jingle_tuto);
			// OnShowListener exists from API level 8, so the jingle plays on show only there. On
			// older versions the player is created but never started.
			if (Build.VERSION.SDK_INT >= 8) {
				this.setOnShowListener(new DialogInterface.OnShowListener() {
					public void onShow(DialogInterface dialog) {
						mMusicJingle.start();
					}
				});
			}

			mWholeLayout.setOnClickListener( new View.OnClickListener() {

				public void onClick(View v) {
					mCountClick++;
					// A first tap while characters remain finishes the text instantly; a later
					// tap, or a first tap after typing ended, moves forward. Example: on a
					// 40-character bubble, a tap at frame 10 shows the full text and a second tap
					// loads the next bubble.
					if (mCountClick==1 && mCurrentIndexStringFullMessage < mCurrentFullMessage.length()) {
						displayCurrentInstantly();
					} else {
						displayNext();
					}
				}


			});


			mSkip.setOnClickListener( new View.OnClickListener() {

				public void onClick(View v) {
					// Logs which chapter was skipped under the key chapter.
					if (mSession.mName != null) {
						Bundle data =  new Bundle();
						data.putString("chapter", mSession.mName);
						RalrerixLogger.logEvent("Tuto skip", data);
					}

					// Removing the pending frame keeps the typing Runnable from updating views
					// after dismissal.
					mHandler.removeCallbacks(mRunnableCurrentMessage);
					dismiss();
					// Runs after the dismiss listener has already been called from dismiss, and
					// receives a null view.
					if (mOnSkipListener != null) mOnSkipListener.onClick(null);
				}

			}); 


		}

		@Override
		public void dismiss() {
			// Both the end of the last bubble and the skip button come through here. Each time,
			// the jingle is released and then the stored listener is notified.
			super.dismiss();
			if ( mMusicJingle != null ) {
				try {
					mMusicJingle.release();
				} catch (Exception e) {e.printStackTrace();}
			}
			if ( this.onDismissListener != null ) {
				this.onDismissListener.onDismiss(null);
			}
		}
		/**
		 * Only raises the flag; the frame already posted applies it within 35 ms. With no frame
		 * pending nothing would change, which the layout click avoids by checking the index first.
		 */
		public void displayCurrentInstantly() {
			mStopAndDisplayEverything= true;
		}

		public void setOnSkipListener(View.OnClickListener onSkipListener) {
			mOnSkipListener = onSkipListener;
		}

		/**
		 * Picks a size from the character count: 66 to 79 characters get 20sp, 80 or more get
		 * 13sp, and anything shorter gets 22sp. For example, 70 gives 20sp and 65 gives 22sp.
		 */
		private void adjusttextSize(int length, TextView txt) {
			if ( length > 65 &&  length < 80  )  { 
				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			} else if ( length >= 80){
				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			} else {
				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			}
		}

		/**
		 * Resets the per-bubble typing state. It then dismisses when no bubble is left, or loads
		 * the bubble at mCurrentIndex and starts typing it.
		 */
		public void displayNext() {
			mCountClick =0;
			mStopAndDisplayEverything=false;
			mCurrentIndexStringFullMessage =0;
			if (mCurrentIndex >= mSession.mBulles.size()) {
				dismiss();
			} else {
				if (mCurrentIndex < mSession.mBulles.size() )
					mImg.setImageResource( mSession.mBulles.get(mCurrentIndex ).mImgId );
				else 
					mImg.setImageResource( mSession.mBulles.get( 0 ).mImgId );

				mCurrentFullMessage = mCtx.getString(mSession.mBulles.get(mCurrentIndex).mTxt);
				// The size is chosen from the unformatted string. The city substitution can change
				// the radar bubble's length, and only the instant path re-sizes for the final
				// text.
				adjusttextSize(mCurrentFullMessage.length() , mTxt);

				// The radar bubble's text is a format string, filled with the last known city or
				// with a fallback string when no city is stored.
				if (mSession.mBulles.get(mCurrentIndex).mTxt == R.string.tuto_radar_2 ) { 
					String cityName = User.mLastCityLocation;
					if ( cityName == null || cityName.equals("")) 
						cityName = mCtx.getString(R.string.tuto_radar_2_city_replacement);

					mCurrentFullMessage = String.format(mCurrentFullMessage, cityName);
				}

				// Posting, rather than calling directly, makes the first frame run on mHandler's
				// thread after this method returns.
				mHandler.post(mRunnableCurrentMessage);
				// After the last bubble this equals the list size, so the next call dismisses the
				// dialog.
				mCurrentIndex++;
			}
		}

	}


}
