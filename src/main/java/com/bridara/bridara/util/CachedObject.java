/*
 * Holds one object for a lifetime in milliseconds: get returns it while less than timeToKeep has
 * passed since set, and otherwise clears it and returns null.
 */
package com.bridara.bridara.util;

import android.util.Log;

public class CachedObject {
	 private Object mObject;
	 private long mTimeSaved;
	 private int mTimeTokeep;
	 
	 public void set(Object object, int timeToKeep){
		 Log.v("cached", "set=");
		 mObject = object;
		 mTimeSaved = System.currentTimeMillis();

		 mTimeTokeep = timeToKeep;
	 }
	 
	 public Object get(){
		 Log.v("cached", String.format("current=%s timeSaved=%s timeToKeep=%s  elapsed=%s", System.currentTimeMillis(), mTimeSaved, mTimeTokeep, System.currentTimeMillis() - mTimeSaved));
		 // Set at 1000 with 500: a get at 1400 returns the object, a get at 1500 returns null.
		 // Before any set, or with a lifetime of 0, get always returns null.
		 if((System.currentTimeMillis() - mTimeSaved) < mTimeTokeep){
			 return mObject;
		 }
		 
		 set(null, 0);
		 return null;
	 }
}
