/*
 * Renders and animates one ralrerix in a room. Each frame of SceneThread runs drawCanvas, then
 * tick, which advances the TweenManager tweens, the simple gravity and bounce physics in
 * updatePhysics, and the sprite frames. Touches reach onTouchEvent on the UI thread. There they
 * either feed the listener of the shared mDraggedItem (exercise, food, set or sponge drags) or go
 * to GestureListener for grabbing, flinging, tickling and double-tap punches. Both threads share
 * the position and velocity fields, the pausePhysics flag and the numeric mRalrerix.mState, which
 * decides jumps, bounces, sleep and touch handling. Longer sequences such as the egg hatching and
 * the capture drop are chains of tweens, and delayed state resets go through mHandler.
 */
package com.bridara.bridara.casual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenGroup;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quad;
import aurelienribon.tweenengine.equations.Sine;

import com.bridara.bridara.Analytics;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.RalrerixConstants;
import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Egg;
import com.bridara.bridara.core.Exercice;
import com.bridara.bridara.core.FoodItem;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixSet;
import com.bridara.bridara.core.RalrerixSprite;
import com.bridara.bridara.core.RalrerixState;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.fight.TextTweenImage;
import com.bridara.bridara.ui.CoeurPop;
import com.bridara.bridara.ui.ColorScreen;
import com.bridara.bridara.ui.Etoiles;
import com.bridara.bridara.ui.SpriteFrameMover;
import com.bridara.bridara.ui.TouchImage;
import com.bridara.bridara.ui.TweenImage;
import com.bridara.bridara.util.GeneralUtil;
import com.bridara.bridara.util.MMediaPlayer;
import com.bridara.bridara.util.MSoundPool;
import com.bridara.bridara.util.MVibrator;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.XorShiftRandomGenerator;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Draws the ralrerix scene on a SurfaceView from its own SceneThread. surfaceCreated keeps the
 * holder and makes the sound pool. surfaceChanged then builds every image and starts the thread,
 * and surfaceDestroyed stops the thread and frees the sounds.
 */
