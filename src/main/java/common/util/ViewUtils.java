/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel, and copies
 * any list into a new ArrayList of Object for the adapter.
 */
package common.util;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/** Sizes and lists for the newer screens' grids. */
public final class ViewUtils {

	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/** The items as a list that MultiTypeAdapter shows. */
	public static ArrayList<Object> toItemList(List<?> items) {
		return new ArrayList<Object>(items);
	}
}
