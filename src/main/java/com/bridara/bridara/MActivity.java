/*
 * Base activity that every screen extends. Its lifecycle callbacks bind to BackgroundService while
 * resumed and drive its music through Messenger messages. They also keep an app-wide count of
 * resumed activities and block the app when the clock is behind the last saved pause time or when
 * an update is required. While resumed it is the Achievement listener, so unlocked achievements
 * and status changes become popups that are queued in congratsPopup and shown one at a time, each
 * dismissed after its own delay. It also supplies a cached shared font with style helpers, a
 * recursive drawable cleanup for onDestroy, and popup-based toast helpers posted through mHandler.
 */
package com.bridara.bridara;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.amplitude.api.Amplitude;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.bridara.bridara.achievements.Achievement;
import com.bridara.bridara.achievements.AchievementUnlockedPopup;
import com.bridara.bridara.achievements.NewTitlePopup;
import com.bridara.bridara.casual.SharePopup;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.GeneralUtil;
import com.bridara.bridara.util.MVibrator;
import com.bridara.bridara.util.RalrerixLogger;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.caching.ImageCache;
import com.tapjoy.Tapjoy;

import java.util.Locale;
import java.util.Random;
import java.util.Stack;

import org.json.JSONObject;

/**
 * MActivity is the superclass of any page inside the app. It allows to start the background music
 * and manages the popups when the user wants to congratulate the user for an achievement or a new
 * status. The second feature is implemented here so it can be displayed on any page.
 * 
 * @see BackgroundService this service manages the background music
 * 
 */
public abstract class MActivity extends Activity implements Achievement.AchievementListener {
	/**
	 * Locale language codes for which getFont loads notosansbold.ttf instead of coaster.ttf.
	 */
	public final static String[] LANGUAGES_NOT_SUPPORTED = { "cs", "vi" };

	/**
	 * Incremented at the end of the normal onResume path and decremented in every onPause; when it
	 * drops to 0, RalrerixApplication.mIsTheAppOpen is cleared. Example: going from screen A to B
	 * runs A.onPause (1 to 0) and then B.onResume (0 to 1).
	 */
	public static int mCounterTotalActivities = 0;

	/**
	 * Static, so it is shared by every instance and both getFont overloads; it is set on first
	 * use.
	 */
	protected static Typeface mFont = null;
	/**
	 * Created with the activity, so posted runnables run on the thread that built it, the main
	 * thread; popups and toasts are shown through it.
	 */
	public Handler mHandler = new Handler();
	/**
	 * Together with mIsShowing it gates popNextAchievement; onActivityResult forces both to true
	 * to resume a pending queue.
	 */
	protected boolean mPopAchievementUnlocked = true;

	public boolean mIsShowing;

	/**
	 * Set in onServiceConnected; every music method silently does nothing while it is null.
	 */
	protected Messenger mService = null;
	/**
	 * Read when the service connects: true sends the instant-stop message instead of starting
	 * music.
	 */
	protected boolean flagStopMusic = false;
	/**
	 * When false, startBgMusic sends nothing, though stop and volume messages still go out.
	 */
	protected boolean mStarBgMusic = true;
	protected ImageCache mImgCache;

	public MActivity() {
		super();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.v("lifecycle", "onStart " + getName());

		Analytics.onStartSession(this);
		Tapjoy.onActivityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Adjust.onResume();

		Log.v("lifecycle", "onResume " + getName());

		mCallKeepAlive = true;
		mIsShowing = true;

		// mix refreshes the seven public int fields declared further down with new random values
		// each time the activity resumes.
		mix();
		/* Ask for the achievement unlocked and new titles */
		Achievement.mAchievementListener = this;

		/* Plan bg music */
		Intent intent = new Intent(this, BackgroundService.class);
		// Binding is asynchronous, so music normally starts from mConnection's onServiceConnected;
		// the later startBgMusic call only sends when mService is already set.
		boolean didBind = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		Log.v("serviceMob", "didBind= " + didBind);

		// killApp unwinds the whole task: each activity finishes itself on resume, and the task
		// root also clears the flag so the app can start again. Example: with root A under B, B
		// finishes, A resumes, clears killApp and finishes.
		if (killApp) {
			if (isTaskRoot())
				killApp = false;
			finish();
			return;
		}

		// Rebuilt on every resume; getVibrator returns null until this line has run once.
		mVibrator = new MVibrator((Vibrator) getSystemService(VIBRATOR_SERVICE));

		RalrerixApplication.mIsTheAppOpen = true;
		mCounterTotalActivities++;

		// A required update ends the resume here, before the clock check and the music start, and
		// shows the blocking popup.
		if (RalrerixApplication.getInstance().requiresUpdate()) {
			showRequiredUpdatePopup();
			return;
		}

		// onPause raises lastModif to the current time, so a stored value later than now means the
		// device clock was moved back. In that case BlockingActivity opens with the gap in
		// milliseconds as timeLeft. Example: lastModif 10000 ms ahead of now gives timeLeft 10000.
		if (getSharedPreferences().getLong("lastModif", 0) > System.currentTimeMillis()) {
			Log.v("M", "Tried to cheat");
			Intent i = new Intent(this, BlockingActivity.class);
			i.putExtra("timeLeft", getSharedPreferences().getLong("lastModif", 0) - System.currentTimeMillis());
			startActivity(i);
			finish();
		}

		startBgMusic();
		BugSenseHandler.leaveBreadcrumb("Activity-" + getName());
		Amplitude.startSession();
	}

