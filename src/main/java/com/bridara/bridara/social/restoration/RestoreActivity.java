/*
 * Asks the user whether to restore a saved profile, then runs the restore and downloads the
 * resources it needs, showing a spinning arrow and a progress bar. The flow goes from a yes/no
 * prompt, to a last confirmation popup, to a SocialCalls.restore request. A successful reply is
 * handed to start(), which runs Restoration.restore on a worker thread and posts back to the UI
 * thread to begin downloadRessources. The pending resource list is saved before the download and
 * cleared only when it succeeds, so a later launch with the "finishDownloadRessources" extra can
 * resume it. Once the restore has started, the back button stops closing the screen.
 */
package com.bridara.bridara.social.restoration;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.bridara.bridara.HomeActivity2;
import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.DownloadTask;
import com.bridara.bridara.util.ListDownloadsListener;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.ResourcesDownloader;
import com.bridara.bridara.util.SecureString;
import com.bridara.bridara.util.UiUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RestoreActivity extends MActivity {

	/**
	 * Filled as a percentage, because startLayoutDownload sets its max to 100 and onProgress
	 * scales fractions by 100.
	 */
	private ProgressBar mProgressBar;
	private View mImgArrow;
	private View mLayoutRestore;
	private View mLayoutAsk;
	private Button mButtonDoRestore;
	private Button mButtonDontRestore;
	/**
	 * Comes from User.mUsername, or from the "username" extra when that is empty; it stays null if
	 * User.mUsername is empty and no extra was given.
	 */
	private SecureString mUsername = null;
	/**
	 * Set at the start of start(), before the worker thread runs, and checked by onBackPressed to
	 * block leaving mid-restore.
	 */
	private boolean mHasRestorationStarted = false;
	/**
	 * Chooses which prompt texts are shown, and whether declining sends a server call and clears
	 * local user data or just closes the screen.
	 */
	private boolean mIsInterruptingUser = false;
	/**
	 * Read from the "comesFromSignIn" extra; when true, a finished download opens HomeActivity2
	 * before this screen closes.
	 */
	private boolean mIsRestoringAtStartup;
	private TextView mTxtConfirmMsg;	

	/**
	 * Created when the last confirmation is accepted and dismissed on both outcomes of the profile
	 * restore in start().
	 */
	private RalrerixProgressDialog loading;
	
	/**
	 * Static, so it is not the activity result set through setResult; it is written as -1 only
	 * after all resources download.
	 */
	public static int RESULT;

	int countertest = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here and reset in onDestroy, so it stays true for exactly the lifetime of this
		// screen.
		RalrerixApplication.mHideNotif = true;
		
		mIsInterruptingUser = getIntent().getBooleanExtra("isInterruptingUser",false);
		mIsRestoringAtStartup = getIntent().getBooleanExtra("comesFromSignIn", false);
		
		// Keeps the display awake so a long restore or download is not paused by the screen
		// turning off.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mPopAchievementUnlocked = false;
		
		// Guarded by the SDK check; it stops a touch outside the window from closing the screen
		// during the prompt.
		if (Build.VERSION.SDK_INT >= 13) {
            setFinishOnTouchOutside(false);
        }
		
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
       
		setContentView(R.layout.restore_activity);

		mImgCache = RalrerixApplication.getInstance().getImageCache();

		mProgressBar = (ProgressBar) findViewById(R.id.transfertProgress);
		mImgArrow = findViewById(R.id.transferArrow);

		UiUtil.styleAll((ViewGroup) findViewById(android.R.id.content), this);

		mLayoutRestore = findViewById(R.id.layoutRestore);
		mLayoutAsk = findViewById(R.id.layoutAsk);
		mButtonDoRestore = (Button) findViewById(R.id.signinConfirmButtonYes);
		mButtonDontRestore = (Button) findViewById(R.id.signinConfirmButtonNo);
		
		UiUtil.styleButton(this, mButtonDoRestore, 3);
		UiUtil.styleButton(this, mButtonDontRestore, 1);
		
		// Only the ask layout is visible at first; startLayoutDownload later swaps the two.
		mLayoutRestore.setVisibility(View.GONE);
		
		mTxtConfirmMsg = (TextView) findViewById(R.id.signinConfirmMsg);
		// Both branches set all three texts, so the labels always match the chosen mode.
		if (mIsInterruptingUser) {
			mTxtConfirmMsg.setText(R.string.signin_confirmation_user_signed_up);
			mButtonDoRestore.setText(R.string.signin_confirmation_user_signed_up_confirm);
			mButtonDontRestore.setText(R.string.signin_confirmation_user_signed_up_cancel);
		} else {
			mTxtConfirmMsg.setText(R.string.signin_confirmation_user_not_signed_up);
			mButtonDoRestore.setText(R.string.signin_confirmation_user_not_signed_up_confirm);
			mButtonDontRestore.setText(R.string.cancel);
		}

		mButtonDoRestore.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Disabled at once so a double tap cannot open two confirmation popups; only the
				// popup's cancel button enables it again.
				mButtonDoRestore.setEnabled(false);
				
				// last confirmation
				RalrerixPopup pop = new RalrerixPopup(RestoreActivity.this);
				pop.setMessage(R.string.signin_last_confirmation_before_restore);
				
				pop.setPositiveButton(R.string.signin_last_confirmation_before_restore_confirm, new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						final Context activity = RestoreActivity.this	;
						loading = RalrerixProgressDialog.show(activity, "", activity.getString(R.string.loading));
						// Not cancelable, so the user cannot dismiss it while the request runs and
						// reach the buttons again.
						loading.setCancelable(false);
						
						// The true flag is passed to the restore request on this path, while the
						// decline path passes false.
						DownloadTask task = SocialCalls.restore(activity, mUsername.get(), true);
						task.mRequestListener = new RequestListener() {
							public void onTaskComplete(JSONObject data) {
								// optInt returns 0 when "success" is missing or not a number, so
								// such replies take the error branch as well.
								if (data.optInt("success") == 1) {
									
									start(data);
								
								}else{
									RalrerixPopup pop = new RalrerixPopup(RestoreActivity.this);
									pop.setMessage(R.string.error)
										.setPositiveButton(R.string.OK, new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												finish();
											}
										})
										.show();
									
								}
							}
						};
						task.start();					
					}
				});
				pop.setNegativeButton(R.string.cancel, new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						mButtonDoRestore.setEnabled(true);						
					}
				});
				pop.show();
			}
		});

		// The decline handler ignores the server reply: whatever comes back, local user data is
		// cleared and the screen closes.
		mButtonDontRestore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled so repeated taps cannot send the decline request more than once.
				mButtonDontRestore.setEnabled(false);
				
				final Context activity = RestoreActivity.this;
				if (mIsInterruptingUser) {
					final RalrerixProgressDialog progress = RalrerixProgressDialog.show(activity, "", activity.getString(R.string.loading));
					
					DownloadTask task = SocialCalls.restore(activity, mUsername.get(), false);
					task.mRequestListener = new RequestListener() {
						
						@Override
						public void onTaskComplete(JSONObject response) {
							
							// The cleanup and finish are posted with runOnUiThread so the dialog
							// and activity are only touched on the UI thread.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									User.clearUserData(activity);
									progress.dismiss();
									killApp = true;
									finish();
								}
							});
							
						}
					};
					task.start();

				} else {
					finish();
				}
			}
		});

		// An empty User.mUsername means no signed-in name is known locally, so the name passed in
		// the intent is used instead.
		if("".equals(User.mUsername)){
			if (getIntent().hasExtra("username")) {
				mUsername = new SecureString(getIntent().getStringExtra("username"));
			}	
		}else{
			mUsername = new SecureString(User.mUsername);
		}
		

		// resume downloading the resources left over from a previous restoration
		if (getIntent().hasExtra("finishDownloadRessources")) {
			final ArrayList<ResourceUrl> ressourcesToDownload = Restoration.getRessourcesToDownload(this);
			if(ressourcesToDownload != null && ressourcesToDownload.size() > 0) {
				downloadRessources(ressourcesToDownload);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RalrerixApplication.mHideNotif = false;
	}
	
	@Override
	public void onBackPressed() {
		// In interrupting mode, pressing back always sets killApp, even when the screen then stays
		// open because a restore is running.
		if (mIsInterruptingUser) {
			killApp = true;
		}
		// Once the restore has started, the press is swallowed, so the user cannot leave during
		// the restore or download.
		if (!mHasRestorationStarted) {
			super.onBackPressed();
		}
	}

	/**
	 * Switches from the prompt to the progress view and starts an arrow spinning around its own
	 * centre.
	 */
	private void startLayoutDownload() {
		// Matches onProgress, which sends progress * 100; for example, a fraction of 0.5 fills
		// half the bar.
		mProgressBar.setMax(100);
		
		mLayoutAsk.setVisibility(View.GONE);
		mLayoutRestore.setVisibility(View.VISIBLE);
			

		// Turns from 0 to -360 degrees around the view's centre (0.5f of its width and height), so
		// it spins counter-clockwise in place.
		RotateAnimation rotate = new RotateAnimation(0, -360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		// -1 equals Animation.INFINITE, so the spin repeats until the view or activity goes away.
		rotate.setRepeatCount(-1);
		
		
		
		// One full turn per 1000 ms; with the linear interpolator the speed stays even and there
		// is no pause at each turn.
		rotate.setDuration(1000);
		
		rotate.setInterpolator(new LinearInterpolator());

		mImgArrow.startAnimation(rotate);
	}

	/**
	 * Receives the server's restore reply and hands it to Restoration.restore together with the
	 * username and image cache.
	 */
	public void start(final JSONObject j) {
		Log.v("M","RESTORATION START");
		BugSenseHandler.leaveBreadcrumb("Restoration start");
		// Set before the thread starts, so back presses are already blocked while the profile is
		// being restored.
		mHasRestorationStarted = true;
		// Restoration.restore runs off the UI thread; every UI change in its callback goes through
		// mHandler.post.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Restoration.restore(RestoreActivity.this, mUsername.get(), j , mImgCache, new RestorationListener() {

					@Override
					public void onProfileRestored(boolean success, final ArrayList<ResourceUrl> ressourcesToDownload) {

						// On failure, the posted runnable dismisses the loading dialog and shows
						// an error popup that closes the screen.
						if (!success) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									loading.dismiss();
									
									RalrerixPopup pop = new RalrerixPopup(RestoreActivity.this);
									pop.setMessage(R.string.error)
										.setPositiveButton(R.string.OK, new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												finish();
											}
										})
										.show();
								}
							});
						} else {
							// Saved on the callback thread before the UI post, so the list is
							// already stored if the download fails or the app stops mid-download.
							Restoration.saveRessourcesToDownload(RestoreActivity.this, ressourcesToDownload);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									loading.dismiss();
									startLayoutDownload();
									downloadRessources(ressourcesToDownload);
								}
							});
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Drives ResourcesDownloader over the list and reflects its progress on the bar. Success
	 * clears the saved list, reloads through loadBridara and closes; failure leaves the list
	 * saved.
	 */
	private void downloadRessources(ArrayList<ResourceUrl> resources) {
		startLayoutDownload();
		new ResourcesDownloader(resources, mImgCache, new ListDownloadsListener() {
			
			// Starts at 0 and holds the highest fraction seen so far, so the bar never moves
			// backwards.
			private float mCurrentProgress;
			
			@Override
			public void onProgress(float progress) {
				// Lower values are dropped; for example, after 0.42 sets the bar to 42, a later
				// report of 0.40 is ignored and the bar stays at 42.
				if (progress >= mCurrentProgress) {
					mProgressBar.setProgress((int) (progress * 100));
					mCurrentProgress = progress;
				}
			}
			
			@Override
			public void onListDownloadsFinished(boolean success) {
				if (success) {
					// Cleared only on success, so a failed download keeps the list for a resume
					// through the "finishDownloadRessources" extra.
					Restoration.clearRessourcesToDownload(RestoreActivity.this);
					
					RalrerixApplication.getInstance().loadBridara();
					
					// -1 is the same value as Activity.RESULT_OK, written to the static field.
					RESULT = -1;
					// After a sign-in, home opens on the restored profile.
					if(mIsRestoringAtStartup){
						Intent intent = new Intent(RestoreActivity.this, HomeActivity2.class);
						RestoreActivity.this.startActivity(intent);	
					}
					// The screen closes in both cases; when opened from sign-in, HomeActivity2 is
					// started first.
					RestoreActivity.this.finish();
				} else {
					RalrerixPopup pop = new RalrerixPopup(RestoreActivity.this);
					pop.setMessage(R.string.error)
						.setPositiveButton(R.string.OK, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Sets killApp before finishing, the same flag the decline path
								// and back button set in interrupting mode.
								killApp = true;
								finish();
							}
						})
						.show();
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v("M","onResume restore override");
	}
	
	
	/**
	 * Parses one fixed JSON string whose top level holds "data" and "success": 1, in the same
	 * shape start() accepts; it returns null if parsing throws.
	 */
	private static JSONObject getFakeJSON() {
		try {
			JSONObject j =new JSONObject("{\"data\": {\"achievements\": {\"achiv_exchanges\": 3, \"facebook_like\": 0, \"achiv_perfects\": 142, \"achiv_catch_10lvl15\": 0, \"achiv_jumps\": 2562, \"achiv_gift\": 15, " +
					"\"achiv_lvl5\": 27, \"achiv_catch\": 38, \"achiv_species\": 40, \"achiv_wishlist\": 416, \"achiv_victory\": 2," +
					" \"achiv_catch_morning\": 4, \"achiv_cristals\": 4720, \"achiv_tickles\": 187, \"achiv_catch_25lvl15\": 0," +
					" \"achiv_referrals\": 0, \"achiv_defeats\": 4, \"achiv_punchs\": 21, \"achiv_exchanges_usernames\": [\"player_alpha\", \"player_beta\", \"player_gamma\"]," +
					" \"achiv_catch_night\": 11, \"achiv_friend\": 6, \"achiv_broadcast\": 0, \"achiv_signup\": 1," +
					" \"achiv_lvl10\": 0, \"achiv_lvl20\": 0, \"achiv_catch_1lvl15\": 0}, \"food\": [{\"satiety\": 500.0, \"excitement\": 0.0, \"sleep\": 0.0, \"id\": 7, \"quantity\": 0}," +
					" {\"satiety\": 1000.0, \"excitement\": 0.0, \"sleep\": 0.0, \"id\": 8, \"quantity\": 0}, {\"satiety\": 1000.0, \"excitement\": 0.0, \"sleep\": 0.0, \"id\": 17, \"quantity\": 0}, " +
					"{\"satiety\": 1000.0, \"excitement\": 1000.0, \"sleep\": 1000.0, \"id\": 29, \"quantity\": 0}," +
					" {\"satiety\": 1000.0, \"excitement\": 0.0, \"sleep\": 0.0, \"id\": 24, \"quantity\": 7}," +
					" {\"satiety\": 1000.0, \"excitement\": 0.0, \"sleep\": 0.0, \"id\": 25, \"quantity\": 11}," +
					" {\"satiety\": 1000.0, \"excitement\": 0.0, \"sleep\": 0.0, \"id\": 26, \"quantity\": 11}," +
					" {\"satiety\": 1000.0, \"excitement\": 0.0, \"sleep\": 0.0, \"id\": 27, \"quantity\": 2}, {\"satiety\": 650.0, \"excitement\": 0.0, \"sleep\": 0.0, \"id\": 15, \"quantity\": 0}," +
					" {\"satiety\": 650.0, \"excitement\": 0.0, \"sleep\": 0.0, \"id\": 10, \"quantity\": 0}," +
					" {\"satiety\": 700.0, \"excitement\": 0.0, \"sleep\": 0.0, \"id\": 14, \"quantity\": 0}," +
					" {\"satiety\": 600.0, \"excitement\": 0.0, \"sleep\": 0.0, \"id\": 18, \"quantity\": 0}," +
					" {\"satiety\": 900.0, \"excitement\": 0.0, \"sleep\": 0.0, \"id\": 16, \"quantity\": 0}," +
					" {\"satiety\": 800.0, \"excitement\": 0.0, \"sleep\": 0.0, \"id\": 6, \"quantity\": 9}], \"mobbdolls\": 5, " +
					"\"myBridara\": [{\"ralrerixUdid\": \"S7L1P2HGOBM4R17MG4KL97G5GHOY6VHNTJY60BFN\", \"kindId\": 53, \"name\": \"M.53\", \"nbHearts\": 101}," +
					" {\"ralrerixUdid\": \"N28QQ6FX5X2WZFB1JXIFXFNS8NRYNHARWGYHUPIZ\", \"kindId\": 84, \"name\": \"Berry\", \"nbHearts\": 87}, " +
					"{\"ralrerixUdid\": \"AVSMO5S8LABG0TBCCN87ST4KD21C17VYFPH8XY7C\", \"kindId\": 113, \"name\": \"Calypso\", \"nbHearts\": 354}, " +
					"{\"ralrerixUdid\": \"M2MDRGIQL5OQIQ2EBYX051V60U7GR0FJE5RPRX69\", \"kindId\": 72, \"name\": \"Tesla\", \"nbHearts\": 414}, " +
					"{\"ralrerixUdid\": \"MWXVE00AD4C1ANZ22CZQ5YXI1TGBLF58V0RJAI20\", \"kindId\": 85, \"name\": \"Galaad\", \"nbHearts\": 483}, " +
					"{\"ralrerixUdid\": \"45YSX2TNBK66RPQZQ0H1BABW26C9PBC8G5ZEQRMQ\", \"kindId\": 19, \"name\": \"Moofy\", \"nbHearts\": 373}, " +
					"{\"ralrerixUdid\": \"1RMRL1IHYIUH1D0LY7EKPZINGQS6JU2VFESWJ6B6\", \"kindId\": 101, \"name\": \"Rongo\", \"nbHearts\": 932}, " +
					"{\"ralrerixUdid\": \"QTIENOQ2NOWVXLKO7WEQJVO4K6QNB2J2JQI4BOHS\", \"kindId\": 123, \"name\": \"Varek\", \"nbHearts\": 924}, " +
					"{\"ralrerixUdid\": \"XSA18XH6RJNLI6V8L0T4E32MRTY4PN7TZV4QRJJ5\", \"kindId\": 133, \"name\": \"Nimbus\", \"nbHearts\": 1079}, " +
					"{\"ralrerixUdid\": \"83MXB3XRPYMOZ0Z4RERHB5LSOCX5RRSG2LDNK7MI\", \"kindId\": 9, \"name\": \"Moocloud\", \"nbHearts\": 537}," +
					" {\"ralrerixUdid\": \"GZECWYXE0F4B94OJ2ZUCHI0796ZPG3SEEJ9N0U6J\", \"kindId\": 47, \"name\": \"Kazar\", \"nbHearts\": 1091}," +
					" {\"ralrerixUdid\": \"3K30NCGXJL6PRBV00SDDWJ34YR30U8C45TA2AHWH\", \"kindId\": 54, \"name\": \"Tuck\", \"nbHearts\": 1076}," +
					" {\"ralrerixUdid\": \"ZNMYIN9KGD381N2OF11II2SQV9J3R5G9QNZSCL8X\", \"kindId\": 62, \"name\": \"Anura\", \"nbHearts\": 1421}," +
					" {\"ralrerixUdid\": \"38WO9YTIWQ9Y72OKSLUD4U3P4395FNGFA8R1ALYU\", \"kindId\": 71, \"name\": \"Mix\", \"nbHearts\": 1592}," +
					" {\"ralrerixUdid\": \"0UC40HVTHOV52XYP85YH0Y4MM2GUAEVK8HOED2FF\", \"kindId\": 146, \"name\": \"Pektine\", \"nbHearts\": 2025}," +
					" {\"ralrerixUdid\": \"7YG4ZVYA6Z3HQD0WMUETH23HPSG877YCTFC1FO42\", \"kindId\": 48, \"name\": \"Jet\", \"nbHearts\": 1047}," +
					" {\"ralrerixUdid\": \"WE45W9BU1YRUQQOPZ9KW3Z3VHI6H2AYUDIZZKM5W\", \"kindId\": 65, \"name\": \"August\", \"nbHearts\": 2480}," +
					" {\"ralrerixUdid\": \"3QF27B8GACRFMMO52ILE3906Z8IK1GIPP1RNRHUU\", \"kindId\": 20, \"name\": \"Sleem\", \"nbHearts\": 1541}," +
					" {\"ralrerixUdid\": \"MD6QALHUL8X4ZFAS3ISYO4I0PM0YZIZUF0JJM4X3\", \"kindId\": 10, \"name\": \"King\", \"nbHearts\": 1698}," +
					" {\"ralrerixUdid\": \"H6X024DYV5KUBET5I4DLR38S2CV4M5OZOLB1REBO\", \"kindId\": 73, \"name\": \"Spark\", \"nbHearts\": 1729}," +
					" {\"ralrerixUdid\": \"5QNLT3IEITN6UJIQFQZNESRULD2DIEDS3NLX4OND\", \"kindId\": 3, \"name\": \"Sploon\", \"nbHearts\": 2014}," +
					" {\"ralrerixUdid\": \"USEB8NVN8XS8K2OIVNZTTFB3VJ83ZJ7R4V3TXZ74\", \"kindId\": 59, \"name\": \"Slugg\", \"nbHearts\": 1912}, " +
					"{\"ralrerixUdid\": \"34BTDD55BY1T651EI4P3B1F6X8K71WSTTJ6U2UQO\", \"kindId\": 16, \"name\": \"Lumpa\", \"nbHearts\": 1792}, " +
					"{\"ralrerixUdid\": \"X70L9W8QAM0H5A5VWX88CS7E0RP6NOFTIP16R77C\", \"kindId\": 15, \"name\": \"Ignis\", \"nbHearts\": 1748}, " +
					"{\"ralrerixUdid\": \"V7DK2MIV4F3OM6H15DH2ZM09GFJMXTLECXJA3B4J\", \"kindId\": 87, \"name\": \"Leonard\", \"nbHearts\": 1890}, " +
					"{\"ralrerixUdid\": \"LHJ3Z30J26RYJ2TIDZHCIU87Z77V9NCAQJXXO3HL\", \"kindId\": 86, \"name\": \"Spiker\", \"nbHearts\": 2519}, " +
					"{\"ralrerixUdid\": \"8PKPNRBZPE9TBVP3QIPRHI53YUXWXWBEZLRR5TEF\", \"kindId\": 14, \"name\": \"Lunam\", \"nbHearts\": 4005}, " +
					"{\"ralrerixUdid\": \"V1USQAFBYMRIKVWGGHL8V7M0QG8S56A8KZGXQHKD\", \"kindId\": 8, \"name\": \"Poktus\", \"nbHearts\": 2635}, " +
					"{\"ralrerixUdid\": \"BDF3XK6Q7WU9012PDNOO8SIBAD6TXQBJD7VESMY1\", \"kindId\": 5, \"name\": \"Timbo\", \"nbHearts\": 2425}, " +
					"{\"ralrerixUdid\": \"FFOJTIL0MLLL9LCWB9BDTH114L1TA2A7Z4979CKI\", \"kindId\": 7, \"name\": \"Ribble\", \"nbHearts\": 2411}, " +
					"{\"ralrerixUdid\": \"ND4RX9PBIC8670EXJ9JTTBET6OJN7NEQXPVPUJ8S\", \"kindId\": 6, \"name\": \"Spuff\", \"nbHearts\": 2617}, " +
					"{\"ralrerixUdid\": \"DEJIWB2EDRGLD7L2NYKHDOFQ6W7LFDI7PDKCDWAL\", \"kindId\": 11, \"name\": \"Kumbo\", \"nbHearts\": 2670}, " +
					"{\"ralrerixUdid\": \"A28TIOED241GKRL8P296MNPE7YE8FOFB5W2T3MZH\", \"kindId\": 12, \"name\": \"Yolk\", \"nbHearts\": 2715}, " +
					"{\"ralrerixUdid\": \"QRTVTGKJGV2TNL8H0X8MEVAATTUV93KVQB5HJG8U\", \"kindId\": 4, \"name\": \"Krinker\", \"nbHearts\": 2958}, " +
					"{\"ralrerixUdid\": \"4QCV01QI47XM9DP2NKKC7RCEC6F1GM2FC1R26N3Y\", \"kindId\": 21, \"name\": \"Scarfy\", \"nbHearts\": 3464}, " +
					"{\"ralrerixUdid\": \"L72Y9ELUWPNCZ06E7FF7S7XW9XU8O3KZ2XGSV2S5\", \"kindId\": 3, \"name\": \"Sploon\", \"nbHearts\": 3401}, " +
					"{\"ralrerixUdid\": \"10IFOTB5OSH5DR3RO6N6JQBI0WU97SDF754A85Y5\", \"kindId\": 17, \"name\": \"Pongzo\", \"nbHearts\": 3792}, " +
					"{\"ralrerixUdid\": \"WZ8892BVGY9F1U6ONGKLKG603BVRG7J9SYA8Q74J\", \"kindId\": 2, \"name\": \"Gummy\", \"nbHearts\": 3561}, " +
					"{\"ralrerixUdid\": \"BC13UD6LBGFGTFH6ZZX6XKKWL11O36AH14CY686N\", \"kindId\": 57, \"name\": \"Plum\", \"nbHearts\": 3885}, " +
					"{\"ralrerixUdid\": \"EVI7HVFPFE87Z2CVKBC5YW2S54PGRFLL640UWT8D\", \"kindId\": 75, \"name\": \"Hugo\", \"nbHearts\": 4589}, " +
					"{\"ralrerixUdid\": \"5T7DXP9ZF85AFY3R81ZB5LUGYJ6CFKA2ADC08BRL\", \"kindId\": 4, \"name\": \"Krinker\", \"nbHearts\": 3861}, " +
					"{\"ralrerixUdid\": \"EW8YVMP0E5QP5DQLWQKS8MS3V516WUD96TS2VV6G\", \"kindId\": 46, \"name\": \"Steamer\", \"nbHearts\": 4472}, " +
					"{\"ralrerixUdid\": \"O4FW7M51DULSHYH02NCEAN32QT6WIWH777JY0UHM\", \"kindId\": 3, \"name\": \"Sploon\", \"nbHearts\": 4876}, " +
					"{\"ralrerixUdid\": \"C0YESQJKN1ISYLLPEYUYLYOMT8T9SV921JW2YTOI\", \"kindId\": 2, \"name\": \"Gummy\", \"nbHearts\": 5568}], " +
					"\"points\": 810, \"fightItems\": [], \"baits\": [{\"id\": 1, \"quantity\": 5}], \"sets\": [27, 68, 3, 213, 241, 127, 42, 45, 34, 36, 6, 143, 23, 5, 30, 67, 170, 172, 144, 238, 307], \"crystals\": 1770, " +
					"\"nbReferrals\": 0, \"wallpapers\": [17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 25, 17, 17, 17, 17, 17, 17, 17, 17, 17]}, \"success\": 1}");
			return j;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when the JSONException is caught; the stack trace is printed and no object
		// is returned.
		return null;
	}

	/**
	 * Overrides the MActivity hook with the fixed label "Restore".
	 */
	@Override
	public String getName() {
		return "Restore";
	}

}
