package com.bridara.bridara.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.bridara.bridara.Analytics;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.db.DataHelper;
import com.bridara.bridara.util.CryptUtil;
import com.bridara.bridara.util.ListDownloadsListener;
import com.bridara.bridara.util.LocalPersistence;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.ResourcesDownloader;
import com.bridara.bridara.util.SecureInt;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.api.IGeoPoint;

/**
 * Serializable snapshot of one ralrerix. Fields marked transient (listener, current set, geo point,
 * previous state and status) are not serialized and come back at their defaults.
 */
public class Ralrerix implements Serializable {
	
	/**
	 * Keep this value fixed so that bridara serialized earlier can still be read back.
	 */
	private static final long serialVersionUID = -109233757262015207L;


	/** The maximum amount of crystals that the player can gather for 1 ralrerix.     */
	public static final int NB_MAX_CRISTALS = 10;

	/** When reaching this level, the ralrerix will recognize that it has been adopted and not picked in the wild. */
	public static final int LEVEL_ADOPTED = 5;
	/** At this level, unlockable ralrerix toy gets unlocked! */
	public static final int LEVEL_TOY = 2;
	/** At this level, unlockable ralrerix outfit gets unlocked! */
	public static final int LEVEL_OUFIT = 3;
	/** At this level, unlockable ralrerix wallpaper will get unlocked! */
	public static final int LEVEL_WALLPAPER = 4;
	public static final int LEVEL_FIGHT_COMBO = 5;
	public static final int LEVEL_FIGHT_ITEMS = 6;
	
	
	/** The maximum level that the ralrerix can obtain. */
	public static final int LEVEL_MAX = 20;
	// WARNING, the LEVELS_POINTS array must match the LEVEL_MAX value. If you add 100 levels to the LEVEL_MAX, you must also add 100 values in this array!! //
	
	/** The amount of 'points' that must be obtained by the player's ralrerix in order to reach each corresponding level. */
	public static int[] LEVELS_POINTS = { 50, 150, 500, 1000, 1100, 1200, 1300, 1400, 1500, 1600, 1700, 1800, 1900, 2000, 2100, 2200, 2300, 2400, 2500, 2600 };
	
	/**
	 * Shared by all instances and filled in lazily on the first call to update().
	 */
	private transient static DataHelper mData;
	
	public int lastXposition; // X position in pixel on the main framelayout
	public float mMouthX;
	public float mMouthY;
	public long mLastStateChanged;
	public long mLastStatusChanged;
	public int mKindId;
	public String mName;
	public int mState;  // Is it embryo, dead, eating?
	public int mStatus;  // sad, happy, hungry...    //current display status
	public transient int mPreviousStatus;
	public transient int mPreviousState;
	public int mId;
	public int mCurrentSetId;
	public String mUuid;
	public String mUuid2;
	/**
	 * The set id is what is saved; this object starts as an empty set and is not persisted.
	 */
	public transient RalrerixSet mCurrentSet = new RalrerixSet();
	public String mDescription;
	public String mTrivia;
	public String mWeight;
	public String mHeight;
	public int mEggId;   // Egg associated with this ralrerix
	public int mWallIdForItsKind;
	public long mTimeStartedFreezing;  // Time when the freezing started, zero if not freezing
	public long mTimeEclosion;  // The time when the egg hatched
	public int mCurrentWallId = 0;
	public boolean mIsCurrenttlyBeingVisited;
	public transient IGeoPoint mGeoPoint;
	public long lastChangeState = 0L;

	public transient int mStatusTransaction; // Transition state that can happen between two visual status //

	public int mNbTimesFed;

	public transient int mColorSplitScreen;
	public transient String mSplitScreenAttackName;            // variables used to test the fight the ralrerix are in split screen mode
	
	public ArrayList<String> mRequiredAchivementsIds;

	public int mNbExercisesDone;                                // The number of Exercices this Ralrerix has done in its whole life //

	/** This points represent 'levels' in the game. They are known as 'coeurs' in the UI. */
	public SecureInt mPoints;

	public SecureInt mNbCristals;                             // The number of cristals contained in the Ralrerix. There is a maximum of cristals.


	public boolean mIsBlocked;
	public RalrerixStats mStats;

	/**
	 * The last Exercice's times. It is used to measure burnout of a Ralrerix.
	 */
	public long[] mLastTimeExercices = new long[5];

	/**
	 * Only grows; exercise() takes it modulo the array length to get the next slot.
	 */
	private int mCurrentIndexTimeExercice = 0;

	public transient RalrerixListener mListener;
	public long mLastTickTime = System.currentTimeMillis();
	public transient FoodItem mCurrentEatingItem;
	public long mLastTimeCristalGenerated;
	/**
	 * Every stat below is kept between 0 and 1000 by the add and set methods.
	 */
	public float mSatiety;            // Range value from 0 to 1000 // is used to know if the Ralrerix is hunger and other displays hud // ALSO used for medical status!
	public float mSleep;              // Range value from 0 to 1000   // is used to know if the Ralrerix is tired or not and other displays hud
	public float mExcitement;         // Range value from 0 to 1000
	public float mCleaness;           // Range value from 0 to 1000
	public float mHappiness;

	public boolean mNotifActive;  // The notification alarm has been activated?

	/* ########################## CONSTRUCTORS ############################## */

	public Ralrerix() {
		mCurrentSetId=0;
		mUuid = "";
		mRequiredAchivementsIds = new ArrayList<>();
		mPoints = new SecureInt(0);
		mNbCristals = new SecureInt(0);
	}

	/* ########################## INTERNALS METHODS ########################### */

	/**
	 * This method simulates that a ralrerix has eaten an item immediately, no state involved, it doesnt
	 * remain 'eating'.
	 *
	 * @param ctx The Application context
	 * @param item The item to "eat"
	 */
	public void feedInstantly(Context ctx, FoodItem item) {
		// Same effect as feed(), but the whole item is applied at once and the state does not
		// change.
		Log.v("feed", "item excitement="+item.energyExcitement);
		Log.v("feed", "item sleep="+item.energySleep);
		Log.v("feed", "item satiety="+item.energySatiety);

		mCurrentEatingItem = item;


		// Eat one of the current food item
		item.quantity = Math.max(0, item.quantity-1);
		item.update(ctx);

		addSatiety(item.energySatiety);
		addSleep(item.energySleep);
		addExcitement(item.energyExcitement);

		// Persists the new stats. Any listener callbacks have already fired through the add calls.
		update(ctx);


		if (item.kindId == 29) //Energy drink sold on shop
		{
			Analytics.energyDrink();
		}
    }

