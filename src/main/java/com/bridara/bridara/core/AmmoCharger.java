/*
 * Keeps three ammo charges and a Facebook-request cooldown in the app's shared preferences, so
 * they persist across restarts. The eyes charge lasts half of LENGTH_CHARGE (2h) after the last
 * chargeEyes. The vacuum works the other way round: emptying stamps the current time, and the
 * vacuum counts as charged again once LENGTH_CHARGE has passed. Charging the vacuum writes 0, so
 * it reads as charged at once. Green is a plain boolean flag with no timer. The writers are
 * synchronized on the one instance from getInstance and commit each write synchronously, while the
 * readers query the preferences directly.
 */
package com.bridara.bridara.core;

import android.content.SharedPreferences;

import com.bridara.bridara.RalrerixApplication;

public class AmmoCharger {
    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms. This fits well within an int, and it is widened to long
     * when added to timestamps.
     */
    public static final int LENGTH_CHARGE = 4*60*60*1000; // 4h
    
    public static final String KEY_EYES_EXTENDED_TIME = "ABjhaiuAIh";
    public static final String KEY_IS_GREEN_EXTENDED = "xUADAEioucdhsuAiuhrzforz";
    public static final String KEY_LAST_TIME_CHARGED = "XbhjEZIE";
    public static final String KEY_LAST_TIME_FB_REQUESTS_CHARGED = "XbhjEZIEjnEZIB";
    
    public static final int MINIMUM_DELAY_TO_REUSE_FB_REQUESTS_RECHARGE = 24*60*60*1000; // 24h
    
    // Singleton
    private static AmmoCharger mInstance;

    public static AmmoCharger getInstance() {
        if (mInstance == null)
            mInstance = new AmmoCharger();
        return mInstance;
    }

    private AmmoCharger() {
    };

    /**
     * Stamping the current time gives 7,200,000 ms of remaining time, because getEyesRemainingTime
     * adds only LENGTH_CHARGE/2.
     */
    public synchronized void chargeEyes() {
        SharedPreferences.Editor edit = RalrerixApplication.mPrefs.edit();
        edit.putLong(KEY_EYES_EXTENDED_TIME, System.currentTimeMillis());
        edit.commit();
    }
    
    /**
     * A stamp of 0 puts the end time far in the past, so the remaining time goes negative and
     * isEyesCharged is false.
     */
    public synchronized void emptyEyes() {
        SharedPreferences.Editor edit = RalrerixApplication.mPrefs.edit();
        edit.putLong(KEY_EYES_EXTENDED_TIME, 0L);
        edit.commit();
    }
    
    public boolean isEyesCharged() {
        return getEyesRemainingTime() > 0;
    }
    
    /**
     * The result is negative once expired. A key that was never written reads as 0, which also
     * gives a negative result.
     */
    public long getEyesRemainingTime() {
        long lastTimeEyesExtended = RalrerixApplication.mPrefs.getLong(KEY_EYES_EXTENDED_TIME, 0);
        return lastTimeEyesExtended+(LENGTH_CHARGE/2)-System.currentTimeMillis();
    }
    
    public synchronized void chargeGreen() {
        SharedPreferences.Editor edit = RalrerixApplication.mPrefs.edit();
        edit.putBoolean(KEY_IS_GREEN_EXTENDED, true);
        edit.commit();
    }
    
    public synchronized void emptyGreen() {
        SharedPreferences.Editor edit = RalrerixApplication.mPrefs.edit();
        edit.putBoolean(KEY_IS_GREEN_EXTENDED, false);
        edit.commit();
    }
    
    public boolean isGreenCharged() {
        return RalrerixApplication.mPrefs.getBoolean(KEY_IS_GREEN_EXTENDED, false);
    }

    /**
     * Writing 0 makes getVacuumRemainingTime return 0 + LENGTH_CHARGE - now, which is far below
     * zero, so isVacuumCharged is true immediately.
     */
    public synchronized void chargeVacuum() {
        SharedPreferences.Editor edit = RalrerixApplication.mPrefs.edit();
        edit.putLong(KEY_LAST_TIME_CHARGED, 0L);
        edit.commit();
    }
    
    /**
     * The current time is stored under KEY_LAST_TIME_CHARGED. The vacuum is then uncharged for the
     * next 14,400,000 ms.
     */
    public synchronized void emptyVacuum() {
        SharedPreferences.Editor edit = RalrerixApplication.mPrefs.edit();
        edit.putLong(KEY_LAST_TIME_CHARGED, System.currentTimeMillis());
        edit.commit();
    }
    
    
    public synchronized void updateFacebookRequestsSent() {
        SharedPreferences.Editor edit = RalrerixApplication.mPrefs.edit();
        edit.putLong(KEY_LAST_TIME_FB_REQUESTS_CHARGED, System.currentTimeMillis());
        edit.commit();
    }
    
    /**
     * Clear the timestamp for facebook requests.
     */
    public synchronized void clearFacebookRequestsSent() {
        SharedPreferences.Editor edit = RalrerixApplication.mPrefs.edit();
        edit.putLong(KEY_LAST_TIME_FB_REQUESTS_CHARGED, 0L);
        edit.commit();
    }
    
    /**
     * The check is strictly greater than 24h. A stamp of 0, whether cleared or never set, makes
     * the elapsed time huge, so the charge is available.
     */
    public boolean isFacebookRequestsChargeAvailable() {
        long lastTimeFBReqUsed = RalrerixApplication.mPrefs.getLong(KEY_LAST_TIME_FB_REQUESTS_CHARGED, 0);
        return (System.currentTimeMillis()-lastTimeFBReqUsed) > MINIMUM_DELAY_TO_REUSE_FB_REQUESTS_RECHARGE;
    }
    
    /**
     * The vacuum counts as charged when the remaining time is zero or negative. The eyes use the
     * opposite sign: they are charged when the remaining time is strictly positive.
     */
    public boolean isVacuumCharged() {
        return (AmmoCharger.this.getVacuumRemainingTime() <= 0);
    }
    
    /**
     * 
     * @return the UNIXtimestamp of the last time we charged this up
     */
    public long getLastTimeVacuumCharged() {
        // This is the raw stored value. It is 0 after chargeVacuum or when never written, and
        // otherwise the time of the last emptyVacuum.
        long lastTimeCharged = RalrerixApplication.mPrefs.getLong(KEY_LAST_TIME_CHARGED, 0);
        return lastTimeCharged;
    }
    
    public long getVacuumRemainingTime() {
        long lastTimeCharged = RalrerixApplication.mPrefs.getLong(KEY_LAST_TIME_CHARGED, 0);
        long remainingTime = lastTimeCharged+LENGTH_CHARGE-System.currentTimeMillis();
        return remainingTime;
    }

}
