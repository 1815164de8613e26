/*
 * Converts dp to pixels with the screen's density.
 */
package app.core.common.util;

import android.content.Context;

public final class SizeConverter {
	public static final Companion Companion = new Companion();

	public static final class Companion {
		public int toPx(float sizeInDp, Context context) {
			// The cast truncates: 10.5 dp at density 1.5 is 15.75, so 15 px.
			return (int) (sizeInDp * context.getResources().getDisplayMetrics().density);
		}
	}
}
