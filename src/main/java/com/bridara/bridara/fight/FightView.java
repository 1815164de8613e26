/*
 * Renders and animates a two-creature fight scene on a SurfaceView, driven by the hosting
 * NewFightBridaraActivity held in mActivity. Surface callbacks start a SceneThread that, about
 * every 10 ms, draws the mimgs scene list and then the fxs effect list, and calls tick, which is
 * the only place the shared mTmanager is updated. Tweens are queued from touch, handler and tween
 * callbacks, so timing here is built from chains of tween completions and Handler delays. Loading
 * shows an intro whose completion hands over to the activity; initFight then builds the scene, and
 * startFightApparition ends by asking the activity for a round. Each round shows the roue and
 * reports the player's RoundChoice, and the attack methods (attack, takeAttack,
 * takeAttackOnBothBridara, the two item throws and applyItemToYourSelf) each end in
 * onAttackFinished, which schedules the next round. Sounds go through one sound pool, with
 * mMapSounds holding loaded samples and mMapPlayingSound the last stream per sound id.
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenGroup;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Bounce;
import aurelienribon.tweenengine.equations.Circ;
import aurelienribon.tweenengine.equations.Elastic;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quad;
import aurelienribon.tweenengine.equations.Quint;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.ui.TweenImage;
import com.bridara.bridara.util.MMediaPlayer;
import com.bridara.bridara.util.MSoundPool;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.caching.ImageCache;
import com.bridara.bridara.ui.ColorScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

public class FightView extends SurfaceView implements SurfaceHolder.Callback{
	
	/**
	 * Surface size in pixels, copied in surfaceChanged. Both stay 0 until the first
	 * surfaceChanged, and every layout computation below reads them; surfaceChanged stores them
	 * before it calls initLoading.
	 */
	private int height,width;
	/**
	 * Created by the first surfaceChanged and only handed a new holder on later ones; stopSthread
	 * drops it so the next surfaceChanged starts a fresh thread.
	 */
	private SceneThread mSceneThread;
	/**
	 * Read by the drawing thread on each pass: while mPaused is true no frame is drawn but tick
	 * still runs, so tweens keep advancing; mIsRunning false makes the loop exit.
	 */
	public boolean mPaused = true;
	public boolean mIsRunning = true;
	private SurfaceHolder mHolder;
	
	private String mResMobb1Stand;
	private String mResMobb2Stand;
	
	private TweenImage sol;
	public UniversalStatsInterface mTopStats;
	public UniversalStatsInterface mBottomStats;
	private TweenImage emoteMob1;
	private TweenImage emoteMob2;
	public TweenImage mImgRalrerix;
	
	/**
	 * Scene list in drawing order, back to front. initLoading replaces its content with the intro
	 * alone and initFight appends the full scene; drawCanvas holds its lock while drawing.
	 */
	private ArrayList<TweenImage> mimgs = new ArrayList<TweenImage>();
	
	private TweenImage cloud;
	private TweenImage cloud2;
	private TweenImage cloud3;
	private TweenImage cloud4;
	private TweenImage cloud5;
	
	/**
	 * Hosting activity, assigned from outside. Nearly every method reads fight data from it, so it
	 * must be set before surfaceChanged triggers initLoading.
	 */
	public NewFightBridaraActivity mActivity;
	private TweenImage mobb1;
	private TweenImage mobb2;
	private TextTweenImage txtLoading;
	private IntroTweenImage intro;
	/**
	 * Current roue, replaced each round by roue(); it is null until the first round, which is why
	 * tick checks it.
	 */
	public AddressView roue;
	/**
	 * When false, the touch listener swallows every touch without acting on it.
	 */
	public boolean mIsAuthorizedToTouchRoue = true;
	
	private TweenImage mBG;
	public TweenImage mImgOmbre;

	public TweenImage spot1;
	public TweenImage spot2;
	
	/**
	 * When false, drawCanvas only clears the frame to black. initFight turns it off while it
	 * rebuilds the scene and back on once layout is done.
	 */
	private boolean mDoDraw = true;
	
	private float mScreenScale;
	/**
	 * Created hidden in initFight; roue() places it above the roue and setTimer shows it only for
	 * the last three seconds.
	 */
	public TimerView mTimerView;

	/**
	 * Short-lived effects (labels, sparks, the roue, the fill bar, point numbers) drawn above the
	 * scene, or just above mobb1 while mDoDrawFxsOnTopOfTopRalrerix is set. Many effects are not
	 * removed one by one; they stay in the list, usually faded out, until one of the clear()
	 * calls. The touch listener hit-tests this list.
	 */
	private ArrayList<TweenImage> fxs = new ArrayList<TweenImage>();

	public ColorScreen blackScreen;

	private ColorScreen flash;
	public TweenImage mImgItem;
	/**
	 * Set by damageMobb when the player's ralrerix is hit and cleared when the last spark fades.
	 * While true, fxs are drawn right after mobb1, so the state bubbles, stats, timer, overlay,
	 * text and flash still cover them.
	 */
	private boolean mDoDrawFxsOnTopOfTopRalrerix = false;
	/**
	 * Background music player, assigned from outside; startFightApparition, putDeathMode and
	 * splitScreen all use it, and putDeathMode replaces it.
	 */
	public MMediaPlayer mBGMusic;
	
	/**
	 * Set by popVacuum and read by suckRalrerix as the point mobb2 is pulled toward.
	 */
	TweenImage vacuumImg;
	public BulleStateView mBulleStateMobb1;
	public BulleStateView mBulleStateMobb2;
	public TweenImage mImgEgg;
	private long lastMemoryCheck;
	public long lastChangeEmote1;
	public long lastChangeEmote2;
	
	/**
	 * Idle motion for the player's ralrerix: one linear type-1 tween to a random value below
	 * pxScaled(40), lasting 400 to 800 ms, after which the runnable reposts itself with that same
	 * delay, so each tween begins as the previous one ends. setMobb1Moving starts and stops the
	 * loop.
	 */
	private Runnable mRunableMoveMobb1 = new Runnable(){

		@Override
		public void run() {
			// Example: Math.random() of 0.25 gives (int)(100+400) = 500 ms.
			int durationMove = (int)(Math.random()*400+400);
			Tween t = Tween.to(mobb1, 1, durationMove, Linear.INOUT).target((float)(Math.random()*UiUtil.pxScaled(40)));
			mTmanager.add(t.start());
			mHandler.postDelayed(this, durationMove);
		}
		
	};
	/**
	 * Idle hopping for the opponent: each run sets mobb2's velocities, which the updatePhysic call
	 * in tick turns into motion, then reposts itself after 1000 to 1500 ms. direction true gives a
	 * negative xVelocity.
	 */
	private Runnable mRunnableMobb2Jumping = new Runnable(){

		private boolean toggle;

		@Override
		public void run() {
			mobb2.yVelocity = -UiUtil.pxScaled(10);

			boolean direction = false;
			// Left of the middle always gets a positive push, within pxScaled(20) of the right
			// edge a negative one, and anything in between is a coin toss.
			if(mobb2.x < width/2){
				direction = false;
			}
			else if(mobb2.x+mobb2.getWidth() > width-UiUtil.pxScaled(20)){
				direction = true;
			}
			else{
				direction = Math.random() > 0.5d ? true : false;
			}
			
			// (int)(Math.random()*5) is 0 to 4, so strength is 2 to 6 before scaling.
			int strength = (int)(Math.random()*5) + 2;
			
			mobb2.xVelocity = direction ? -UiUtil.pxScaled(strength) : UiUtil.pxScaled(strength);
			
			mHandler.postDelayed(this, (long)(Math.random()*500+1000));
		}
	};
	
	/**
	 * Built during construction, so every runnable posted here runs on the looper of the thread
	 * that created the view, not on the drawing thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Set by roue and cleared by the first onRoueClicked, so a tap and the timeout from stopRoue
	 * cannot both submit a RoundChoice for the same round.
	 */
	public boolean isRoueClickable = false;
	/**
	 * Reset to an empty string by roue, set by onItemPicked and sent as RoundChoice.item;
	 * onRoueClicked hides the items view only while it is null or empty.
	 */
	private String pickedItemType;
	/**
	 * Choice codes read by getSoundId and iconeChoice(int); OOPS maps to the miss icon.
	 */
	public static final int OOPS = -1;
	public static final int ROCK = 1;
	public static final int CISOR= 2;
	public static final int PAPER= 3;
	private static final int LENGTH_FILLBAR_ANIM = 200;
	private Context mCtx;
	
	/**
	 * Set only when the intro reports completion. Until then every surfaceChanged calls
	 * initLoading again, which rebuilds the intro from scratch.
	 */
	private boolean mHasLoadingInitalized = false;
	public ImageCache mImgCache;
	/**
	 * Bumped once by each loader thread after it has made its load calls, so it counts loaders
	 * that reached their end; it is written from those background threads.
	 */
	public int mCountLoaded = 0;
	private MSoundPool mSoundPool;
	/**
	 * Sound id constant to the sample id returned by the pool's load; playSound looks samples up
	 * here.
	 */
	private HashMap<Integer,Integer> mMapSounds = new HashMap<Integer, Integer>();
	/**
	 * Sound id constant to the stream id of its latest play. A second play of the same id
	 * overwrites the entry, so stopSound can only reach the newest stream.
	 */
	private HashMap<Integer,Integer> mMapPlayingSound = new HashMap<Integer, Integer>();
	private MediaPlayer soundHit;
	public static final int SOUND_REWARDSLOOP = 40;
	public static final int SOUND_REWARDSFINAL = 41;
	public static final int SOUND_EARTHQUAKE = 42;
	public final int SOUND_RESULT_LOSE = 10;
	public final int SOUND_RESULT_WIN = 11;
	public final int SOUND_RESULT_DRAW = 12;
	public final int SOUND_COUNTDOWN = 13;
	public static final int SOUND_RES_1_1 = 100;
	public static final int SOUND_RES_1_2 = 101;
	public static final int SOUND_RES_1_3 = 102;
	public static final int SOUND_RES_2_3 = 103;
	public static final int SOUND_RES_2_2 = 105;
	public static final int SOUND_RES_3_3 = 106;
	public final int SOUND_AIM_GOOD = 15;
	public final int SOUND_AIM_GREAT = 16;
	public final int SOUND_AIM_PERFECT = 17;
	public final int SOUND_AIM_MISS = 18;
	public final int SOUND_AIM_WEAK = 19;
	public final int SOUND_CATCH_A_RALRERIX = 20;
	public final int SOUND_DRAW_EXPLOSION = 21;
	public final int SOUND_SPLITSCREEN = 22;
	public final int SOUND_VACUUM = 23;
	public final int SOUND_RALRERIX_CAUGHT = 24;
	public final int SOUND_COMBO = 25;
	public final int SOUND_ENTRANCE_BRIDARA = 27;
	public final int SOUND_WHEEL = 28;
	public final int SOUND_WHEEL_TRANQUKLIZED = 29;
	public final int SOUND_LAUGH_MY_RALRERIX = 30;
	public final int SOUND_LAUGH_OPP_RALRERIX = 31;
	public final int SOUND_JINGLE_VICTORY = 33;
	public final int SOUND_JINGLE_DEFEAT = 34;
	public final int SOUND_TAP_BEAT1 = 305;
	public final int SOUND_TAP_BEAT2 = 306;
	public final int SOUND_TAP_BEAT3 = 307;
	public final int SOUND_TAP_BEAT4 = 308;
	public final int SOUND_TAP_BEAT5 = 309;
	public final int SOUND_JINGLE_DRAW = 36;
	public final int SOUND_JINGLE_DUEL = 39;
	public final int SOUND_GONG = 37;
	public final int SOUND_KO = 38;
	public static final int SOUND_ITEM_BANDAGE = 500;
	public static final int SOUND_ITEM_ANTIDOTE = 501;
	public static final int SOUND_ITEM_POISON = 502;
	public static final int SOUND_ITEM_DEPRESSION = 503;
	public static final int SOUND_ITEM_FURY = 504;
	public static final int SOUND_ITEM_CONFUSION = 505;
	public static final int SOUND_ITEM_TRANQUILIZER = 506;
	public static final int SOUND_ITEM_SHIELD = 507;
	
	
	/**
	 * Static, so it is shared by every FightView; it keys each tween passed to makeItRepeatReverse
	 * to how many times it has been restarted.
	 */
	private static HashMap<Tween,Integer> mCounters = new HashMap<Tween,Integer>();
	

	
	/**
	 * Turns an already built tween into a forward-and-back loop. On t's completion a linear tween
	 * (1000 ms, or t's own duration for type 4) takes the target back to the value captured now;
	 * when that completes, t is restarted while its counter is below limit, and limit -1 never
	 * stops. Example, limit 2: forward, back, forward (count 1), back, forward (count 2), back,
	 * stop, ending at the captured value. Only types 1, 2 and 4 get callbacks, reading getX, getY
	 * and paint alpha; the caller still has to add and start t.
	 */
	public static void makeItRepeatReverse(final Tween t,final TweenManager manager,final int limit){
		mCounters.put(t, 0);
		
		// t's target must be a TweenImage; any other target makes this cast throw.
		final TweenImage target = (TweenImage)t.getTarget();
		
		if(t.getTweenType() ==  1){
			// Captured at call time, so the return leg goes to where the target is now, which may
			// differ from where t later starts.
			final float initX = target.getX();
			t.addCompleteCallback(new TweenCallback(){

				@Override
				public void tweenEventOccured(Types type, Tween move1) {
					Tween move2 = Tween.to(target,1,1000,Linear.INOUT).target(initX);
					move2.addCompleteCallback(new TweenCallback(){

						@Override
						public void tweenEventOccured(Types type, Tween tween) {
							if(mCounters.get(t) < limit || limit == -1){
								manager.add(move1.start());
								mCounters.put(t, mCounters.get(t)+1);	
							}
							
						}});
					manager.add(move2.start());
				}});
		}
		else if(t.getTweenType() ==  2){
			final float initX = target.getY();
			t.addCompleteCallback(new TweenCallback(){

				@Override
				public void tweenEventOccured(Types type, Tween move1) {
					Tween move2 = Tween.to(target,2,1000,Linear.INOUT).target(initX);
					move2.addCompleteCallback(new TweenCallback(){
						
						@Override
						public void tweenEventOccured(Types type, Tween tween) {
							if(mCounters.get(t) < limit || limit == -1){
								manager.add(move1.start());
								mCounters.put(t, mCounters.get(t)+1);
							}
							
						}});
					manager.add(move2.start());
				}});
		}
		else if(t.getTweenType() ==  4){
			// Alpha is read from the paint as an int, so the return tween restores the same 0-255
			// value.
			final int initValue = target.mPaint.getAlpha();
			t.addCompleteCallback(new TweenCallback(){

				@Override
				public void tweenEventOccured(Types type, Tween move1) {
					Tween move2 = Tween.to(target,4,t.getDuration(),Linear.INOUT).target(initValue);
					move2.addCompleteCallback(new TweenCallback(){
						
						@Override
						public void tweenEventOccured(Types type, Tween tween) {
							if(mCounters.get(t) < limit || limit == -1){
								manager.add(move1.start());
								mCounters.put(t, mCounters.get(t)+1);
							}							
						}});
					manager.add(move2.start());
				}});
		}
	}
	


	/**
	 * Stores the image cache passed to the images and sound loads created later, and creates the
	 * tween manager and sound pool before anything can use them. Registering as the holder's
	 * callback is what makes surfaceCreated, surfaceChanged and surfaceDestroyed below run, and
	 * with them the drawing thread and loading.
	 */
	public FightView(Context context,ImageCache imgCache) {
		super(context);
		
		mCtx = context;
		mTmanager = new TweenManager();
		mImgCache = imgCache;
		mImgCache.mBLockRedownload = true;
		
		// playSound, stopSound and both loaders use this pool until stopSounds releases it and
		// sets the field to null.
		mSoundPool = new MSoundPool(32, AudioManager.STREAM_MUSIC, 0);
		
		Log.v("M","fight view constructor");
		this.getHolder().addCallback(this);
	}


	/**
	 * true updates the bottom stats panel (the player's), false the top one (the opponent's); the
	 * animation runs on mTmanager, so it advances with tick.
	 */
	public void addPoint(boolean itsMine, String type) {
		if(itsMine){
			mBottomStats.elements.addPoint(type, mTmanager);
		}
		else{
			mTopStats.elements.addPoint(type, mTmanager);
		}
	}


	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		Log.v("event","FOCUS changed");
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}


	/**
	 * Called by the drawing thread with a locked canvas, or null when the lock failed. Each frame
	 * is first painted opaque black, then visible mimgs are drawn in list order and fxs either
	 * right after mobb1 or after everything. Both lists are read under their own locks, fxs nested
	 * inside mimgs in the first case.
	 */
	private void drawCanvas(Canvas canvas) {
		if(canvas == null){
			return;
		}
		canvas.drawARGB(255, 0, 0, 0);
		if(mDoDraw){
			synchronized (mimgs) {
				for(TweenImage img : mimgs){
					if(!img.mHide && img != null){
						img.draw(canvas);
					}
					// effects may need to be drawn right above the bottom ralrerix
					if(img == mobb1 && mDoDrawFxsOnTopOfTopRalrerix){
						synchronized (fxs) {
							for(TweenImage fx : fxs){
								if(!fx.mHide){
									fx.draw(canvas);
								}
							}
						}
					}
				}
			}
			if(!mDoDrawFxsOnTopOfTopRalrerix){
				synchronized (fxs) {
					for(TweenImage fx : fxs){
						if(!fx.mHide){
							fx.draw(canvas);
						}
					}
				}
			}
		}
	}


	/**
	 * Builds the fight scene once the loading intro is gone. It needs mActivity with both ralrerix
	 * set, width, height and mScreenScale from surfaceChanged, and mBGMusic when background music
	 * is on, because it ends in startFightApparition. Images are created, added to mimgs in
	 * drawing order, placed from their sizes, given 90 ms fade-ins, and only then is drawing
	 * switched back on.
	 */
	public void initFight() {
		
		Log.v("fight","initFight");
		
		// Keeps the drawing thread on a plain black frame while mimgs is filled and laid out.
		mDoDraw = false;
		
		// damageMobb pauses, seeks and restarts this player between sparks, which is why the punch
		// sound is kept apart from the pool.
		soundHit = MediaPlayer.create(mCtx,R.raw.fight_punch);

		
		// Top panel is the opponent's, bottom the player's; each is given its ralrerix's
		// getPvMax().
		mTopStats = new UniversalStatsInterface(mCtx,mImgCache,mActivity.mOpponentRalrerix.mRalrerix.getPvMax(),true);
		mBottomStats = new UniversalStatsInterface(mCtx,mImgCache,mActivity.mMyRalrerix.mRalrerix.getPvMax(),false);
		
		mTopStats.setAlpha(0);
		mBottomStats.setAlpha(0);
		
		mTimerView = new TimerView(mCtx);
		mTimerView.mHide = true;
		
		
		txtLoading = new TextTweenImage(mCtx,mCtx.getString(R.string.fight_waiting_friend_response));
        txtLoading.mPaint.setShadowLayer(1f, 1f, 1f, Color.BLACK);
        txtLoading.setTextSize(21f*RalrerixApplication.mGlobalScale);
        
        blackScreen = new ColorScreen(0,0,0);
        blackScreen.mHide = true;
        blackScreen.setAlpha(100);
		

		Log.v("imgCache","init mBG with setPermanentScale");
		// mScreenScale comes from surfaceChanged, so this must run after the surface has been
		// sized.
		mBG = new TweenImage(mActivity.mIsFightingSensei ? R.drawable.sensei_bg_fond_480x800 : R.drawable.fight_bg_fond_480x800,mImgCache,mScreenScale);
		
		spot1 = new TweenImage(R.drawable.fight_bg_spot_81x479,mImgCache);
		spot2 = new TweenImage(R.drawable.fight_bg_spot_81x479,mImgCache);
		spot1.setAlpha(0);
		spot2.setAlpha(0);
		
    	Log.v("imgCache","init sol with setPermanentScale");
		sol = new TweenImage(mActivity.mIsFightingSensei ? R.drawable.sensei_bg_sol : R.drawable.fight_interface_fight_floor_480x329,mImgCache,mScreenScale);

		Log.v("imgCache","init mOmbre with setPermanentScale");
		mImgOmbre = new TweenImage(R.drawable.fight_casual_decors_ombre_215x42,mImgCache,mScreenScale);

		
		mobb1 = new TweenImage(mImgCache);
		mobb1.setPermanentScale(RalrerixApplication.mGlobalScale);
		mobb1.mDoesBounceOnTheSides = false;
		mobb2 = new TweenImage(mImgCache);
		mobb2.setPermanentScale(RalrerixApplication.mGlobalScale);
		mobb2.mDoesBounceOnTheSides = false;
		// yBottom is later read as an offset from height: startFightApparition places the shadow
		// and popEndResult the end-screen ralrerix at height + yBottom.
		mobb2.yBottom = -UiUtil.pxScaled(200);
		
		
		mobb1.mHide = mobb2.mHide = true;
		
		cloud = new TweenImage(R.drawable.fight_bg_lightfx_348x43,mImgCache);
		cloud2 = new TweenImage(R.drawable.fight_bg_lightfx_348x43,mImgCache);
		cloud3 = new TweenImage(R.drawable.fight_bg_lightfx_348x43,mImgCache);
		cloud4 = new TweenImage(R.drawable.fight_bg_lightfx_348x43,mImgCache);
		cloud5 = new TweenImage(R.drawable.fight_bg_lightfx_348x43,mImgCache);
		// Clouds start just right of the screen at staggered offsets; setCloudMoving later carries
		// each to minus its own width.
		cloud.setPos(width+10,600f);
		cloud2.setPos(width+40,150f);
		cloud3.setPos(width+60,230f);
		cloud4.setPos(width+80,330f);
		cloud5.setPos(width+130,430f);
		
		mImgItem = new TweenImage();
		mImgItem.mHide = true;
		
		
		flash = new ColorScreen(255,255,255);
		flash.mHide = true;
		
		emoteMob1 = new TweenImage();
		emoteMob2 = new TweenImage();
		emoteMob2.setScale(0.8f);

		
		emoteMob1.mHide = emoteMob2.mHide = true;
		
		mBulleStateMobb1 = new BulleStateView(mCtx,true,mTmanager);
		mBulleStateMobb2 = new BulleStateView(mCtx,true,mTmanager);
		mBulleStateMobb1.mHide = mBulleStateMobb2.mHide = true;
		
		// The order of insertion is the drawing order, back to front: background, floor, shadow,
		// clouds, opponent, thrown item, player's ralrerix, state bubbles, stats, timer, dim
		// overlay, text, and flash on top.
		mimgs.add(mBG);
		// Sensei fights leave spots and clouds out of the list, so they are never drawn, though
		// setCloudMoving and setSpotsMoving still animate them.
		if(!mActivity.mIsFightingSensei){
			mimgs.add(spot1);
			mimgs.add(spot2);
		}
		mimgs.add(sol);
		
		mimgs.add(mImgOmbre);
		if(!mActivity.mIsFightingSensei){
			mimgs.add(cloud);
			mimgs.add(cloud2);
			mimgs.add(cloud3);
			mimgs.add(cloud4);
			mimgs.add(cloud5);
		}
		
		mimgs.add(mobb2);
		
		mimgs.add(mImgItem);
		
		mimgs.add(mobb1);
		
		mimgs.add(mBulleStateMobb1);
		mimgs.add(mBulleStateMobb2);
		
		mimgs.add(mTopStats);
		mimgs.add(mBottomStats);
		
		mimgs.add(mTimerView);
		
		mimgs.add(blackScreen);
		mimgs.add(txtLoading);
		
		mimgs.add(flash);
		
		
		/* initialize sprites positions according to screen dimensions */
		
		mBG.setPos(width/2-mBG.getWidth()/2,height/2-mBG.getHeight()/2);
		// sol sits on the bottom edge. spot1 goes at a fifth of the width with its bottom 60% of
		// the floor's height above the screen bottom, and spot2 reuses spot1.y at three fifths of
		// the width.
		sol.setPos(width/2-sol.getWidth()/2,height-sol.getHeight());
		spot1.setPos(width/5,height-spot1.getHeight()-(sol.getHeight()*0.6f));
		spot2.setPos(width*3/5,spot1.y);
		
		
		// Clamping at 0 keeps the top panel on screen when the background is taller than the
		// surface. Example: height 800 and a 900 px background give mBG.y = -50, so the panel goes
		// to 0; with a 700 px background mBG.y is 50 and the panel lines up with it.
		mTopStats.setPos(width-mTopStats.getWidth(),Math.max(0, mBG.y));
		mBottomStats.setPos(0,height-mBottomStats.getHeight());
		
		
		// Everything faded in below starts transparent here. Clouds other than the first keep
		// their own alpha, and the spots, set to 0 earlier, are faded in by startFightApparition.
		mBG.setAlpha(0);
		sol.setAlpha(0);
		mImgOmbre.setAlpha(0);
		cloud.setAlpha(0);
		mobb1.setAlpha(0);
		mobb2.setAlpha(0);
		mTopStats.setAlpha(0);
		mBottomStats.setAlpha(0);
		
		mTmanager.add(Tween.to(mBG, 4,90,Linear.INOUT).target(255).start());
		mTmanager.add(Tween.to(sol, 4,90,Linear.INOUT).target(255).start());
		mTmanager.add(Tween.to(cloud, 4,90,Linear.INOUT).target(255).start());
		mTmanager.add(Tween.to(mobb1, 4,90,Linear.INOUT).target(255).start());
		mTmanager.add(Tween.to(mobb2, 4,90,Linear.INOUT).target(255).start());
		mTmanager.add(Tween.to(mTopStats, 4,90,Linear.INOUT).target(255).start());
		mTmanager.add(Tween.to(mBottomStats, 4,90,Linear.INOUT).target(255).start());
		mTmanager.add(Tween.to(mImgOmbre, 4,90,Linear.INOUT).target(255).start());
		
		
		
		// Touches are ignored, and consumed, while mIsAuthorizedToTouchRoue is false. On
		// ACTION_DOWN a visible roue inside fxs submits the round and a FillBar gains a level with
		// a tap sound; returning false lets the event reach onTouchEvent as well.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent ev) {
								
				if(!mIsAuthorizedToTouchRoue){
					return true;
				}
				
				if(ev.getAction() == MotionEvent.ACTION_DOWN){
					// Iterates a copy because onRoueClicked adds labels to fxs while this loop is
					// still running, which would make iteration over the live list throw a
					// ConcurrentModificationException.
					ArrayList<TweenImage> imgs = (ArrayList<TweenImage>) fxs.clone();
					for(TweenImage img : imgs){
						if(img != null && ev.getX() > img.x && ev.getX() < img.x+img.getWidth() && ev.getY() > img.y  && ev.getY() < img.y+img.getHeight()){
							if(img == roue && !roue.mHide){
								onRoueClicked(false);
							}
							else if(img instanceof FillBar){
								FillBar fb = (FillBar)img;
								fb.incrementLevel();
								// The tone follows the level after the increment: below 0.5, below
								// 0.7, below 0.8, below 0.9, then 0.9 and up; a level of 0.75
								// plays beat 3.
								if(fb.level < 0.5f){
									playSound(SOUND_TAP_BEAT1);
								}
								else if(fb.level < 0.7f){
									playSound(SOUND_TAP_BEAT2);
								}
								else if(fb.level < 0.8f){
									playSound(SOUND_TAP_BEAT3);
								}
								else if(fb.level < 0.9f){
									playSound(SOUND_TAP_BEAT4);
								}
								else{
									playSound(SOUND_TAP_BEAT5);
								}
							}
							
						}
					}
				}
				return false;
			}		
		});
		
		mBottomStats.setName(mActivity.mMyRalrerix.mRalrerix.mName);
		mBottomStats.setScoreInstantly(mActivity.mMyRalrerix.mRalrerix.getPvCurrent());
		mBottomStats.setTotalScore(mActivity.mMyRalrerix.mRalrerix.getPvMax());
		mBottomStats.setLevel(mActivity.mMyRalrerix.mRalrerix.getLevel());
		
		mTopStats.setName(mActivity.mOpponentRalrerix.mRalrerix.mName);
		mTopStats.setLevel(mActivity.mOpponentRalrerix.mRalrerix.getLevel());
		mTopStats.setTotalScore(mActivity.mOpponentRalrerix.mRalrerix.getPvMax());
		mTopStats.setScoreInstantly(mActivity.mOpponentRalrerix.mRalrerix.getPvCurrent());
		
		
		// Poses must be set before the layout below, which reads the bitmaps' sizes.
		initBmpsBridara(mActivity.mMyRalrerix.mRalrerix.mKindId,mActivity.mOpponentRalrerix.mRalrerix.mKindId);
		
		
		// mobb1's bottom lands pxScaled(55) below the top of the bottom stats panel, so the two
		// overlap.
		mobb1.setPos(0,height-mobb1.getHeight()-mBottomStats.height+UiUtil.pxScaled(55));
	    
	    // The bubble position set here is only a starting point, because tick moves both bubbles
	    // to their bridara every frame.
	    mBulleStateMobb1.setPos(mobb1.x,mobb1.y+emoteMob1.getHeight());
	    
		// mobb2 is right-aligned with its bottom 190 px above the screen bottom.
		mobb2.setPos(width-mobb2.getWidth(),height-mobb2.getHeight()-(1*190));
		
		
		// tick overwrites the shadow's x from mobb2 every frame, so only the y chosen here lasts,
		// until startFightApparition sets it again.
		mImgOmbre.setPos(mobb2.x+mobb2.getWidth()/2-mImgOmbre.getWidth()/2,mobb2.y+mobb2.getHeight()-mImgOmbre.getHeight()-UiUtil.pxScaled(60));
		
		
		txtLoading.setPos(width/2-txtLoading.getWidth()/2,height/3);
		txtLoading.mHide = true;

		
		// Ambient motion starts once here: clouds loop on long repeats and each spot re-arms
		// itself on completion.
		setCloudMoving();
		
		setSpotsMoving(true);
		setSpotsMoving(false);
		
		mDoDraw = true;
		flash.b = flash.g = flash.r = 0;
		
		startFightApparition();
		
	}



	/**
	 * First stage after the surface is sized: the scene list is replaced by the intro alone, which
	 * plays the gong through its callback and starts loading. When the intro reports completion it
	 * is faded over 200 ms, removed from mimgs and set to null, and the activity's startRealFight
	 * is posted.
	 */
	public void initLoading() {

		Log.v("fight","initLoading");
		
		intro = new IntroTweenImage(mCtx,mImgCache,mTmanager,mActivity.mIsCatchingRalrerix,mActivity.mIsFightingSensei,width,height,new TweenCallback(){
			
			@Override
			public void tweenEventOccured(Types type, Tween t) {
				playSound(SOUND_GONG);
				
			}});
		intro.width = width;
		intro.height = height;
		intro.setPos(0,0);
		// Drops any scene left from an earlier load, so only the intro is drawn.
		mimgs.clear();
		mimgs.add(intro);
		intro.startLoading();
		
		setTextStatus(mCtx.getString(R.string.fight_loading_1));
		intro.callback = new TweenCallback(){

			@Override
			public void tweenEventOccured(Types type, Tween t) {
				Log.v("fight","callback intro");
				mHasLoadingInitalized = true;
				// mHasLoadingInitalized is set before the fade, so a surfaceChanged during the 200
				// ms fade no longer restarts loading.
				mTmanager.add(Tween.to(intro, 4, 200, Linear.INOUT).target(1f).start().addCompleteCallback(new TweenCallback() {
					
					@Override
					public void tweenEventOccured(Types arg0, Tween arg1) {
						mimgs.remove(intro);
						intro = null;
						
						// Tween callbacks run inside mTmanager.update() on the drawing thread;
						// posting moves startRealFight onto the handler's thread, after the
						// current update has finished.
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								Log.v("fight","initFight()");
								mActivity.startRealFight();
							}
						}, 0);
						
					}
				}));
			}};
	}



	/**
	 * Only valid while intro exists: after initLoading and before its completion callback sets it
	 * to null.
	 */
	public void launchIntro() {
		intro.startIntro(
				mActivity.mMyRalrerix.mRalrerix,
				mActivity.mMyUserName,
				mActivity.mOpponentRalrerix.mRalrerix,
				mActivity.mOpponentUserName,
				mActivity.mCheatShowIntro);
	}


	/**
	 * Ending animation: the loser is dimmed to alpha 200 and slides 500 ms off its own side (left
	 * for the player, right for the opponent), then the winner slides off its own side, then both
	 * stats panels leave. After that the matching jingle plays and, 2 s later, popEndResult shows
	 * the outcome with the activity's reward counts.
	 */
	public void lose(final boolean youLose) {
		TweenImage loser = youLose ? mobb1 : mobb2;
		loser.setAlpha(200);
		setMobb2Moving(false);
		setMobb1Moving(false);
		Tween slide = Tween.to(loser, 1, 500, Linear.INOUT).target(youLose ? -loser.getWidth() : width);
		slide.addCompleteCallback(new TweenCallback(){

			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
				slideOut(youLose ? mobb2 : mobb1, new TweenCallback(){

					@Override
					public void tweenEventOccured(Types arg0, Tween arg1) {
						slideOutInterface(new TweenCallback(){

							@Override
							public void tweenEventOccured(Types arg0, Tween arg1) {
								playSound(youLose ? SOUND_JINGLE_DEFEAT : SOUND_JINGLE_VICTORY);
								mHandler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										popEndResult(!youLose, mActivity.mRewardCrystals, mActivity.mRewardHearts);
									}
								}, 2000);
							}});
					}});
			}});
		mTmanager.add(slide.start());
	}


	/**
	 * img must be mobb1 or mobb2: mobb1 leaves past the left edge, mobb2 past the right. The
	 * callback is attached after the tween is started, which still works because it is only looked
	 * at on completion.
	 */
	public void slideOut(final TweenImage img,TweenCallback callback) {
		Tween slide = null;
		if(img == mobb1){
			slide = Tween.to(img, 1,500,Linear.INOUT).target(-img.getWidth());
			mTmanager.add(slide.start());
		}
		else if(img == mobb2){
			slide = Tween.to(img, 1,500,Linear.INOUT).target(width);
			mTmanager.add(slide.start());
		}
		slide.addCompleteCallback(callback);
		
		
	}

	/**
	 * Reverse of slideOutInterface: both panels return to the screen edges over 300 ms and the
	 * activity's items view is shown again.
	 */
	public void slideInInterface(){

		Tween slideY = Tween.to(mBottomStats, 2,300,Linear.INOUT).target(height-mBottomStats.getHeight());
		Tween slideYTop = Tween.to(mTopStats, 2,300,Linear.INOUT).target(0);

		mActivity.mImgItems.setVisibility(View.VISIBLE);
		
		mTmanager.add(slideY.start()).add(slideYTop.start());
	}
	
	/**
	 * Panels move just past the bottom and top edges over 300 ms; the callback fires when the top
	 * one arrives, while the items button is hidden at once.
	 */
	public void slideOutInterface(TweenCallback callback){
		Tween slideY = Tween.to(mBottomStats, 2,300,Linear.INOUT).target(height);
		Tween slideYTop = Tween.to(mTopStats, 2,300,Linear.INOUT).target(-mTopStats.getHeight());

		mActivity.hideItemsButton();
		slideYTop.addCompleteCallback(callback);
		
		mTmanager.add(slideY.start()).add(slideYTop.start());
		
	}
	
	public void onItemPicked(String type){
		pickedItemType = type;
	}


	/**
	 * Ends the player's turn on the roue, from a tap or from stopRoue's timeout. Sounds stop
	 * first, even when the roue is no longer clickable, so a late tap still silences them. Then
	 * the overlay fades, the roue fades out after 600 ms and is frozen, and either the item popup
	 * opens with no round played, or the hit is graded, a label pops and a RoundChoice goes to the
	 * activity.
	 */
	private void onRoueClicked(boolean becauseOfTimeout){

		stopSound(SOUND_WHEEL);
		stopSound(SOUND_WHEEL_TRANQUKLIZED);
		stopSound(SOUND_COUNTDOWN);
		if(!isRoueClickable){
			return;
		}

		
		turnBlackScreen(false);
		isRoueClickable = false;
		
		if(pickedItemType == null || pickedItemType.equals("")){
			mActivity.mImgItems.setVisibility(View.INVISIBLE);
		}
		
		Tween arrow = Tween.to(roue,4, 400,Linear.INOUT).target(0).delay(600);
		arrow.addBackwardsCompleteCallback(new TweenCallback(){

			@Override
			public void tweenEventOccured(Types type, Tween t) {
				roue.mHide = true;
				
			}});
		// tick advances the roue only while mIsPaused is false, so flipping it on a running roue
		// freezes it where it was hit before the zone and precision are read.
		roue.mIsPaused = !roue.mIsPaused;
		mTmanager.add(arrow.start());
		
		
		String theType = roue.getCurrentZone();
		
		// An item zone opens the popup and returns without calling playRound; isRoueClickable
		// stays false.
		if(roue.isOnItem()){
			mActivity.showItemsPopup();
		}
		else{
			float prec = roue.getCurrentPrecision();
			
			
			String bonus = roue.getBonusId();
			
			// With no bonus, a timeout is always a miss. Otherwise the grade follows the
			// activity's thresholds in the order miss, weak, perfect, great, so the first match
			// wins and a percent matching none pops no label. Example: precision 0.874 gives
			// (int)87.4 = 87.
			if(bonus == null){
				if(!becauseOfTimeout){
					int percent = (int)(prec*100);
					
					if(mActivity.isMiss(percent)){
						popMiss();
					}
					else if(mActivity.isWeak(percent)){
						popWeak();
					}
					else if(!becauseOfTimeout && mActivity.isPerfect(percent)){
						popPerfect();
					}
					else if(mActivity.isGreat(percent)){
						popGreat();
					}
					
				}
				else{
					popMiss();
				}

			}
			else{
				popBonus();
			}
			
			
			RoundChoice choice = new RoundChoice();
			choice.mType = theType;
			choice.precision = (int)(becauseOfTimeout ? 0 : prec*100);
			// Whatever zone was hit, a precision the activity rates as a miss is sent as "paper";
			// a timeout sends precision 0, which goes through the same test.
			if(mActivity.isMiss(choice.precision)){
				choice.mType = "paper";
			}
			choice.bonus = bonus;
			choice.item = pickedItemType;
			mActivity.playRound(choice);
			
		}	
	}


	public void popBonus(){
		popImage(R.drawable.fight_interface_titre_bonus_349x165);
	}


	
	public void popGreat(){
		popImage(R.drawable.fight_interface_titre_great_343x154);
		playSound(SOUND_AIM_GREAT);
		
	}



	/**
	 * Shared pop-up for grade labels: centred at 150 times the global scale, it starts
	 * transparent, fades in over 100 ms while an elastic type-5 tween takes it from the 1.5 given
	 * to setScale to 1 over 500 ms, then fades out from 500 to 800 ms. It stays in fxs,
	 * transparent, until the next clear.
	 */
	private void popImage(int bmpRes) {
		TweenImage imgDecision = new TweenImage(bmpRes,mImgCache);
		imgDecision.setPos(width/2-imgDecision.getWidth()/2,150*RalrerixApplication.mGlobalScale);
		imgDecision.setAlpha(0);
		imgDecision.setScale(1.5f);
		Tween fadeIn = Tween.to(imgDecision, 4,100,Linear.INOUT).target(255);
		Tween bulge = Tween.to(imgDecision, 5,500,Elastic.OUT).target(1).delay(0);
		Tween fadeOut = Tween.to(imgDecision, 4,300,Linear.INOUT).target(0).delay(500);
		mTmanager.add(fadeIn.start()).add(bulge.start()).add(fadeOut.start());
		fxs.add(imgDecision);
	}


	
	public void popPerfect(){
		mActivity.onPerfectIsMade();
		popImage(R.drawable.fight_interface_titre_perfect_371x132);
		playSound(SOUND_AIM_PERFECT);
	}


	public void popWeak(){
		popImage(R.drawable.fight_interface_titre_weak_303x121);

		playSound(SOUND_AIM_WEAK);
	}

	
	/**
	 * Per-frame update, run by the drawing thread after each draw and also while drawing is
	 * paused. It advances every tween, steps the roue, stats and visible bubbles, keeps the shadow
	 * under mobb2, applies mobb2's physics and moves each bubble to its ralrerix. The null checks
	 * are needed because tick starts with the thread, before initFight creates these objects.
	 */
	private void tick(){
		long time = System.currentTimeMillis();
		
		
		// A failing tween update is printed and swallowed so the drawing thread keeps running; the
		// rest of the frame still runs unless printing itself throws.
		try{
			mTmanager.update();
		}
		catch(Exception e){
			try{
				e.printStackTrace();
			}
			catch(Exception e2){
				e2.printStackTrace();
				return;
			}
			
		}
		
		try{
			if(roue != null && !roue.mIsPaused){
				roue.next(time);
			}
			
			if(mBottomStats != null){
				mBottomStats.next(time);
			}
			
			if(mTopStats != null){
				mTopStats.next(time);
			}
			
			if(mBulleStateMobb1 != null && !mBulleStateMobb1.mHide){
				mBulleStateMobb1.next(time);
			}
			
			if(mBulleStateMobb2 != null && !mBulleStateMobb2.mHide){
				mBulleStateMobb2.next(time);
			}
			
			// Only the shadow's x follows mobb2, so it tracks sideways hops while keeping its own
			// height.
			if(mImgOmbre != null){
				mImgOmbre.x = mobb2.x+mobb2.getWidth()/2-mImgOmbre.getWidth()/2;
			}
			
			// Consumes the xVelocity and yVelocity set by mRunnableMobb2Jumping,
			// startFightApparition and attack.
			if(mobb2 != null){
				mobb2.updatePhysic(time,width,height);
			}
			
			// Overrides the positions set in initFight every frame, so each bubble follows its
			// ralrerix.
			if(mBulleStateMobb1 != null && mBulleStateMobb2 != null){
				mBulleStateMobb1.setPos(mobb1.x,mobb1.y);
				mBulleStateMobb2.setPos(mobb2.x,mobb2.y);
			}

		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}



	/**
	 * Drawing loop of the view. Each pass draws a frame when not paused, always calls tick, then
	 * sleeps what is left of a 10 ms budget; a pass that overruns skips the sleep. Example: 4 ms
	 * of work sleeps 6 ms, 12 ms does not sleep.
	 */
	public class SceneThread extends Thread {
		private long sleepTime;
		private SurfaceHolder mSurfaceHolder;
		public FightView sceneView;
		private long delay = 10;		
		
		public SceneThread(SurfaceHolder surfaceHolder, FightView view) {
			mSurfaceHolder = surfaceHolder;
			sceneView = view;
		}

		/**
		 * Used when surfaceChanged fires again for a thread that is already running.
		 */
		public void setHolder(SurfaceHolder holder) {
			mSurfaceHolder = holder;
		}

		@Override
		public void run() {

			Log.v("M", "thread start");
			
			Thread.currentThread().setName("RalrerixSceneView drawing thread");

			// stopSthread clears mIsRunning and interrupts; an interrupted sleep is caught below,
			// and the loop then exits on this check.
			while (mIsRunning) {
				
				long start = System.nanoTime();
				
				Canvas canvas = null;
				if (!mPaused) {
					// Lock the canvas for drawing

					canvas = mSurfaceHolder.lockCanvas();

			        // lockCanvas can return null when the surface is not available; drawCanvas
			        // then returns at once and the finally skips the unlock, which is only valid
			        // after a successful lock.
			        try {
						// Update the display
						drawCanvas(canvas);

			        } catch (Exception e) {
			        	e.printStackTrace();
			        } 
					finally {
						// Make sure we don't leak if we have an error in
						// drawCanvas
						if (canvas != null) {
							mSurfaceHolder.unlockCanvasAndPost(canvas);
						}
					}
				}
				
				// Runs even while paused, so animations and timed callbacks keep moving with no
				// surface.
				sceneView.tick();
				
				long timeSinceStart = System.nanoTime() - start;
				// The nanoTime difference is converted to whole milliseconds before being taken
				// from the budget.
				sleepTime = delay - timeSinceStart / 1000000;
				
				try {
					if (sleepTime > 0) {
						sleep(sleepTime);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}

	}


	/**
	 * Shakes the floor and both stats panels with 100 ms tweens repeated 10 times (floor and
	 * bottom panel by +5, top panel by -5), staggered by 0, 14 and 41 ms. Their y values are saved
	 * first and put back when the top panel's tween completes; it starts last, so the shake leaves
	 * no offset behind.
	 */
	public void shakeEarth(int duration) {
		final float sol_ySol = sol.y;
		final float sol_ybottom = mBottomStats.y;
		final float sol_ytop =mTopStats.y;
		mTmanager.add(Tween.to(sol, 2, 100, Linear.INOUT).target(sol.y+5).repeat(10, 0));
		mTmanager.add(Tween.to(mBottomStats, 2, 100, Linear.INOUT).target(mBottomStats.y+5).repeat(10, 0).delay(14));
		mTmanager.add(Tween.to(mTopStats, 2, 100, Linear.INOUT).target(mTopStats.y-5).repeat(10, 0).delay(41).addCompleteCallback(new TweenCallback() {
			
			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
				sol.y = sol_ySol;
				mBottomStats.y =sol_ybottom;
				mTopStats.y =sol_ytop;
				
			}
		}));
	}


	/**
	 * Switches to the death-mode stage: a 500 ms vibration and an All-in pop for 1200 ms, then,
	 * when it fades, the earthquake sound, shake, white flash, the death-mode background and a new
	 * looping music track.
	 */
	public void putDeathMode() {
		mActivity.vibrate(500);
		popAllIn(1200,new TweenCallback() {
			
			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
				
				playSound(SOUND_EARTHQUAKE);
				shakeEarth(700);
				flash(0xffffff,200);
				mBG.setBitmp(R.drawable.fight_bg_fond_deathmode_480x800);
				mBG.mHide = false;
				
				
				// The old player is stopped only if playing but always released before the field
				// is replaced, so mBGMusic must already exist. The new track is created either way
				// and starts only when background music is on.
				if(mBGMusic.isPlaying()){
					mBGMusic.stop();
				}
				mBGMusic.release();
	

				mBGMusic = MMediaPlayer.create(mCtx,R.raw.fight_musique_mort_subite);
				mBGMusic.setLooping(true);
				if(RalrerixSettings.BG_ON){
					mBGMusic.start();
				}
				
			}
		});
	}


	/**
	 * -1 has every bit set, so all three channel bytes come out as 0xff.
	 */
	public void flash() {
		flash(-1,200);
	}
	/**
	 * Splits color into bytes: the lowest goes to flash.r, the next to g, the third to b. Example:
	 * 0x0000ff gives r 255, g 0, b 0. The overlay is shown at alpha 255, tweened to 0 over
	 * duration ms, then hidden.
	 */
	public void flash(int color,int duration) {
		
		flash.r = color & 0xff;
		flash.g = (color >> 8) & 0xff;
		flash.b = (color >> 16) & 0xff;		
		flash.mHide = false;
		
		flash.setAlpha(255);
		Tween flashOut = Tween.to(flash,4,duration,Linear.INOUT).target(0);
		flashOut.addCompleteCallback(new TweenCallback(){

			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
				flash.mHide = true;
				
			}});
		
		mTmanager.add(flashOut.start());
	}


	/**
	 * Each cloud gets one random duration of 3 to 7 s to travel to minus its width, repeated 1000
	 * times with no pause, so its speed stays fixed.
	 */
	private void setCloudMoving() {
		TweenImage[] imgs = {cloud,cloud2,cloud3,cloud4,cloud5};
	    
		for(TweenImage img : imgs){
			Tween time = Tween.to(img, 1,(int)(Math.random()*4000+3000),Linear.INOUT).target(-img.getWidth()).repeat(1000, 0);
			mTmanager.add(time.start());
		}
	}

	/**
	 * Swings one spot back and forth for good. Both spots get centerRotateX 0.5 and centerRotateY
	 * 1 on every call. The sequence goes to a random type-6 value in (-70, -30] and then to one in
	 * [30, 70), each over 4 to 6 s, and the second tween's completion calls this method again for
	 * the same spot with fresh random values. Example: random 0.5 gives -30-20 = -50 and 30+20 =
	 * 50.
	 */
	private void setSpotsMoving(final boolean whichSpot) {

		spot1.centerRotateX = 0.5f;
		spot1.centerRotateY = 1f;
		spot2.centerRotateX = 0.5f;
		spot2.centerRotateY = 1f;
		


		final float ANGLE = 30;	
		
			final TweenImage img = whichSpot ? spot1 : spot2;
		
			Tween spot = Tween.to(img, 6,(int)(Math.random()*2000+4000),Linear.INOUT).target((int)(-ANGLE-Math.random()*(ANGLE*2-20)));
			Tween spot2 = Tween.to(img, 6,(int)(Math.random()*2000+4000),Linear.INOUT).target((int)(ANGLE+Math.random()*(ANGLE*2-20))).addCompleteCallback(new TweenCallback() {
				
				@Override
				public void tweenEventOccured(Types arg0, Tween arg1) {
					setSpotsMoving(whichSpot);
					
				}
			});
			
			
			TweenGroup g = TweenGroup.sequence(spot,spot2);
			mTmanager.add(g);
		
		
	}


	/**
	 * Looks up the bitmap name for the player's kind and pose through Ralrerix.posing and swaps
	 * mobb1's image; this class uses poses 1, 2, 3, 4, 6, 13, 14 and 17.
	 */
	public void setMobb1Posing(int poseId){
		mobb1.setBitmp(Ralrerix.posing(mActivity.mMyRalrerix.mRalrerix.mKindId, poseId, 0, 0));
	}
	
	public void setMobb2Posing(int poseId) {
		mobb2.setBitmp(Ralrerix.posing(mActivity.mOpponentRalrerix.mRalrerix.mKindId, poseId, 0, 0));
	}


	/**
	 * Single tween manager for the whole scene. Only tick updates it, on the drawing thread, while
	 * tweens are added from handler and touch callbacks and from other tweens' callbacks.
	 */
	public TweenManager mTmanager;



	/**
	 * Always removes a pending run first, so calling with true twice never runs two loops.
	 * Stopping also calls killAnim on mobb1.
	 */
	private void setMobb1Moving(boolean isMoving) {
		mHandler.removeCallbacks(mRunableMoveMobb1);
		if(isMoving){
			mHandler.post(mRunableMoveMobb1);
		}
		else{
			mobb1.killAnim(mTmanager);
			
		}
	}

	/**
	 * Same removal as setMobb1Moving, but stopping calls no killAnim, so mobb2 keeps whatever
	 * velocities were last set.
	 */
	private void setMobb2Moving(boolean isMoving) {
		
		mHandler .removeCallbacks(mRunnableMobb2Jumping);
		if(isMoving){
			mHandler.post(mRunnableMobb2Jumping);
		}
		
	}



	/**
	 * true shows the overlay at alpha 0 and tweens it toward 100 over 200 ms; false tweens it
	 * toward 0 only if it is visible, and leaves mHide false.
	 */
	public void turnBlackScreen(boolean t) {
		if(t){
			blackScreen.setAlpha(0);
			blackScreen.mHide = false;
			mTmanager.add(Tween.to(blackScreen, 4, 200,Linear.INOUT).target(100));
				
		}
		else{
			if(!blackScreen.mHide){
				
				mTmanager.add(Tween.to(blackScreen, 4, 200,Linear.INOUT).target(0));
			}
		}
		
	}

	/**
	 * Animates the opponent hitting the player's ralrerix. Both stop, the opponent takes pose 3
	 * and laughs, and mobb1 shakes, shows sparks and blinks for the damage-based duration. When
	 * that ends mobb1 moves again and the opponent returns to pose 1; mobb2's motion resumes with
	 * the next roue. onAttackFinished follows 200 ms later.
	 */
	public void takeAttack(int damage,final boolean isCritical){

		Log.v("M","takeAttack");

		setMobb2Posing(3);
		
		playSound(SOUND_LAUGH_OPP_RALRERIX);
		
		setMobb1Moving(false);
		setMobb2Moving(false);
		
		
		// Example: damage -60 has size 60, so 1500 ms, giving 30 shake repeats, 10 sparks and
		// onAttackFinished at 1700 ms.
		int duration = damagesToAttackDuration(damage);
		
		
		quickShake(mobb1,duration);
		

		damageMobb(mobb1,damage,duration,isCritical);
		
		blink(mobb1,duration);
		
		
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setMobb1Moving(true);
				setMobb2Posing(1);
				
			}
		}, duration);

		mHandler.postDelayed(new Runnable() {	
			@Override
			public void run() {
				onAttackFinished();
			}
		}, duration+200);
	}


	/**
	 * The bubble is shown only if at least one item has rounds left above 0 or exactly -2;
	 * otherwise, and for a null or empty list, it is hidden and keeps its old states.
	 */
	public void setMob1States(ArrayList<FightingRalrerix.FightingItem> fightingItems) {
		Log.v("fight","setMob1States size="+(fightingItems == null ? "null" : fightingItems.size()));
		
		if(fightingItems != null && fightingItems.size() > 0){
			
			boolean ok = false;
			for(FightingRalrerix.FightingItem item : fightingItems){
				if(item.mNbRoundsLeft > 0 || item.mNbRoundsLeft == -2){
					ok = true;
					break;
				}
			}
			
			if(ok){
				mBulleStateMobb1.mHide = false;

				mBulleStateMobb1.setStates(fightingItems);
				
			}
			else{
				mBulleStateMobb1.mHide = true;
			}
		}
		else{
			mBulleStateMobb1.mHide = true;
		}
	}
	
	/**
	 * Same rule as setMob1States, applied to the opponent's bubble.
	 */
	public void setMob2States(ArrayList<FightingRalrerix.FightingItem> fightingItems) {
Log.v("fight","setMob2States size="+(fightingItems == null ? "null" : fightingItems.size()));
		
		if(fightingItems != null && fightingItems.size() > 0){
			boolean ok = false;
			for(FightingRalrerix.FightingItem item : fightingItems){
				if(item.mNbRoundsLeft > 0 || item.mNbRoundsLeft == -2){
					ok = true;
					break;
				}
			}
			
			if(ok){
				mBulleStateMobb2.mHide = false;
				mBulleStateMobb2.setStates(fightingItems);
			}
			else{
				mBulleStateMobb2.mHide = true;
			}
		}
		else{
			mBulleStateMobb2.mHide = true;
		}
	}



	public void clearFxs() {
		fxs.clear();
	}




	/**
	 * Pops the All-in title: scale 0 to 1 with a bounce and a type-6 tween to 360 over 300 ms,
	 * then a 100 ms fade that starts after delay. callback fires when that fade ends, delay + 100
	 * ms from now; putDeathMode's 1200 gives 1300 ms.
	 */
	public void popAllIn(int delay, final TweenCallback callback) {
		TweenImage imgAllIn = new TweenImage(R.drawable.fight_interface_titre_allin_446x284,mImgCache);
		imgAllIn.setPos(width/2-imgAllIn.getWidth()/2,height/2-imgAllIn.getHeight()/1.5f);
		fxs.add(imgAllIn);
		imgAllIn.setScale(0f);
		Tween show = Tween.to(imgAllIn,5, 300,Bounce.OUT).target(1f);
		Tween hide = Tween.to(imgAllIn,4, 100,Linear.INOUT).target(0f).delay(delay);
		Tween rotate = Tween.to(imgAllIn,6, 300,Linear.INOUT).target(360);
		mTmanager.add(show.start()).add(hide.start()).add(rotate.start());
		hide.addCompleteCallback(callback);
	}


	/**
	 * Combo board: it fades in and settles from scale 2, three icons for choice pop in at 1000,
	 * 1400 and 1800 ms, everything fades at 2600 ms, and callback fires when the third icon's 200
	 * ms fade ends, about 2800 ms in. choice goes to iconeChoice(String), so it must be one of the
	 * words that method knows to show an icon.
	 */
	public void popCombo(String choice, TweenCallback callback) {
		TweenImage imgCombo = new TweenImage(R.drawable.fight_screen_waiting_opponent,mImgCache);
		imgCombo.setPos(width/2-imgCombo.getWidth()/2,UiUtil.pxScaled(150));
		imgCombo.setAlpha(0);
		imgCombo.setScale(2f);
		Tween fadeIn = Tween.to(imgCombo, 4,200,Linear.INOUT).target(255);
		Tween bulge = Tween.to(imgCombo, 5,500,Elastic.OUT).target(1).delay(0);
		mTmanager.add(fadeIn.start()).add(bulge.start());
		fxs.add(imgCombo);
		
		int iconRes = iconeChoice(choice);
		TweenImage icon1 = new TweenImage(iconRes,mImgCache);
		TweenImage icon2 = new TweenImage(iconRes,mImgCache);
		TweenImage icon3 = new TweenImage(iconRes,mImgCache);
		// The three icons are spaced by their width plus pxScaled(18), the middle one near the
		// centre. Example: width 480, 128 px icons and pxScaled returning its argument give startX
		// = 240-64-18-128+4 = 34, so the icons start at 34, 180 and 326.
		int startX = width/2-icon1.getWidth()/2-UiUtil.pxScaled(18)-icon1.getWidth()+UiUtil.pxScaled(4);
		icon1.setPos(startX,imgCombo.y+UiUtil.pxScaled(190));
		icon2.setPos(icon1.getWidth()*1+startX+UiUtil.pxScaled(18),imgCombo.y+UiUtil.pxScaled(190));
		icon3.setPos(startX+icon1.getWidth()*2+UiUtil.pxScaled(18)*2,imgCombo.y+UiUtil.pxScaled(190));
		icon1.setScale(0f);
		icon2.setScale(0f);
		icon3.setScale(0f);
		fxs.add(icon1);
		fxs.add(icon2);
		fxs.add(icon3);
		
		mTmanager.add(TweenGroup.parallel(Tween.to(icon1,5,400,Bounce.OUT).target(1),Tween.to(icon1,6,400,Bounce.OUT).target(1080)).delay(1000));
		mTmanager.add(TweenGroup.parallel(Tween.to(icon2,5,400,Bounce.OUT).target(1),Tween.to(icon2,6,400,Bounce.OUT).target(1080)).delay(1400));
		mTmanager.add(TweenGroup.parallel(Tween.to(icon3,5,400,Bounce.OUT).target(1),Tween.to(icon3,6,400,Bounce.OUT).target(1080)).delay(1800));
		
		Tween hideCombo = Tween.to(imgCombo,4,300,Quad.OUT).target(0).delay(2600);
		Tween hideIcon1 = Tween.to(icon1,4,200,Quad.OUT).target(0).delay(2600);
		Tween hideIcon2 = Tween.to(icon2,4,200,Quad.OUT).target(0).delay(2600);
		Tween hideIcon3 = Tween.to(icon3,4,200,Quad.OUT).target(0).delay(2600).addCompleteCallback(callback);
		mTmanager.add(hideCombo.start()).add(hideIcon1.start()).add(hideIcon2.start()).add(hideIcon3.start());
		playSound(SOUND_COMBO);
	}


	/**
	 * Sound and vibration start right away, alongside the bolt; damagesOnMobb1 goes to the
	 * player's ralrerix and damagesOnMobb2 to the opponent.
	 */
	public void popEclairDraw(final int damagesOnMobb1, final int damagesOnMobb2) {
		final TweenImage imgEclair = new TweenImage(R.drawable.fightintro_eclair,mImgCache);
		imgEclair.setPos(width/2-imgEclair.getWidth()/2,height/2-imgEclair.getHeight()/2);
		imgEclair.setScale(mScreenScale);
		fxs.add(imgEclair);
		// The bolt shows for 100 ms. Then the flash and the hits on both bridara happen together.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				fxs.remove(imgEclair);
				flash();
				takeAttackOnBothBridara(damagesOnMobb1,damagesOnMobb2);
			}
		}, 100);
		
		playSound(SOUND_DRAW_EXPLOSION);
		mActivity.vibrate(150);
	}




	/**
	 * Both stop moving and the opponent takes pose 4 while the hits play. Example: attack1 -30
	 * gives 1000 ms and attack2 -80 gives 2000 ms, so pose 1, both motions and onAttackFinished
	 * come at 2100 ms.
	 */
	public void takeAttackOnBothBridara(int attack1,int attack2) {
		
		setMobb1Moving(false);
		setMobb2Moving(false);
		
		setMobb2Posing(4);
		


		int duration1 = damagesToAttackDuration(attack1);
		int duration2 = damagesToAttackDuration(attack2);
		
		
		// Each ralrerix shakes, blinks and counts its damage for its own attack's duration. The
		// round ends 100 ms after the longer of the two.
		quickShake(mobb1,duration1);
		quickShake(mobb2,duration2);
		
		blink(mobb1,duration1);
		blink(mobb2,duration2);
		
		damageMobb(mobb1,attack1,duration1,false);
		damageMobb(mobb2,attack2,duration2,false);
		
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setMobb2Posing(1);
				setMobb1Moving(true);
				setMobb2Moving(true);
				onAttackFinished();
			}
		}, Math.max(duration1, duration2)+100);
	}




	public void useItem(boolean itsMine,String itemType,int myDamages,int oppDamages) {
		
		// Self-effect items play on the user's own ralrerix with the user's damage. Other items are
		// thrown at the opposite ralrerix with the opponent's damage.
		if(FightItem.isSelfEffectItem(itemType)){
			// Each branch fixes itsMine, so the ternaries resolve to oppDamages when the player
			// throws and myDamages when the opponent throws; a self-effect uses myDamages for the
			// player and oppDamages for the opponent.
			applyItemToYourSelf(itsMine,itemType,!itsMine ? oppDamages : myDamages);
		}
		else if(itsMine){
			throwItem(itemType,itsMine ? oppDamages : myDamages);
		}
		else{
			throwItemFromMobb2(itemType,itsMine ? oppDamages : myDamages);
		}
	}




	/**
	 * Player throws an item at the opponent. The item sound is created up front, effects are
	 * cleared and both ralrerix stop. The launch bitmap starts on mobb1's centre and heads for
	 * mobb2's over 1000 ms with Quint easing on type 1 and Circ on type 2, so the path bends. When
	 * the type-5 tween ends the item hides, flashes in the item's color, the sound plays and
	 * releases itself, mobb2 explodes, shakes, blinks and shows the number, and 1500 ms later
	 * motion resumes and onAttackFinished runs.
	 */
	public void throwItem(final String itemType,final int damage) {
		
		final MMediaPlayer sound = FightItem.getSound(mCtx, itemType);
		
		fxs.clear();
		setMobb1Moving(false);
		setMobb2Moving(false);
		
		
		Bitmap launchBmp = mImgCache.getBitmapFromResource(FightItem.itemsToResBmpLaunched(itemType));
		
		mImgItem.setBitmp(launchBmp);
		mImgItem.setPos(mobb1.getX()+mobb1.getWidth()/2-mImgItem.getWidth()/2,mobb1.getY()+mobb1.getHeight()/2-mImgItem.getHeight()/2);
		

		Tween throwItemX = Tween.to(mImgItem,1, 1000,Quint.OUT).target(mobb2.x+mobb2.getWidth()/2-mImgItem.getWidth()/2);
		Tween throwItemY = Tween.to(mImgItem,2, 1000,Circ.OUT).target(mobb2.y+mobb2.getHeight()/2-mImgItem.getHeight()/2);
		Tween throwItemAlpha = Tween.to(mImgItem,5, 1000,Quad.OUT).target(0.2f);

		
		mTmanager.add(throwItemY.start()).add(throwItemAlpha.start()).add(throwItemX.start());
		throwItemAlpha.addCompleteCallback(new TweenCallback(){
			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
				mImgItem.mHide = true;
				
				flash(FightItem.itemToFlashColor(itemType),200);
				
				sound.start();
				sound.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer arg0) {
						sound.stop();
						sound.release();				
					}
				});
				
				explosion(false,itemType);
				int duration = damagesToAttackDuration(damage);
				quickShake(mobb2,duration);
				blink(mobb2, duration);				
				
				popPoints(false, damage);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						setMobb1Moving(true);
						setMobb2Moving(true);
						onAttackFinished();		
					}
				},1500);

			}});
		mImgItem.mHide = false;
	}




	/**
	 * Mirror of throwItem for the opponent's throw, aimed at mobb1. It starts small through
	 * setScale(0.2) and a type-5 tween to 1, and unlike throwItem it neither clears fxs nor stops
	 * or restarts either ralrerix, and it waits 1600 ms before onAttackFinished.
	 */
	public void throwItemFromMobb2(final String itemType,final int damage) {
		
		final MMediaPlayer sound = FightItem.getSound(mCtx, itemType);
		

		Bitmap launchBmp = mImgCache.getBitmapFromResource(FightItem.itemsToResBmpLaunched(itemType));
		mImgItem.setBitmp(launchBmp);
		mImgItem.setScale(0.2f);
		mImgItem.setPos(mobb2.x+mobb2.getWidth()/2-mImgItem.getWidth()/2,mobb2.y);
		

		Tween throwItemX = Tween.to(mImgItem,1, 1000,Quint.OUT).target(mobb1.x+mobb1.getWidth()/2-mImgItem.getWidth()/2);
		Tween throwItemY = Tween.to(mImgItem,2, 1000,Circ.OUT).target(mobb1.y+mobb2.getHeight()/2);
		Tween throwItemAlpha = Tween.to(mImgItem,5, 1000,Quad.OUT).target(1);

		mTmanager.add(throwItemX.start()).add(throwItemY.start()).add(throwItemAlpha.start());
		throwItemAlpha.addCompleteCallback(new TweenCallback(){
			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
				sound.start();
				sound.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer arg0) {
						sound.stop();
						sound.release();				
					}
				});
					mImgItem.mHide = true;
					popPoints(true,damage);
					explosion(true,itemType);
					
					int duration = damagesToAttackDuration(damage);
					quickShake(mobb1,duration);
					blink(mobb1,duration);
					

					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							onAttackFinished();
						}
					},1600);

				}});
		mImgItem.mHide = false;
		
	}
	
	/**
	 * Hit effect for an item on mobb1 (itsME) or mobb2, centred on it and given setRotate with a
	 * random 0 to 180. The three Confusion types fade in over 200 ms, go to type 6 of 720 over 2 s
	 * and fade out from 1500 to 2000 ms; every other type goes from 0.2 to 1 on type 5 over 700 ms
	 * while fading out from 350 to 700 ms.
	 */
	private void explosion(boolean itsME, String type){
		
		TweenImage opponentImg = itsME ? mobb1 : mobb2;
		
		TweenImage fx = new TweenImage(FightItem.itemsToResBmpLaunchedEffect(type),mImgCache);
		fx.setPos(opponentImg.x+opponentImg.getWidth()/2-fx.getWidth()/2,opponentImg.y+opponentImg.getHeight()/2-fx.getHeight()/2);
		
		fx.setRotate((float) (Math.random()*180f));
		
		
		if(type.equals("Confusion_free") || type.equals("Confusion2") || type.equals("Confusion_premium")){
			fx.setAlpha(0f);
			Tween fadeIn = Tween.to(fx, 4,200,Quad.INOUT).target(255);
			Tween rotate = Tween.to(fx, 6,2000,Quad.INOUT).target(720);
			Tween fadeOut = Tween.to(fx, 4,500,Quad.OUT).target(0f).delay(1500);
			mTmanager.add(fadeIn.start()).add(rotate.start()).add(fadeOut.start());
		}
		else{
			fx.setScale(0.2f);
			Tween scale = Tween.to(fx,5, 700,Quad.IN).target(1);
			Tween alpha = Tween.to(fx,4, 350,Quad.OUT).target(0).delay(350);
			mTmanager.add(scale.start()).add(alpha.start());
		}
		
		
		fxs.add(fx);
	}
	
	/**
	 * Item used on its owner: fxs are cleared, the sound starts at once and releases itself on
	 * completion, the effect plays on the owner's ralrerix and a 400 ms flash in the item's color
	 * runs. The number and onAttackFinished wait for the effect's final fade: 1350+350 = 1700 ms
	 * for Confusion types, 350+350 = 700 ms for the rest.
	 */
	public void applyItemToYourSelf(final boolean itsME, final String itemType,final int damage){
		fxs.clear();
		final MMediaPlayer sound = FightItem.getSound(mCtx, itemType);
		sound.start();
		sound.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				sound.stop();
				sound.release();
				
			}
		});
		
		
		TweenImage opponentImg = itsME ? mobb1 : mobb2;
		TweenCallback finished = new TweenCallback(){

			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
				popPoints(itsME, damage);
				onAttackFinished();
			}

			
		};
		
		TweenImage fx = new TweenImage(FightItem.itemsToResBmpLaunchedEffect(itemType),mImgCache);
		fx.setPos(opponentImg.x+opponentImg.getWidth()/2-fx.getWidth()/2,opponentImg.y+opponentImg.getHeight()/2-fx.getHeight()/2);
		fx.setScale(0.1f);
		
		fx.setRotate((float) (Math.random()*180f));
		
	
		if(itemType.equals("Confusion_free") || itemType.equals("Confusion2") || itemType.equals("Confusion_premium")){
			fx.setAlpha(0f);
			Tween fadeIn = Tween.to(fx, 4,200,Quad.INOUT).target(255);
			Tween rotate = Tween.to(fx, 6,2000,Quad.INOUT).target(720);
			Tween fadeOut = Tween.to(fx, 4,350,Quad.OUT).target(0f).delay(1350);
			fadeOut.addCompleteCallback(finished);
			mTmanager.add(fadeIn.start()).add(rotate.start()).add(fadeOut.start());
		}
		else{
			fx.setScale(0.1f);
			Tween scale = Tween.to(fx,5, 700,Quad.IN).target(1);
			Tween alpha = Tween.to(fx,4, 350,Quad.OUT).target(0).delay(350);
			alpha.addCompleteCallback(finished);
			mTmanager.add(scale.start()).add(alpha.start());
			
		}
		
		flash(FightItem.itemToFlashColor(itemType),400);
		
		fxs.add(fx);
		
	}

	/**
	 * Shakes for about duration ms: a 50 ms type-1 tween to 35 past the current x, repeated
	 * duration/50 times, after which x is put back. mIsSubjectToGravity is false for the whole
	 * shake and set back to true at the end. Example: 1000 ms gives 20 repeats.
	 */
	private void quickShake(final TweenImage img,int duration){
		final float initX = img.x;
		img.mIsSubjectToGravity = false;
		int count = (int) (duration /50);
		Tween move = Tween.to(img, 1,50,Linear.INOUT).target(img.x+35).repeat(count,0).addCompleteCallback(new TweenCallback(){

			@Override
			public void tweenEventOccured(Types type, Tween t) {
				img.x = initX;
				img.mIsSubjectToGravity = true;				
			}
			
		});
		mTmanager.add(move.start());
	}
	
	/**
	 * Spark burst over an attack: count = duration/150 sparks, posted through the handler 150 ms
	 * apart. Each spark plays soundHit and fades and grows over 150 ms; the last one's fade pauses
	 * the sound, clears mDoDrawFxsOnTopOfTopRalrerix and pops the damage number. Example: 500 ms
	 * gives 3 sparks at 0, 150 and 300 ms and the number at about 450 ms. Under 150 ms there are
	 * no sparks and no number, but damagesToAttackDuration never returns less than 500.
	 */
	public void damageMobb(final TweenImage img,final int damage,int duration,final boolean isCritical){
	
		fxs.clear();
		
		if(img == mobb1){
			mDoDrawFxsOnTopOfTopRalrerix = true;
		}

		// one hit effect every 150ms over the attack duration
		int count = (int)(duration/150);
		
		for(int i = 0 ; i < count ; i++){
			final int index = i;
			mHandler.postDelayed(new Runnable(){

				@Override
				public void run() {
					// The hit sound follows the effects setting; each fade pauses it and seeks
					// back to 0 so the same player is reused for every spark.
					if(soundHit != null && RalrerixSettings.FX_ON){
						soundHit.start();
					}
	
					
					TweenImage fx = new TweenImage(R.drawable.fight_fx_coup,mImgCache);

					int dist = UiUtil.pxScaled(40);
					// Math.random()*(-dist)+dist*2 lies in (dist, 2*dist], so each spark sits one
					// to two dist past the centred spot in both x and y. Example: dist 40 gives an
					// offset between 40 and 80.
					fx.x = (float)(img.x+img.getWidth()/2-fx.getWidth()/2+Math.random()*(-dist)+dist*2);
					fx.y = (float)(img.y+img.getHeight()/2-fx.getHeight()/2+Math.random()*(-dist)+dist*2);
					

					Tween fadeOut= Tween.to(fx, 4,150,Linear.INOUT).target(0);
					Tween scale = Tween.to(fx, 5,150,Linear.INOUT).target(2);
					Tween move = Tween.to(fx, 3,150,Quad.IN).target((int)(img.x+Math.random()*(-dist)/2+dist),(int)(img.y-(Math.random()*10)));
					fxs.add(fx);
					// Only the last spark's fade ends the burst; earlier ones restart the hit
					// sound instead.
					if(index == count - 1){
						fadeOut.addCompleteCallback(new TweenCallback() {
							
							@Override
							public void tweenEventOccured(Types arg0, Tween arg1) {
								if(soundHit != null){
									soundHit.pause();
								}
								mDoDrawFxsOnTopOfTopRalrerix = false;
								popPoints(img == mobb1, damage,false,isCritical);
								
								
							}
						});
					}
					else{
						fadeOut.addCompleteCallback(new TweenCallback() {
							
							@Override
							public void tweenEventOccured(Types arg0, Tween arg1) {
								if(soundHit != null && RalrerixSettings.FX_ON){
									soundHit.pause();
									soundHit.seekTo(0);
									soundHit.start();
								}
							}
						});
					}
					mTmanager.add(fadeOut.start()).add(scale.start()).add(move.start());
					
					
				}},index*150);
		}
		
	}

	/**
	 * Takes the image's type-4 value down to 80 and back to 255, 200 ms each way, repeated through
	 * the group's repeat(3, 0).
	 */
	private void blink(final TweenImage img,int duration){
		
		float initAlpha = 255f;
		int blinkDuration = 200;
		
		TweenGroup g = new TweenGroup().addInSequence(
				Tween.to(img, 4,blinkDuration,Linear.INOUT).target(80),
				Tween.to(img, 4,blinkDuration,Linear.INOUT).target((int) initAlpha)).repeat(3, 0);
		mTmanager.add(g);
		
	}

	/**
	 * Timeout label: the same pop as popImage but at pxScaled(150), held longer and faded out over
	 * 500 ms from 1000 ms.
	 */
	public void popTimeOut() {
		TweenImage imgDecision = new TweenImage(R.drawable.fight_interface_timeout_287x217,mImgCache);
		imgDecision.setPos(width/2-imgDecision.getWidth()/2,UiUtil.pxScaled(150));
		imgDecision.setAlpha(0);
		imgDecision.setScale(1.5f);
		Tween fadeIn = Tween.to(imgDecision, 4,100,Linear.INOUT).target(255);
		Tween bulge = Tween.to(imgDecision, 5,500,Elastic.OUT).target(1).delay(0);
		Tween fadeOut = Tween.to(imgDecision, 4,500,Quad.OUT).target(0).delay(1000);
		mTmanager.add(fadeIn.start()).add(bulge.start()).add(fadeOut.start());
		fxs.add(imgDecision);
	}


	/**
	 * Called when the round's time runs out: shows the timeout label and ends the turn as a
	 * timeout, which forces a miss and precision 0.
	 */
	public void stopRoue() {
		popTimeOut();
		onRoueClicked(true);
	}


	/**
	 * KO title with its sound right away; callback fires when the 200 ms fade that starts after
	 * delay ends, delay + 200 ms from now.
	 */
	public void popKO(int delay, TweenCallback callback) {
		playSound(SOUND_KO);
		TweenImage imgKO = new TweenImage(R.drawable.fight_logo_ko,mImgCache);
		imgKO.setPos(width/2-imgKO.getWidth()/2,height/2-imgKO.getHeight()/1.5f);
		fxs.add(imgKO);
		imgKO.setScale(0f);
		Tween show = Tween.to(imgKO,5, 500,Bounce.OUT).target(1f);
		Tween rotate = Tween.to(imgKO,6, 500,Linear.INOUT).target(360);
		Tween hide = Tween.to(imgKO,4, 200,Linear.INOUT).target(0f).delay(delay);
		mTmanager.add(show.start()).add(hide.start()).add(rotate.start());
		hide.addCompleteCallback(callback);
	}


	/**
	 * Like popMiss, but at a fixed 150 px height and fading out with Quad.OUT.
	 */
	public void popOops() {
		TweenImage imgDecision = new TweenImage(R.drawable.fight_interface_titre_miss_318x160,mImgCache);
		imgDecision.setPos(width/2-imgDecision.getWidth()/2,150f);
		imgDecision.setAlpha(0);
		imgDecision.setScale(1.5f);
		Tween fadeIn = Tween.to(imgDecision, 4,100,Linear.INOUT).target(255);
		Tween bulge = Tween.to(imgDecision, 5,500,Elastic.OUT).target(1).delay(0);
		Tween fadeOut = Tween.to(imgDecision, 4,300,Quad.OUT).target(0).delay(500);
		mTmanager.add(fadeIn.start()).add(bulge.start()).add(fadeOut.start());
		fxs.add(imgDecision);
		playSound(SOUND_AIM_MISS);
	}

	
	public void popMiss(){
		popImage(R.drawable.fight_interface_titre_miss_318x160);
		playSound(SOUND_AIM_MISS);
	}



	/**
	 * Plain damage number: not from an item and not critical.
	 */
	public void popPoints(boolean isYourRalrerix, int damage) {
		popPoints(isYourRalrerix, damage, false, false);
	}

	/**
	 * Shows a damage number over a ralrerix and applies the same value to that side's stats panel.
	 */
	public void popPoints(boolean isYourRalrerix, final int damage,boolean isAttackFromItem, boolean critical) {
		
		// Zero is dropped entirely: no number and no change to the stats.
		if(damage == 0){
			return;
		}
		
		final TweenImage tegat = isYourRalrerix ? this.mobb1 : this.mobb2;
		
		final PointsView pv = new PointsView(mCtx, isAttackFromItem,critical);
		pv.mPoints = damage;
		// Item damage is always purple; otherwise negative is red and positive green.
		if(isAttackFromItem){
			pv.setTheme(PointsView.PURPLE);
		}
		else if(damage < 0){
			pv.setTheme(PointsView.RED);
		}
		else{
			pv.setTheme(PointsView.GREEN);
		}
		// Centres the number on the target but caps it so its right edge stays pxScaled(20) inside
		// the screen. Example: width 480, a 100 px number and pxScaled returning its argument cap
		// x at 360.
		int x = (int) Math.min(width-pv.getWidth()-UiUtil.pxScaled(20), tegat.x+tegat.getWidth()/2-pv.getWidth()/2);
		pv.setPos(x,tegat.y+UiUtil.pxScaled(20));
		// Rises pxScaled(100) over 1 s, fading out over its last 200 ms.
		Tween up = Tween.to(pv,2, 1000,Quad.OUT).target(pv.y-UiUtil.pxScaled(100));
		Tween fadeOut = Tween.to(pv,4, 200,Linear.INOUT).target(0).delay(800);
		
		up.addCompleteCallback(new TweenCallback(){

			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
				mimgs.remove(pv);
				
			}});
		mTmanager.add(up.start()).add(fadeOut.start());
		fxs.add(pv);
		
		// The number always goes to the stats panel of the ralrerix it appears over.
		if(tegat == mobb1){
			mBottomStats.increment(damage);
		}
		else{
			mTopStats.increment(damage);
		}
		
		// A critical hit also flashes the screen through flash().
		if(critical){
			flash.r = 255;
			flash.g = flash.b = 0;
			flash();
		}
	}

	/**
	 * Stores the opponent's choice on the activity for it to use later.
	 */
	public void onOpponentRoundReceived(FightRoundChoice choice) {
		Log.v("chat","onOpponentRoundReceived");
		mActivity.mOpponentChoice = choice;
	}




	/**
	 * Returning true consumes every event that reaches the view. The touch listener set in
	 * initFight runs first and, when it returns false, the event still ends here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}




	/**
	 * Ends an attack. Damage from ongoing items is read for both sides now; with none the next
	 * round starts after 800 ms. Otherwise the item numbers pop at 500 ms for each non-zero side
	 * and the next round starts at 1600 ms, after those numbers' 1000 ms rise has ended.
	 */
	public void onAttackFinished() {
		
		Log.v("M","onAttackFinished");
		
		final int damagesFromItemsMob1 = mActivity.mMyRalrerix.getDamagesFromItems();
		final int damagesFromItemsMob2 = mActivity.mOpponentRalrerix.getDamagesFromItems();
		
		if((damagesFromItemsMob1 == 0 && damagesFromItemsMob2 == 0)){
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mActivity.startNewRound();
				}
			}, 800);
		}
		else{
			 
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(damagesFromItemsMob1 != 0){
						popPoints(true,damagesFromItemsMob1,true,false);
					}
					
					
					if(damagesFromItemsMob2 != 0){
						popPoints(false,damagesFromItemsMob2,true,false);
					}
					
				}
			}, 500);
			 
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mActivity.startNewRound();
					
				}
			}, 1600);
		}

		
	}




	public void emptyBar(boolean itsMine, String type) {
	}
	
	/**
	 * Makes the drawing loop exit: pausing stops drawing at once, mIsRunning ends the loop and
	 * interrupt cuts short a pending sleep. The field is cleared so a later surfaceChanged starts
	 * a new thread.
	 */
	public void stopSthread(){
		mPaused = true;
		mIsRunning = false;
		if(mSceneThread != null){
			mSceneThread.interrupt();
			mSceneThread = null;
		}
	}




	/**
	 * Entrance sequence at the end of initFight. Music starts when enabled, which needs mBGMusic
	 * set. Both panels are moved off-screen after saving where they belong, the ralrerix are
	 * placed off each side and shown, then a 500 ms sequence slides in the bottom panel, the top
	 * one with the entrance sound, and mobb1. A catch fight then shows the catch title; after that
	 * mobb2 gets its push and entrance sound, and 1500 ms later it starts hopping, the screen
	 * flashes and the activity starts the first round.
	 */
	public void startFightApparition() {
		if(RalrerixSettings.BG_ON){
			mBGMusic.start();
		}
		mTmanager.add(Tween.to(spot1, 4, 100,Linear.INOUT).target(255));
		mTmanager.add(Tween.to(spot2, 4, 100,Linear.INOUT).target(255));
		
		float bSRandY = mBottomStats.getY(); 
		mBottomStats.setPos(mBottomStats.x,height+10);
		
		float tSRandY = mTopStats.getY();
		mTopStats.setPos(mTopStats.x,-mTopStats.getHeight()-10);
		
	
		mobb1.setX(-mobb1.getWidth()-10);
		mobb2.setX(width+10);

		
		mobb1.mHide = mobb2.mHide = false;
		
		// height + yBottom is the floor line initFight set up. Example: height 800 and yBottom
		// -200 give 800-200-45 = 555 for the shadow when pxScaled returns its argument.
		mImgOmbre.setPos(mobb2.x+mobb2.getWidth()/2-mImgOmbre.getWidth()/2,height+mobb2.yBottom-UiUtil.pxScaled(45));
		
		mTmanager.add(Tween.to(mBottomStats, 4, 100,Linear.INOUT).target(255));
		mTmanager.add(Tween.to(mTopStats, 4, 100,Linear.INOUT).target(255));
		
		mTmanager.add(TweenGroup.sequence(
				Tween.to(mBottomStats, 2,500,Linear.INOUT).target(bSRandY),
				Tween.to(mTopStats, 2,500,Linear.INOUT).target(tSRandY).addCompleteCallback(new TweenCallback() {
					
					@Override
					public void tweenEventOccured(Types arg0, Tween arg1) {
						playSound(SOUND_ENTRANCE_BRIDARA);
						
					}
				}),
				Tween.to(mobb1,1,500,Linear.INOUT).target(0).addCompleteCallback(new TweenCallback() {
					
					@Override
					public void tweenEventOccured(Types arg0, Tween arg1) {
						
						setMobb1Moving(true);
						TweenCallback finish = new TweenCallback() {
							
							@Override
							public void tweenEventOccured(Types arg0, Tween arg1) {
								playSound(SOUND_ENTRANCE_BRIDARA);
								// These subtract from mobb2's current velocities, scaled by the
								// global scale; updatePhysic in tick turns them into motion.
								mobb2.xVelocity-=8*RalrerixApplication.mGlobalScale;
								mobb2.yVelocity-=20*RalrerixApplication.mGlobalScale;
								
								mHandler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										setMobb2Moving(true);
										
										flash();
										mActivity.startNewRound();									
									}
								}, 1500);							
							}
						};
						
						
						if(mActivity.mIsCatchingRalrerix){
							popCatchTheRalrerix(finish);
						}
						else{
							// Called directly with nulls when not catching, so finish must not use
							// its arguments.
							finish.tweenEventOccured(null, null);
						}
					}
				})
				));
	}




	/**
	 * Catch title: it bounces in and reaches type 6 of 360 over 500 ms, holds, then at
	 * 500+500+1200 = 2200 ms a type-5 tween to 2 over 80 ms and a 120 ms fade run together; finish
	 * is called at the end of the fade, about 2320 ms in.
	 */
	public void popCatchTheRalrerix(TweenCallback finish) {
		TweenImage imgDecision = new TweenImage(R.drawable.fight_interface_titre_catchthemobble_439x313,mImgCache);
		imgDecision.setPos(width/2-imgDecision.getWidth()/2,height/2-imgDecision.getHeight()/1.5f);
		fxs.add(imgDecision);
		imgDecision.setScale(0f);
		Tween show = Tween.to(imgDecision,5, 500,Bounce.OUT).target(1f);
		Tween rotate = Tween.to(imgDecision,6, 500,Linear.INOUT).target(360);
		rotate.addCompleteCallback(new TweenCallback(){

			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
			}});
		int delay = (int) (show.getDuration()+rotate.getDuration()+1200);
		
		Tween hide = Tween.to(imgDecision,5, 80,Linear.INOUT).target(2f).delay(delay);
		Tween fadeOut = Tween.to(imgDecision,4, 120,Linear.INOUT).target(0).delay(delay);
		mTmanager.add(show.start()).add(fadeOut.start()).add(rotate.start()).add(hide.start());
		
		fadeOut.addCompleteCallback(finish);
	}



	/**
	 * Caught title with the victory jingle; callback fires at delay + 700 + 200 ms, 2900 ms for
	 * popVacuum's 2000.
	 */
	public void popRalrerixCaught(TweenCallback callback,int delay) {
		TweenImage imgDecision = new TweenImage(R.drawable.fight_interface_titre_mobblecaught_413x273,mImgCache);
		imgDecision.setPos(width/2-imgDecision.getWidth()/2,height/2-imgDecision.getHeight()/1.5f);
		fxs.add(imgDecision);
		imgDecision.setScale(0f);
		Tween show = Tween.to(imgDecision,5, 500,Bounce.OUT).target(1f);
		Tween rotate = Tween.to(imgDecision,6, 500,Linear.INOUT).target(360);
		Tween hide = Tween.to(imgDecision,4, 200,Linear.INOUT).target(0f).delay(delay+700);
		mTmanager.add(show.start()).add(hide.start()).add(rotate.start());
		hide.addCompleteCallback(callback);
		playSound(SOUND_JINGLE_VICTORY);
	}



	/**
	 * Pulls the opponent into the vacuum over 3 s, all in parallel: a type-6 tween to -100, type 5
	 * up to 1.2 in the first half and down to 0 in the second, the shadow's type 5 to 0 in 300 ms,
	 * and a type-3 tween to half the vacuum image's width and height. callback sits on that 3 s
	 * type-3 tween. vacuumImg must be set, which popVacuum does first.
	 */
	public void suckRalrerix(TweenCallback callback) {
		setMobb2Moving(false);
		int duration = 3000;
		
		Tween spin = Tween.to(mobb2,6,duration,Quad.IN).target(-100);
		Tween scaleDown = Tween.to(mobb2,5,duration/2,Quad.IN).delay(duration/2).target(0);
		Tween scaleUp = Tween.to(mobb2,5,duration/2,Quad.IN).target(1.2f);
		Tween shrinkShadow = Tween.to(mImgOmbre,5,(int) (duration*0.1f),Quad.IN).target(0);
		
		Tween moveOut = Tween.to(mobb2, 3,duration,Quad.IN).target(vacuumImg.getWidth()/2,vacuumImg.getHeight()/2).addCompleteCallback(callback);
		
		mTmanager.add(TweenGroup.parallel(spin,scaleUp,scaleDown,shrinkShadow,moveOut));
	}



	/**
	 * Catch sequence: both ralrerix stop, the bubbles fade out over 600 ms and hide, mobb1 slides
	 * off and then the panels leave. The vacuum moves from minus its own size to (0, 0) over 1 s,
	 * pulls in mobb2, leaves again while the caught title plays, and onRalrerixCaught runs when
	 * that title's fade ends.
	 */
	public void popVacuum() {
		setMobb1Moving(false);
		setMobb2Moving(false);
		mTmanager.add(Tween.to(mBulleStateMobb1, 4, 600, Linear.INOUT).target(0).start());
		mTmanager.add(Tween.to(mBulleStateMobb2, 4, 600, Linear.INOUT).target(0).start().addCompleteCallback(new TweenCallback() {
			
			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
				mBulleStateMobb1.mHide = true;
				mBulleStateMobb2.mHide = true;
			}
		}));
		mTmanager.add(Tween.to(mobb1, 1, 500, Linear.INOUT).target(-mobb1.getWidth()).start().addCompleteCallback(new TweenCallback() {
			
			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
				slideOutInterface(null);
			}
		}));
		fxs.clear();
		
		final TweenImage vacuum = new TweenImage(R.drawable.fight_aspriateur_266x299,mImgCache);
		vacuumImg = vacuum;
		vacuum.setPos(-vacuum.getWidth(),-vacuum.getHeight());
		fxs.add(vacuum);
		
		Tween arrive = Tween.to(vacuum, 3, 1000, Quad.OUT).target(0, 0);
		arrive.addCompleteCallback(new TweenCallback() {
			
			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
				suckRalrerix(new TweenCallback() {
					
					@Override
					public void tweenEventOccured(Types arg0, Tween arg1) {
						Tween leave = Tween.to(vacuum, 3, 500, Quad.IN).target(-vacuum.getWidth(),-vacuum.getHeight());
						mTmanager.add(leave);
						popRalrerixCaught(new TweenCallback() {
							
							@Override
							public void tweenEventOccured(Types arg0, Tween arg1) {
								mActivity.onRalrerixCaught();
							}
						}, 2000);
					}
				});
			}
		});
		mTmanager.add(arrive.start());
		playSound(SOUND_VACUUM);
	}



	/**
	 * Critical-hit cut-in. mobb1 takes pose 13 when the cut-in is the player's, mobb2 pose 3
	 * otherwise; fxs are cleared and the overlay dims toward 100. That side's color, upper-cased
	 * attack name and pose-17 face feed a SplitScreenImage, and while it runs the music is muted
	 * and a 2 s vibration plays. When it ends the music goes to half volume, the overlay hides and
	 * attack or takeAttack runs as critical.
	 */
	public void splitScreen(final boolean splitScreenImMine,final int damages) {

		Log.v("M","splitScreen");
		if(splitScreenImMine){
			setMobb1Posing(13);
		}
		else{
			setMobb2Posing(3);
		}
		
		fxs.clear();
		
		blackScreen.mHide = false;
		blackScreen.setAlpha(0);
		mTmanager.add(Tween.to(blackScreen, 4, 200,Linear.INOUT).target(100));
		
		
		int color;
		String splitScreenAttackName;
		String mSplitScreenKindFaceName;
		
		if(splitScreenImMine){
			color = mActivity.mMyRalrerix.mRalrerix.mColorSplitScreen;
			splitScreenAttackName = mActivity.mMyRalrerix.mRalrerix.mSplitScreenAttackName;
			mSplitScreenKindFaceName = Ralrerix.posing(mActivity.mMyRalrerix.mRalrerix.mKindId, 17, 0, 0);
		}
		else{
			color = mActivity.mOpponentRalrerix.mRalrerix.mColorSplitScreen;
			splitScreenAttackName = mActivity.mOpponentRalrerix.mRalrerix.mSplitScreenAttackName;
			mSplitScreenKindFaceName = Ralrerix.posing(mActivity.mOpponentRalrerix.mRalrerix.mKindId, 17, 0, 0);
		}

		
		// The attack name must be non-null, since toUpperCase is called on it.
		SplitScreenImage img = new SplitScreenImage(mCtx,mImgCache,color, mSplitScreenKindFaceName, splitScreenAttackName.toUpperCase(), splitScreenImMine,width);
		img.setPos(0, height/2-img.getHeight()/2);
		img.start(mTmanager,new TweenCallback() {
			
			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
				mBGMusic.setVolume(0.5f, 0.5f);
				Log.v("callbackfight","callback splitscreen");
				blackScreen.mHide = true;
				if(splitScreenImMine){
					attack(damages,true);
				}
				else{
					takeAttack(damages,true);
				}
				
			}
		});
		

		fxs.add(img);
		mBGMusic.setVolume(0,0);
		playSound(SOUND_SPLITSCREEN);
		mActivity.vibrate(2000);
	}

	/**
	 * Player's ralrerix hits the opponent. It takes pose 13 and laughs while the opponent takes
	 * pose 4 and gets sparks, shaking and blinking for the damage-based duration. At the end mobb1
	 * takes pose 14 and moves again and mobb2's yVelocity drops by 13, unscaled; 600 ms later the
	 * opponent returns to pose 1, or blinks if it is about to be caught, and onAttackFinished
	 * runs. Example: damage 30 gives 1000 ms, finishing at 1600 ms.
	 */
	public void attack(final int damagesMob2,final boolean isCritical) {

		// Read once at the start: a catch fight where the opponent's life is already at 0 or
		// below.
		final boolean isAboutToBeCaught = mActivity.mIsCatchingRalrerix && mActivity.mOpponentRalrerix.mRalrerix.getPvCurrent() <= 0;

		
		Log.v("M","attack");
		setMobb1Moving(false);
		
		final int duration = damagesToAttackDuration(damagesMob2);
		
		setMobb1Posing(13);
		
		playSound(SOUND_LAUGH_MY_RALRERIX);
		setMobb2Posing(4);
		
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				setMobb1Posing(14);
				
				mobb2.yVelocity-=13;
				
				setMobb1Moving(true);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// A ralrerix about to be caught keeps its hit pose and blinks instead of
						// going back to pose 1.
						if(!isAboutToBeCaught){
							setMobb2Posing(1);
						}
						else{
							TweenUtil.blinkLight(mobb2,mTmanager,200);
						}
						onAttackFinished();
					}
				}, 600);
				
			}
		}, duration);
		
		
		damageMobb(mobb2,damagesMob2,duration,isCritical);
		quickShake(mobb2,duration);
		blink(mobb2, duration);
		
	}
	/**
	 * Maps damage to an animation length in ms: below 20 gives 500, 20 to 49 gives 1000, 50 to 74
	 * gives 1500, and 75 or more gives 2000. The activity passes damage as a life change (negative),
	 * so its size is taken. The shake, hit-effect and blink animations all use this value, so it
	 * decides how long an attack runs on screen.
	 */
	public static int damagesToAttackDuration(int damages){
		damages = Math.abs(damages);
		if(damages < 20){
			return 500;
		}
		else if(damages < 50){
			return 1000;
		}
		else if(damages < 75){
			return 1500;
		}
		else{
			return 2000;
		}
	}



	/**
	 * Maps a pair of choice codes to a result sound; each mixed pair gives the same sound in
	 * either order, and each equal pair its own sound. Any other combination, such as OOPS or the
	 * timeout code 4, returns 0, which has no entry in mMapSounds.
	 */
	public static int getSoundId(int choice1, int choice2) {
		if(choice1 == ROCK && choice2 == CISOR){
			return SOUND_RES_1_2;
		}
		else if(choice1 == CISOR && choice2 == PAPER){
			return SOUND_RES_2_3;
		}
		else if(choice1 == PAPER && choice2 == ROCK){
			return SOUND_RES_1_3;
		}
		
		else if(choice1 == CISOR && choice2 == ROCK){
			return SOUND_RES_1_2;
		}
		else if(choice1 == PAPER && choice2 == CISOR){
			return SOUND_RES_2_3;
		}
		else if(choice1 == ROCK && choice2 == PAPER){
			return SOUND_RES_1_3;
		}
		
		else if(choice1 == choice2 && choice1 == ROCK){
			return SOUND_RES_1_1;
		}
		
		else if(choice1 == choice2 && choice1 == CISOR){
			return SOUND_RES_2_2;
		}
		
		else if(choice1 == choice2 && choice1 == PAPER){
			return SOUND_RES_3_3;
		}
		return 0;
	}



	/**
	 * Round result: the dim overlay turns on, the two choice icons slide in from both sides over
	 * 1000 ms to 20 px either side of the centre, and the label bounces in above them at 1000 ms.
	 * Result 1 dims the right icon, 2 the left or shows the too-slow label on a timeout, 3 uses
	 * the draw label, and any other value keeps the win label from construction. At 2500 ms all
	 * three fade and go to type 5 of 3 over 200 ms; then the callback runs and the overlay fades.
	 */
	public void popTheResult(final int choiceLeft, final int choiceRight,final int result,TweenCallback callback) {
		
		// For the timeout code 4 iconeChoice returns 0; both icons are hidden below in that case.
		TweenImage left = new TweenImage(iconeChoice(choiceLeft),mImgCache);
		TweenImage right = new TweenImage(iconeChoice(choiceRight),mImgCache);
		TweenImage label = new TweenImage(R.drawable.fight_interface_fight_text_youwin_407x125,mImgCache);
		
		// a choice of 4 means the player timed out
		boolean tooSlowFight = choiceLeft == 4 || choiceRight == 4;
		
		
		if(tooSlowFight){
			left.mHide = true;
			right.mHide = true;
		}
		
		if(result == 1){
			label.setBitmp(mImgCache.getBitmapFromResource(R.drawable.fight_interface_fight_text_youwin_407x125));
			right.setAlpha(140);
		}
		else if(result == 2){
			if(tooSlowFight){
				label.setBitmp(mImgCache.getBitmapFromResource(R.drawable.fight_tooslow));
			}
			else{
				label.setBitmp(mImgCache.getBitmapFromResource(R.drawable.fight_interface_fight_text_youlose_430x127));
				left.setAlpha(140);
			}

		}
		else if(result == 3){
			label.setBitmp(mImgCache.getBitmapFromResource(R.drawable.fight_interface_fight_text_draw_295x109));
		}
		
		
		left.setPos(-left.getWidth(),height/2-left.getHeight()/2);
		right.setPos(width,height/2-right.getHeight()/2);
		label.setPos(width/2-label.getWidth()/2,left.y-label.getHeight());
		Tween leftMove = Tween.to(left,1,1000,Quint.IN).target(width/2-left.getWidth()-20);
		Tween rightMove = Tween.to(right,1,1000,Quint.IN).target(width/2+20);
		label.setScale(0f);
		Tween bulge = Tween.to(label,5, 500,Bounce.OUT).target(1).delay(1000);
		Tween hideLeft = Tween.to(left,4, 200,Linear.INOUT).target(0);
		Tween hideRight = Tween.to(right,4, 200,Linear.INOUT).target(0);
		Tween hideLabel = Tween.to(label,4, 200,Linear.INOUT).target(0);
		Tween shrinkLeft = Tween.to(left,5, 200,Linear.INOUT).target(3);
		Tween shrinkRight = Tween.to(right,5, 200,Linear.INOUT).target(3);
		Tween shrinkLabel = Tween.to(label,5, 200,Linear.INOUT).target(3);
		TweenGroup roundResultAnim = TweenGroup.parallel(hideLeft,hideRight,hideLabel,shrinkLeft,shrinkRight,shrinkLabel);
		roundResultAnim.delay(2500);
		
		
		// On arrival the pair sound plays, and 500 ms later the win, lose or draw jingle; any
		// result other than 1 or 2 plays the draw jingle.
		leftMove.addCompleteCallback(new TweenCallback(){

			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
				
				int index = getSoundId(choiceLeft, choiceRight);
				playSound(index);
				
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						playSound(result == 1 ? SOUND_RESULT_WIN : (result == 2 ? SOUND_RESULT_LOSE : SOUND_RESULT_DRAW));
					}
				}, 500);
			}});
		
		
		mTmanager.add(rightMove.start()).add(leftMove.start()).add(bulge.start()).add(roundResultAnim);
		fxs.add(left);
		fxs.add(right);
		fxs.add(label);
		
		// The overlay starts fading only once the label's final tween completes.
		shrinkLabel.addCompleteCallback(callback).addCompleteCallback(new TweenCallback() {
			
			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
				turnBlackScreen(false);
			}
		});
		turnBlackScreen(true);
	}
	
	
	/**
	 * Icon for a choice word; unknown words return 0, and a null choice throws on equals.
	 */
	public static int iconeChoice(String choice){
		if(choice.equals("fail")){
			return R.drawable.fight_interface_icone_miss_128x128;
		}
		
		
		if(choice.equals("rock")){
			return R.drawable.fight_interface_icone_pierre_128x128;
		}
		if(choice.equals("cisors")){
			return R.drawable.fight_interface_icone_ciseaux_128x128;
		}
		if(choice.equals("paper")){
			return R.drawable.fight_interface_icone_feuille_128x128;
		}
		return 0;
	}




	/**
	 * Works only while intro exists, between initLoading and the end of the intro's fade.
	 */
	public void setTextStatus(String string) {
		intro.setText(string);
	}


	/**
	 * Any running animation is killed before visibility changes, and a new blink is started even
	 * when hiding.
	 */
	public void setTextLoadingDisplayed(boolean displayed) {
		txtLoading.killAnim(mTmanager);
		txtLoading.mHide = !displayed;
		TweenUtil.blink(txtLoading, mTmanager, 500);
	}
	
	/**
	 * Same icons as the String version, keyed by choice code; other codes return 0.
	 */
	public static int iconeChoice(int number){
		if(number == OOPS){
			return R.drawable.fight_interface_icone_miss_128x128;
		}
		
		if(number == ROCK){
			return R.drawable.fight_interface_icone_pierre_128x128;
		}
		if(number == CISOR){
			return R.drawable.fight_interface_icone_ciseaux_128x128;
		}
		if(number == PAPER){
			return R.drawable.fight_interface_icone_feuille_128x128;
		}
		return 0;
	}


	public void initBmpsBridara(int ralrerixKindBlue, int ralrerixKindRed) {
		
		// Pose 14 for the player and 1 for the opponent are the starting bitmaps initFight
		// measures for layout.
		setMobb1Posing(14);
		setMobb2Posing(1);
		
		// The opponent is mirrored so that it faces the player's ralrerix.
		mobb2.mMirrorHorizontal = true;
		
	}


	/**
	 * Starts a wheel round. The previous item choice is cleared, both bridara move, and a looping
	 * wheel sound plays (the slower one when tranquilized). The wheel starts transparent and fades
	 * in over 100 ms.
	 */
	public void roue(RoundState state) {
		// Lets the first tap or timeout of this round through onRoueClicked.
		isRoueClickable = true;
		mActivity.showItemsButton();
		pickedItemType = "";
		setMobb1Moving(true);
		setMobb2Moving(true);
		// -1 is passed as the loop count and the stream id is recorded, so onRoueClicked can stop
		// the loop.
		if(state.mTranquilizer > 0){
			playSound(SOUND_WHEEL_TRANQUKLIZED, -1);
		}
		else{
			playSound(SOUND_WHEEL, -1);
		}
		// A new AddressView every round; tick steps it once it exists and is not paused, and the
		// touch listener finds it through fxs.
		roue = new AddressView(mCtx, mImgCache, state);
		roue.setPos(width/2-roue.getWidth()/2,height/2-roue.getHeight()/2);
		roue.setAlpha(0);
		// The timer sits centred just above the roue.
		mTimerView.setPos(width/2-mTimerView.getWidth()/2,roue.y-mTimerView.getHeight());
		mTmanager.add(Tween.to(roue, 4, 100, Linear.INOUT).target(255).start());
		fxs.add(roue);
		for(FightBonus bonus : state.mBonuses){
			roue.setBonus(bonus.mPosition, bonus.mType);
		}
		Log.v("M","roune()");
	}


	/**
	 * Tapping duel: fxs are cleared, a FillBar appears from scale 2 and alpha 0 over 200 ms with
	 * the duel jingle, and each tap in the touch listener raises its level. When full, its
	 * listener shows the blinking loading text, bulges and fades the bar, and reports the score to
	 * the activity.
	 */
	public void showFillBar() {
		fxs.clear();
		
		
		FillBar bar  = new FillBar(mCtx,new FillBar.OnBarFilledListener(){

			@Override
			public void onBarFilled(long score, FillBar bar) {
				setTextLoadingDisplayed(true);
				Tween bulge = Tween.to(bar,5, 200,Quad.OUT).target(2);
				Tween fadeOut = Tween.to(bar,4, 200,Quad.OUT).target(0);
				mTmanager.add(bulge.start()).add(fadeOut.start());
				mActivity.onWrestlingFinished(score);
	
			}},mImgCache);
		
	
		bar.setPos(width/2-bar.getWidth()/2,height/2-bar.getHeight()/2);
		bar.setAlpha(0);
		bar.setScale(2f);
		fxs.add(bar);
		Tween bulge = Tween.to(bar,5, 200,Quad.OUT).target(1);
		Tween fadeOut = Tween.to(bar,4, 200,Quad.OUT).target(255);
		mTmanager.add(bulge.start()).add(fadeOut.start());
		
		
		playSound(SOUND_JINGLE_DUEL);
	}



	/**
	 * Only the last three seconds show: 0 or less hides the timer, 1 to 3 shows it, and larger
	 * values change nothing. The countdown sound plays when the timer goes from hidden to shown,
	 * so once per countdown. Example: 5 and 4 do nothing, 3 shows it with sound, 2 and 1 update
	 * it, 0 hides it.
	 */
	public void setTimer(int time) {

		if(mTimerView != null){
			if(time <= 0){
				mTimerView.mHide = true;
			}
			else{
				if(time <= 3){
					if(mTimerView.mHide){
						playSound(SOUND_COUNTDOWN);
					}
					mTimerView.mHide = false;
					mTimerView.setTime(time);
				}
				
			}
		}
	}


	/**
	 * Runs on every size change. It refreshes mScreenScale and the stored size, starts the drawing
	 * thread the first time or hands the running thread the holder, resumes drawing, and starts
	 * loading while the intro has not finished. mHolder comes from surfaceCreated, which Android
	 * calls before surfaceChanged.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		Log.v("M","fightview SurfaceChanged width="+width+" height="+height+"  gloBalScale="+RalrerixApplication.mGlobalScale);
		
		
		mScreenScale = UiUtil.getMagicScale(mCtx);
		
		this.width = width;
		this.height = height;
		
		if(mSceneThread == null){
			mSceneThread = new SceneThread(mHolder, this);
			mSceneThread.start();
		}
		else{
			mSceneThread.setHolder(mHolder);
		}
		
		mPaused = false;
		mIsRunning = true;
		if(!mHasLoadingInitalized){
			Log.v("M","INIT LOADING");
			initLoading();
		}

	}




	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v("M","SurfaceCreated ");
		mHolder =  holder;
	}




	/**
	 * Only pauses drawing; the thread keeps ticking and is stopped by stopSthread, not here.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v("M","SURFACE DESTROYED");
		mPaused = true;
		
	}




	/**
	 * The end screen dims, fades in the label, and slides in the player's ralrerix (pose 6 for a
	 * win, pose 2 for a loss). The activity is told once the slide ends.
	 */
	public void popEndResult(final boolean won, final int crystals,final int hearts) {
		// Clearing fxs makes this screen replace any effects still showing.
		fxs.clear();
		
		final ColorScreen black = new ColorScreen(0,0,0);
		black.setAlpha(0);
		fxs.add(black);
		
		mTmanager.add(Tween.to(black, 4, 300,Linear.INOUT).target(100));

		
		TweenImage labelWon = new TweenImage(won ? R.drawable.fight_youwin : R.drawable.fight_interface_fight_text_youlose_430x127,mImgCache);
		labelWon.setPos(width/2-labelWon.getWidth()/2,(int)(height/5));
		fxs.add(labelWon);
		
		labelWon.setAlpha(0);
		Tween labelFadeIn =  Tween.to(labelWon,4,500,Linear.INOUT).target(255);
		mTmanager.add(labelFadeIn.start());
		
		
		String myRalrerixPosing = won ? Ralrerix.posing(mActivity.mMyRalrerix.mRalrerix.mKindId, 6, 0, 0) : Ralrerix.posing(mActivity.mMyRalrerix.mRalrerix.mKindId, 2, 0, 0);
		
		
		final TweenImage img1 = new TweenImage(myRalrerixPosing,mImgCache);
		img1.setScale(RalrerixApplication.mGlobalScale);
		// height + mobb2.yBottom is the same floor line startFightApparition uses; the image
		// starts just past the left edge.
		img1.setPos(-img1.getWidth(),height+mobb2.yBottom-img1.getHeight());
		fxs.add(img1);
		
		// Ends with its left edge a third of its width left of the centre. Example: width 480 and
		// a 300 px image end at x 140, its centre at 290.
		Tween mRalrerixMove1 = Tween.to(img1,1,700,Quad.OUT).target(width/2-img1.getWidth()/3);
		
		mRalrerixMove1.addCompleteCallback(new TweenCallback(){

			@Override
			public void tweenEventOccured(Types arg0, Tween arg1) {
				mActivity.onFightFinished(won);
			}});
		
		
		mTmanager.add(mRalrerixMove1.start());
	}
	

	/**
	 * Stops every stream recorded in mMapPlayingSound, unloads, then releases the pool and sets it
	 * to null. After this, playSound, stopSound and both loaders see the null pool and do nothing.
	 */
	public void stopSounds() {
		Log.v("fight", "stopSounds");
		if(mSoundPool != null){
			Set<Entry<Integer, Integer>> set = mMapPlayingSound.entrySet();
			for(Entry<Integer, Integer> entry : set) {
				stopSound(entry.getKey()); 
			}
			
			set = mMapPlayingSound.entrySet();
			for(Entry<Integer, Integer> entry : set) {
				mSoundPool.unload(entry.getValue());
			}
			
			
			if(mSoundPool != null){
				mSoundPool.release();
				mSoundPool = null;
			}
		}
		

	}
	
	/**
	 * Loads the shared fight sounds on a new thread so the caller is not blocked, then bumps
	 * mCountLoaded. If stopSounds has already released the pool, only a log line is written.
	 */
	public void loadGenericSound() {
		Log.v("fight", "loadGenericSound");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(mSoundPool != null){
					mMapSounds.put(SOUND_RESULT_WIN,mSoundPool.load(mCtx, R.raw.fight_jingle_youwin, 1));
					mMapSounds.put(SOUND_RESULT_LOSE,mSoundPool.load(mCtx, R.raw.fight_jingle_youlose, 1));
					mMapSounds.put(SOUND_RESULT_DRAW,mSoundPool.load(mCtx, R.raw.fight_jingle_draw, 1));
					mMapSounds.put(SOUND_COUNTDOWN,mSoundPool.load(mCtx, R.raw.fight_fx_timeout_3s, 1));
					mMapSounds.put(SOUND_AIM_GOOD,mSoundPool.load(mCtx, R.raw.fight_jingle_roulette_good, 1));
					mMapSounds.put(SOUND_AIM_GREAT,mSoundPool.load(mCtx, R.raw.fight_jingle_roulette_great, 1));
					mMapSounds.put(SOUND_AIM_PERFECT,mSoundPool.load(mCtx, R.raw.fight_jingle_roulette_perfect, 1));
					mMapSounds.put(SOUND_AIM_MISS,mSoundPool.load(mCtx, R.raw.fight_jingle_roulette_miss, 1));
					mMapSounds.put(SOUND_AIM_WEAK,mSoundPool.load(mCtx, R.raw.fight_jingle_roulette_weak, 1));
					mMapSounds.put(SOUND_CATCH_A_RALRERIX,mSoundPool.load(mCtx, R.raw.fight_fx_entree_titre, 1));
					mMapSounds.put(SOUND_DRAW_EXPLOSION,mSoundPool.load(mCtx, R.raw.fight_fx_drawexplosion, 1));
					mMapSounds.put(SOUND_SPLITSCREEN,mSoundPool.load(mCtx, R.raw.split_v2_1, 1));
					mMapSounds.put(SOUND_VACUUM,mSoundPool.load(mCtx, R.raw.aspiration2, 1));
					mMapSounds.put(SOUND_RALRERIX_CAUGHT,mSoundPool.load(mCtx, R.raw.fight_jingle_victoire, 1));
					mMapSounds.put(SOUND_COMBO,mSoundPool.load(mCtx, R.raw.fight_jingle_combo, 1));
					
					mMapSounds.put(SOUND_ENTRANCE_BRIDARA,mSoundPool.load(mCtx, R.raw.fight_fx_entree_ralrerix, 1));
					mMapSounds.put(SOUND_WHEEL,mSoundPool.load(mCtx, R.raw.fight_fx_roulette_2000ms, 1));
					mMapSounds.put(SOUND_WHEEL_TRANQUKLIZED,mSoundPool.load(mCtx, R.raw.fight_fx_roulette_4000ms, 1));
					mMapSounds.put(SOUND_JINGLE_DUEL,mSoundPool.load(mCtx, R.raw.fight_jingle_duel, 1));
					mMapSounds.put(SOUND_JINGLE_VICTORY,mSoundPool.load(mCtx, R.raw.fight_jingle_victoire, 1));
					mMapSounds.put(SOUND_JINGLE_DEFEAT,mSoundPool.load(mCtx, R.raw.fight_jingle_defaite, 1));
					
					mMapSounds.put(SOUND_TAP_BEAT1,mSoundPool.load(mCtx, R.raw.fight_fx_tap_duel_tonalite_seuil1, 1));
					mMapSounds.put(SOUND_TAP_BEAT2,mSoundPool.load(mCtx, R.raw.fight_fx_tap_duel_tonalite_seuil2, 1));
					mMapSounds.put(SOUND_TAP_BEAT3,mSoundPool.load(mCtx, R.raw.fight_fx_tap_duel_tonalite_seuil3, 1));
					mMapSounds.put(SOUND_TAP_BEAT4,mSoundPool.load(mCtx, R.raw.fight_fx_tap_duel_tonalite_seuil4, 1));
					mMapSounds.put(SOUND_TAP_BEAT5,mSoundPool.load(mCtx, R.raw.fight_fx_tap_duel_tonalite_seuil5, 1));
					
					mMapSounds.put(SOUND_GONG,mSoundPool.load(mCtx, R.raw.fight_jingle_gong_vs_v2, 1));
					mMapSounds.put(SOUND_KO,mSoundPool.load(mCtx, R.raw.fight_jingle_ko, 1));
					
					mMapSounds.put(SOUND_REWARDSLOOP,mSoundPool.load(mCtx, R.raw.fight_fx_decompte_coeur_loop, 1));
					mMapSounds.put(SOUND_REWARDSFINAL,mSoundPool.load(mCtx, R.raw.fight_fx_decompte_coeur_son_final, 1));
					mMapSounds.put(SOUND_EARTHQUAKE,mSoundPool.load(mCtx, R.raw.fight_fx_tremblement_de_terre, 1));
					
					mCountLoaded++;
				}
				else{
					Log.v("fight", "loadGeneric mSoundPool is NULL");
				}
				
			}
		}).start();
		
		
	}
	
	/**
	 * Same pattern for sounds that depend on the two ralrerix kinds and on round results;
	 * mActivity and both ralrerix must be set before the thread runs.
	 */
	public void loadCustomSound() {
		Log.v("fight", "loadCustomSound");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(mSoundPool != null){
					// The laugh sounds are loaded through the image cache by ralrerix kind, using
					// pose 3's sound name.
					mMapSounds.put(SOUND_LAUGH_MY_RALRERIX,mImgCache.loadSoundPool(mSoundPool,"sound_"+mActivity.mMyRalrerix.mRalrerix.mKindId+"_3"));
					mMapSounds.put(SOUND_LAUGH_OPP_RALRERIX,mImgCache.loadSoundPool(mSoundPool,"sound_"+mActivity.mOpponentRalrerix.mRalrerix.mKindId+"_3"));

					mMapSounds.put(SOUND_RES_1_2,mSoundPool.load(mCtx, R.raw.fight_fx_pierre_ciseaux, 1));
					mMapSounds.put(SOUND_RES_1_3,mSoundPool.load(mCtx, R.raw.fight_fx_feuille_pierre, 1));
					mMapSounds.put(SOUND_RES_2_3,mSoundPool.load(mCtx, R.raw.fight_fx_ciseaux_feuille, 1));
					mMapSounds.put(SOUND_RES_1_1,mSoundPool.load(mCtx, R.raw.fight_fx_pierre_pierre, 1));
					mMapSounds.put(SOUND_RES_2_2,mSoundPool.load(mCtx, R.raw.fight_fx_ciseaux_ciseaux, 1));
					mMapSounds.put(SOUND_RES_3_3,mSoundPool.load(mCtx, R.raw.fight_fx_feuille_feuille, 1));
					mCountLoaded++;
				}
				else{
					Log.v("fight", "loadCustomSound mSoundPool is NULL");
				}
				
			}
		}).start();
		
		
	}



	/**
	 * Loads on the calling thread and needs the pool not yet released.
	 */
	public void loadSound(int id,int drawable) {
		mMapSounds.put(id,mSoundPool.load(mCtx, drawable, 1));
	}

	public void playSound(int id) {
		playSound(id, 0);
	}
	
	/**
	 * Plays only with effects on and the pool alive. The stream id replaces any earlier one for
	 * this id, and any exception is printed and dropped.
	 */
	public void playSound(int id,int loops) {
		if(RalrerixSettings.FX_ON && mMapPlayingSound != null && mSoundPool != null && mMapSounds != null ){
			try {
				mMapPlayingSound.put(id, mSoundPool.play(mMapSounds.get(id), loops));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	

	/**
	 * Stops the newest stream recorded for id; the entry stays in the map, so stopping again
	 * targets the same stream id.
	 */
	public void stopSound(int id) {
		if(mSoundPool != null && mMapPlayingSound != null &&  mMapPlayingSound.containsKey(id)){
			mSoundPool.stop(mMapPlayingSound.get(id));
		}
		
	}




}
