/*
 * Location helpers: a distance in metres between osmdroid geo points, computed with
 * Location.distanceBetween, and a test of whether a new Location fix should replace the current
 * best one.
 */
package com.bridara.bridara.util;

import android.location.Location;

import org.osmdroid.api.IGeoPoint;

/**
 * Distances between map points and the choice of the better of two location fixes.
 */
public class LocationUtil {

	/**
	 * 120000 ms.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;

	/**
	 * The distance in metres between two points; 0 while either is unknown (null).
	 */
	public static float getDistanceBetweenTwoGeopoints(IGeoPoint a, IGeoPoint b) {
		if (a == null || b == null) {
			// 0 rather than an error, so callers cannot tell an unknown point from the same place.
			return 0f;
		}
		float[] results = new float[1];
		Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), results);
		return results[0];
	}

	/**
	 * Whether a new fix is better than the current one: any fix beats none, a fix over two minutes
	 * newer or older wins or loses by age, otherwise the more accurate one wins, and a newer one
	 * that is not much less accurate wins when it comes from the same provider.
	 */
	public static boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			return true;
		}
		// Age is checked first: a fix 3 minutes newer wins whatever its accuracy, and one 3
		// minutes older loses.
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;
		if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}
		// Accuracy is a radius in metres, so larger is worse; the cast drops fractions, so 20.6
		// against 20.0 counts as equal.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		// Providers are compared null-safely; two null providers count as the same.
		boolean isFromSameProvider = location.getProvider() == null ? currentBestLocation.getProvider() == null
				: location.getProvider().equals(currentBestLocation.getProvider());
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
		return false;
	}
}
