/*
 * Runs the first screen: on a first launch it extracts a bundled archive on a background thread
 * while a gauge fills and an intro dialog may appear, otherwise it continues at once. Continuing
 * needs both the archive flag and a closed intro dialog, checked in
 * continueIfUnzippedAndDismissed. goToHomeActivity then runs routine fixes off the UI thread and
 * keeps the splash up for at least one second before checkAndPass. That method checks external
 * storage and the stored disclaimer answer, then leads through the age, parent notification and
 * policy popups to the home screen. The static sCurrent and mHasStartedZiptask link an extraction
 * started by one instance to whichever instance is alive when it ends.
 */
package com.bridara.bridara;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RecoverySystem;
import android.util.Log;
import android.util.TimingLogger;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.bridara.bridara.casual.IntroDialog;
import com.bridara.bridara.core.ABConfig;
import com.bridara.bridara.core.User;
import com.bridara.bridara.ui.JaugeBar;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.ListDownloadsListener;
import com.bridara.bridara.util.RalrerixLogger;
import com.bridara.bridara.util.RoutineCheck;
import com.bridara.bridara.util.ZipExtractTask;
import com.bridara.bridara.util.caching.ImageCache;

/**
 * Splash activity.
 * Unpacks the bundled resource archive on first launch, then shows the disclaimers
 * or moves on to the home screen.
 */
public class SplashActivity extends MActivity implements RecoverySystem.ProgressListener {
	public static final String KEY_BETA_ACTIVATED = "betaActivated";

	/**
	 * Preference key whose true value marks the archive as already extracted; onCreate reads it,
	 * and the zip task's finish callback writes the same key name.
	 */
	private static final String KEY_ARCHIVE_UNZIPPED = "archiveUnzipped";
	
	public static final boolean NO_MENU_MODE= true;
	
