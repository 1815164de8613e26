/*
 * Builds the process-wide state once per process start, in onCreate, and exposes it through static
 * fields and the instance returned by getInstance. The steps in onCreate run in a fixed order: the
 * preferences come first because the opening counter reads them, the user is read before its id is
 * checked, and the pets are loaded before the game state that holds them. The pet list mBridara is
 * owned here and guarded by synchronizing on the list itself, which every lookup does while it
 * scans. loadBridara refills that same list object in place, so anyone holding getBridara or
 * mGameState.bridara sees the new contents.
 */
package com.bridara.bridara;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;

import com.bridara.bridara.achievements.GameState;
import com.bridara.bridara.core.ABConfig;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.db.DataHelper;
import com.bridara.bridara.revival.RevivalModuleKt;
import com.bridara.bridara.social.SocialNews;
import com.bridara.bridara.util.CachedObject;
import com.bridara.bridara.util.RalrerixPreferences;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.UUID;

import kotlin.Unit;

import org.koin.core.context.DefaultContextExtKt;

/**
 * The application: creates the preferences, the database, the game state and the image cache,
 * loads the settings, the prices, the tutorials, the user and the pets, and counts the openings.
 */
public class RalrerixApplication extends Application {

	/** The stores the game is published in; CURRENT_CONFIG is the one this build is for. */
	public enum ApkConfig {
		GOOGLE_PLAY_STORE, SAMSUNG_STORE, MOL_STORE, AMAZON_STORE, MOBIROO
	}

	public static final ApkConfig CURRENT_CONFIG = ApkConfig.GOOGLE_PLAY_STORE;
	/**
	 * Compared in requiresUpdate with the version number the server last asked for.
	 */
	public static final int CURRENT_VERSION = 1;
	/** Sent to the server in the "bridara-version" header. */
	public static final String APP_VERSION = "1.0";

	public static boolean SHOW_CHEATS = false;
	public static boolean USE_DEV = false;
	public static boolean USE_CHARTBOOST = false;
	public static boolean CHEAT_RALRERIX_ALWAYS_CATCHABLE = false;
	public static boolean CHEATS_ALWAYS_PERFECT = false;

	private static final String KEY_REQUIRED_VERSION = "requiredVersion";
	private static final String KEY_NB_OPENINGS = "nbOpenings";

	private static RalrerixApplication mInstance;

	public static RalrerixPreferences mPrefs;
	public static DataHelper mDBHelper;
	public static GameState mGameState;
	public static SocialNews mSocialNews;
	public static CachedObject mCacheRalrerixPediaJson = new CachedObject();

	public static float mGlobalScale = 1f;
	public static int screenWidth;
	public static int screenHeight;

	public static boolean mIsTheAppOpen = false;
	public static boolean mHideNotif = false;
	public static int mNbOpenings;
	public static int ADS_COUNTER_CURRENT_SESSION = 0;
	/** The room to open once the current screen closes; 0 for none. */
	public static int HACK_LAUNCH_ROOM_ID = 0;

	private ImageCache mImageCache;
	private final ArrayList<Ralrerix> mBridara = new ArrayList<>();

	public static RalrerixApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mPrefs = new RalrerixPreferences(getSharedPreferences("bridara", Context.MODE_PRIVATE));
		mDBHelper = new DataHelper(this);
		mSocialNews = new SocialNews();
		mImageCache = new ImageCache();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		mGlobalScale = metrics.density;

		// Counts this start. On a first launch the key is missing and reads as 0, so 1 is stored;
		// each later start adds one to the stored count.
		mNbOpenings = mPrefs.getInt(KEY_NB_OPENINGS, 0) + 1;
		mPrefs.edit().putInt(KEY_NB_OPENINGS, mNbOpenings).commit();

		RalrerixSettings.init(this);
		RalrerixConstants.init(this);
		Tuto.init(this);
		User.init(this);
		// The player's id is made at the first start: the wallet's key and the pets' checks use it.
		if (User.mUuid.equals("")) {
			User.mUuid = UUID.randomUUID().toString();
			User.save(this);
		}
		// The pets must be loaded before the game state is built and updated, so that update runs
		// over the stored pets rather than an empty list.
		ABConfig.init();
		loadBridara();
		mGameState = new GameState();
		// The game state gets the very list object held here, not a copy, so a later loadBridara
		// is seen by it without reassigning the field.
		mGameState.bridara = mBridara;
		mGameState.update(this);

		// The newer screens' services (Koin), one set per Application: a new one replaces the last.
		DefaultContextExtKt.stopKoin();
		// stopKoin runs first because Koin refuses to start a global context while one is already
		// running.
		DefaultContextExtKt.startKoin(koin -> {
			koin.modules(RevivalModuleKt.revivalModule(this));
			return Unit.INSTANCE;
		});
	}

	/** The pets' pictures are drawn at this scale. */
	public static float getGlobalRalrerixScale() {
		return mGlobalScale;
	}

	/** True while the phone is in a call, so that no notification sound interrupts it. */
	public static boolean isUserCalling() {
		AudioManager audio = (AudioManager) mInstance.getSystemService(Context.AUDIO_SERVICE);
		return audio.getMode() == AudioManager.MODE_IN_CALL;
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	/** Reads the player's pets from the database again. */
	public void loadBridara() {
		// The list is cleared and refilled under its own lock, so a concurrent lookup never scans
		// it half filled. Its identity never changes, which keeps every existing reference
		// current.
		synchronized (mBridara) {
			mBridara.clear();
			mBridara.addAll(Ralrerix.Helper.getMyBridara(this));
		}
	}

	public ArrayList<Ralrerix> getBridara() {
		return mBridara;
	}

	public ArrayList<Ralrerix> getBridaraAliveAndNotIncubating() {
		// Returns a new list, so the caller can iterate it without holding the lock. Dead pets and
		// pets in state 12 are left out.
		ArrayList<Ralrerix> list = new ArrayList<>();
		synchronized (mBridara) {
			for (Ralrerix m : mBridara) {
				if (!m.isDead() && m.mState != 12) {
					list.add(m);
				}
			}
		}
		return list;
	}

	public Ralrerix getRalrerixByUUID(String uuid) {
		// A linear scan under the lock: the first match wins, and null means no loaded pet has
		// that value. The two lookups below work the same way.
		synchronized (mBridara) {
			for (Ralrerix m : mBridara) {
				if (m.mUuid.equals(uuid)) {
					return m;
				}
			}
		}
		return null;
	}

	public Ralrerix getRalrerixById(int id) {
		synchronized (mBridara) {
			for (Ralrerix m : mBridara) {
				if (m.mId == id) {
					return m;
				}
			}
		}
		return null;
	}

	/** The first pet of that kind, or null. */
	public Ralrerix getRalrerixByKindId(int kindId) {
		synchronized (mBridara) {
			for (Ralrerix m : mBridara) {
				if (m.mKindId == kindId) {
					return m;
				}
			}
		}
		return null;
	}

	/** True when the server asked for a newer version than this one. */
	public boolean requiresUpdate() {
		// A missing key reads as 0, so nothing is required until setRequiredVersion stores a
		// number. With CURRENT_VERSION 1, a stored 2 gives true and a stored 1 gives false.
		return mPrefs.getInt(KEY_REQUIRED_VERSION, 0) > CURRENT_VERSION;
	}

	public void setRequiredVersion(int version) {
		mPrefs.edit().putInt(KEY_REQUIRED_VERSION, version).commit();
	}
}
