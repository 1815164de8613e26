/*
 * Implements RalrerixMap over an osmdroid MapView, passing each call to its controller or
 * projection.
 */
package com.bridara.bridara.catching;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;

public class RalrerixOsmMap extends RalrerixMap{
	private MapView mMapView;
	
	public RalrerixOsmMap(Context context){
		mMapView = new MapView(context, 256);
	    mMapView.setBuiltInZoomControls(false);
	}
	
	@Override
	public void setZoom(int zoomLevel){
		mMapView.getController().setZoom(zoomLevel);
	}
	
	@Override
	public IGeoPoint getMapCenter(){
		return mMapView.getMapCenter();
	}
	
	@Override
	public void animateTo(IGeoPoint p0){
		mMapView.getController().animateTo(p0);
	}
	
	@Override
	public IGeoPoint fromPixels(int pixelX, int pixelY){
		return mMapView.getProjection().fromPixels(pixelX, pixelY);
	}
	
	@Override
	public Point pointFromGeoPoint(IGeoPoint geoPoint){
		return pointFromGeoPoint(geoPoint, mMapView);
	}
	
	@Override
	public int metersToRadius(float meters, double latitude) {
		// metersToEquatorPixels gives the size at the equator, and dividing by cos(latitude)
		// stretches it for Mercator. Example: at 60 degrees cos is 0.5, so a length of 8 px at the
		// equator becomes 16 px.
		return (int) (mMapView.getProjection().metersToEquatorPixels(meters) * (1/Math.cos(Math.toRadians(latitude))));
	}

	// pixel position relative to the top-left corner of the visible map
	private Point pointFromGeoPoint(IGeoPoint geoPoint, MapView mapView){
		Point p1 = new Point();
		Projection proj = mapView.getProjection();
		proj.toPixels(geoPoint, p1);
		// Projected pixels are not relative to the view, so the projected position of the geo
		// point at view pixel (0,0) is subtracted to make the result relative to the view's
		// top-left.
		GeoPoint topLeft = (GeoPoint) proj.fromPixels(0, 0);
		Point zeroOffset = new Point();
		proj.toPixels(topLeft, zeroOffset);
		p1.x -= zeroOffset.x;
		p1.y -= zeroOffset.y;
		return p1;
	}
	
	@Override
	public View getView(){
		return mMapView;
	}
	
}
