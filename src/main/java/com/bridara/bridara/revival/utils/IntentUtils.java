/*
 * Builds a market: view intent for a package's store page; starting it is left to the caller.
 */
package com.bridara.bridara.revival.utils;

import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {

	/** Opens the store's page of the app with that package. */
	public static Intent storePageIntent(String packageName) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	}
}
