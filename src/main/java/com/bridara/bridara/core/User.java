/*
 * Keeps all player data in static fields that are loaded from and written back to the
 * application's shared preferences. init fills the fields at startup, save writes them back, and
 * the clear methods wipe account data, owned content and items. Points map to a status level
 * through STATUS_LEVELS_POINTS, and that level indexes the parallel name and crown-image arrays.
 * Wallet builds its hashing key from mUuid, so init must run before the first
 * Wallet.getInstance().
 */
package com.bridara.bridara.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.Tuto;
import com.bridara.bridara.fight.FightItem;
import com.bridara.bridara.util.RalrerixPreferences;

import java.util.UUID;

/**
 * Static class used to handle every user data
 * 
 */
public class User
{

	public static int mPoints = 0;
	public static String mRefferal = "";
	public static String mInstallReferrer = "";
	public static String mUuid = "";
	public static String mLastCityLocation = "";
	public static boolean mHasDraggAndDropped = true;
	public static int mNbTimesAppOpened = 0;
	public static boolean mShowAds = false;
	public static String mUsername = "";
	public static String mEmailForNewsletter = "";
	public static int mLastCodeVersion = 0;
	public static boolean mSignedUp = false;
	public static boolean mIsAuthorizedForBeta = false;
	public static boolean mIsSuspected = false;
	public static boolean mIsOver13 = false;
	public static String mCountry = "";
	public static String mGCMId = "";
	public static transient boolean mHasBridaraMissing = false;

	/**
	 * Lower point bound of each status; the three STATUS_LEVELS arrays are parallel and must keep
	 * the same length.
	 */
	public static final int[] STATUS_LEVELS_POINTS = { 0, 100, 1000, 5000, 8000 };
	public static final int[] STATUS_LEVELS_NAMES = { R.string.player_status_novice, R.string.player_status_confirmed, R.string.player_status_pro, R.string.player_status_expert,
			R.string.player_status_master };
	public static final int[] STATUS_LEVELS_IMGS = { R.drawable.couronne_0_100x100, R.drawable.couronne_1_100x100, R.drawable.couronne_2_100x100, R.drawable.couronne_3_100x100,
			R.drawable.couronne_4_100x100 };

	public static void init(Context context)
	{
		SharedPreferences prefs = RalrerixApplication.mPrefs;
		mUsername = prefs.getString("username", "");
		// The signed-up flag comes from whether a username exists, not from the stored "signedup"
		// value.
		mSignedUp = mUsername != "" && !"".equals(mUsername);
		mHasDraggAndDropped = prefs.getBoolean("hasDraggedAndDropped", false);
		mNbTimesAppOpened = prefs.getInt("nbTimesAppOpened", 0);
		mUuid = prefs.getString("uuid", "");
		mLastCodeVersion = prefs.getInt("lastCodeVersion", 0);
		mPoints = prefs.getInt("points", 0);
		mEmailForNewsletter = prefs.getString("emailForNewsletter", "");
		mIsAuthorizedForBeta = prefs.getBoolean("isAuthorizedForBeta", false);
		mIsOver13 = prefs.getBoolean("isOver13", false);
		mCountry = prefs.getString("userCountry", "");
		mGCMId = prefs.getString("gcmid", "");
		mInstallReferrer = prefs.getString("installReferrer", "");
		mRefferal = prefs.getString("referral", "");
	}

	/**
	 * Writes every persisted field in a single commit; fields not listed here, such as mShowAds,
	 * stay in memory only.
	 */
	public static void save(Context context)
	{
		RalrerixPreferences.RalrerixEditor editor = RalrerixApplication.mPrefs.edit();
		editor.putBoolean("signedup", mSignedUp);
		editor.putString("username", mUsername);
		editor.putBoolean("hasDraggedAndDropped", mHasDraggAndDropped);
		editor.putString("uuid", mUuid);
		editor.putInt("nbTimesAppOpened", mNbTimesAppOpened);
		editor.putInt("lastCodeVersion", mLastCodeVersion);
		editor.putInt("points", mPoints);
		editor.putString("emailForNewsletter", mEmailForNewsletter);
		editor.putBoolean("isAuthorizedForBeta", mIsAuthorizedForBeta);
		editor.putBoolean("isOver13", mIsOver13);
		editor.putString("userCountry", mCountry);
		editor.putString("gcmid", mGCMId);
		editor.putString("installReferrer", mInstallReferrer);
		editor.putString("referral", mRefferal);
		editor.commit();
	}