	public static final boolean MODE_PRIVATE_BETA = false;
	private IntroDialog mIntroDialog;
	private Thread mUpdateTask;

	
	/**
	 * Ignores the reported value and counts calls instead, so the gauge level is counter / 38:
	 * after 19 calls the bar sits at 0.5, and after 38 it is full. The redraw is posted to the UI
	 * thread and skipped once the activity is finishing.
	 */
	@Override
	public void onProgress(final int progress) {
		// update some counter or progressbar...
		counterDownloaded++;
		Log.v("zip", "Currently counting counter="+counterDownloaded);
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if (!isFinishing()){
					mJaugeBar.setLevel(counterDownloaded / 38.0f);
					mJaugeBar.invalidate();
				}
			}	
		});
	}

	/**
	 * True once extraction is done, either read from preferences in onCreate or set by the zip
	 * task's finish callback on the live instance.
	 */
	private boolean archiveUnzipped;
	private boolean checksLaunched = false;
	public static final String EXTRA_COMES_FROM_SPLASH = "comesFromSplash";
	
	private JaugeBar mJaugeBar;
	
	
	/**
	 * Static, so it outlives a recreated activity: extraction starts at most once per process, and
	 * a new instance only waits for its end through sCurrent.
	 */
	private static boolean mHasStartedZiptask;

	/**
	 * The live instance, which receives the end of a ZipExtractTask started by an earlier instance.
	 */
	private static SplashActivity sCurrent;

	private ImageView mAndroidEdition;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the per-session ad counter each time a splash is created.
		RalrerixApplication.ADS_COUNTER_CURRENT_SESSION = 0;
		
		mTimingTotal = new TimingLogger("v", "perf");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Log.v("ziptask", "oncreate - mHasStartedZiptask="+mHasStartedZiptask);
		mHandler = new Handler();
		
	    mImgCache = ((RalrerixApplication) getApplication()).getImageCache();

		setContentView(R.layout.splash_activity);
		
		mAndroidEdition = (ImageView) findViewById(R.id.androidEdition);
		

		mJaugeBar = new JaugeBar(this, BitmapFactory.decodeResource(getResources(), R.drawable.loadingscreen_barre_1x29), 170);
		((FrameLayout)findViewById(R.id.frameLoading)).addView(mJaugeBar);
		
		// Accepting stores askedDisclaimer, so later launches go straight home from checkAndPass;
		// cancelling closes the app. checkAndPass builds its own popup only when this field is
		// null.
		mDisclaimerPolicy = new DisclaimerPopup(this, true).setPositiveButton(R.string.OK, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SplashActivity.this, HomeActivity2.class);
				startActivity(i);
				
				RalrerixApplication.mPrefs.edit().putBoolean("askedDisclaimer", true).commit();
				finish();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				finish(); // we quit because if he declined the license.. it stops the app !
			}
		});
		mIntroDialog = new IntroDialog(this, mHandler);
		// Set before the zip task is built so its finish callback can reach this instance;
		// onDestroy clears it only while it still points here.
		sCurrent = this;
		
		// extract the bundled archive
		mZipTask = new ZipExtractTask(this, new ListDownloadsListener(){

			@Override
			public void onListDownloadsFinished(boolean b) {
				Log.v("ziptask", "ending ziptask");
				MActivity.getSharedPreferences().edit().putBoolean("archiveUnzipped", true).commit();
				// Copied to a local so the null check and both calls act on the same instance even
				// if sCurrent changes meanwhile.
				SplashActivity current = sCurrent;
				if (current != null){
					current.archiveUnzipped = true;
					current.continueIfUnzippedAndDismissed();
				}
			}

			@Override
			public void onProgress(float f) {
				// nothing..
			}
			
		}, this, mImgCache, R.raw.init_, mHandler);
		
		// On a first launch the init text blinks (alpha 1 to 0 over 1000 ms, reversing forever).
		// Dismissing the intro dialog becomes a second trigger for continuing, because continuing
		// needs both the archive and a closed dialog.
		archiveUnzipped = getSharedPreferences().getBoolean(KEY_ARCHIVE_UNZIPPED, false);
		if (!archiveUnzipped){
			findViewById(R.id.wrapperInit).setVisibility(View.VISIBLE);
			TextView initText = (TextView) findViewById(R.id.initText);
			initText.setTypeface(getFont());
			Animation k = new AlphaAnimation(1.0f, 0.0f);
			k.setDuration(1000);
			k.setRepeatCount(Animation.INFINITE);
			k.setRepeatMode(Animation.REVERSE);
			initText.setAnimation(k);
			
			mIntroDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

				@Override
				public void onDismiss(DialogInterface dialog) {
					continueIfUnzippedAndDismissed();
				}
			});
		} else {
			mAndroidEdition.setVisibility(View.VISIBLE);
		}
		
		// Logs the event only when the opening count equals 1.
		if (RalrerixApplication.mNbOpenings==1){
			RalrerixLogger.logEvent("First time open");
		}
		
		if (RalrerixApplication.USE_CHARTBOOST){
			initChartboost();
		}
	}
	
	@Override
	protected void onPause() {
		if (RalrerixApplication.USE_CHARTBOOST){
			Chartboost.onPause(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (RalrerixApplication.USE_CHARTBOOST){
			Chartboost.onResume(this);
		}
		// A resume during a running extraction does nothing; the task's finish callback then
		// drives the next step.
		if (!archiveUnzipped){
			if (!mHasStartedZiptask){
				mHasStartedZiptask = true;
				new Thread(mZipTask).start();
				
				// Shown 1300 ms later, only if the dialog is not already showing, the activity is
				// not finishing and ABConfig allows it. Once it is shown, continuing waits for its
				// dismissal even if extraction ends first.
				mHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						if (mIntroDialog!=null && !mIntroDialog.isShowing() && !isFinishing() && ABConfig.showIntroDialogLoading()){
							mIntroDialog.show();
						}
					}
				}, 1300);
				Log.v("ziptask", "starting ziptask");
			}
			
		} else{
			continueIfUnzippedAndDismissed();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (RalrerixApplication.USE_CHARTBOOST){
			Chartboost.onStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (RalrerixApplication.USE_CHARTBOOST){
			Chartboost.onStop(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With sCurrent cleared, late zip callbacks and the delayed checkAndPass skip this
		// destroyed instance.
		if (sCurrent == this){
			sCurrent = null;
		}
		if (RalrerixApplication.USE_CHARTBOOST){
			Chartboost.onDestroy(this);
		}
	}

	private RalrerixPopup mDisclaimerPolicy;
	private RalrerixPopup mDisclaimerAge;
	private boolean mIsPaused;
	private Handler mHandler;
	private ImageCache mImgCache;
	private boolean checking =false;
	private ZipExtractTask mZipTask;
	private int counterDownloaded = 0;

	private boolean mIsActivityShowing = true;

	private TimingLogger mTimingTotal;

	private void initChartboost() {
        Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        Chartboost.onCreate(this);
    }
	
	
	/**
	 * Without mounted external storage, a popup closes the activity on OK. With the disclaimer
	 * already accepted, it dumps the timings and goes home. Otherwise it builds the policy and age
	 * popups if needed and starts the age step.
	 */
	public void checkAndPass() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			final SharedPreferences settings = getSharedPreferences();
			if (settings.getBoolean("askedDisclaimer", false))
			{
				mTimingTotal.dumpToLog();
				
				Intent intent = new Intent(this, HomeActivity2.class);
				startActivity(intent);
				finish();
			} else {
				if (mDisclaimerPolicy== null){

					mDisclaimerPolicy = new DisclaimerPopup(this, true).setPositiveButton(R.string.OK, new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(SplashActivity.this, HomeActivity2.class);
							startActivity(intent);

							settings.edit().putBoolean("askedDisclaimer", true).commit();
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener(){

						@Override
						public void onCancel(DialogInterface dialog) {
							finish(); // we quit because if he declined the license.. it stops the app !
						}
					});
				} 
				
				if (mDisclaimerAge==null){
					// Over 13 goes straight to the policy popup. Under 13 stores FIRST_TIME as the
					// activation token and runs the parent notification step first. Both answers
					// save User and mark the age step as shown.
					mDisclaimerAge = new DisclaimerAgePopup(this).setOnOver13(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mHasDisclaimerAgeBeenShown = true;
							mDisclaimerPolicy.show();
							
							// getting the over or under 13
							User.mIsOver13 = true;
							User.save(SplashActivity.this);
						}
					}).setOnUnder13(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mHasDisclaimerAgeBeenShown = true;
							User.mIsOver13 = false;
							User.save(SplashActivity.this);
							RalrerixApplication.mPrefs.edit().putString("TOKEN_ACTIVATE", "FIRST_TIME").commit();
							launchCodeActivation();
						}
					});
					
					mDisclaimerAge.setOnCancelListener(new DialogInterface.OnCancelListener(){

						@Override
						public void onCancel(DialogInterface dialog) {
							finish(); // we quit because if he declined the license.. it stops the app !
						}
					});
					
				}
				
				// The age question is asked at most once per instance, and only while the intro
				// dialog is closed.
				if (mIntroDialog!=null && !mIntroDialog.isShowing() && !mHasDisclaimerAgeBeenShown){
					// An under-13 player's parents' approval is still pending from an earlier start.
					if (!"".equals(RalrerixApplication.mPrefs.getString("TOKEN_ACTIVATE", ""))) {
						mHasDisclaimerAgeBeenShown = true;
						launchCodeActivation();
					} else {
						mDisclaimerAge.show();
					}
				}
				
			}
		} else {
			new RalrerixPopup(this).setMessage("Your SD Card is not mounted. Bridara needs their SDcard to live. Come back when the SD Card is mounted.").setPositiveButton(R.string.OK, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			}).show();
		}
	}
	
	/**
	 * Shows the parent notification popup matching the stored activation token,
	 * or the disclaimer when no token is set.
	 */
	private void launchCodeActivation() {
		// FIRST_TIME opens the notification popup, and any other stored token opens the code
		// verification popup. In both, the first listener shows the policy popup and the second
		// closes the activity.
		String key = RalrerixApplication.mPrefs.getString("TOKEN_ACTIVATE", "");
		if ("FIRST_TIME".equals(key)){
			// we still dont have the token activate yet
			new ParentNotificationPopup(mHandler, this, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mDisclaimerPolicy.show();
				}
			}, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
			}).show();
		} else if (!"".equals(key)){
			new ParentNotificationCodeVerificationPopup(mHandler, this, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mDisclaimerPolicy.show();
				}
			}, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
			}).show();
		} else {
			mDisclaimerPolicy.show();
		}
	}

	private void continueIfUnzippedAndDismissed() {
		Log.v("ziptask", "continueIfUnzippedAndDismissed, archiveUnzipped="+archiveUnzipped+"  introDialog.isShowing="+mIntroDialog.isShowing());
		// Called from the zip finish callback, the intro dialog's dismissal and onResume, so
		// whichever of these comes last triggers the move.
		if (archiveUnzipped && !mIntroDialog.isShowing()){
			goToHomeActivity();
		}
		
	}

	public void goToHomeActivity(){
		Log.v("splash", "goToHomeActivity");
		final long startTime = System.currentTimeMillis();
		
		// Fixes run on a background thread, and the remaining delay tops the splash up to one
		// second: fixes taking 300 ms leave a 700 ms wait, and fixes over 1000 ms give 0. mHandler
		// was created on the UI thread in onCreate, so checkAndPass runs there, and only while
		// this is still the live, unfinished instance.
		mUpdateTask = new Thread(new Runnable(){	
			@Override
			public void run() {
				runFixes();
				// keep the splash visible for at least one second
				
				long delta = 1000 - (System.currentTimeMillis() - startTime);
				delta = delta >= 0 ? delta : 0;
				
				mHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						if (sCurrent == SplashActivity.this && !isFinishing()){
							checkAndPass();
						}
					}
				}, delta);
			}
		});
		mUpdateTask.start();
	}
	
	private static boolean mHasLeftDuringIntro;
	
	private void runFixes() {
		Log.v("checkForUUIDS", "runFixes()");

		RoutineCheck.runFixes(this, mImgCache);
	}


	private boolean mHasDisclaimerAgeBeenShown;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mIsActivityShowing = false;
	}

	@Override
	public String getName() {
		return "Splash";
	}
}
