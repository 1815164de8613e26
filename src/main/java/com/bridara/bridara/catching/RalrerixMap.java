/*
 * Map facade for zoom, centre, animation, pixel and geo conversion, metre-to-pixel radius and the
 * backing view, so overlays stay independent of the map library.
 */
package com.bridara.bridara.catching;

import android.graphics.Point;
import android.view.View;

import org.osmdroid.api.IGeoPoint;

public abstract class RalrerixMap {

	public abstract void setZoom(int zoomLevel);

	public abstract IGeoPoint getMapCenter();

	public abstract void animateTo(IGeoPoint p0);

	public abstract IGeoPoint fromPixels(int pixelX, int pixelY);

	public abstract Point pointFromGeoPoint(IGeoPoint geoPoint);

	public abstract int metersToRadius(float meters, double latitude);

	public abstract View getView();

}