public class RalrerixSceneView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Per-frame speed of mImgRalrerix in pixels. impulse, onFling and onDoubleTap set it, and
	 * updatePhysics adds gravity to it and moves the image by it once per frame of the scene
	 * thread.
	 */
	private double xVelocity = 0;
	private double yVelocity = 0;
	/**
	 * Added to yVelocity each frame, times mScale. On a 480 px wide surface mScale is 1, so the
	 * downward speed grows by 1.4 per frame, about every 14 ms.
	 */
	private static final double ACCELERATION = 1.4;
	/**
	 * On a floor or wall hit the speed is reversed and multiplied by this, so a fall at 20 px per
	 * frame rebounds at -6.
	 */
	private static final double COEFFICIENT_OF_RESTITUTION = 0.3;
	/**
	 * Applied to xVelocity on each frame the ralrerix rests exactly on the floor, so a slide of 5
	 * becomes 2, then 0.8, then 0.32.
	 */
	private static final double COEFFICIENT_OF_FRICTION = 0.4;
	private long lastUpdatePhysics;
	public Ralrerix mRalrerix;
	public TweenManager mTmanager;
	/**
	 * Set from outside to request a snapshot. The scene thread then draws the next frame into a
	 * new bitmap instead of the locked canvas, clears the flag and hands the bitmap to the
	 * activity.
	 */
	public boolean mTakeSnapshot = false;
	public boolean mShowArrow = false;

	/**
	 * Surface size stored by surfaceChanged. Every position in the scene is computed from it.
	 */
	private int width;
	private int height;
	/**
	 * Collision box of the ralrerix, used by updatePhysics and the drag code. refreshSizeRalrerix
	 * fills it, and it is filled again after a set change.
	 */
	private int mobbWidth;
	private int mobbHeight;
	private TweenImage mImgSponge;
	public TweenImage mImgRalrerix;
	private TweenImage[] mCristaux;

	public TweenImage mImgOmbre;
	public TweenImage mImgAspi;
	private TouchImage mImgFleche;
	private Paint mWhiteScreenPaint;
	public TweenImage mImgBlackScreen;
	public TweenImage mImgWhiteScreen;
	/**
	 * Ratio of the surface width to 480, for example 2.25 on a 1080 px wide surface. Images and
	 * gravity are scaled by it.
	 */
	public float mScale;
	public TweenImage mFxPunch;
	public boolean mIsBlackScreen;

	public TweenImage mBG;
	public TweenImage mImgEgg;
	public TweenImage mImgEggGlow;
	public TweenImage mImgEggExplosion;
	private Paint mDarkScreenPaint;
	public TweenImage mImgEmoteFg;
	public TweenImage mImgEmoteBg;
	public TextTweenImage mFxTimer;
	/**
	 * One image reused for every drag (exercise, food, set or sponge). Each setter installs its
	 * own mDraggedListener. While the image holds a bitmap, onTouchEvent sends all touches to that
	 * listener instead of the ralrerix.
	 */
	public TweenImage mDraggedItem;
	public TweenImage mImgArrowDown;
	public TweenImage mImgFoodItem;
	/**
	 * * Handle to the surface manager object we interact with
	 */
	private SurfaceHolder mHolder;
	/**
	 * Guards shakeEgg so a new shake tween is not queued while one is running. The tween's
	 * completion clears it.
	 */
	private boolean mIsEggShaking;
	private boolean mIsTickling;
	private boolean toggleTickling;
	private GestureDetector gestures;
	/**
	 * Loop flags of SceneThread: mPaused ends the inner frame loop and mIsRunning the outer one.
	 * surfaceDestroyed sets both before joining the thread.
	 */
	public boolean mIsRunning = true;
	public boolean mIsSurfaceCreated = false;
	/**
	 * Ring buffer of the last five hit times, filled by hitRalrerix. isRalrerixBeingDefonced is true
	 * only when all five fall within the last 5000 ms.
	 */
	private long[] mLastTimeRalrerixHit = new long[5];
	/**
	 * Next slot of mLastTimeRalrerixHit to overwrite. It wraps from 4 back to 0.
	 */
	private int mCounterHit = 0;
	/**
	 * True while the ralrerix rests on the floor, as found by updatePhysics. tick needs it for
	 * idle jumps, onScroll for starting a tickle, and onTouchEvent for ending a hold.
	 */
	private boolean mIsTouchingGround = false;
	private boolean mIsSpongeMusicPLaying = false;
	/**
	 * Stream of the looping sponge sound. 0 means it has not been started, so the first hover
	 * starts it and later hovers resume the paused stream.
	 */
	private int mStreamIdSponge;
	private SceneThread mSceneThread;
	private Context mCtx;
	public boolean mComesFromTopAtStart = false;
	/**
	 * Counts direction reversals while tickling in onScroll or scrubbing with the sponge. initX
	 * and initY hold the point of the last counted movement.
	 */
	private int totalshakes = 0;
	private float initY, initX;
	/**
	 * Offset of the finger from the ralrerix's top-left corner when onDown grabbed it. onScroll
	 * subtracts it so the image does not jump under the finger.
	 */
	private int deltaX, deltaY;
	private MVibrator mVibrator;
	/**
	 * Direction of the last counted movement, so only a reversal adds to totalshakes.
	 */
	private boolean lastUp;
	/**
	 * While true, tick skips updatePhysics and the ralrerix stays where it is placed. Drags, the
	 * haunting scene and the capture drop set it. A release, a fling or pickUpCristals clears it.
	 */
	private boolean pausePhysics;
	/**
	 * Negative offset that raises the floor above the bottom edge by 17% of the height. For height
	 * 800 it is -136, so the floor line is at y 664.
	 */
	private int yBottom;
	/**
	 * Set by an upward fling. The next floor contact reports the jump to the activity and clears
	 * it.
	 */
	private boolean mHasMadeTheRalreRixJump;
	public boolean mHasBeenDoubledTapedRecently = false;
	/**
	 * Time of the last idle jump from tick. Idle jumps are kept at least 700 ms apart.
	 */
	private long lastJumpTime = 0;

	private ImageCache mImgCache;

	public boolean mPaused = false;
	/**
	 * Created in the constructor, so its runnables run on the looper of the thread that built the
	 * view. Delayed state resets and the setClickable calls go through it.
	 */
	private Handler mHandler = new Handler();
	private Etoiles mEtoiles;
	public RalrerixActivity mRalrerixActivity;
	private SpriteFrameMover mSpriteThread2;
	private XorShiftRandomGenerator mRandom;
	/**
	 * Maps an exercise id to its sound id in mSoundPool. loadExerciseSounds fills it and setSprite
	 * reads it. It is cleared whenever the pool is replaced or the surface is destroyed.
	 */
	public HashMap<Integer, Integer> mSoundsExercises = new HashMap<Integer, Integer>();
	private int mSoundRewardRalrerix;
	private int mSoundFlyRalrerix;
	private int mSoundHit;
	private MSoundPool mSoundPool;
	private Wallpaper mWallpaper;
	private int mSoundHappy;
	private int mSoundHitRalrerix;
	private MMediaPlayer mSoundSuccess;
	private int mSoundSponge;
	private int mSoundPunch;
	private int mSoundJump;
	private int mSoundGotoSleep;
	private int mSoundCoeurPopping;
	private int mSoundClean, mSoundSwitchLight;

	private int mSoundChangeSet;
	private MMediaPlayer mSoundCeremony;
	/**
	 * Pools replaced by resetSoundPool. releaseResources releases them again.
	 */
	private ArrayList<MSoundPool> mSoundPoolsToClean = new ArrayList<MSoundPool>();
	/**
	 * Stream that setSprite started for the current exercise. stopExerciseSound stops it.
	 */
	private int mSoundCurrentExerciseStreamId;

	/**
	 * Set for 800 ms after a wash finishes. During that time onTouchEvent handles only crystal
	 * pickups and the sponge listener ignores moves.
	 */
	private boolean mFreezeTouch = false;

	/**
	 * Crystals whose bottom edge is above height minus this offset are drawn behind the ralrerix.
	 * The rest are drawn in front of it with a shadow.
	 */
	private int mOffsetCristals = UiUtil.pxScaled(180);
	/**
	 * Whether cleanliness was 0 when the sponge drag started. An early release puts stains back
	 * only in that case, and onFinishedCleaning receives it.
	 */
	private boolean mWasDirtyWhenStartingToSponge = false;
	/**
	 * Up to five stain images drawn over the ralrerix. popDirtiness fills a null slot, and the
	 * sponge clears one slot per step.
	 */
	private TweenImage[] mDirtyStains = new TweenImage[5];
	private HashMap<Integer, Bitmap> mCacheEmote;

	/**
	 * Builds the parts that do not depend on the surface size. Images whose size or position
	 * depend on it are made later in surfaceChanged.
	 */
	public RalrerixSceneView(RalrerixActivity ctx, ImageCache ic) {
		super(ctx);

		mImgCache = ic;
		long perf = System.currentTimeMillis();
		mRalrerixActivity = ctx;
		mWallpaper = ctx.mWallpaper;
		mCacheEmote = new HashMap<Integer, Bitmap>();
		mCtx = mRalrerixActivity;
		mSpriteThread2 = new SpriteFrameMover(this, mImgCache);
		mTmanager = new TweenManager();
		mRandom = new XorShiftRandomGenerator();
		// Long press is turned off so that holding a finger still before dragging still produces
		// onScroll events.
		gestures = new GestureDetector(mCtx, new GestureListener());
		gestures.setIsLongpressEnabled(false);
		mRalrerix = ctx.mRalrerix;
		mVibrator = new MVibrator((Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE));
		mEtoiles = new Etoiles(mCtx, mImgCache);
		mImgFleche = new TouchImage(mCtx, mImgCache);
		mImgFleche.mHide = true;
		mDarkScreenPaint = new Paint();
		mDarkScreenPaint.setColor(Color.BLACK);

		mWhiteScreenPaint = new Paint();
		mWhiteScreenPaint.setColor(Color.WHITE);

		// The alpha is set after the color because setColor replaces the alpha as well.
		mDarkScreenPaint.setAlpha(200);
		mFxTimer = new TextTweenImage(mCtx, "3");
		mFxTimer.setTextSize(70);
		mFxTimer.mHide = true;
		// Create callback for our surfaceholder
		SurfaceHolder holder = getHolder();
		// Registers this view for surfaceCreated, surfaceChanged and surfaceDestroyed.
		holder.addCallback(this);
		this.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.v("event", "surfaceview has focus " + hasFocus);

			}
		});

		// Decoded once here. drawCanvas draws it under every crystal near the ground, using its
		// height to align it with each crystal's bottom edge.
		mBmpOmbreCristal = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.crystal_ombre_60x13);
		mHeightBmpOmbreCristal = mBmpOmbreCristal.getHeight();
		// Ten crystal slots and three heart slots. A null slot is empty and is skipped when
		// drawing.
		mCristaux = new TweenImage[10];
		mCoeur = new TweenImage[3];

		Log.v("performance", "RalrerixSceneView constructor took ="
				+ (System.currentTimeMillis() - perf) + "ms");
	}

	/*
	 * Callback invoked when the surface dimensions change.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Rebuilds every scene image for the new size and only then starts the drawing thread, so
		// drawCanvas never sees a half-built scene.
		Log.v("surface", "SurfaceChanged");
		long time = System.currentTimeMillis();

		// Store the width and height of the drawing canvas
		this.width = width;
		this.height = height;
		mScale = this.width / (float) 480;

		yBottom = -(int) (0.17f * height);
		// Crystals are placed at y height minus yBottomCristals. For height 800 that is 133, so
		// crystals sit at y 667, just under the ralrerix's floor line at 664.
		yBottomCristals = -yBottom - 3;

		// The wallpaper is resized through the cache and scaled by mScale. If no bitmap comes
		// back, mBG keeps no bitmap but still takes part in drawing.
		Bitmap bg = mImgCache.getBitmap(mWallpaper.resizeWallpaper(mImgCache), mScale);

		mBG = new TweenImage();
		if (bg != null) {
			mBG.setBitmp(bg);
		}
		mImgBlackScreen = new ColorScreen(0, 0, 0);
		mImgBlackScreen.setAlpha(160);
		mImgBlackScreen.mHide = true;
		mBG.setPos(width / 2 - mBG.getWidth() / 2, height / 2 - mBG.getHeight() / 2);
		mImgWhiteScreen = new ColorScreen(255, 255, 255);
		mImgWhiteScreen.mHide = true;
		if (mRalrerix != null) {

			// The first frame comes from the kind, the expression for the current status and
			// state, and the current set.
			mImgRalrerix = new TweenImage(Ralrerix.posing(mRalrerix.mKindId,
					RalrerixState.getSpriteExpression(mRalrerix.getStatus(), mRalrerix.mState), 0,
					mRalrerix.mCurrentSetId), mImgCache, mScale);
			mImgOmbre = new TweenImage(R.drawable.casual_decors_ombre_215x42, mImgCache, mScale);

			// A ralrerix that comes from the top starts at y -500, above the screen, and falls to
			// the floor through updatePhysics. The flag is cleared so a later size change puts it
			// straight on the floor.
			mImgRalrerix.setPos(width / 2 - mImgRalrerix.getWidth() / 2,
					mComesFromTopAtStart ? -500 : yBottom + height - mImgRalrerix.getHeight());

			if (mComesFromTopAtStart) {
				mComesFromTopAtStart = false;
			}

			// The shadow's bottom edge is put on the floor line.
			mImgOmbre.setY(yBottom + height - mImgOmbre.getHeight());

			// After a capture the ralrerix and its shadow stay hidden until deposeRalrerixFromAspi
			// reveals them.
			if (mRalrerixActivity.mComesFromCapture) {

				if (!mRalrerixActivity.mIsDeposeFinished) {
					mImgRalrerix.mHide = true;
					mImgOmbre.mHide = true;

				}
			}

			// State 12 shows the egg instead of the ralrerix. A negative egg id selects a locked-egg
			// resource, and any other id selects the named egg bitmap.
			if (mRalrerix.mState == 12) {
				if (mRalrerix.mEggId < 0) {

					mImgEgg = new TweenImage(Egg.getLockedEggRes(mRalrerix.mEggId), mImgCache);
				} else {

					mImgEgg = new TweenImage("egg_" + mRalrerix.mEggId, mImgCache, mScale);
				}
				// The egg sits centred, 15 px above the floor line.
				mImgEgg.setPos(width / 2 - mImgEgg.getWidth() / 2, height - mImgEgg.getHeight()
						+ yBottom - 15);
				mImgRalrerix.mHide = true;
				mImgEggGlow = new TweenImage(R.drawable.egg_glow_174x174, mImgCache);
				mImgEggGlow.setPos(mImgEgg.x + mImgEgg.getWidth() / 2 - mImgEggGlow.getWidth() / 2,
						mImgEgg.y + mImgEgg.getHeight() / 2 - mImgEggGlow.getHeight() / 2);
				mImgEggGlow.mHide = true;
				mImgEggExplosion = new TweenImage();
			}
			// Must follow the creation of mImgRalrerix, since the collision box is read from it.
			refreshSizeRalrerix();
			mImgArrowDown = new TweenImage(R.drawable.interface_casual_icone_click_112x133,
					mImgCache);

			mFxPunch = new TweenImage(R.drawable.fx_patate_167x83, mImgCache);

		}
		mImgFoodItem = new TweenImage();
		mImgEmoteBg = new TweenImage(R.drawable.emote_bulle_base_105x105, mImgCache);
		mImgEmoteFg = new TweenImage(R.drawable.emote_sommeil_105x105, mImgCache);
		mImgEmoteFg.mHide = true;
		mImgEmoteBg.mHide = true;
		mDraggedItem = new TweenImage(mImgCache);
		mDraggedItem.mIsSubjectToGravity = true;

		mImgSponge = new TweenImage(R.drawable.eponge_156x119, mImgCache);
		mImgSponge.mHide = true;
		mImgSponge.setPos(200, 200);
		mImgAspi = new TweenImage(mImgCache);

		// Draw order runs back to front, so later entries cover earlier ones. Entries that stay
		// null, such as the shadow and egg images when there is no ralrerix or no egg, are skipped
		// by drawCanvas.
		mImgsDisplayed = new TweenImage[] { mBG, mImgOmbre, mImgBlackScreen, mImgRalrerix, mImgAspi,
				mImgEggExplosion, mImgEggGlow, mImgEgg, mImgEmoteBg, mImgEmoteFg, mDraggedItem,
				mImgWhiteScreen, mImgFleche };

		// Applies the stored light state without the switch sound. It must follow the creation of
		// mImgBlackScreen, which it shows or hides.
		turnTheLights(mWallpaper.mLightsOn, false);

		mIsRunning = true;
		mPaused = false;
		// tick waits 1500 ms from this time before allowing the first idle jump.
		mTimeSurfaceCreated = System.currentTimeMillis();
		mIsSurfaceCreated = true;
		try {
			// Sounds load away from the drawing and UI threads. loadSoundsEffects starts one more
			// thread of its own, so the effect ids may still be 0 for the first frames.
			Thread loadSound = new Thread(new Runnable() {

				@Override
				public void run() {
					loadSoundsmobble();
					loadSoundsEffects();
				}
			});
			loadSound.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		((RalrerixActivity) mCtx).callBackSurface();

		Log.v("performance", "RalrerixSceneView onSurfaceChanged took ="
				+ (System.currentTimeMillis() - time) + "ms");

		// mHolder was stored by surfaceCreated, which runs before this method.
		mSceneThread = new SceneThread(mHolder, this);
		mSceneThread.start();
	}

	/**
	 * Images drawn by drawCanvas in array order. surfaceChanged rebuilds the array.
	 */
	public TweenImage[] mImgsDisplayed;
	/**
	 * False until the first floor contact. onBounce resets the state only from the second contact
	 * on, so the landing after the surface appears does not change it.
	 */
	private boolean mHasBounced;

	/*
	 * Callback invoked when the Surface has been created and is ready to be
	 * used.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v("surface", "SurfaceCreated ");
		// A new pool each time, since surfaceDestroyed releases the old one and sets the field to
		// null.
		mSoundPool = new MSoundPool(32, AudioManager.STREAM_MUSIC, 0);
		mHolder = holder;
	}

	/*
	 * Callback invoked when the Surface has been destroyed and must no longer
	 * be touched. WARNING: after this method has been called, the Surface (and
	 * thus the corresponding SurfaceHolder) must not be touched.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v("surface", "SURFACE DESTROYED BEGINNING");
		// Drops pending handler messages with what 0 before the scene is taken down.
		mHandler.removeMessages(0);

		// Both flags must be set for SceneThread to leave both of its loops, so join returns after
		// the frame in progress.
		mIsRunning = false;
		mPaused = true;

		// Running tweens are dropped together with the scene.
		mTmanager.clear();

		if (mSceneThread != null && mSceneThread.isAlive()) {

			// join is retried until it returns without an exception, so the sounds are not
			// released while the thread may still draw or tick.
			boolean retry = true;
			while (retry) {
				try {

					mSceneThread.join();
					retry = false;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// The ended thread no longer holds the view.
			mSceneThread.sceneView = null;
		}

		try {

			// The exercise map is cleared first. Then running streams and players are stopped
			// before releaseResources frees them.
			mSoundsExercises.clear();
			stopExerciseSound();
			if (mSoundCeremony != null) {
				mSoundCeremony.stop();

			}
			if (mSoundSuccess != null) {
				mSoundSuccess.stop();
			}
			Log.v("crash1", "C");
		} catch (Exception e) {
			e.printStackTrace();
		}

		mSceneThread = null;
		releaseResources();
		System.gc();
		Log.v("surface", "SURFACE DESTROYED END");
	}

	// ///////////////////////////////////////////////////////////////////////
	// GAME LOGIC AND RENDERING CODE ////
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * Advances the tweens, the physics and the sprite animation by one frame
	 */
	private void tick() {

		long now = System.currentTimeMillis();
		// Without a ralrerix nothing advances, not even the tweens.
		if (mRalrerix == null)
			return;

		// A failing tween update is only logged, so the frame loop keeps going.
		try {

			mTmanager.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!pausePhysics) {
			updatePhysics(now);
		}
		if (mSpriteThread2 != null) {

			mSpriteThread2.next(now);
		}

		// While the egg is shown, random shakes happen only when the hatch-time condition below
		// does not hold. Each frame then shakes the visible, still egg only when nextInt(600)
		// returns 3.
		if (mRalrerix.mState == 12) {

			if ((now > mRalrerix.mTimeEclosion) && !mIsEggShaking && mRalrerixActivity
					.isConnectedToService()) {

			} else {
				if (mImgEgg != null && !mImgEgg.mHide) {

					if (mRandom.nextInt(600) == 3 && !mIsEggShaking) {

						shakeEgg();
					}
				}
			}
		} else {
			// Idle behaviour runs only for a ralrerix in state 1 standing on the floor. It also
			// needs 100 ms since the last state change and 1500 ms since the surface appeared.
			if (mRalrerix.mState == 1 && mIsTouchingGround
					&& (now - mRalrerix.mLastStateChanged) > 100 && now - mTimeSurfaceCreated > 1500) {
				// value is the bound for the random draw below, and a jump fires only when the
				// draw is 3. A larger bound therefore means fewer jumps: 260 for status 1 with the
				// lights on, 15 for status 4 and 200 for state 13. valX is the sideways push.
				int value = 1, valX = 0;

				if (mRalrerix.mStatus == 1) {
					if (mWallpaper.mLightsOn) {
						value = 260;
						valX = (int) (mRandom.getFloat() * 8) - 4;
					} else {
						value = 0;
					}
				} else
					if (mRalrerix.mStatus == 4) {
						value = 15;
						// In status 4 the push points toward the middle. A ralrerix whose centre
						// is in the left half gets 0 to 8, and one in the right half gets 0 to -8.
						if ((mImgRalrerix.x + mImgRalrerix.getWidth() / 2) <= width / 2) {
							valX = (int) (mRandom.getFloat() * 8);
						} else {
							valX = (int) (mRandom.getFloat() * -8);
						}
					} else
						if (mRalrerix.mState == 13) {
							value = 200;
							valX = (int) (mRandom.getFloat() * 8) - 4;

						}
				if (mRandom.nextInt(value) == 3 && (now - lastJumpTime) > 700) {
					lastJumpTime = now;
					// State 7 is set before the push, then the fly sound plays.
					mRalrerix.setState(7);
					impulse(valX, ((int) mRandom.getFloat() * 20) * -1 - 14);
					playSound(SOUND_FLY);
				}
				// With the lights off, an idle ralrerix falls asleep (state 3) once 2000 ms have
				// passed since its last state change and since the lights went off.
				if (!mWallpaper.mLightsOn
						&& mRalrerix.mState != 3
						&& (now - mRalrerix.mLastStateChanged) > 2000
						&& (now - mLastTimeLightsTurnedOff) > 2000) {
					mRalrerix.setState(3);
				}
			}
		}
	}

	/**
	 * Loads the three ralrerix sounds named sound_<kind>_2, _3 and _4 into the current pool
	 * through the cache. playSound maps SOUND_FLY, SOUND_HAPPY and SOUND_REWARD to them.
	 */
	public void loadSoundsmobble() {

		long time = System.currentTimeMillis();
		try {
			if (mRalrerix != null) {
				mSoundFlyRalrerix = mImgCache.loadSoundPool(mSoundPool, "sound_"
						+ mRalrerix.mKindId + "_2");
				mSoundHappy = mImgCache.loadSoundPool(mSoundPool, "sound_"
						+ mRalrerix.mKindId + "_3");
				mSoundRewardRalrerix = mImgCache.loadSoundPool(mSoundPool, "sound_"
						+ mRalrerix.mKindId + "_4");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("performance", "LoadSoundRalrerix took " + (System.currentTimeMillis() - time) + "ms");

	}

	/**
	 * Starts a thread that loads the shared effect sounds into mSoundPool and returns at once.
	 * Each id field is written from that thread when its load call returns.
	 */
	public void loadSoundsEffects() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				long time = System.currentTimeMillis();

				try {

					mSoundJump = mSoundPool.load(mCtx, R.raw.jump, 1);
					mSoundHit = mSoundPool.load(mCtx, R.raw.boing, 1);
					mSoundSponge = mSoundPool.load(mCtx, R.raw.bulles, 1);
					mSoundPunch = mSoundPool.load(mCtx, R.raw.punch, 1);
					mSoundGotoSleep = mSoundPool.load(mCtx, R.raw.gotosleep, 1);
					mSoundDizzy = mSoundPool.load(mCtx, R.raw.dizzy_short, 1);
					mSoundCoeurPopping = mSoundPool.load(mCtx, R.raw.coeur_2, 1);
					mSoundSwitchLight = mSoundPool.load(mCtx, R.raw.switchlight, 1);

					mSoundMoney = mSoundPool.load(mCtx, R.raw.crystal, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v("performance", "LoadSoundEffects took " + (System.currentTimeMillis() - time)
						+ "ms");
			}
		});
		t.start();
	}

	/**
	 * Replaces the sound pool. The old one is released and kept in mSoundPoolsToClean for a second
	 * release on destroy. The exercise map is cleared so loadExerciseSounds loads again into the
	 * new pool. The activity reloads the exercise sounds before the ralrerix and effect sounds
	 * follow.
	 */
	public void resetSoundPool() {

		mSoundPool.release();
		mSoundsExercises.clear();

		mSoundPoolsToClean.add(mSoundPool);
		mSoundPool = new MSoundPool(32, AudioManager.STREAM_MUSIC, 1);

		mRalrerixActivity.initExercisesSounds();

		loadSoundsmobble();
		loadSoundsEffects();
	}

	private long mLastTimeLightsTurnedOff;

	/**
	 * One physics step: gravity, then at most one of right wall, left wall or floor, then floor
	 * friction and the move. Example at mScale 1: y 500 with yVelocity 1.2 gives 2.6 after gravity
	 * and a new y of 502.6.
	 */
	private void updatePhysics(long time) {
		if (mRalrerix == null || mRalrerix.mState == 12)
			return;

		lastUpdatePhysics = time;

		yVelocity += ACCELERATION * mScale;

		float tempX = mImgRalrerix.x;
		float tempY = mImgRalrerix.y;

		// The horizontal speed is scaled by mScale here. The vertical speed already carries the
		// scaled gravity.
		float newX = (float) (tempX + xVelocity * mScale);
		float newY = (float) (tempY + yVelocity);

		Log.v("img", "physics y=" + tempY);

		// The side walls sit 100 px outside the screen, so the ralrerix can leave the view partly.
		// On a hit the horizontal speed reverses and keeps 30%, for example 10 becomes -3.
		if ((newX + mobbWidth) > (width + 100)) {
			// The image is clamped to the wall, state 9 starts if it is not already set, and the
			// hit is recorded for the stun check. The hit sound plays only above 3 px per frame
			// after the bounce, so slow contacts with the wall stay quiet.
			newX = (width - mobbWidth) + 100;
			xVelocity *= -COEFFICIENT_OF_RESTITUTION;
			if (mRalrerix.mState != 9) {

				Log.v("mobblehit", "mRalrerix.mState != RalrerixState.HITTING");
				mRalrerix.setState(9);
			}
			hitRalrerix();
			if (Math.abs(xVelocity) > 3) {
				if (mSoundPool != null)
					mSoundPool.play(mSoundHit, 0);
			}

		} else
			if (newX < -100) {
				// The left wall puts the image back at -70, which is 30 px inside the -100 limit.
				newX = -70;
				xVelocity *= -COEFFICIENT_OF_RESTITUTION;
				if (Math.abs(xVelocity) > 3) {
					if (mSoundPool != null)
						mSoundPool.play(mSoundHit, 0);
				}
				hitRalrerix();
				if (mRalrerix.mState != 9) {

					mRalrerix.setState(9);
				}
			} else
				if (newY + mobbHeight > height + yBottom) {
					yVelocity *= -COEFFICIENT_OF_RESTITUTION;
					newY = height - mobbHeight + yBottom;

					// onBounce runs only on the frame the ralrerix goes from airborne to grounded.
					if (!mIsTouchingGround) {
						onBounce();
					}
					mIsTouchingGround = true;
					// Five hits within 5 s stun the ralrerix (state 10) for 2000 ms. Clearing slot 0
					// ends the condition, so it cannot trigger again until five more hits land.
					if (isRalrerixBeingDefonced()) {

						mLastTimeRalrerixHit[0] = 0;
						xVelocity = 0;

						mEtoiles.setPos(mImgRalrerix.x + mobbWidth / 2 - 30, mImgRalrerix.y + 20);
						if (mSoundPool != null)
							mSoundPool.play(mSoundDizzy, 0);
						mRalrerix.setState(10);
						mEtoiles.mHide = false;
						try {

							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mEtoiles.mHide = true;
									mRalrerix.setState(1);
								}
							}, 2000);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} else {

					// A frame with no floor or wall contact marks the ralrerix as airborne. A wall
					// frame leaves the flag as it was.
					mIsTouchingGround = false;
				}

		// The equality holds on frames where the floor branch clamped newY, so friction and
		// lastXposition apply only while the ralrerix rests on the floor.
		if (newY + mobbHeight == height + yBottom) {
			if (!mIsTouchingGround) {

				onBounce();
			}

			mIsTouchingGround = true;
			xVelocity *= COEFFICIENT_OF_FRICTION;
			mRalrerix.lastXposition = (int) mImgRalrerix.x;
		}
		// Hit state 9 ends once the sideways speed has decayed below 0.1.
		if (Math.abs(xVelocity) < 0.1f && mRalrerix.mState == 9) {
			mRalrerix.setState(1);
		}

		mImgRalrerix.setPos(newX, newY);
		// The emote bubble follows the ralrerix, except while it sleeps, when the bubble floats by
		// its own tween.
		if (!mImgEmoteBg.mHide && mRalrerix.mState != 3) {
			refreshEmotePosition();
		}
	}

	/**
	 * Capture ending: the device slides down over 3 s and the ralrerix drops from y 0 with physics
	 * back on. Then the ralrerix and shadow fade in over 1 s, and after a 200 ms pause the device
	 * slides out over 1 s.
	 */
	public void deposeRalrerixFromAspi() {

		// Created here so it is ready when the last tween completes.
		mSoundSuccess = MMediaPlayer.create(mCtx, R.raw.sucess);
		// Marks the drop as done, so a later surfaceChanged does not hide the ralrerix and its
		// shadow again.
		mRalrerixActivity.mIsDeposeFinished = true;
		// Physics is paused so the ralrerix does not fall before the device arrives. The first
		// tween's callback turns it back on.
		pausePhysics = true;
		mImgOmbre.mHide = false;
		mImgOmbre.setAlpha(0);
		// The cache is trimmed before the mImgAspi bitmap is loaded.
		mImgCache.trim();
		mImgAspi.setBitmp(R.drawable.interface_catching_device01_425x373);

		mImgRalrerix.setAlpha(0);
		mImgRalrerix.mHide = false;
		// mImgAspi starts centred, just above the top edge.
		mImgAspi.setPos(width / 2 - mImgAspi.getWidth() / 2, -mImgAspi.getHeight());
		mImgAspi.mHide = false;
		Tween a1 = Tween.to(mImgAspi, 2, 3000, Quad.OUT).target(0)
				.addCompleteCallback(new TweenCallback() {
					@Override
					public void tweenEventOccured(Types arg0, Tween arg1) {

						// The ralrerix is placed at the top and physics resumes, so it falls to
						// the floor while the fade-ins run.
						mImgRalrerix.setY(0);
						pausePhysics = false;

					}
				});
		Tween a2 = Tween.to(mImgRalrerix, 4, 1000, Quad.OUT).target(255);

		Tween a3 = Tween.to(mImgOmbre, 4, 1000, Quad.OUT).target(255);
		Tween a4 = Tween.to(mImgAspi, 2, 1000, Quad.OUT).target(-mImgAspi.getHeight())
				.addCompleteCallback(new TweenCallback() {
					@Override
					public void tweenEventOccured(Types arg0, Tween arg1) {

						mRalrerixActivity.hideCompletelyInterface(false);
						mRalrerixActivity.popupNewRalrerix();

						if (RalrerixSettings.FX_ON) {

							mSoundSuccess.start();
						}

					}
				});

		// Total length is 3000 + 1000 + 200 + 1000 = 5200 ms.
		TweenGroup ceremony = TweenGroup.sequence(a1, TweenGroup.parallel(a2, a3),
				TweenGroup.tempo(200), a4);
		ceremony.addToManager(mTmanager);

	}

	private int yBottomCristals;

	private TweenImage[] mCoeur;
	private Bitmap mBmpOmbreCristal;
	private int mHeightBmpOmbreCristal;

	/**
	 * Places crystals straight on their ground line at random x positions. It fills slots from
	 * index 0 and replaces whatever is there. At most 10 are made, so an amount of 15 gives 10.
	 */
	public void displayCristals(int amount) {

		for (int i = 0; i < amount && i < mCristaux.length; i++) {
			mCristaux[i] = new TweenImage(R.drawable.crystal_60x53, mImgCache, 1);
			mCristaux[i].setPos(((int) (mRandom.getFloat() * (width - 20))), height
					- yBottomCristals);
			mCristaux[i].mIsSubjectToGravity = true;
			mCristaux[i].yBottom = -yBottomCristals;
		}
	}

	public void popCristaux(int amount) {
		// No crystals pop once the ralrerix holds more than 10.
		if (mIsSurfaceCreated && mRalrerix.mNbCristals.get() <= 10) {

			// limit tracks the resting offset of the last slot seen, and each new crystal rests 4
			// px beyond it. With empty slots and yBottomCristals 133, the new crystals get -129,
			// -125 and -121, so they do not all land on one line.
			int limit = -yBottomCristals;
			int counter = 0;
			// Only empty slots are filled, at most amount of them, so crystals already on screen
			// are kept.
			for (int i = 0; i < mCristaux.length; i++) {
				if (counter < amount) {
					if (mCristaux[i] != null) {
						limit = mCristaux[i].yBottom;
					}

					if (mCristaux[i] == null) {

						mCristaux[i] = new TweenImage(R.drawable.crystal_60x53, mImgCache, 1);
						mCristaux[i].mPxToleranceToClick = 10;
						// Crystals start at the ralrerix's centre. They fly out sideways at 4 to 9
						// px in a random direction, and upward at 15 to 24.
						final int px = (int) (mImgRalrerix.x + mImgRalrerix.getWidth() / 2 - mCristaux[i]
								.getWidth() / 2);
						final int py = (int) mImgRalrerix.y + mImgRalrerix.getHeight() / 2
								- mCristaux[i].getHeight() / 2;
						mCristaux[i].setPos(px, py);
						mCristaux[i].mIsSubjectToGravity = true;
						mCristaux[i].yBottom = limit + 4;
						limit = mCristaux[i].yBottom;
						int xVelocity = (int) (mRandom.getFloat() * 6) + 4;
						if (!(mRandom.getFloat() > 0.5f)) {
							xVelocity = -xVelocity;
						}
						mCristaux[i].xVelocity = xVelocity;
						mCristaux[i].yVelocity = ((int) (mRandom.getFloat() * 10)) * -1 - 15;
						counter++;
					}
				}

			}
		}
	}

	private int mSoundMoney;

	/**
	 * Loads the exercise's sound once per pool. The id is stored even when loading returns 0, so a
	 * failed load is not retried until the map is cleared.
	 */
	public void loadExerciseSounds(Exercice ex) {
		Log.v("sound", "loadExerciseSounds  id=" + ex.id);
		if (!mSoundsExercises.containsKey(ex.id)) {
			int result = mImgCache.loadSoundPool(mSoundPool, "sound_exercise_" + ex.id);
			mSoundsExercises.put(ex.id, result);
			Log.v("sound", "result of sound loading=" + result);
		}
	}

	/**
	 * Stops the stream last started by setSprite. Errors are only logged.
	 */
	public void stopExerciseSound() {
		try {
			if (mSoundPool != null) {

				mSoundPool.stop(mSoundCurrentExerciseStreamId);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the background loader has not set the id yet, the sound is loaded here before it plays.
	 */
	public void playGoToSleepSound() {

		if (mSoundGotoSleep == 0) {

			if (mSoundPool != null) {
				mSoundGotoSleep = mSoundPool.load(mCtx, R.raw.gotosleep, 1);
			}

		}
		if (mSoundPool != null) {

			mSoundPool.play(mSoundGotoSleep, 0);
		}
	}

	/**
	 * Hands the sprite to the frame mover, which tick advances each frame. For an exercise it also
	 * starts the sound that loadExerciseSounds must already have loaded for ex.id. The sound plays
	 * mSoundNbRepeats - 1 extra times and never fewer than 0, so 3 gives 2 repeats.
	 */
	public void setSprite(RalrerixSprite mSprite, int maxRepeat, Exercice ex) {

		mSpriteThread2.setSprite(mSprite, maxRepeat, ex);
		// A shadow still at y 0 has never been placed. It is moved to the ralrerix's feet when an
		// expression 1 sprite starts.
		if (mImgOmbre.y == 0 && mSprite.mExpression == 1) {
			mImgOmbre.setY(mImgRalrerix.y + mImgRalrerix.getRawHeight() - mImgOmbre.getHeight());
		}

		if (ex != null) {
			System.gc();
			Log.v("M", "Playing sprite with max limit : " + mSprite.maxRepeat);
			if (mSoundPool != null) {

				mSoundCurrentExerciseStreamId = mSoundPool.play(
					mSoundsExercises.get(ex.id),
					Math.max(0, ex.mSoundNbRepeats - 1));
			}
			Log.v("M", "Playing sound sound_exercise_" + ex.id + " with max limit : "
					+ (ex.mSoundNbRepeats - 1) + "  id=" + mSoundCurrentExerciseStreamId);
		}
	}

	public void setBmpRalrerix(String res) {
		mImgRalrerix.setBitmp(res);
	}

	/**
	 * Needs all five recorded hits within 5000 ms of now. Hits at 1000, 2000, 3000, 4000 and 4500
	 * give true at 5500 and false at 6001. The initial zeros keep it false until five real hits
	 * exist.
	 */
	public boolean isRalrerixBeingDefonced() {
		long cur = System.currentTimeMillis();
		for (long time : mLastTimeRalrerixHit) {
			if ((cur - time) > 5000) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Replaces the current velocity instead of adding to it, scaled by the global scale.
	 * impulse(0, -18) starts a jump whatever the ralrerix was doing.
	 */
	public void impulse(float x, float y) {
		yVelocity = y * RalrerixApplication.mGlobalScale;
		xVelocity = x * RalrerixApplication.mGlobalScale;
	}

	/**
	 * Frees the current pool, the retired pools and both media players, logging and continuing
	 * past failures. surfaceDestroyed calls it after the drawing thread has ended.
	 */
	private void releaseResources() {
		Log.v("crash1", "releaseResources BEGINNING");

		try {
			mSceneThread = null;

			if (mSoundPool != null) {
				mSoundPool.release();
				Log.v("crash1", "\tmSoundPool.release(); AFTER");

				mSoundPool = null;
			}
			for (MSoundPool pool : mSoundPoolsToClean) {
				if (pool != null) {
					try {
						pool.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			Log.v("crash1", "\tMSoundPool.release(); AFTER");
			if (mSoundCeremony != null) {

				mSoundCeremony.stop();
				mSoundCeremony.release();
			}
			Log.v("crash1", "\tmSoundCeremony.release(); AFTER");
			if (mSoundSuccess != null) {

				mSoundSuccess.release();
			}
			Log.v("crash1", "\tmSoundSuccess.release(); AFTER");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setStarsVisibility(boolean visible) {
		mEtoiles.mHide = !visible;
	}

	// ///////////////////////////////////////////////////////////////////////
	// /// User-Input Code ////////
	// ///////////////////////////////////////////////////////////////////////

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// View coordinates are used for hit tests, and screen coordinates move the dragged item.
		float x = e.getX();
		float y = e.getY();
		float rawX = e.getRawX();
		float rawY = e.getRawY();

		// Crystals are checked on every press, before the other touch rules, so they can still be
		// picked up while touch is frozen or the ralrerix is stunned.
		switch (e.getAction()) {

		case MotionEvent.ACTION_DOWN:
			pickUpCristals(x, y);
			break;
		}

		// Touches are ignored while frozen, before the surface exists, with no ralrerix, with a dead
		// one, or while it is stunned (state 10).
		if (!mFreezeTouch && mIsSurfaceCreated && mRalrerix != null && !mRalrerix.isDead()
				&& mRalrerix.mState != 10) {

			// isNull means the shared drag image holds no bitmap. When it holds one, all touches
			// go to that drag.
			if (!mDraggedItem.isNull()) {

				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					mDraggedItem.setPos(rawX - mDraggedItem.getWidth() / 2,
							rawY - mDraggedItem.getHeight());
				} else
					if (e.getAction() == MotionEvent.ACTION_MOVE) {
						if (mDraggedItem.mDraggedListener != null) {
							mDraggedItem.mDraggedListener.OnDragging(rawX, rawY);

						}
					} else
						if (e.getAction() == MotionEvent.ACTION_UP) {
							if (mDraggedItem.mDraggedListener != null) {
								mDraggedItem.mDraggedListener.OnDropped(rawX, rawY);

							}
						}
			} else {
				// Touches on the visible ralrerix go to the GestureDetector, which calls
				// GestureListener.
				if (mImgRalrerix.isInImage(x, y) && !mImgRalrerix.mHide) {
					mImgFleche.mHide = true;
					// While the ralrerix is in state 4, touches on it are not handled.
					if (mRalrerix.mState == 4) {
						return false;
					} else if (e.getAction() == MotionEvent.ACTION_UP) {
						pausePhysics = false;

						if (mRalrerix.mState == 6) {

							mRalrerix.setState(1);
						}
						deltaX = 0;
						deltaY = 0;

						// Releasing the ralrerix on the floor while it is held (5) or hit (9)
						// returns it to idle.
						if (mIsTouchingGround && (mRalrerix.mState == 5
								|| mRalrerix.mState == 9)) {
							mRalrerix.setState(1);
						}
						return gestures.onTouchEvent(e);
					} else {
						return gestures.onTouchEvent(e);
					}
				} else
					if (mImgEgg != null && mImgEgg.isInImage(x, y) && !mImgEgg.mHide
							&& mRalrerix.mState == 12) {
						Log.v("M", "Touching egg");
						// Pressing the visible egg in state 12 shakes it.
						if (e.getAction() == MotionEvent.ACTION_DOWN) {
							shakeEgg();
						}
						return true;
					} else
						if (e.getAction() == MotionEvent.ACTION_UP) {
							pausePhysics = false;
							deltaX = 0;
							deltaY = 0;
							totalshakes = 0;
							if (mDraggedItem != null) {
								if (mDraggedItem.mDraggedListener != null) {

									mDraggedItem.mDraggedListener.OnDropped(e.getX(),
											e.getY());
								}
							}
							return gestures.onTouchEvent(e);
						}

			}
			// Other events inside the guarded block are consumed.
			return true;
		}
		return false;
	}

	/**
	 * Moves the egg 10 px to the right in repeats of 100 ms, then puts it back at its earlier x,
	 * vibrating for 100 ms. The guard keeps overlapping shakes from moving the stored origin.
	 */
	private void shakeEgg() {

		if (!mIsEggShaking) {
			mVibrator.vibrate(100);
			mIsEggShaking = true;
			final float origin = mImgEgg.x;
			Tween tween = Tween.to(mImgEgg, 1, 100, Linear.INOUT).target(mImgEgg.x + 10).repeat(10,
					0);
			tween.addCompleteCallback(new TweenCallback() {

				@Override
				public void tweenEventOccured(Types arg0, Tween arg1) {
					mIsEggShaking = false;
					mImgEgg.x = origin;
				}
			});
			mTmanager.add(tween);
		}
	}

	/**
	 * Shakes the ralrerix sideways 10 times over 60 ms each. The direction flips on each call, so it
	 * does not creep to one side. Calls during a tickle are ignored.
	 */
	public void tickle() {
		if (!mIsTickling) {
			mRalrerixActivity.onTickle();
			mIsTickling = true;
			int diff = 15;
			toggleTickling = !toggleTickling;

			if (!toggleTickling)
				diff = -15;
			Tween tween = Tween.to(mImgRalrerix, 1, 60, Linear.INOUT)
					.target(mImgRalrerix.x + diff).repeat(10, 0);
			tween.addCompleteCallback(new TweenCallback() {
				@Override
				public void tweenEventOccured(Types arg0, Tween arg1) {
					mIsTickling = false;
				}
			});
			mTmanager.add(tween);
		}

	}

	/**
	 * Keys for playSound, each mapped to one of the ralrerix's own sounds.
	 */
	public static final int SOUND_FLY = 3;
	public static final int SOUND_HIT = 4;
	public static final int SOUND_HAPPY = 1;

	public static final int SOUND_REWARD = 2;

	/**
	 * An unknown key plays id 0. Nothing plays while the activity is paused or before the pool
	 * exists.
	 */
	public void playSound(int which) {
		int mobbSound = 0;

		switch (which) {
		case SOUND_FLY:
			mobbSound = mSoundFlyRalrerix;
			break;
		case SOUND_HIT:
			mobbSound = mSoundHitRalrerix;
			break;
		case SOUND_HAPPY:
			mobbSound = mSoundHappy;
			break;
		case SOUND_REWARD:
			mobbSound = mSoundRewardRalrerix;
			break;
		}

		if (!mRalrerixActivity.mIsPaused && mSoundPool != null && mSoundPool != null) {

			mSoundPool.play(mobbSound, 0);
		}
	}

	public void popDirtiness() {

		// Stain images are chosen with about 20% chance each for sizes 0, 1 and 2, and 40% for the
		// last. They are spread across the ralrerix by slot index and fade in over 1500 ms.
		for (int i = 0; i < mDirtyStains.length; i++) {
			// Only empty slots get a stain, so repeated calls never go past five.
			if (mDirtyStains[i] == null) {

				double rand = mRandom.getFloat();
				int res = R.drawable.salete_3_85x36;
				if (rand < 0.2) {
					res = R.drawable.salete_0_169x30;
				} else
					if (rand < 0.4) {
						res = R.drawable.salete_1_137x48;
					} else
						if (rand < 0.6) {
							res = R.drawable.salete_2_85x36;
						}

				TweenImage disp = new TweenImage(res, mImgCache);
				// Slot i is shifted right by a fifth of half the width per index, so a 200 px wide
				// ralrerix gets offsets 0, 20, 40, 60 and 80. The stain's top is placed the
				// ralrerix's height divided by 1.5 above the bottom edge, then lifted by up to a
				// third of that height.
				disp.setPos(
						(int) (mImgRalrerix.x + mImgRalrerix.getWidth() / 2 * 0.2 * i),
						(int) (height - mImgRalrerix.getHeight() / 1.5f)
								+ ((int) (mRandom.getFloat() * -1 * mImgRalrerix.getHeight() / 3f)));
				disp.setAlpha(0);
				mDirtyStains[i] = disp;
				mTmanager.add(Tween.to(mDirtyStains[i], 4, 1500, Linear.INOUT).target(240));
				disp.setFloating(mTmanager);
			}

		}
	}

	/**
	 * Overwrites the oldest of the five hit times. With mCounterHit at 4 it writes slot 4 and
	 * wraps the index to 0.
	 */
	private void hitRalrerix() {

		mLastTimeRalrerixHit[mCounterHit] = System.currentTimeMillis();
		mCounterHit = (mCounterHit + 1) % mLastTimeRalrerixHit.length;
	}

	/**
	 * Centres the bubble on the ralrerix's right edge at its top, then centres the foreground
	 * inside the bubble. A ralrerix at x 100 that is 200 px wide, with a 105 px bubble, puts the
	 * bubble at x 248.
	 */
	private void refreshEmotePosition() {
		int x = (int) (mImgRalrerix.x + mImgRalrerix.getWidth() - mImgEmoteBg.getWidth() / 2);
		int y = (int) mImgRalrerix.y;
		mImgEmoteBg.setPos(x, y);
		mImgEmoteFg.setPos(mImgEmoteBg.x + mImgEmoteBg.getWidth() / 2 - mImgEmoteFg.getWidth() / 2,
				mImgEmoteBg.y + mImgEmoteBg.getHeight() / 2 - mImgEmoteFg.getHeight() / 2);
	}

	/**
	 * Each heart starts at the ralrerix's mouth. It rises 60 dp over 1200 ms and fades out over 400
	 * ms after an 800 ms delay. It starts after a random delay of up to 600 ms.
	 */
	public void popCoeur(final int amount) {
		// Nothing happens before the ralrerix image exists.
		if (mRalrerix != null && mImgRalrerix != null) {
			if (mSoundPool != null) {
				mSoundPool.play(mSoundCoeurPopping, 0);
			}
			final CoeurPop coeur = new CoeurPop(mCtx);
			// The mouth point is the image position plus the kind's mouth fractions of its size,
			// with 30 px taken off both axes.
			coeur.setPos(mImgRalrerix.getX() + mImgRalrerix.width * mRalrerix.mMouthX - 30,
					mImgRalrerix.getY() + mImgRalrerix.height * mRalrerix.mMouthY - 30);
			coeur.mHide = false;
			coeur.mPaint.setAlpha(255);
			coeur.mAmount = amount;
			final TweenGroup anim = new TweenGroup();
			anim.addInParallel(new Tween(coeur, 4, 400, Quad.IN).target(0).delay(800));
			anim.addInParallel(new Tween(coeur, 2, 1200, Linear.INOUT).target(coeur.y
					- TweenImage.getPixelsFromDp(60)));
			anim.addInParallel();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Only slot 0 is used, so a newer heart replaces the one drawn before it.
					mCoeur[0] = coeur;
					mTmanager.add(anim);
				}
			}, (int) (Math.random() * 600));
		}
	}

	/**
	 * Runs on each landing. A landing after a user jump is reported once. From the second landing
	 * on, the state goes back to 1 and the listener is told, except in states 10, 4, 11 and 14.
	 */
	private void onBounce() {
		Log.v("mobblehit", "onBounce");
		if (mHasMadeTheRalreRixJump) {
			mRalrerixActivity.onTouchFloorAfterJumpByTheUser();
		}
		mHasMadeTheRalreRixJump = false;
		mHasBeenDoubledTapedRecently = false;
		if (mHasBounced && mRalrerix.mState != 10 && mRalrerix.mState != 4 && mRalrerix.mState != 11
				&& mRalrerix.mState != 14) {
			mRalrerix.setState(1);
			if (mRalrerix.mListener != null) {
				mRalrerix.mListener.onBounceOnTheFloor();
			}
		}
		mHasBounced = true;
	}

	/**
	 * which is a drawable id, and 0 hides the bubble. Calls before the surface exists are ignored,
	 * since the emote images are made in surfaceChanged.
	 */
	public void setEmote(int which) {

		if (!mIsSurfaceCreated)
			return;
		if (which != 0) {
			mImgEmoteFg.setBitmp(which);

			refreshEmotePosition();

			mImgEmoteFg.mHide = false;
			mImgEmoteBg.mHide = false;

			// A sleeping ralrerix (state 3) gets a floating bubble, because physics no longer moves
			// the bubble in that state.
			if (mRalrerix.mState == 3) {
				setEmoteFloating(true);
			} else {

				setEmoteFloating(false);

			}
		} else {
			mImgEmoteFg.mHide = true;
			mImgEmoteBg.mHide = true;
		}
	}

	/**
	 * Makes the emote bubble float, or stops its animation
	 */
	public void setEmoteFloating(boolean about) {
		// Old tweens are killed first, so floating animations do not pile up on the bubble.
		try {
			mImgEmoteBg.killAnim(mTmanager);
			mImgEmoteFg.killAnim(mTmanager);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (about) {
			refreshEmotePosition();
			mImgEmoteBg.setFloating(mTmanager, 2000, 30);
			mImgEmoteFg.setFloating(mTmanager, 2000, 30);
		} else {
			try {
				mImgEmoteBg.killAnim(mTmanager);
				mImgEmoteFg.killAnim(mTmanager);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws one frame back to front: mImgsDisplayed, with crystals, the punch effect and hearts
	 * around the ralrerix, then stains, stars, the food item and the countdown on top.
	 */
	private void drawCanvas(Canvas c, long now) {
		// A null canvas, which lockCanvas can return, skips the frame. For the shadow below, with
		// height 800, mobbHeight 200 and mScale 1, the divisor is 515. A ralrerix on the floor at
		// y 464 then gets scale 0.9, and one above the top edge is clamped to 0.1.
		if (c == null)
			return;
		// The shadow shrinks as the ralrerix rises, clamped between 0.1 and 1 of full size.
		mImgOmbre.setScale(Math.min(1f, Math.max(0.1f, mScale * (mImgRalrerix.y / (height
				- mobbHeight - 85)))));

		// While the egg is shown, the shadow follows the egg instead of the hidden ralrerix.
		if (mRalrerix != null && mRalrerix.isStateIn(12, 1212)) {

			mImgOmbre.setX(mImgEgg.x + mImgEgg.getWidth() / 2 - mImgOmbre.getWidth() / 2
					- UiUtil.pxScaled(10));
		} else {
			mImgOmbre.setX(mImgRalrerix.x + mobbWidth / 2 - mImgOmbre.getWidth() / 2
					- UiUtil.pxScaled(10));
		}

		TweenImage[] sprites = mImgsDisplayed;
		int len = sprites.length;

		// The surface is cleared to transparent before drawing, not filled with black.
		c.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

		for (int j = 0; j < len; j++) {
			TweenImage spr = sprites[j];
			if (spr != null && !spr.mHide) {

				boolean isRalrerix = false;

				if (spr == mImgRalrerix) { // then draw the cristals before the
					// ralrerix
					isRalrerix = true;
				}

				int lenCristaux = mCristaux.length;

				int i = 0;
				if (isRalrerix) {
					// Crystals above the ground band are drawn before the ralrerix and appear behind
					// it. Physics steps for crystals run here, so a crystal moves only on frames
					// where the ralrerix is visible.
					for (i = 0; i < lenCristaux; i++) {

						TweenImage spr2 = mCristaux[i];
						if (spr2 != null) {

							if (spr2.y + spr2.getHeight() < height - mOffsetCristals) {
								if (spr2.mIsSubjectToGravity) {
									spr2.updatePhysic(now, width, height);
								}
								spr2.draw(c);
							}
						}
					}
				}
				if (spr == mImgRalrerix) {
					// State 20 is the punch from a double tap. The punch effect and hearts are
					// drawn just before the ralrerix.
					if (mRalrerix.mState == 20) {
						mFxPunch.setPos(mImgRalrerix.x + mImgRalrerix.getWidth() / 2
								- mFxPunch.getWidth() / 2, mImgRalrerix.y + mImgRalrerix.getHeight()
								/ 4);
						mFxPunch.draw(c);
					}

					int lenCoeur = mCoeur.length;
					for (i = 0; i < lenCoeur; i++) {

						TweenImage coeur = mCoeur[i];
						if (coeur != null)
							coeur.draw(c);
					}

				}
				spr.draw(c);
				if (isRalrerix) {
					for (i = 0; i < lenCristaux; i++) {

						TweenImage spr2 = mCristaux[i];
						if (spr2 != null) {

							// Crystals near the ground are drawn after the ralrerix, with the shadow
							// bitmap aligned to each crystal's bottom edge.
							if (spr2.y + spr2.getHeight() >= height - mOffsetCristals) {
								if (spr2.mIsSubjectToGravity) {
									spr2.updatePhysic(now, width, height);
								}

								c.drawBitmap(mBmpOmbreCristal, spr2.x, spr2.y + spr2.height
										- mHeightBmpOmbreCristal, null);
								spr2.draw(c);

							}
						}
					}

				}
			}
		}

		// Stains, stars, the food item and the timer are drawn after every image in
		// mImgsDisplayed, so they stay on top even of the white screen.
		for (int i = 0; i < mDirtyStains.length; i++) {
			TweenImage stain = mDirtyStains[i];
			if (stain != null && !stain.mHide)
				stain.draw(c);

		}
		if (!mEtoiles.mHide) {

			mEtoiles.draw(c);
		}
		if (mImgFoodItem != null) {

			mImgFoodItem.draw(c);
		}

		if (!mFxTimer.mHide) {
			mFxTimer.draw(c);

		}
	}

	/**
	 * Frame loop: lock the canvas, draw or take a snapshot, post, run tick, then sleep out the
	 * rest of the 14 ms budget.
	 */
	private class SceneThread extends Thread {

		private SurfaceHolder mSurfaceHolder;
		public RalrerixSceneView sceneView;
		private int fpsCounter;
		private long lastTimeFPSdisplayed;
		/**
		 * delay is the frame budget in ms, so at best about 71 frames per second.
		 */
		private long delay = 14, sleepTime;

		public SceneThread(SurfaceHolder surfaceHolder, RalrerixSceneView sceneView) {
			this.mSurfaceHolder = surfaceHolder;
			this.sceneView = sceneView;
		}

		@Override
		public void run() {
			Thread.currentThread().setName("RalrerixSceneView drawing thread");

			while (RalrerixSceneView.this.mIsRunning) {

				while (true) {
					long beginTime = System.nanoTime();
					Canvas c = null;
					// lockCanvas can return null. drawCanvas then returns at once and nothing is
					// posted.
					c = mSurfaceHolder.lockCanvas();
					try {
						long now = System.currentTimeMillis();
						if (mTakeSnapshot) {

							// Each snapshot gets a new RGB_565 bitmap of the surface size, passed
							// to the activity with its canvas. The locked canvas is posted without
							// being drawn on that frame.
							mSnapshotBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
							mSnapshotCanvas = new Canvas(mSnapshotBitmap);

							drawCanvas(mSnapshotCanvas, now);
							mTakeSnapshot = false;
							mRalrerixActivity.onRalrerixSurfaceSnapshotHasBeenTaken(mSnapshotBitmap,
									mSnapshotCanvas);
						} else {

							drawCanvas(c, now);
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// do this in a finally so that if an exception is
						// thrown during the above, we don't leave the
						// Surface in an inconsistent state
						try {
							if (c != null) {
								mSurfaceHolder.unlockCanvasAndPost(c);
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}

					// tick runs after the frame is posted, so each frame shows the state left by
					// the previous tick.
					sceneView.tick();

					if (RalrerixApplication.SHOW_CHEATS) {
						long now = System.currentTimeMillis();
						fpsCounter++;
						float dt = (now - lastTimeFPSdisplayed);
						if (dt > 2000) {

							// Frames per second over the window. For example, 150 frames in 2100
							// ms logs 71.4.
							Log.v("FPS", "" + fpsCounter / (dt / 1000));
							lastTimeFPSdisplayed = now;
							fpsCounter = 0;
							GeneralUtil.logHeap();
						}
					}

					// A frame that took 5 ms sleeps 9 ms, and one that took 20 ms does not sleep.
					sleepTime = delay - ((System.nanoTime() - beginTime) / 1000000L);
					try {
						if (sleepTime > 0)
							sleep(sleepTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The pause flag is checked only after a full frame.
					if (mPaused)
						break;
				}
			}
		}
	}

	private Bitmap mSnapshotBitmap;
	public Canvas mSnapshotCanvas;

	private long mTimeSurfaceCreated;

	/**
	 * Gets only the events onTouchEvent forwards: touches on the ralrerix and releases elsewhere.
	 * Its handlers change the state, the velocity and the grab and tickle counters that the
	 * physics also uses.
	 */
	private class GestureListener implements GestureDetector.OnGestureListener,
			GestureDetector.OnDoubleTapListener {

		/**
		 * Whether the current drag has turned into tickling. onFling clears it.
		 */
		private boolean mIsGoingDown = false;

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			Log.v("Event", "onDoubleTap");
			if (mRalrerix.mState == 10) {
				return false;
			}
			// The punch sends the ralrerix up and sideways by 3 to 5 in a random direction. It
			// counts as a hit toward the stun limit.
			yVelocity = -10 - (int) mRandom.getFloat() * 8;
			xVelocity = ((int) (mRandom.getFloat() * 3) + 3) * (mRandom.getFloat() > 0.5 ? 1 : -1);
			// State 20 makes drawCanvas draw the punch effect.
			mRalrerix.setState(20);
			if (mSoundPool != null) {

				mSoundPool.play(mSoundPunch, 0);
			}
			hitRalrerix();
			mRalrerixActivity.onPunch();
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent arg0) {
			return false;
		}

		/**
		 * Records the grab offset and the start point used by onScroll, and turns a ralrerix in
		 * state 1 into state 6. Returning false in states 10, 2 and 11 makes onTouchEvent return
		 * false for the press, so the rest of that gesture does not arrive.
		 */
		@Override
		public boolean onDown(MotionEvent event) {
			Log.v("Event", "onDown");
			mVibrator.vibrate(40);

			deltaX = (int) (event.getX() - mImgRalrerix.x);
			deltaY = (int) (event.getY() - mImgRalrerix.y);

			initY = event.getY();
			initX = event.getX();

			if (mRalrerix.mState == 1) {
				mRalrerix.setState(6);
			}
			mRalrerixActivity.hidePopup();
			mRalrerixActivity.releaseAllButtons();

			return mRalrerix.mState != 10 && mRalrerix.mState != 2
					&& mRalrerix.mState != 11;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float xV, float yV) {
			Log.v("Event", "onFling with yVelocity " + yVelocity);

			mIsGoingDown = false;
			pausePhysics = false;
			// Fling speed in px/s is divided by 92 to get per-frame velocity. Only upward speed is
			// kept, so a downward fling never pushes the ralrerix down.
			xVelocity = xV / 92.0f;

			yVelocity = Math.min(0f, yV / 92.0f);
			// A downward fling with the lights off sets state 22. An upward fling of -4600 px/s
			// gives yVelocity -50, past the -30 limit, so the jump and fly sounds play; -2760 px/s
			// is the edge.
			if (null != e1 && null != e2 && (e1.getY() - e2.getY()) < 0) {
				Log.v("Event", "e1.getY() - e2.getY()  < 0");

				if (!mWallpaper.mLightsOn)
					mRalrerix.setState(22);
			} else if (yVelocity < 0) {
				if (yVelocity < 0) {

					mRalrerixActivity.onJumpRalrerix();
					mHasMadeTheRalreRixJump = true;
				}
				if (yVelocity < -30) {
					if (mSoundPool != null)
						mSoundPool.play(mSoundJump, 0);
					playSound(SOUND_FLY);

				}

			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY) {
			// Dragging holds the ralrerix (state 5) with physics paused. Pulling down more than 20
			// px while on the floor switches to tickling (state 8).
			if (mRalrerix.mState != 5 && !mIsGoingDown) {

				mRalrerix.setState(5);
			}

			pausePhysics = true;
			if (e2 != null && e1 != null) {
				if (((e2.getY() - e1.getY()) > 20) && mIsTouchingGround) {
					mIsGoingDown = true;
				}
			}
			if (mIsGoingDown) {
				if (mRalrerix.mState != 8
						&& mRalrerix.mState != 111) {
					mRalrerix.setState(8);
				}
				// In tickle mode, each move of more than 40 px from the last turning point, in the
				// other direction, counts one shake and a short vibration.
				float y = e2.getY() - initY;
				float x = e2.getX() - initX;
				if (y > 40 || x > 40) {

					initY = e2.getY();
					initX = e2.getX();
					if (lastUp == true) {
						totalshakes++;
						mVibrator.vibrate(10);
					}
					lastUp = false;
				} else
					if (y < -40 || x < -40) {
						initY = e2.getY();
						initX = e2.getX();
						if (lastUp == false) {

							totalshakes++;
							mVibrator.vibrate(10);
						}
						lastUp = true;
					}

				// On counts 5, 11, 17 and so on, the ralrerix gets a small hop and a tickle.
				if (totalshakes % 6 == 5) {
					impulse(-2, -5);
					tickle();
				}
				// The tenth shake gives the reward once: state 111, stats, 50 excitement, random
				// crystals and hearts, and the happy sound. The count moves to 11 at once so the
				// next scroll event does not repeat it. State 8 returns after 1 s and the count
				// resets after 5 s.
				if (totalshakes == 10) {

					totalshakes++;
					mRalrerix.setState(111);
					Analytics.tickle(mRalrerix);
					mRalrerix.mStats.tickle();
					mRalrerix.addExcitement(50);
					mRalrerix.addCristal(RalrerixConstants.getMoneyRandomly(mRalrerix));
					mRalrerix.addCoeur(RalrerixConstants.getMoneyRandomly(mRalrerix));

					playSound(SOUND_HAPPY);
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mRalrerix.setState(8);

						}
					}, 1000);
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							totalshakes = 0;
						}
					}, 5000);
				}

				// While tickling, the finger does not move the ralrerix.
				return false;
			}
			float y;
			float x;
			if (e2 != null) {

				// e2 is the current move, and e1, the first press, is only a fallback.
				x = (e2.getX()) - deltaX;
				y = e2.getY() - deltaY;
			} else {
				x = (e1.getX()) - deltaX;
				y = e1.getY() - deltaY;

			}

			// The ralrerix follows the finger at the grab offset but cannot be pushed below the
			// floor.
			y = mobbHeight + y > height + yBottom ? height + yBottom - mobbHeight : y;
			mImgRalrerix.setX(x);
			mImgRalrerix.setY(y);

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		/**
		 * A tap wakes a sleeping ralrerix (state 3). States 2 and 11 report the tap as handled.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.v("Event", "onSingleTapUp");

			if (mRalrerix.mState == 2 || mRalrerix.mState == 11) {
				return true;
			}

			if (mRalrerix.mState == 3) {
				mRalrerix.setState(1);
				return false;
			}

			return false;
		}

	}

	/**
	 * Copies the ralrerix image size into the collision box. Call it again whenever the bitmap
	 * changes size.
	 */
	public void refreshSizeRalrerix() {

		mobbWidth = mImgRalrerix.getWidth();
		mobbHeight = mImgRalrerix.getRawHeight();
	}

	/**
	 * Runs on every press and also resumes physics. Returns true when a crystal was hit, after the
	 * wallet and the activity have been credited with the number sent flying.
	 */
	private boolean pickUpCristals(float x, float y) {
		pausePhysics = false;

		int counter = 0;
		for (int i = 0; i < mCristaux.length; i++) {
			TweenImage cristal = mCristaux[i];
			// Touching any single crystal collects every crystal on screen that is not already
			// flying, and credits them once. Each flies to the top-right corner over 400 ms, and its slot is cleared when
			// it arrives.
			if (cristal != null && cristal.isInImage(x, y)
					&& !mIdsPickedUpsCristals.contains(cristal.hashCode())) {

				mVibrator.vibrate(20);
				for (i = 0; i < mCristaux.length; i++) {
					if (mCristaux[i] != null && !mIdsPickedUpsCristals.contains(mCristaux[i].hashCode())) {
						counter++;

						final TweenImage crist = mCristaux[i];
						// The hash code marks the crystal as flying, so a second tap during its
						// 400 ms flight neither counts it nor starts it again.
						mIdsPickedUpsCristals.add(crist.hashCode());
						final int index = i;
						crist.mIsSubjectToGravity = false;
						Log.v("M", "Pickup cristal start at " + System.currentTimeMillis());

						mTmanager.add(Tween.to(crist, 3, 400, Quad.IN)
								.target(width - crist.getWidth() - 5, 25)
								.addCompleteCallback(new TweenCallback() {

									@Override
									public void tweenEventOccured(Types type, Tween tween) {
										Log.v("M", "Pickup cristal finish at "
												+ System.currentTimeMillis());
										crist.reset();
										mCristaux[index] = null;
									}
								}));

					}
				}
				// With three crystals on screen, one tap credits 3 at once. mNbCristals goes back
				// to 0, which lets popCristaux pop again.
				Wallet.getInstance().incrementCristal(counter);

				mRalrerixActivity.onCristalPickedUp(counter);

				mRalrerix.mNbCristals.set(0);
				return true;
			}

		}

		return false;
	}

	/**
	 * Hash codes of crystals already sent flying.
	 */
	private HashSet<Integer> mIdsPickedUpsCristals = new HashSet<Integer>();
	private int mSoundDizzy;

	public void playSoundMOney() {
		if (mSoundPool != null)
			mSoundPool.play(mSoundMoney, 0);
	}

	/**
	 * Uses the default touch hint text.
	 */
	public void setArrowHelp(int x, int y, int rotation) {
		setArrowHelp(x, y, rotation, mCtx.getString(R.string.casual_tuto_touch));
	}

	/**
	 * The arrow's old animation is killed before a new floating one is added, so repeated calls do
	 * not stack tweens.
	 */
	public void setArrowHelp(int x, int y, int rotation, String txt) {

		mImgArrowDown.killAnim(mTmanager);
		mImgFleche.setPos(x, y);

		mImgFleche.setRotate(rotation);
		mImgFleche.killAnim(mTmanager);
		mImgFleche.txt = txt;
		mImgFleche.setFloating(mTmanager, 300);
		mImgFleche.mHide = false;
	}

	public void setArrowHelp(int x, int y) {
		setArrowHelp(x, y, 0);
	}

	public void stopArrowHelp() {
		mImgFleche.mHide = true;
		if (mImgArrowDown != null) {
			mImgArrowDown.killAnim(mTmanager);
		}
		if (mImgFleche != null) {
			mImgFleche.setFloating(mTmanager);
		}
	}

	/**
	 * After 2 s: the egg shakes, the screen darkens, and the egg rises 200 dp over 3 s. Then it
	 * glows and fades, explodes and flashes white, drops the ralrerix out with an upward push, and
	 * restores clicks when the white fades.
	 */
	public void startEggExplosionCeremony() {
		// The collision box is refreshed first, since physics moves the ralrerix at the end of the
		// ceremony.
		refreshSizeRalrerix();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The media player is created on first use, and its completion releases it.
				if (mSoundCeremony == null) {
					mSoundCeremony = MMediaPlayer.create(mCtx, R.raw.eclosion);
					mSoundCeremony.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
				}

				if (RalrerixSettings.FX_ON) {

					mSoundCeremony.start();
				}
				mImgEgg.mIsSubjectToGravity = false;

				mImgBlackScreen.setAlpha(0);
				mImgBlackScreen.mHide = false;
				mImgWhiteScreen.setAlpha(0);
				mImgWhiteScreen.mHide = false;
				mVibrator.vibrate(2000);
				// Clicks stay off until d3 completes.
				setClickable(false);

				// The egg rises by 200 dp converted to pixels.
				int diff = TweenImage.getPixelsFromDp(200);

				final Tween a = Tween.to(mImgEgg, 1, 50, Linear.INOUT)
						.target(mImgEgg.x + 5).repeat(10, 0);

				final Tween darkEgg1 = Tween.to(mImgBlackScreen, 4, 500, Linear.INOUT).target(190);
				final Tween b1 = Tween.to(mImgEgg, 2, 3000, Quad.OUT).target(mImgEgg.y - diff)
						.addCompleteCallback(new TweenCallback() {

							@Override
							public void tweenEventOccured(Types arg0, Tween arg1) {
								// The glow and explosion are centred on the egg after it has
								// risen, which is why this runs on b1's completion and not at the
								// start.
								mImgEggGlow.setPos(
										mImgEgg.x + mImgEgg.getWidth() / 2 - mImgEggGlow.getWidth()
												/ 2,
										mImgEgg.y + mImgEgg.getHeight() / 2 - mImgEggGlow.getHeight()
												/ 2);

								mImgEggGlow.setAlpha(0);

								mImgEggGlow.mHide = false;
								mImgEggExplosion.setBitmp(BitmapFactory.decodeResource(
										mCtx.getResources(), R.drawable.fx_explosion_338x338));

								mImgEggExplosion.setAlpha(0);

								mImgEggExplosion.setPos(mImgEgg.x + mImgEgg.getWidth() / 2
										- mImgEggExplosion.getWidth() / 2, mImgEgg.y
										+ mImgEgg.getHeight() / 2 - mImgEggExplosion.getHeight()
										/ 2);
							}
						});

				final Tween bb = Tween.to(mImgEggGlow, 4, 400, Linear.INOUT).target(255);
				final Tween b2 = Tween.to(mImgEgg, 4, 1500, Linear.INOUT).target(0);
				final Tween c1 = Tween.to(mImgEggGlow, 4, 1500, Linear.INOUT).target(255);
				final Tween c2 = Tween.to(mImgEggExplosion, 4, 1000, Linear.INOUT).target(255);
				final Tween d1 = Tween.to(mImgEggExplosion, 5, 1000, Quad.IN).target(3);
				final Tween d2 = Tween.to(mImgWhiteScreen, 4, 1000, Quad.IN).target(255)
						.addCompleteCallback(new TweenCallback() {

							@Override
							public void tweenEventOccured(Types arg0, Tween arg1) {
								mImgEggExplosion.mHide = true;
								mImgEgg.mHide = true;
								mImgEggGlow.mHide = true;
								mImgBlackScreen.mHide = true;

								mImgRalrerix.mHide = false;
								mRalrerix.setState(5);
								// The ralrerix appears 170 px left of the centre in state 5 and is
								// pushed up with -30, so physics drops it back to the floor.
								mImgRalrerix.setPos(width / 2 - 170, height / 2
										- mImgRalrerix.getHeight() / 2 + yBottom);

								impulse(0, -30);
								mVibrator.vibrate(1000);
							}
						});
				final Tween d3 = Tween.to(mImgWhiteScreen, 4, 600, Quad.OUT)
						.addCompleteCallback(new TweenCallback() {

							@Override
							public void tweenEventOccured(Types arg0, Tween arg1) {
								mRalrerixActivity.popupNewRalrerix();

								// This runs on the drawing thread; a view is changed on the UI thread.
								mHandler.post(new Runnable() {
									public void run() {
										setClickable(true);
									}
								});
								mRalrerixActivity.onRalrerixFinishEclosing();

							}
						}).target(0);
				// Steps run one after another: shake a, darken 500 ms, rise 3000 ms, glow 400 ms,
				// egg fade and glow 1500 ms together, explosion 1000 ms, explosion and white flash
				// 1000 ms together, a 400 ms pause, then the white fades over 600 ms. Without the
				// shake that is 8400 ms.
				final TweenGroup ceremony = TweenGroup.sequence(a,
						TweenGroup.tempo(0),
						darkEgg1,
						b1,
						bb,
						TweenGroup.parallel(b2, c1),
						c2,
						TweenGroup.parallel(d1, d2),
						TweenGroup.tempo(400),
						d3);

				ceremony.addToManager(mTmanager);
			}
		}, 2000);
	}

	/**
	 * Shows the number at a quarter of the height. It kills a running timer tween and restarts
	 * from scale 1, so each call starts a fresh 900 ms tween.
	 */
	public void displayFigureCountdown(int counter) {
		mFxTimer.setScale(1);
		mFxTimer.setText("" + counter);
		mFxTimer.setPos(width / 2 - UiUtil.pxScaled(20), height * 0.25f);
		mFxTimer.mHide = false;
		mTmanager.kill(mFxTimer);
		Tween t = Tween.to(mFxTimer, 5, 900, Quad.IN).target(0);
		mTmanager.add(t.start());
	}

	/**
	 * Haunting makes the ralrerix translucent and floating with physics paused, turns the lights off
	 * and shows the grave. Turning it off frees the grave bitmap.
	 */
	public void setHauntingScene(boolean on) {
		// Alpha is 100 while haunting and 255 otherwise. The lights are off exactly while haunting
		// is on.
		mImgRalrerix.setAlpha(on ? 100 : 255);
		turnTheLights(!on, false);
		if (on) {

			pausePhysics = true;
			mImgRalrerix.setPos(width / 2 - mImgRalrerix.width / 2, height / 2 - mImgRalrerix.height / 2
					+ yBottom);
			mImgRalrerix.killAnim(mTmanager);
			mImgRalrerix.setFloating(mTmanager, 4000, 40);

			// mImgAspi is reused to show the grave on the floor. Its bitmap is dropped when
			// haunting ends.
			mImgAspi.setBitmp(BitmapFactory.decodeResource(mCtx.getResources(),
					R.drawable.mort_tombe_247x295));
			mImgAspi.setPos(width / 2 - mImgAspi.width / 2, height - mImgAspi.height + yBottom);
			mImgAspi.mHide = false;
			mImgOmbre.mHide = true;
		} else {
			mImgRalrerix.killAnim(mTmanager);
			pausePhysics = false;
			mImgOmbre.mHide = false;
			mImgAspi.mHide = true;
			mImgAspi.setBitmp((Bitmap) null);
		}
	}

	/**
	 * Shows the white screen at full strength, fades it over 600 ms, then hides it. Does nothing
	 * before surfaceChanged.
	 */
	public void flashScreen() {
		if (mImgWhiteScreen != null) {

			mImgWhiteScreen.mHide = false;
			mImgWhiteScreen.setAlpha(255);
			mTmanager.add(Tween.to(mImgWhiteScreen, 4, 600, Quad.IN).target(0)
					.addCompleteCallback(new TweenCallback() {

						@Override
						public void tweenEventOccured(Types arg0, Tween arg1) {
							mImgWhiteScreen.mHide = true;
						}
					}));
		}

	}

	/**
	 * Ids -2 and -3 are special items with their own icons, and the others use exerciseItem_<id>.
	 * The listener turns the ralrerix toward the item, state 11 within 200 scaled px of the mouth
	 * and 122 farther away. A drop within 150 scaled px is acted on.
	 */
	public void setExerciceBeingDragged(final Exercice exercice, float touchX, float touchY) {

		if (exercice.id == -2) {
			mDraggedItem.setBitmp(R.drawable.camera_icone_appareil);
		} else
			if (exercice.id == -3) {
				mDraggedItem.setBitmp(R.drawable.sensei_item);
			} else {
				mDraggedItem.setBitmp("exerciseItem_" + exercice.id);
			}
		mDraggedItem.mHide = false;
		mDraggedItem.setPos(0, 0);
		// The mouth point is fixed when the drag starts. A ralrerix that moves afterward keeps the
		// old target.
		final float mouthX = mImgRalrerix.x + mobbWidth * mRalrerix.mMouthX;
		final float mouthY = mImgRalrerix.y + mobbHeight * mRalrerix.mMouthY;
		mDraggedItem.mDraggedListener = new TweenImage.OnDraggedListener() {

			@Override
			public void OnDragging(float x, float y) {
				mRalrerixActivity.mTuto.onDraggingExercise();
				mDraggedItem.setPos(x - mDraggedItem.getWidth() / 2, y - mDraggedItem.getHeight());

				int dist = (int) Math.sqrt(Math.pow(x - mouthX, 2) + Math.pow(y - mouthY, 2));

				// The state is set only when it changes, so each move does not restart it.
				if (dist < UiUtil.pxScaled(200) && mRalrerix.mState != 11) {
					mRalrerix.setState(11);
				} else
					if (dist >= UiUtil.pxScaled(200)
							&& mRalrerix.mState != 122) {

						mRalrerix.setState(122);
					}
			}

			@Override
			public void OnDropped(float x, float y) {
				mDraggedItem.reset();
				mDraggedItem.setBitmp((Bitmap) null);
				mDraggedItem.mDraggedListener = null;

				mRalrerixActivity.mIsDragging = false;
				int dist = (int) (Math.sqrt(Math.pow(x - mouthX, 2) + Math.pow(y - mouthY, 2)));
				if (dist < UiUtil.pxScaled(150)) {
					Log.v("sets", "exercice.setIds : " + exercice.setIds);
					Log.v("sets", "mRalrerix.mCurrentSetId : " + mRalrerix.mCurrentSetId);
					if (exercice.id == -2) {
						mRalrerixActivity.startCountdown();

						mRalrerixActivity.mPushActivity.release();
						mRalrerix.setState(1);
					}
					if (exercice.id == -3) {
						mRalrerixActivity.startFightSensei();
					} else
						if (exercice.setIds.contains(mRalrerix.mCurrentSetId) && dist < 150) {
							if (mRalrerix.canExercise()) {
								Log.v("M", "Launch exercise");
								mRalrerix.exercise(exercice);
							} else
								if (mRalrerix.isHungry()) {

									// A hungry or tired ralrerix shows a locked popup and a short
									// state, 13 or 1013. It goes back to 1 after 1 s unless
									// something else has changed it.
									new LockedPopup(
											mCtx,
											mHandler,
											mCtx.getString(R.string.casual_locked_toohungry_title),
											mCtx.getString(R.string.casual_locked_toohungry_subtitle),
											R.drawable.casual_locker_illu_hungry_205x170)
											.show();

									mRalrerix.setState(13);

									mHandler.postDelayed(new Runnable() {

										@Override
										public void run() {
											if (mRalrerix.mState == 13) {
												mRalrerix.setState(1);
											}
										}
									}, 1000);
								} else
									if (mRalrerix.isTired()) {

										new LockedPopup(
												mCtx,
												mHandler,
												mCtx.getString(R.string.casual_locked_tootired_title),
												mCtx.getString(R.string.casual_locked_tootired_subtitle),
												R.drawable.casual_locker_illu_exhausted_205x170)
												.show();

										mRalrerix.setState(1013);

										mHandler.postDelayed(new Runnable() {

											@Override
											public void run() {
												if (mRalrerix.mState == 1013) {
													mRalrerix.setState(1);
												}
											}
										}, 1000);
									}
						} else {

							// the exercise does not apply to the current set
							mRalrerix.setState(1);

						}
				} else {

					// A drop far from the mouth sets state 18 for 1 s and tells the tutorial.
					mRalrerixActivity.mPushActivity.release();
					mRalrerix.setState(18);
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (mRalrerix.mState == 18) {
								mRalrerix.setState(1);
							}
						}
					}, 1000);

					mRalrerixActivity.mTuto.onDroppingExerciseOutside();
				}

			}

			@Override
			public void OnStart(int pointerId, float x, float y) {

			}
		};
	}

	/**
	 * Food uses food_<kindId> and the 150 scaled px radius both to turn the ralrerix (state 11 or
	 * 122) and to accept the drop. A drop near the mouth feeds. A miss sets state 18 for 2 s and
	 * ends the drag.
	 */
	public void setFoodItemBeingDragged(final FoodItem fi, float touchX, float touchY) {

		mDraggedItem.setBitmp("food_" + fi.kindId);
		mDraggedItem.mHide = false;
		mDraggedItem.setPos(touchX - mDraggedItem.getWidth() / 2, touchY - mDraggedItem.getHeight());
		final float mouthX = mImgRalrerix.x + mobbWidth * mRalrerix.mMouthX;
		final float mouthY = mImgRalrerix.y + mobbHeight * mRalrerix.mMouthY;
		mDraggedItem.mDraggedListener = new TweenImage.OnDraggedListener() {

			@Override
			public void OnDragging(float x, float y) {
				mRalrerixActivity.mTuto.onDraggingFood();
				mDraggedItem.setPos(x - mDraggedItem.getWidth() / 2, y - mDraggedItem.getHeight());

				int dist = (int) Math.sqrt(Math.pow(x - mouthX, 2) + Math.pow(y - mouthY, 2));

				if (dist < UiUtil.pxScaled(150) && mRalrerix.mState != 11) {
					mRalrerix.setState(11);
				} else
					if (dist >= UiUtil.pxScaled(150)
							&& mRalrerix.mState != 122) {

						mRalrerix.setState(122);
					}

			}

			@Override
			public void OnDropped(float x, float y) {
				mRalrerixActivity.releaseAllButtons();
				int dist = (int) (Math.sqrt(Math.pow(x - mouthX, 2) + Math.pow(y - mouthY, 2)));
				if (dist < UiUtil.pxScaled(150)) {

					feed(fi);
				} else {

					mRalrerix.setState(18);
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (mRalrerix.mState == 18) {
								mRalrerix.setState(1);
							}
						}
					}, 2000);
					mDraggedItem.reset();
					mDraggedItem.setBitmp((Bitmap) null);
					mDraggedItem.mDraggedListener = null;
					mRalrerixActivity.mIsDragging = false;
					mRalrerixActivity.mTuto.onDroppingFoodOutside();
				}
			}

			@Override
			public void OnStart(int pointerId, float x, float y) {

			}
		};
	}

	/**
	 * Both tweens start together and last 600 ms, and one of them moves the item so it is centred
	 * on the mouth. The food reaches mRalrerix.feed only in the completion callback, after the
	 * item is cleared.
	 */
	private void feed(final FoodItem fi) {

		Analytics.roomFeed(mRalrerix, fi);
		final float x = mImgRalrerix.x + mobbWidth * mRalrerix.mMouthX - mDraggedItem.getWidth() / 2f;
		final float y = mImgRalrerix.y + mobbHeight * mRalrerix.mMouthY - mDraggedItem.getHeight() / 2f;
		final Tween a2 = Tween.to(mDraggedItem, 3, 600, Sine.IN).target(x, y);
		final Tween b2 = Tween.to(mDraggedItem, 5, 600, Linear.INOUT).target(0).delay(0);
		mTmanager.add(a2).add(b2.addCompleteCallback(new TweenCallback() {

			@Override
			public void tweenEventOccured(Types type, Tween arg1) {
				mDraggedItem.reset();
				mDraggedItem.setBitmp((Bitmap) null);
				mDraggedItem.mDraggedListener = null;

				mRalrerix.feed(mCtx, fi);
			}
		}));
	}

	/**
	 * Sets use an unscaled 150 px radius: state 16 near the mouth and state 1 farther away. A drop
	 * near the mouth applies the set, plays both sounds and makes the ralrerix hop in state 19.
	 */
	public void setRalrerixSetBeingDragged(final RalrerixSet set, float touchX, float touchY) {

		mDraggedItem.setBitmp(set.getIconName());
		mDraggedItem.mHide = false;
		mDraggedItem.setPos(touchX - mDraggedItem.getWidth() / 2, touchY - mDraggedItem.getHeight()
				/ 2);

		final float ralrerixMouthX = mImgRalrerix.x + mobbWidth * mRalrerix.mMouthX;
		final float ralrerixMouthY = mImgRalrerix.y + mobbHeight * mRalrerix.mMouthY;
		mDraggedItem.mDraggedListener = new TweenImage.OnDraggedListener() {

			@Override
			public void OnDragging(float x, float y) {
				mDraggedItem.setPos(x - mDraggedItem.getWidth() / 2, y - mDraggedItem.getHeight()
						/ 2);

				int dist = (int) Math.sqrt(Math.pow(x - ralrerixMouthX, 2)
						+ Math.pow(y - ralrerixMouthY, 2));

				if (dist < 150 && mRalrerix.mState != 16) {
					mRalrerix.setState(16);
				} else
					if (dist >= 150 && mRalrerix.mState != 1) {

						mRalrerix.setState(1);
					}
			}

			@Override
			public void OnDropped(float x, float y) {

				mDraggedItem.reset();
				mDraggedItem.setBitmp((Bitmap) null);
				mDraggedItem.mDraggedListener = null;
				int dist = (int) Math.sqrt(Math.pow(x - ralrerixMouthX, 2)
						+ Math.pow(y - ralrerixMouthY, 2));
				if (dist < 150) {

					mRalrerix.setSet(set, mCtx);
					if (mSoundPool != null) {

						mSoundPool.play(mSoundChangeSet, 0);
					}
					playSound(SOUND_HAPPY);

					mRalrerix.setState(19);

					impulse(0, -18);

					// 100 ms later the collision box is read again, since the new set's bitmap may
					// have another size.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							mobbHeight = mImgRalrerix.getHeight();
							mobbWidth = mImgRalrerix.getWidth();
						}
					}, 100);

				}
				((RalrerixActivity) mCtx).mIsDragging = false;
			}

			@Override
			public void OnStart(int pointerId, float x, float y) {

			}
		};
	}

	/**
	 * Showing or hiding also moves each stain to a random x within the left half of the ralrerix,
	 * so a 200 px wide ralrerix gives offsets 0 to 99.
	 */
	public void setDirtVisibility(boolean visible) {
		for (int i = 0; i < mDirtyStains.length; i++) {
			TweenImage stain = mDirtyStains[i];
			if (stain != null) {

				stain.setX(mImgRalrerix.x + ((int) (mRandom.getFloat() * mImgRalrerix.getWidth() / 2f)));
				stain.mHide = !visible;
			}
		}
	}

	/**
	 * Scrubbing the ralrerix with the sponge removes stains and finishes the wash after 20 counted
	 * reversals. mCounter counts reversals of more than 25 px.
	 */
	public void setSpongeBeingDragged(float touchX, float touchY) {

		mDraggedItem.setBitmp(R.drawable.eponge_156x119);
		mDraggedItem.setPos(touchX, touchY - mDraggedItem.getHeight());
		mDraggedItem.mHide = false;
		totalshakes = 0;
		// The ralrerix counts as dirty when its cleanliness is 0.
		mWasDirtyWhenStartingToSponge = mRalrerix.mCleaness == 0;
		mDraggedItem.mDraggedListener = new TweenImage.OnDraggedListener() {
			private boolean mDidHoverTheRalrerix = false;
			private int mCounter = 0;

			@Override
			public void OnDropped(float x, float y) {

				mRalrerixActivity.mPushActivity.release();
				mRalrerixActivity.mIsDragging = false;
				mDraggedItem.reset();
				mDraggedItem.setBitmp((Bitmap) null);
				mDraggedItem.mDraggedListener = null;

				// The loop sound is paused rather than stopped, so a later hover can resume the
				// same stream id.
				if (mIsSpongeMusicPLaying) {
					if (mSoundPool != null) {

						mSoundPool.pause(mStreamIdSponge);
					}
					mIsSpongeMusicPLaying = false;
				}

				// Fewer than 10 reversals counts as too early. A ralrerix that was dirty gets
				// stains back, and the wash ends unfinished.
				boolean tooEarly = false;
				if (mCounter < 10) {
					tooEarly = true;
				}
				if (tooEarly) {

					if (mWasDirtyWhenStartingToSponge) {
						popDirtiness();
					}
					mRalrerix.setState(1);
					mRalrerixActivity.mTuto.onFinishWash(false);
				}
				mWasDirtyWhenStartingToSponge = false;

			}

			@Override
			public void OnDragging(float x, float y) {

				if (mFreezeTouch)
					return;
				if (mImgRalrerix.isInImage(x, y)) {

					mDidHoverTheRalrerix = true;
					if (mRalrerix.mState != 15) {
						mRalrerix.setState(15);
						mRalrerixActivity.mTuto.onSpongeTouchRalrerix();
					}

					if (!mIsSpongeMusicPLaying && mSoundPool != null) {

						if (mStreamIdSponge == 0) {

							// -1 loops the bubbles sound until it is paused.
							mStreamIdSponge = mSoundPool.play(mSoundSponge, -1);
						} else {

							mSoundPool.resume(mStreamIdSponge);
						}
						mIsSpongeMusicPLaying = true;
					}
				} else {

					if (mRalrerix.mState != 1) {

						mRalrerix.setState(1);
					}
					if (mIsSpongeMusicPLaying && mSoundPool != null) {

						mSoundPool.pause(mStreamIdSponge);
						mIsSpongeMusicPLaying = false;
					}
				}

				mDraggedItem.setPos(x - mDraggedItem.getWidth() / 2,
						y - mDraggedItem.getHeight());
				float Y = (y - initY);
				float X = (x - initX);
				float SENSIBILITY = 25;
				if (Y > SENSIBILITY || X > SENSIBILITY) {
					initY = y;
					initX = x;
					if (lastUp == true) {
						totalshakes++;

						mVibrator.vibrate(10);
						mCounter++;
						Log.v("sponge", "Deleted 1 stain pos");
					}
					lastUp = false;
				} else
					if (Y < -SENSIBILITY || X < -SENSIBILITY) {
						initY = y;
						initX = x;
						if (lastUp == false) {
							totalshakes++;

							mVibrator.vibrate(10);
							mCounter++;
							Log.v("sponge", "Deleted 1 stain neg");

						}
						lastUp = true;
					}

				// The count starts at 0, so the first move already removes a stain. After that,
				// each counted reversal makes the count even again and removes one more stain,
				// then it goes back to 1.
				if (totalshakes % 2 == 0) {
					for (int i = 0; i < mDirtyStains.length; i++) {
						if (mDirtyStains[i] != null) {

							try {
								mDirtyStains[i].killAnim(mTmanager);
								mDirtyStains[i] = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					}

					totalshakes = 1;
				}
				// On the 20th reversal the wash completes. OnDropped ends the drag and clears the
				// listener, so this cannot fire again, and touches freeze for 800 ms.
				if (mCounter == 20) {
					mRalrerixActivity.onFinishedCleaning(mWasDirtyWhenStartingToSponge);
					OnDropped(x, y);
					mFreezeTouch = true;
					if (mSoundClean != 0) {

						if (mSoundPool != null)
							mSoundPool.play(mSoundClean, 0);
					}

					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							mFreezeTouch = false;
						}
					}, 800);
				}
			}

			@Override
			public void OnStart(int pointerId, float x, float y) {

				// The finish sound is loaded at each drag start and played only if its id is
				// nonzero.
				mSoundClean = mSoundPool.load(mCtx, R.raw.allclean, 1);

				mWasDirtyWhenStartingToSponge = mRalrerix.mCleaness == 0;

				mRalrerixActivity.mTuto.onDraggingSponge();

			}
		};

	}

	/**
	 * on shows or hides the dark overlay, always reset to alpha 160. light asks for the switch
	 * sound.
	 */
	public void turnTheLights(boolean on, boolean light) {

		mWallpaper.mLightsOn = on;

		mImgBlackScreen.setAlpha(160);

		mImgBlackScreen.mHide = on;

		if (light) {

			if (mSoundPool != null) {

				mSoundPool.play(mSoundSwitchLight, 0);
			}
		}

		if (!on) {
			// tick waits 2000 ms from this time before putting the ralrerix to sleep.
			mLastTimeLightsTurnedOff = System.currentTimeMillis();
		}
	}

	/**
	 * Only logs before the default handling.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		Log.v("event", "FOCUS changed");
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
}
