/*
 * Draws the pre-fight loading screen and versus intro as one composite image. It shows a tiled
 * background and a loading bar, then runs a timed sequence that brings in both monsters, their
 * name and level panels, a lightning bolt, a white flash and a VS bubble. Children live in the
 * shared list imgs in painting order. draw and setAlpha copy that list under its lock, so timer
 * threads can change it meanwhile. Callers run startLoading to lay out and register children, then
 * startIntro, which schedules steps on a Timer and ends by invoking callback.
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenGroup;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Elastic;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quad;
import aurelienribon.tweenengine.equations.Quart;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.ui.TweenImage;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.caching.ImageCache;
import com.bridara.bridara.ui.ColorScreen;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class IntroTweenImage extends TweenImage {
	private ImageCache mImgCache;
	private TweenManager mTmanager;
	private boolean mIsCapture;
	private boolean mIsFIghtingSensei;
	TweenImage logo;
	TweenImage vs;
	/**
	 * Painting order of all children; later entries draw on top. Every access locks on the list
	 * itself because timer threads and the drawing thread both touch it.
	 */
	ArrayList<TweenImage>imgs=new ArrayList<TweenImage>();
	ColorScreen flashScreen;
	TweenImage bandeau;
	TweenImage mStar;
	/**
	 * Invoked with null type and tween when the intro finishes or is skipped; when it is null,
	 * nothing is signalled.
	 */
	public TweenCallback callback;
	TextTweenImage textCurrentStatus;

	TweenImage mobLeft;
	TweenImage mobRight;
	TweenImage eclair;
	private Context mCtx;
	TextTweenImage	textNameMobTop;
	TextTweenImage	textNamePlayerTop;
	TweenImage	boxleft;
	
	TweenImage boxRIght;
	TextTweenImage textNameMobBottom;
	TextTweenImage textLvlBottom;
	TextTweenImage textLvlTop;
	TextTweenImage textNamePlayerBottom;
	
	/**
	 * Attached as the completion callback of the star's 300 ms tween that starts when the VS
	 * bubble appears.
	 */
	private TweenCallback mOnVSAppearListener;
	/**
	 * A single Timer thread runs every scheduled intro step, so those steps run off the thread
	 * that calls draw.
	 */
	Timer timer=new Timer();
	Paint mPaintBG;
	private LoadingView mLoadingCadran;
	TweenImage flash;
	private boolean skipIntro=false;

	public IntroTweenImage(Context ctx,ImageCache imgCache, TweenManager TweenManager, boolean isC,boolean isFightingSensei, int width, int height, 
			TweenCallback onVSAppearListener
	) {
		mIsFIghtingSensei = isFightingSensei;
		mImgCache = imgCache;
		// Trims the shared cache before this screen loads its own bitmaps into it.
		mImgCache.trim();
		this.width = width;
		this.height =height;
		mCtx = ctx;
		mOnVSAppearListener=onVSAppearListener;
		mIsCapture = isC;
		mTmanager = TweenManager;
		mImgCache = imgCache;
		
		mPaintBG = new Paint();
		// The background shader mirrors horizontally and repeats vertically, so the one bitmap
		// fills the full-screen rectangle painted in draw.
		mPaintBG.setShader(new BitmapShader(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.fightintro_fond), Shader.TileMode.MIRROR, Shader.TileMode.REPEAT));

		// White full-screen overlay, kept hidden until flash() adds and shows it.
		flashScreen=new ColorScreen(255,255,255);
		flashScreen.mHide=true;
		
		mLoadingCadran = new LoadingView(mCtx, width, mTmanager);
		// Pins the loading bar to the bottom of the screen, 40 scaled pixels above the lower edge.
		mLoadingCadran.setPos(0, height-mLoadingCadran.getHeight()-UiUtil.pxScaled(40));
		mStar = new TweenImage(R.drawable.fightintro_star, imgCache);
		bandeau = new TweenImage(R.drawable.fightintro_bandeau, imgCache);
		// Capture fights take precedence, then sensei fights; any other fight gets the battle
		// bubble.
		logo = new TweenImage(mIsCapture ? R.drawable.fightintro_bulle_capture : (mIsFIghtingSensei ? R.drawable.sensei_loading_logo : R.drawable.fightintro_bulle_battle), mImgCache);
		// The monster images start without a bitmap; startIntro fills them in.
		mobLeft = new TweenImage();
		mobRight = new TweenImage();
		eclair = new TweenImage(R.drawable.fightintro_eclair, mImgCache);
		eclair.setScale(RalrerixApplication.mGlobalScale);
		vs = new TweenImage(R.drawable.fightintro_bulle_versus, mImgCache);
		boxleft = new TweenImage(R.drawable.fightintro_pannel_up, imgCache);
		boxRIght = new TweenImage(R.drawable.fightintro_pannel_down, imgCache);
		textCurrentStatus=new TextTweenImage(ctx,ctx.getString(R.string.loading).toUpperCase());
		  textCurrentStatus.mPaint.setTextSize(30);
		  textCurrentStatus.mPaint.setColor(Color.WHITE);
		  textCurrentStatus.mHide=true;
		textNameMobTop = (new TextTweenImage(ctx, ""));
		((TextTweenImage)textNameMobTop).mPaint.setTextSize(UiUtil.pxScaled(60));
		textNamePlayerTop = (new TextTweenImage(ctx, ""));
		((TextTweenImage)textNamePlayerTop).mPaint.setTextSize(UiUtil.pxScaled(40));
		((TextTweenImage)textNamePlayerTop).mPaint.setColor(0xFFA4683C);
		textNameMobBottom = (new TextTweenImage(ctx, ""));
		((TextTweenImage)textNameMobBottom).mPaint.setTextSize(UiUtil.pxScaled(60));
		textLvlBottom = (new TextTweenImage(ctx, ""));
		((TextTweenImage)textLvlBottom).mPaint.setTextSize(UiUtil.pxScaled(60));
		textLvlTop = (new TextTweenImage(ctx, ""));
		((TextTweenImage)textLvlTop).mPaint.setTextSize(UiUtil.pxScaled(60));
		textNameMobBottom = (new TextTweenImage(ctx, ""));
		((TextTweenImage)textNameMobBottom).mPaint.setTextSize(UiUtil.pxScaled(60));
		textNamePlayerBottom = (new TextTweenImage(ctx, ""));
		((TextTweenImage)textNamePlayerBottom).mPaint.setTextSize(UiUtil.pxScaled(40));
		((TextTweenImage)textNamePlayerBottom).mPaint.setColor(0xFFA4683C);

	}

	/**
	 * Messages longer than 30 characters get the smaller font. For example, a 31-character message
	 * is drawn at 20 scaled pixels, and a 30-character one at 30.
	 */
	public void setText(String txt) {
		if(txt.length()>30) {
			mLoadingCadran.setTextSize(UiUtil.pxScaled(20));
		} else {
			mLoadingCadran.setTextSize(UiUtil.pxScaled(30));
		}

		mLoadingCadran.setText(txt);
	}
	
	public void startLoading() {
		// The banner, logo and star are centred vertically, and the logo and star horizontally
		// too. The status text sits 40 pixels below the logo.
		bandeau.setPos(0, height/2-bandeau.getHeight()/2);
		logo.setPos(width/2-logo.getWidth()/2, height/2-logo.getHeight()/2);
		mStar.setPos(width/2-mStar.getWidth()/2, height/2-mStar.getHeight()/2);
		textCurrentStatus.setPos(width/2-textCurrentStatus.getWidth()/2, logo.y+logo.getHeight()+40);
		synchronized(imgs){
			// Clearing first means a repeated call rebuilds the list instead of stacking duplicate
			// children.
			imgs.clear();
			imgs.add(mStar);
			imgs.add(bandeau);
			if(width>bandeau.width){
				// tile the banner across the whole screen width
				int counter = bandeau.width;
				// Adds copies to the right of the first banner until the screen is covered. With
				// width 1080 and a 400-wide banner, copies land at x=400 and x=800, and the loop
				// stops once counter reaches 1200.
				int count =1;
				while(counter<width){
					TweenImage newBandeau = new TweenImage(R.drawable.fightintro_bandeau, mImgCache);
					newBandeau.y = bandeau.y;
					newBandeau.x = bandeau.width*count;
					count++;
					counter+=bandeau.width;
					imgs.add(newBandeau);
				}
			
			
			}
		
			// Everything after the loading elements starts hidden below and is revealed step by
			// step by startIntro.
			imgs.add(eclair);
			imgs.add(logo);
			imgs.add(textCurrentStatus);
			imgs.add(mLoadingCadran);

			imgs.add(vs);
			imgs.add(mobRight);
			imgs.add(boxleft);
			imgs.add(textNameMobTop);
			imgs.add(textNamePlayerTop);
			imgs.add(boxRIght);

			imgs.add(mobLeft);
			imgs.add(textNameMobBottom);
			imgs.add(textNamePlayerBottom);
		
			imgs.add(textLvlBottom);
			imgs.add(textLvlTop);
		}
		textLvlTop.mHide=true;
		textLvlBottom.mHide=true;

		eclair.mHide=true;
		
		textNamePlayerBottom.mHide=true;
		textNameMobBottom.mHide=true;

		mobLeft.mHide=true;

		textNamePlayerTop.mHide=true;
		textNameMobTop.mHide=true;

		boxRIght.mHide=true;

		mobRight.mHide=true;
		

		boxleft.mHide=true;
		
		vs.mHide=true;
		// The star keeps its 6000 ms tween running for 999999 repeats throughout loading.
		mTmanager.add(Tween.to(mStar, 6, 6000,
				Linear.INOUT).target(360).repeat(999999, 00)
				.start()
				);
	}
	public void flash() {
		// Appending puts the overlay after every other child, so it draws over the whole scene.
		// The completion callback hides it again.
		synchronized(imgs){ imgs.add(flashScreen); }
		flashScreen.mHide=false;
		mTmanager.add(Tween.to(flashScreen,4,500,
				Quart.IN).addCompleteCallback(new TweenCallback() {

					@Override
					public void tweenEventOccured(Types type, Tween tween) {
						flashScreen.mHide=true;						
					}
				})  .target(0));
	}
	public void startIntro(final Ralrerix mobTop, final String playerBottomNAme, final Ralrerix mobBottom, final String playerTopName, boolean forceSkip) {
		Log.v("fight","startIntro");
		// Capture and sensei fights never play the intro, and forceSkip also skips it. The skip
		// path reports completion at once and schedules nothing.
		skipIntro = mIsCapture || mIsFIghtingSensei ;
		if(forceSkip)skipIntro = true;
		if(skipIntro) {
			if(callback!=null) {
				Log.v("fight","skipIntro");
				callback.tweenEventOccured(null, null);

			}
			return;
		}
		// Each monster is drawn from its pose-1 bitmap at the global scale. mobRight, shown at the
		// top right, uses mobBottom, and mobLeft, shown at the bottom left, uses mobTop. Matching
		// this, the top panel texts carry mobBottom's name and level, and the bottom texts carry
		// mobTop's.
		mobRight.setBitmp(mImgCache.getBitmap(Ralrerix.posing(mobBottom.mKindId,1,0,0),RalrerixApplication.mGlobalScale));
		mobLeft.setBitmp(mImgCache.getBitmap(Ralrerix.posing(mobTop.mKindId,1,0,0),RalrerixApplication.mGlobalScale));

		textNameMobBottom.setText(mobTop.mName);
		textNamePlayerBottom.setText(playerBottomNAme);
	
		// Player names longer than 15 characters drop to an unscaled size of 20, so they still fit
		// the panel.
		if(playerBottomNAme.length()>15){
			textNamePlayerBottom.setTextSize(20);
		}
		
		textNameMobTop.setText(mobBottom.mName);
		textNamePlayerTop.setText(playerTopName);
		if(playerTopName.length()>15){
			textNamePlayerTop.setTextSize(20);
		}

		textLvlTop.setText(mobBottom.getLevel());
		textLvlBottom.setText(mobTop.getLevel());
		
		
		
		// The star and logo each get two parallel 300 ms tweens that end the loading phase.
		mTmanager.add(TweenGroup.parallel(Tween.to(mStar,5,300,
				Linear.INOUT).target(3) .start(), Tween.to(mStar,4,300,
						Linear.INOUT).target(0) .start()));
		mTmanager.add(TweenGroup.parallel(Tween.to(logo,5,300,
				Linear.INOUT).target(3) .start(), Tween.to(logo,4,300,
						Linear.INOUT).target(0) .start()));
		mTmanager.add(Tween.to(mLoadingCadran, 4,200,
				Linear.INOUT).target(0)
				);
		// Once removed, the loading bar is no longer drawn and no longer receives alpha changes.
		synchronized(imgs){ imgs.remove(mLoadingCadran); }
		// Timeline from this call: mobRight at 2 s, top panel at 3 s, vs() at 4 s, mobLeft at 5 s,
		// bottom panel at 6 s, callback at 8 s. Each step positions its pieces first and only then
		// clears mHide, so the first frame drawn shows them at their starting place.
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				// Starts just past the right edge, 30 pixels above the top, and tweens to width
				// minus its own width.
				mobRight.setPos(width,-30);
				mTmanager.add(Tween.to(mobRight, 1, 1000,
						Quad.OUT).target(width-mobRight.getWidth()));
				mobRight.mHide=false;
			}
		},
		2000
		);

		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				logo.mHide=true;
				textCurrentStatus.mHide=true;
				// The panel and its texts start one panel-width left of the screen and tween in
				// together over 500 ms.
				textNameMobTop.setPos(-boxleft.getWidth(), UiUtil.pxScaled(20));
				textNamePlayerTop.setPos(-boxleft.getWidth(), textNameMobTop.y+textNameMobTop.getHeight()+5);
				textLvlTop.setPos(-boxleft.getWidth(), ((int)(UiUtil.pxScaled(200))));
				boxleft.setPos(-boxleft.getWidth(), 0);
				mTmanager.add(Tween.to(boxleft, 1, 500,
						Quad.OUT).target(0));
				mTmanager.add(Tween.to(textNameMobTop, 1, 500,
						Quad.OUT).target(UiUtil.pxScaled(20)));
				mTmanager.add(Tween.to(textNamePlayerTop, 1, 500,
						Quad.OUT).target(UiUtil.pxScaled(20)));
				// Uses mobTop's level: below 10 gives a target of 40 scaled pixels, and 10 or more
				// gives 31.
				int lvlTopYPos = UiUtil.pxScaled(mobTop.getLevel()<10?40:31);
				mTmanager.add(Tween.to(textLvlTop, 1, 500,
						Quad.OUT).target(lvlTopYPos));
				boxleft.mHide=false;
				textNameMobTop.mHide=false;
				textNamePlayerTop.mHide=false;
				textLvlTop.mHide=false;
			}
		}, 3000);

		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				vs();
			}
		}, 4000);
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				// Starts one image-width left of the screen, resting on the bottom edge, and
				// tweens to 30 scaled pixels left of zero.
				mobLeft.setPos(-mobLeft.getWidth(), height-mobLeft.getHeight());
				mTmanager.add(Tween.to(mobLeft, 1, 1000,
						Quad.OUT).target(-UiUtil.pxScaled(30)));
				mobLeft.mHide=false;
			}
		}, 5000);
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				// The panel starts at x=width, bottom-aligned, and the texts start 70 scaled
				// pixels past the edge.
				boxRIght.setPos(width,height-boxRIght.getHeight());
				textNameMobBottom.setPos(width+UiUtil.pxScaled(70),boxRIght.y+UiUtil.pxScaled(110));
				textNamePlayerBottom.setPos(width+UiUtil.pxScaled(70), textNameMobBottom.y+textNameMobBottom.getHeight()+UiUtil.pxScaled(10));
				textLvlBottom.setPos(width+UiUtil.pxScaled(70), boxRIght.y+UiUtil.pxScaled(25));
				// The target width+boxXPos right-aligns the panel. For example, width 1080 and a
				// 600-wide panel give x=480.
				int boxXPos = -boxRIght.getWidth();
				mTmanager.add(Tween.to(boxRIght, 1, 500,
						Quad.OUT).target(width+boxXPos));
				mTmanager.add(Tween.to(textNameMobBottom, 1, 500,
						Quad.OUT).target(width-textNameMobBottom.getWidth()-UiUtil.pxScaled(10)));
				mTmanager.add(Tween.to(textNamePlayerBottom, 1, 500,
						Quad.OUT).target(width-textNamePlayerBottom.getWidth()-UiUtil.pxScaled(10)));
				// Uses mobBottom's level for the right margin of the bottom level text: 30 scaled
				// pixels below level 10, and 20 otherwise.
				final int lvlBottomXPos = UiUtil.pxScaled(mobBottom.getLevel()<10?30:20);
				mTmanager.add(Tween.to(textLvlBottom, 1, 500,
						Quad.OUT).target(width-textLvlBottom.getWidth()-lvlBottomXPos));
				boxRIght.mHide=false;
				textNameMobBottom.mHide=false;
				textNamePlayerBottom.mHide=false;
				textLvlBottom.mHide=false;
			}
		}, 6000);
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				// If no callback is set by now, the intro stays on its last frame.
				if(callback!=null){
				callback.tweenEventOccured(null, null);
				}
			}
		}, 8000);

	}
	/**
	 * Shows the lightning bolt alone for 50 ms, then swaps it for the VS bubble, the star and the
	 * flash.
	 */
	public void vs(){
		// center the lightning bolt on screen
		eclair.setPos(width/2-eclair.getWidth()/2, height/2-eclair.getHeight()/2);
		eclair.mHide=false;
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				eclair.mHide=true;
				vs.setPos(width/2-vs.getWidth()/2, height/2-vs.getHeight()/2);
				// The bubble starts at 1.1 before its 300 ms Elastic.OUT tween to 1.
				vs.setScale((float)1.1);

				// Resets the star to alpha 0 and scale 1, undoing the loading-exit tweens, before
				// the parallel group runs. The group's second tween repeats with a count of -1.
				mStar.setAlpha(0);
				mStar.setScale(1);
				mTmanager.add(TweenGroup.parallel(Tween.to(mStar,4,300,
						Linear.INOUT).target(255).addCompleteCallback(mOnVSAppearListener) .start(), Tween.to(mStar,6,6000,
								Linear.INOUT).target(360).repeat(-1, 0).start()));
				
				vs.mHide=false;		
				flash();
				mTmanager.add(Tween.to(vs,5,300,
						Elastic.OUT).target(1));
			}
		}, 50);
	}
	@Override
	public void setAlpha(float per) {
		// The same value goes to the background paint, truncated to an int, and to every child.
		// Null entries are skipped.
		mPaintBG.setAlpha((int) per);
		ArrayList<TweenImage>clonedList=new ArrayList<TweenImage>();
		// Cloning under the lock and iterating outside it keeps the lock short while other threads
		// change imgs.
		synchronized(imgs){ clonedList=(ArrayList<TweenImage>)imgs.clone(); }
		
		for(TweenImage img:clonedList ){
			if(img!=null)
				img.setAlpha(per);
			}
	}

	@Override
	public void draw(Canvas c) {
		// Clears to opaque black, draws the tiled background, then draws each visible child in
		// list order.
		c.drawARGB(255, 000, 000, 000);
		c.drawRect(0, 0, width, height, mPaintBG);
		ArrayList<TweenImage>clonedList=new ArrayList<TweenImage>();
		synchronized(imgs){ clonedList=(ArrayList<TweenImage>)imgs.clone(); }
		
		for (TweenImage img : clonedList) {
			if(!img.mHide)img.draw(c);
		}
	}

	/**
	 * Full-width loading bar made of a left cap bitmap, a tiled one-pixel middle column, a
	 * mirrored right cap, and a blinking text.
	 */
	private static class LoadingView extends TweenImage{
		private Bitmap mBmpLeft;
		private Bitmap mBmpRight;
		private Matrix mMirrorMatrix;
		private Paint  mPaintMiddle;
		private Bitmap  mBmpMiddle;
		private TextTweenImage mText;
	
		BitmapDrawable bg;
		public boolean mHideTxt;
		public LoadingView(Context c,int screenWidth, TweenManager manager) {
			width = screenWidth;
			mBmpLeft =BitmapFactory.decodeResource(c.getResources(), R.drawable.fightintro_cadranloading_gauche_129x127);
			// The right cap is a flipped copy of the left, and the bar's height comes from the cap
			// bitmap.
			mBmpRight =UiUtil.flip(mBmpLeft);
			height =mBmpLeft.getHeight();
			mText=new TextTweenImage(c,"TEST");
			mText.mPaint.setColor(0xFF72FF00);
mText.setTextSize(UiUtil.pxScaled(25));
			mMirrorMatrix=new Matrix();
			mMirrorMatrix.preScale(-1,1);

			mPaintMiddle=new Paint();
			mBmpMiddle =BitmapFactory.decodeResource(c.getResources(), R.drawable.fightintro_cadranloading_1pixel_1x127);
			mPaintMiddle.setShader(new BitmapShader(mBmpMiddle, Shader.TileMode.REPEAT, Shader.TileMode.MIRROR));
			// The drawable tiles the middle column horizontally across the bounds that setPos
			// gives it.
			bg = new BitmapDrawable(mBmpMiddle );

			bg.setTileModeX(Shader.TileMode.REPEAT);
			mText.setPos(x+width/2-mText.getWidth()/2, y+height/2-mText.getHeight()/2);
			TweenUtil.blink(mText, manager, 400);
		}

		/**
		 * Centring is redone after each text change because the text's width changes. setTextSize
		 * alone does not re-centre, which is why the outer setText sets the size before the text.
		 */
		public void setText(String string) {
			mText.setText(string); 
			mText.setPos(x+width/2-mText.getWidth()/2, y+height/2-mText.getHeight()/2);
		}

		public void setTextSize(float size){
			mText.setTextSize(size);
		}

		@Override
		public void setAlpha(float per) {
			super.setAlpha(per);

			// The middle drawable is drawn with its own alpha rather than mPaint, so it must be
			// faded separately.
			bg.setAlpha((int)per);
			mText.setAlpha(per);
		}

		@Override
		public void setPos(float px, float py) {
			super.setPos(px, py);
			// Text is centred horizontally but placed 100 unscaled pixels below the bar's top. The
			// middle bounds run from just after the left cap to the width minus a cap width, with
			// a top of 0 because draw translates the canvas by y.
			mText.setPos(width/2+px-mText.getWidth()/2, 100+py);
			bg.setBounds((int)(px+mBmpLeft.getWidth()), 0, width-mBmpLeft.getWidth(), mBmpMiddle.getHeight());

		}

		@Override
		public void draw(Canvas c) {
			super.draw(c);
			c.drawBitmap(mBmpLeft, x, y, mPaint);
			c.save();
			// Translating by y moves the middle bounds, whose top is 0, down to the bar's row.
			// restore undoes the shift before the right cap is drawn.
			c.translate(0, y);
			bg.draw(c);
			c.restore();
			// The right cap sits at width minus the cap width, flush with the right edge.
			c.drawBitmap(mBmpRight, (width-mBmpLeft.getWidth()), y, mPaint);
			if(!this.mHideTxt)mText.draw(c);
		}

	}



}
