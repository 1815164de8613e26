/*
 * Handles an install-referrer broadcast. It passes the same intent to AdjustReferrerReceiver and
 * CampaignTrackingReceiver, stores the "referrer" extra on User and saves it, and logs any
 * user_ref value inside that extra. It then passes the intent to InstallReferrerReceiver.
 */
package com.bridara.bridara.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.bridara.bridara.core.User;
import com.tapjoy.InstallReferrerReceiver;

public class CampaignTrackerReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        // Retrieve extras from the intent
        Bundle extras = intent.getExtras();

        Log.v("referrer", "CampaignTrackerReceiver onReceive");
        new AdjustReferrerReceiver().onReceive(context, intent);
        new CampaignTrackingReceiver().onReceive(context, intent);

        // Retrieve a string value from the extras
        String referrerString = extras.getString("referrer");
        if(referrerString != null){
            User.mInstallReferrer = referrerString;
            User.save(context);
        }

        if(referrerString != null){
            Log.v("referrer", "referrerString="+referrerString);
            // The referrer extra is a bare query string, so a fixed base URL is put in front of it
            // only so Uri can parse its parameters. For example, "a=1&user_ref=42" yields "42".
            Uri uri = Uri.parse("http://www.app.example?"+referrerString);
            String referrer = uri.getQueryParameter("user_ref");
            if(referrer != null){
                Log.v("referrer", "referrer="+referrer);
            }
        }

        // Only this last forward is guarded; exceptions from the two earlier receivers propagate
        // out of onReceive.
        try {
            // Instantiate and invoke the receiver
            InstallReferrerReceiver receiver = new InstallReferrerReceiver();
            receiver.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
