/*
 * Stand-in for Firebase Remote Config (not served by the registries here): nothing is fetched, so
 * each value is its default (0 for a number). A value may be set for a run or a test as the system
 * property "remoteconfig.<key>" (for example remoteconfig.shop_items_activated=1).
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {

	private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

	public static FirebaseRemoteConfig getInstance() {
		return INSTANCE;
	}

	public long getLong(String key) {
		return Long.getLong("remoteconfig." + key, 0L);
	}
}
