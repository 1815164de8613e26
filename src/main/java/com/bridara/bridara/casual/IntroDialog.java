/*
 * Plays a fixed series of five intro layouts in a non-cancelable, title-less dialog, cross-fading
 * to the next one every 3.5 seconds. When the series ends, it records in shared preferences that
 * the intro was seen and dismisses itself. show() adds the first page at once, then posts a
 * Runnable on the caller's Handler that re-posts itself once per page. The Runnable and the layout
 * array share mCurrentCounter, which starts at 1 because page 0 is added in show().
 */
package com.bridara.bridara.casual;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.FadeIn;
import com.bridara.bridara.ui.FadeOut;

public class IntroDialog extends Dialog {

	private Context mCtx;

	private Handler mHandler;
	private ViewFlipper mFlipper;
	/**
	 * Delay in milliseconds, used both for the first post and for every re-post.
	 */
	private int mTiming = 3500;

	int[] mIntroRes = new int[] { R.layout.intro_01, R.layout.intro_02,
			R.layout.intro_03, R.layout.intro_04, R.layout.intro_05 };

	public IntroDialog(Context ctx, Handler handler) {
		super(ctx);
		mCtx = ctx;
		mHandler = handler;

		setCancelable(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intro_activity);

		mFlipper = (ViewFlipper) findViewById(R.id.flipperintro);
		mFlipper.setInAnimation(new FadeIn(600));
		mFlipper.setOutAnimation(new FadeOut(600));
	}

	/**
	 * Each intro layout must contain a holder LinearLayout, while holder2 is optional; only their
	 * direct TextView children get the app font.
	 */
	private void changeTypeFace(View v){
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.holder);
		for(int i=0; i<ll.getChildCount(); i++){
			View vv = ll.getChildAt(i);
			if(vv instanceof TextView){
				TextView tv = (TextView)vv; 
				tv.setTypeface(MActivity.getFont(mCtx));
			}
		}
		LinearLayout ll2 = (LinearLayout) v.findViewById(R.id.holder2);
		if(ll2 != null){
			for(int i=0; i<ll2.getChildCount(); i++){
				View vv = ll2.getChildAt(i);
				if(vv instanceof TextView){
					TextView tv = (TextView)vv; 
					tv.setTypeface(MActivity.getFont(mCtx));
				}
			}
		}
	}
	
	@Override
	public void show() {
		super.show();
		// Holds 5, so the Runnable adds pages at indices 1 to 4 and finishes on its fifth run.
		final int coconut = mIntroRes.length; 
		
		Log.v("M", "mFlipper.getChildCount()=" + coconut);

		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				// Trace: runs at 3.5, 7, 10.5 and 14 s add pages 1 to 4, and the run at 17.5 s,
				// with the counter at 5, takes the else branch.
				if(mCurrentCounter < coconut){
					View v = View.inflate(mCtx, mIntroRes[mCurrentCounter], null);
					changeTypeFace(v);
					// From the third page on (counter 2 and up), the drawables of the flipper's
					// child at index 0 are unbound before the new page is added.
					if (mCurrentCounter > 1){
						MActivity.unbindDrawables(mFlipper.getChildAt(0));
					}
					mFlipper.addView(v);
					mFlipper.showNext();
					// Measures the page that showNext just made current.
					autoresizeTextViews((FrameLayout)mFlipper.getCurrentView());
					
					// The re-post happens before the increment, but the next run comes 3.5 s later
					// on the handler, so it always sees the new counter.
					mHandler.postDelayed(this, mTiming);
					mCurrentCounter++;
				}else{
					// commit writes the flag synchronously, before the dialog closes.
					RalrerixApplication.mPrefs.edit().putBoolean("introDone", true).commit();
					try{
						dismiss();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
			}
		};
		View v = View.inflate(mCtx,  mIntroRes[0],  null);
		mFlipper.addView(v);
		changeTypeFace(v);
		
		mHandler.postDelayed(r, mTiming);

	}

	/**
	 * Index in mIntroRes of the next page to add.
	 */
	private int mCurrentCounter = 1;
	
	
	/**
	 * Walks the tree recursively and sets any TextView that wraps to more than one line to 23sp;
	 * the caller ignores the return value.
	 */
	private TextView autoresizeTextViews(ViewGroup parent){
		TextView TOOBIG = null;
		for (int i= 0; i < parent.getChildCount(); i++) {
	        View child = parent.getChildAt(i);
	        if (child instanceof TextView) {
	            TextView textView = (TextView) child;
	            if (textView.getLineCount() > 1) {
	                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
	            }
	        } else if (child instanceof ViewGroup) {
	            TOOBIG = autoresizeTextViews((ViewGroup) child);
	            if (TOOBIG != null) return TOOBIG;
	        }
	    }
		return TOOBIG;
	}
	
	
}
