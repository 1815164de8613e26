/*
 * Plays a timed three-screen intro. The first screen appears at once, the second slides in after 5
 * s and the third after 10 s. At 15 s the activity marks the intro as done in shared preferences,
 * opens HomeActivity2 and finishes. All timing runs through one Handler, whose pending callbacks
 * are cleared in onDestroy.
 */
package com.bridara.bridara;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class IntroActivity extends MActivity  {

	private ViewFlipper mFlipper;
	private View intro1,intro2,intro3;
	
	private Handler mHandler;
	private Typeface mFont;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		mFont=getFont();
		
		// The runnables are posted before setContentView but run later on the main thread, by
		// which time mFlipper has been assigned below.
		mHandler = new Handler();
		
		//Update intro2
		mHandler.postDelayed(new Runnable() { public void run() {
			intro2 = View.inflate( IntroActivity.this, R.layout.intro_02 , null);
			changeTypeFace(intro2);
			mFlipper.addView(intro2);
			mFlipper.showNext();
			
		 }}, 5000); 
		
		
		//Update intro3
		mHandler.postDelayed(new Runnable() { public void run() {
			// Removing the first screen before adding the third keeps only the two latest screens
			// in the flipper.
			mFlipper.removeView(intro1);
			
			intro3 = View.inflate( IntroActivity.this, R.layout.intro_03 , null);
			changeTypeFace(intro3);
			mFlipper.addView(intro3);
			mFlipper.showNext();
			
		 }}, 10000); 
		
		mHandler.postDelayed(new Runnable() { public void run() {
			
			
			SharedPreferences sp = MActivity.getSharedPreferences();
    		SharedPreferences.Editor ed = sp.edit();
    		// The flag is written only if the full 15 s pass; leaving earlier cancels this
    		// runnable in onDestroy, so the flag stays unset.
    		ed.putBoolean("introDone", true);
    		ed.commit();
			
			Intent i= new Intent(IntroActivity.this,HomeActivity2.class);
    		startActivity(i);
			
			finish();
			
		 }}, 15000); 
		
	
		
		
		
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intro_activity);
		
		
		mFlipper = (ViewFlipper) this.findViewById(R.id.flipperintro);
		mFlipper.setInAnimation(this, R.anim.slide_left_in);
		mFlipper.setOutAnimation(this, R.anim.slide_left_out);

		
		
		
		mFlipper.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}});
		
		intro1 = View.inflate( this, R.layout.intro_01 , null);
		changeTypeFace(intro1);
		mFlipper.addView(intro1);
	}
	/**
	 * Sets the font only on TextViews that are direct children of the holder layout; nested text
	 * views keep their typeface. Each intro layout must contain a LinearLayout with the id holder.
	 */
	private void changeTypeFace(View intro12) {
		
		LinearLayout v=(LinearLayout)intro12.findViewById(R.id.holder);
		for(int i=0;i<v.getChildCount();i++){
			View child = v.getChildAt(i);
			if(child instanceof TextView) ((TextView)child).setTypeface(mFont);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Cancels all pending intro steps, so none of them touches the finished activity or starts
		// HomeActivity2 afterwards.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public String getName() {
		return "Intro";
	}
}
