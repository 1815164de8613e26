/*
 * Drives the scanning map. onCreate builds the views, a RalrerixOsmMap and a MapBridaraOverlay
 * that shares the mBridaraOnMap list, and reads the radar charges from AmmoCharger. onStart
 * connects a single onLocationChanged callback to either the fused provider, once GoogleApiClient
 * connects, or LocationManager. Each location judged better is saved to preferences, recentres the
 * map and starts updateBridaraAroundMe, which fetches the weather and then the Ralrerix list for
 * that point. parseResultAndPopulateMap turns the reply into entries of mBridaraOnMap, may add a
 * fake Ralrerix with id -1 next to the user, and leaves scanning mode. While the eyes charge is
 * active, onMapMoved schedules extra scans of areas outside every square in mScannedRects, and
 * launchDialogCatchRalrerix checks range, vacuum charge and a free wallpaper before opening the
 * fight screen, whose lose result onActivityResult handles.
 */
package com.bridara.bridara.catching;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.bridara.bridara.Analytics;
import com.bridara.bridara.BackgroundService;
import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.Tuto;
import com.bridara.bridara.achievements.Achievement;
import com.bridara.bridara.casual.RalrerixActivity;
import com.bridara.bridara.casual.NoRoomPopup;
import com.bridara.bridara.core.ABConfig;
import com.bridara.bridara.core.AmmoCharger;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.fight.NewFightBridaraActivity;
import com.bridara.bridara.grid.GridActivity;
import com.bridara.bridara.ui.EndAnimationListener;
import com.bridara.bridara.ui.FadeIn;
import com.bridara.bridara.ui.FadeOut;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.ListDownloadsListener;
import com.bridara.bridara.util.LocalPersistence;
import com.bridara.bridara.util.LocationUtil;
import com.bridara.bridara.util.MVibrator;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.ResourcesDownloader;
import com.bridara.bridara.util.UrlApi;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.api.IMyLocationOverlay;
import org.osmdroid.util.GeoPoint;

/**
 * Map screen that scans for Bridara around the user's position, shows them over the map, and
 * starts the catch and fight flow. Location comes from the fused provider when Google Play
 * services are available, otherwise from the network and GPS providers of LocationManager.
 */
public class MapOSMActivity extends MActivity implements IRalrerixMap, LocationListener,com.google.android.gms.location.LocationListener, GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {

    /**
     * Zoom applied once in onCreate, before the map view is added to the layout; nothing else in
     * this class changes it.
     */
    public static final int ZOOM_LEVEL = 19;

    /**
     * Preference keys for the last accepted location. saveLastKnownPosition stores both values as
     * decimal strings, and the static getLastKnownPosition parses them back without needing an
     * instance of this screen.
     */
    public static final String KEY_LAST_LOCATION_LON = "lastLon";
    public static final String KEY_LAST_LOCATION_LAT = "lastLat";
    private View mBlackScreen;
    private FrameLayout mDarkScreen;
    private ImageView mTraineedDown;
    private TextView mTxtScanning;
    /**
     * Mirrors the eyes charge from AmmoCharger and is refreshed by updateStateOfRadar. While
     * false, onMapMoved returns at once, so panning the map starts no new scans; isEyesExtended
     * reports it through IRalrerixMap.
     */
    public boolean mIsEyesExtended = false;
    private View mWeatherLayout;
    /**
     * Overlay drawn above the map view. It is built with the same mBridaraOnMap list object, so
     * entries added here appear on its next invalidate without being handed over again.
     */
    private MapBridaraOverlay mRadarView;
    private ImageView mButtonEye;
    private ImageView mButtonGreen;
    /**
     * Makes the first accepted location move the map to the user, because there is no earlier
     * location to measure a distance from.
     */
    private boolean hasLocationChangedOnce = false;
    private TextView mCityName;
    /**
     * Last location accepted by LocationUtil.isBetterLocation; each new location is compared with
     * it, and the distance between them decides whether the map recentres.
     */
    private Location mLastLocation;
    private FrameLayout layout;
    private TextView mtTxtTemperature;
    private TextView mOpenStreeMap;
    private ImageView mImgWeather;
    private LocationManager mLocationManager;
    /**
     * Catch radius in metres: 40, or 200 while the green charge is active.
     * launchDialogCatchRalrerix compares the rounded distance with a strict less-than, so at 40 a
     * Ralrerix 39 m away can be caught and one 40 m away cannot.
     */
    private int mCurrentRadiusCatchable;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Sent as the APPID query parameter of the weather request in updateBridaraAroundMe.
     */
    private static final String OPENWEATHER_APP_ID="YOUR_OPENWEATHER_APP_ID";
    /**
     * Created in onCreate on the UI thread; it runs the eyes countdown and is handed to every
     * popup and to Tuto.show.
     */
    private Handler mHandler;
    /**
     * onCreate stores DEV_KEY in mCurrentKey when RalrerixApplication.USE_DEV is set, and PROD_KEY
     * otherwise.
     */
    public static final String DEV_KEY = "YOUR_DEV_MAP_KEY";
    public static final String PROD_KEY = "YOUR_PROD_MAP_KEY";
    /**
     * Entry time. If the user leaves before the first scan reply was parsed, onPause reports the
     * seconds since then to Analytics.
     */
    private long mTimeEnterActivity;
    /**
     * Ralrerix shown on the map, shared with mRadarView. Real ones are appended through
     * addBridaraOnMap, which skips repeated ids, and fake ones with id -1 are inserted at index 0.
     * getNumCatchableBridara and onBackPressed count from this list.
     */
    private ArrayList<Ralrerix> mBridaraOnMap;
    private ImageCache mImgCache;
    /**
     * Pixel lengths of the 40 m catch radius and the 200 m display radius at the user's latitude.
     * Both are static, start at 0 and are recomputed with mMap.metersToRadius on each accepted
     * location; the IRalrerixMap getters return them.
     */
    public static int RADIUS_CATCH_BRIDARA_IN_PIXELS=0;
    public static int RADIUS_DISPLAY_PLAIN_BRIDARA_IN_PIXELS;
    private IMapController mMapController;
    private SharedPreferences mPrefs;
    /**
     * User position in microdegrees, null until the first accepted location. The distance checks,
     * the fake Ralrerix placement and the movement detector all measure from it.
     */
    public IGeoPoint mMyPosition;
    private IMyLocationOverlay myLocation = null;
    private ImageView mRecenter;
    private View mBottomBoard;
    /**
     * False until the first reply is parsed. The map touch listener returns its negation, so
     * single-finger gestures reach the map only after scanning, and onPause uses it to log an
     * early exit.
     */
    private boolean mIsFinishedScanning = false;
    private TextView mTimerEyes;
    /**
     * Read from the comesFromEmptyRoom extra, 0 when the extra is absent. When it is non-zero, the
     * grid path in onResume closes this screen without starting GridActivity.
     */
    private int mComesFromEmptyRoomId = 0;
    /**
     * Request code for the fight screen; onActivityResult acts only on results that carry it.
     */
    public static int INTENT_RESULT_FIGHT = 129;
    private MVibrator mVibrator;
    /**
     * Kept so that onResume can call refreshPopupPickMyRalrerix on the last catching popup
     * created.
     */
    private PopupCatching mPopupPickRalrerix;
    /**
     * Set when a fighter is picked. After a lost fight, onActivityResult gives it the name
     * returned by the fight screen and offers a matching egg.
     */
    private Ralrerix mCurrentlySelectedRalrerixToCatch;
    private ImageView mButtonReload;

    private long mStartTime;
    private RalrerixMap mMap;
    /**
     * Static flag that onResume clears as soon as it acts on it, finishing this screen.
     */
    public static boolean SHOULD_FINISH_AND_LAUNCH_GRID;
    public static boolean USE_OSM;

