/*
 * Advances one ralrerix's needs over elapsed time and posts notifications when its status changes.
 * update measures time since mLastTickTime, may grant a cristal, moves cleanliness, satiety,
 * excitement and sleep through RalrerixConstants, switches sleep state and wallpaper lights by
 * hour, and can mark the ralrerix for death. When mStatus changed, it calls the static notify,
 * which caps posts per calendar date and hands the final post to the given Handler. update reads
 * the static mCalendar, so it must be refreshed before each round, and it stamps mLastTickTime
 * last so the next delta starts there.
 */
package com.bridara.bridara.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import com.bridara.bridara.Analytics;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.RalrerixConstants;
import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.R;
import com.bridara.bridara.casual.RalrerixActivity;

import java.util.Calendar;
import java.util.HashMap;

public class RalrerixUpdater {
    /**
     * 5 × 24 × 3600 × 1000 = 432 000 000 ms; the L suffix makes the arithmetic long.
     */
    public static final long DELAY_DEATH = 5 * 24 * 3600 * 1000L;
    /**
     * 48 × 3600 × 1000 = 172 800 000 ms, computed in int range and widened to long.
     */
    public static final long PERIOD_DEATH_RALRERIX = 48 * 3600 * 1000;
    public double[] mRandomNumbers;
    public static final float SLEEP_ENERGY_RATE = 0.027f;
    public static final int MAX_NOTIFS_PER_DAY = 10;
    public static Calendar mCalendar;
    public static int mCurrentHour = 0, mCurrentMinute = 0;
    /**
     * Counts posted notifications per Calendar.DATE value; static, so shared by every updater.
     */
    public static HashMap<Integer, Integer> mNbNotifs = new HashMap<Integer, Integer>(); 
    
    private Ralrerix mRalrerix;

    public RalrerixUpdater(Ralrerix mRalrerix) {
        // Twenty values in [0, 1) drawn once per updater.
        mRandomNumbers = new double[20];
        this.mRalrerix = mRalrerix;
        // This replaces the shared static calendar; BackgroundService.tick puts a fresh one there
        // before each round of updates, so update() reads the current hour.
        mCalendar = Calendar.getInstance();
        for (int i = 0; i < mRandomNumbers.length; i++) {
            mRandomNumbers[i] = Math.random();
        }
    }

    /**
     * Example: time 10 at level 1 gives 10^1.1 × 1 × 10 ≈ 125.9; at level 2, 2^0.7 ≈ 1.62 raises
     * it to about 204.5.
     */
    public static float experienceForTimeAndLevel(float time, int level) {
        return (float) (Math.pow(time, 1.1) * Math.pow(level, 0.7) * 10);
    }

