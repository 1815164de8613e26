/*
 * One shared instance opens the game's terms and privacy pages with an ACTION_VIEW intent, and the
 * system chooses the app that shows them.
 */
package app.module.links;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** The game's terms of service and privacy policy pages, on its website. */
public final class GdprLinks {
	public static final GdprLinks INSTANCE = new GdprLinks();

	public void openTermsOfService(Activity activity) {
		open(activity, "https://www.game-host.example/website/terms");
	}

	public void openPrivacyPolicy(Activity activity) {
		open(activity, "https://www.game-host.example/website/privacy");
	}

	private void open(Activity activity, String url) {
		// If no app can show the page, Android throws ActivityNotFoundException from
		// startActivity.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