    /**
     * Called on the first create of this activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("map","ABConfig.Util.getNumberOfScansWhereNoRalrerixAround="+ABConfig.Util.getNumberOfScansWhereNoRalrerixAround());
        mStartTime = System.currentTimeMillis();

        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // No title bar
        setContentView(R.layout.map2);

        layout =(FrameLayout)findViewById(R.id.mapwrapper);

        // With six or more live, non-incubating Bridara, the A/B counter of scans with no Ralrerix
        // around is marked as consumed, so addFakeBridaraIfAbtest adds nothing afterwards.
        if(RalrerixApplication.getInstance().getBridaraAliveAndNotIncubating().size()>=6) {
            // Mark that we shouldn't increment the absCounter for the test on no ralrerix around
            ABConfig.Util.setNumberOfScansWhereNoRalrerixAroundConsumed();
        }

        mCurrentKey = RalrerixApplication.USE_DEV ? DEV_KEY : PROD_KEY;
        // The map wrapper must exist before the touch listener, the overlay and setZoom below,
        // since they all go through mMap.
        mMap = new RalrerixOsmMap(this);

        mComesFromEmptyRoomId = getIntent().getIntExtra("comesFromEmptyRoom",0);

        mBlackScreen = findViewById(R.id.radarBlackScreen);

        mTimeEnterActivity = System.currentTimeMillis();

        mBridaraOnMap = new ArrayList<Ralrerix>();

        mHandler = new Handler();
        mBottomBoard = findViewById(R.id.frameBottomBoard);
        mDarkScreen = (FrameLayout)findViewById(R.id.radarDarkLayout);
        mTraineedDown = (ImageView)findViewById(R.id.radarTraineeDown);
        mCityName = (TextView)findViewById(R.id.mapCityName);
        mTxtScanning = (TextView)findViewById(R.id.scanningformobbles);
        mButtonReload = (ImageView)findViewById(R.id.buttonReload);
        mRecenter = (ImageView)findViewById(R.id.recenter);
        // Wraps the system vibrator; launchDialogCatchRalrerix uses it for a 70 ms buzz on each
        // tap.
        mVibrator = new MVibrator((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
        mImgCache = ((RalrerixApplication)getApplication()).getImageCache();
        Typeface font = MActivity.getFont(this);
        mTxtScanning.setTypeface(font);
        mTxtScanning.setTextColor(0xFF80F42A);
        mtTxtTemperature = (TextView)findViewById(R.id.temperature);
        mtTxtTemperature.setTypeface(font);
        mOpenStreeMap = (TextView)findViewById(R.id.openstreemap);
        mOpenStreeMap.setTypeface(font);
        mOpenStreeMap.setVisibility(View.VISIBLE);


        mWeatherLayout = findViewById(R.id.layoutWeather);
        mWeatherLayout.setVisibility(View.GONE);
        mImgWeather = (ImageView)findViewById(R.id.weathericon);
        mCityName.setTypeface(font);


        mPrefs = RalrerixApplication.mPrefs;

        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Recentres on the user and then hides itself. Before the first location mMyPosition is
        // null and a tap does nothing; onMapMoved and parseResultAndPopulateMap show the button
        // again once the map centre is more than 200 m away.
        mRecenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMyPosition != null) {
                    mMap.animateTo(mMyPosition);
                    mRecenter.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Each of the three radar buttons opens a loading popup fed with the current charge state.
        // On dismissal updateStateOfRadar runs, so the button images, the eyes timer and the catch
        // radius are read again from AmmoCharger after the popup closes.
        mButtonReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadarPopup.VacuumLoadingPopup popup = new RadarPopup.VacuumLoadingPopup(mHandler,MapOSMActivity.this,AmmoCharger.getInstance().isVacuumCharged());
                popup.show();
                popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateStateOfRadar();
                    }
                });
            }
        });

        mRecenter.setVisibility(View.INVISIBLE);
        mTimerEyes = (TextView)findViewById(R.id.timerEyes);
        style(mTimerEyes,this);

        mButtonEye = (ImageView)findViewById(R.id.buttonRadarExtend);
        mButtonGreen = (ImageView)findViewById(R.id.buttonRadarGreenExtend);
        mButtonGreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RadarPopup.GreenLoadingPopup popup = new RadarPopup.GreenLoadingPopup(mHandler,MapOSMActivity.this,AmmoCharger.getInstance().isGreenCharged());
                popup.show();
                popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateStateOfRadar();
                    }
                });
            }
        });

        mButtonEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadarPopup.EyesLoadingPopup popup=  new RadarPopup.EyesLoadingPopup(mHandler,MapOSMActivity.this,AmmoCharger.getInstance().isEyesCharged());
                popup.show();
                popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateStateOfRadar();
                    }
                });
            }
        });

        // Receives each Ralrerix seen at 40 m or more in parseResultAndPopulateMap, together with
        // the user position, and is saved after every parsed reply.
        mUserMoverDetector = new UserMoverDetector(MapOSMActivity.this);

        // When a touch happens on the mapView

        mMap.getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Redraws the overlay on every touch event the map receives.
                mRadarView.invalidate();
                if(ev.getAction()==MotionEvent.ACTION_DOWN) {
                    // the user touched the map, we cancel the current TimerTask (auto-scanning will only occur 1s after the map stopped moving)
                    if(mTimer!=null) {
                        mTimer.cancel();
                        mTimer.purge();
                        mTimer = null;
                    }
                }
                // Returning true consumes the event, so the map view never receives gestures with
                // two or more pointers and a pinch does not zoom it.
                if (ev.getPointerCount() > 1) {
                    return true;
                }
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    // Lifting the finger sets the overlay's moving flag; the ACTION_DOWN branch
                    // above has already cancelled any scan that onMapMoved scheduled.
                    mRadarView.mIsMapMoving = true;
                }

                // True while the first scan is pending, which keeps single-finger drags away from
                // the map; after that, false lets the map pan normally.
                return !mIsFinishedScanning;
            }
        });


        // Gets this activity twice, the map wrapper, and the same mBridaraOnMap object that this
        // class fills later.
        mRadarView = new MapBridaraOverlay(MapOSMActivity.this,MapOSMActivity.this,mMap,mBridaraOnMap,false);

        // Adding the map view at index 0 puts it under every child already in the FrameLayout; the
        // overlay is appended last and so is drawn on top of everything.
        mMap.setZoom(ZOOM_LEVEL);
        layout.addView(mMap.getView(), 0);
        layout.addView(mRadarView);

        // Starts in scanning mode: the dark veil, the moving scanner image and the blinking text
        // stay until parseResultAndPopulateMap leaves it. updateStateOfRadar then sets the catch
        // radius and the buttons before any Ralrerix can be tapped.
        setScanningMode(true);

        mRadarView.setVisibility(View.INVISIBLE);
        updateStateOfRadar();
    }
    private Timer mTimer;
    private UserMoverDetector mUserMoverDetector;

    /**
     * Works in the same space as the squares stored by updateBridaraAroundMe, with microdegrees of
     * latitude on x and longitude on y. Any pending automatic scan is dropped first. A new scan is
     * scheduled only when the visible area lies outside every stored square, and it fires one
     * second later unless another move or touch cancels it.
     */
    @Override
    public void onMapMoved() {
        Log.v("map","onMapMoved");
        if(!mIsEyesExtended) {
            return;
        }

        // the user stoped touching the map
        if(mTimer!=null) {
            // an automatic scanning of current area was scheduled, we cancel it
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        // The rectangle of map in our screen
        IGeoPoint screenIn = mMap.fromPixels(mMap.getView().getLeft(), mMap.getView().getTop());
        IGeoPoint screenOut = mMap.fromPixels(mMap.getView().getRight(), mMap.getView().getBottom());
        int left = screenIn.getLatitudeE6();
        int top = screenIn.getLongitudeE6();
        int right = screenOut.getLatitudeE6();
        int bottom = screenOut.getLongitudeE6();
        // The top-left and bottom-right corners become a Rect with latitude on x and longitude on
        // y, lower latitude first. Corners 48.002,2.001 and 47.998,2.004 give (47998000, 2001000,
        // 48002000, 2004000), which fits inside the square stored for a scan at 48.0,2.0025, so no
        // scan is scheduled.
        Rect screenRect = new Rect(right,top,left,bottom);
        Log.v("rect","current="+screenRect.toShortString());

        // The 200 m limit matches the display radius used for
        // RADIUS_DISPLAY_PLAIN_BRIDARA_IN_PIXELS. Beyond it the recentre button fades in, but only
        // if it was hidden, so the fade does not restart on every move.
        if(LocationUtil.getDistanceBetweenTwoGeopoints(mMap.getMapCenter(),mMyPosition)>200.0F) {
            Log.v("rect","distance > RalrerixConstants.MAP_RADIUS_DISPLAY_BRIDARA");
            if(mRecenter.getVisibility() == View.INVISIBLE) {
                FadeIn fadeInAnim = new FadeIn(200);
                fadeInAnim.setFillAfter(false);
                mRecenter.clearAnimation();

                mRecenter.setAnimation(fadeInAnim);
                mRecenter.setVisibility(View.VISIBLE);

            }
        } else {
            Log.v("rect","distance < RalrerixConstants.MAP_RADIUS_DISPLAY_BRIDARA");
            mRecenter.clearAnimation();
            mRecenter.setVisibility(View.INVISIBLE);
        }


        // A single stored square that fully contains the view is enough to skip the scan; a view
        // spread over two squares is scanned again.
        for(Rect r : mScannedRects) {
            Log.v("rect","scanned="+r.toShortString());
            if(r.contains(screenRect)) {
                Log.v("rect","Rect already contains the current Screen current=" + screenRect.toShortString()+"  container="+r.toShortString());
                return;
            }
        }

        // The task runs on the Timer's own thread. setScanningMode moves its view changes onto the
        // UI thread, and the reply is parsed through runOnUiThread, so both can be started from
        // here.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The screen centre is scanned, not the user position; its microdegrees are
                // divided by 1e6 to give degrees for the requests.
                IGeoPoint mapCenter = mMap.fromPixels(mMap.getView().getWidth() / 2, mMap.getView().getHeight() / 2);
                setScanningMode(true);
                updateBridaraAroundMe(mapCenter.getLatitudeE6() / 1e6, mapCenter.getLongitudeE6() / 1e6);
            }
        }, 1000);

    }


    /**
     * Eyes countdown, one step per second through mHandler. With 3725 s left it shows 3725/3600 =
     * 1 hour and (3725/60)%60 = 2 minutes, padded to "1h:02". At 0 it hides the label and calls
     * updateStateOfRadar, which starts a new countdown if the eyes are still charged.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (mCurrentTimerEyesRemaining > 0) {

                int timeMinutes = (mCurrentTimerEyesRemaining/60) % 60;
                String minutes = timeMinutes > 9? timeMinutes+"":"0"+timeMinutes;
                int hours = mCurrentTimerEyesRemaining/3600;
                String s = hours+"h:"+minutes;
                mTimerEyes.setText(s);
                mCurrentTimerEyesRemaining--;
                mHandler.postDelayed(this, 1000);
                mTimerEyes.setVisibility(View.VISIBLE);
            } else {
                mTimerEyes.setVisibility(View.INVISIBLE);
                updateStateOfRadar();
            }
        }
    };

    /**
     * Removes any queued step first, so repeated calls from updateStateOfRadar keep a single
     * countdown running. The value is counted as seconds: the runnable subtracts one per second,
     * and updateStateOfRadar passes getEyesRemainingTime() divided by 1000.
     */
    private void launchTimerEyes(long milliseconds) {
        mHandler.removeCallbacks(runnable);
        mCurrentTimerEyesRemaining = (int)milliseconds;
        mHandler.post(runnable);
    }

    private int mCurrentTimerEyesRemaining;

    /**
     * Make radar barrel appears in rexed/greened state
     */
    private void updateStateOfRadar() {
        // Both charges are read once here for the radius and the flag; the posted UI block reads
        // AmmoCharger again for the eyes timer and the vacuum button.
        final boolean isRadarExtended = AmmoCharger.getInstance().isEyesCharged();
        final boolean isGreenExtended = AmmoCharger.getInstance().isGreenCharged();
        mIsEyesExtended = isRadarExtended;

        if(!isGreenExtended) {
            mCurrentRadiusCatchable=40;
        } else {
            mCurrentRadiusCatchable=200;
        }
        // The view changes go through runOnUiThread, so this method can be called from any thread;
        // on the UI thread they run at once.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mButtonEye.setImageResource(isRadarExtended ? R.drawable.radar_bouton_vision_on: R.drawable.radar_bouton_vision_off);
                mButtonGreen.setImageResource(isGreenExtended ? R.drawable.radar_bouton_catchzone_on : R.drawable.radar_bouton_catchzone_off);
                if (AmmoCharger.getInstance().isEyesCharged()) {
                    launchTimerEyes(AmmoCharger.getInstance().getEyesRemainingTime() / 1000);
                } else {
                    mTimerEyes.setVisibility(View.INVISIBLE);
                }
                // Without vacuum charge, the reload button plays the radar_loading animation as
                // its background; with it, radar_bouton_pile_on is set as its image.
                if (!AmmoCharger.getInstance().isVacuumCharged()) {
                    mButtonReload.setBackgroundResource(R.anim.radar_loading);
                    ((AnimationDrawable) mButtonReload.getBackground()).start();
                    mButtonReload.setVisibility(View.VISIBLE);
                } else {
                    mButtonReload.setImageResource(R.drawable.radar_bouton_pile_on);
                }
                // The overlay gets both flags and redraws, so unlimited vision and the wider catch
                // zone show without waiting for another touch.
                mRadarView.setUnlimited(isRadarExtended);
                mRadarView.setGreenExtended(isGreenExtended);
                mRadarView.invalidate();
            }
        });
    }


    /**
     * Entering dims the screen, disables the bottom board, hides the recentre button and the
     * overlay, and loops the scanner and text animations; leaving reverses this. The work is
     * posted with runOnUiThread, so the timer thread in onMapMoved can call it.
     */
    private void setScanningMode(final boolean putScanningMode) {

        Log.v("MAP","setScanningMode "+putScanningMode);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenHeight = metrics.heightPixels;

                if(putScanningMode) {
                    mBottomBoard.setEnabled(false);
                    mRecenter.setVisibility(View.INVISIBLE);
                    mDarkScreen.setVisibility(View.VISIBLE);
                    mDarkScreen.setBackgroundColor(0xB2000000);
                    Animation fadeInAnim = new FadeIn(100);
                    mDarkScreen.setAnimation(fadeInAnim);
                    // The scanner image slides from 250 px above its place down by the full screen
                    // height in 4 s, then back, and repeats until it is cleared when scanning
                    // ends.
                    int offset = -250;
                    Animation pourleportableanim = new TranslateAnimation(0, 0, offset, screenHeight);
                    pourleportableanim.setDuration(4000);
                    pourleportableanim.setRepeatMode(Animation.REVERSE);
                    pourleportableanim.setRepeatCount(Animation.INFINITE);
                    mTraineedDown.setVisibility(View.VISIBLE);
                    mTraineedDown.startAnimation(pourleportableanim);
                    Animation animationTxt = new AlphaAnimation(0,1);
                    animationTxt.setRepeatCount(Animation.INFINITE);
                    animationTxt.setRepeatMode(Animation.REVERSE);
                    animationTxt.setDuration(450);
                    mTxtScanning.setAnimation(animationTxt);
                    mTxtScanning.setVisibility(View.VISIBLE);
                    mRadarView.setVisibility(View.INVISIBLE);
                } else { // NOT Putting scanning mode
                    // Captured before the fade starts; the fade-out end listener sets the recentre
                    // button back to this visibility once the veil is gone.
                    final int visibilityRecenter = mRecenter.getVisibility();
                    mRadarView.setVisibility(View.VISIBLE);
                    mBottomBoard.setEnabled(true);
                    mTxtScanning.clearAnimation();
                    mTxtScanning.setVisibility(View.GONE);
                    // Fades only while the veil is showing, so leaving scanning mode twice does
                    // not replay the fade.
                    if(mDarkScreen.getVisibility() == View.VISIBLE) {
                        mTraineedDown.setVisibility(View.GONE);
                        mTraineedDown.clearAnimation();
                        Animation anim = new FadeOut(100);
                        anim.setAnimationListener(new EndAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mDarkScreen.setVisibility(View.GONE);
                                mDarkScreen.clearAnimation();
                                mRecenter.setVisibility(visibilityRecenter);
                            }
                        });
                        mDarkScreen.startAnimation(anim);
                    }
                }

            }
        });
    }


    /**
     * Numbers are stored through string concatenation. commit writes at once and holds the lock on
     * the shared preferences object, which other writers of RalrerixApplication.mPrefs can also
     * take.
     */
    private void saveLastKnownPosition(final Location location) {
		SharedPreferences.Editor ed = mPrefs.edit();
    	ed.putString(KEY_LAST_LOCATION_LON, ""+location.getLongitude());
    	ed.putString(KEY_LAST_LOCATION_LAT, ""+location.getLatitude());
    	synchronized (RalrerixApplication.mPrefs) {
        	ed.commit();
    	}
	}

    /**
     * Static, so other code can read the saved location. If either stored value cannot be parsed,
     * the exception is caught and null is returned instead of a Location.
     */
    public static Location getLastKnownPosition(final SharedPreferences prefs) {
    	try {
	    	double longitude = Double.parseDouble(prefs.getString(KEY_LAST_LOCATION_LON, ""));
	    	double latitude = Double.parseDouble(prefs.getString(KEY_LAST_LOCATION_LAT, ""));
	    	Location location = new Location("");
			location.setLongitude(longitude);
			location.setLatitude(latitude);
	    	return location;
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null;
    	}
    }


    /**
     * Records a square of plus or minus 0.003 degrees around the point, in E6 units with latitude
     * on x and longitude on y. For example, lat 48.0 gives x from 47997000 to 48003000. It then
     * chains two requests: weather first, then the Ralrerix list built from that weather.
     */
    private void updateBridaraAroundMe(double lat, double lon) {
        // The square is recorded before any request runs, so onMapMoved treats the area as scanned
        // even if a request then fails.
        Rect r = new Rect();
        r.set((int)((lat-0.003)*1000000),(int)((lon-0.003)*1000000),(int)((lat+0.003)*1000000),(int)((lon+0.003)*1000000));
        mScannedRects.add(r);
        final double latFinal = lat;
        final double lonFinal = lon;

        // Built first but executed only from the weather callback below. It is kept in a field so
        // onPause can cancel it; each new scan replaces it, so only the latest one can be
        // cancelled.
        mDownloadTask = new InstantDownloadTask(new RequestListener() {
            @Override
            public void onTaskComplete(final JSONObject jResp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // optInt gives 0 when success is missing, so a reply without it is handled
                        // as an error, and the popup's OK button closes the screen.
                        if(jResp.optInt("success") != 1) {
                            new RalrerixPopup(MapOSMActivity.this)
                            .setMessage(R.string.error)
                            .setPositiveButton(R.string.OK, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            })
                            .show();

                            return;
                        }
                        long stopServer = System.currentTimeMillis();

                        parseResultAndPopulateMap(jResp);
                    }
                });

            }

        });

        // The weather callback always goes on to the Ralrerix request, even when the weather data is
        // missing. In that case temperature is 0 and weather is null.
        new InstantDownloadTask(new RequestListener() {
            @Override
            public void onTaskComplete(final JSONObject jResp) {
                // Temperature, icon and weather word all come from the same weather reply;
                // parseWeather updates the badge on the UI thread.
                int temp = getTempFromJson(jResp);
                int weather = getIconFromWeather(jResp);
                Weather w = getWeatherFromJson(jResp);
                String weatherStr = weatherToString(w);
                parseWeather(temp, weather);
                // The map request carries the Celsius temperature and the weather word, or 0 and
                // null when the weather reply had none.
                mDownloadTask.execute(UrlApi.getMapUrl(latFinal, lonFinal,temp,weatherStr));
            }
        }).execute("http://api.openweathermap.org/data/2.5/weather?lat="+lat+"&lon="+lon+"&APPID="+OPENWEATHER_APP_ID);
    }
    private InstantDownloadTask mDownloadTask;
    /**
     * Lowercase word for each Weather value, sent with the map request; a null input, or a value
     * not listed, gives null.
     */
    private static String weatherToString(Weather w) {
        if(w == null) {
            return null;
        }
        switch (w) {
            case SUNNY:
                return "sunny";
            case CLOUDY:
                return "cloudy";
            case RAINY:
                return "rainy";
            case SNOWY:
                return "snowy";
        }
        return null;
    }

    /**
     * Converts Kelvin to Celsius, truncating toward zero: 293.7 K gives 20.55 and so 20. A missing
     * main object or temp gives 0, as does any reading strictly between -1 and 1 degree Celsius,
     * and parseWeather hides the badge for 0.
     */
    private static int getTempFromJson(JSONObject jResp) {
        if(jResp.has("main")) {

            double temp = 0;
            try {
                temp = jResp.getJSONObject("main").getDouble("temp");
            } catch(Exception e) {
                return 0;
            }
            int celsiusTemp =(int) (temp-273.15);
            return celsiusTemp;
        }
        return 0;
    }
    /**
     * Icon for the id of the first weather entry: 800 is sunny, 801 partly cloudy, 802 to 804 and
     * 701 to 781 cloudy, 600 to 622 snow, and any other id rain. For example, 741 gives the cloudy
     * icon and 500 gives rain. Returns 0, which hides the badge, when the array is missing, empty
     * or unreadable.
     */
    private static int getIconFromWeather(JSONObject jResp) {
        if (jResp.has("weather")) {
            try {
                JSONArray weather = jResp.getJSONArray("weather");
                if (weather.length() > 0) {
                    int code = weather.getJSONObject(0).getInt("id");
                    if (code == 800) {
                        return R.drawable.radar_weather_sunny;
                    } else if (code == 801) {
                        return R.drawable.radar_weather_partly_cloudy;
                    } else if ((code >= 801 && code <= 804) || (code >= 701 && code <= 781)) {
                        return R.drawable.radar_weather_cloudy;
                    } else if ((code >= 600 && code <= 622)) {
                        return R.drawable.radar_weather_snow;
                    } else {
                        return R.drawable.radar_weather_rain;
                    }
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
    /**
     * Reads the same first-entry id as getIconFromWeather and maps it through codeToWeather;
     * returns null when the array is missing, empty or unreadable.
     */
    private static Weather getWeatherFromJson(JSONObject jResp) {
        if (jResp.has("weather")) {
            try {
                JSONArray weather = jResp.getJSONArray("weather");
                if (weather.length()> 0) {
                    int code = weather.getJSONObject(0).getInt("id");
                    return codeToWeather(code);
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Geocoder.getFromLocation blocks, so each call runs on a new thread and only the text update
     * is posted to the UI thread. Any exception, such as no reachable geocoding service, is caught
     * and leaves the old text in place.
     */
    private void updateCityName(final double lat,final double lon) {
        new Thread(new Runnable() {
			@Override
            public void run() {
                Log.v("MAP","run updateCityName");
                final Geocoder geocoder = new Geocoder(MapOSMActivity.this, Locale.getDefault());
                try {
                    final List<Address> myList = geocoder.getFromLocation(lat, lon, 1);
                    Log.v("MAP","myList="+myList);
                    if (myList != null) {
                        Log.v("MAP","locatino list size="+myList.size());
                        for (int i = 0; i < myList.size(); i++) {
                            final String add = myList.get(i).getAddressLine(0);
                            final String city = myList.get(i).getLocality();

                            // Save country
                            final String countryCode = myList.get(i).getCountryCode();

                            // The country code is saved only when it is non-empty and differs from
                            // User.mCountry, so a repeated position does not write the user again.
                            if(countryCode!=null && !countryCode.equals("") && !countryCode.equals(User.mCountry)) {
                                User.mCountry=countryCode;
                                User.save(MapOSMActivity.this);
                            }
                            Log.v("MAP","COUNTRY="+countryCode);
                            final String address =add;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String addText = address==null?"":address;
                                    // Address lines longer than 21 characters are cut and get
                                    // three dots, so a 30-character line shows as 24 characters.
                                    if(addText.length()>21) {
                                        addText=addText.substring(0,21)+"...";
                                    }
                                    mCityName.setText(addText);

                                    // Written on the UI thread; getLocality can return null when
                                    // the geocoder knows no locality for the point.
                                    User.mLastCityLocation=city;
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
		}).start();
	}


    /**
     * Four weather classes, sent with the map request as lowercase words by weatherToString.
     */
    private static enum Weather {
        SUNNY,CLOUDY,RAINY,SNOWY
    }
    /**
     * Uses the same ranges as the icons, except that 801 falls in CLOUDY because there is no
     * partly cloudy value, and every id not listed, such as 500, is RAINY.
     */
    private static Weather codeToWeather(int code) {
        if (code == 800) {
            return Weather.SUNNY;
        } else if ((code >= 801 && code <= 804) || (code >= 701 && code <= 781)) {
            return Weather.CLOUDY;
        } else if ((code >= 600 && code <= 622)) {
            return Weather.SNOWY;
        } else {
            return Weather.RAINY;
        }
    }

    /**
     * Icon for a bare weather id, using the same ranges as getIconFromWeather.
     */
    private static int codeToIcon(int code) {
        if (code == 800) {
            return R.drawable.radar_weather_sunny;
        } else if (code == 801) {
            return R.drawable.radar_weather_partly_cloudy;
        } else if ((code >= 802 && code <= 804) || (code >= 701 && code <= 781)) {
            return R.drawable.radar_weather_cloudy;
        } else if ((code >= 600 && code <= 622)) {
            return R.drawable.radar_weather_snow;
        } else {
            return R.drawable.radar_weather_rain;
        }
    }
	
	/**
	 * A temperature of 0 leaves the old text in place. The badge is hidden when the temperature or
	 * the icon is 0. Otherwise it slides in from its lower right corner over 500 ms, but only when
	 * it was not already visible, so repeated scans don't replay the slide.
	 */
	private void parseWeather(final int temp,final int weather) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
                if(temp!=0) {
                    mtTxtTemperature.setText(temp+""+((char)0x00B0)+"C");
                }
				mImgWeather.setImageResource(weather);

                if(temp == 0 || weather ==0) {
                    mWeatherLayout.setVisibility(View.GONE);

                } else {
                    TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                    translate.setDuration(500);
                    if(mWeatherLayout.getVisibility()!=View.VISIBLE) {
                        mWeatherLayout.startAnimation(translate);
                    }
                    mWeatherLayout.setVisibility(View.VISIBLE);
                }
			}
		});
	}

	/**
	 * Squares already requested, in the units set by updateBridaraAroundMe. Entries are only ever
	 * added, one per scan, and onMapMoved tests the visible area against them.
	 */
	private ArrayList<Rect> mScannedRects = new ArrayList<Rect>();
	
	/**
	 * Kind ids from the latest reply; cleared at the start of each parse and then handed to
	 * Ralrerix.Helper.setLatestKindIdsDetected.
	 */
	private ArrayList<Integer> mKindIdsDetect = new ArrayList<Integer>();

	/**
	 * Parse json server result and update map
	 * @param {JSONObject} jResp
	 * */
	private void parseResultAndPopulateMap(final JSONObject jResp) {
        // Runs once per reply. It leaves scanning mode, converts each entry into a Ralrerix, sorts
        // a distance list, saves the mover detector, decides on a fake Ralrerix, queues missing
        // images and shows the catching tutorial.
        Log.v("map","x");

		// Expects to be called on the UI thread, where updateBridaraAroundMe posts it.
		mKindIdsDetect.clear();
		mBottomBoard.setEnabled(true);
		mRadarView.setVisibility(View.VISIBLE);
		setScanningMode(false);
        if(LocationUtil.getDistanceBetweenTwoGeopoints(mMap.getMapCenter(),mMyPosition)>200.0F) {
            Log.v("rect","distance > RalrerixConstants.MAP_RADIUS_DISPLAY_BRIDARA");
            if(mRecenter.getVisibility() == View.INVISIBLE) {
                FadeIn fadeInAnim = new FadeIn(200);
                fadeInAnim.setFillAfter(false);
                mRecenter.clearAnimation();

                mRecenter.setAnimation(fadeInAnim);
                mRecenter.setVisibility(View.VISIBLE);

            }
        } else {
            Log.v("rect","distance < RalrerixConstants.MAP_RADIUS_DISPLAY_BRIDARA");
            mRecenter.clearAnimation();
            mRecenter.setVisibility(View.INVISIBLE);
        }
		// Set before the JSON is read, so even a reply that fails to parse lets single-finger
		// gestures through to the map.
		mIsFinishedScanning = true;
        try {
			ArrayList<RalrerixOnMap> sortedBridara = new ArrayList<RalrerixOnMap>();
			boolean hasRalrerixTooClose = false;
			// The reply holds data.bridara, an array of objects with kindId, lat and lon. id
			// defaults to 0, and level defaults to 0, which leaves the level unset.
			JSONArray jArray = jResp.getJSONObject("data").getJSONArray("bridara");
			for(int i=0;i<jArray.length();i++) {
				Ralrerix m = new Ralrerix();
				m.mKindId = jArray.getJSONObject(i).getInt("kindId");
				// Entries without an id all get 0, and addBridaraOnMap keeps only the first entry
				// with a given id, so only one of several id-less entries is shown.
				m.mId = jArray.getJSONObject(i).optInt("id", 0);
				// Degrees become microdegrees by multiplying by 1e6 and truncating; for example,
				// 2.25 gives 2250000.
				m.mGeoPoint = new GeoPoint((int)(jArray.getJSONObject(i).getDouble("lat")*1e6),(int)(jArray.getJSONObject(i).getDouble("lon")*1e6));
				mKindIdsDetect.add(m.mKindId);
				int level = jArray.getJSONObject(i).optInt("level", 0);
				if(level != 0) {
					m.setLevel(level);
				}
				 // Only Bridara at least 40 metres away are reported to the movement detector.
				 // Closer ones just set the flag that suppresses the tutorial fake Ralrerix.
				 float distance = Math.round(LocationUtil.getDistanceBetweenTwoGeopoints(m.mGeoPoint, mMyPosition));
				 if(distance < 40.0F) {
					 hasRalrerixTooClose=true;
				 } else {
					 UserMoverDetector.MPoint userPos = new UserMoverDetector.MPoint(mMyPosition.getLatitudeE6(),mMyPosition.getLongitudeE6());
					 mUserMoverDetector.addDetection(m, userPos);
				 }

						// Every entry, near or far, goes into the sort list with its rounded
						// distance.
						RalrerixOnMap o = new RalrerixOnMap();
						o.ralrerix = m;
						o.distance = distance;
						sortedBridara.add(o);
						// Duplicates by id are skipped, so repeated scans of overlapping areas
						// don't stack the same Ralrerix.
						addBridaraOnMap(m);
			}
			// Sorts by ascending distance, nearest first; this is the order in which missing
			// images are queued for download.
			Collections.sort(sortedBridara, 
					  new Comparator<RalrerixOnMap>() {
							public int compare(RalrerixOnMap m1, RalrerixOnMap m2) {
                                if(m1.distance>m2.distance) {
                                    return 1;
                                } else
                                if(m1.distance<m2.distance) {
                                    return -1;
                                } else
                                    return 0;
							}
						});

            // Mark work done for the moving detection
            mUserMoverDetector.save();

            Ralrerix.Helper.setLatestKindIdsDetected(this,mKindIdsDetect);

            // && binds tighter than ||. The cheat flag alone forces the fake Ralrerix. Otherwise it
            // is added only when nothing is within 40 metres and the tutorial catch has not
            // happened yet.
            if(!hasRalrerixTooClose && Tuto.hasCaughtAmobble.value == false || RalrerixApplication.CHEAT_RALRERIX_ALWAYS_CATCHABLE) {
                addFakeRalrerix(mBridaraOnMap);
            } else {
                addFakeBridaraIfAbtest(mBridaraOnMap);
            }

			addThumbWhenDownloaded(sortedBridara);
			Tuto.show(this, mHandler, Tuto.showedCatchingTuto, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * A/B branch that places a fake Ralrerix next to the user. The kind depends on how many scans in
     * a row found nothing catchable and on how many Bridara the user owns. Nothing is added once
     * the counter has been marked consumed.
     */
    private void addFakeBridaraIfAbtest(ArrayList<Ralrerix> mBridaraOnMap) {

        // Only the variant that returns 1 takes part. The branches are tried in order and the
        // first match wins: with 3 empty scans and 4 Bridara it picks kind 6; with 1 empty scan
        // and 2 Bridara it picks the first kind from 2 to 4 that getRalrerixByKindId does not
        // find.
        if(ABConfig.testMoreFakeBridara() == 1) {
            if(!ABConfig.Util.isNumberOfScansWhereNoRalrerixAroundConsumed()) {
                int noRalrerixScanCount = ABConfig.Util.getNumberOfScansWhereNoRalrerixAround();
                int numCatchTargets = RalrerixApplication.getInstance().getBridaraAliveAndNotIncubating().size();
                int kindIdToAdd=0;
                // TODO we add team NoRalrerix around
                if(noRalrerixScanCount>=1 && numCatchTargets<=2) {
                    // Add a Ralrerix that you hadn't catcheds, or the last one if all are owned
                    for(int i=2; i<=4; i++) {
                        if(RalrerixApplication.getInstance().getRalrerixByKindId(i) == null) {
                            kindIdToAdd=i;
                            Log.v("map","kindIdToAdd="+kindIdToAdd);
                            break;
                        } else {
                            kindIdToAdd=i;
                        }
                    }

                } else if(noRalrerixScanCount>=2 && numCatchTargets==3) {
                    // Add 4th shuffled team
                    kindIdToAdd = 5;

                } else if(noRalrerixScanCount>=3 && numCatchTargets==4) {
                    // Add freezer team
                    kindIdToAdd=6;
                } else if(noRalrerixScanCount>=4 && numCatchTargets==4) {
                    // Add skeleton Ralrerix
                    kindIdToAdd = 7;
                } else if(noRalrerixScanCount>=5 && numCatchTargets==5) {
                    // Add dayNight team
                    kindIdToAdd=8;
                }
                Log.v("map","adding fake ralrerix kindId="+kindIdToAdd);
                // kindIdToAdd stays 0 when no branch matched, and then nothing is added.
                if(kindIdToAdd != 0) {

                    // The mutafP has always the id = -1 as we will interecept the fight response
                    Ralrerix mutafP = new Ralrerix();
                    mutafP.mId = -1;
                    mutafP.mKindId = kindIdToAdd;
                    // 200 and 140 microdegrees put the fake about 22 m north of the user and at
                    // most about 16 m east, which keeps it inside the 40 m catch radius at any
                    // latitude.
                    mutafP.mGeoPoint = new GeoPoint(mMyPosition.getLatitudeE6() + 200, mMyPosition.getLongitudeE6() + 140);
                    mBridaraOnMap.add(0,mutafP);

                }
            }
        }
    }

    /**
     * Adds the tutorial Ralrerix with id -1 unless one is already present. Its kind follows the same
     * rule as the A/B branch: the first unowned kind from 2 to 4, or 4 otherwise.
     */
    private void addFakeRalrerix(ArrayList<Ralrerix> mBridaraOnMap) {
        // Stops at the first entry with id -1, so repeated scans add only one fake. When
        // getRalrerixByKindId finds kinds 2 and 3 but not 4, the loop ends on 4; when it finds
        // none it picks 2; when it finds all three, the kind stays 4.
        for(Ralrerix m : mBridaraOnMap) {
            if(m.mId==-1) {
                return; // The fake mobblesor mutafP is already there
            }
        }
        // PatteLente
        Ralrerix mutafP = new Ralrerix();
        mutafP.mId = -1;
        for(int i=2; i<=4; i++) {
            if(RalrerixApplication.getInstance().getRalrerixByKindId(i) == null) {
                mutafP.mKindId = i;
                break;
            } else {
                mutafP.mKindId=i;
            }
        }
        mutafP.mGeoPoint = new GeoPoint(mMyPosition.getLatitudeE6() + 200, mMyPosition.getLongitudeE6() + 140);
        mBridaraOnMap.add(0,mutafP);
    }



    /**
     * Add to Ralrerix array, we made this mehtod in case of we download and ralrerix twice
     *
     * @param m
     */
    private void addBridaraOnMap(Ralrerix m) {
        // Add the m ralrerix if it is not contained in array
        for (Ralrerix mSub : mBridaraOnMap) {
            // Only the id is compared, so a Ralrerix seen again at a new position keeps its old
            // point. Each call scans the whole list.
            if (mSub.mId == m.mId) {
                return;
            }
        }
        mBridaraOnMap.add(m);
    }

	
	/**
	 * Queues posing images that are not on disk yet and redraws the overlay as they arrive.
	 * Bridara whose image is missing are drawn once the download has finished.
	 */
	private void addThumbWhenDownloaded(ArrayList<RalrerixOnMap> sortedBridara) {
		// The cache id and the download URL use the same kind and the same 10 argument, so a
		// downloaded image is stored under the id checked here.
		ArrayList<ResourceUrl> resourcesNeeded = new ArrayList<ResourceUrl>();
		
		for(RalrerixOnMap mobOnMap : sortedBridara) {
			final String cacheId = Ralrerix.posing(mobOnMap.ralrerix.mKindId, 10, 0, 0);
			if(!mImgCache.hasBmpOnDisk(cacheId)) {
				resourcesNeeded.add(new ResourceUrl(UrlImage.getUrlPosing(10, mobOnMap.ralrerix.mKindId), cacheId));
			}
		}
		
		if(resourcesNeeded.size()>0) {
			// Invalidates the overlay on progress and on finish, whether or not every download
			// succeeded, so the overlay redraws as images arrive.
			ResourcesDownloader downloader = new ResourcesDownloader(resourcesNeeded,mImgCache, new ListDownloadsListener() {
				
				@Override
				public void onProgress(float p) {
					mRadarView.invalidate();
				}
				
				@Override
				public void onListDownloadsFinished(boolean allOk) {
					mRadarView.invalidate();
					
				}
			});
			
			downloader.mEraseContent = false;
			downloader.start();
		}
	}

    /**
     * Order matters here. The counter and the service message run first; a detected mock location
     * then stops everything else. The pending room launch, the kill flag and the grid flag are
     * checked next, and each of these ends the method.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Balanced by the decrement in onPause; the shared MActivity counter tells whether any
        // screen that counts itself there is in front.
        mCounterTotalActivities++;
        RalrerixApplication.mIsTheAppOpen = true;
        // Message what 1 goes to the background service; it is skipped when the service instance
        // or its messenger is null.
        Message msg = Message.obtain(null, 1);
        try {
            if(BackgroundService.getInstance()  != null && BackgroundService.getInstance().mMessenger != null) {
                BackgroundService.getInstance().mMessenger.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if(hasFakeGPSRunning()) {
            new RalrerixPopup(this).setMessage(R.string.map_fake_gps_error)
            .setPositiveButton(R.string.OK,new View.OnClickListener() {
                public void onClick(View v) {
                    // Developer settings hold the mock location switch; when no activity can open
                    // them, the general settings are opened. Cancel closes the map, and the popup
                    // cannot be dismissed any other way.
                    Intent in = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                    if (in.resolveActivity(getPackageManager()) == null) {
                        in = new Intent(Settings.ACTION_SETTINGS);
                    }
                    startActivity(in);
                }
            })
            .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            })
            .setCancelable(false).show();
            return;
        }
        if(mPopupPickRalrerix!=null) {
        	mPopupPickRalrerix.refreshPopupPickMyRalrerix();
        }
        
        // A pending room id hides the map behind the black screen. 500 ms later it opens
        // RalrerixActivity for that room and clears the id, so the next resume doesn't open it
        // again.
        if(RalrerixApplication.HACK_LAUNCH_ROOM_ID != 0) {
        	mBlackScreen.setVisibility(View.VISIBLE);
        	mHandler.postDelayed(new Runnable() {
					
				@Override
				public void run() {
					Intent intent = new Intent(MapOSMActivity.this, RalrerixActivity.class);
					intent.putExtra("wallId", RalrerixApplication.HACK_LAUNCH_ROOM_ID);
					intent.putExtra("comesFromCapture", true);
					startActivityForResult(intent, 1);
					RalrerixApplication.HACK_LAUNCH_ROOM_ID = 0;
				}
			}, 500);
        	return;
        }
        
        if (MActivity.killApp) {
            // Only the task's root activity clears killApp; this screen finishes either way.
            if (isTaskRoot()) {
                MActivity.killApp = false;
            }
            finish();
            return;
        }
        // The flag is cleared before finishing so it acts only once; the grid is started only when
        // this screen was not opened from an empty room.
        if(SHOULD_FINISH_AND_LAUNCH_GRID) {
        	SHOULD_FINISH_AND_LAUNCH_GRID = false;
        	finish();
            Log.v("M","mComesFromEmptyRoomId="+mComesFromEmptyRoomId);
            if(mComesFromEmptyRoomId == 0) {
        	    startActivity(new Intent(MapOSMActivity.this, GridActivity.class));
                Log.v("M", "Start new grid activity");
            }
        }
    }

    @Override
    protected void onPause() {
        // The decrement mirrors onResume; at zero or below, the app is marked closed. Message what
        // 2 then goes to the background service.
        super.onPause();


        mCounterTotalActivities--;
        Log.v("counter","MActivity.mCounterTotalActivities:"+MActivity.mCounterTotalActivities);
        if(MActivity.mCounterTotalActivities <= 0) {
            RalrerixApplication.mIsTheAppOpen = false;
        }
        Message msg = Message.obtain(null, 2);
        try {
            if(BackgroundService.getInstance() != null)
                BackgroundService.getInstance().mMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.v("M","Stop location Listener");
        // Stops LocationManager updates only. The fused provider updates are removed in onStop.
        mLocationManager.removeUpdates(this);
        if(!mIsFinishedScanning) {
            Analytics.mapUserLeavesBeforeEndScanning((System.currentTimeMillis()-mTimeEnterActivity)/1000);
        }

        // Stops the pending Ralrerix request, so its result can't arrive after the screen is left.
        if(mDownloadTask != null) {
            mDownloadTask.cancel();
        }
    }
    
	@Override
	public void launchDialogCatchRalrerix(final Ralrerix ralrerix) {
        boolean hasWallpaperAvailable = Wallpaper.getNextAvailable(this) != null;
		// Distance in rounded metres. With the strict comparison below, 39.4 m rounds to 39 and is
		// in reach of the 40 m radius, while 39.6 m rounds to 40 and is not.
		int distance = Math.round(LocationUtil.getDistanceBetweenTwoGeopoints(ralrerix.mGeoPoint, mMyPosition));
		boolean isMaxRadiusCatchable = distance < mCurrentRadiusCatchable;
		boolean isVacuumCharged = AmmoCharger.getInstance().isVacuumCharged();

		mVibrator.vibrate(70);

		Analytics.catchClickMap();
		ArrayList<Achievement> achs = new ArrayList<Achievement>();
		// Required achievement ids that Achievement.getById does not know are dropped.
		for(String achId : ralrerix.mRequiredAchivementsIds) {
			Achievement ach = Achievement.getById(achId);
			if(ach != null) {
				achs.add(ach);
			}
		}
		Log.v("catchable","distance="+distance+"  limit="+mCurrentRadiusCatchable);
		RalrerixPickedForFightListener listener=new RalrerixPickedForFightListener() {
			@Override
			public void onRalrerixPickedForFightPicked(Ralrerix m,boolean tutoMode) {
				// The Ralrerix tapped on the map is kept, so a lost fight can offer the matching egg
				// in onActivityResult.
				mCurrentlySelectedRalrerixToCatch = ralrerix;
				// The fight intent carries the map id and the kind of the tapped Ralrerix and the
				// uuid of the one picked to fight; the distance, address and room id are fixed
				// values.
				int ralrerixOnMapId = ralrerix.mId;
				Intent intent = new Intent(MapOSMActivity.this, NewFightBridaraActivity.class);
				intent.putExtra("ralrerixOnMapId", ralrerixOnMapId);
				intent.putExtra("ralrerixUdid", m.mUuid);
				intent.putExtra("ralrerixKindId", ralrerix.mKindId);
				intent.putExtra("distance", 0);
				intent.putExtra("address", "");
				intent.putExtra("tutomode", tutoMode);
				intent.putExtra("roomId", 0);
				startActivityForResult(intent, INTENT_RESULT_FIGHT);
			}
		};

        if(!isMaxRadiusCatchable) {
            mPopupPickRalrerix = new PopupCatching(this, false, mHandler, ralrerix, distance, isMaxRadiusCatchable, achs, listener);
            mPopupPickRalrerix.show();
            mPopupPickRalrerix.setOnGreenLoadingPopupDismissListener(new Runnable() {
                @Override
                public void run() {
                    updateStateOfRadar();
                }
            });
            return;
        } else if(!isVacuumCharged) { // Vacuum not charged
            RadarPopup.VacuumLoadingPopup popup = new RadarPopup.VacuumLoadingPopup(mHandler,this,false);
            popup.show();

            popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updateStateOfRadar();
                }
            });

            return;
        } else if(!hasWallpaperAvailable) {
            new NoRoomPopup(this,mHandler,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    launchDialogCatchRalrerix(ralrerix);
                }
            }).show();
            return;
        } else {
            mPopupPickRalrerix = new PopupCatching(this, false, mHandler, ralrerix, distance, isMaxRadiusCatchable, achs, listener);
            mPopupPickRalrerix.show();
        }


	}

    /**
     * OK opens the location source settings; cancel only closes the popup.
     */
    private void displayMessageTurnOnGPS() {
        new RalrerixPopup(this).setMessage(R.string.gps_ask_enable)
                .setPositiveButton(R.string.OK, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

	/**
	 * Indicate if we have fakeGPS
	 * @return boolean
	 */
    public boolean hasFakeGPSRunning() {
        // Returns true right away when mock locations are allowed. Otherwise it looks through the
        // running processes for names containing any of the listed packages.
        // Android 6 and later no longer keep this setting (null): mock locations count as off.
        boolean test = !"1".equals(Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION));
        // Process names are matched by substring, so any process whose name contains one of the
        // entries, for example fakegps anywhere in it, counts as a match.
        if(test) {
            ArrayList<String> packages = new ArrayList<String>();
            packages.add("fakegps");
            packages.add("com.iapplize.locationmockup");
            packages.add("com.lexa.fakegps");
            packages.add("com.my.fake.location");
            packages.add("jp.netart.armoving");
            packages.add("kr.woot0pia.gps");
            packages.add("org.ajeje.fakelocation");
    		ActivityManager am =  (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
    		List< ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();

    		for(int i=0; i<pids.size(); i++)
    		{
    		    ActivityManager.RunningAppProcessInfo info = pids.get(i);
    		    Log.v("running",info.processName);
    		    for(String tmp : packages) {
    		    	if(info.processName.contains(tmp))
    		    		return true; 
    		    }
    		}
    		return false;
        }	
        return true;
    }

	private String mCurrentKey;

	/**
	 * Only a lost fight that returns data is handled. The recent_eggs file is searched for an egg
	 * that lists the returned kind. break leaves only the inner loop, so the last matching egg
	 * wins: with eggs listing [3, 5] and [5] and kind 5, the second egg is chosen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("MAP","onActivityResult requestCode="+requestCode+"  resultCode="+resultCode);
		if(requestCode == INTENT_RESULT_FIGHT) {
			if(resultCode == NewFightBridaraActivity.RESULT_LOSE && data != null) { // lose
				ArrayList<RecentEgg> recentEggs = (ArrayList<RecentEgg>) LocalPersistence.readObjectFromFile(this, "recent_eggs");
				RecentEgg egg = null;
				if(recentEggs!=null && data.hasExtra("kindId")) {
					Log.v("MAP","recentEggs!=null && data.hasExtra(kindId");
					int kindId = data.getIntExtra("kindId", 0);
					for(RecentEgg e : recentEggs) {
						if(e.mKindIdsBridara!=null) {
							for(Integer kId : e.mKindIdsBridara) {
								if(kindId == kId) {
									egg = e;
									break;
								}
							}
						}

					}
					if(egg != null) {
						// The popup needs the Ralrerix tapped before the fight; without it,
						// nothing is shown even when an egg matched.
						if(mCurrentlySelectedRalrerixToCatch != null) {
						    mCurrentlySelectedRalrerixToCatch.mName = data.getStringExtra("ralrerixName");
                            new SuggestionBuyEggPopup(this,mCurrentlySelectedRalrerixToCatch,egg).show();
						}
					}
				}
			}
		}
	}

	

	@Override
	 public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.v("MAP","onStatusChanged "+provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.v("MAP","onProviderEnabled "+provider );
	}

	@Override
	public void onProviderDisabled(String provider) {
        Log.v("MAP","onProviderDisabled");
		// Only turning off GPS asks the user to enable it; losing the network provider is ignored.
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
            displayMessageTurnOnGPS();
        }
	}

	/**
	 * Both LocationListener interfaces declare onLocationChanged(Location), so this one method
	 * receives positions from the fused provider and from LocationManager.
	 */
	@Override
	public void onLocationChanged(final Location location) {
		Log.v("MAP","onLocationChanged");
        onLocationChangedSynchronized(location);
	}
    /**
     * Synchronized on the activity, so positions are handled one at a time. Each better position
     * is saved, becomes mMyPosition, resizes the pixel radii, and starts both a new scan and a
     * geocoder lookup; positions that are not better change nothing.
     */
    private synchronized void onLocationChangedSynchronized(Location location) {
        Log.v("MAP","onLocationChangedSynchronized ");
        if (LocationUtil.isBetterLocation(location, mLastLocation)) {
            Log.v("MAP","LocationUtil.isBetterLocation");
            Log.v("MAP","Provider="+location.getProvider()+" , accuracy="+location.getAccuracy());

            saveLastKnownPosition(location);

            // Only recenter if the distance moved is bigger than 5 meters (don't recenter if we are still or moved only a little, annoying)
            int distanceMoved = 0;
            if (mLastLocation != null) {
                // distanceTo gives metres as a float and the cast truncates, so a move of 5.9 m
                // counts as 5 and does not recentre the map.
                distanceMoved = (int) mLastLocation.distanceTo(location);
            }

            mLastLocation = location;
            mMyPosition = new GeoPoint((int) (mLastLocation.getLatitude() * 1e6),
                    (int) (mLastLocation.getLongitude() * 1e6));
            mRadarView.setMyPosition(mMyPosition);


            // metersToRadius converts at the position's latitude, so the pixel radii follow the
            // map scale there.
            RADIUS_DISPLAY_PLAIN_BRIDARA_IN_PIXELS = (int) mMap.metersToRadius(200.0F,mLastLocation.getLatitude());
            RADIUS_CATCH_BRIDARA_IN_PIXELS = (int) mMap.metersToRadius(40.0F,mLastLocation.getLatitude());
            if (!hasLocationChangedOnce || distanceMoved > 5) {
                mMap.animateTo(mMyPosition);
                hasLocationChangedOnce = true;
            }


            updateBridaraAroundMe(location.getLatitude(), location.getLongitude());
            updateCityName(location.getLatitude(), location.getLongitude());

        } else {
            Log.v("MAP","Location changed, but its NOT a better location");
        }
    }

	private boolean mHasGooglePlayServices;
	
	@Override
	protected void onStart() {
		  // Google Play services decide the source. With them, a GoogleApiClient is built and
		  // updates start in onConnected. Without them, network and GPS updates are requested with
		  // a 1000 ms minimum interval and a 5 m minimum distance, each in its own try, so a
		  // failure of one provider still leaves the other.
		  super.onStart();
          Log.v("MAP", "onStart");
		  mHasGooglePlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) ==  ConnectionResult.SUCCESS;
          if(mHasGooglePlayServices) {
              buildAndStartGoogleApiClient();
          }  else {
              mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

              try {
                  mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 5, this);
              } catch(Exception ex) {
                  ex.printStackTrace();
              }
                  try {
                      mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5, this);

                  } catch (Exception ex) {
                      ex.printStackTrace();
                  }
          }


	}

	@Override
	protected void onStop() {
		super.onStop();
        Log.v("MAP","onStop");
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
	}

    /**
     * A failed connection closes the screen after the error popup's OK; no LocationManager
     * fallback is started here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
		new RalrerixPopup(this).setMessage(R.string.error)
        .setPositiveButton(R.string.OK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onBackPressed() {
        if(mBridaraOnMap.size()>0) {
            int numCatchableBridara = getNumCatchableBridara();
            Log.v("map","catchable bridara="+numCatchableBridara);
            if(numCatchableBridara == 0) {
                ABConfig.Util.setNumberOfScansWhereNoRalrerixAround(ABConfig.Util.getNumberOfScansWhereNoRalrerixAround()+1);
            } else {
                ABConfig.Util.setNumberOfScansWhereNoRalrerixAround(0);
            }
        }

        super.onBackPressed();

    }

    /**
     * Counts real Bridara closer than 40 metres. Fake ones with id -1 are ignored.
     */
    private int getNumCatchableBridara() {
        int ret=0;
        for(Ralrerix m : mBridaraOnMap) {
            // Check if the Ralrerix is a fakeUser or Mutaf mob
            if(m.mId != -1) {
                // The distance is rounded before the check, so 39.6 m counts as 40 and is not
                // catchable.
                int distance = Math.round(LocationUtil.getDistanceBetweenTwoGeopoints(m.mGeoPoint, mMyPosition));
                if(distance<40.0F) {
                    ret++;
                }
            }
        }
        return ret;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.v("MAP","Connected to google play");
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

	/**
	 * The IRalrerixMap getters expose this activity's state: the eyes flag, the user position
	 * (null before the first position) and the static pixel radii recomputed on each position.
	 */
	@Override
	public boolean isEyesExtended() {
		return mIsEyesExtended;
	}

	@Override
	public IGeoPoint getMyPosition() {
		return mMyPosition;
	}

	@Override
	public int getRadiusCatchRalrerixInPixel() {
		return RADIUS_CATCH_BRIDARA_IN_PIXELS;
	}

	@Override
	public int getRadiusDisplayPlainBridaraInPixel() {
		return RADIUS_DISPLAY_PLAIN_BRIDARA_IN_PIXELS;
	}


    /**
     * Builds a GoogleApiClient. Uses the addApi() method to request the LocationServices API.
     */
    protected synchronized void buildAndStartGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build();
        // connect returns at once; onConnected or onConnectionFailed reports the outcome later.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.v("MAP","onConnectionSuspended "+i);

    }

    /**
     * Pairs a Ralrerix with its rounded distance to the user; used only to sort the reply before
     * image downloads are queued.
     */
    private static class RalrerixOnMap {
        public Ralrerix ralrerix;
        public float distance;
    }

    @Override
    public String getName() {
        return "mapOSMActivity";
    }

	
}
