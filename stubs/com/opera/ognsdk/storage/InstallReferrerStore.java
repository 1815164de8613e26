// Stand-in for the Opera Games Network SDK's install-referrer store: it keeps the pairs that
// InstallReceiver hands it, in memory, for the process's life.
package com.opera.ognsdk.storage;

import java.util.HashMap;
import java.util.Map;

public class InstallReferrerStore {
	private static final InstallReferrerStore sInstance = new InstallReferrerStore();
	private final Map<String, String> mValues = new HashMap<String, String>();

	public static InstallReferrerStore getInstance() {
		return sInstance;
	}

	public synchronized void put(String key, String value) {
		mValues.put(key, value);
	}

	public synchronized String get(String key) {
		return mValues.get(key);
	}
}