    public void update(Context context, Handler handler) {
        Ralrerix mObl = mRalrerix;
        if (mObl.isStateIn(12)) {
            // Returning here leaves mLastTickTime unchanged, so the next delta covers the skipped
            // time.
            return;
        }
        int oldStatus = mObl.mStatus;
        long mCurrentTime = System.currentTimeMillis();
        int currentHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        long mDeltaTime = System.currentTimeMillis() - mObl.mLastTickTime;

        //get one cristal every 30min
        if (mObl.mStatus == RalrerixStatus.HAPPY && mObl.mNbCristals.get() < 10
                && mCurrentTime - mObl.mLastTimeCristalGenerated > 30 * 60 * 1000L) {
            mObl.addCristal(1);
            mObl.mLastTimeCristalGenerated = mCurrentTime;
        }

        //gaining sleep while asleep
        if (mObl.mState == 3) {
            mObl.addSleep(RalrerixConstants.nextSleepUP(mDeltaTime));
        }

        // Adopted ralrerix needs do not change here; while asleep satiety moves at 40 % of its
        // awake amount and excitement and sleep decay are skipped.
        if (!mObl.isAdopted()) {

            mObl.addCleaniness(RalrerixConstants.nextCleaness(mObl.mCleaness, mDeltaTime));

            if (mObl.mState == 3) {
                mObl.addSatiety(RalrerixConstants.nextSatiety(mObl.mSatiety, mDeltaTime) * 0.4f);

            } else {
                if (mObl.mStatus == RalrerixStatus.HAPPY || mObl.mStatus == RalrerixStatus.BORED) {
                    mObl.addExcitement(RalrerixConstants.nextExcitement(mObl.mExcitement, mDeltaTime));
                }
                mObl.addSatiety(RalrerixConstants.nextSatiety(mObl.mSatiety, mDeltaTime));
                mObl.addSleep(RalrerixConstants.nextSleep(mObl.mSleep, mDeltaTime));

            }
        }

        // isBetween(h, 23, 8) is true for hour 23 and hours 0–8 inclusive; hour 9 counts as
        // daytime.
        if (isBetween(currentHour, 23, 8)) {
            if (mCurrentTime - mObl.mLastStateChanged > 60*1000) {
                mObl.setState(3);
                Wallpaper wall = Wallpaper.getByRalrerixIdInside(context, mObl.mId);
                if (wall != null) {
                    wall.mLightsOn = false;
                    wall.update(context);
                }
            }
        } else if (mObl.mState == 3) {
            // A sleeping ralrerix wakes during the day only after one hour in that state.
            if (mCurrentTime - mObl.mLastStateChanged > 60 * 60 * 1000) {
                mObl.setState(1);
                Wallpaper wall = Wallpaper.getByRalrerixIdInside(context, mObl.mId);
                if (wall != null) {
                    wall.mLightsOn = true;
                    wall.update(context);
                }
            }
        }
        
        // Death needs three conditions together: satiety at zero, five days since the last status
        // change, and 48 h since any ralrerix last died.
        if (mObl.mSatiety <= 0 && mCurrentTime - mObl.mLastStatusChanged > DELAY_DEATH &&
                mCurrentTime - Ralrerix.Helper.getLastDateOfDeath(RalrerixApplication.getInstance().getBridara()) > PERIOD_DEATH_RALRERIX) {

            Log.v("death", "lastDateOfDeath > PERIOD_DEATH_RALRERIX");
            mObl.setState(24);
            Ralrerix.Helper.addRalrerixToKill(mRalrerix.mUuid);
            mObl.mCleaness = 0;
        }

        //notifications are sent only when the status has just changed
        if (mObl.mStatus != oldStatus && !mObl.mIsCurrenttlyBeingVisited && mObl.mNotifActive) {
  
            if (mRalrerix.mState == 3) {
                //no notification is sent when the ralrerix is asleep
            } else {
                // Only a change into HUNGRY, TIRED, BORED, SAD or DESPERATE sends a notification,
                // and at most one per call; titles embed the upper-cased name.
                if (oldStatus != RalrerixStatus.HUNGRY && mObl.mStatus == RalrerixStatus.HUNGRY) {
                    String notifTicker = String.format(context.getString(R.string.notif_hungry_title), mRalrerix.mName.toUpperCase());
                    notify(context, notifTicker, notifTicker, context.getString(R.string.notif_hungry_subtitle), mObl, handler);
                } else if (oldStatus != RalrerixStatus.TIRED && mObl.mStatus == RalrerixStatus.TIRED) {
                    String notifTicker = String.format(context.getString(R.string.notif_tired_title), mRalrerix.mName.toUpperCase());
                    notify(context, notifTicker, notifTicker, context.getString(R.string.notif_tired_subtitle), mObl, handler);
                } else if (oldStatus != RalrerixStatus.BORED && mObl.mStatus == RalrerixStatus.BORED) {
                    String notifTicker = String.format(context.getString(R.string.notif_bored_title), mRalrerix.mName.toUpperCase());
                    notify(context, notifTicker, notifTicker, context.getString(R.string.notif_bored_subtitle), mObl, handler);
                } else if (oldStatus != RalrerixStatus.SAD && mObl.mStatus == RalrerixStatus.SAD) {
                    String notifTicker = String.format(context.getString(R.string.notif_sad_title), mRalrerix.mName.toUpperCase());
                    notify(context, notifTicker, notifTicker, context.getString(R.string.notif_sad_subtitle), mObl, handler);
                } else if (oldStatus != RalrerixStatus.DESPERATE && mObl.mStatus == RalrerixStatus.DESPERATE) {
                    String notifTicker = String.format(context.getString(R.string.notif_dying_title), mRalrerix.mName.toUpperCase());
                    notify(context, notifTicker, notifTicker, context.getString(R.string.notif_dying_subtitle), mObl, handler);
                }
            }

        }
        // Read again after all updates; the next call's mDeltaTime starts from here.
        mObl.mLastTickTime = System.currentTimeMillis();
    }

