package com.bridara.bridara.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.bridara.bridara.core.User;

import java.io.IOException;

public class NotifUtil {
	// Google project number
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	private static final String PROPERTY_REG_ID = "ralrerixNotifRegistrationId";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	
	/**
	 * Gets the current registration id for application on GCM service, if there is one.
	 * <p>
	 * If result is empty, no registration is stored or the app version changed.
	 *
	 * @return registration id, or empty string if the registration is not
	 *         complete.
	 */
	public static String getRegistrationId(Context context) {
	    final SharedPreferences prefs = getGCMPreferences(context);
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    if (registrationId.isEmpty()) {
	        Log.i("M", "Registration not found.");
	        return "";
	    }
	    // Check if app was updated; if so, the stored registration id is
	    // not used for the new app version.
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(context);
	    if (registeredVersion != currentVersion) {
	        Log.i("M", "App version changed.");
	        return "";
	    }
	    return registrationId;
	}

	private static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(NotifUtil.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	
	/**
	 * Throws a RuntimeException if the package cannot be found, instead of returning a value.
	 */
	public static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // should never happen
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	
	/**
	 * Stores the registration id and app versionCode in the
	 * application's {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regId registration id
	 */
	public static void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
	    int appVersion = getAppVersion(context);
	    Log.i("Notif", "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    // commit() writes synchronously; that is acceptable because this runs in the background
	    // task.
	    editor.commit();
	}
	
	
	/**
	 * Check the device to make sure it has the Google Play Services APK.
	 */
	public static boolean checkPlayServices(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)==ConnectionResult.SUCCESS;
	}
	
	/*
	 * Receives the registration id from GCM servers and saves it in the user and the preferences
	 */
	public static void registerInBackground(final Context context) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPostExecute(Void result) {}
			
			@Override
			protected Void doInBackground(Void... params) {
				String msg = "";
				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
					String regId = gcm.register(SENDER_ID);
					msg = "Device registered, registration ID=" + regId;
					
					// The user gets the id before the preferences do, so if saving the preferences
					// fails the user still keeps the new id.
					User.mGCMId = regId; // Save our registration!
					User.save(context);
	
					
					
					// Persist the regID - no need to register again.
					storeRegistrationId(context, regId);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				Log.v("NOTIFS", msg);
				return null;
			}
		}.execute(null, null, null);
		
    	
    }
	
}
