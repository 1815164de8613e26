/*
 * Reports reward engagements to a remote redemption service. initialize must run first: it keeps
 * the context, takes the telephony device ID as UUID (or "na" when none is given), and stores the
 * MD5 of the package name as APP_ID and the MD5 of UUID plus a fixed suffix as HASHED_ID_SECRET.
 * registerEngagement later reads these static fields on a new thread and builds a GET query from
 * them, the action ID and a per-action hash. It only logs when the server answers 200. Called
 * before initialize, HASHED_ID_SECRET is still null and the thread fails when uppercasing it.
 */
package com.bridara.bridara.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppRedeemSDK {

	private static Context context;
	private static String SDK_VERSION = "2";
	private static String UUID;
	private static String APP_ID;
	private static String HASHED_ID_SECRET;
	
	public static void initialize(Context ctx){
		context = ctx;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
		
		if(telephonyManager!=null)
			UUID = telephonyManager.getDeviceId();
		
		// Falling back to "na" keeps the uuid query value and both hashes non-empty when the
		// device reports no ID.
		if(UUID == null || UUID.isEmpty())
			UUID = "na";
		
		ApplicationInfo app = null;
		try {
			app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		};
		APP_ID = md5(app.packageName);
		
		// Must come after the UUID steps, because the hash is taken over the final UUID value.
		HASHED_ID_SECRET = hashedUUIDandAppSecret();
		
	}
	
	public static void registerEngagement(final int actionId){
        
        // The request runs off the caller's thread and nothing is returned, so network errors are
        // only printed and non-200 answers are ignored.
        Thread thread = new Thread(new Runnable() {
            public void run() {
				String url =  
						"http://d1.appredeem.com/redeem_android.php?uuid="+UUID+
						"&v="+SDK_VERSION+
						"&appid="+APP_ID+
						"&k="+HASHED_ID_SECRET.toUpperCase()+
						"&actionid="+actionId+
						"&actionidk="+hashedActionIdAndSecret(actionId).toUpperCase();
				
				HttpResponse response = null;
				
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpGet httpget = new HttpGet(url);  

					response = httpclient.execute(httpget); 
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if(response!=null){
					int resultCode = response.getStatusLine().getStatusCode();
					
					 if(resultCode == 200){
						 Log.i("AppRedeem", "Engagement Registered");
					 }
				}
				
            }
        });
        thread.start();
    }
	
	private static String hashedUUIDandAppSecret(){
		String hashedUUIDandSecret = md5(UUID+"APP_SECRET");
		return hashedUUIDandSecret;
	}
	
	/**
	 * UUID, action ID and suffix are joined before hashing, so with UUID "na" and action 5 the
	 * hashed input starts with "na5".
	 */
	private static String hashedActionIdAndSecret(int actionId){
		String hashedActionId = UUID+actionId+"APP_SECRET";
		return md5(hashedActionId);
	}
	
	public static String md5(String s) {
	    MessageDigest digest;
	    String hash = "";
	    try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes(),0,s.length());
	    	String hash2 = new BigInteger(1, digest.digest()).toString(16);
	    	hash = hash2;
	    	// BigInteger drops leading zero digits, so a digest whose first byte is 0x0a prints 31
	    	// hex digits and is padded back to 32 lowercase characters.
	    	while (hash.length() < 32) {
	    		hash = "0"+hash;
	    	}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	    return hash;
	}

}
