/*
 * Confirms an out-of-game payment stored on the device with the game server, in one static call.
 */
package com.bridara.bridara.shop;

import android.app.Activity;
import android.os.Handler;

import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.UrlApi;

import org.json.JSONObject;

/**
 * Payments made outside the game (Fortumo's SMS billing): the game server confirms them and credits
 * their mobbdollars.
 */
public class PayActivity {

	/**
	 * Tells the server of a stored payment. Confirmed, it is cleared and onOk runs; refused or
	 * unreachable, it stays stored and onError runs. Both run on the handler's thread.
	 */
	public static void launchConfirmation(final Activity activity, Handler handler, final PendingPaymentConfimation payment,
			final Runnable onOk, final Runnable onError) {
		InstantDownloadTask task = new InstantDownloadTask(new RequestListener() {
			@Override
			public void onTaskComplete(JSONObject response) {
				// Only success 1 clears the stored payment, so a later call can try the same one
				// again.
				if (response.optInt("success") == 1) {
					PendingPaymentConfimation.clear(activity);
					onOk.run();
				} else {
					onError.run();
				}
			}
		});
		// The task answers through this handler.
		task.mHandler = handler;
		// The payment's type, token and mobbdolls amount all go into the confirmation URL.
		task.execute(UrlApi.getConfirmPayment(payment.type, payment.token, payment.mobbdolls.get()));
	}
}
