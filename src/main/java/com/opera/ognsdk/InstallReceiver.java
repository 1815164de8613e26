/*
 * Handles a broadcast carrying a "referrer" extra by splitting it into key=value pairs and storing
 * every pair in InstallReferrerStore, but only when the pair named "target" equals this app's own
 * package name. A null referrer, a missing target or a package lookup failure ends the call with
 * nothing stored.
 */
package com.opera.ognsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.opera.ognsdk.storage.InstallReferrerStore;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class InstallReceiver extends BroadcastReceiver {

  public InstallReceiver() {
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    String referrer = intent.getStringExtra("referrer");
    Log.d("InstallReceiver:", "Received:" + referrer);

    // Each ':' is a separator and adjacent ones merge, so "target=x::k=v" gives ["target=x",
    // "k=v"]; a null referrer gives null.
    String[] keyVals = StringUtils.split(referrer, "::");

    if (keyVals == null) {
      return;
    }

    Map<String, String> paramsMap = new HashMap<String, String>();

    for (String keyVal: keyVals) {
      String[] splits = StringUtils.split(keyVal, "=");
      // "k=v" is kept, while "a=b=c" (three pieces) and "k=" (one piece) are dropped.
      if (splits != null && splits.length == 2) {
        paramsMap.put(splits[0], splits[1]);
      }
    }

    try {
      String packageName = context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0).packageName;

      String target = paramsMap.get("target");

      // With no "target" pair this throws NullPointerException, which the catch below swallows, so
      // nothing is stored.
      if (target.equals(packageName)) {

        for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) paramsMap.entrySet()) {
          Log.d("InstallReceiver:", entry.getKey() + ":" + entry.getValue());
          InstallReferrerStore.getInstance().put(entry.getKey(), entry.getValue());
        }
      }

    } catch (Exception e) {
      // no target found so discard the data
    }
  }
}
