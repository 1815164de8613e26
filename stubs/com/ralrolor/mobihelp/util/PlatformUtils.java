// Stand-in for the Mobihelp support SDK's platform checks: WebView.onPause/onResume are public
// from API 11; before that only the hidden legacy pause existed.
package com.ralrolor.mobihelp.util;

import android.os.Build;

public class PlatformUtils {
	public static boolean supportsWebViewPause() {
		return Build.VERSION.SDK_INT >= 11;
	}

	public static boolean supportsLegacyWebViewPause() {
		return Build.VERSION.SDK_INT < 11;
	}
}
