/*
 * Long-running Android service that drives the game's background clock: one worker thread calls
 * tick, sleeps PERIOD_TIMER ms and repeats until interrupted or paused. Every other tick advances
 * each Ralrerix, saves them while the app is closed, recharges the vacuum every four hours and
 * decides whether to start a detection. Every tick also sends keep-alives and checks whether a
 * bait is ready. Bound clients control the background music by sending message codes to
 * mMessenger. State is shared through static fields here and in RalrerixApplication,
 * RalrerixUpdater and MActivity.
 */
package com.bridara.bridara;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Vibrator;
import android.util.Log;

import com.bridara.bridara.catching.BaitActivity;
import com.bridara.bridara.catching.DetectionActivity;
import com.bridara.bridara.core.AmmoCharger;
import com.bridara.bridara.core.BaitItem;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixUpdater;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.util.ListDownloadsListener;
import com.bridara.bridara.util.MMediaPlayer;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.ResourcesDownloader;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.Calendar;

public class BackgroundService extends Service {

    /**
     * Set in onCreate and never cleared here, so getInstance returns null until the service has
     * been created.
     */
    private static BackgroundService mInstance;

    private MMediaPlayer mBGMusic;

    /**
     * tick sends a keep-alive only once more than KEEP_ALIVE_FREQUENCY ms have passed since this
     * time.
     */
    public static long mLastRequest;

    /**
     * Message code handled by IncomingHandler; it lets a bound client trigger the bait-ready
     * notification.
     */
    public static final int SEND_NOTIF_BAIT_READY = 23;

    /**
     * 30 s, compared against mLastRequest on every tick while the app is open.
     */
    public static long KEEP_ALIVE_FREQUENCY = 30 * 1000;

    /**
     * Message codes for IncomingHandler; the values must stay distinct, and any other code falls
     * through to Handler's default handling.
     */
    public final static int START_MUSIC = 1;
    public final static int STOP_MUSIC = 2;
    public final static int STOP_MUSIC_INSTANTLY = 5;

    public final static int SET_MUSIC_LOUD = 6;
    public final static int SET_MUSIC_QUIET = 7;


    /**
     * Counts only the ticks that update the Ralrerix, so at the default period it grows once per
     * minute.
     */
    private long mCountTick = 0;
    /**
     * Saving happens on every second Ralrerix update. Since Ralrerix updates run on every other tick,
     * a save happens at most once every 4 ticks, which is 2 minutes at the 30 s period.
     */
    private static final int TICK_FREQUENCY_TO_SAVE = 2;

    /**
     * Alternates between 0 and 1 each time a detection is launched.
     */
    private int mCurrentIndexPoppedNotification = 0;


    public boolean mFlagShouldPlayMusic = true;

    /**
     * Set by onDestroy; the tick loop checks it before each tick and stops.
     */
    private boolean mIsPaused = false;

    // Shortcuts
    private ArrayList<Ralrerix> mBridara;

    public boolean mRalrerixNeedsToBeSaved = false;

    private String tag = "Service";

    /**
     * Period between ticks in ms, passed to startBGThread from onCreate.
     */
    public static final int PERIOD_TIMER = 30 * 1000;

    /**
     * Built while the service is constructed on the main thread, so it is bound to the main looper
     * and runnables posted from the tick thread run there.
     */
    private Handler mHandler = new Handler();


    /**
     * Loaded from preferences with the current time as default, so on a first run the full minimum
     * wait must pass before the first pop.
     */
    private long mLastTimeNotifPopped;

    /**
     * Drawn by updateRandomPopTime: hour 9 to 20, minute 0 to 58.
     */
    private int mHourItWillPopToday;
    private int mMinuteItWillPopToday;

    private boolean mIsDownloadingForRalrerixAroundMe = false;

    /**
     * Flipped at the start of every tick; the Ralrerix branch runs when the new value is true.
     */
    private boolean mToggleTickUpdatesBridara = false;

    private boolean mPreviousShouldBaitEclose = false;

    /**
     * Seeded from AmmoCharger in onCreate and reset in tick after each charge.
     */
    public long mLastTimeVacuumCharged;

    /**
     * startBGThread interrupts the worker stored here before storing a new one.
     */
    private Thread mGodThread;

    public static BackgroundService getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Published first, so code that runs during the rest of onCreate can reach the service
        // through getInstance.
        mInstance = this;

