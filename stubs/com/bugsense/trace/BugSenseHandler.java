// Stand-in for the BugSense crash-report SDK calls that the game makes: it reports nothing, so no
// crash is ever counted.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {
	public static void initAndStartSession(Context context, String apiKey) {
	}

	public static void closeSession(Context context) {
	}

	public static void setUserIdentifier(String id) {
	}

	public static void leaveBreadcrumb(String breadcrumb) {
	}

	public static int getTotalCrashesNum() {
		return 0;
	}

	public static String getLastCrashID() {
		return "";
	}
}
