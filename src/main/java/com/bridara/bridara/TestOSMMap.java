/*
 * Shows a full-screen, clickable osmdroid map using the default tile source and built-in zoom
 * controls, centred on a fixed coordinate at zoom level 15.
 */
package com.bridara.bridara;

import android.app.Activity;
import android.os.Bundle;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * Test OSM activity.
 */
public class TestOSMMap extends Activity{

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapView map= new MapView(this, 256);
		map.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
		map.setClickable(true);
		map.setBuiltInZoomControls(true);
		setContentView(map);
		
		map.getController().setZoom(15);
		
		map.getController().setCenter(new GeoPoint(52.221, 6.893));
	}

}
