// Stand-in for the Mobihelp support SDK's screen helpers: the connection check, the suspended
// account notice, the title and action bar, the keyboard and the device's account emails.
package com.ralrolor.mobihelp.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {
	public static boolean checkConnectivity(Context context, boolean showMessage) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		if (!connected && showMessage) {
			Toast.makeText(context, "No network connection", Toast.LENGTH_LONG).show();
		}
		return connected;
	}

	public static void showAccountSuspended(Activity activity) {
		Toast.makeText(activity, "Your support account is suspended", Toast.LENGTH_LONG).show();
	}

	public static void setActivityTitle(Activity activity, int title) {
		activity.setTitle(title);
	}

	public static void setupActionBar(Activity activity) {
		ActionBar bar = activity.getActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
		}
	}

	public static void hideKeyboard(Activity activity, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && windowToken != null) {
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	public static List<String> getAccountEmails(Context context) {
		List<String> emails = new ArrayList<String>();
		try {
			for (Account account : AccountManager.get(context).getAccounts()) {
				if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !emails.contains(account.name)) {
					emails.add(account.name);
				}
			}
		} catch (SecurityException e) {
			// no permission to read the accounts: no suggestion
		}
		return emails;
	}
}