	/**
	 * This method makes the ralrerix eat the specified item, it needs to be given the application context,
	 * and the item that you want to feed to the ralrerix.
	 *
	 * @param ctx The Application context
	 * @param item The item to "eat"
	 */
	public void feed(Context ctx, FoodItem item) {
		Log.v("feed", "item excitement="+item.energyExcitement);
		Log.v("feed", "item sleep="+item.energySleep);
		Log.v("feed", "item satiety="+item.energySatiety);

		mCurrentEatingItem = item;

		// State 2 is the eating state. The worker thread below keeps running only while the state
		// stays 2.
		setState(2);

		// Eat one of the current food item
		item.quantity = Math.max(0, item.quantity-1);
		item.update(ctx);

		if (mListener != null) {
			mListener.onStartEating(item);
		}

		// Eating is spread over time on a background thread. Stats rise by up to 200 per second,
		// and the state is polled every 100 ms.
		new Thread(new Runnable() {
			private long mStartTime;
			private long mLastUpdate;
			private int mFed;

			@Override
			public void run() {
					 Log.v("feed", "run()"); 
					mStartTime = System.currentTimeMillis();
					mLastUpdate = mStartTime;

					Ralrerix ralrerix = Ralrerix.this;

					 Log.v("feed", "state="+ralrerix.mState); 

					// The loop also ends if another caller changes the state, which leaves the
					// item only partly applied.
					while(ralrerix.mState == 2)  {

						 Log.v("feed", "looping feed"); 
						final long nowTime = System.currentTimeMillis();
						final float deltaDiffTime = (nowTime-mLastUpdate);

						final float RALRERIX_FEED_SPEED = 200f; // satiety/sec (out of 1000)
						// Total amount fed before this tick. For example, 1.5 s at 200 per
						// second gives 300.
						int foodPoints100 = mFed;

						int satietyFed = foodPoints100;
						int sleepFed = foodPoints100;
						int excitementFed = foodPoints100;

						// Consume satiety
						if (foodPoints100 < mCurrentEatingItem.energySatiety) {
							int maxSatietyFood = mCurrentEatingItem.energySatiety - foodPoints100;
							int maxSatiety = (int) (deltaDiffTime / 1000f * RALRERIX_FEED_SPEED);
							satietyFed =   Math.min(maxSatiety, maxSatietyFood);
							ralrerix.addSatiety(satietyFed);
							satietyFed += foodPoints100;
							
						}

						// Consume sleep
						if (foodPoints100 < mCurrentEatingItem.energySleep) {
							int maxSleepFood = mCurrentEatingItem.energySleep - foodPoints100;
							int maxSleep = (int) (deltaDiffTime / 1000f * RALRERIX_FEED_SPEED);
							sleepFed = Math.min(maxSleep, maxSleepFood);;
							ralrerix.addSleep(sleepFed);
							sleepFed +=foodPoints100;
						}


						// Consume excitement
						if (foodPoints100 < mCurrentEatingItem.energyExcitement) {
							int maxExcitementFood = mCurrentEatingItem.energyExcitement - foodPoints100;
							int maxExcitement = (int) (deltaDiffTime / 1000f * RALRERIX_FEED_SPEED);
							excitementFed = Math.min(maxExcitement, maxExcitementFood);;
							ralrerix.addExcitement(excitementFed);
							excitementFed+=foodPoints100;

						}
						

						// Once all three totals reach the item's values, the state goes back to 1
						// and the thread exits.
						if (satietyFed >= mCurrentEatingItem.energySatiety && excitementFed >= mCurrentEatingItem.energyExcitement && sleepFed >= mCurrentEatingItem.energySleep) {
								ralrerix.setState(1);
						}
						mFed += (int) (deltaDiffTime / 1000f * RALRERIX_FEED_SPEED);
						mLastUpdate = nowTime;

						try {
							Thread.sleep(1000/10);
						} catch (Exception ex) {
							ex.printStackTrace();
						}


					}

			}
		}).start();
    }

