/*
 * Turns any List into an ArrayList, returning the same object when it already is one, so changes
 * then show through both.
 */
package util.collections;

import java.util.ArrayList;
import java.util.List;

public final class CollectionUtils {
	private CollectionUtils() {
	}

	/** The list itself when it is an ArrayList, else a copy. */
	public static <T> ArrayList<T> toArrayList(List<T> list) {
		return list instanceof ArrayList ? (ArrayList<T>) list : new ArrayList<T>(list);
	}
}
