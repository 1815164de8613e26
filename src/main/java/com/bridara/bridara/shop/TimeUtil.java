/*
 * Formats a millisecond duration as a short countdown string of hours, minutes and seconds.
 */
package com.bridara.bridara.shop;

import android.util.Log;

public class TimeUtil {

	
	public static String countdown(long remaining){
		int seconds = (int) (remaining / 1000) % 60;
		int minutes = (int) ((remaining / (1000*60)) % 60);
		int hours   = (int) (remaining / (1000*60*60));
		Log.v("timeutil","seconds="+seconds);
		Log.v("timeutil","minutes="+minutes);
		Log.v("timeutil","hours="+hours);
		// For example, 3725000 gives "1h 2m 5s" and 120000 gives "2m ". Minutes always appear,
		// while zero hours and zero seconds are dropped.
		String s =
				(hours>0?hours:"")+(hours>0?"h ":"")+
				+(minutes)+"m "+
				(seconds>0?seconds+"s":"");
		
		// Inputs under one second, and any negative input, leave every part at zero or below, so
		// the result is empty.
		if(hours>0||minutes>0||seconds>0){
			return s;
		}else{
			return "";
		}
	}
}
