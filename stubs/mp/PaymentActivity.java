/*
 * Stand-in for the Fortumo SMS billing SDK's PaymentActivity (mp.*), the screen that sends the
 * premium SMS and reports the outcome to its subclass. There is no carrier and no Fortumo service
 * here: every payment answers failed (unpaid). Only a test's own call to setAnswerPaidForTests
 * makes it answer billed, with the credits and price that the test gives.
 */
package mp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PaymentActivity extends Activity {

	private static String[] sPaid;

	/** For tests only: the next payments answer billed with these amounts; null answers failed. */
	public static void setAnswerPaidForTests(String creditAmount, String priceAmount, String priceCurrency) {
		sPaid = creditAmount == null ? null : new String[] { creditAmount, priceAmount, priceCurrency };
	}

	/** Starts the payment; its outcome comes after this returns, as from the SDK's own screen. */
	protected final void makePayment(final PaymentRequest request) {
		final String[] paid = sPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid == null) {
					onPaymentFailed(new PaymentResponse(MpUtils.MESSAGE_STATUS_FAILED, request.mProductName, null, null, null));
				} else {
					onPaymentSuccess(new PaymentResponse(MpUtils.MESSAGE_STATUS_BILLED, request.mProductName, paid[0], paid[1], paid[2]));
				}
			}
		});
	}

	/**
	 * Nothing in this stub calls this; in the Fortumo SDK it reports a payment that the user
	 * cancels.
	 */
	protected void onPaymentCanceled(PaymentResponse response) {
	}

	protected void onPaymentFailed(PaymentResponse response) {
	}

	protected void onPaymentSuccess(PaymentResponse response) {
	}
}