	/**
	 * Clears the account fields in memory and rereads the device-level ones from preferences, but
	 * saves nothing; call save to persist the result.
	 */
	public static void reset(Context context)
	{
		SharedPreferences prefs = RalrerixApplication.mPrefs;
		mSignedUp = false;
		mUsername = "";
		mHasDraggAndDropped = prefs.getBoolean("hasDraggedAndDropped", false);
		mNbTimesAppOpened = prefs.getInt("nbTimesAppOpened", 0);
		mUuid = prefs.getString("uuid", "");
		mLastCodeVersion = prefs.getInt("lastCodeVersion", 0);
		mEmailForNewsletter = "";
		mPoints = 0;
		mCountry = "";
		mGCMId = "";
	}

	/**
	 * 
	 * @return true si l'user doit s'enregistrer a la newsletter
	 */
	public static boolean needsToRegisterNewsletter()
	{
		Log.v("newsletter", "!\"\".equals(mUsername)   = " + !"".equals(User.mUsername));
		Log.v("newsletter", "!\"\".equals(mEmailForNewsletter)   = " + !"".equals(User.mEmailForNewsletter));
		// True when there is a username and no newsletter email is set yet.
		return !"".equals(mUsername) && "".equals(mEmailForNewsletter);
	}

	public static void clearUserData(final Context context)
	{
		mSignedUp = false;
		mUsername = "";
		mPoints = 0;
		// A fresh random UUID replaces the old one, so the cleared profile is treated as a new
		// identity.
		mUuid = UUID.randomUUID().toString();
		save(context);

		// Belongings are cleared after the save, so the new UUID and zero points are already
		// stored.
		clearAlBelongings(context);
		Tuto.finish(context);
	}

	/**
	 * Resets the player to a starting state: points go to 0, owned sets and wallpapers are
	 * deleted, crystals are set to a starting balance of 200, and food, fight and bait items are
	 * removed.
	 */
	public static void clearAlBelongings(final Context context)
	{
		// Reset the points
		mPoints = 0;
		save(context);

		// Delete bridara, wallpapers, etc
		Ralrerix.Helper.deleteAll(context);
		RalrerixSet.deleteAll(context);
		Wallpaper.deleteAll(context);

		// Reset cristals
		Wallet.getInstance().setCristal(200);

		// Delete Items
		FoodItem.deleteAll(context);
		FightItem.deleteAll(context);
		BaitItem.deleteAll(context);
	}

	/**
	 * Picks the crown drawable for a point total; for example, 1200 points is status 2, which
	 * gives couronne_2.
	 */
	public static int nbPointsToRes(int nbPoints)
	{
		return STATUS_LEVELS_IMGS[getStatus(nbPoints)];
	}

	public static void addPoints(int points)
	{
		mPoints += points;
		// Every change is saved at once through the application instance, so no Context is needed.
		save(RalrerixApplication.getInstance());
	}

	public static int getStatus()
	{
		return getStatus(mPoints);
	}

	public static int getStatus(int points)
	{
		// Returns the first level whose next threshold is above the points. For 999, the check at
		// i=1 finds 999 < 1000 and returns 1. Negative points return 0.
		for (int i = 0; i < STATUS_LEVELS_POINTS.length - 1; i++)
		{
			if (points < STATUS_LEVELS_POINTS[i + 1])
				return i;
		}

		// Points at or above the last threshold (8000 or more) fall through to the top level, 4.
		return STATUS_LEVELS_POINTS.length - 1;
	}

	public static String getNameStatus(Context context)
	{
		return context.getString(STATUS_LEVELS_NAMES[getStatus()]);
	}

	/**
	 * 
	 * @return value between 0 and 1
	 */
	public static float getCurrentProgressInStatus()
	{
		// At the top level there is no next threshold, so progress is full.
		if (getStatus() == STATUS_LEVELS_POINTS.length - 1)
		{
			return 1.0f;
		}

		int currentPoints = mPoints;
		int nextItemPrice = STATUS_LEVELS_POINTS[getStatus() + 1];
		// Level 0 starts at 0, so it needs no offset. For 3000 points (level 2), the code computes
		// (3000-1000)/(5000-1000) = 0.5. For 50 points it computes 50/100 = 0.5.
		if (getStatus() > 0)
		{
			nextItemPrice -= STATUS_LEVELS_POINTS[getStatus()];
			currentPoints -= STATUS_LEVELS_POINTS[getStatus()];
		}
		return (float) currentPoints / nextItemPrice;
	}

	public static String getFortumoUsername()
	{
		return "";
	}
}