        this.mBridara = RalrerixApplication.getInstance().getBridara();
        mLastTimeNotifPopped = RalrerixApplication.mPrefs.getLong(KEY_LAST_TIME_NOTIF_POPPED_1, System.currentTimeMillis());

        Log.v(this.tag, "Service created...");

        // The worker calls tick right away and only then sleeps, so the first tick happens without
        // waiting a period.
        startBGThread(PERIOD_TIMER);
        mLastTimeVacuumCharged = AmmoCharger.getInstance().getLastTimeVacuumCharged();
        // Rolls the first pop time.
        updateRandomPopTime();
    }


    @Override
    public void onDestroy() {
        // The flag and the interrupt cover both states of the loop: an interrupted sleep ends it
        // at once, and the flag stops it before the next tick.
        mIsPaused = true;
        if (mGodThread != null) {
            mGodThread.interrupt();
        }
        // Stop then release frees the player; it is not reused after this.
        if (mBGMusic != null) {
            mBGMusic.stop();
            mBGMusic.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.v(this.tag, "Service started...");
    }


    private void startBGMusic() {
        // With background music turned off in settings, no player is created.
        if (!RalrerixSettings.BG_ON) {
            return;
        }

        // The player is made once, looping at 0.6 volume; later calls reuse it.
        if (mBGMusic == null) {
            mBGMusic = MMediaPlayer.create(this, R.raw.boucle_bridara);
            mBGMusic.setLooping(true);
            mBGMusic.setVolume(.6f, .6f);
        }

        try {
            // Start if not already playing
            if (!mBGMusic.isPlaying()) {
                mBGMusic.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void startBGThread(final int timing) {


        // The old worker is interrupted so two loops do not tick together; if it is inside tick
        // rather than sleeping, the pending interrupt is thrown at its next sleep.
        if (mGodThread != null) {
            mGodThread.interrupt();
        }

        mGodThread = new Thread(new Runnable() {
            // The flag belongs to this Runnable, so a worker created later starts fresh.
            private boolean mHasBeenInterrupted = false;

            public void run() {

                while (!mHasBeenInterrupted) {

                    if (mIsPaused) {
                        break;
                    }

                    try {
                        tick();
                        // The sleep comes after tick, so the period runs from the end of one tick
                        // to the start of the next and a slow tick pushes later ticks back.
                        Thread.sleep(timing);


                    } catch (InterruptedException e) {
                        // An interrupt is the normal way out of the loop.
                        mHasBeenInterrupted = true;
                        e.printStackTrace();
                    } catch (Exception e) {
                        // Other failures from tick are printed and the loop goes on, so one bad
                        // tick does not end the background clock.
                        e.printStackTrace();
                    }
                }

            }
        });

        mGodThread.setName("God thread");
        mGodThread.start();

    }

    private void stopBGMusic(boolean instantly) {

        if (mBGMusic != null) {
            if (instantly) {
                // pause rather than stop, so startBGMusic can resume the same player with start.
                mBGMusic.pause();
            } else {
                // let some time pass before we stop the music altogether, it's possible we are pasing by an
                // activity right quick, so we give it a second before we stop (this is to prevent the music
                // from stopping and play again quickly when we are in a quick switching between 2 activities)
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // The open flag is read after the delay, so coming back to the app within
                        // that second keeps the music playing.
                        if (!RalrerixApplication.mIsTheAppOpen) {
                            mBGMusic.pause();
                        }
                    }
                }, 1 * 1000);
            }
        }
    }


    /**
     * true sets full volume and false sets 0.1; nothing happens before the player exists. The 0.6
     * from startBGMusic applies only when the player is created, so a later restart keeps
     * whichever level was last set here.
     */
    public void setMusicLoud(boolean max) {
        if (mBGMusic != null) {
            if (max) {
                mBGMusic.setVolume(1, 1);
            } else {
                mBGMusic.setVolume(0.1f, 0.1f);
            }
        }
    }

    /**
     * Runs on the tick thread, not the main thread. Ralrerix updates and UI work are handed to
     * mHandler.
     */
    private void tick() {
        Log.v("tick", "tick function, thread=" + Thread.currentThread().getId());
        // One timestamp for the whole tick, so all time checks in this tick agree.
        long timeNow = System.currentTimeMillis();

        // Bridara are only updated every other tick
        if (mToggleTickUpdatesBridara = !mToggleTickUpdatesBridara) {

            // Update static calendar variable that is shared by each ralrerix in their next() function (to compute time)
            RalrerixUpdater.mCalendar = Calendar.getInstance();
            // Refreshed before the loop, so every Ralrerix's next sees the same hour and minute.
            RalrerixUpdater.mCurrentHour = RalrerixUpdater.mCalendar.get(Calendar.HOUR_OF_DAY);
            RalrerixUpdater.mCurrentMinute = RalrerixUpdater.mCalendar.get(Calendar.MINUTE);

            // Incremented before the save check, so the 2nd, 4th, 6th and later updating ticks are
            // the save candidates.
            mCountTick++;

            for (Ralrerix ralrerix : mBridara) {
                ralrerix.next(this, mHandler);
            }

            // Saves only while the app is closed. mRalrerixNeedsToBeSaved is cleared only on this
            // path.
            if (mCountTick % TICK_FREQUENCY_TO_SAVE == 0 && !RalrerixApplication.mIsTheAppOpen) {

                // The Ralrerix are saved before the user.
                Ralrerix.Helper.saveAll(getApplicationContext(), mBridara);
                User.save(getApplicationContext());


                mRalrerixNeedsToBeSaved = false;

            }

            // 4 * 1000 * 3600 ms is 4 hours; because this branch runs once a minute at the default
            // period, a charge can come up to a minute after the 4-hour mark.
            if (timeNow - mLastTimeVacuumCharged > 4 * 1000 * 3600) {
                AmmoCharger.getInstance().chargeVacuum();

                mLastTimeVacuumCharged = timeNow;
            }

            Log.v("M", "Today popping time will be at " + mHourItWillPopToday + "h " + mMinuteItWillPopToday + "mn");

            // Check if we should launch a "Wild Ralrerix is nearby" notification
            if (!RalrerixApplication.isUserCalling()) {
                // Hour and minute are compared separately: with a pop time of 14:40 the check
                // passes at 14:45, fails at 15:10 (10 < 40) and passes again from 15:40, so it
                // only holds from the pop minute to the end of each hour at or after the pop hour.
                if (RalrerixUpdater.mCurrentHour >= mHourItWillPopToday && RalrerixUpdater.mCurrentMinute >= mMinuteItWillPopToday) {
                    // Minimum spacing between pops; it grows with the collection size.
                    if (timeNow - mLastTimeNotifPopped > getMinTimeToWaitBeforeNextPop()) {
                        // Needs MActivity.mCounterTotalActivities at zero or below, no detection
                        // download in progress and notifications turned on in settings.
                        if (MActivity.mCounterTotalActivities <= 0 && !mIsDownloadingForRalrerixAroundMe && RalrerixSettings.NOTIF_ON) {

                            try {
                                checkForBridaraAroundme(timeNow);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        // Runs on every tick, not only the updating ones, while the user is signed up and the app
        // is open.
        if (User.mSignedUp && RalrerixApplication.mIsTheAppOpen) {

            if (timeNow - mLastRequest > KEEP_ALIVE_FREQUENCY) {

                // MActivity.mCallKeepAlive can turn the keep-alive off even when the interval has
                // passed.
                if (MActivity.mCallKeepAlive) {

                    SocialCalls.keepAlive(this).start();
                }
            }


        }

        // Checked on every tick; the notification also needs BaitItem.shouldNotify.
        boolean shouldBaitEclose = BaitItem.shouldEclose();

        if (shouldBaitEclose) {

            if (BaitItem.shouldNotify()) {
                BaitActivity.notifyFightIsReady(this);

                mPreviousShouldBaitEclose = true;
            }
        } else {
            mPreviousShouldBaitEclose = false;
        }


    }


    /**
     * Computes an amount of milliseconds to wait before its ok to pop again
     */
    private long getMinTimeToWaitBeforeNextPop() {

        // Uses the list from the application, the same list mBridara points to.
        int size = RalrerixApplication.getInstance().getBridara().size();

        long ret = 0;

        // Three tiers by collection size: up to 3, 4 to 9, and 10 or more. The second wait is
        // three times the first and the third five times the first, so larger collections get pops
        // less often.
        if (size <= 3) {
            ret = 889032704L;
        } else if (size <= 9) {
            ret = 2667098112L;
        } else {
            ret = 4445163520L;
        }

        return ret;
    }


    /**
     * Preference key for mLastTimeNotifPopped, read in onCreate and written in
     * launchDetectedRalrerix, so the spacing survives a service restart.
     */
    private static final String KEY_LAST_TIME_NOTIF_POPPED_1 = "lastTimeNotifPopped1";

    private void updateRandomPopTime() {
        // Math.random() * 12 truncates to 0..11, plus 9 gives hours 9 to 20; the minute truncates
        // a value below 59 to 0..58.
        this.mHourItWillPopToday = (int) (Math.random() * 12) + 9;
        this.mMinuteItWillPopToday = (int) (Math.random() * 59);
    }


    private void checkForBridaraAroundme(final long timeNow) {
    }

    private void launchDetectedRalrerix(final long timeNow) {

        // Candidate kinds come from Ralrerix.Helper.getLatestKindIdsDetected.
        ArrayList<Integer> latestKindIdsDetected = Ralrerix.Helper.getLatestKindIdsDetected(this);

        // Returning here leaves the pop timestamp and pop time unchanged, so a later tick can try
        // again.
        if (latestKindIdsDetected == null || latestKindIdsDetected.size() <= 0) {
            return;
        }

        final RalrerixApplication ralrerixApplication = (RalrerixApplication) this.getApplication();

        final ImageCache imageCache = ralrerixApplication.getImageCache();

        // Uniform pick: with 3 ids, Math.random() * 3 truncates to index 0, 1 or 2.
        final int kindId = latestKindIdsDetected.get((int) (Math.random() * latestKindIdsDetected.size()));


        final ArrayList<ResourceUrl> urls = new ArrayList<ResourceUrl>();

        // Three posing images, 1, 4 and 6, are fetched into the image cache before the detection
        // screen opens.
        urls.add(new ResourceUrl(UrlImage.getUrlPosing(1, kindId), Ralrerix.posing(kindId, 1, 0, 0)));
        urls.add(new ResourceUrl(UrlImage.getUrlPosing(4, kindId), Ralrerix.posing(kindId, 4, 0, 0)));
        urls.add(new ResourceUrl(UrlImage.getUrlPosing(6, kindId), Ralrerix.posing(kindId, 6, 0, 0)));

        final ResourcesDownloader downloader = new ResourcesDownloader(urls, imageCache, new ListDownloadsListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onListDownloadsFinished(boolean enough) {

                // The enough flag is not checked, so the activity opens however the downloads end;
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a service, not
                // from an activity.
                final Intent intent = new Intent(BackgroundService.this, DetectionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("kindId", kindId);
                BackgroundService.this.startActivity(intent);

                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                long[] pattern = {0, 2000};
                // The pattern {0, 2000} means no delay, then 2 s of vibration; -1 plays it once.
                vibrator.vibrate(pattern, -1);
            }
        });

        // Allows up to 30 attempts for the downloads.
        downloader.mMaxAttempts = 30;
        downloader.start();

        // The timestamp is saved when the download starts, not when it ends, and commit writes it
        // synchronously.
        RalrerixApplication.mPrefs.edit().putLong(KEY_LAST_TIME_NOTIF_POPPED_1, timeNow).commit();

        mCurrentIndexPoppedNotification = (mCurrentIndexPoppedNotification + 1) % 2;

        // Updating the field together with the preference keeps the in-memory check in tick
        // matching what onCreate will load next time.
        this.mLastTimeNotifPopped = timeNow;

        // The next pop time is re-rolled after each launch.
        updateRandomPopTime();
    }

    /**
     * Created in a field initializer while the service is built, so messages are handled on the
     * main thread; each code maps to one music or notification action.
     */
    public class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case START_MUSIC:
                    startBGMusic();
                    break;
                case STOP_MUSIC:
                    stopBGMusic(false);
                    break;
                case STOP_MUSIC_INSTANTLY:
                    stopBGMusic(true);
                    break;
                case SET_MUSIC_LOUD:
                    setMusicLoud(true);
                    break;
                case SET_MUSIC_QUIET:
                    setMusicLoud(false);
                    break;
                case SEND_NOTIF_BAIT_READY:
                    BaitActivity.notifyFightIsReady(BackgroundService.this);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Clients bind to the service and send Message objects with the codes above through this
     * messenger.
     */
    public final Messenger mMessenger = new Messenger(new IncomingHandler());

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }


}
