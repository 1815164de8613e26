package com.bridara.bridara.catching;

public class MapBridaraActivity {
	public static final String DEV_KEY = "YOUR_DEV_MAPS_API_KEY";
	public static final String PROD_KEY = "YOUR_PROD_MAPS_API_KEY";
	/**
	 * Not set here; it stays 0 until assigned elsewhere.
	 */
	public static int RADIUS_CATCH_BRIDARA_IN_PIXELS;
	/** Intent id for starting fight bridara activity*/
	public static int INTENT_RESULT_FIGHT = 129;
	
	/** Save lat and lng of user when opening the map*/
	public static final String KEY_LAST_LOCATION_LAT = "lastLat";
	/** Save lat and lng of user when opening the map*/
	public static final String KEY_LAST_LOCATION_LON = "lastLon";
	/** Zoom level of map*/
	public static final int ZOOM_LEVEL = 19;
	private static final String OPENWEATHER_APP_ID = "YOUR_OPENWEATHER_APP_ID";
	/**
	 * Defaults to false until assigned.
	 */
	public static boolean USE_OSM;
}