    public static void notify(Context context, String ticker, String contentTitle, String contentText, final Ralrerix mObl,
            Handler handler) {

        // With notifications switched off nothing is counted against the daily cap.
        if (!RalrerixSettings.NOTIF_ON) return;
        try {
            int current = Calendar.getInstance().get(Calendar.DATE);
            int notifSent = 0;
            if(mNbNotifs.containsKey(current)) notifSent = mNbNotifs.get(current);
            
            // At most MAX_NOTIFS_PER_DAY notifications are posted per calendar date across all
            // bridara, since the counter is static.
            if(notifSent<MAX_NOTIFS_PER_DAY){
                
                final Bitmap mImg = ((RalrerixApplication) context.getApplicationContext()).getImageCache()
                        .getBitmap(Ralrerix.posing(mObl.mKindId, 16, 0, 0));
    
                final NotificationManager mNotificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
    
                final Notification notification = new Notification(R.drawable.icon_app, ticker, System.currentTimeMillis());
    
                Intent notificationIntent = new Intent(context, RalrerixActivity.class);
    
                // This throws if the ralrerix has no wallpaper, and the outer catch then skips the
                // notification.
                notificationIntent.putExtra("wallId", Wallpaper.getByRalrerixIdInside(context, mObl.mId).getId());
                notificationIntent.putExtra("comesFromNotif", true);
                // A data URI unique per call makes each Intent distinct, so
                // PendingIntent.getActivity with request code 0 does not return an earlier
                // PendingIntent carrying old extras.
                notificationIntent.setData(Uri.parse("foobar://" + SystemClock.elapsedRealtime()));
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
    
                notification.contentIntent = contentIntent;
    
                notification.defaults |= Notification.DEFAULT_SOUND;
                // Assignment replaces any existing flags; auto-cancel removes the notification
                // when tapped.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
    
                final RemoteViews cView = new RemoteViews(context.getPackageName(), R.layout.custom_notif);
    
    
                cView.setImageViewBitmap(R.id.image, mImg);
                cView.setTextViewText(R.id.title, contentTitle);
                cView.setTextViewText(R.id.text, contentText);
                notification.contentView = cView;
    
    
                // No delay, then 100 ms on and 100 ms off alternating: three short buzzes.
                long[] pattern = new long[] { 0, 100, 100, 100, 100, 100 };
                notification.vibrate = pattern;
    
                // The post runs on the handler's thread; cancelAll first clears this app's earlier
                // notifications, so only the newest shows, keyed by mObl.mId.
                handler.post(new Runnable() {
    
                    @Override
                    public void run() {
                        try {
                            mNotificationManager.cancelAll();
                            mNotificationManager.notify(mObl.mId, notification);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                
                Analytics.notifSent(mObl.mKindId, contentTitle);
                // Counted when posted to the handler, before the runnable runs, so a failed post
                // still uses up one of the day's slots.
                mNbNotifs.put(current, notifSent+1);
                
            }else{
                Log.v("M", "notify conditions not respected");
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both ends are inclusive; when floorHour > ceilHour the range wraps midnight, and only hours
     * strictly between ceil and floor return false.
     */
    public boolean isBetween(int currentHour, int floorHour, int ceilHour) {
        if (floorHour <= ceilHour) {
            return floorHour <= currentHour && currentHour <= ceilHour;
        } else {
            if (currentHour < floorHour && currentHour > ceilHour) return false;
        }
        return true;
    }
}
