/*
 * Asks for the user's birth date, saves it in shared preferences and sorts the user into under or
 * over 13. It then calls whichever listener was registered through the chained setters and
 * dismisses the popup. The date picker starts at 1 January 1995, and any change to a future day
 * resets it to today. Age is the number of whole 365-day periods between the chosen date and now.
 */
package com.bridara.bridara;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.UiUtil;

import java.util.Calendar;
import java.util.Date;

public class DisclaimerAgePopup extends RalrerixPopup{
	/**
	 * Both listeners are optional; a null one is skipped and the popup still dismisses.
	 */
	private View.OnClickListener mOnOver13;
	private View.OnClickListener mOnUnder13;

	public DisclaimerAgePopup(Context ctx) {
		super(ctx);
		View v = View.inflate(ctx, R.layout.disclaimer_age_popup, null);
		final DatePicker datePicker=(DatePicker) v.findViewById(R.id.datePicker1);
		// Months are zero-based, so 0 here is January.
		datePicker.init(1995, 0, 1,  new DatePicker.OnDateChangedListener(){

			@Override
			public void onDateChanged(DatePicker datePicker1, int year,int month, int day) {
		

                // a date in the future is reset to today
                if (isDateAfter(datePicker1)) {

                    final Calendar c = Calendar.getInstance();
                    // Re-initialising passes this same listener again, so later changes are still
                    // checked for a future date.
                    datePicker1.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),this);
                    
                    
                }

			}});
		
		
		TextView title=(TextView)v.findViewById(R.id.title);
		TextView titleBirthDate=(TextView)v.findViewById(R.id.birthdate);
		TextView subtitle=(TextView)v.findViewById(R.id.subtitle);
 
		
		MActivity.style(title, ctx);
		MActivity.style(titleBirthDate, ctx);
		subtitle.setTypeface( MActivity.getFont(ctx));

		
		Button activate=(Button)v.findViewById(R.id.activate);
		UiUtil.styleButton(ctx, activate, 3);
	
		
		
		
		 activate.setOnClickListener(new View.OnClickListener() {
             public void onClick(View view) {
                     Date date=new Date();
                     // start from the 1st so that changing month or year never rolls the day over
                     date.setDate(1);
                     // Date.setYear takes years since 1900, so 2005 becomes 105. The time of day
                     // stays that of the moment of the click.
                     date.setYear( datePicker.getYear()-1900);
                     date.setMonth( datePicker.getMonth() );
                     date.setDate(datePicker.getDayOfMonth());
                    
             		SharedPreferences sp = RalrerixApplication.mPrefs;
            		SharedPreferences.Editor ed = sp.edit();
            		// The date is saved under "birthdate" as a GMT string. commit writes it
            		// synchronously, before the age is worked out.
            		ed.putString("birthdate",date.toGMTString());
            		ed.commit();
                     
                     Date today=new Date();
                     long diff=today.getTime() - date.getTime();
                     // Milliseconds are cut down to whole days by integer division; for example, a
                     // date about 13 years back gives roughly 4748.
                     diff /= 1000;diff /= 3600; diff /= 24;
            	
                     // Age counts 365-day periods: 4745 days gives 13, while 4744 gives 12.
                     int age=(int) (diff/365);
                     
                     Log.v("M","age="+age+" nbre de jours ="+(int) diff);
                     
                     
                     if(age<13){
                    	 // The listeners receive a null view, since no real view was clicked.
                    	 if(mOnUnder13!=null) mOnUnder13.onClick(null);
                    	 dismiss();
                     }
                     else{
                    	 if(mOnOver13!=null) mOnOver13.onClick(null);
               		     dismiss();
                     }
             }
          });

		
		setInternalPaddingNull();
		setContentView(v);
	}

	
	/**
	 * Returns true when the picked day at midnight is later than the current instant, so picking
	 * today's date returns false.
	 */
	private boolean isDateAfter(DatePicker datePicker){

	        final Calendar today = Calendar.getInstance();
	        final Calendar dateSpecified = Calendar.getInstance();
	        dateSpecified.set(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth(),0,0,0);

	        if (dateSpecified.after(today))
	        {
	            return true;
	        }
	        else
	        {
	            return false;
	        }
	}
	
	/**
	 * Returns this so both setters can be chained onto the constructor.
	 */
	public DisclaimerAgePopup setOnOver13(View.OnClickListener onOver13) {
		mOnOver13 = onOver13;
		return this;
	}

	
	
	public DisclaimerAgePopup setOnUnder13(View.OnClickListener onUnder13) {
		mOnUnder13 = onUnder13;
		return this;
	}

}
