/*
 * Runs one networked fight screen between the player's ralrerix and an opponent, which is a
 * friend, a sensei or a map ralrerix to catch. onCreate finds my ralrerix from the intent UUID and
 * asks an update call for the fight server port, then opens a TCPConnection. The connection's
 * callbacks (onConnected, onMessageReceived, onConnectionResumed) drive askFight or joinFight,
 * then onFightInitalized, resource loading and the rounds. Each round runs a small state machine:
 * playRound sends my choice and waits in STATE_WAITING_ROUNDPLAYED, onRoundPlayed applies the
 * server's result and moves to STATE_WAITING_PLAYROUND, and FightView animations lead back into
 * startNewRound. The fight ends in onOnePlayerDied, then in onRalrerixCaught or onFightFinished,
 * which count achievements, hand out rewards and show the end menu or the catch download.
 */
package com.bridara.bridara.fight;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.bridara.bridara.Analytics;
import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.R;
import com.bridara.bridara.Tuto;
import com.bridara.bridara.casual.LockedPopup;
import com.bridara.bridara.core.ABConfig;
import com.bridara.bridara.core.AmmoCharger;
import com.bridara.bridara.core.BaitItem;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.social.SocialCalls;
import com.bridara.bridara.social.trades.PendingRequestsActivity;
import com.bridara.bridara.ui.EndAnimationListener;
import com.bridara.bridara.ui.MProgressDialog;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.DBLog;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.ListDownloadsListener;
import com.bridara.bridara.util.MVibrator;
import com.bridara.bridara.util.LocalPersistence;
import com.bridara.bridara.util.MMediaPlayer;
import com.bridara.bridara.util.RalrerixCatchDownloader;
import com.bridara.bridara.util.RalrerixDownloader;
import com.bridara.bridara.util.RalrerixLogger;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.ResourcesDownloader;
import com.bridara.bridara.util.RoutineCheck;
import com.bridara.bridara.util.UrlImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own TCPConnection. Many fields are public because FightView and the network
 * callbacks read and set them directly.
 */
