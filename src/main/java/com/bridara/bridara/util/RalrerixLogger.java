/*
 * Sends analytics events and revenue to several services through static methods. init must run
 * before revenue reaches Google Analytics, since mGoogleTracker stays null until then and
 * logRevenueWithGoogleAnalytics skips sending while it is null. logEvent checks each event name
 * against an exclusion list before sending it to Amplitude, and when a bundle is given it first
 * refreshes the shared user-property object with the current User values. logRevenue fans one
 * non-zero amount out to Amplitude, Tapjoy, Adjust and Google Analytics.
 */
package com.bridara.bridara.util;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.amplitude.api.Amplitude;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.User;
import com.tapjoy.Tapjoy;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RalrerixLogger
{

	private static Tracker mGoogleTracker;
	/**
	 * Event names that exactly match an entry here (case-sensitive String.equals) are never sent
	 * to Amplitude, with or without a bundle.
	 */
	private static String []excludeFromAmplitude = {"wishlist_item", "visit_room", "level_up"};
	private static boolean shouldLogonAmplitude(String event)
	{
		for(String string : excludeFromAmplitude)
		{
			if(string.equals(event))
				return false;
		}
		
		return true;
	}
	

	/**
	 * Shared by all callers and built up over time; each addUserProperty overwrites any earlier
	 * value for the same key, and a JSONException from put is dropped. The object only reaches
	 * Amplitude on logEvent calls that carry a bundle.
	 */
	public static JSONObject mUserProperties = new JSONObject();
	public static void addUserProperty(String key, boolean value)
	{
		try
		{
			mUserProperties.put(key, value);
		}
		catch (JSONException e){}
	}

	public static void addUserProperty(String key, String value)
	{
		try
		{
			mUserProperties.put(key, value);
		}
		catch (JSONException e){}
	}

	public static void addUserProperty(String key, int value)
	{
		try
		{
			mUserProperties.put(key, value);
		}
		catch (JSONException e){}
	}

	public static void init(Context ctx)
	{
		Amplitude.getInstance().initialize(ctx, "YOUR_AMPLITUDE_API_KEY").enableForegroundTracking(RalrerixApplication.getInstance());
		// Adjust is disabled whenever cheats are shown, and Google Analytics is put in dry-run
		// mode below under the same flag, so such builds send no live hits to either service.
		Adjust.setEnabled(!RalrerixApplication.SHOW_CHEATS);
		
		
		mGoogleTracker = GoogleAnalytics.getInstance(ctx).newTracker("YOUR_GA_TRACKING_ID");
		mGoogleTracker.enableAutoActivityTracking(true);
		mGoogleTracker.enableAdvertisingIdCollection(true);
		
		if(RalrerixApplication.SHOW_CHEATS)
		{
			GoogleAnalytics.getInstance(ctx).setDryRun(true);
		}
	}

	public static void logEvent(String event)
	{
		logEvent(event, null);
	}

	public static void logEvent(String event, Bundle bundle)
	{
		// Without a bundle, the event goes to Amplitude with no event properties and the user
		// properties are not refreshed or sent.
		boolean log = shouldLogonAmplitude(event);
		if(bundle != null)
		{
			if(log)
			{
				try
				{
					// Overwrites these three keys with current User values on each logged bundle
					// event, so they always reflect the state at the time of the event.
					mUserProperties.put("nbPoints", User.mPoints);
					mUserProperties.put("isOver13", User.mIsOver13);
					mUserProperties.put("isSuspected", User.mIsSuspected);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				Amplitude.getInstance().setUserProperties(mUserProperties);
				Amplitude.getInstance().logEvent(event, bundleToJson(bundle));
			}
		}
		else if(log)
		{
			Amplitude.getInstance().logEvent(event);
		}
	}

	private static void logRevenueWithGoogleAnalytics(String category, String transcationName, double amount)
	{
		if(mGoogleTracker != null)
		{
			// One fresh random id ties together the transaction hit and the item hit sent below.
			String trans = UUID.randomUUID().toString();
	        mGoogleTracker.send(new HitBuilders.TransactionBuilder()
	                              .setTransactionId(trans)
	                              .setAffiliation("In-app Store")
	                              .setRevenue(amount)
	                              .setTax(0)
	                              .setShipping(0)
	                              .setCurrencyCode("USD")
	                              .build());
	        String itemName = category + "_" + transcationName;
	       	 
	        mGoogleTracker.send(
	                new HitBuilders.ItemBuilder().setTransactionId(trans)
                    .setName(itemName)
                    .setSku(itemName)
                    .setCategory("MobbDollars")
                    .setPrice(amount)
                    .setQuantity(1)
                    .setCurrencyCode("USD")
                    .build());

		}
	}
	public static void logRevenue(String category, String transcationName, double amount)
	{
		// A zero amount logs nothing anywhere; any other amount, negative included, goes to every
		// service.
		if(amount != 0)
		{
			// Send to Amplitude
			Amplitude.getInstance().logRevenue(transcationName, 1, amount);

			// Send to Tapjoy
			String productId = category + "_" + transcationName;
			Tapjoy.trackPurchase(productId, "USD", amount, null);
			
			// Send to Adjust
			AdjustEvent adjustEvent = new AdjustEvent(productId);
			adjustEvent.setRevenue(amount, "USD");
			Adjust.trackEvent(adjustEvent);
			
			// Send to GoogleAnalytics
			logRevenueWithGoogleAnalytics(category, transcationName, amount);
		}
	}
	
	private static JSONObject bundleToJson(Bundle finalBundle)
	{
		JSONObject finalJson = new JSONObject();
        Bundle bundle = finalBundle;
        // Each value is stored as returned by Bundle.get; a key whose put throws is left out
        // silently.
        for (String key : bundle.keySet()) {
            try {
                finalJson.put(key, bundle.get(key));
            } catch (JSONException e) {
            }
        }
        
        return finalJson;
	}
}