	/**
	 * Kept so that a second call while it is showing does not stack another copy.
	 */
	private RalrerixPopup mPopupAppsNeedsUpdate;

	/**
	 * Shows a non-cancelable popup whose button opens the store page, then requests the minimum
	 * version from the server. The popup closes only if the required version after that response
	 * no longer demands an update.
	 */
	protected void showRequiredUpdatePopup() {
		if (mPopupAppsNeedsUpdate == null || !mPopupAppsNeedsUpdate.isShowing()) {
			mPopupAppsNeedsUpdate = new RalrerixPopup(this);
			mPopupAppsNeedsUpdate.setCancelable(false);
			mPopupAppsNeedsUpdate.setMessage(R.string.new_app_available);
			mPopupAppsNeedsUpdate.setPositiveButton(R.string.new_app_available_button, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent goToMarket = GeneralUtil.getRateOnMarketIntent(MActivity.this);
					startActivity(goToMarket);
				}
			});
			mPopupAppsNeedsUpdate.show();

			SocialCalls.getMinimumVersion(new RequestListener() {
				@Override
				public void onTaskComplete(JSONObject response) {
					// Only a response containing a data key is used; appVersion is read from the
					// top level of the response.
					if (response.has("data")) {
						// Should be required Version to continue using the
						// app.
						int appVersion = response.optInt("appVersion", 0);

						/**
						 * A value of 0 means no required version was sent, so the current one is
						 * kept.
						 */
						if (appVersion != 0)
							RalrerixApplication.getInstance().setRequiredVersion(appVersion);

						// Re-checked after the possible version change. Example: a required
						// version lowered to the installed one lets the popup close.
						if (!RalrerixApplication.getInstance().requiresUpdate()) {
							runOnUiThread(new Runnable() {
								public void run() {
									mPopupAppsNeedsUpdate.dismiss();
								};
							});
						}
					}
				}
			}).start();
		}
	}

	@Override
	protected void onPause() {
		// Cleared so that achievement events never reach a paused screen; the next resumed
		// activity registers itself.
		Achievement.mAchievementListener = null;

		long currentTime = System.currentTimeMillis();
		// Only moves lastModif forward, so a clock set back cannot lower it and the onResume check
		// stays armed.
		if (getSharedPreferences().getLong("lastModif", 0) < currentTime) {
			getSharedPreferences().edit().putLong("lastModif", System.currentTimeMillis()).commit();
		}

		mCounterTotalActivities--;
		Log.v("counter", "onpause " + this.toString() + " Current activities : " + mCounterTotalActivities);

		if (mCounterTotalActivities == 0)
			RalrerixApplication.mIsTheAppOpen = false;
		// Sends the stop message while mService is still set; unbindService follows, matching the
		// bind in onResume.
		stopBgMusic();

		unbindService(mConnection);
		this.isFinishing();
		super.onPause();

		Adjust.onPause();

		mIsShowing = false;
		Amplitude.endSession();
	}

	/**
	 * Seven public ints that mix refills on every onResume with random values from 0 to 9999.
	 */
	public int mIntObfuscation1;
	public int mIntObfuscation2;
	public int mIntObfuscation3;
	public int mIntObfuscation4;
	public int mIntObfuscation5;
	public int mIntObfuscation6;
	public int mIntObfuscation7;

	Random r = new Random();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("lifecycle", "onCreate " + getName());

		// Newer platforms measure with getSize, older ones with getWidth and getHeight. Both write
		// the same static RalrerixApplication fields, so the most recently created activity sets
		// the app-wide values.
		if (Build.VERSION.SDK_INT > 13) {
			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize(size);
			RalrerixApplication.screenWidth = size.x;
			RalrerixApplication.screenHeight = size.y;
		} else {
			RalrerixApplication.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			RalrerixApplication.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		}
		Log.v("screenWidth", "from " + this.toString() + "  screenWidth=" + RalrerixApplication.screenWidth);

		// Picks the dev or prod key by RalrerixApplication.USE_DEV and tags reports with
		// User.mUuid.
		BugSenseHandler.initAndStartSession(this, RalrerixApplication.USE_DEV ? BUGSENSE_API_KEY_DEV : BUGSENSE_API_KEY_PROD);
		BugSenseHandler.setUserIdentifier(User.mUuid);

		// Taken from the application object rather than built for each activity.
		mImgCache = ((RalrerixApplication)getApplication()).getImageCache();
	}

	private static String BUGSENSE_API_KEY_DEV = "YOUR_BUGSENSE_DEV_API_KEY";
	private static String BUGSENSE_API_KEY_PROD = "YOUR_BUGSENSE_PROD_API_KEY";

	public Typeface getFont() {
		return getFont(this);
	}

	private MVibrator mVibrator;

	public MVibrator getVibrator() {
		return mVibrator;
	}

	/**
	 * The language is checked on every call, but only the first call loads a file into mFont;
	 * later calls return that font, so a locale change while the process lives keeps the first
	 * one. Example: language cs loads fonts/notosansbold.ttf, and fr loads fonts/coaster.ttf.
	 */
	public static Typeface getFont(Context context) {
		String language = Locale.getDefault().getLanguage();
		boolean useDefault = false;
		for (String string : LANGUAGES_NOT_SUPPORTED) {
			if (string.equals(language)) {
				useDefault = true;
				break;
			}
		}
		String fontFilename = useDefault ? "notosansbold.ttf" : "coaster.ttf";

		if (mFont == null)
			mFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFilename);
		return mFont;
	}

	/**
	 * Each style overload applies the cached font, white text and a black shadow of radius 1
	 * offset by (1,1).
	 */
	public void style(TextView textView) {
		textView.setTypeface(getFont());
		textView.setTextColor(Color.WHITE);
		textView.setShadowLayer(1, 1, 1, Color.BLACK);
	}

	/**
	 * Varargs form; an empty call changes nothing, and a call with a single TextView resolves to
	 * the non-varargs overload above.
	 */
	public void style(TextView... variable) {
		for (TextView tv : variable)
			style(tv);
	}

	public void style(Button button) {
		button.setTypeface(getFont());
		button.setTextColor(Color.WHITE);
		button.setShadowLayer(1, 1, 1, Color.BLACK);
	}

	/**
	 * The static forms take a Context for callers that are not an MActivity.
	 */
	public static void style(Button button, Context context) {
		button.setTypeface(getFont(context));
		button.setTextColor(Color.WHITE);
		button.setShadowLayer(1, 1, 1, Color.BLACK);
	}

	public void style(CheckBox button) {
		button.setTypeface(getFont());
		button.setTextColor(Color.WHITE);
		button.setShadowLayer(1, 1, 1, Color.BLACK);
	}

	public static void style(TextView textView, Context context) {
		textView.setTypeface(getFont(context));
		textView.setTextColor(Color.WHITE);
		textView.setShadowLayer(1, 1, 1, Color.BLACK);
	}

	/**
	 * Ends the Analytics and Tapjoy sessions opened in onStart.
	 */
	@Override
	protected void onStop() {
		Analytics.onEndSession(this);
		Tapjoy.onActivityStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("lifecycle", "onDestroy " + getName());

		BugSenseHandler.closeSession(this);
		// Walks the content view tree after destruction to drop drawables and bitmaps.
		unbindDrawables(findViewById(android.R.id.content));
	}

	protected static SharedPreferences getSharedPreferences() {
		return RalrerixApplication.mPrefs;
	}

	/**
	 * Depth-first over the view tree: it clears each background's callback so the drawable no
	 * longer points back at the view, removes backgrounds, empties ImageView bitmaps, then
	 * recurses into every child of a ViewGroup. A null view is ignored.
	 */
	public static void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			view.setBackgroundDrawable(null);

			if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(null);
				imageView.setBackgroundDrawable(null);
			}

			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}

	/**
	 * Returns true when any network whose type name is WIFI or MOBILE (case-insensitive) is
	 * connected; other types are not counted. Example: a device connected only over ETHERNET
	 * returns false.
	 */
	protected boolean hasNetworkConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
		boolean wifiOn = false;
		boolean mobileOn = false;
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
				if (ni.isConnected())
					wifiOn = true;
			}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (ni.isConnected())
					mobileOn = true;
			}
		}
		return wifiOn || mobileOn;
	}

	/**
	 * The same object is passed to bindService and unbindService so both calls refer to one
	 * connection.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);

			// flagStopMusic decides between play and instant stop once the binding completes.
			if (!flagStopMusic)
				startBgMusic();
			else
				stopBgMusicInstantly();
		}

		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			mService = null;
		}
	};

	public boolean isConnectedToService() {
		return mService != null;
	}

	/**
	 * The base version ignores the request; subclasses can override it.
	 */
	public void askForBroadcast(int broadcast, Bundle args) {
		// No broadcast asked
	}

	/**
	 * Sends code 1 only when bound and mStarBgMusic is true; a failed send is printed and
	 * otherwise ignored.
	 */
	public void startBgMusic() {

		if (!(mService == null)) {
			if (mStarBgMusic)
				try {
					Message msg;
					// play
					msg = Message.obtain(null, 1);
					mService.send(msg);
				} catch (RemoteException e) {
					// There is nothing special we need to do if the service
					// has crashed.
					e.printStackTrace();
				}
		}
	}

	public void stopBgMusic() {
		if (!(mService == null)) {
			try {
				Message msg;
				// stop
				msg = Message.obtain(null, 2);
				mService.send(msg);
			} catch (RemoteException e) {
				// There is nothing special we need to do if the service
				// has crashed.
				e.printStackTrace();
			}
		}
	}

	public void stopBgMusicInstantly() {
		if (!(mService == null)) {
			try {
				Message msg;
				// stop instantly
				msg = Message.obtain(null, 5);
				mService.send(msg);
			} catch (RemoteException e) {
				// There is nothing special we need to do if the service
				// has crashed.
				e.printStackTrace();
			}
		}
	}

	/**
	 * No volume change is sent while unbound.
	 */
	public void setMusicLoud(boolean isLoud) {
		if (!(mService == null)) {
			// 6: loud volume, 7: low volume
			int messageType = isLoud ? 6 : 7;
			try {
				Message msg;
				msg = Message.obtain(null, messageType);
				mService.send(msg);
			} catch (RemoteException e) {
				// There is nothing special we need to do if the service
				// has crashed.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Static, so one activity setting it makes every MActivity finish on its next onResume.
	 */
	public static boolean killApp = false;
	public static boolean mCallKeepAlive = true;
	
	/**
	 * Used in lifecycle logs and as the BugSense breadcrumb name.
	 */
	public abstract String getName();

	/**
	 * Used as a first-in first-out queue despite the Stack type: add appends, while firstElement
	 * and remove(0) take the oldest. The head stays queued while it is on screen.
	 */
	protected Stack<RalrerixPopup> congratsPopup = new Stack<RalrerixPopup>();

	/**
	 * Starts the display chain only when this popup is the only one queued; otherwise the running
	 * chain reaches it. Example: when two popups are queued quickly, the first shows at once and
	 * the second shows after the first's timeUntilDisappears.
	 */
	public void popCongratsPopup(RalrerixPopup popup) {
		Log.v("reward", "popCongratsPopup");
		congratsPopup.add(popup);

		if (congratsPopup.size() == 1)
			popNextAchievement();
	}

	/**
	 * Run on the UI thread once the last queued popup has been dismissed.
	 */
	private Runnable mOnFinishedPopAchievementsListener;

	protected void setOnFinishPopAchivementListener(Runnable listener) {
		mOnFinishedPopAchievementsListener = listener;
	}

	/**
	 * Shows the head popup and schedules its dismissal after its timeUntilDisappears, then removes
	 * it and either recurses or runs the finish listener when the queue is empty. While the screen
	 * is hidden or popups are disabled, nothing is shown and the queue is kept for
	 * onActivityResult to resume.
	 */
	private void popNextAchievement() {
		Log.v("reward", "popNextAchievement");
		if (mIsShowing && mPopAchievementUnlocked) {
			if (congratsPopup.size() > 0) {
				final RalrerixPopup pop = (RalrerixPopup) congratsPopup.firstElement();

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						pop.show();
					}
				});

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						pop.dismiss();

						if (congratsPopup.size() > 0)
							congratsPopup.remove(0);
						if (congratsPopup.size() > 0) {
							popNextAchievement();
						} else if (mOnFinishedPopAchievementsListener != null)
							runOnUiThread(mOnFinishedPopAchievementsListener);
					}
				}, pop.timeUntilDisappears);
			}
		} else
			Log.v("reward", "mIsShowing=" + mIsShowing + "  mPopAchievementUnlocked=" + mPopAchievementUnlocked);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.v("reward", "popupsCongrats size=" + congratsPopup.size());
		// onActivityResult runs before onResume, so the flags are forced true here to let a
		// pending queue restart.
		if (congratsPopup.size() > 0) {

			mIsShowing = true;
			mPopAchievementUnlocked = true;
			popNextAchievement();
		}

		// Result of a Google App Invite
		if (requestCode == 78642 && resultCode == Activity.RESULT_OK) {
			// The invite count is logged only when ids come back; a null array logs nothing.
			String[] invitationIds = AppInviteInvitation.getInvitationIds(resultCode, data);
			if (invitationIds != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("numInvites", invitationIds.length);
				RalrerixLogger.logEvent("Google App Invite", bundle);
			}
		}
	}

	public void postOnHandler(Runnable runnable) {
		mHandler.post(runnable);
	}

	@Override
	public void onAchievementUnlocked(final Achievement achievement) {
		// Moves the queueing onto the UI thread, the same thread the popup chain runs on.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.v("achivements", "popCongratsPopup(new AchievementUnlockedPopup");
				popCongratsPopup(new AchievementUnlockedPopup(MActivity.this, achievement, mHandler));

				// Shareable achievements also queue a SharePopup carrying the achievement id,
				// shown after the unlock popup.
				if (!Achievement.ACHIEVEMENST_NOT_SHAREABLE.contains(achievement)) {
					Bundle bundle = new Bundle();
					bundle.putString("achievementId", achievement.mId);
					popCongratsPopup(new SharePopup(MActivity.this, 6, bundle));
				}

			}
		});

	}

	@Override
	public void onUserStatusProgressed(int status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.v("achivements", "NewTitlePopup(new NewTitlePopup");
				// The title is read from User at the moment the runnable runs.
				popCongratsPopup(new NewTitlePopup(MActivity.this, User.getNameStatus(MActivity.this), mHandler));
			}
		});
	}

	/**
	 * Draws seven values from the shared Random r, each from 0 to 9999.
	 */
	private void mix() {
		mIntObfuscation1 = r.nextInt(10000);
		mIntObfuscation2 = r.nextInt(10000);
		mIntObfuscation3 = r.nextInt(10000);
		mIntObfuscation4 = r.nextInt(10000);
		mIntObfuscation5 = r.nextInt(10000);
		mIntObfuscation6 = r.nextInt(10000);
		mIntObfuscation7 = r.nextInt(10000);
	}

	/**
	 * Posted through mHandler so it can be called off the main thread; the popup shows the message
	 * with an OK button wired to onOkClickListener.
	 */
	protected void toast(final String str, final OnClickListener onOkClickListener, final boolean cancelable) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				new RalrerixPopup(MActivity.this).setMessage(str).setCancelable(cancelable).setPositiveButton(R.string.OK, onOkClickListener)
						.show();
			}
		});
	}

	/**
	 * Overloads without cancelable default to a non-cancelable popup; the int forms resolve a
	 * string resource first.
	 */
	protected void toast(String str, OnClickListener onOkClickListener) {
		toast(str, onOkClickListener, false);
	}

	protected void toast(int str, OnClickListener onOkClickListener) {
		toast(getString(str), onOkClickListener, false);
	}

	protected void toast(int str, OnClickListener onOkClickListener, boolean cancelable) {
		toast(getString(str), onOkClickListener, cancelable);
	}

	/**
	 * Shows the generic R.string.error message.
	 */
	protected void toastError(final OnClickListener onOkClickListener) {
		toast(R.string.error, onOkClickListener);
	}

	protected void toastError(final OnClickListener onOkClickListener, boolean cancelable) {
		toast(R.string.error, onOkClickListener, cancelable);
	}
}