public class NewFightBridaraActivity extends MActivity implements
		TCPConnection.MessageListener {

	/**
	 * Choice type strings, sent as choiceType in playRound and read back from each round result.
	 * getIntValue and result map them to numbers.
	 */
	public static final String ROCK = "rock";
	public static final String CISOR = "cisors";
	public static final String ARM_WRESTLING = "armWrestling";
	public static final String FAIL = "fail";
	public static final String PAPER = "paper";
	/**
	 * Length of a round's countdown, in seconds; timerRunnable ticks once per second from this
	 * value down.
	 */
	public static final int TIMEOUT_TIME = 15;
	/**
	 * States of the round automaton held in currentState. It starts at STATE_INIT, playRound sets
	 * STATE_WAITING_ROUNDPLAYED, and onRoundPlayed sets STATE_WAITING_PLAYROUND. These are mutable
	 * statics, not constants.
	 */
	public static int STATE_WAITING_PLAYROUND = 2;
	public static int STATE_WAITING_ROUNDPLAYED = 1;
	public static int STATE_INIT = 0;
	public static final String ITEM = "item";

	/**
	 * Shown at the end of onCreate, then dismissed by initFight, which onCreate calls right after
	 * it.
	 */
	RalrerixProgressDialog progressDialog;
	/**
	 * Created in onCreate on the UI thread. It carries the round timer, the delayed round starts,
	 * the reward counter loop and the resource polling.
	 */
	public Handler mHandler;
	/**
	 * Looping music played while waiting for the opponent. startRealFight stops it, releases it
	 * and sets it to null.
	 */
	public MMediaPlayer mBGSoundLoading;
	/**
	 * Combat music from startRealFight, later replaced by the epilogue music in
	 * turnEpilogueMusicOn. FightView holds the same player in mBGMusic.
	 */
	public MMediaPlayer mBGSound;

	/**
	 * The ralrerix instance held by the application. mMyRalrerix is replaced by server copies in
	 * onFightInitalized and onRoundPlayed, so this reference is kept to disable and reward the
	 * real one.
	 */
	private Ralrerix mOriginalRalrerixInstance;

	public int[] bonuses = new int[] { -1, -1, -1 };

	public FightRoundChoice mCurrentChoice;
	public FightRoundChoice mOpponentChoice;
	/**
	 * 0 until the server names a fight, or until the intent gives one. onConnected uses it to
	 * choose joinFight over askFight. Messages whose fightId differs are dropped in
	 * onMessageReceived.
	 */
	public int mFightId = 0;

	/**
	 * Null until the update call returns the fight server port. onStop and the back dialog check
	 * for null before using it.
	 */
	public TCPConnection tcp;
	/**
	 * Set once, when the activity instance is built. It falls back to "me" when the username is
	 * empty. It is matched case-insensitively against the round's "winner" and the keys of the
	 * round JSON.
	 */
	public String USERNAME_ME = User.mUsername.equals("") ? "me"
			: User.mUsername;

	public String mMyUserName;
	public String mOpponentUserName;
	/**
	 * From the intent. askFight sends it for a friend fight, and onRalrerixCaught passes it to the
	 * catch downloader.
	 */
	public String mOpponentRalrerixUdid;

	/**
	 * Rebuilt on each onRoundPlayed with the server's wheel bonuses. startNewRound reads its
	 * bonuses to draw the next wheel.
	 */
	public RoundState mNextRoundState = new RoundState();

	/**
	 * Both are replaced whole by the server's copies each round, so their HP and current items are
	 * always those of the last message.
	 */
	public FightingRalrerix mMyRalrerix;
	public FightingRalrerix mOpponentRalrerix;

	/**
	 * Result codes given to setResult for the caller. RESULT_LOSE also carries the opponent's name
	 * and kind id as extras.
	 */
	public static int RESULT_LOSE = 1;
	public static int RESULT_WIN = 2;

	/**
	 * Reset in startNewRound and set in onRoundPlayed. playRound checks it 1 s after sending to
	 * decide whether to show the loading text.
	 */
	boolean mReceivedRoundPlayedData = false;
	public int currentState = STATE_INIT;
	/**
	 * Read from file in showItemsButton each round. setGridAdapter shows only the entries with a
	 * quantity above 0.
	 */
	private ArrayList<FightItem> myItems;

	/**
	 * The items button. Its click listener switches between opening the popup, resetting a chosen
	 * item and the locked message.
	 */
	public ImageView mImgItems;
	/**
	 * Kept for as long as the activity lives, so the popup reopens in the last mode: true gives a
	 * one-column detailed list, false gives a three-column grid.
	 */
	private boolean isInDetailledMode = false;
	/**
	 * Lets onBackPressed close the popup instead of leaving the fight.
	 */
	private boolean mIsItemPopupShowing = false;

	/**
	 * onRoundPlayed copies the next-round flag into the previous-round flag before reading the new
	 * one. startNewRound can then detect the first round that enters death mode.
	 */
	private boolean isPreviousRoundInDeathMode = false;
	private boolean isNextROundInDeathMode = false;

	// For CATCH
	public boolean mIsCatchingRalrerix;
	/**
	 * 0 means a friend fight, -1 asks the server for a kind taken from the intent, and any other
	 * value is the map ralrerix to catch.
	 */
	public int mRalrerixOnMapId;
	private RalrerixCatchDownloader mDownloaderRalrerix;

	/**
	 * Taken from my entry of each round result, so the values of the last round are the ones
	 * takeRewards grants.
	 */
	public int mRewardCrystals;
	public int mRewardHearts;
	public boolean mModeTuto;
	/**
	 * Container for the end menu inflated by showFinishButton.
	 */
	private FrameLayout mViewstub;
	/**
	 * The update call that brings the fight server port. Leaving through the back dialog cancels
	 * it.
	 */
	private InstantDownloadTask mUpdateTask;
	private String mUdidMyRalrerix;
	/**
	 * Copied from the round's "isFinished" flag.
	 */
	public boolean mIsFinished;
	/**
	 * Seconds already counted by timerRunnable in the current round.
	 */
	private int mCounterTimer = 0;

	/**
	 * Set in onCreate. Analytics get the time from it to fight start and to fight end.
	 */
	private long mStartTimestamp;

	/**
	 * Each run shows the seconds left and posts itself again 1 s later. With total 15, runs with
	 * counter 0 to 14 show 15 down to 1. The run with counter 15 stops the wheel, resets the
	 * counter and calls stopTimer, about 15 s after startTimer.
	 */
	private Runnable timerRunnable = new Runnable() {
		// Captured from TIMEOUT_TIME when the runnable is built.
		final int total = TIMEOUT_TIME;

		@Override
		public void run() {

			// Timeout path: the wheel is stopped in the view, and stopTimer also closes an open
			// item popup and removes any pending tick.
			if (mCounterTimer == total) {
				mFightView.stopRoue();
				mCounterTimer = 0;
				stopTimer();
			} else {
				// Example: mCounterTimer 4 shows 11, and the counter becomes 5 before the next
				// tick.
				mFightView.setTimer(total - mCounterTimer);
				mHandler.postDelayed(this, 1000);

				mCounterTimer++;
			}
		}
	};
	/**
	 * Shown while a caught ralrerix downloads. While it shows, onBackPressed does not leave
	 * directly after the fight.
	 */
	private MProgressDialog mDialogLoadingRalrerix;
	/**
	 * Point counts per link name, one map for each side. addPoint fills them and emptyBar zeroes
	 * them.
	 */
	private HashMap<String, Integer> mPointsMob1 = new HashMap();
	private HashMap<String, Integer> mPointsMob2 = new HashMap();

	/**
	 * The R.id.wrap frame. FightView goes in at index 0 so the frame's other children stay drawn
	 * above it, and the protip text is removed from it once resources are loaded.
	 */
	private FrameLayout mFrameIntro;

	@Override
	public String getName() {
		return "Fight";
	}

	/**
	 * The per-link point bars use a separate map for each ralrerix. The first point on a link stores
	 * 1.
	 */
	public void emptyBar(boolean isMob1, String link) {
		HashMap<String, Integer> map;
		if (isMob1) {
			map = mPointsMob1;
		} else {
			map = mPointsMob2;
		}

		// Storing 0 instead of removing the key means the next addPoint reaches 1, the same count
		// as for a link never seen.
		map.put(link, 0);
	}

	public void addPoint(boolean isMob1, String link) {
		HashMap<String, Integer> map;
		if (isMob1) {
			map = mPointsMob1;
		} else {
			map = mPointsMob2;
		}

		// HashMap.get gives null for an unseen link, and adding 1 to that would throw a
		// NullPointerException when it is unboxed, so the first point is stored directly.
		if (map.get(link) == null) {
			map.put(link, 1);
		} else {
			map.put(link, map.get(link) + 1);
		}

		// The view is told of the point only after the local count changes.
		mFightView.addPoint(isMob1, link);
	}

	/**
	 * Created in initFight. Most callbacks use it without a null check. onPause returns before
	 * touching it when onCreate stopped early.
	 */
	private FightView mFightView;
	/**
	 * Set when the end menu is built. It lets back leave without the confirmation popup.
	 */
	private boolean mFightHasFinished = false;
	private TextView mTxtProtip;

	/**
	 * Values currently shown by the reward counting loop in showFinishButton. Both start at 0 and
	 * step up to the reward.
	 */
	private int displayedCurrentRewardCristals = 0;
	private int displayedCurrentRewardCoeurs = 0;

	/**
	 * Set on fightInitialized. onConnectionResumed sends resumeFight once it is true, and resends
	 * ask or join before that.
	 */
	private boolean mHasFightBeenInitialized = false;

	/**
	 * The fight id is the notification id, so clearNotifFightReady cancels the notification that
	 * notifyFightIsReady posted. It is 0 until one is posted.
	 */
	private int mNotifIdGenerated;

	/**
	 * Raised by onPerfectIsMade and added to the perfect achievement in
	 * incrementAchievementValues.
	 */
	private int mCounterMyPerfects = 0;
	/**
	 * Debug flags set from the cheat menu. They force combo, death mode, split screen, intro or
	 * the arm wrestling bar in the round code.
	 */
	private boolean mCheatShowCombo = false;
	private boolean mCheatShowDeathMode = false;
	private boolean mCheatShowSplit = false;
	public boolean mCheatShowIntro = false;
	public boolean mCheatShowBrasDeFer = false;
	/**
	 * The round result before the arm wrestling tie-break. startNewRound compares it with 1 and 2
	 * to pick the tutorial step.
	 */
	private int mLastRoundResult;
	private boolean CHEAT_ACHIS = true;

	/**
	 * Set in playRound and cleared in onRoundPlayed.
	 */
	private boolean mIsItemCHoiceLocked;
	/**
	 * Shared by the reconnection dialog and the opponent-disconnected dialog. A round result or a
	 * resumed connection dismisses it. onBackPressed reads whether it is showing.
	 */
	private RalrerixProgressDialog mProgressDialog;
	/**
	 * Cleared by an opponentDisconnected message and set again by any round result. playRound
	 * shows the disconnected popup while it is false.
	 */
	private boolean mIsOpponentConnected = true;
	/**
	 * Set by the first startNewRound. From then on, leaving disables my ralrerix and the leave
	 * warning changes.
	 */
	private boolean mHasRealFightStarted = false;
	/**
	 * From the "sensei" intent extra. It changes the sleep value set on defeat and which
	 * achievements are counted.
	 */
	public boolean mIsFightingSensei = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		

		// Cheat entries are added only when SHOW_CHEATS is on. onMenuItemSelected handles ids 7,
		// 8, 9, 51 and 60, and the other ids go to the superclass.
		if (RalrerixApplication.SHOW_CHEATS) {
			menu.add(1, 1, 1, "-50");
			menu.add(2, 2, 2, "+50");

			menu.add(5, 5, 5, "-10");
			menu.add(5, 6, 6, "+10");

			menu.add(4, 4, 4, "disconnect");
			menu.add(51, 51, 51, "show COMBO");
			menu.add(60, 60, 60, "activate DEATHMODE");

			menu.add(7, 7, 7, "show SPLIT");
			menu.add(8, 8, 8, "show INTRO");
			menu.add(9, 9, 9, "show BRAS DE FER");
		}

		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Id 51 toggles the combo animation for every following round, while id 60 only ever turns
		// death mode on.
		if (item.getItemId() == 51) {
			mCheatShowCombo = !mCheatShowCombo;
		}

		if (item.getItemId() == 60) {
			mCheatShowDeathMode = true;
		}

		if (item.getItemId() == 7) {
			mCheatShowSplit = !mCheatShowSplit;
		}
		if (item.getItemId() == 8) {
			mCheatShowIntro = true;
		}
		if (item.getItemId() == 9) {
			mCheatShowBrasDeFer = !mCheatShowBrasDeFer;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Cancels the notification id last used by notifyFightIsReady. It is 0 if none was posted.
	 */
	public void clearNotifFightReady() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(mNotifIdGenerated);
	}

	/**
	 * Posts a notification with a custom layout naming the opponent. Tapping it opens this
	 * activity again with the comesFromNotifReminder extra.
	 */
	public void notifyFightIsReady(int fightId, String opponentName) {

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		CharSequence s = getString(R.string.fight_notif_fight_ready);

		CharSequence text = "";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(
				R.drawable.friends_mobblelist_bouton_fight_68x68, s, when);

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.custom_notif);
		contentView.setImageViewBitmap(R.id.image, BitmapFactory
				.decodeResource(this.getResources(),
						R.drawable.friends_mobblelist_bouton_fight_68x68));

		contentView.setTextViewText(R.id.title,
				getString(R.string.fight_notif_fight_ready_txt, opponentName));
		contentView.setTextViewText(R.id.text, text);

		notification.contentView = contentView;

		Intent notificationIntent = new Intent(this, NewFightBridaraActivity.class);
		notificationIntent.putExtra("comesFromNotifReminder", true);
		
		// A data URI that differs on each call makes the intent unequal under Intent.filterEquals.
		// PendingIntent.getActivity with request code 0 then does not reuse an earlier pending
		// intent.
		notificationIntent.setData(Uri.parse("foobar://" + SystemClock.elapsedRealtime()));

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification.contentIntent = contentIntent;
		// Adds the default sound, and the flag assignment replaces any flags with auto-cancel, so
		// the notification disappears when tapped.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		mNotifIdGenerated = fightId;
		// Any earlier notification with the same fight id is cancelled before this one is posted.
		mNotificationManager.cancel(mNotifIdGenerated);
		mNotificationManager.notify(mNotifIdGenerated, notification);
		Log.v("notif", "NOTIF Fired");
	}

	/**
	 * Goes through the MActivity vibrator wrapper rather than the system Vibrator.
	 */
	public void vibrate(long time) {
		MVibrator v = getVibrator();
		v.vibrate(time);
	}

	/**
	 * A new filtered list is built on each call, so items used up since the last call disappear.
	 * My ralrerix's level is passed to both adapters.
	 */
	private void setGridAdapter(GridView gridItems, ArrayList<FightItem> items2,
			boolean isInDetailledMode) {

		BaseAdapter myAdapter;

		ArrayList<FightItem> updatedList = new ArrayList<FightItem>();

		for (FightItem item : items2) {
			if (item.quantity > 0) {
				updatedList.add(item);
			}
		}

		if (isInDetailledMode) {
			myAdapter = new ItemsPopup.ItemsDetailedAdapter(NewFightBridaraActivity.this, updatedList, mMyRalrerix.mRalrerix.getLevel());
			gridItems.setNumColumns(1);
		} else {
			myAdapter = new ItemsPopup.ItemsAdapter(NewFightBridaraActivity.this, updatedList, mMyRalrerix.mRalrerix.getLevel());
			gridItems.setNumColumns(3);
		}
		gridItems.setAdapter(myAdapter);
		gridItems.invalidate();
	}

	/**
	 * Blocks wheel touches while the popup is open. closeItemsPopup gives them back.
	 */
	public void showItemsPopup() {
		mIsItemPopupShowing = true;
		mFightView.mIsAuthorizedToTouchRoue = false;
		final View view = View.inflate(NewFightBridaraActivity.this, R.layout.fight_items_popup, null);

		final FrameLayout bottomFrame = (FrameLayout) findViewById(R.id.bottomFrame);
		
		// Style popup title text
        final TextView title = (TextView) view.findViewById(R.id.popupItemsTitle);
        style(title);
        
		// The bottom frame is made visible before the popup view is added to it, and it slides in
		// from 300 px below.
		bottomFrame.setVisibility(View.VISIBLE);

		final ImageView toggleView = (ImageView) view.findViewById(R.id.toggleButton);
		TextView emptyTvView = (TextView) view.findViewById(R.id.emptyTxt);
		style(emptyTvView);
		
		final GridView grid = (GridView) view.findViewById(R.id.popupGridItems);
		// The empty view shows when the filtered list has no items.
		grid.setEmptyView(emptyTvView);

		ImageView close = (ImageView) view.findViewById(R.id.crossClose);

		
		if (isInDetailledMode) {
			toggleView.setImageResource(R.drawable.fight_popupitem_toggle_grille_60x63);
			
		} else {
			toggleView.setImageResource(R.drawable.fight_popupitem_toggle_liste_60x63);
		}
		
		// Flipping the mode swaps the icon and rebuilds the adapter from myItems in the new
		// layout.
		toggleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isInDetailledMode = !isInDetailledMode;
				if (isInDetailledMode) {
					toggleView.setImageResource(R.drawable.fight_popupitem_toggle_grille_60x63);
					
				} else {
					toggleView.setImageResource(R.drawable.fight_popupitem_toggle_liste_60x63);
				}
				setGridAdapter(grid, myItems, isInDetailledMode);
			}
		});

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeItemsPopup();

			}
		});

		
		// The first fill uses the mode kept from the last opening.
		setGridAdapter(grid, myItems,isInDetailledMode);

		bottomFrame.addView(view);
		TranslateAnimation anim = new TranslateAnimation(0, 0, 300, 0);
		anim.setDuration(200);
		bottomFrame.setAnimation(anim);

		// An unlocked item is sent to the view, the popup closes and the button shows the item. A
		// locked one opens LockedPopup instead.
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The grid shows the items in stock only: the item is the grid's.
				FightItem item = (FightItem) parent.getItemAtPosition(position);
				// Example: at level 7, an item with levelUnlocked 8 shows the locked popup, and
				// one with levelUnlocked 7 is picked.
				if (mMyRalrerix.mRalrerix.getLevel() >= item.levelUnlocked) {
					mFightView.onItemPicked(item.staticIdentifier);

					closeItemsPopup();
					setSelectedItem(item);
				} else {
					String unlockText = String.format(getString(R.string.shop_locked_level), item.levelUnlocked + "");
					String unlockTitle = getString(R.string.shop_locked_level_ralrerix, mMyRalrerix.mRalrerix.mName, item.levelUnlocked);

					new LockedPopup(NewFightBridaraActivity.this, mHandler, unlockTitle, unlockText, R.drawable.tuto_dummy_neutral_2_453x354)
					.show();
				}
			}
		});

	}

	/**
	 * Posted to the UI thread because stopTimer calls it from the timer runnable and from
	 * playRound. The frame's views are removed only when the 200 ms slide-out ends, so the
	 * animation stays visible.
	 */
	public void closeItemsPopup() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mIsItemPopupShowing = false;
				mFightView.mIsAuthorizedToTouchRoue = true;

				final FrameLayout bottomFrame = (FrameLayout) findViewById(R.id.bottomFrame);
				TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 300);
				anim.setDuration(200);
				bottomFrame.startAnimation(anim);
				anim.setAnimationListener(new EndAnimationListener() {
					public void onAnimationEnd(Animation animation) {
						bottomFrame.removeAllViews();
					}
				});
			}
		});
	}

	/**
	 * The wrestling precision is cast from long to int and sent as an ARM_WRESTLING choice through
	 * the normal playRound path.
	 */
	public void onWrestlingFinished(long precision) {
		RoundChoice choice = new RoundChoice();
		choice.mType = ARM_WRESTLING;
		choice.precision = (int) precision;

		playRound(choice);
	}

	/**
	 * Sets excitement and satiety to 300, and sleep to 700 after a sensei fight or 300 otherwise,
	 * then saves with update. A null ralrerix is skipped.
	 */
	private void setRalrerixDisabled(Ralrerix m) {
		if (m != null) {
			Log.v("reward", " m!=null, uuid="+m.mUuid);
			m.setExcitement(300f);
			m.setSatiety(300f);
			Log.v("satiety", "Set satiety on ralrerixId=" + m.toString());
			if (mIsFightingSensei) {
				m.setSleep(700f);
			} else {
				m.setSleep(300f);
			}
			
			m.update(this);

		}
	}

	/**
	 * Achievement counters change on the UI thread. The listener is always registered with
	 * setOnFinishPopAchivementListener, and it runs directly here only when congratsPopup is empty
	 * after the increments.
	 */
	public void incrementAchievementValues(boolean youWin, boolean capture,
			Runnable listener) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setOnFinishPopAchivementListener(listener);
				// Perfects count in every mode, sensei fights included.
				RalrerixApplication.mGameState
				.incrementPerfect(mCounterMyPerfects);
				// Against a sensei, only victories are counted. Otherwise a win counts as a
				// victory or as a capture with the current hour and the opponent's level, and a
				// loss counts as a defeat only outside catch mode.
				if (!mIsFightingSensei) {
					if (youWin) {
						if (!capture) {
							RalrerixApplication.mGameState.incrementVictories();
						} else {
							RalrerixApplication.mGameState.incrementCaptures(
									new Date().getHours(),
									mOpponentRalrerix.mRalrerix.getLevel());
						}

					} else {
						if (!capture) {
							RalrerixApplication.mGameState.incrementDefeats();
						}
					}
				} else {
					if (youWin) {
						RalrerixApplication.mGameState
						.incrementSenseiVictories();
					}
				}

				if (congratsPopup.size() == 0) {
					listener.run();
				}

			}
		});

	}

	/**
	 * Builds the end menu in mViewstub on the UI thread and marks the fight as finished for
	 * onBackPressed.
	 */
	void showFinishButton(final boolean youwin) {
		mFightHasFinished = true;


		runOnUiThread( new Runnable() {
			@Override
			public void run() {
			
				final View view = View.inflate(NewFightBridaraActivity.this,
					R.layout.fight_menu_end_stub, null);
				final Button btn = (Button) view.findViewById(R.id.activate);
				final TextView rewardCristals = (TextView) view.findViewById(R.id.rewardCristals);
				final TextView rewardCoeurs = (TextView) view.findViewById(R.id.rewardCoeur);
			
				final View rewardsLayout = (View) view.findViewById(R.id.rewardsLayout);
				mViewstub.addView(view);

				// With no crystals and no hearts, the rewards block is hidden and no counting
				// sound plays.
				if (mRewardCrystals == 0 && mRewardHearts == 0) {
					rewardsLayout.setVisibility(View.GONE);
				} else {

					mFightView.playSound(40, -1);
					rewardsLayout.setVisibility(View.VISIBLE);
					// Each pass raises each shown counter by 1 until it equals its reward, then
					// posts itself again. Example: 3 crystals and 1 heart show +1/+1, then +2,
					// then +3, and the fourth pass changes nothing, so it stops sound 40 and plays
					// 41.
					final Runnable win = new Runnable() {
					
						@Override
						public void run() {

							boolean tick = false;
							if (displayedCurrentRewardCristals != mRewardCrystals) {

								displayedCurrentRewardCristals++;
								rewardCristals.setText("+"+ displayedCurrentRewardCristals);
								tick = true;
							}

							if (displayedCurrentRewardCoeurs != mRewardHearts) {
								displayedCurrentRewardCoeurs++;
								rewardCoeurs.setText("+"+ displayedCurrentRewardCoeurs);
								tick = true;

							}

							if (tick) {
								mHandler.post(this);
							} else {
								mFightView.stopSound(40);
								mFightView.playSound(41);
							}
						}
					};
				
					mHandler.post(win);
				}
				MActivity.style(btn, NewFightBridaraActivity.this);
				MActivity.style(rewardCristals, NewFightBridaraActivity.this);
				MActivity.style(rewardCoeurs, NewFightBridaraActivity.this);
				

				// The button closes the screen. On a win that is not a catch, it also passes the
				// opponent and my ralrerix's level, kind and name to askForBroadcast.
				btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						finish();

						if (youwin && !mIsCatchingRalrerix) {
							Bundle bundle = new Bundle();
							bundle.putString("battleOpponent", mOpponentUserName);
							bundle.putInt("battleMyLevel",mMyRalrerix.mRalrerix.getLevel());
							bundle.putInt("ralrerixKindId",mMyRalrerix.mRalrerix.mKindId);
							bundle.putString("battleMyName",mMyRalrerix.mRalrerix.mName);
							askForBroadcast(7, bundle);
						}
					}
				});
			}
		});
		
		
	}

	/**
	 * Starts the waiting music when background music is on, dismisses the first progress dialog
	 * and puts a new FightView, full size, behind the other views of the wrap frame.
	 */
	public void initFight() {
		Log.v("M", "initFight=");
		try {
			if (RalrerixSettings.BG_ON)
				mBGSoundLoading.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Dismissing here closes the dialog onCreate opened just before calling this method.
		progressDialog.dismiss();

		mFrameIntro = (FrameLayout) findViewById(R.id.wrap);
		mFightView = new FightView(NewFightBridaraActivity.this, mImgCache);

		mFightView.mBGMusic = mBGSound;
		
		mFightView.mActivity = this;

		mFightView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mFrameIntro.addView(mFightView, 0);
		// The items button stays unclickable until showItemsButton runs at a round start.
		hideItemsButton();
	}

	/**
	 * Called once the download finished and FightView counts 2 loaded items. The protip is removed
	 * before the intro plays.
	 */
	public void onResourcesLoaded() {
		Log.v("fight", "onResourcesLoaded");

		mFrameIntro.removeView(mTxtProtip);
		mFightView.launchIntro();
	}

	public void onPerfectIsMade() {
		mCounterMyPerfects++;
	}

	/**
	 * Only clickability changes here, so the button stays visible. onRoundPlayed hides it.
	 */
	public void hideItemsButton() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mImgItems.setClickable(false);

			}
		});
	}

	/**
	 * Items are read again each round, so quantities lowered by incrementQuantity are up to date.
	 * The file read runs on the calling thread and the view changes run on the UI thread.
	 */
	public void showItemsButton() {
		myItems = FightItem.getAllFromFile(NewFightBridaraActivity.this);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mImgItems.setVisibility(View.VISIBLE);
				mImgItems.setClickable(true);
				mImgItems.setImageResource(R.drawable.fight_interface_bouton_item_112x112);
				mImgItems.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Items unlock at ralrerix level 6.
						if (mMyRalrerix.mRalrerix.getLevel() < 6) {

							// The locked message is formatted with the string "6", the level
							// tested just above.
							String unlockText = String.format(getString(R.string.shop_locked_level), "6");
							String unlockTitle = getString(R.string.fight_items_locked_msg);

							new LockedPopup(NewFightBridaraActivity.this, mHandler, unlockTitle, unlockText, R.drawable.tuto_dummy_neutral_2_453x354).show();
						} else {

							showItemsPopup();
						}
					}
				});
			}
		});

	}

	/**
	 * Shows the chosen item's drawable on the button. The next tap cancels the choice through
	 * resetItemChoice instead of opening the popup.
	 */
	public void setSelectedItem(FightItem item) {
		mImgItems.setImageResource(FightItem.itemsToRes
				.get(item.staticIdentifier));
		mImgItems.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				resetItemChoice();
			}
		});
	}

	/**
	 * The button shrinks to nothing over 250 ms around its centre, relative to itself, then gets
	 * the default icon and grows back. fillAfter keeps it at full size, and a tap then opens the
	 * popup again.
	 */
	public void resetItemChoice() {
		ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 0, 1, 0.5f, 1, 0.5f);
		anim.setDuration(250);
		anim.setAnimationListener(new EndAnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {

				mImgItems.setImageResource(R.drawable.fight_interface_bouton_item_112x112);
				ScaleAnimation anim2 = new ScaleAnimation(0, 1, 0, 1, 1, 0.5f,
						1, 0.5f);
				anim2.setDuration(250);
				anim2.setFillAfter(true);
				mImgItems.startAnimation(anim2);
				mImgItems.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showItemsPopup();
					}
				});
			}
		});

		mImgItems.startAnimation(anim);
	}

	/**
	 * Runs after each successful connect. A known fight id is joined with accept true, and with no
	 * id a new fight is asked for, so a reconnect before initialization repeats the first request.
	 */
	@Override
	public void onConnected(boolean connected) {
		Log.v("chat", "onConnected=" + connected);
		if (connected) {
			// resend joinFight or askFight
			if (mFightId != 0) {
				joinFight(mFightId, true);
			} else {
				askFight(mRalrerixOnMapId);
			}

		}

	}

	/**
	 * Handles the server's round result. It updates both bridara, records the bonuses for the next
	 * round, and chains the result animation into the attack, combo, split, item or draw effect.
	 */
	public void onRoundPlayed(final JSONObject jRound) {
		// Item picking is unlocked, and the items button is hidden until the next startNewRound
		// shows it.
		mIsItemCHoiceLocked = false;
		runOnUiThread( new Runnable() {

			@Override
			public void run() {
				mImgItems.setVisibility( View.GONE);
			}
		});
		
		// Any round result shows the opponent is still connected.
		mIsOpponentConnected = true;

		if (mProgressDialog!=null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		
		// The top bar's maximum comes from the opponent's HP maximum held before this round's copy
		// replaces it.
		mFightView.mTopStats.setMax(mOpponentRalrerix.mRalrerix.getPvMax());
		// first check the state before playing a round
		if (currentState == STATE_WAITING_PLAYROUND) {
			Log.v("chat",
					"Error in the STATE automat, receiving onRoundPlayed while already waiting player to play");
			return;
		}

		currentState = STATE_WAITING_PLAYROUND;

		// set everything that needs to be set between each round
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		// The previous round's flag takes the old next-round value before the JSON below sets the
		// new one.
		isPreviousRoundInDeathMode = isNextROundInDeathMode;

		mReceivedRoundPlayedData = true;
		mFightView.setTextLoadingDisplayed(false);

		try {

			final String winner = jRound.getString("winner");
			// The winner field and my name are compared in upper case, so "Alice" matches "ALICE".
			final boolean iWin = USERNAME_ME.toUpperCase().equals( winner.toUpperCase());
			mIsFinished = jRound.optBoolean("isFinished");
			isNextROundInDeathMode = mCheatShowDeathMode ? true : jRound
					.optBoolean("isFatality");

			// My entry is found by a case-insensitive key search, while the opponent's is read by
			// the exact name from fightInitialized.
			final RoundResult me = getResultForUserCapsInsensitive(jRound,USERNAME_ME);
			final RoundResult you = RoundResult.fromJSON(jRound.getJSONObject(mOpponentUserName));

			// Result of the round winner
			RoundResult myResult;
			// Combo, perfect, bonus and item below all come from the winner's move, whichever side
			// won.
			if (iWin) {
				myResult = me;
			} else {
				myResult = you;
			}

			// The life change this round is the server's new HP minus the locally held HP,
			// negative for a loss. The items' part (negative too) is then taken out to get the
			// attack's. Example: local 80, server 60, items -5 gives an attack of -15.
			final int opponentRalrerixPvBeforeLoss = you.mRalrerix.mRalrerix.getPvCurrent();
			int opponentLifeLost = opponentRalrerixPvBeforeLoss
					- mOpponentRalrerix.mRalrerix.getPvCurrent();

			final int ralrerixPvBeforeLoss = me.mRalrerix.mRalrerix.getPvCurrent();
			int myLiveLost = ralrerixPvBeforeLoss
					- mMyRalrerix.mRalrerix.getPvCurrent();

			int myItemDamages = me.mRalrerix.getDamagesFromItems();
			int opponentItemDamages = you.mRalrerix.getDamagesFromItems();

			int myDamages = myLiveLost - myItemDamages;
			final int opponentDamages = opponentLifeLost
					- opponentItemDamages;

			// Rewards are overwritten each round, so the last round's values are the ones granted.
			mRewardCrystals = me.mRewardsCristals;
			mRewardHearts = me.mRewardsHearts;

			Log.v("M", "myItemDamages=" + myItemDamages);
			Log.v("M", "opponentItemDamages=" + opponentItemDamages);

			Log.v("M", "myDamages=" + myDamages);
			Log.v("M", "opponentDamages=" + opponentDamages);

			final int myRoundChoice;
			// A precision under 10 turns the move into -1 whatever its type, and the result and
			// animations treat it as a miss.
			if (isMiss(me.precision)) {
				myRoundChoice = -1;
			} else {
				myRoundChoice = getIntValue(me.mChoiceType);
			}

			final int opponentChoice;
			if (isMiss(you.precision)) {
				opponentChoice = -1;
			} else {
				opponentChoice = getIntValue(you.mChoiceType);
			}
			
			boolean isCombo;
			if (mCheatShowCombo) {
				isCombo = true;
			} else {
				isCombo = myResult.mIsCombo;
			}

			final int result = FightRoundChoice
					.result(myRoundChoice, opponentChoice);

			mLastRoundResult = result;
			// Arm wrestling only when both sides sent that choice type.
			final boolean isArmWrestling = you.mChoiceType.equals(ARM_WRESTLING)
					&& me.mChoiceType.equals(ARM_WRESTLING);
			// Counts draws in a row from 0 to 3. A draw when the count is already 3, or any other
			// result, sets it back to 0. Draws one, two and three give 1, 2 and 3, and a fourth
			// gives 0.
			if (result == 3 && nbDrawCumule != 3) {
				nbDrawCumule++;
			} else {
				nbDrawCumule = 0;
			}

			// The local bridara are replaced by the server's copies only after the life-lost
			// values above were computed from the old ones.
			mMyRalrerix = me.mRalrerix;
			mOpponentRalrerix = you.mRalrerix;

			// A new state each round, so bonuses never carry over from an earlier round.
			mNextRoundState = new RoundState();
			if (jRound.has("bonuses")) {
				// A malformed bonus stops the loop, but the bonuses already read stay, and the
				// exception is caught here so the round still plays.
				try {
					JSONArray jBonuses = jRound.getJSONArray("bonuses");

					for (int i = 0; i < jBonuses.length(); i++) {
						FightBonus bonus = new FightBonus();
						bonus.mPosition = jBonuses.getJSONObject(i).getString(
								"position");
						bonus.mType = jBonuses.getJSONObject(i).getString(
								"type");
						mNextRoundState.mBonuses.add(bonus);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// The item I used this round, before a wheel bonus stands in for one.
			final String myUsedItem = me.mItem;
			// When the winner's result has a wheel bonus that maps to an item, that item takes the
			// place of the winner's mItem, so itemWinner shows the bonus effect.
			if (myResult.mBonus != null && !myResult.mBonus.equals("")) {
				final String item = FightBonus.bonusToItem(myResult.mBonus);

				if (item != null && !item.equals(""))
					myResult.mItem = item;
			}

			// 1 = I win the round, 2 = I lose it, 3 = draw
			int realResult = result;
			// An arm wrestling draw is decided by the server's winner, so it becomes a round win
			// or a round loss.
			if (realResult == 3 && isArmWrestling) {

				if (iWin) {
					realResult = 1;
				} else {
					realResult = 2;
				}
			}

			// The value is captured after the bonus substitution, so a bonus item plays its effect
			// like a used item.
			final String itemWinner = myResult.mItem;

			if (realResult == 1) {
				if (myUsedItem != null && !myUsedItem.equals("") && !myUsedItem.equals("null")) {
					FightItem.incrementQuantity(this, myUsedItem, -1);
				}
			}

			
			final int finalResult = realResult;
			final boolean finalIsCombo = isCombo;
			final RoundResult finalMyResult = myResult;
			// The choice reveal animates first, and its callback picks the follow-up effect from
			// the final result.
			mFightView.popTheResult(myRoundChoice, opponentChoice, realResult,
					new TweenCallback() {

						@Override
						public void tweenEventOccured(Types arg0, Tween arg1) {

							// Per-element levels come from the new server copies' counts of
							// choices played.
							mFightView.mBottomStats.elements.setLevels(mMyRalrerix.mNbChoicesPlayed);
							mFightView.mTopStats.elements.setLevels(mOpponentRalrerix.mNbChoicesPlayed);

							
							// On a win or a loss, an item from the winner plays its effect instead
							// of the plain, combo or split attack.
							if (itemWinner != null && !itemWinner.equals("") && !itemWinner.equals("null") && finalResult != 3) {
							
								mFightView.useItem( finalResult == 1 ? true : false, itemWinner, myDamages, opponentDamages);

							} else if (finalResult == 1) {
								// A combo pops its banner for the winning choice type first, then
								// attacks with the combo flag.
								if (finalIsCombo) {
									mFightView.popCombo( finalMyResult.mChoiceType,
											new TweenCallback() {

												@Override
												public void tweenEventOccured(
														Types arg0, Tween arg1) {
													mFightView.attack(
															opponentDamages,
															true);
												}
											});
								} else if (finalMyResult.mIsPerfect) {
									// A perfect win splits the screen after 100 ms.
									mHandler.postDelayed( new Runnable() {

										@Override
										public void run() {
											mFightView.splitScreen(true,opponentDamages);
										}
									
									}, 100);
									
								} else {
									mFightView.attack(opponentDamages, false);
								}

							} else if (finalResult == 2) {
								if (finalIsCombo) {
									mFightView.popCombo( finalMyResult.mChoiceType,
											new TweenCallback() {

												@Override
												public void tweenEventOccured( Types arg0, Tween arg1) {
													mFightView.takeAttack(myDamages, true);
												}
											});
								} else if (mCheatShowSplit || finalMyResult.mIsPerfect) {
									mFightView.splitScreen(false,myDamages);
									
								} else {
									mFightView.takeAttack(myDamages,false);
								}

							} else {
								// Draw path: the lightning effect plays unless the count is 3, or
								// the arm wrestling cheat is on, which shows the fill bar.
								// Example: the third draw in a row (count 3) opens the fill bar,
								// and the first and second show lightning.
								if ((nbDrawCumule == 0 || nbDrawCumule % 3 != 0)
										&& mCheatShowBrasDeFer == false) {
									mFightView.popEclairDraw(myDamages,opponentDamages);
								} else {
									mFightView.showFillBar();
								}
							}
						}
					});


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores the fight identity and both bridara, then starts loading resources. When the screen
	 * is not visible, a notification is posted to bring the player back.
	 */
	public void onFightInitalized(JSONObject jInit) {
		Log.v("M", "onInitilializationReiceved=");
		try {
			// Set first, so a reconnect from here on sends resumeFight instead of asking or
			// joining again.
			mHasFightBeenInitialized = true;
			mFightId = jInit.getInt("fightId");
			mOpponentUserName = jInit.getString("opponentUsername");

			// The server's copies replace the local FightingRalrerix, and the application's
			// instance stays in mOriginalRalrerixInstance.
			mMyRalrerix = FightingRalrerix.fromJSON(jInit.getJSONObject("myRalrerix"));
			mOpponentRalrerix = FightingRalrerix.fromJSON(jInit.getJSONObject("opponentRalrerix"));

			// Resources need both kind ids, so they load only after both ralrerix are known.
			loadResources();

			// Despite its name, this holds the current time. The durations sent to analytics are
			// it minus the onCreate time.
			long timeSinceStart =System.currentTimeMillis();

			if (mIsCatchingRalrerix) {
				Analytics.catchStart(timeSinceStart - mStartTimestamp,mOpponentRalrerix.mRalrerix.mKindId,mOpponentRalrerix.mRalrerix.getLevel());
				
			} else {
				Analytics.battleStart(timeSinceStart - mStartTimestamp);
			}

			// When the screen is not showing, a notification brings the player back. It names the
			// ralrerix in catch mode and the opponent's user otherwise.
			if (!mIsShowing) {
				
				final String notifString;
				if (mIsCatchingRalrerix == true) {

					notifString = mOpponentRalrerix.mRalrerix.mName;
				} else {
					notifString = mOpponentUserName;
				}
				notifyFightIsReady(mFightId, notifString);
			}

			Bundle data = new Bundle();
			// The event type is vs_Sensei, Catching or vs_Friend, with sensei checked first.
			data.putString(
					"type",(mIsFightingSensei ? "vs_Sensei" :(mIsCatchingRalrerix? "Catching" : "vs_Friend")));
			data.putString("vs_ralrerixName", mOpponentRalrerix.mRalrerix.mName);

			RalrerixLogger.logEvent("Fight Ralrerix", data);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onFightDoesNotExistReceived() {
		// Reached only for the current fight id. OK closes the screen.
		new RalrerixPopup(this).setMessage(R.string.fight_doesnt_exist)
		.show().setPositiveButton(R.string.OK, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
	}

	public void onFightAlreadyAskedByOpponentReceived() {
		// Not filtered by fight id. Dismissing closes this screen and opens the pending requests
		// list.
		new RalrerixPopup(this)
		.setPositiveButton(getString(R.string.fight_already_asked_check),null).setMessage(R.string.fight_already_asked).show().setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
				
				Intent intent = new Intent(NewFightBridaraActivity.this, PendingRequestsActivity.class);
				startActivity(intent);
				
				
			}
		});
	
	}

	public void onOpponentRefusedToFightReceived() {
		runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				
				// Dismissing the refusal message closes the screen.
				new RalrerixPopup(NewFightBridaraActivity.this).setPositiveButton(R.string.OK, null).setMessage(R.string.fight_opponent_refused).show().setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
						
					}
				});
				
			}
		});
	
	}

	public void onOpponentDisconnected() {
		// The popup shows at once only while waiting for a round result. Otherwise the cleared
		// flag makes the next playRound show it.
		mIsOpponentConnected = false;
		if (currentState == STATE_WAITING_ROUNDPLAYED) {
			showOpponentDisconnectedPopup();
		}
		
		
	}

	/**
	 * After a catch, tracking and bait state are reset, achievements are counted, and the caught
	 * ralrerix is downloaded. The screen closes only once the download is saved.
	 */
	public void onRalrerixCaught() {
		// Update the global counter for no bridara around
		ABConfig.Util.setNumberOfScansWhereNoRalrerixAround(0);

		// Set the flag to true, that the tutorial step has been past
		Tuto.hasCaughtAmobble.value = true;

		// Read only for the logged event.
		boolean comesFromBait = getIntent().getBooleanExtra("comesFromBait",
				false);

		Bundle params = new Bundle();
		params.putString("ralrerixName", mOpponentRalrerix.mRalrerix.mName);
		params.putBoolean("comesFromBait", comesFromBait);
		RalrerixLogger.logEvent("Catch Ralrerix", params);

		// Set the current bait to null to stop the "tracking process"
		BaitItem.setCurrentBait(null);

		// If the caught ralrerix and the current ralrerix being tracked are the
		// same, then set the caughtRalrerix to null
		Ralrerix caughtRalrerix = (Ralrerix) LocalPersistence.readObjectFromFile( this, "baitCaughtRalrerix");

		// Cleared only when the stored bait ralrerix is the same one just caught, by id.
		if (caughtRalrerix != null && mOpponentRalrerix.mRalrerix.mId == caughtRalrerix.mId) {
			LocalPersistence.witeObjectToFile(NewFightBridaraActivity.this, null, "baitCaughtRalrerix");
		}
		

		// Counted as a win and a capture. The download begins only in the listener, once any
		// achievement popups allow it.
		incrementAchievementValues(true, true, new Runnable() {

			@Override
			public void run() {
				turnEpilogueMusicOn();

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The download dialog cannot be cancelled and also blocks the direct exit
						// in onBackPressed.
						mDialogLoadingRalrerix = new MProgressDialog(NewFightBridaraActivity.this, null, "");
						mDialogLoadingRalrerix.setMessage(getString(R.string.capture_ralrerix_caught_loading));
						mDialogLoadingRalrerix.setProgress(0);
						mDialogLoadingRalrerix.setCancelable(false);
						mDialogLoadingRalrerix.show();
					}
				});


				Wallpaper nextWp = Wallpaper.getNextAvailable(NewFightBridaraActivity.this);
				// When no wallpaper is free, a room is created so the caught ralrerix has a place.
				// The number 17 is used as is.
				if (nextWp == null) {
					// No wallpaper available, create one so the ralrerix
					// gets a room
					nextWp = new Wallpaper();
					nextWp.kindId = 17;
					nextWp.unlocked = true;
					Wallpaper.add(NewFightBridaraActivity.this, nextWp);
				}


				// Downloads the caught ralrerix from its map id and UUID. The listener saves it,
				// reloads the collection and closes the screen.
				mDownloaderRalrerix = new RalrerixCatchDownloader( NewFightBridaraActivity.this, mImgCache, mRalrerixOnMapId, mOpponentRalrerix.mRalrerix.mUuid,
						new RalrerixDownloader.RalrerixDownloadListener() {
					
					// Ensures the ammo is emptied only once, on the first progress report above 0.
					private boolean mHasVacuumBeenEmptied = false;
					
					@Override
					public void onRalrerixDownloaded(Ralrerix m) {

						// Reset the hatching time
						m.mTimeEclosion = 0;
						m.setState(1);
						// Save the ralrerix
						m.update(NewFightBridaraActivity.this);

						// The dialog is dismissed after the ralrerix is saved and before the
						// collection reload and new-ralrerix checks.
						mDialogLoadingRalrerix.dismiss();
						RalrerixApplication.getInstance().loadBridara();
						RoutineCheck.afterNewRalrerixChecks(NewFightBridaraActivity.this);

						// Open the room of the caught ralrerix
						RalrerixApplication.HACK_LAUNCH_ROOM_ID = m.mCurrentWallId;
						// The screen closes only after the update of my ralrerix has started.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// updates the current user to get the bridara
								SocialCalls.getInstantUpdateMyBridara().start();
								finish();
							}
						});
					}

					@Override
					public void onProgress(final float percentage) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// Progress comes as a fraction, so 0.42 shows as 42.
								mDialogLoadingRalrerix.setProgress((int) (percentage * 100));
								if (percentage > 0F && !mHasVacuumBeenEmptied ) {
									AmmoCharger.getInstance().emptyVacuum();
									AmmoCharger.getInstance().emptyGreen();
									mHasVacuumBeenEmptied = true;
								}
							}
						});

					}

				});
				// These are set after the downloader is built and before start, with the planned
				// room taken from the wallpaper found or made above.
				mDownloaderRalrerix.mPreRalrerixUdid = mOpponentRalrerixUdid;
				mDownloaderRalrerix.mRoomIdPlanned = nextWp.getId();
				mDownloaderRalrerix.mSaveUpfront = true;
				mDownloaderRalrerix.start();

			}
		});

	}

	public void onOpponentQuitFight() {
		clearNotifFightReady();
		// The ready notification is cleared before the message. Dismissing it closes the screen.
		new RalrerixPopup(this).setPositiveButton(R.string.OK, null).setMessage(R.string.fight_opponent_quit).show().setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		
	}

	public void onRalrerixCaughtBySomeoneElse(String username) {
		clearNotifFightReady();
		String message = "";
		// A null or empty username gives the generic caught message.
		if (username != null && !"".equals(username)) {
			message = getString(R.string.fight_ralrerix_caught_by, username);
		} else {
			message = getString(R.string.fight_ralrerix_caught);
		}
		new RalrerixPopup(NewFightBridaraActivity.this).setPositiveButton(R.string.OK, null).setMessage(message).show().setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	
	}

	/**
	 * Sends quitFight with an empty data object and then disconnects. Errors are only printed.
	 */
	public void sendQuitFight() {
		try {
			Log.v("M", "quitFight=");
			JSONObject jMessage = new JSONObject();
			jMessage.put("action", "quitFight");
			JSONObject data = new JSONObject();
			jMessage.put("data", data);
			tcp.sendMessageAndDisconnect(jMessage.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * TCP callbacks arrive off the UI thread, so every message is dispatched on the UI thread.
	 * Messages that carry a fightId are ignored when the id is not the current fight's. The
	 * ralrerixJustCaught message is handled whatever its fight.
	 */
	@Override
	public void onMessageReceived(final String message) {
		// Network callbacks arrive off the UI thread, so parsing and dispatch are posted to it. A
		// parse error drops only this message.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Log.v("chat", "received=" + message);

				try {
					JSONObject resp = new JSONObject(message);

					String action = resp.getString("action");

					// Actions not listed here are ignored.
					if (action.equals("fightInitialized")) {
						final JSONObject jInit = resp.getJSONObject("data");
						onFightInitalized(jInit);
					} else if (action.equals("roundPlayed")) {
						final JSONObject jRound = resp.getJSONObject("data");
						onRoundPlayed(jRound);
					} else if (action.equals("fightCreated")) {
						final JSONObject jCreate = resp.getJSONObject("data");
						// The new fight id is stored, so later filtered messages for this fight
						// match.
						onFightCreated(jCreate.getInt("fightId"));
					} else if (action.equals("fightDoesNotExist")) {
						final JSONObject jData = resp.getJSONObject("data");
						if (jData.getInt("fightId") == mFightId) {
							onFightDoesNotExistReceived();
						}
					} else if (action.equals("anotherFightInProgress")) {
						// Not filtered by fight id, because the message carries none here.
						onFightAlreadyAskedByOpponentReceived();
					} else if (action.equals("opponentRefusedToFight")) {
						final JSONObject jData = resp.getJSONObject("data");
						if (jData.getInt("fightId") == mFightId) {
							onOpponentRefusedToFightReceived();
						}
					} else if (action.equals("opponentDisconnected")) {
						final JSONObject jData = resp.getJSONObject("data");
						if (jData.getInt("fightId") == mFightId) {
							onOpponentDisconnected();
						}
					} else if (action.equals("ralrerixJustCaught")) {
						final JSONObject jData = resp.getJSONObject("data");
						String username = jData.optString("username");
						onRalrerixCaughtBySomeoneElse(username);
					} else if (action.equals("opponentQuitFight")) {
						final JSONObject jData = resp.getJSONObject("data");
						if (jData.getInt("fightId") == mFightId) {
							onOpponentQuitFight();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * The first tick is posted at once, so 15 shows as soon as the round starts.
	 */
	public void startTimer() {
		mCounterTimer = 0;
		mHandler.post(timerRunnable);
	}

	/**
	 * Also closes the item popup, because a play or a timeout ends item picking. The view's timer
	 * is given -1.
	 */
	public void stopTimer() {
		closeItemsPopup();
		mFightView.setTimer(-1);
		mHandler.removeCallbacks(timerRunnable);
	}

	/**
	 * Returns early when no ralrerix was loaded, because onCreate stops before creating the fight
	 * view and sounds in that case.
	 */
	@Override
	protected void onPause() {
	    // onCreate returns before building the view and sounds when no ralrerix was found, hence
	    // the early return.
	    super.onPause();
		if (mMyRalrerix.mRalrerix == null) {
			return;
		}

		stopTimer();

		clearNotifFightReady();
		try {
			// Only players still playing are stopped and released, each in its own try so one
			// failure does not skip the others.
			if (mBGSoundLoading != null && mBGSoundLoading.isPlaying()) {
				mBGSoundLoading.stop();
				mBGSoundLoading.release();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (mBGSound != null && mBGSound.isPlaying()) {
				mBGSound.stop();
				mBGSound.release();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (mFightView.mBGMusic != null && mFightView.mBGMusic.isPlaying()) {
				mFightView.mBGMusic.stop();
				mFightView.mBGMusic.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cancels all notifications, reads the fight mode from the intent, and fetches the fight
	 * server port before opening the TCP connection. A missing ralrerix shows a popup and stops
	 * setup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStartTimestamp = System.currentTimeMillis();
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has shown, the fight-ready one included.
		mNotificationManager.cancelAll();
		flagStopMusic = true;

		Intent intent = getIntent();
		mModeTuto = intent.getBooleanExtra("tutomode", false);

		stopBgMusicInstantly();
		
		mHandler = new Handler();

		// Full screen, with the screen kept on for the whole fight.
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mBGSoundLoading = MMediaPlayer.create(this,R.raw.fight_musique_attente_connection_v2);
		mBGSoundLoading.setVolume(.5f, .5f);
		mBGSoundLoading.setLooping(true);

		// The window feature must be requested before setContentView, which comes next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fight_main);
		mViewstub = (FrameLayout) findViewById(R.id.viewStubFight);

		mTxtProtip = (TextView) findViewById(R.id.fightProtip);

		// The tutorial hides the protip. Otherwise it gets a prefix and a tip from the rotation.
		if (!mModeTuto) {
			style(mTxtProtip);
			mTxtProtip.setText( getString(R.string.protip_prefix) + " " + getRandomProtip());
		} else {
			mTxtProtip.setVisibility( View.GONE);
		}

		mIsFightingSensei = getIntent().getBooleanExtra("sensei", false);
		mFightId = getIntent().getIntExtra("fightId", 0);
		mRalrerixOnMapId = getIntent().getIntExtra("ralrerixOnMapId", 0);
		// Catch mode exactly when a map ralrerix id is given.
		mIsCatchingRalrerix = mRalrerixOnMapId == 0 ? false : true;

		// UUID of my fighter. It looks up the instance and is sent as myRalrerixUdid in askFight.
		mUdidMyRalrerix = getIntent().getStringExtra("ralrerixUdid");

		mMyRalrerix = new FightingRalrerix();

		mOriginalRalrerixInstance = RalrerixApplication.getInstance().getRalrerixByUUID(mUdidMyRalrerix);
		mMyRalrerix.mRalrerix = mOriginalRalrerixInstance;

		// Without my ralrerix, only a popup is shown. In a friend fight, OK also sends a refusal
		// for the fight id, and setup stops here.
		if (mMyRalrerix.mRalrerix == null) {

			DBLog.log(NewFightBridaraActivity.this,"#NewFight null Ralrerix.  UDID we're retrieving="+ mUdidMyRalrerix);

			// Since ralrerix doesn't exist we display the explanation popup
			new RalrerixPopup(this).setMessage(R.string.fight_ralrerix_not_present)
			.show().setPositiveButton(R.string.OK, new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!mIsCatchingRalrerix) {
						FightRepondActivity.sendRefuseReponse(NewFightBridaraActivity.this,
								User.mUsername, mFightId, new Handler.Callback() {

									@Override
									public boolean handleMessage( Message msg) {
										finish();
										return false;
									}
								});
						finish();
					} else {
						finish();
					}
				}
			});
			return;
		}else{
			// HP is prepared from happiness before any fight data is sent.
			mMyRalrerix.mRalrerix.setPvAlongHappiness();
		}

		mOpponentUserName = getIntent().getStringExtra("opponentUserName");

		mOpponentRalrerixUdid = getIntent().getStringExtra("opponentRalrerixUdid");

		mMyUserName = User.mUsername;

		mImgItems = (ImageView) findViewById(R.id.iconCat);
		// The items button stays hidden until the first round.
		mImgItems.setVisibility(View.GONE);

		mUpdateTask = SocialCalls.getInstantUpdateMyBridara();
		mUpdateTask.mRequestListener = new RequestListener() {

			@Override
			public void onTaskComplete(final JSONObject jResp) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The response must have success 1 and data with fightServerPort. The port
						// is saved as tcp_port and used to open the connection, and every other
						// case falls through to the error popup.
						if (jResp.optInt("success") == 1) {
							if (jResp.has("data")) {
								try {
									JSONObject jData = jResp.getJSONObject("data");
									int fightServerPort = jData.getInt("fightServerPort");
						
									getSharedPreferences().edit().putInt( "tcp_port", fightServerPort).commit();
							
						
									tcp = new TCPConnection(NewFightBridaraActivity.this,fightServerPort);

									tcp.mListener = NewFightBridaraActivity.this;
									tcp.start();

									// Returning here skips the error popup below.
									return;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
				
						new RalrerixPopup(NewFightBridaraActivity.this)
						.setMessage(R.string.error)
						.setPositiveButton(R.string.OK,
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}
								}).show();
					}

				});

			}

		};

		// The listener set above is wrapped by SocialCalls.wrapperListener before the task starts,
		// so the wrapper sees the response first.
		mUpdateTask.mRequestListener = SocialCalls.wrapperListener(this,
				mUpdateTask.mRequestListener);
		mUpdateTask.start();

		// This dialog is dismissed right away by initFight, called two lines below.
		progressDialog = RalrerixProgressDialog.show( this, "",getString(R.string.fight_waiting_friend_response));
		progressDialog.setCancelable(true);
		hideItemsButton();
		initFight();
		// Generic sounds load only once initFight has created the view.
		mFightView.loadGenericSound();
	}

	/**
	 * Asks the server to resume the current fight, then sends the choice buffered while offline,
	 * if any, and clears it.
	 */
	private void sendResume() {
		try {
			Log.v("M", "resumeFight=");
			JSONObject jMessage = new JSONObject();
			jMessage.put("action", "resumeFight");
			JSONObject data = new JSONObject();
			data.put("udid", User.mUuid);
			data.put("fightId", mFightId);

			jMessage.put("data", data);
			tcp.sendMessage(jMessage.toString());

			if (mBufferChoiceJson != null) {
				tcp.sendMessage(mBufferChoiceJson.toString());
				mBufferChoiceJson = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts the next round. If either ralrerix is at 0 HP or below, the fight ends instead.
	 * Entering death mode for the first time delays the wheel by 2 s so its effect can play.
	 */
	public void startNewRound() {
		mHasRealFightStarted = true;
		mFightView.clearFxs();
		Log.d("M", "startNewROund()");
		int delay = 0;

		// Cleared so the loading text check in playRound applies to this round.
		mReceivedRoundPlayedData = false;
		mFightView.mPaused = false;

		// Tutorial steps 2 and 3 follow a won or lost round, and only after step 1 was shown.
		if (mModeTuto && Tuto.showedFight1.value) {
			// Means that we are playing the tutorial

			if (!Tuto.showedFight2.value && mLastRoundResult == 1) {
				Tuto.show(this, mHandler, Tuto.showedFight2, null);
			} else if (!Tuto.showedFight3.value && mLastRoundResult == 2) {
				Tuto.show(this, mHandler, Tuto.showedFight3, null);
			}
		}

		Log.d("M", "my  PV = " + mMyRalrerix.mRalrerix.getPvCurrent());
		Log.d("M", "opp PV = " + mOpponentRalrerix.mRalrerix.getPvCurrent());
		// Example: my HP 12 and the opponent's 0 gives onOnePlayerDied(true). When both are at 0
		// or below, the opponent is taken as the one who died.
		if (mMyRalrerix.mRalrerix.getPvCurrent() <= 0
				|| mOpponentRalrerix.mRalrerix.getPvCurrent() <= 0) {
			onOnePlayerDied(mOpponentRalrerix.mRalrerix.getPvCurrent() > 0 ? false : true);
			return;
		}

		// Only the first round of death mode plays its effect and waits 2 s. Later death mode
		// rounds start without delay.
		if (!isPreviousRoundInDeathMode && isNextROundInDeathMode) {
			mFightView.putDeathMode();
			delay = 2000;
		}

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// The wheel shows this round's bonuses, plus confusion or tranquilizer flags when
				// my ralrerix carries any variant of those items.
				RoundState filteredStateToDisplay = new RoundState();
				filteredStateToDisplay.mBonuses = mNextRoundState.mBonuses;

				mFightView.setMob1States(mMyRalrerix.mCurrentItems);
				mFightView.setMob2States(mOpponentRalrerix.mCurrentItems);

				for (FightingRalrerix.FightingItem item : mMyRalrerix.mCurrentItems) {
					if (item.mType.equals("Confusion_free")
							|| item.mType.equals("Confusion2")
							|| item.mType.equals("Confusion_premium")) {
						filteredStateToDisplay.mConfusion = 1;
					}

					if (item.mType.equals("Tranquilizer_free")
							|| item.mType.equals("Tranquilizer2")
							|| item.mType.equals("Tranquilizer_premium")) {
						filteredStateToDisplay.mTranquilizer = 1;
					}
				}

				// The items button comes back before the wheel spins.
				showItemsButton();
				mFightView.roue(filteredStateToDisplay);

				// Outside the tutorial, the countdown starts. In the first tutorial round, the
				// wheel and items stay disabled through two popups 2 s apart and are enabled when
				// the second one is dismissed.
				if (!mModeTuto) {
					startTimer();
				} else {
					if (!Tuto.showedFight1.value) {

						// Display the Tut popup Wheel+Item
						mFightView.isRoueClickable = false;
						mImgItems.setClickable(false);
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								Tuto.show(NewFightBridaraActivity.this,	mHandler, Tuto.showedFight1,
										new DialogInterface.OnDismissListener() {

											@Override
											public void onDismiss(DialogInterface dialog) {

												mFightView.turnBlackScreen(true);
												mHandler.postDelayed( new Runnable() {
													public void run() {

														Tuto.show(NewFightBridaraActivity.this, mHandler,Tuto.showedFight1_2,
																new DialogInterface.OnDismissListener() { 
																	@Override
																	public void onDismiss( DialogInterface dialog) {
																		mFightView.isRoueClickable = true;
																		mImgItems.setClickable(true);
																	}
																});
													}
												}, 2000);
											}
										});
							}
						}, 2000);

					}
				}
				Log.v("M", "Roundstate = " + filteredStateToDisplay);

			}
		}, delay);
	}

	/**
	 * The previous player may already be released, so its stop and release are guarded. The
	 * epilogue loops, and it starts only when background music is on.
	 */
	public void turnEpilogueMusicOn() {
		try {
			mBGSound.stop();
			mBGSound.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mBGSound = MMediaPlayer.create(this, R.raw.fight_musique_epilogue_victoire);
		mBGSound.setLooping(true);
		if (RalrerixSettings.BG_ON)
			mBGSound.start();
	}

	/**
	 * Rewards are granted whether the fight is won or lost. When my ralrerix loses, it is disabled
	 * only after the KO animation.
	 */
	public void onOnePlayerDied(final boolean opponentRalrerixDied) {
		// Rewards are granted before the outcome animations, whatever the result. The music is
		// muted by volume, not stopped.
		takeRewards();
		mBGSound.setVolume(0f, 0f);

		if (opponentRalrerixDied) {
			// Opponent down: catch mode opens the vacuum and friend fights call lose with false.
			// My ralrerix down: the loss result is set for the caller, and after the KO animation
			// my ralrerix is disabled and lose gets true.
			if (mIsCatchingRalrerix) {
				mFightView.popVacuum();
			} else {
				mFightView.lose(!opponentRalrerixDied);
			}
		} else {
			Intent intent = new Intent();
			intent.putExtra("ralrerixName", mOpponentRalrerix.mRalrerix.mName);
			intent.putExtra("kindId", mOpponentRalrerix.mRalrerix.mKindId);
			setResult(RESULT_LOSE, intent);
			mFightView.popKO(2000, new TweenCallback() {

				@Override
				public void tweenEventOccured(Types arg0, Tween arg1) {
					setRalrerixDisabled(mOriginalRalrerixInstance);
					mFightView.lose(!opponentRalrerixDied);
				}
			});

		}

		// Duration since onCreate, logged as a catch or a battle.
		if (mIsCatchingRalrerix) {
			Analytics.catchEnd( System.currentTimeMillis()- mStartTimestamp);
		} else {
			Analytics.battleEnd( System.currentTimeMillis()- mStartTimestamp);
		}
	}

	/**
	 * Precision thresholds: 90 and up is perfect (always perfect under the cheat), 70 great, 50
	 * good, under 20 weak, under 10 miss. Example: 95 is perfect, great and good, 65 is only good,
	 * 15 is weak, and 5 is weak and a miss.
	 */
	public static boolean isPerfect(int precision) {
		return RalrerixApplication.CHEATS_ALWAYS_PERFECT ? true : ((precision < 90) ? false : true);
	}

	public static boolean isGood(int precision) {
		return precision < 50 ? false : true;
	}

	public static boolean isMiss(int precision) {
		return precision < 10 ? true : false;
	}

	public static boolean isWeak(int precision) {
		return precision < 20 ? true : false;
	}

	public static boolean isGreat(int precision) {
		return precision < 70 ? false : true;
	}

	/**
	 * Rock 1, cisors 2, paper 3, arm wrestling 4, fail -1, and any other string 0.
	 * FightRoundChoice.result takes these values.
	 */
	public static int getIntValue(String choiceType) {
		if (choiceType.equals(NewFightBridaraActivity.ROCK)) {
			return 1;
		} else if (choiceType.equals(NewFightBridaraActivity.PAPER)) {
			return 3;
		} else if (choiceType.equals(NewFightBridaraActivity.CISOR)) {
			return 2;
		} else if (choiceType.equals(NewFightBridaraActivity.FAIL)) {
			return -1;
		} else if (choiceType.equals(ARM_WRESTLING)) {
			return 4;
		} else {
			return 0;
		}
	}

	/**
	 * Result for the first choice: 1 win, 2 loss, 3 draw. Rock beats cisors, cisors beats paper
	 * and paper beats rock. Equal strings draw, fail loses to anything else, and other pairs such
	 * as arm wrestling against rock give 0.
	 */
	public static int result(String myChoise, String ralrerixChoice) {
		if (myChoise.equals(ROCK) && ralrerixChoice.equals(CISOR)) {
			return 1;
		} else if (myChoise.equals(CISOR) && ralrerixChoice.equals(PAPER)) {
			return 1;
		} else if (myChoise.equals(PAPER) && ralrerixChoice.equals(ROCK)) {
			return 1;
		} else if (myChoise.equals(CISOR) && ralrerixChoice.equals(ROCK)) {
			return 2;
		} else if (myChoise.equals(PAPER) && ralrerixChoice.equals(CISOR)) {
			return 2;
		} else if (myChoise.equals(ROCK) && ralrerixChoice.equals(PAPER)) {
			return 2;
		} else if (myChoise.equals(ralrerixChoice)) {
			return 3;
		} else if (myChoise.equals(FAIL) && ralrerixChoice.equals(FAIL)) {
			return 3;
		} else if (myChoise.equals(FAIL)) {
			return 2;
		} else if (ralrerixChoice.equals(FAIL)) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Draws in a row, from 0 to 3. onRoundPlayed updates it, and at 3 the draw path shows the fill
	 * bar.
	 */
	private int nbDrawCumule;

	/**
	 * Swaps the waiting music for looping combat music, points the view at the new player and
	 * starts the view's fight.
	 */
	public void startRealFight() {
		try {
			
			mBGSoundLoading.stop();
			mBGSoundLoading.release();
			mBGSoundLoading = null;
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		mBGSound = MMediaPlayer.create(this, R.raw.fight_musique_combat);
		mBGSound.setVolume(.5f, .5f);
		mBGSound.setLooping(true);
		if (RalrerixSettings.BG_ON)
			mBGSound.start();

		mFightView.mBGMusic = mBGSound;
		mFightView.initFight();

	}

	/**
	 * Accepting or refusing an invitation. On refusal, the server is told whether the cause is the
	 * ralrerix not being ready, status other than 1.
	 */
	public void joinFight(int fightId, boolean accepts) {
		// Sends joinFight with my happiness. The not-ready flag is always false on acceptance.
		try {
			Log.v("M", "joinFight=");
			JSONObject jMessage = new JSONObject();
			jMessage.put("action", "joinFight");
			JSONObject data = new JSONObject();
			data.put("udid", User.mUuid);
			data.put("fightId", fightId);
			data.put("accept", accepts);
			data.put("happiness", mMyRalrerix.mRalrerix.getHappiness());
			if (!accepts) {

				data.put("refuseBecauseRalrerixNotReady",mMyRalrerix.mRalrerix.getStatus() != 1);
			} else {
				data.put("refuseBecauseRalrerixNotReady", false);
			}
			jMessage.put("data", data);


			tcp.sendMessage(jMessage.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores the id from fightCreated, then shows the waiting text for a friend fight or the
	 * loading text for a catch.
	 */
	public void onFightCreated(int fightId) {
		mFightId = fightId;
		if (!mIsCatchingRalrerix) {
			mFightView.setTextStatus(getString(R.string.fight_waiting_friend_response));
		} else {
			mFightView.setTextStatus(getString(R.string.fight_loading_1));
		}
	

	}

	/**
	 * A ralrerixOnMapId of 0 means a friend fight. -1 asks for a ralrerix kind from the intent, with 2
	 * as the default. Any other value is a map ralrerix to catch.
	 */
	public void askFight(int ralrerixOnMapId) {
		// Sends askFight with my ralrerix UUID, happiness and tutorial flag, with sensei added
		// only when set. In the map branch the field mRalrerixOnMapId is sent, which is the value
		// onConnected passes in.
		try {
			Log.v("M", "askFight=");
			JSONObject jMessage = new JSONObject();
			jMessage.put("action", "askFight");
			JSONObject data = new JSONObject();
			data.put("udid", User.mUuid);
			data.put("myRalrerixUdid", mUdidMyRalrerix);
			data.put("happiness", mMyRalrerix.mRalrerix.getHappiness());
			data.put("tuto", mModeTuto);
			if (mIsFightingSensei) {
				data.put("sensei", true);
			}

			if (ralrerixOnMapId != 0) {
				if (ralrerixOnMapId == -1) {
					Intent choiceIntent = getIntent();
					data.put("ralrerixKindId", choiceIntent.getIntExtra("ralrerixKindId", 2));
				} else {
					data.put("ralrerixOnMapId", this.mRalrerixOnMapId);
				}
			} else {
				data.put("opponentUsername", mOpponentUserName);
				data.put("opponentRalrerixUdid", mOpponentRalrerixUdid);
			}

			jMessage.put("data", data);

			Log.v("M", "sendMessage=");
			tcp.sendMessage(jMessage.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The end of a fight that FightView shows (a catch that succeeds ends in onRalrerixCaught): the
	 * counts, then the end menu with the rewards and the finish button.
	 */
	public void onFightFinished(final boolean won) {
		// Counts achievements with catch mode as the capture flag, then builds the end menu once
		// no achievement popup is pending.
		incrementAchievementValues(won, mIsCatchingRalrerix, new Runnable() {

			@Override
			public void run() {
				showFinishButton(won);
			}
		});
	}

	/**
	 * The ralrerix is read again through its UUID, so the rewards go to the instance held by the
	 * application.
	 */
	public void takeRewards() {
		// Hearts go to the points of the application's instance, which is then saved. Crystals go
		// to the wallet even when that instance is not found.
		Ralrerix m = RalrerixApplication.getInstance().getRalrerixByUUID(mMyRalrerix.mRalrerix.mUuid);
		if (m != null) {
			m.mPoints.increment(mRewardHearts);
			m.update(this);
		}

		Wallet.getInstance().incrementCristal(mRewardCrystals);
	}

	/**
	 * Downloads the poses and sounds needed for both ralrerix kinds. The intro starts only once
	 * FightView reports two loaded items, checked again every 300 ms.
	 */
	public void loadResources() {
		// Three poses of my kind, four of the opponent's kind and two opponent sounds are queued.
		// The custom sounds load at once on this thread, with their time logged.
		final long startLoading = System.currentTimeMillis();

		mFightView.setTextStatus(getString(R.string.fight_loading_2));
		ArrayList<ResourceUrl> resources = new ArrayList<ResourceUrl>();
		resources.add(new ResourceUrl(UrlImage.getUrlPosing( 14, mMyRalrerix.mRalrerix.mKindId),
				Ralrerix.posing( mMyRalrerix.mRalrerix.mKindId,14,0,0)));
		resources.add(new ResourceUrl(UrlImage.getUrlPosing( 13, mMyRalrerix.mRalrerix.mKindId),
				Ralrerix.posing( mMyRalrerix.mRalrerix.mKindId, 13,0,0)));
		resources.add(new ResourceUrl(UrlImage.getUrlPosing( 17,mMyRalrerix.mRalrerix.mKindId),
				Ralrerix.posing( mMyRalrerix.mRalrerix.mKindId, 17,0,0)));

		resources.add(new ResourceUrl(UrlImage.getUrlPosing( 1, mOpponentRalrerix.mRalrerix.mKindId),
				Ralrerix.posing(mOpponentRalrerix.mRalrerix.mKindId, 1,0,0)));
		resources.add(new ResourceUrl(UrlImage.getUrlPosing( 3, mOpponentRalrerix.mRalrerix.mKindId),
				Ralrerix.posing( mOpponentRalrerix.mRalrerix.mKindId, 3,0,0)));
		resources.add(new ResourceUrl(UrlImage.getUrlPosing( 4,mOpponentRalrerix.mRalrerix.mKindId),
				Ralrerix.posing(mOpponentRalrerix.mRalrerix.mKindId, 4,0,0)));
		resources.add(new ResourceUrl(UrlImage.getUrlPosing( 17,mOpponentRalrerix.mRalrerix.mKindId),
				Ralrerix.posing(mOpponentRalrerix.mRalrerix.mKindId, 17,0,0)));
		resources.add(new ResourceUrl( UrlImage.getUrlSound(
				mOpponentRalrerix.mRalrerix.mKindId, 3),
				"sound_" + mOpponentRalrerix.mRalrerix.mKindId + "_3", 2));
		resources.add(new ResourceUrl( UrlImage.getUrlSound(
				mOpponentRalrerix.mRalrerix.mKindId, 2),
				"sound_" + mOpponentRalrerix.mRalrerix.mKindId + "_2", 2));


		long sounds = System.currentTimeMillis();
		mFightView.loadCustomSound();
		Log.v("loading", "Loading sounds took"+(System.currentTimeMillis()- sounds));

		final ResourcesDownloader r = new ResourcesDownloader(resources, mFightView.mImgCache,
				new ListDownloadsListener() {

					@Override
					public void onListDownloadsFinished( final boolean success) {
						// The success flag is not read. The check runs on the handler, and only an
						// mCountLoaded of exactly 2 starts the intro; any other value is checked
						// again 300 ms later.
						mHandler.post(new Runnable() {
							public void run() {
								Log.v("fight", "handler post before resources loaded mFightView.mCountLoaded="+ mFightView.mCountLoaded);
								if (mFightView.mCountLoaded == 2) {
									onResourcesLoaded();
								} else {
									mHandler.postDelayed(this, 300);
								}

							}
						});
						Log.v("fight", "Loading took");
						Log.v("loading", "Loading took"+(System.currentTimeMillis()- startLoading));
					}

					@Override
					public void onProgress(float progress) {
					}
				});
		// Light checking is turned on before the download starts.
		r.mCheckLightly = true;
		r.start();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are passed to FightView first, then handled as usual.
		mFightView.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Holds the last playRound message until it has been handed to the socket. sendResume sends
	 * and clears it after a reconnect.
	 */
	private JSONObject mBufferChoiceJson;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.v("notif", "onNewIntent");
	}
	
	public void playRound(RoundChoice choice) {
		// A second play while waiting is only logged, and the choice is still sent.
		if (currentState == STATE_WAITING_ROUNDPLAYED) {
			Log.v("chat",
					"Error in the STATE automat, sending playRound while already waiting");
		}

		currentState = STATE_WAITING_ROUNDPLAYED;

		// Locks the item choice and stops the countdown before sending. The items button is made
		// unclickable on the next handler turn.
		mIsItemCHoiceLocked = true;
		// STOP the timer
		stopTimer();

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				hideItemsButton();

			}
		});

		try {
			JSONObject jMessage = new JSONObject();
			jMessage.put("action", "playRound");
			JSONObject data = new JSONObject();

			data.put("choiceType", choice.mType);
			data.put("precision", choice.precision);
			// Item and bonus are sent only when not null and not empty.
			if (choice.item != null && !"".equals(choice.item)) {
				data.put("item", choice.item);
			}

			if (choice.bonus != null && !"".equals(choice.bonus)) {
				data.put("bonus", choice.bonus);
			}

			jMessage.put("data", data);
			// Buffered first and cleared only once handed to a connected socket. While offline it
			// stays for sendResume.
			mBufferChoiceJson = jMessage;

			if (tcp.isConnected()) {
				Log.v("tcp", "tcp is connected");
				tcp.sendMessage(jMessage.toString());
				mBufferChoiceJson = null;

				// If no result came within 1 s, the loading text is shown.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (!mReceivedRoundPlayedData) {
							mFightView.setTextLoadingDisplayed(true);
						}
					}
				}, 1000);
			} else {
				// Offline: any shared dialog is dismissed and the reconnection dialog takes its
				// place.
				Log.v("tcp", "tcp is NOT connected");
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				showDialogWaitingForReconnection();

			}
			
			
			// After sending, a known opponent disconnection brings up its popup.
			if (!mIsOpponentConnected) {
				showOpponentDisconnectedPopup();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shown only when no shared dialog is already showing. The leave button goes through
	 * onBackPressed, which asks for confirmation.
	 */
	private void showOpponentDisconnectedPopup() {
		if (mProgressDialog==null || !mProgressDialog.isShowing()) {
			mProgressDialog = new RalrerixProgressDialog(NewFightBridaraActivity.this);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(R.string.fight_opponent_disconnected)
			.setPositiveButton(R.string.fight_leave_confirm, new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			mProgressDialog.show();
		}
	}

	@Override
	public void onConnectionResumed() {
		// Before initialization, the first request is sent again through onConnected. After it,
		// the fight is resumed with the buffered choice.
		Log.v("chat", "onConnectionResumed");
		if (mProgressDialog != null)
			mProgressDialog.dismiss();

		if (!mHasFightBeenInitialized) {
			onConnected(true);
		} else {
			sendResume();
		}
	}

	public void showDialogWaitingForReconnection() {

		// A new dialog replaces the shared reference each time, without a check for one already
		// showing. Its leave button goes through onBackPressed.
		mProgressDialog = new RalrerixProgressDialog(NewFightBridaraActivity.this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(R.string.fight_disconnected)
		.setNegativeButton(R.string.fight_leave_confirm, new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mProgressDialog.show();
	}

	/**
	 * Back first closes the item popup. After the fight it leaves directly unless the caught
	 * ralrerix is still loading. Otherwise leaving must be confirmed, counts as a loss, and disables
	 * my ralrerix once the real fight has started.
	 */
	@Override
	public void onBackPressed() {
		// An open item popup is closed first and the fight goes on.
		if (mIsItemPopupShowing) {
			closeItemsPopup();
		} else {

			// After the fight, back leaves directly unless the caught ralrerix is still
			// downloading.
			if (mFightHasFinished && (mDialogLoadingRalrerix == null || !mDialogLoadingRalrerix.isShowing())) {
				super.onBackPressed();
				return;
			}
			
			// While waiting for a reconnection in a started fight, the milder leave message is
			// shown. Otherwise the message warns about HP.
			boolean isWaitingForReconnection = mHasRealFightStarted && mProgressDialog != null && mProgressDialog.isShowing();


			new RalrerixPopup(this).setMessage(isWaitingForReconnection ? R.string.fight_leave__ask : R.string.fight_leave_ask_warning_pv) .
			setPositiveButton(R.string.fight_leave_confirm, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The loss result is set only when the opponent is known.
					if (mOpponentRalrerix!=null && mOpponentRalrerix.mRalrerix != null) {
						Intent intent = new Intent();
						intent.putExtra("ralrerixName",mOpponentRalrerix.mRalrerix.mName);
						intent.putExtra("kindId",mOpponentRalrerix.mRalrerix.mKindId);
						setResult(RESULT_LOSE,intent);
					}
					
					if (mUpdateTask != null) {
						mUpdateTask.cancel();
					}
					sendQuitFight();
					// Leaving counts as a loss for the caller. My ralrerix is disabled only once a
					// round has begun.
					if (mHasRealFightStarted) {
						setRalrerixDisabled(mOriginalRalrerixInstance);
					}
					
					finish();
				}
			})
			.setNegativeButton(R.string.cancel,
					new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling while offline brings back the reconnection dialog.
					if (tcp!=null) {
						if (!tcp.isConnected()) {
							showDialogWaitingForReconnection();
						}
					}
				}
			}).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears mCallKeepAlive on every resume.
		mCallKeepAlive = false;
	}

	@Override
	protected void onStop() {
		Log.v("fight", "onStop NewFightBridaraActivity");
		super.onStop();
		// Sounds and the view's thread stop when the screen is no longer visible.
		if (mFightView != null) {
			mFightView.stopSounds();
			mFightView.stopSthread();
		}
		if (tcp!=null){
			// The disconnect runs on a new thread, off the UI thread.
			new Thread(new Runnable() {
				public void run() {
					
					tcp.disconnectVoluntarily();
				}
			}).start();
		}
	}

	/**
	 * Returns the first key equal to the user when both are in upper case, so "alice" finds
	 * "ALICE". Returns null when none matches.
	 */
	private static RoundResult getResultForUserCapsInsensitive(JSONObject jRound, String user) throws JSONException {
		for (Iterator<?> iterator = jRound.keys();iterator.hasNext();) {
			String next = (String) iterator.next();
			if (next.toUpperCase().equals(user.toUpperCase())) {
				return RoundResult.fromJSON(jRound.getJSONObject(next));
			}
		}
		return null;
	}
	
	/**
	 * The first 7 fights show protips in a fixed order from a persisted counter. The counter is
	 * incremented before it is used, so indexes 1..7 are shown (protip2..protip8) and protip1 is
	 * reached only in random mode. Once the counter reaches 7, a random tip is picked, with extra
	 * tips added when the player owns a ralrerix above level 5 or level 6.
	 */
	private String getRandomProtip() {
		// Eight base tips. The random mode adds protip9 when a ralrerix is above level 6, and
		// protip11 and protip12 when one is above level 5.
		ArrayList<Integer> arrays = new ArrayList<Integer>(12);
		arrays.add(R.string.protip1);
		arrays.add(R.string.protip2);
		arrays.add(R.string.protip3);
		arrays.add(R.string.protip4);
		arrays.add(R.string.protip5);
		arrays.add(R.string.protip6);
		arrays.add(R.string.protip7);
		arrays.add(R.string.protip8);
		
		// Stored count of fights that already showed a tip in order. It starts at 0.
		int counterProTips = getSharedPreferences().getInt("fight_protip_index", 0);

		Log.v("fight", "CounterIndexFromProtip=" + counterProTips);

		String protip;
		if (counterProTips >= 7) {
			if (Ralrerix.Helper.getRalrerixKindIdsAboveLevel( RalrerixApplication.getInstance().getBridara(), 6).size()>0) {
				arrays.add(R.string.protip9);
			}
			
			if (Ralrerix.Helper.getRalrerixKindIdsAboveLevel( RalrerixApplication.getInstance().getBridara(), 5).size() > 0) {
				arrays.add(R.string.protip11);
				arrays.add(R.string.protip12);
			}
				
			// Math.random times the size, cut to int, gives an index from 0 to size minus 1.
			protip = getString( arrays.get((int) (Math.random()*arrays.size())));
					
			return protip;
		} else {
		
			counterProTips++;
			// The counter is saved before the tip is read. Example: a stored 0 becomes 1 and shows
			// protip2.
			getSharedPreferences().edit().putInt("fight_protip_index", counterProTips).commit();
			Log.v("fight", "getSharedPreferences().edit().putInt("+ counterProTips+").apply())");
			return getString(arrays.get(counterProTips));
		}
	}

	/**
	 * The same 250 that resetItemChoice uses as its animation duration.
	 */
	public static final int LENGTH_ZOOM_ITEMS_ANIMS = 250;
}