	/**
	 * This method makes the ralrerix exercise!
	 * You need to pass the exercice
	 *
	 * @param exercice The exercice passed to the listener
	 */
	public void exercise(Exercice exercice) {
		// State 4 is the exercising state. Excitement is then added on a background thread.
		setState(4);
		if (mListener != null) {
			mListener.onStartExercising(exercice);
		}

		new Thread(new Runnable() {
			private long mStartTime;
			private long mLastUpdate;
			private float currentExcitementAdded = 0;

			@Override
			public void run() {
				mStartTime = System.currentTimeMillis();
				mLastUpdate = mStartTime;

				Ralrerix m = Ralrerix.this;

				// Adds 25 four times, about 200 ms apart, for +100 excitement in total, before
				// clamping.
				while(currentExcitementAdded < 100f) {

					m.addExcitement(25.0f);

					currentExcitementAdded += 25.0f;
					try {
						Thread.sleep(200);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// Records the start time, not the end time, in the ring slot that burn-out checks
				// read.
				mLastTimeExercices[mCurrentIndexTimeExercice++ % mLastTimeExercices.length] = mStartTime;
			}
		}).start();
	}

	/**
	 * Zeroing every slot makes didJustBurnOut() return false until five new exercises have been
	 * recorded.
	 */
	public void clearBurnOut() {
		for (int i=0; i<mLastTimeExercices.length; i++) {
			mLastTimeExercices[i] = 0;
		}
	}

	/**
	 * Tests if the ralrerix just burnout, ie if the ralrerix has done 5 workouts in less than 1 min
	 * @return True if the Ralrerix just burned out
	 */
	public boolean didJustBurnOut() {
		// Returns true only when all five slots hold a time within the last 60 s. A single cleared
		// or older slot gives false.
		long t = System.currentTimeMillis();
		for (int i=0; i<mLastTimeExercices.length; i++) {
			if (t - mLastTimeExercices[i] > 60000) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This must be called when sleep has been interrupted.
	 *
	 * @param remainingTime : The time in milliseconds of remaining time before he should have completely finished to wake up!
	 */
	public void wakeUp(long remainingTime) {
		if (mListener != null) {
			mListener.onWakingUp(remainingTime);
		}
	}

	/**
	 * Adds a cristal if it is not already full
	 *
	 * @param nb The number of cristals to add
	 */
	public void addCristal(int nb) {
		// The cap is checked only before adding. With 9 crystals, adding 3 still gives 12.
		if (nb > 0) {
			if (mNbCristals.get() < NB_MAX_CRISTALS) {
				mNbCristals.increment(nb);
				if (mListener != null) {
					mListener.onCristalPopped(nb);
				}
			}
		}
	}

	/**
	 * Tells if the ralrerix is dead or not
	 *
	 * @return : True if ralrerix is dead, false else
	 */
	public boolean isDead() {
		return mState == 24;
	}

	/**
	 * Tells if the ralrerix is (one of) the specified possible state
	 *
	 * @param states : the states
	 * @return true if the ralrerix is in on of the state.
	 */
	public boolean isStateIn(int ...states) {
		for (int s : states) {
			if (mState == s) {
				return true;
			}
		}

		return  false;
	}

	public void setState(int newState) {
		// Setting the same state again does nothing: no timestamps, no callback.
		if (newState != mState) {
            Log.v("mobblehit", "state="+newState);
			// Measured before mLastStateChanged is overwritten, so the listener receives how long
			// the old state lasted.
			long timeFromLastState = System.currentTimeMillis() - mLastStateChanged;
			mPreviousStatus = mStatus;
			mPreviousState = mState;
			mState = newState;
			mLastStateChanged = System.currentTimeMillis();

			// Leaving the embryo state means the egg has just hatched
			if (mPreviousState == 12 && mState != 12) {
				mTimeEclosion = System.currentTimeMillis();
			}

			if (mListener!=null) {
				mListener.onStateChanged(timeFromLastState);
			}
		}
	}


	public void setSet(RalrerixSet newSet, Context ctx) {
		// Releases one use of the previous set before the new one is counted. Both sets are saved
		// right away.
		if (mCurrentSet != null) {
			mCurrentSet.mNbUsed -= 1;
			mCurrentSet.update(ctx);

			Log.v("sets", "previousSet,  quantity="+mCurrentSet.mQuantity+"  nbUsed="+mCurrentSet.mNbUsed);
		}

		mCurrentSet = newSet;

		if (mCurrentSet!=null) {

			mCurrentSet.mNbUsed += 1;
			mCurrentSetId = mCurrentSet.getId();

			mCurrentSet.update(ctx);
			Log.v("sets", "currentSet,  quantity="+mCurrentSet.mQuantity+"  nbUsed="+mCurrentSet.mNbUsed);
		} else {
			// A null set is stored as id 0, meaning no set.
			mCurrentSetId = 0;
		}
		update(ctx);

		if (mListener != null) {
			mListener.onSetChanged();
		}

	}

	private transient RalrerixUpdater mUpdater = new RalrerixUpdater(this);

	public void next(Context ctx, Handler handler) {
		mUpdater.update(ctx, handler);
	}

    /** Save the Ralrerix in the DB. */
	public synchronized boolean update(Context ctx) {
		// The database helper is taken from the application the first time it is needed.
		if(mData == null) {
			mData = RalrerixApplication.mDBHelper;
		}
		
		SQLiteDatabase db = mData.getDB();
		ContentValues values = Ralrerix.Helper.ralrerixToContentValues(this);
		// The row is found by id. The hash in uuid2 is recomputed on every save. Returns true only
		// when exactly one row changed.
		int rows = db.update("bridara", values, "id="+ mId, null);

		boolean success = rows == 1;
		Log.v("M", "update Ralrerix success="+success);
		return success;
	}

	
	/**
	 * Amounts may be negative. The result is clamped to 0..1000, and happiness is recomputed
	 * afterwards.
	 */
	public void addExcitement(float amount) {
		mExcitement += amount;
		mExcitement = Math.max(0.0f,  Math.min(1000.0f, mExcitement));

		if (mListener != null) {
			mListener.onExcitementChanged();
		}

		refreshHappiness();
	}

	public void addSatiety(float amount) {
		mSatiety += amount;
		mSatiety = Math.max(0.0f,  Math.min(1000.0f, mSatiety));
        Log.v("satiety", "changed satiety to " +mSatiety);

		if (mListener != null) {
			mListener.onSatietyChanged();
		}

		refreshHappiness();
	}

	public void addSleep(float amount) {
		mSleep += amount;
		mSleep = Math.max(0.0f,  Math.min(1000.0f, mSleep));

		if (mListener != null) {
			mListener.onSleepChanged();
		}

		refreshHappiness();
	}

	public void addCleaniness(float amount) {
		float former = mCleaness;
		mCleaness += amount;
		mCleaness = Math.max(0.0f,  Math.min(1000.0f, mCleaness));

		// Unlike the other stats, happiness is refreshed only when cleanliness actually changed
		// and a listener is attached.
		if (mListener != null && former != mCleaness) {
			mListener.onCleaninessChanged();
			refreshHappiness();
		}
	}
	
	public void addCoeur(int newCoeurs) {
		// Does nothing at the maximum level or for non-positive amounts. Points can therefore
		// never be taken away through this method.
		if (getLevel() != Ralrerix.LEVEL_MAX && newCoeurs > 0) {
			final int previousLevel = getLevel(); 
	    	
			mPoints.increment(newCoeurs);

			final int newLevel = getLevel();

			if (mListener != null) {
				mListener.onCoeurGained(newCoeurs);
			}

			// A single call can jump several levels. Only the final level is reported.
			if (previousLevel != newLevel && mListener != null) {
				mListener.onLevelChanged(newLevel);
			}
		}
	}
	
    public void setSleep(float value) {
    	mSleep = Math.max(0.0f,  Math.min(1000.0f, value));

    	if (mListener != null) {
			mListener.onSleepChanged();
		}

		refreshHappiness();
    }
	public void setCleaniness(float value) {
		mCleaness = Math.max(0.0f,  Math.min(1000.0f, value));
		if (mListener != null) {
			mListener.onCleaninessChanged();
			refreshHappiness();
		}

	}

    public void setSatiety(float value) {
        Log.v("satiety", "setSatiety to "+value);
        mSatiety = Math.max(0.0f,  Math.min(1000.0f, value));
		if (mListener != null) {
			mListener.onSatietyChanged();
		}

		refreshHappiness();
    }

	public void setExcitement(float value) {
		mExcitement = Math.max(0.0f,  Math.min(1000.0f, value));

		if (mListener != null) {
			mListener.onExcitementChanged();
		}

		refreshHappiness();
	}

    /**
     * Scratch arrays reused by refreshHappiness() so that no new arrays are allocated on each
     * refresh.
     */
    private final float[] arrayBufferValues = new float[3];
    private final float[] arrayBufferValuesResult = new float[3];
    private final float[] arrayBufferFirstInterval = new float[2];
    private final float[] arrayBufferSecondIntervalResult = new float[3];
    
	/**
	 * Maps sleep, satiety and excitement onto one happiness value. First the sum is placed within
	 * an interval chosen from the threshold counts. That fraction is then mapped into the
	 * subinterval returned by RalrerixState.
	 */
	public void refreshHappiness() {
		final int previousStatus = mStatus;
		
		arrayBufferValues[0] = mSleep;
		arrayBufferValues[1] = mSatiety;
		arrayBufferValues[2] = mExcitement;

		RalrerixState.countThresholds(arrayBufferValues, arrayBufferValuesResult);
		
		final float NB_HAPPY_MIN = arrayBufferValuesResult[0];
		final float NB_HAPPY_MED = arrayBufferValuesResult[1];
		final float NB_HAPPY_MAJ = arrayBufferValuesResult[2];
	
		// Bounds of the first interval, built from the counts of low, medium and high thresholds.
		arrayBufferFirstInterval[0] = 200f*NB_HAPPY_MED + 500f*NB_HAPPY_MIN;
		arrayBufferFirstInterval[1] = 200f*NB_HAPPY_MAJ + 500f*NB_HAPPY_MED + 1000f*NB_HAPPY_MIN;

		// Position of the stat sum inside that interval, as a fraction. For example, bounds 500
		// and 1500 with a sum of 1000 give 0.5.
		final float smallInterval = (mSleep+mSatiety+mExcitement - arrayBufferFirstInterval[0])/(arrayBufferFirstInterval[1] - arrayBufferFirstInterval[0]);
		
		RalrerixState.subintervalNumberForNbThresholds(NB_HAPPY_MIN, NB_HAPPY_MED, NB_HAPPY_MAJ, arrayBufferSecondIntervalResult);
				
		final float x = arrayBufferSecondIntervalResult[0] + smallInterval*(arrayBufferSecondIntervalResult[1]-arrayBufferSecondIntervalResult[0]);

		Log.v("status", "Ralrerix "+mKindId+"["+mId+"]  ,  mSleep="+mSleep+"  mSatiety="+mSatiety+"   mExcitement="+mExcitement+" , mHappiness="+mHappiness);

		// Status and callbacks are updated only when happiness moves. Health points are re-derived
		// every time.
		if (x != mHappiness) {
			mHappiness = x;

			int pastStatus = mStatus;
			int newStatus = getStatus();

			if (newStatus!=mStatus) {
				mStatus = newStatus;
				mLastStatusChanged = System.currentTimeMillis();
				if (mListener!=null) {
					mListener.onStatusChanged();
				}
			}
			if (mListener!=null) {
				mListener.onHappinessChanged();
			}
		}

		setPvAlongHappiness();
	}

	/**
	 * Checked in order, so the first match wins. Happy (1) needs all three stats above or at 500.
	 * Then the satiety bands go from lowest to highest: 9, then 5 up to 2, then 4 up to 500. Tired
	 * (3) and bored (2) come next, and 6 is the fallback.
	 */
	public int getStatus() {
		Log.v("status", "mSleep="+mSleep+"  mSatiety="+mSatiety+"   mExcitement="+mExcitement+" , mHappiness="+mHappiness);

		if (mSleep >= 500.0f 
        && mExcitement >= 500.0f 
        && mSatiety > 500.0f) {
            return 1;
        }
        
        if (mSatiety <= 0.02083f) {
            return 9;
        }
		if (mSatiety <= 2) {
			return 5;
		}
		if (mSatiety <= 500.0f) {
			return 4;
		}
		if (mSleep <= 500.0f) {
			return 3;
		} 
		if (mExcitement <= 500.0f) {
			return 2;
		}
		return 6;
	}

	public int getHappiness() {
		// Recomputes before reading, so the value reflects the current stats, rounded to an int.
		refreshHappiness();
		return Math.round(mHappiness);
	}

	public boolean canExercise() {
		return mStatus == 1 || mStatus== 2;
	}
	
	public boolean isHungry () {
		return mSatiety<500.0f;
	}

	public boolean isTired () {
		return mSleep<500.0f;
	}
	
	public boolean canMove() {
		return mStatus!=7 && mState!=10;
	}

	 
	/**
	 * Builds a cache key such as "posing_3_9_0_0". The exercise id is appended only when it is not
	 * zero.
	 */
	public static String posing(int kindId, int what, int frameNo, int loop) {
		return posing(kindId, what, frameNo, loop, 0);
	}
	
	public static String posing(int kindId, int what, int frameNo, int loop, int exerciceId) {
		StringBuilder sb = new StringBuilder();
		sb.append("posing");
		sb.append('_');
		sb.append(kindId);
		sb.append('_');
		sb.append(what);
		sb.append('_');
		sb.append(frameNo);
		sb.append('_');
		sb.append(loop);

		if(exerciceId != 0) {
			sb.append("_" + exerciceId);
		}

		return sb.toString();
	}
	
	/**
	 * Return the number of days of live
	 * @return the age in days
	 */
	public int getAge() {

		// Integer division runs before ceil, so this is the number of whole days elapsed plus one.
		// Hatching today gives 1, and 36 hours ago gives 2.
		return  (int) Math.ceil((System.currentTimeMillis()-mTimeEclosion) / (1000L*60*60*24))+1;
	}
	
	public boolean isFrozen() {
		return  mTimeStartedFreezing!=0;
	}

	public void freeze(boolean apply) {
		// Zero means not frozen, so the start time doubles as the flag.
		mTimeStartedFreezing = apply ? System.currentTimeMillis() : 0;
	
		if (mListener!=null) {
			if (apply) {
				mListener.onFreezeStart();
			} else {
				mListener.onFreezeFinished();
			}
		}
	}



    /**
     * This is the effective getter method for the level of accomplishments of the Ralrerix, according to the points he has
     * gained or lost.
	 *
     * @param points The points of the ralrerix.
     * @return the level matching these points
     */
    public static int getLevel(int points) {
        // Walks the running total. For example, 0..49 points gives level 1, 50..199 gives level 2,
        // 200..699 gives level 3.
        int level;

		int sum=0;
        for (int i=0; i<LEVELS_POINTS.length; i++) {
			sum += LEVELS_POINTS[i];
            if (points < sum) {
                level = i + 1;
                return level;
            }
		}

		// If there are not enough values in the array, just return the max level
		return LEVELS_POINTS.length;
	}

	public int getLevel() {
		return getLevel(mPoints.get());
	}
	
	public boolean isLevelMax(){
		return getLevel() == LEVEL_MAX;
	}
	
	public boolean isAdopted() {
		return getLevel() >= LEVEL_ADOPTED;
	}

	public boolean hasToyUnlocked()
	{
		return getLevel() >= LEVEL_TOY;
	}	
	
	public boolean hasOutfitsUnlocked()
	{
		return getLevel() >= LEVEL_OUFIT;
	}
	
	public boolean hasWallpaperUnlocked()
	{
		return getLevel() >= LEVEL_WALLPAPER;
	}

	public boolean canBeRenamed(){
		return getLevel() >= 5;
	}

	/**
	 * Width of one level's band. Level 0 or below gives 0, and levels above 20 are out of bounds
	 * for the array.
	 */
	public static int getPointsToCompleteLevel(int level) {
    	if(level > 0) {
    		return LEVELS_POINTS[level-1];
    	}
    	else {
    		return 0;
    	}
    }

	/**
	 * Sum of all earlier bands plus one. For example, level 3 gives 50+150+1 = 201.
	 */
	public static int getPointsToAttainLevel(int level) {
    	if(level > 0) {
    		int sum = 0;
    		for(int i = 0; i < level-1;i++) {
    			sum += LEVELS_POINTS[i];
    		}
    		return sum+1;
    	}
    	else {
    		return 0;
    	}
    }
    
    /**
     * Points earned within the current level. For example, 250 points is level 3, and 250-50-150
     * leaves 50.
     */
    public int getCurrentPointsAtLevel()  {
    	final int level = getLevel();
    	int currentPointsAtLevel = mPoints.get();

    	/* Get the points to reach ralrerix's level */
    	for(int i = 1; i < level; i++) {
    		currentPointsAtLevel -= getPointsToCompleteLevel(i);
    	}
    	
    	return currentPointsAtLevel;
    }

	private int tempCurrentPv = 190;
	private int tempMaxPv = 200;

	public int getPvMax() {
		return tempMaxPv;
	}

	/**
	 * Scales happiness (0..1000) to health points. Happiness 500 with a maximum of 200 gives 100.
	 */
	public void setPvAlongHappiness() {
		this.tempCurrentPv = Math.round(mHappiness*getPvMax()/1000);
	}

	public int getPvCurrent() {
		return tempCurrentPv;
	}

	public void setPvMax(int max) {
		this.tempMaxPv = max;
	}

	public void setPvCurrent(int current) {
		this.tempCurrentPv = current;
	}

	/**
	 * Sets points to the value returned by getPointsToAttainLevel(), not to an accumulated total.
	 */
	public void setLevel(int level) {
		mPoints.set(getPointsToAttainLevel(level));
	}

	public void setHearts(int nb) {
		mPoints.set(nb);
	}
    
    public static String levelToName(int level, Context ctx) {
        // Levels 1 to 4 have their own names. Any other value, including 0 and 5 and up, uses the
        // adopted name.
        int castID = R.string.casual_adopted;
        switch (level) {
            case 1:
                castID = R.string.casual_wild;
                break;
            case 2:
                castID = R.string.casual_playful;
                break;
            case 3:
                castID = R.string.casual_friendly;
                break;
            case 4:
                castID = R.string.casual_loyal;
                break;
        }
        return ctx.getString(castID);
    }

	public static String statusToName(Ralrerix m, Context ctx){
		String result;
		// State 3 overrides the status, so the sleep label is shown whatever the status is.
		if (m.mState == 3) {
			result = ctx.getResources().getString(R.string.casual_speedometer_sleep);
		} else {
			switch (m.mStatus){
				case 3:
					result = ctx.getResources().getString(R.string.casual_tired);
					break;
				case 2:
					result = ctx.getResources().getString(R.string.casual_bored);
					break;
				case 4:
					result = ctx.getResources().getString(R.string.casual_hungry);
					break;
				case 5:
					result = ctx.getResources().getString(R.string.casual_sad);
					break;
				case 9:
					result = ctx.getResources().getString(R.string.casual_sad);
					break;
				case 1:
					result = ctx.getResources().getString(R.string.casual_happy);
					break;
				default:
					result = "Normal";
			}
		}
		return result;
	}
    
	/**
	 * Returns how much heart points the ralrerix needs to reach a given level.
	 * The base amount grows by 18% per level above the first, rounded to a multiple of five.
	 * 
	 * @param ralrerixLevel The level to attain.
	 * @param baseHeartNeeded The heart points needed at the first level.
	 */
	public static int nbHeartsAtLevel(int ralrerixLevel, int baseHeartNeeded) {
    	// For example, base 100 at level 3 gives 136, rounded to 135, and at level 2 gives 118,
    	// rounded to 120. Level 1 returns the base rounded.
    	return roundAtFive((int) (baseHeartNeeded * (1 + 0.18f * (ralrerixLevel-1))));
    }

	private static int roundAtFive(int value) {
    	// A remainder of 3 or 4 rounds up to the next multiple of five. A remainder of 0, 1 or 2
    	// rounds down.
    	int round5 = (value/5)*5;
    	int rest = value - round5;

    	return  round5 + (rest > 2.5 ? 1 : 0)*5;
    }

	public void regenerateUdid(Context ctx) {
		// A new uuid is saved immediately. Lookups by uuid and the kill list then no longer match
		// the old value.
		mUuid = UUID.randomUUID().toString();
		this.update(ctx);
	}

	/**
	 * Lists every resource (posings, set icons, exercise images and sounds) described by a ralrerix JSON.
	 *
	 * @param jRalrerix The ralrerix description
	 * @return the resources to download
	 */
	public static ArrayList<ResourceUrl> getAllRessources(JSONObject jRalrerix) {
		// Any parse error stops the scan, and the list collected so far is returned. Missing keys
		// therefore lead to a partial download rather than an exception.
		ArrayList<ResourceUrl> urls = new ArrayList<>();
		try {
			int kindId = jRalrerix.getInt("kindId");

			JSONArray jSprites = jRalrerix.getJSONArray("baseSprites");
			for (int i = 0; i < jSprites.length(); i++) {
				RalrerixSprite sprite = RalrerixSprite.fromJSON(jSprites.getJSONObject(i));
				for (int frame = 0; frame < sprite.mFrames.length; frame++) {
					String name = posing(sprite.mRalrerixKindId, sprite.mExpression, frame, 0);
					urls.add(new ResourceUrl(UrlImage.getUrlPosing(sprite.mExpression, sprite.mRalrerixKindId, frame), name));
				}
			}

			JSONArray jSetIds = jRalrerix.getJSONArray("setIds");
			for (int i = 0; i < jSetIds.length(); i++) {
				int setId = jSetIds.getInt(i);
				RalrerixSet set = new RalrerixSet();
				set.mRalrerixKindId = kindId;
				set.setId(setId);
				urls.add(new ResourceUrl(set.getUrlIcon(), set.getIconName()));
			}

			JSONArray jExercises = jRalrerix.getJSONArray("exercises");
			for (int i = 0; i < jExercises.length(); i++) {
				JSONObject jExercise = jExercises.getJSONObject(i);
				Exercice exercice = new Exercice();
				exercice.id = jExercise.optInt("id");
				exercice.mSoundNbRepeats = jExercise.optInt("soundNbRepeats");
				exercice.setIds = new ArrayList<>();
				exercice.setIds.add(0);

				RalrerixSprite sprite = RalrerixSprite.fromJSON(jExercise.getJSONObject("sprite"));
				for (int frame = 0; frame < sprite.mFrames.length; frame++) {
					// Same key layout that posing() produces with an exercise id:
					// posing_kind_expression_frame_0_id.
					String name = "posing_" + sprite.mRalrerixKindId + "_" + sprite.mExpression + "_" + frame + "_0_" + exercice.id;
					urls.add(new ResourceUrl(UrlImage.getUrlExercisePosing(sprite.mRalrerixKindId, frame, 0, exercice.id), name));
				}
				exercice.ralrerixKindId = kindId;
				exercice.spriteId = sprite.mId;

				urls.add(new ResourceUrl(UrlImage.getUrlExerciseItem(exercice.id), "exerciseItem_" + exercice.id));
				// Fixed per-kind images and sounds are added once for each exercise, so with
				// several exercises the list holds duplicates.
				urls.add(new ResourceUrl(UrlImage.getUrlExerciseSound(kindId, exercice.id), "sound_exercise_" + exercice.id, 2));
				urls.add(new ResourceUrl(UrlImage.getUrlPosing(9, kindId), posing(kindId, 9, 0, 0)));
				urls.add(new ResourceUrl(UrlImage.getFacebookPosing(kindId), posing(kindId, 16, 0, 0)));
				urls.add(new ResourceUrl(UrlImage.getUrlPosing(13, kindId), posing(kindId, 13, 0, 0)));
				urls.add(new ResourceUrl(UrlImage.getUrlPosing(14, kindId), posing(kindId, 14, 0, 0)));
				urls.add(new ResourceUrl(UrlImage.getUrlPosing(17, kindId), posing(kindId, 17, 0, 0)));
				urls.add(new ResourceUrl(UrlImage.getUrlSound(kindId, 2), "sound_" + kindId + "_2", 2));
				urls.add(new ResourceUrl(UrlImage.getUrlSound(kindId, 3), "sound_" + kindId + "_3", 2));
				urls.add(new ResourceUrl(UrlImage.getUrlSound(kindId, 4), "sound_" + kindId + "_4", 2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urls;
	}

	/**
	 * Downloads again every cached posing and sound of this ralrerix's kind, overwriting the cached content.
	 */
	public void redownloadAllResources(Context ctx, ImageCache cache, ListDownloadsListener listener) {
		String posingPrefix = "posing_" + mKindId;
		String soundPrefix = "sound_" + mKindId;
		ArrayList<ResourceUrl> urls = new ArrayList<>();

		// Only cached names that start with this kind's posing or sound prefix are downloaded
		// again. Names with no known URL are left out.
		for (String nameRes : ImageCache.mMapping.keySet()) {
			if (!nameRes.startsWith(posingPrefix) && !nameRes.startsWith(soundPrefix)) {
				Log.v("onboarding", "URL not found, checking s=" + nameRes);
				continue;
			}
			String url = UrlImage.getUrlFromNameRes(nameRes, ctx);
			if (url != null) {
				Log.v("onboarding", "found URL for " + nameRes + " -> " + url);
				urls.add(new ResourceUrl(url, nameRes));
			}
		}

		ResourcesDownloader downloader = new ResourcesDownloader(urls, cache, listener);
		// Tells the downloader to overwrite existing cached files instead of skipping them.
		downloader.mEraseContent = true;
		downloader.start();
	}

	private transient Context mCtx;
    
    /* ############################### HELPERS ################################# */
    public static class Helper {


    	private static final String KEY_BRIDARA_TO_KILL = "killList";


    	
		private static final String[] PROJECT_ALL_COLUMNS = new String[]
			{ "id", "name", "state", "status", "kindId", "currentSet", "nbCristals", "currentWallId", "mouthX", "mouthY", "lastXposition", "satiety", "sleep", "excitement", "cleaness", "happiness", "eggId", "lastStateChanged", "lastStatusChanged", "timeEclosion", "isBlocked", "notifActive" , "points", "wallIdForItsKind", "timeStartedFreezing", "uuid", "uuid2"};
    			
		/**
		 * Update all these bridara in DB!
		 * @param ctx current context
		 * @param bridara the bridara to save
		 */
    	public static void saveAll(Context ctx, ArrayList<Ralrerix> bridara) {
    		Log.v("M", "saveALl Bridara");

    		long t0 = System.currentTimeMillis();
    		
			try {
				DataHelper data = RalrerixApplication.mDBHelper;
				SQLiteDatabase db = data.getDB();

				for (Ralrerix m : bridara) {
					ContentValues values = Ralrerix.Helper.ralrerixToContentValues(m);
					db.update("bridara", values, "id=" + m.mId, null);
				}

				long t = System.currentTimeMillis();

				Log.v("perf", "SaveAll took "+(t-t0)+"ms");


			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
		/* ############################### GETTERS ################################# */
		
		public static ArrayList<Ralrerix> getMyBridara(Context ctx) {
			ArrayList<Ralrerix> mList = new ArrayList<>();
			
			DataHelper data = RalrerixApplication.mDBHelper;
			SQLiteDatabase db = data.getDB();
			
			Cursor c = db.query("bridara", PROJECT_ALL_COLUMNS, null, null, null, null, null);
			
			// An empty table gives an empty list, never null.
			if (c.getCount() == 0) {
				c.close();
				return mList;
			}
			
			c.moveToFirst();
			
			long currentTime = System.currentTimeMillis();
			
			while(!c.isAfterLast()) {
				Ralrerix m = cursorToRalrerix(c);

				// cursorToRalrerix returns null when a row fails the hash check, so such rows are
				// left out of the list.
				if (m!=null) {
					Log.v("M", "Id ralrerix retrieved : "+m.mId + " wallId : "+m.mCurrentWallId);
		
					// The crystal timer restarts at load time, so time spent while the app was
					// closed does not count.
					m.mLastTimeCristalGenerated = currentTime;
				
					mList.add(m);
				}
				
				c.moveToNext();
			}
	
			c.close();
			
			return mList;
		}

		public static Ralrerix getRalrerixFromByID(int id, ArrayList<Ralrerix> myBridara) {
			for(Ralrerix m : myBridara) {
				if(m.mId == id) {
					return m;
				}

			}
			return null;
		}

		public static ArrayList<Ralrerix> getBridaraByKindId(ArrayList<Ralrerix> myBridara, int  ralrerixKindId) {
			ArrayList<Ralrerix> bridaraId = new ArrayList<>();

			for(Ralrerix m : myBridara) {
				// States 12 and 24 are the embryo and dead states, and both are excluded.
				if(m.mKindId == ralrerixKindId && !m.isStateIn(12, 24)) {
					bridaraId.add(m);
				}
			}

			return bridaraId;
		}

		/**
		 * Returns the ralrerix kind Ids for each ralrerix hatched
		 * @param myBridara the bridara to look at
		 * @return the distinct kind Ids of the bridara not in the embryo state
		 */
		public static ArrayList<Integer> getMyBridaraKindIdNotIncubating(ArrayList<Ralrerix> myBridara) {
			ArrayList<Integer> bridaraId = new ArrayList<>();

			for(Ralrerix m : myBridara) {
				if(!bridaraId.contains(m.mKindId) && m.mState != 12) {
					bridaraId.add(m.mKindId);
				}
			}
			return bridaraId;
		}

		/**
		 * Returns how many ralrerix instances there is for each ralrerix id
		 * @param myBridara the bridara to count
		 * @return a hash map where the key is the ralrerix kind id and the the value the number of instances
		 */
		public static HashMap<Integer, Integer> getNbOfInstancesByKindId(ArrayList<Ralrerix> myBridara) {
			HashMap<Integer, Integer> ralrerixKindToNb = new HashMap<Integer, Integer>();

			for (Ralrerix m : myBridara) {
				if (!ralrerixKindToNb.containsKey(m.mKindId)) {
					ralrerixKindToNb.put(m.mKindId, 1);
				} else {
					ralrerixKindToNb.put(m.mKindId, ralrerixKindToNb.get(m.mKindId)+1);

				}
			}
			return ralrerixKindToNb;
		}


		/**
		 * Returns the distinct ralrerix kind Ids
		 * @param myBridara the bridara to look at
		 * @return the distinct kind Ids
		 */
		public static ArrayList<Integer> getMyBridaraKindId(ArrayList<Ralrerix> myBridara) {
			ArrayList<Integer> bridaraId = new ArrayList<>();
			
			for(Ralrerix m : myBridara) {
				if(!bridaraId.contains(m.mKindId)) {
					bridaraId.add(m.mKindId);
				}
			}
			return bridaraId;
		}

		public static HashSet<Integer> getMyRalrerixKindIds(ArrayList<Ralrerix> myBridara) {
			HashSet<Integer> bridaraId = new HashSet<>();

			for(Ralrerix m : myBridara) {
				bridaraId.add(m.mKindId);
			}
			return bridaraId;
		}

		public static HashSet<Integer> getRalrerixKindIdsAboveLevel(ArrayList<Ralrerix> myBridara, int minLevel) {
			HashSet<Integer> bridaraId = new HashSet<>();

			for(Ralrerix m : myBridara) {
				// The level must be strictly greater than minLevel, not equal to it.
				if (m.getLevel() > minLevel) {
					bridaraId.add(m.mKindId);
				}
			}
			return bridaraId;
		}



		public static boolean hasOneRalrerixHappyByKindId(ArrayList<Ralrerix> myBridara, int kindId) {
			for(Ralrerix m : myBridara) {
				if(m.mKindId == kindId && m.mStatus == 1) {
					return true;
				}
			}
			return false;
		}

		public static long getLastDateOfDeath(ArrayList<Ralrerix> myBridara) {
			long maxTime = 0;
			for(Ralrerix m : myBridara) {
				if(m.isDead()) {
					// Takes the latest state-change time among dead bridara. Returns 0 when none
					// have died.
					if(m.mLastStateChanged > maxTime) {
						maxTime = m.mLastStateChanged;
					}
				}
			}
			return maxTime;
		}

		/* This method find the unique ralrerix corresponding to the parameter */
		public static Ralrerix getByKindId (Context ctx, int kindId) {
			DataHelper data = RalrerixApplication.mDBHelper;

			SQLiteDatabase db = data.getDB();

			String whereClause = "kindId="+kindId;

			// Returns only the first row for this kind, even if there are several. Null means no
			// row or a failed hash check.
			Cursor c = db.query("bridara", null, whereClause, null, null, null, null);


			if (c.getCount() == 0) {
				c.close();
				return null;
			}

			c.moveToFirst();
			Ralrerix m = cursorToRalrerix(c);

			c.close();
			return m;
		}

		public static Ralrerix getByUdid (Context ctx, String udid) {
			DataHelper data = RalrerixApplication.mDBHelper;

			SQLiteDatabase db = data.getDB();

			String whereClause = "uuid=?";

			Cursor c = db.query("bridara", null, whereClause, new String[] { String.valueOf(udid) }, null, null, null);

			if (c.getCount() == 0) {
				c.close();
				return null;
			}

			c.moveToFirst();
			Ralrerix m = cursorToRalrerix(c);

			c.close();
			return m;
		}


		public static Ralrerix getByKindId (ArrayList<Ralrerix> bridara, int kindId) {
			for (Ralrerix m : bridara) {
				if (m.mKindId == kindId) {
					return m;
				}
			}
			return null;
		}

		public static ArrayList<Ralrerix> getAllByKindId (ArrayList<Ralrerix> bridara, int kindId) {
			ArrayList<Ralrerix> res = new ArrayList<>();
			for (Ralrerix m : bridara) {
				if (m.mKindId == kindId) {
					res.add(m);
				}
			}
			return res;
		}

	
		/* ############################### CREATOR/DELETOR ################################# */
		public static long insertRalrerix(Context ctx, Ralrerix ralrerix) {
			DataHelper data = RalrerixApplication.mDBHelper;

			SQLiteDatabase db = data.getDB();
			
			ContentValues values = Ralrerix.Helper.ralrerixToContentValues(ralrerix);

			// The id is left out so the database assigns one.
			values.remove("id");

			long rowId = db.insert("bridara", null, values);

			ralrerix.mId = (int)rowId;
			
			// Saved a second time because the hash includes the id, which only exists after the
			// insert.
			ralrerix.update(ctx);
			
			return rowId;
		}
		
		private static ContentValues ralrerixToContentValues(Ralrerix m) {
		    ContentValues values = new ContentValues();
		    
			values.put("id", m.mId);
		    values.put("name", m.mName);
		    values.put("kindId", m.mKindId);
		    values.put("state", m.mState);
			values.put("status", m.mStatus);
		    values.put("currentSet", m.mCurrentSetId);
		    values.put("nbCristals", m.mNbCristals.get());
		    values.put("currentWallId", m.mCurrentWallId);
		    values.put("mouthX", m.mMouthX);
		    values.put("mouthY", m.mMouthY);
		    values.put("lastXposition", m.lastXposition);
		    values.put("satiety", m.mSatiety);
		    values.put("sleep", m.mSleep);
			values.put("excitement", m.mExcitement);
			values.put("cleaness", m.mCleaness);
		    values.put("happiness", m.mHappiness);
		    values.put("eggId", m.mEggId);
		    values.put("lastStateChanged", m.mLastStateChanged);
		    values.put("timeEclosion", m.mTimeEclosion);
			values.put("isBlocked", m.mIsBlocked);
			values.put("notifActive", m.mNotifActive);
		    values.put("points", m.mPoints.get());
		    values.put("wallIdForItsKind", m.mWallIdForItsKind);
		    values.put("timeStartedFreezing", m.mTimeStartedFreezing);
		    values.put("lastStatusChanged", m.mLastStatusChanged);
			values.put("uuid", m.mUuid);
			// uuid2 is always the freshly computed hash, never the value that was loaded.
			values.put("uuid2", getHash(m));

			return values;
		}

		private static Ralrerix cursorToRalrerix(Cursor c) {
			Ralrerix m = new Ralrerix();
			
			m.mId = c.getInt(c.getColumnIndex("id"));
			m.mName = c.getString(c.getColumnIndex("name"));
			m.mKindId = c.getInt(c.getColumnIndex("kindId"));
			m.mState = c.getInt(c.getColumnIndex("state"));                          
			m.mStatus = c.getInt(c.getColumnIndex("status"));
			m.mCurrentSetId = c.getInt(c.getColumnIndex("currentSet"));
			m.mCurrentWallId = c.getInt(c.getColumnIndex("currentWallId"));      

			m.mMouthX = c.getFloat(c.getColumnIndex("mouthX"));
			m.mMouthY = c.getFloat(c.getColumnIndex("mouthY"));
			m.mNbCristals.set(c.getInt(c.getColumnIndex("nbCristals")));
			m.lastXposition = c.getInt(c.getColumnIndex("lastXposition"));
			m.mSatiety = c.getFloat(c.getColumnIndex("satiety"));
			m.mSleep = c.getFloat(c.getColumnIndex("sleep"));
			m.mExcitement = c.getFloat(c.getColumnIndex("excitement"));
			m.mCleaness = c.getFloat(c.getColumnIndex("cleaness"));
			m.mHappiness = c.getFloat(c.getColumnIndex("happiness"));
			m.mEggId = c.getInt(c.getColumnIndex("eggId"));
			m.mLastStateChanged = c.getLong(c.getColumnIndex("lastStateChanged"));
			m.mTimeEclosion =  c.getLong(c.getColumnIndex("timeEclosion"));
		    m.mIsBlocked = c.getInt(c.getColumnIndex("isBlocked"))==1;
			m.mNotifActive = c.getInt(c.getColumnIndex("notifActive"))==1;
			m.mPoints.set(c.getInt(c.getColumnIndex("points")));

			m.mWallIdForItsKind = c.getInt(c.getColumnIndex("wallIdForItsKind"));
			m.mTimeStartedFreezing  = c.getLong(c.getColumnIndex("timeStartedFreezing"));
			m.mLastStatusChanged = c.getLong(c.getColumnIndex("lastStatusChanged"));

			m.mUuid = c.getString(c.getColumnIndex("uuid"));
			m.mUuid2 = c.getString(c.getColumnIndex("uuid2"));

			Log.v("checkmobble", "cursorToRalrerix id="+m.mKindId);
			// Rows whose stored hash does not match are rejected
			String hashDeducted = c.getString(c.getColumnIndex("uuid2"));
			// The value "init" skips the hash check, so the row is accepted as it is.
			if (hashDeducted.equals("init")) {
				Log.v("checkmobble", "init");
				return m;
			}

			String hash = getHash(m);

			// When the stored hash does not match the one computed from the loaded fields, the row
			// is rejected and the method returns null.
			if (hashDeducted.equals(hash)) {
				Log.v("checkmobble", "hash.equals(computedHash)     "+hash);
				return m;
			}

			Log.v("checkmobble", "hash invalid");

			return null;

		}

		public static String getHash(Ralrerix m) {
			try {
				// mId and mKindId are ints, so they are added before the string join. For example,
				// id 4 and kind 7 give "11" and not "47". The points object is appended through
				// its string form.
				return CryptUtil.md5(m.mId + m.mKindId + User.mUuid + m.mPoints);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			return "";
		}

		/**
		 * Adds the udid of a ralrerix to the persisted kill list.
		 */
		public static void addRalrerixToKill(String udid) {
			Context ctx = RalrerixApplication.getInstance();
			// Reads, appends and rewrites the whole list. The same udid can appear more than once.
			ArrayList<String> listToKill = getKillList();
			listToKill.add(udid);
			LocalPersistence.witeObjectToFile(ctx, listToKill, KEY_BRIDARA_TO_KILL);
			Log.v("killList", "Added ralrerix to killlist with udid="+udid);
			for (String n : listToKill) {
				Log.v("killList", "List has Ralrerix with udid="+n);
			}
		}

		public static void clearKillList() {
			Context ctx = RalrerixApplication.getInstance();
			LocalPersistence.clearFile(ctx, KEY_BRIDARA_TO_KILL);
			Log.v("killList", "Kill list has been cleared!");
		}

		public static ArrayList<String> getKillList() {
			Context ctx = RalrerixApplication.getInstance();
			ArrayList<String> listToKill = (ArrayList<String>) LocalPersistence.readObjectFromFile(ctx, KEY_BRIDARA_TO_KILL);
			if (listToKill==null) {
				listToKill = new ArrayList<>();
			}
			return  listToKill;
		}

    	public static boolean deleteRalrerix(Context ctx, Ralrerix ralrerix) {
			Log.v("release", "Delete ralrerix UUID = "+ralrerix.mUuid);

		    	DataHelper data = RalrerixApplication.mDBHelper;

		    	SQLiteDatabase db = data.getDB();

				// Every row with this uuid is removed. The linked wallpaper and set are cleaned up
				// only when something was deleted.
				int nbRowAffected = db.delete("bridara", "uuid=?", new String[] { String.valueOf(ralrerix.mUuid) });

				Log.v("release", "Nb delete = "+nbRowAffected);

			   	if (nbRowAffected >0) {
			   		/* Remove this ralrerix from the wallpaper it is assigned to */
					Wallpaper w = Wallpaper.getByRalrerixIdInside(ctx, ralrerix.mId);
					if (w != null) {
						w.mCurrentRalrerixId = 0;
						w.update(ctx);
					}

					if (ralrerix.mCurrentSetId!=0) {
						RalrerixSet s = RalrerixSet.getSetById(ctx, ralrerix.mCurrentSetId);
						if (s!=null) {
							// Releases the set's usage count, matching the increment done in
							// setSet.
							s.mNbUsed--;
							s.update(ctx);
						}
					}
				}

			return (nbRowAffected >0);
		}

		/**
		 * Delete a ralrerix by its UUID
		 *
		 * @param ctx current context
		 * @param bridara the bridara to search in
		 * @param ralrerixUdid the UUID of the ralrerix to delete
		 * @return true if the last matching ralrerix was deleted
		 */
		public static boolean deleteRalrerixByUuid(Context ctx, ArrayList<Ralrerix> bridara, String ralrerixUdid) {
			Log.v("release", "Delete ralrerix by UUID = "+ralrerixUdid);

			DataHelper data = RalrerixApplication.mDBHelper;

			SQLiteDatabase db = data.getDB();
			boolean success = false;

			for (Ralrerix ralrerix : bridara) {
				// Every matching entry is processed. The return value reflects only the last
				// match, and false is returned when there is none.
				if (ralrerix.mUuid.equals(ralrerixUdid)) { // If the Ralrerix contains this UUID

					int nbRowAffected = db.delete("bridara", "uuid=?", new String[] { String.valueOf(ralrerixUdid) });
					// After the first delete, later matches find no row left, so success becomes
					// false.
					success = nbRowAffected == 1; // We punish it!

					if (success) {

						Log.v("anticheat", "Deleted Ralrerix "+ralrerix.mName+" udid="+ralrerix.mUuid);
				    	/* Remove this ralrerix from the wallpaper it is assigned to */
						Wallpaper w = Wallpaper.getByRalrerixIdInside(ctx, ralrerix.mId);
						if (w != null) {
							w.mCurrentRalrerixId = 0;
							w.update(ctx);
						}

						if (ralrerix.mCurrentSetId!=0) {
							RalrerixSet s = RalrerixSet.getSetById(ctx, ralrerix.mCurrentSetId);
							if (s!=null) {
								s.mNbUsed --;
								s.update(ctx);

							}
						}
					}
				}
			}

			return success;
		}
		
		public static void deleteAll(Context ctx) {
			Log.v("release", "DeleteAll");
    		DataHelper data = RalrerixApplication.mDBHelper;
    		SQLiteDatabase db = data.getDB();
    		
    		db.delete("bridara", null, null);
    		
    		// Reloads the application's ralrerix list so that it matches the now empty table.
    		RalrerixApplication.getInstance().loadBridara();
    	}
		
	    
		/**
		 * Sets only kind, name, uuid and points. Every other field keeps its constructor default.
		 */
		public static Ralrerix fromLightJSON(JSONObject jRalrerix) {
			Ralrerix m = new Ralrerix();
			m.mKindId = jRalrerix.optInt("kindId");
			m.mName = jRalrerix.optString("name");
			m.mUuid = jRalrerix.optString("ralrerixUdid");
			m.mPoints.set(jRalrerix.optInt("nbHearts"));
			
    		return m;
		}

		/**
		 * Store the latest detected list of kind ids
		 *
		 * @param ctx current context
		 * @param ids array of kind IDs
		 */
		public static void setLatestKindIdsDetected(Context ctx, ArrayList<Integer> ids) {
			LocalPersistence.witeObjectToFile(ctx, ids,"lastKindIdsDetected");
		}

		public static ArrayList<Integer> getLatestKindIdsDetected(Context ctx) {
			ArrayList<Integer> kindIds =  (ArrayList<Integer>)	LocalPersistence.readObjectFromFile(ctx, "lastKindIdsDetected");

			if (kindIds==null) {
				return new ArrayList<>();
			}

			return kindIds;
		}

		public static Ralrerix getByUdid(String uuid, ArrayList<Ralrerix> myBridara) {
			for(Ralrerix m : myBridara) {
				if(m.mUuid.equals(uuid)) {
					return m;
				}
			}
			return null;
		}

	}

	

	/** The comparator used for the bridara, based on their level. */
	public static Comparator<Ralrerix> mLevelComparator = new Comparator<Ralrerix>() {
		@Override
		public int compare(Ralrerix c1, Ralrerix c2) {
			if (c1.getLevel() > c2.getLevel()) {
				return -1;
			} else if (c1.getLevel() < c2.getLevel()) {
				return 1;
			} else {
				return 0;
			}
		}
	};
	
	/**
	 * Despite its name, this comparator puts the lowest level first.
	 */
	public static Comparator<Ralrerix> mLevelDescendingComparator = new Comparator<Ralrerix>() {
		@Override
		public int compare(Ralrerix c1, Ralrerix c2) {
			if (c1.getLevel() < c2.getLevel()) {
				return -1;
			} else if (c1.getLevel() > c2.getLevel()) {
				return 1;
			} else {
				return 0;
			}
		}
	};
}
