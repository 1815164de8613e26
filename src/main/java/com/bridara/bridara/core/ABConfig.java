package com.bridara.bridara.core;

import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.util.RalrerixLogger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * A/B testing config.<br>
 * {@link #initAndSave(JSONObject)} stores the received values and saves them locally.
 * 
 * Each value is an int. It can be a boolean to differenciate 2 behaviors. Or it 
 * can be an int to differenciate more than 2 behaviors.
 *
 */
public class ABConfig {
    public static final String AB_INTERSTICIALONEXIT = "crosspromo.intersticial.metaps.onexit";

    public static final String AB_MOREMOBBLES = "radar.fake.bridara.more";

    public static final String AB_WISHLISTVIDEO = "video.wishlist";

    public static final String AB_INVITE_EMAILS = "invite.emails";

    public static final String AB_CRISTALSVIDEO = "video.crystals";
    
    public static final String AB_FACEBOOK = "ads.intersticial.facebook.onexit";
    
    public static final String AB_ADMOB = "ads.intersticial.admob.onexit";
    
    public static final String AB_CHARTBOOST = "crosspromo.intersticial.chartboost.onexit";

    public static final String AB_SHOW_INTRO = "loading.showintro";
    
    /**
     * The contained values.
     */
    private static HashMap<String, Integer> mValues = new HashMap<String, Integer>();


    public static void init() {
        // A null argument makes _init reload the JSON saved under "ab_config"; keys already in
        // mValues are kept, only overwritten.
        _init(null);
    }
    
    public static void initAndSave(JSONObject values) {
        // Saved before the loop below adds "NbBridara", so that count never reaches the stored
        // config or mValues.
        JSONObject actualValues = _init(values);
        RalrerixApplication.mPrefs.edit().putString("ab_config", actualValues.toString()).commit();
        
        try {
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every received key is copied as a user property, including ones with no constant
                // here.
                RalrerixLogger.mUserProperties.put(key, values.get(key));
            }
            // Runs after the save, so a failure in getBridara() skips only the logging, not the
            // stored config.
            values.put("NbBridara", RalrerixApplication.getInstance().getBridara().size());
            RalrerixLogger.mUserProperties.put("NbBridara", RalrerixApplication.getInstance().getBridara().size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges each key into mValues; optInt turns a missing or non-numeric value into 0, which
     * isActive treats as off.
     */
    private static JSONObject _init(JSONObject values) {
        Log.v("abtesting", "init "+values);
        if (values == null) {
            values = initFromLocalStorage();
        }

        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            mValues.put(key, values.optInt(key));
            Log.v("abtesting", "put "+key+"="+values.optInt(key));
        }
        return values;
    }

    private static JSONObject initFromLocalStorage() {
        // With nothing saved the default "{}" yields an empty object, so init() leaves mValues
        // unchanged.
        String values = RalrerixApplication.mPrefs.getString("ab_config", "{}");
        JSONObject jv;
        try {
            jv = new JSONObject(values);
        } catch (Exception e) {
            e.printStackTrace();
            // Unparsable saved text falls back to an empty config instead of failing startup.
            jv = new JSONObject();
        }
        return jv;
    }

    /**
     * Whether to show or not show the interstitial on exit of dialog.
     * By default, returns 0 which is NOT show.
     */
    public static int  testInterstitial() {
        // Absent key means 0, avoiding a null unboxing in the line below.
        if (!mValues.containsKey(AB_INTERSTICIALONEXIT)) return 0;
        return mValues.get(AB_INTERSTICIALONEXIT);
    }
    
    /**
     * 
     * @return true if the user should use the admobs
     */
    public static boolean useAdMob() {
        return false;
    }
    
    /**
     * @return true if the user should use the Facebook Audience Network
     */
    public static boolean useFacebookAudience() {
        return false;
    }
    
    /**
     * @return true if the user should use the Chartboosts
     */
    public static boolean useChartboost() {
        return false;
    }
    
    /**
     * @return true if the user should see the version with email invitation.
     */
    public static boolean useInviteByEmail() {
        return true;
    }

    /**
     * N fake ralrerix you should see so as to be motivated to capture bridara.
     * @return 0 if you should NOT see more bridara than you actually have, otherwise... 1, 2, 3...
     */
    public static int  testMoreFakeBridara() {
        return 0;
    }
    
    /**
     * For A/B testings ONLY. Do not check your actual intro states in preferences here,
     * as this will be deducted by other methods.
     * @return true if we should show or not the loading screen step for creating ralrerix and intro.
     */
    public static boolean showIntroDialogLoading() {
        // Drawn again on every call, so two calls in one session can disagree; callers should keep
        // the result.
        double r = Math.random();
        // change that threshold to reflect the amount of people you should get with.
        boolean showIntro = (r < 0.3F);
        try {
            RalrerixLogger.mUserProperties.put("showIntro", showIntro);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v("zip", "ABtesting showIntro?=" + showIntro);
        return showIntro;
    }
    
    public static boolean showVideoWishlist() {
        // Cheat builds always see the wishlist video, whatever the config says.
        if (RalrerixApplication.SHOW_CHEATS) return true;
        return ABConfig.isActive(AB_WISHLISTVIDEO);
    }
    
    private static boolean isActive(String key) {
        // Missing keys and a value of 0 are both off; any other int is on.
        return mValues.containsKey(key) && mValues.get(key) != 0;
    }
    
    public static boolean showVideoForMoreCrystals() {
        return false;
    }
    
    public static class Util {
        private static final String PREF_NUMBER_OF_SCANS_NO_RALRERIX = "ab-NumberOfScansWhereNoRalrerixAround";
        private static final String PREF_NUMBER_OF_SCANS_NO_RALRERIX_CONSUMED = "ab-NumberOfScansWhereNoRalrerixAround-consumed";
        
        private static final String PREF_INTERSTICIAL_LAST_SHOWN = "ab-intersticiallastshown";
        
        public static void setNumberOfScansWhereNoRalrerixAround(int n) {
            RalrerixApplication.mPrefs.edit().putInt(PREF_NUMBER_OF_SCANS_NO_RALRERIX, n).commit();
        }
        
        public static int getNumberOfScansWhereNoRalrerixAround() {
            return RalrerixApplication.mPrefs.getInt(PREF_NUMBER_OF_SCANS_NO_RALRERIX, 0);
        }
        
        public static boolean isNumberOfScansWhereNoRalrerixAroundConsumed() {
            return RalrerixApplication.mPrefs.getBoolean(PREF_NUMBER_OF_SCANS_NO_RALRERIX_CONSUMED, false);
        }
        
        public static boolean setNumberOfScansWhereNoRalrerixAroundConsumed() {
            return RalrerixApplication.mPrefs.edit().putBoolean(PREF_NUMBER_OF_SCANS_NO_RALRERIX_CONSUMED, true).commit();
        }
        
        /**
         * 30*60*1000 = 1,800,000 ms.
         */
        private static final long MIN_TIME_BETWEEN_INTERSTICIAL = 30*60*1000L; // show every 30min
        /**
         * Checks a sharedpref to see the last time the intersticial has been shown.
         * This method checks if enough time has passed.
         * @return true if we should show it now. False to show it again later.
         */
        public static boolean shouldShowInterSticial() {
            long lastShown = RalrerixApplication.mPrefs.getLong(PREF_INTERSTICIAL_LAST_SHOWN, 0L);
            long currentTime = System.currentTimeMillis();
            // With no stored time lastShown is 0, so the remaining time is hugely negative and the
            // first call returns true. A clock set back makes it positive until the gap passes
            // again.
            long timeRemaining = MIN_TIME_BETWEEN_INTERSTICIAL-(currentTime-lastShown);
            if (timeRemaining <= 0L) return true;
            Log.v("fbAudience", "time remaining="+((int)(timeRemaining/1000F))+"s");
            return false;
        }
        
        /**
         * Writes a sharedpref to say the most recent showning of the interstricial is now.
         */
        public static void setShowInterSticialNow() {
            RalrerixApplication.mPrefs.edit().putLong(PREF_INTERSTICIAL_LAST_SHOWN, System.currentTimeMillis()).commit();
            Log.v("intersticial", "put now!");
        }
        
        
    }
}
