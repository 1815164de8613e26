/*
 * Runs the bait trap screen. The player opens a grid of owned baits and loads one into the trap,
 * by dragging it onto the receptor or, on older platforms, by tapping it; loading uses up one unit
 * and stores it through BaitItem. When BaitItem.shouldEclose reports the bait is due, onCreate
 * shows the closed trap and gets a ralrerix from the "baitCaughtRalrerix" file or from the server.
 * Tapping the trap opens PopupCatching, which either starts a fight or releases the catch and
 * resets the trap. The "currentBait" preference, that file and the shake timer are shared between
 * scenes, and the static notifyFightIsReady posts a notification that reopens this screen.
 */
package com.bridara.bridara.catching;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.R;
import com.bridara.bridara.casual.RalrerixActivity;
import com.bridara.bridara.core.BaitItem;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.fight.NewFightBridaraActivity;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.ui.EndAnimationListener;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.DownloadTask;
import com.bridara.bridara.util.LocalPersistence;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlApi;
import com.bridara.bridara.util.caching.ImageCache;
import com.bridara.bridara.achievements.Achievement;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaitActivity extends MActivity
{
	/**
	 * Bait-picking panel, slid down from above by showPopup and back up by hidePopup.
	 */
	private View mPopup; 

	/**
	 * Shown in the panel instead of the grid when no bait is available.
	 */
	private View mViewEmpty;

	private GridView mPopupGrid;

	private ArrayList<BaitItem> mAllItems;

	/**
	 * Closed trap shown once the bait has hatched; setRalrerixCaughtScene gives it its click
	 * handler.
	 */
	private View mViewTrapBoxDown;
	/**
	 * Only handed to PopupCatching.
	 */
	private Handler mHandler = new Handler();
	private BaitItem mCurrentBait;
	/**
	 * Set when a drag starts and read by the drop handler, which can arrive after the grid row is
	 * gone.
	 */
	private BaitItem mBaitBeingDragged;

	private TextView mTxtRalrerixCaught;

	private Button mButtonBuyBaits;

	/**
	 * Lid of the loaded trap, which swings while the bait waits.
	 */
	private View mImgBoxTop;

	private Button mButtonBait;


	private FrameLayout mFlash;

	private ImageView mImgBait;

	private ImageView mBaitReceptor;

	/**
	 * Drives the trap shake; created once per onCreate.
	 */
	private Timer timer;


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 here must match the check in onOptionsItemSelected.
		if (RalrerixApplication.SHOW_CHEATS)
			menu.add(0, 1, 1, "remove bait");
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Clears the stored bait only; the scene on screen is not changed.
		if (item.getItemId() == 1)
			BaitItem.setCurrentBait(null);
		return true;
	}



	/**
	 * Fades the flash overlay from opaque to transparent over 400 ms, then sets it GONE in the end
	 * listener.
	 */
	private void flash()
	{
		Animation animTranslate = new AlphaAnimation(1.0f, 0.0f);
		animTranslate.setDuration(400);
		animTranslate.setFillAfter( true );
		animTranslate.setAnimationListener(new EndAnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				mFlash.setVisibility(View.GONE);
			}	
		});
		mFlash.setVisibility(View.VISIBLE);
		mFlash.startAnimation(animTranslate);
	}

	private void flashAndTrapGoesUp()
	{
		flash();
		// Moves the closed trap up by its own height over 1 s; fillAfter keeps it there after the
		// animation.
		TranslateAnimation animTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f);
		animTranslate.setDuration(1000);
		animTranslate.setFillAfter( true );
		animTranslate.setInterpolator(new DecelerateInterpolator());
		mViewTrapBoxDown.startAnimation(animTranslate);
	}


	/**
	 * Re-enables the bait button that showPopup dimmed and disabled. The panel stays VISIBLE while
	 * it slides up its own height over 500 ms and becomes GONE only in the end listener, so the
	 * slide can be seen.
	 */
	public void hidePopup()
	{
		mButtonBait.setClickable(true);
		UiUtil.setAlpha(mButtonBait, 1f);
		TranslateAnimation animTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f);
		animTranslate.setDuration(500);
		animTranslate.setFillAfter( true );
		animTranslate.setInterpolator(new DecelerateInterpolator());
		animTranslate.setAnimationListener(new EndAnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				mPopup.clearAnimation();
				mPopup.setVisibility(View.GONE);

			}	
		});
		mPopup.startAnimation(animTranslate);
		mPopup.setVisibility(View.VISIBLE);
	}


	@Override
	public void onBackPressed()
	{
		// && binds tighter than ||, so back closes the panel when it is visible or when an
		// animation is set but not yet started, as after showPopup's setAnimation before the next
		// draw.
		if (mPopup.getVisibility() == View.VISIBLE || mPopup.getAnimation() != null && mPopup.getAnimation().hasStarted() == false)
		{
			hidePopup();
			return;
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Picks one of three scenes from the stored bait: none gives the empty trap, a bait due to
	 * hatch gives the caught scene, and any other bait gives the loaded trap.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.catch_bait_activity);



		timer = new Timer();

		mButtonBait = (Button) findViewById(R.id.button);
		mViewTrapBoxDown = findViewById(R.id.fullTrapDown);


		mFlash = (FrameLayout)findViewById(R.id.flash);

		mViewTrapBoxDown.setVisibility(View.GONE);


		mPopup = findViewById(R.id.popupItems);
		mBaitReceptor = (ImageView) findViewById(R.id.baitReceptor);

		mButtonBuyBaits = (Button)findViewById(R.id.buttonBuyBaits);

		mImgBait = (ImageView) findViewById(R.id.bait);
		mViewEmpty = findViewById(R.id.popupEmpty);

		mTxtRalrerixCaught = (TextView)findViewById(R.id.ralrerixCaught);
		style(mTxtRalrerixCaught);
		mTxtRalrerixCaught.setTextColor(getResources().getColor(R.color.green_fluo));
		style(mButtonBait);

		style(mButtonBuyBaits);
		style((TextView) findViewById(R.id.popupItemsTitle));
		mPopupGrid = (GridView) findViewById(R.id.popupGridItems);

		mButtonBuyBaits.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BaitActivity.this, Shopv3Activity.class);
				startActivity(i);
				hidePopup();
			}
		});


		mButtonBait.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showPopup();

			}
		});

		mImgBoxTop = findViewById(R.id.trapTop);
		mImgBoxTop.setVisibility(View.GONE);

		// setTrapScene stores 0 here; a null result selects the empty trap scene at the end of
		// this method.
		mCurrentBait = BaitItem.getById(this, getSharedPreferences().getInt("currentBait", 0));

		if (mCurrentBait != null)
		{
			// A stored bait that is due to hatch shows the closed trap. A ralrerix saved from an
			// earlier server reply is reused; otherwise one is fetched for this bait.
			if (BaitItem.shouldEclose())
			{
				mImgBoxTop.setVisibility(View.GONE);
				mButtonBait.setVisibility(View.GONE);
				mViewTrapBoxDown.setVisibility(View.VISIBLE);
				Ralrerix ralrerixCaught = getSavedRalrerix();
				if (ralrerixCaught == null)
				{
					// Cancelling the loading dialog finishes the activity.
					final RalrerixProgressDialog loading = new RalrerixProgressDialog(this);
					loading.show();
					loading.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
					DownloadTask task = new DownloadTask(new RequestListener() {
						@Override
						public void onTaskComplete(JSONObject data) {
							// A reply with success 1 but no "ralrerix" key saves and shows a null
							// ralrerix, which the trap's click handler treats as the bait having
							// been eaten.
							if (data.optInt("success") == 1) {
								JSONArray jsonArray;
								try {
									Ralrerix ralrerixCaught = null;
									// data is replaced by its nested "data" object; getJSONObject
									// throws if that key is missing, which the catch below
									// handles.
									data = data.getJSONObject("data");
									if (data.has("ralrerix")) {
										JSONObject ralrerix = data.getJSONObject("ralrerix");
										ralrerixCaught = new Ralrerix();
										ralrerixCaught.mId = ralrerix.getInt("id");
										ralrerixCaught.mKindId = ralrerix.getInt("kindId");
										ralrerixCaught.setLevel(ralrerix.getInt("level"));
										if (ralrerix.has("achievementsNeededToCatch")) {
											jsonArray = ralrerix.getJSONArray("achievementsNeededToCatch");
											for (int i =0; i < jsonArray.length(); i++) {
												ralrerixCaught.mRequiredAchivementsIds.add(jsonArray.getString(i));
											}
										}
									}
									saveRalrerix(ralrerixCaught);
									setRalrerixCaughtScene(ralrerixCaught);
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								// A reply without success 1 shows an error popup and finishes the
								// activity when that popup is dismissed.
								new RalrerixPopup(BaitActivity.this).setMessage(R.string.error).setOnDismissListener(new OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										finish();
									}
								}).show();
							}
							// Runs after both branches, so the dialog closes on success and on
							// error.
							loading.dismiss();
						}
					});
					// The server is asked for a ralrerix for the stored bait's id.
					task.execute(UrlApi.getRalrerixForBait(mCurrentBait.getId()));
				}
				else
				{
					setRalrerixCaughtScene(ralrerixCaught);
				}
			}
			else
			{
				// Not yet due: the bait image and the swinging lid are shown without the drop
				// animation or the "bait loaded" popup.
				setBait(mCurrentBait);
				setTrap(true);
			}
		}
		else
		{
			setTrapScene();
		}
	}



	/**
	 * Passing null still writes the file, which putBait relies on to clear a ralrerix left from an
	 * earlier catch.
	 */
	private void saveRalrerix(Ralrerix ralrerixCaught) {
		// The file name must match the one read in getSavedRalrerix.
		LocalPersistence.witeObjectToFile(this, ralrerixCaught, "baitCaughtRalrerix");

	}

	private Ralrerix getSavedRalrerix()
	{
		// Returns null after saveRalrerix(null), which sends onCreate to the server fetch.
		return (Ralrerix) LocalPersistence.readObjectFromFile(this, "baitCaughtRalrerix");				
	}

	/**
	 * Shows the bait bitmap from the image cache under "bait_" plus its id, the same key the grid
	 * uses, and hides the bait button; tapping the bait only shows a reminder that it is loaded.
	 */
	public void setBait(BaitItem bait)
	{

		Bitmap bitmap = mImgCache.getBitmap("bait_" + bait.getId());

		mImgBait.setImageBitmap(bitmap);
		mButtonBait.clearAnimation();

		mButtonBait.setVisibility(View.GONE);

		mImgBait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new RalrerixPopup(BaitActivity.this).setMessage(R.string.bait_popup_bait_loaded)
				.setPositiveButton(R.string.OK, null)
				.show();
			}

		});
	}

	@Override
	protected void onResume() {
		// A nonzero room id in the application static sends the player to RalrerixActivity for
		// that wall and closes this screen; resetting it to 0 makes the redirect happen once.
		super.onResume();
		// Catching from a wall ?
		if (RalrerixApplication.HACK_LAUNCH_ROOM_ID != 0)
		{
			Intent i = new Intent(this, RalrerixActivity.class);
			i.putExtra("wallId", RalrerixApplication.HACK_LAUNCH_ROOM_ID);
			i.putExtra("comesFromCapture", true);

			startActivityForResult(i, 1);
			finish();
			RalrerixApplication.HACK_LAUNCH_ROOM_ID = 0;
			return;
		}
	}

	@Override
	protected void onDestroy() {
		// The timer may already be cancelled by a scene change; calling cancel again has no
		// effect.
		if (timer != null)
		{
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * The saved ralrerix is cleared before the new bait is stored, so a later hatch triggers a new
	 * server fetch instead of showing the stale catch.
	 */
	public void putBait(BaitItem currentBait)
	{
		saveRalrerix(null);
		// One unit is used up when a bait is loaded (not when the loaded trap is shown again), and the
		// count is clamped so it never goes below zero.
		currentBait.quantity--;
		currentBait.quantity = Math.max(0, currentBait.quantity);
		currentBait.update(this);
		setBait(currentBait);


		// setCurrentBait returns an absolute time in ms, so the difference is the delay; a time
		// 59,999 ms ahead logs "Eclosion in 59s" because integer division truncates.
		long eclosionTime = BaitItem.setCurrentBait(currentBait) - System.currentTimeMillis();
		Log.v("bait", "Eclosion in " + (eclosionTime / 1000) + "s");


	}

	/**
	 * Shows the closed trap. A null ralrerix means the food was taken; otherwise tapping the trap
	 * opens the catching popup, and the trap shakes while it waits.
	 */
	public void setRalrerixCaughtScene(final Ralrerix ralrerixCaught)
	{
		// This "caught" popup shows on every call, including the null case where the food was
		// taken.
		new RalrerixPopup(BaitActivity.this)
		.setMessage(R.string.bait_popup_caught)
		.setPositiveButton(R.string.OK, null)
		.show();
		mImgBoxTop.setVisibility(View.GONE);
		mButtonBait.setVisibility(View.GONE);
		mViewTrapBoxDown.setVisibility(View.VISIBLE);

		mViewTrapBoxDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ralrerixCaught == null)
				{
					new RalrerixPopup(BaitActivity.this)
					.setMessage(R.string.bait_popup_tookthefood)
					.setPositiveButton(R.string.OK, new View.OnClickListener()
					{

						@Override
						public void onClick(View v) {
							setTrapScene();
							flashAndTrapGoesUp();

						}    		 
					}).show();
					return;
				}



				// When PopupCatching reports the chosen fighter, the fight starts with the caught
				// ralrerix's server id as the map id and fixed values for distance 0, an empty
				// address and room 0.
				RalrerixPickedForFightListener listener = new RalrerixPickedForFightListener() {

					@Override
					public void onRalrerixPickedForFightPicked(Ralrerix ralrerixFightMobile, boolean tutoMode)
					{
						int ralrerixOnMapId = ralrerixCaught.mId;

						Intent intent = new Intent(BaitActivity.this, NewFightBridaraActivity.class);
						intent.putExtra("ralrerixOnMapId", ralrerixOnMapId);
						intent.putExtra("comesFromBait", true);
						intent.putExtra("ralrerixUdid", ralrerixFightMobile.mUuid);
						intent.putExtra("ralrerixKindId", ralrerixFightMobile.mKindId);
						intent.putExtra("distance", 0);
						intent.putExtra("address", "");
						intent.putExtra("tutomode", tutoMode);
						intent.putExtra("roomId", 0);
						startActivity(intent);
					}};

					PopupCatching popup = new PopupCatching(BaitActivity.this, true, mHandler, ralrerixCaught, -1, true, new ArrayList<Achievement>(), listener);

					popup.setOnRalrerixReleaseListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Release first resets to the empty trap, which clears the stored bait
							// and stops the shake, and then flies the closed trap away.
							setTrapScene();
							popup.dismiss();
							flashAndTrapGoesUp();
						}
					});

					popup.setOnStartFightListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					popup.show();
			}       	
				}
				);
				// The shake runs only for a real catch. Every 2500 ms, starting at once, it moves
				// the trap 3 px for 35 ms, reversing with 6 repeats, so 7 passes give about 245 ms
				// of shaking per tick.
				if (ralrerixCaught != null)

					timer.scheduleAtFixedRate(new TimerTask() {

						@Override
						public void run() {
							Animation anim = new TranslateAnimation(0, 3, 0, 0);
							anim.setDuration(35);
							anim.setRepeatCount(6);    		 
							anim.setRepeatMode(Animation.REVERSE);

							// The animation is built on the timer thread but started through
							// runOnUiThread, because views may only be touched on the UI thread.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
						mViewTrapBoxDown.startAnimation(anim);		
								}
							});
						}
					}, 0, 2500);

	}



	/**
	 * Shows the swinging lid with a "took the food" popup; its OK button flashes, moves the lid up
	 * its own height over 1 s and brings the bait button back.
	 */
	public void setRalrerixTookTheFoodScene()
	{
		RotateAnimation anim = new RotateAnimation(-3f, 3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(3000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);

		mImgBoxTop.setVisibility(View.VISIBLE);		
		mImgBoxTop.startAnimation(anim);
		mViewTrapBoxDown.clearAnimation();
		mButtonBait.setVisibility(View.GONE);

		new RalrerixPopup(this)
		.setMessage(R.string.bait_popup_tookthefood)
		.setPositiveButton(R.string.OK, new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {

				flash();
				TranslateAnimation animTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f);
				animTranslate.setDuration(1000);
				animTranslate.setFillAfter( true );
				animTranslate.setInterpolator(new DecelerateInterpolator());

				mImgBoxTop.startAnimation(animTranslate);

				mButtonBait.setVisibility(View.VISIBLE);
			}    		 
		})
		.show();

		mViewTrapBoxDown.setVisibility(View.GONE);   	 
		// A Timer cannot be rescheduled after cancel, so any later setRalrerixCaughtScene on this
		// activity throws until onCreate creates a new timer.
		if (timer != null)
		{
			timer.purge();
			timer.cancel();
		}
	}

	/**
	 * With animate false, the lid drops from one height above with a bounce over 1700 ms while
	 * also swinging; with animate true it only swings.
	 */
	public void setTrap(boolean animate)
	{

		// Swings between -3 and 3 degrees around the top centre (pivot 0.5, 0.0), 3 s each way,
		// reversing forever.
		RotateAnimation anim = new RotateAnimation(-3f, 3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(3000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);


		if (!animate)
		{
			// false lets each child keep its own interpolator, so the drop bounces while the swing
			// keeps the default.
			AnimationSet animationSet = new AnimationSet(false);

			TranslateAnimation animTranslateDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0);
			animTranslateDown.setDuration(1700);
			animTranslateDown.setFillAfter( true );
			animTranslateDown.setInterpolator(new BounceInterpolator());

			animationSet.addAnimation(animTranslateDown);
			animationSet.addAnimation(anim);
			animTranslateDown.setAnimationListener(new EndAnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					new RalrerixPopup(BaitActivity.this)
					.setMessage(R.string.bait_popup_bait_loaded)
					.setPositiveButton(R.string.OK, null)
					.show();		 
				}
			});

			mImgBoxTop.startAnimation(animationSet);
		}
		else 
		{
			mImgBoxTop.startAnimation(anim);
		}
		mButtonBait.setVisibility(View.GONE);
		mImgBoxTop.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets to the empty trap. Storing id 0 makes the next onCreate choose this scene too, and
	 * commit writes it synchronously.
	 */
	public void setTrapScene()
	{
		getSharedPreferences().edit().putInt("currentBait", 0).commit();
		// INVISIBLE keeps the lid's layout space, while the closed trap below becomes GONE.
		mImgBoxTop.setVisibility(View.INVISIBLE);
		mButtonBait.setVisibility(View.VISIBLE);
		mViewTrapBoxDown.clearAnimation();
		mViewTrapBoxDown.setVisibility(View.GONE);	
		if (timer != null)
		{
			timer.purge();
			timer.cancel();
		}
	}


	/**
	 * Re-reads the available baits on each call. With none, only the empty view is shown and the
	 * bait button stays enabled. In either case the panel slides down its own height over 500 ms.
	 */
	public void showPopup()
	{
		mAllItems = BaitItem.getAvailable(this);

		if (mAllItems.size() > 0)
		{
			mPopupGrid.setVisibility(View.VISIBLE);
			mViewEmpty.setVisibility(View.GONE);

			mButtonBait.setClickable(false);
			UiUtil.setAlpha(mButtonBait, 0.5f);
			mPopup.clearAnimation();
			BaitAdapter adapter = new BaitAdapter(this, mImgCache, mAllItems);
			mPopupGrid.setAdapter(adapter);
		}
		else
		{
			mPopupGrid.setVisibility(View.GONE);	
			mViewEmpty.setVisibility(View.VISIBLE);
		}
		TranslateAnimation animTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0);
		animTranslate.setDuration(500);
		animTranslate.setFillAfter( true );
		animTranslate.setInterpolator(new DecelerateInterpolator());
		// setAnimation starts the slide on the next draw, which onBackPressed checks through
		// hasStarted.
		mPopup.setAnimation(animTranslate);
		mPopup.setVisibility(View.VISIBLE);
	}




	/**
	 * Rows come only from mItems in getView; getItem and getItemId return fixed values.
	 */
	public class BaitAdapter extends BaseAdapter
	{
		public ArrayList<BaitItem> mAllItems;
		public boolean mNeedsToRefreshData = true;
		public int mCurrentPage = 0;

		private ImageCache mImgCache;
		private Typeface mFont;
		private Context mContext;


		public ArrayList<BaitItem> mItems;

		public BaitAdapter(Context context, ImageCache imgCache, ArrayList<BaitItem> baits)
		{
			mContext = context;
			mImgCache = imgCache;
			mFont = getFont(context);
			mItems = baits;
		}
		@Override
		public int getCount() {
			return mItems.size(); 
		}

		@Override
		public Object getItem(int arg0) { return null; }

		@Override
		public long getItemId(int position) { return 0; }

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{			
			final BaitItem item = mItems.get(position);
			// A recycled row is reused as is; every field is set again below, so it shows the new
			// item.
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);            	
				convertView = inflater.inflate(R.layout.pick_grid_food_item, null);
			}            


			Bitmap bitmap = mImgCache.getBitmap("bait_" + item.getId());

			final ImageView imgThumb = (ImageView) convertView.findViewById(R.id.imgThumb);            			
			imgThumb.setAdjustViewBounds(true);
			imgThumb.setImageBitmap(bitmap);

			TextView textName = (TextView) convertView.findViewById(R.id.txtQuantity);
			// Quantity 3 shows as "x3".
			textName.setText("x" + item.quantity);
			textName.setTypeface(mFont);

			TextView textEnergy = (TextView) convertView.findViewById(R.id.txtEnergy);
			textEnergy.setTypeface(mFont);

			convertView.setPadding(5, 5, 5, 15);

			textName.setVisibility(View.VISIBLE);
			UiUtil.setAlpha(imgThumb, 1.0f);
			// A row reacts only to ACTION_DOWN; every other action returns false.
			imgThumb.setOnTouchListener(new OnTouchListener() 
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					// Let's check if we can do D&D
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Log.v("draganddrop", "onClick android.os.Build.VERSION.SDK_INT=" + android.os.Build.VERSION.SDK_INT);
						// API 11 and later use drag and drop; older platforms load the bait
						// directly on touch.
						if (android.os.Build.VERSION.SDK_INT >= 11) 
						{
							imgThumb.setAlpha(1.0f);
							ClipData.Item foodItem = new ClipData.Item((String)imgThumb.getTag());
							ClipData dragData = new ClipData((CharSequence) imgThumb.getTag(), 
									new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN },
									foodItem);
							DragShadowBuilder shadow = new View.DragShadowBuilder(imgThumb);

							imgThumb.startDrag(dragData,
									shadow,
									null,0); 

							// The drop listener is set on the receptor at each drag start and
							// removed again on ACTION_DRAG_ENDED.
							findViewById(R.id.baitReceptor).setOnDragListener(new OnDragListener() {

								@Override
								public boolean onDrag(final View v, DragEvent event) {
									switch (event.getAction()) {
									case DragEvent.ACTION_DRAG_STARTED:

										if (v.getId() == R.id.baitReceptor || v.getId() == R.id.bait)
										{
											// Returning true on ACTION_DRAG_STARTED is what makes
											// the receptor get the later events of this drag.
											return true;
										}
										else if (event.getClipDescription().hasMimeType(
												ClipDescription.MIMETYPE_TEXT_PLAIN))
										{
											// Hide victim destination
											v.setVisibility(View.GONE);
											return true;
										}
										else
											return false;

									case DragEvent.ACTION_DRAG_ENTERED:
										if (v.getId() == R.id.baitReceptor || v.getId() == R.id.bait)
										{
											Log.v("draganddrop", "ACTION_DRAG_ENTERED in baitReceptor");
											mBaitReceptor.setImageResource(R.drawable.traproom_bg_croix_1_220x157);
										}
										return true;

									case DragEvent.ACTION_DRAG_EXITED:
										if (v.getId() == R.id.baitReceptor || v.getId() == R.id.bait)
										{
											mBaitReceptor.setImageResource(R.drawable.traproom_bg_croix_0_220x157);
										}
										v.invalidate();
										return true;

									case DragEvent.ACTION_DRAG_LOCATION:
										return true;

									// A drop on the receptor shows the bait image, loads the bait
									// and drops the lid. With no break, a drop falls through to
									// ACTION_DRAG_ENDED, so the listener is removed and true is
									// returned.
									case DragEvent.ACTION_DROP:
										mBaitReceptor.setImageResource(R.drawable.traproom_bg_croix_0_220x157);

										// Find dropped destination
										if (v.getId() == R.id.baitReceptor)
										{
											mImgBait.setVisibility(View.VISIBLE);
											putBait(mBaitBeingDragged);	
											setTrap(false);
										}
										else
											mBaitBeingDragged = null;


									case DragEvent.ACTION_DRAG_ENDED:
										v.setOnDragListener(null);
										return true;

									default:
										break;
									}
									return false;
								}
							});
							// Set right after startDrag and before the drop arrives; the bait
							// image stays hidden until the drop and the panel closes.
							mBaitBeingDragged = item;
							mImgBait.setVisibility(View.GONE);
							hidePopup();
						}
						else // Mobile action click by default
						{
							// On older platforms the touch loads the chosen bait at once and drops
							// the lid.
							hidePopup();
							putBait(item);	
							setTrap(false);
						}
						return true;
					}
					else
						return false;
				}	
			});	

			return convertView;
		}       	
	}


	@Override
	public String getName() {
		return "Bait";
	}

	/**
	 * Static, so it needs only a Context; it does nothing when NOTIF_ON is false.
	 */
	public static void notifyFightIsReady(Context context)
	{
		if (! RalrerixSettings.NOTIF_ON)
			return;

		NotificationManager notificationManager = 
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The same drawable serves as the small icon and the image in the custom layout.
		int notifId = R.drawable.traproom_caisse_mini_68x68;
		String tickerText =  context.getString(R.string.bait_notif);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(notifId, tickerText, when);      

		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.custom_notif);
		views.setTextViewText(R.id.title, context.getString(R.string.bait_notif));
		views.setTextViewText(R.id.text, "");
		views.setImageViewResource(R.id.image, R.drawable.traproom_caisse_mini_68x68);

		notification.contentView = views;

		Intent resultIntent = new Intent(context, BaitActivity.class);    
		// A different data URI on each call makes the intents unequal, so
		// PendingIntent.getActivity with request code 0 builds a new PendingIntent instead of
		// returning the earlier one.
		resultIntent.setData(Uri.parse("foobar://" + SystemClock.elapsedRealtime())); // To make it unique each time
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE); 
		notification.contentIntent = contentIntent; 

		notification.defaults |= Notification.DEFAULT_SOUND;
		// flags is assigned, not or-ed, so auto-cancel is the only flag and tapping the
		// notification dismisses it.
		notification.flags = Notification.FLAG_AUTO_CANCEL; 
		// Since Android 8 a notification shows only in a channel.
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			// Creating a channel whose id already exists does not add a second channel;
			// recoverBuilder then rebuilds the notification with that channel id.
			notificationManager.createNotificationChannel(new android.app.NotificationChannel("bait", tickerText, NotificationManager.IMPORTANCE_DEFAULT));
			notification = Notification.Builder.recoverBuilder(context, notification).setChannelId("bait").build();
		}

		// A fresh id from the current time, cast to int, lets notifications stack rather than
		// replace each other.
		notificationManager.notify((int) System.currentTimeMillis(), notification);

		Log.v("notif", "NOTIF Fired");
		// Records in the application preferences that this notification was shown.
		RalrerixApplication.mPrefs.edit().putBoolean("baitNotifHasPopped", true).commit();
	}
}
