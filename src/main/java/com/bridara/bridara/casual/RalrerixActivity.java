/*
 * Runs the room screen for the pet housed in the room named by the "wallId" extra. It wires the
 * buttons, the picker grid and the shake sensor to a RalrerixSceneView, which draws and animates
 * on its own thread. In onCreate the activity registers itself as the listener of the pet and of
 * its stats, and it detaches in onDestroy; state changes, level-ups and wishlist unlocks reach it
 * through those callbacks, and most of them hop to the UI thread. While mIsDragging is set, every
 * touch goes straight to the scene. onPause saves the pet and its room.
 */
package com.bridara.bridara.casual;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.RalrerixConstants;
import com.bridara.bridara.Tuto;
import com.bridara.bridara.core.Exercice;
import com.bridara.bridara.core.FoodItem;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixListener;
import com.bridara.bridara.core.RalrerixSet;
import com.bridara.bridara.core.RalrerixSprite;
import com.bridara.bridara.core.RalrerixState;
import com.bridara.bridara.core.RalrerixStats;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.fight.NewFightBridaraActivity;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.ListDownloadsListener;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

/**
 * The room of one ralrerix, opened with the extra "wallId" (the room), and "comesFromCapture" or
 * "comesFromNotif". It hosts the scene, the three pickers (food, toys, outfits), the lights, the
 * wishlist and the identity heart, and shows an empty room or a tombstone when there is no live
 * ralrerix inside.
 */
