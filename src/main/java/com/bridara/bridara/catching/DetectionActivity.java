package com.bridara.bridara.catching;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.Analytics;
import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.casual.NoRoomPopup;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.Wallpaper;

/**
 * When a new ralrerix is detected, this activity asks users whether they want to catch it.
 * This activity is done to be used as a popup.
 *
 */
public class DetectionActivity extends Activity {
	
    @Override
    public void onBackPressed() {
		// The dialog is dismissed before the activity finishes so it is not left attached to a
		// finishing window.
		if(mCatchDialog != null && mCatchDialog.isShowing()){
			mCatchDialog.dismiss();
		}
    	super.onBackPressed();
    }
  
    private Dialog mCatchDialog;
    private int mKindId;
    private PowerManager.WakeLock mWakeLock;
   
    @Override
    protected void onPause() {
        // The lock is created in onResume, so every pause releases the lock of the latest resume;
        // pause and resume must stay paired.
        mWakeLock.release();
        super.onPause();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
	    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	    // A new lock is made on every resume; the bright screen lock turns the display on when the
	    // detection popup appears.
	    mWakeLock = pm.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bridara");       
	    mWakeLock.acquire();
	}
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        // The ralrerix kind shown and reported; kind 2 is used when the starter gives no "kindId".
        mKindId = getIntent().getIntExtra("kindId", 2);
        
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setTitle(getString(R.string.ralrerix_detected));
        View popDetect = View.inflate(this, R.layout.detection_activity, null);
        TextView txtDetect = (TextView)popDetect.findViewById(R.id.popTxtDetected);
        txtDetect.setTypeface(MActivity.getFont(this));
        
        ImageView imgRalrerix = (ImageView)popDetect.findViewById(R.id.popImgRalrerix);
        
        //draw the ralrerix with black color
        imgRalrerix.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);                			                			 								
		// The multiply filter set above leaves only the outline in black, so the ralrerix is seen as
		// a silhouette before it is caught.
		imgRalrerix.setImageBitmap(((RalrerixApplication)getApplication()).getImageCache().getBitmap(Ralrerix.posing(mKindId, 1, 0,0)));
	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setView(popDetect);
		
		// Room availability is read once, when the popup is built, not when the catch button is
		// pressed.
		final boolean hasEmptyRoom = (Wallpaper.getNextAvailable(this) != null);
		
		builder.setPositiveButton(R.string.radar_ralrerix_popup_catch,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Without a free room the user must first settle the room popup:
								// confirming still catches, and cancelling closes this activity.
								if(!hasEmptyRoom){
									//open the room popup
                					NoRoomPopup popup = new NoRoomPopup(DetectionActivity.this, null, new DialogInterface.OnClickListener() {
    									@Override
    									public void onClick(DialogInterface dialog, int which) {
    										goCatchIt();
    									}
                					});
                					popup.setOnCancelListener(new DialogInterface.OnCancelListener() {									
    									@Override
    									public void onCancel(DialogInterface dialog) {
    										finish();
    									}
                					});
                					popup.show();
								} else {
									goCatchIt();
								}							
							}
						});
					}
				});
		builder.setNegativeButton(R.string.radar_ralrerix_popup_let_go,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Analytics.cancelDetectedRalrerix(mKindId);
						finish();
					}
				});
		// The dialog is kept in a field so the back button can dismiss it.
		mCatchDialog = builder.create();
		mCatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		mCatchDialog.show();
		
		//close this activty in 30 seconds
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 30000);
	}
	
	/**
	 * Function called by someone when he wants 
	 * be quick and get the ralrerix
	 */
	private void goCatchIt(){
		startActivity(new Intent(this, MapOSMActivity.class));
		finish();
	}
	
}
