/*
 * Stand-in for the Fortumo SMS billing SDK's MpUtils (mp.*): the SDK's billing states and its
 * payment broadcast switch. There is no Fortumo service here, so no broadcast is ever sent.
 */
package mp;

import android.content.Context;

public class MpUtils {

	public static final int MESSAGE_STATUS_BILLED = 2;
	public static final int MESSAGE_STATUS_FAILED = 3;

	/** Payment broadcasts would be sent with this permission; none is sent here. */
	public static void enablePaymentBroadcast(Context context, String permission) {
	}
}
