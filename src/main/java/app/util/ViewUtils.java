/*
 * Two static helpers: the back-slide transition, and copying a collection into a new ArrayList.
 */
package app.util;

import android.app.Activity;

import com.bridara.bridara.R;

import java.util.ArrayList;
import java.util.Collection;

/** Helpers of the newer screens (also imported as common.utils.ViewUtils). */
public final class ViewUtils {

	private ViewUtils() {
	}

	/** The going-back slide, as the game's screens play it (RankingActivity). */
	public static void onBackNavigated(Activity activity) {
		// overridePendingTransition acts on the transition just requested, so it belongs right
		// after finish or startActivity.
		activity.overridePendingTransition(R.anim.anim_slide_in2, R.anim.anim_slide_out2);
	}

	public static <T> ArrayList<T> toArrayList(Collection<? extends T> items) {
		// The list is new, but it holds the same elements.
		return new ArrayList<T>(items);
	}
}
