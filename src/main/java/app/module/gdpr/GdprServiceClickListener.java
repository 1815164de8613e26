/*
 * Opens the service's URL with an ACTION_VIEW intent from the given activity, so the system picks
 * the app that shows it. The clicked view is not read; the service alone decides the page.
 */
package app.module.gdpr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens a service's terms page. */
public final class GdprServiceClickListener implements View.OnClickListener {
	public final GdprService service;
	public final Activity activity;
	public final View row;

	public GdprServiceClickListener(GdprService service, Activity activity, View row) {
		this.service = service;
		this.activity = activity;
		this.row = row;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(service.url)));
	}
}