public class RalrerixActivity extends MActivity implements RalrerixListener, RalrerixStats.CheckListListener,
		OnShakeListener {

	public Wallpaper mWallpaper;
	public Ralrerix mRalrerix;
	/**
	 * Read from the intent; together with mIsDeposeFinished it decides, in callBackSurface,
	 * whether the drop animation plays.
	 */
	public boolean mComesFromCapture;
	/** Set by the scene once the capture device has dropped the ralrerix in. */
	public boolean mIsDeposeFinished;
	public boolean mIsPaused;
	/** While true, every touch goes to the scene, which drags the item taken from a picker. */
	public boolean mIsDragging;
	public RoomTuto mTuto;
	/** The toys button, which stays pushed while a toy is in use. */
	public PushButton mPushActivity;
	public PushButton mPushFood;
	public PushButton mPushOutfit;
	/**
	 * Stays null in an empty room, so code that can run then checks it first.
	 */
	public RalrerixSceneView mScene;

	private View mPicker;
	private GridView mPickerGrid;
	private FoodItemAdapterGrid mFoodAdapter;
	private SensorManager mSensorManager;
	private SensorWakeUpListener mShakeListener;
	private TextView mTxtCristals, mTxtCoeur;

	/** A button that stays pressed (selected) until released. */
	public static class PushButton {
		private View mView;

		public PushButton(View v) {
			mView = v;
		}

		public void push() {
			mView.setSelected(true);
		}

		public void release() {
			mView.setSelected(false);
		}
	}

	/**
	 * The room's tutorial: an arrow that shows where to drop the food and the sponge, until the
	 * player has done it once.
	 */
	public class RoomTuto {

		/**
		 * Returns early until the scene has the pet's image. x is the sprite's x plus its width
		 * scaled by mMouthX, and y sits half a height above the sprite's y: with x 100, width 200
		 * and mMouthX 0.5 the arrow points at x 200.
		 */
		private void pointAtMouth(String txt) {
			if (mScene == null || mScene.mImgRalrerix == null)
				return;
			mScene.setArrowHelp((int) (mScene.mImgRalrerix.x + mScene.mImgRalrerix.getWidth() * mRalrerix.mMouthX),
					(int) (mScene.mImgRalrerix.y - mScene.mImgRalrerix.getHeight() / 2), 0, txt);
		}

		public void onDraggingFood() {
			if (!Tuto.showedDragAndDropFood.value)
				pointAtMouth(getString(R.string.room_tuto_drop_food));
		}

		public void onDroppingFoodOutside() {
		}

		public void onDraggingExercise() {
		}

		public void onDroppingExerciseOutside() {
			mScene.stopArrowHelp();
		}

		public void onDraggingSponge() {
			if (!Tuto.showedDragAndDropSponge.value)
				pointAtMouth(getString(R.string.casual_tuto_touch));
		}

		public void onSpongeTouchRalrerix() {
			// The tutorial flags are set in memory here and written to storage only when a wash or
			// a meal ends, through Tuto.saveAll.
			if (!Tuto.showedDragAndDropSponge.value) {
				Tuto.showedDragAndDropSponge.value = true;
				if (!Tuto.showedScratchSponge.value)
					pointAtMouth(getString(R.string.room_tuto_scrub));
			}
		}

		public void onFinishWash(boolean finished) {
			// A wash that did not finish only removes the arrow; its step stays unlearnt and is
			// shown again next time.
			mScene.stopArrowHelp();
			if (finished) {
				Tuto.showedScratchSponge.value = true;
				Tuto.saveAll(RalrerixActivity.this);
			}
		}

		public void onFinishedEating() {
			if (!Tuto.showedDragAndDropFood.value) {
				Tuto.showedDragAndDropFood.value = true;
				mScene.stopArrowHelp();
				Tuto.saveAll(RalrerixActivity.this);
			}
		}
	}

	@Override
	public String getName() {
		return "Room";
	}

	/** Opens the room of this pet (the newer screens' NewCasualActivity.launch). */
	public static void launch(android.app.Activity activity, com.bridara.mobblescommon.core.RalrerixV2 ralrerix) {
		Wallpaper room = Wallpaper.getByRalrerixIdInside(activity, ralrerix.id);
		Intent intent = new Intent(activity, RalrerixActivity.class);
		intent.putExtra("wallId", room == null ? 0 : room.getId());
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.casual_activity);
		Intent intent = getIntent();
		int wallId = intent.getIntExtra("wallId", 0);
		mComesFromCapture = intent.getBooleanExtra("comesFromCapture", false);
		mWallpaper = Wallpaper.getById(this, wallId);
		// The room does not exist: the screen closes at once and nothing else is set up.
		if (mWallpaper == null) {
			finish();
			return;
		}
		mTuto = new RoomTuto();
		mPushFood = new PushButton(findViewById(R.id.buttonFood));
		mPushActivity = new PushButton(findViewById(R.id.buttonActivity));
		mPushOutfit = new PushButton(findViewById(R.id.buttonOutfit));
		mPicker = findViewById(R.id.pickerPopup);
		mPickerGrid = (GridView) findViewById(R.id.pickerGrid);
		mTxtCristals = (TextView) findViewById(R.id.txtCristals);
		mTxtCoeur = (TextView) findViewById(R.id.buttonCoeur);
		style(mTxtCristals, mTxtCoeur, (TextView) findViewById(R.id.txtName));

		// 0 marks an empty room. The pet is looked up among the application's loaded pets, so the
		// room shares that object with every other screen.
		if (mWallpaper.mCurrentRalrerixId != 0)
			mRalrerix = Ralrerix.Helper.getRalrerixFromByID(mWallpaper.mCurrentRalrerixId,
					RalrerixApplication.getInstance().getBridara());
		refreshCristals();
		// Empty room: the bars are hidden, and no scene, listener or button handler is set up.
		// This is why later code checks mRalrerix or mScene for null.
		if (mRalrerix == null) {
			findViewById(R.id.menuBar).setVisibility(View.GONE);
			findViewById(R.id.topBar).setVisibility(View.GONE);
			View empty = findViewById(R.id.emptyRoom);
			empty.setVisibility(View.VISIBLE);
			EmptyRoom.styleEmptyRoom(this, empty, wallId);
			return;
		}
		mRalrerix.mListener = this;
		// Re-attaches the current outfit object from its stored id; an id of 0 means no outfit.
		mRalrerix.mCurrentSet = mRalrerix.mCurrentSetId == 0 ? null : RalrerixSet.getSetById(this, mRalrerix.mCurrentSetId);
		// The stats are read once and then kept on the pet, so a later visit in the same process
		// reuses the same object.
		if (mRalrerix.mStats == null)
			mRalrerix.mStats = RalrerixStats.read(this, mRalrerix);
		mRalrerix.mStats.mRalrerix = mRalrerix;
		mRalrerix.mStats.cleanIfTooOld();
		mRalrerix.mStats.mListener = this;
		// Cleared again in onDestroy.
		mRalrerix.mIsCurrenttlyBeingVisited = true;
		((TextView) findViewById(R.id.txtName)).setText(mRalrerix.mName);
		refreshCoeur();

		mScene = new RalrerixSceneView(this, mImgCache);
		((FrameLayout) findViewById(R.id.sceneHolder)).addView(mScene);
		mFoodAdapter = new FoodItemAdapterGrid(this, mImgCache, mScene);

		// The scene is built for a dead pet too, so the tombstone sits over it; the haunting look
		// is added later, in callBackSurface.
		if (mRalrerix.isDead())
			showTombstone();

		findViewById(R.id.buttonFood).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openPicker(mPushFood, mFoodAdapter);
			}
		});
		findViewById(R.id.buttonActivity).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<Exercice> items = new ArrayList<Exercice>();
				// The sponge (0), the camera (-2) and the sensei (-3) come before the exercises.
				for (int id : new int[] { 0, -2, -3 }) {
					Exercice e = new Exercice();
					e.id = id;
					items.add(e);
				}
				items.addAll(Exercice.getExercicesByRalrerixKindId(RalrerixActivity.this, mRalrerix.mKindId));
				ExerciseItemAdapterGrid adapter = new ExerciseItemAdapterGrid(RalrerixActivity.this, items, mImgCache,
						mScene, mRalrerix);
				// No picture in the dark.
				adapter.mIsCameraActive = mWallpaper.mLightsOn;
				openPicker(mPushActivity, adapter);
			}
		});
		findViewById(R.id.buttonOutfit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<RalrerixSet> items = new ArrayList<RalrerixSet>();
				// The X cell (id 0) takes the outfit off.
				items.add(new RalrerixSet());
				items.addAll(RalrerixSet.getSetsByRalrerixKindId(RalrerixActivity.this, mRalrerix.mKindId));
				openPicker(mPushOutfit, new SetItemAdapterGrid(RalrerixActivity.this, items, mImgCache,
						mRalrerix.mCurrentSet, mScene, mRalrerix, mHandler));
			}
		});
		findViewById(R.id.buttonLights).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hidePopup();
				mScene.turnTheLights(!mWallpaper.mLightsOn, true);
				mWallpaper.update(RalrerixActivity.this);
			}
		});
		findViewById(R.id.buttonWishlist).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hidePopup();
				new WishlistPopup(RalrerixActivity.this, mRalrerix, 0, null, false).show();
			}
		});
		mTxtCoeur.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hidePopup();
				new IdentityPopup(RalrerixActivity.this, mRalrerix, mImgCache).show();
			}
		});
		findViewById(R.id.pickerPrev).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Paging applies only to the food picker, which shows six items per page.
				if (mFoodAdapter == mPickerGrid.getAdapter() && mFoodAdapter.mCurrentPage > 0)
					mFoodAdapter.setPage(--mFoodAdapter.mCurrentPage);
			}
		});
		findViewById(R.id.pickerNext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// (page + 1) * 6 < size allows a next page. With 14 items, page 1 moves on because
				// 12 < 14, while page 2 stops because 18 is not below 14.
				if (mFoodAdapter == mPickerGrid.getAdapter()
						&& (mFoodAdapter.mCurrentPage + 1) * 6 < mFoodAdapter.mAllItems.size())
					mFoodAdapter.setPage(++mFoodAdapter.mCurrentPage);
			}
		});

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The listener is registered in onResume and unregistered in onPause, so shakes count only
		// while the screen is in front.
		mShakeListener = new SensorWakeUpListener(this);
	}

	private void openPicker(PushButton button, BaseAdapter adapter) {
		// The button acts as a toggle: pressing the button of the picker that is already open
		// closes it. Otherwise all buttons are released, and the new picker opens with only its
		// own button pushed.
		boolean wasOpen = mPicker.getVisibility() == View.VISIBLE && mPickerGrid.getAdapter() == adapter;
		hidePopup();
		releaseAllButtons();
		if (wasOpen)
			return;
		if (adapter == mFoodAdapter) {
			// The food picker always reopens on page 0 and is told to reload its items.
			mFoodAdapter.mNeedsToRefreshData = true;
			mFoodAdapter.setPage(mFoodAdapter.mCurrentPage = 0);
		}
		mPickerGrid.setAdapter(adapter);
		mPicker.setVisibility(View.VISIBLE);
		button.push();
	}

	public void hidePopup() {
		mPicker.setVisibility(View.GONE);
	}

	/**
	 * @param isDragging true when an item was taken from the picker: the next touches drag it
	 */
	public void hidePopup(boolean isDragging) {
		hidePopup();
		mIsDragging = isDragging;
	}

	public void releaseAllButtons() {
		mPushFood.release();
		mPushActivity.release();
		mPushOutfit.release();
	}

	/** Also called from the scene's thread (its tweens' ends). */
	public void hideCompletelyInterface(final boolean hide) {
		// runOnUiThread runs the block at once when called on the UI thread and posts it
		// otherwise, so this is safe to call from either thread.
		runOnUiThread(new Runnable() {
			public void run() {
				int v = hide ? View.GONE : View.VISIBLE;
				findViewById(R.id.menuBar).setVisibility(v);
				findViewById(R.id.topBar).setVisibility(v);
				if (hide)
					hidePopup();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The picker's cell got the first touch of the drag; the rest goes to the scene.
		if (mIsDragging && mScene != null) {
			mScene.onTouchEvent(ev);
			// The finger lifted ends it (also after a cell that hid the picker with nothing to drag: X, +).
			if (ev.getAction() == MotionEvent.ACTION_UP)
				mIsDragging = false;
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Called by the scene once its images are built. */
	public void callBackSurface() {
		initExercisesSounds();
		mScene.displayCristals(mRalrerix.mNbCristals.get());
		mScene.setDirtVisibility(mRalrerix.mCleaness == 0);
		refreshSprite(null);
		// The branches are checked in order and only one runs: a dead pet gets the haunted scene;
		// an egg past its hatching time gets the hatching ceremony; a fresh capture not yet
		// dropped gets the drop; an egg still waiting only loses its menu bar.
		if (mRalrerix.isDead()) {
			mScene.setHauntingScene(true);
		} else if (mRalrerix.mState == 12 && System.currentTimeMillis() > mRalrerix.mTimeEclosion) {
			hideCompletelyInterface(true);
			mScene.startEggExplosionCeremony();
		} else if (mComesFromCapture && !mIsDeposeFinished) {
			hideCompletelyInterface(true);
			mScene.deposeRalrerixFromAspi();
		} else if (mRalrerix.mState == 12) {
			// An egg is neither fed, played with nor dressed: a drag would take it out of its state.
			findViewById(R.id.menuBar).setVisibility(View.GONE);
		}
	}

	public void initExercisesSounds() {
		for (Exercice ex : Exercice.getExercicesByRalrerixKindId(this, mRalrerix.mKindId))
			mScene.loadExerciseSounds(ex);
	}

	/** Plays the sprite of the ralrerix's state and mood, or of the exercise given. */
	private void refreshSprite(Exercice ex) {
		// Ignored until the surface exists; the scene calls callBackSurface once it is ready, and
		// that draws the first sprite. The first sprite with the wanted expression and at least
		// one frame is used, and for an exercise its activity id must also match. If none matches,
		// the old sprite stays, but the emote is still updated.
		if (mScene == null || !mScene.mIsSurfaceCreated)
			return;
		int expression = ex != null ? RalrerixSprite.Expression.EXERCISE
				: RalrerixState.getSpriteExpression(mRalrerix.getStatus(), mRalrerix.mState);
		for (RalrerixSprite sprite : RalrerixSprite.getByRalrerixKindId(this, mRalrerix.mKindId)) {
			if (sprite.mExpression == expression && sprite.mFrames != null && sprite.mFrames.length > 0
					&& (ex == null || sprite.mActivityId == ex.id)) {
				mScene.setSprite(sprite, mRalrerix.mCurrentSetId, ex);
				break;
			}
		}
		mScene.setEmote(RalrerixState.getEmote(mRalrerix.getStatus(), mRalrerix.mState));
	}

	/** Called from the scene's thread, at the end of the hatching or of the capture's drop. */
	public void popupNewRalrerix() {
		runOnUiThread(new Runnable() {
			public void run() {
				// A banner with no button: it goes by itself.
				final NewRalrerixPopup popup = new NewRalrerixPopup(RalrerixActivity.this, mRalrerix.mName, null);
				popup.show();
				// Closes the banner after five seconds unless it has already been closed.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (popup.isShowing())
							popup.dismiss();
					}
				}, 5000);
			}
		});
	}

	public void onRalrerixFinishEclosing() {
		// Ends the hatching: state 1 replaces the egg state and is saved, and the bars come back.
		hideCompletelyInterface(false);
		mRalrerix.setState(1);
		mRalrerix.update(this);
	}

	private void showTombstone() {
		// The revive button charges PRICE_REVIVAL_RALRERIX crystals only when the wallet holds at
		// least that many. It then refills satiety and sleep to 1000, sets state 1 and saves. The
		// other button deletes the pet from the database and from the loaded list, then closes the
		// room.
		final FrameLayout holder = (FrameLayout) findViewById(R.id.tombHolder);
		holder.setVisibility(View.VISIBLE);
		holder.addView(new TombstoneView(this).getView());
		holder.addView(new ReviveButton(this, new View.OnClickListener() {
			public void onClick(View v) {
				if (Wallet.getInstance().getAmountCristal() < RalrerixConstants.PRICE_REVIVAL_RALRERIX) {
					new RalrerixPopup(RalrerixActivity.this).setMessage(R.string.shop_buy_popup_not_enough_crystals)
							.setPositiveButton(R.string.OK, null).show();
					return;
				}
				Wallet.getInstance().incrementCristal(-RalrerixConstants.PRICE_REVIVAL_RALRERIX);
				mRalrerix.setSatiety(1000);
				mRalrerix.setSleep(1000);
				mRalrerix.setState(1);
				mRalrerix.update(RalrerixActivity.this);
				holder.removeAllViews();
				holder.setVisibility(View.GONE);
				hideCompletelyInterface(false);
				refreshCristals();
				// The haunting look is only ever set once the surface exists, so it is undone here
				// only then too.
				if (mScene.mIsSurfaceCreated)
					mScene.setHauntingScene(false);
			}
		}, new View.OnClickListener() {
			public void onClick(View v) {
				Ralrerix.Helper.deleteRalrerix(RalrerixActivity.this, mRalrerix);
				RalrerixApplication.getInstance().getBridara().remove(mRalrerix);
				finish();
			}
		}));
		hideCompletelyInterface(true);
	}

	public void startCountdown() {
		// Shows 3, 2 and 1 at 0, 1 and 2 seconds, because the delay is (3 - i) * 1000. At 3
		// seconds it flashes and asks the scene for a picture, which comes back through
		// onRalrerixSurfaceSnapshotHasBeenTaken.
		hideCompletelyInterface(true);
		for (int i = 3; i >= 1; i--) {
			final int counter = i;
			mHandler.postDelayed(new Runnable() {
				public void run() {
					mScene.displayFigureCountdown(counter);
				}
			}, (3 - i) * 1000);
		}
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mScene.flashScreen();
				mScene.mTakeSnapshot = true;
			}
		}, 3000);
	}

	/** Called from the scene's thread with the room's picture. */
	public void onRalrerixSurfaceSnapshotHasBeenTaken(final Bitmap bmp, Canvas canvas) {
		runOnUiThread(new Runnable() {
			public void run() {
				hideCompletelyInterface(false);
				// A one-slot array lets the click handlers reach the dialog while it is being
				// built with them.
				final SnapShotDialog[] dialog = new SnapShotDialog[1];
				dialog[0] = new SnapShotDialog(RalrerixActivity.this, bmp, new View.OnClickListener() {
					public void onClick(View v) {
						String uri = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, mRalrerix.mName, "");
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("image/png");
						// insertImage returns null when saving fails; the chooser then opens
						// without a picture attached.
						if (uri != null)
							share.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
						startActivity(Intent.createChooser(share, getString(R.string.room_snapshot_share)));
						dialog[0].dismiss();
					}
				}, new View.OnClickListener() {
					public void onClick(View v) {
						MediaStore.Images.Media.insertImage(getContentResolver(), bmp, mRalrerix.mName, "");
						Toast.makeText(RalrerixActivity.this, R.string.room_snapshot_saved, Toast.LENGTH_SHORT).show();
						dialog[0].dismiss();
					}
				});
				dialog[0].show();
			}
		});
	}

	public void startFightSensei() {
		Intent intent = new Intent(this, NewFightBridaraActivity.class);
		intent.putExtra("sensei", true);
		intent.putExtra("ralrerixUdid", mRalrerix.mUuid);
		startActivity(intent);
	}

	/** The scene has put the crystals in the wallet already. */
	public void onCristalPickedUp(int nb) {
		// The sound and the save run on the calling thread; only the label update goes to the UI
		// thread.
		mScene.playSoundMOney();
		mRalrerix.update(this);
		runOnUiThread(new Runnable() {
			public void run() {
				refreshCristals();
			}
		});
	}

	public void onTickle() {
		mRalrerix.addExcitement(5);
	}

	public void onPunch() {
		// One second later, a pet still in state 20 is put back to state 1; a pet that changed
		// state in between is left as it is.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (mRalrerix.mState == 20)
					mRalrerix.setState(1);
			}
		}, 1000);
	}

	public void onTouchFloorAfterJumpByTheUser() {
		mRalrerix.mStats.jump();
		mRalrerix.mStats.update(this);
	}

	@Override
	public void onShake() {
		if (mScene != null && mScene.mIsSurfaceCreated && !mRalrerix.isDead())
			mScene.tickle();
	}

	private void refreshCristals() {
		mTxtCristals.setText("" + Wallet.getInstance().getAmountCristal());
	}

	private void refreshCoeur() {
		mTxtCoeur.setText(getString(R.string.level) + " " + mRalrerix.getLevel());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsPaused = false;
		// A drag does not outlive the screen (the + cell opens the shop as it hides the picker).
		mIsDragging = false;
		if (mSensorManager != null)
			mSensorManager.registerListener(mShakeListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		// Makes the food picker reload its items the next time it opens.
		if (mFoodAdapter != null)
			mFoodAdapter.mNeedsToRefreshData = true;
		refreshCristals();
	}

	@Override
	protected void onPause() {
		mIsPaused = true;
		if (mSensorManager != null)
			mSensorManager.unregisterListener(mShakeListener);
		// An empty room has no pet to save, and in that case the room itself is not saved here
		// either.
		if (mRalrerix != null) {
			mRalrerix.update(this);
			mWallpaper.update(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Detaches this screen, because the pet lives on in the application's list and would
		// otherwise keep calling a destroyed activity.
		if (mRalrerix != null) {
			mRalrerix.mListener = null;
			mRalrerix.mStats.mListener = null;
			mRalrerix.mIsCurrenttlyBeingVisited = false;
		}
		super.onDestroy();
	}

	/**
	 * Downloads again every picture and sound of the ralrerix (for a player whose ralrerix shows
	 * wrong).
	 */
	public static void redownloadFullRalrerix(final Context ctx, Ralrerix ralrerix, final Handler handler,
			ImageCache cache, final ListDownloadsListener listener) {
		// The end of the download is posted to the given handler; without a listener, a toast
		// reports OK or an error. Progress is passed straight on, on the download's own thread.
		if (ralrerix == null)
			return;
		ralrerix.redownloadAllResources(ctx, cache, new ListDownloadsListener() {
			public void onListDownloadsFinished(final boolean ok) {
				handler.post(new Runnable() {
					public void run() {
						if (listener != null)
							listener.onListDownloadsFinished(ok);
						else
							Toast.makeText(ctx, ok ? R.string.OK : R.string.error, Toast.LENGTH_SHORT).show();
					}
				});
			}

			public void onProgress(float p) {
				if (listener != null)
					listener.onProgress(p);
			}
		});
	}

	// RalrerixListener: called from the scene's and the feeding threads too.

	public void onFreezeFinished() {
	}

	public void onFreezeStart() {
	}

	public void onExcitementChanged() {
	}

	public void onSatietyChanged() {
	}

	public void onSleepChanged() {
	}

	public void onHappinessChanged() {
	}

	public void onCleaninessChanged() {
	}

	public void onStartEating(FoodItem item) {
		// Counts the meal both on the pet and in its stats, and saves the stats at once.
		mRalrerix.mNbTimesFed++;
		mRalrerix.mStats.feed();
		mRalrerix.mStats.update(this);
	}

	public void onFinishedEating(FoodItem item) {
		// Reached from onStateChanged once the pet leaves state 2.
		mTuto.onFinishedEating();
	}

	public void onFinishedExercising(long duration) {
		// Reached from onStateChanged once the pet leaves state 4.
		mScene.stopExerciseSound();
	}

	public void onStartExercising(final Exercice exercice) {
		// The sounds load on the calling thread; only the sprite change goes to the UI thread.
		mRalrerix.mNbExercisesDone++;
		mRalrerix.mStats.exercise();
		mRalrerix.mStats.update(this);
		mScene.loadExerciseSounds(exercice);
		runOnUiThread(new Runnable() {
			public void run() {
				refreshSprite(exercice);
			}
		});
	}

	public void onJumpRalrerix() {
	}

	public void onBounceOnTheFloor() {
	}

	public void onWakingUp(long time) {
	}

	public void onFinishedCleaning(boolean isCompletelyClean) {
		// Any finished cleaning resets cleanliness to 1000 regardless of isCompletelyClean, and
		// stamps the room with the current time as its last cleaning.
		mRalrerix.setCleaniness(1000);
		mRalrerix.mStats.wash();
		mRalrerix.mStats.update(this);
		mRalrerix.update(this);
		mWallpaper.lastTimeCleaned = System.currentTimeMillis();
		mScene.setDirtVisibility(false);
		mTuto.onFinishWash(true);
	}

	public void onLevelChanged(final int level) {
		// The level is saved first. On the UI thread, at most one unlock popup then follows the
		// level-up popup: the sponge at LEVEL_TOY, the room at LEVEL_WALLPAPER, or the kind's
		// first outfit at LEVEL_OUFIT when the kind has any.
		mRalrerix.update(this);
		runOnUiThread(new Runnable() {
			public void run() {
				refreshCoeur();
				new LevelupPopup(RalrerixActivity.this, mHandler, mRalrerix).show();
				FeatureUnlockedPopup unlocked = null;
				if (level == Ralrerix.LEVEL_TOY)
					unlocked = new FeatureUnlockedPopup.SpongeUnlockPopup(RalrerixActivity.this, mImgCache);
				else if (level == Ralrerix.LEVEL_WALLPAPER)
					unlocked = new FeatureUnlockedPopup.BackgroundUnlockPopup(RalrerixActivity.this, mRalrerix, mImgCache);
				else if (level == Ralrerix.LEVEL_OUFIT) {
					ArrayList<RalrerixSet> sets = RalrerixSet.getSetsByRalrerixKindId(RalrerixActivity.this, mRalrerix.mKindId);
					if (!sets.isEmpty())
						unlocked = new FeatureUnlockedPopup.OutfitUnlockPopup(RalrerixActivity.this, sets.get(0), mImgCache);
				}
				if (unlocked != null)
					unlocked.show(mHandler);
			}
		});
	}

	public void onSetChanged() {
		runOnUiThread(new Runnable() {
			public void run() {
				refreshSprite(null);
			}
		});
	}

	public void onCoeurGained(final int nbCoeur) {
		// The hearts pop only when the surface exists, but the level label is refreshed either
		// way.
		mRalrerix.update(this);
		runOnUiThread(new Runnable() {
			public void run() {
				if (mScene.mIsSurfaceCreated)
					mScene.popCoeur(nbCoeur);
				refreshCoeur();
			}
		});
	}

	public void onCristalPopped(final int nbCristal) {
		runOnUiThread(new Runnable() {
			public void run() {
				mScene.popCristaux(nbCristal);
			}
		});
	}

	public void onStateChanged(long time) {
		// mPreviousState shows which activity has just ended: leaving 2 ends a meal and leaving 4
		// ends an exercise. While the pet is in state 4 the sprite is not touched, because
		// onStartExercising has already set the exercise sprite.
		if (mRalrerix.mPreviousState == 2 && mRalrerix.mState != 2)
			onFinishedEating(mRalrerix.mCurrentEatingItem);
		if (mRalrerix.mPreviousState == 4 && mRalrerix.mState != 4)
			onFinishedExercising(time);
		if (mRalrerix.mState == 4)
			return;
		runOnUiThread(new Runnable() {
			public void run() {
				refreshSprite(null);
			}
		});
	}

	public void onStatusChanged() {
		runOnUiThread(new Runnable() {
			public void run() {
				refreshSprite(null);
			}
		});
	}

	@Override
	public void onUnlockCheckListItem(final RalrerixStats.WishListItem item) {
		runOnUiThread(new Runnable() {
			public void run() {
				FeatureUnlockedPopup popup = new FeatureUnlockedPopup.CheckListUnlockPopup(RalrerixActivity.this, item,
						mRalrerix, mImgCache);
				popup.mListener = new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						refreshCristals();
						refreshCoeur();
					}
				};
				popup.show();
			}
		});
	}
}
