/*
 * On each onDraw the overlay projects the player's position through the RalrerixMap to view pixels
 * and draws around that point. It reads the radii and the eyes check from the IRalrerixMap host on
 * every frame, while the unlimited and green-extended flags and the position are pushed in by
 * setters. Bridara are drawn only when their bitmap is already in the image cache. A finger lift,
 * or the map settling after a move, is reported through onMapMoved.
 */
package com.bridara.bridara.catching;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.util.LocationUtil;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;

/**
 * Transparent full-screen view drawn over the map: it darkens everything outside the visible
 * radius, draws the catch zone, the player and bridara, and turns taps into catch requests.
 */
public class MapBridaraOverlay extends View{
	private int mWidth;
	private int mHeight;
	private RalrerixMap mMap;
	/**
	 * The list is held by reference from the constructor, so clear() and the caller's own changes
	 * affect the same list that onDraw and onTouchEvent iterate.
	 */
	private ArrayList<Ralrerix> mBridara;
	private ImageCache mImgCache;
	private Paint mPaintCatchZone;
	private Paint mPaintCatchZoneStroke;
	private IRalrerixMap mActivity;
	private IGeoPoint myPosition;
	private Paint mPaintClear;
	private Bitmap mBitmapMe;
	private Paint mPaintMobb;
	private Paint mPainttextCatchZone;
	private boolean isPopupShowing = false;
	/**
	 * Set by setUnlimited; when true, onDraw skips the dark mask. The 200 m distance filter asks
	 * mActivity.isEyesExtended() instead of reading this field.
	 */
	private boolean mIsEyesExtended;
	private boolean mUseGoogle;
	/**
	 * When true, the green circle uses the display radius instead of the catch radius.
	 */
	private boolean mIsGreenZoneExtended;
	private Paint mPaintZoneClear = new Paint(); 
	Path newPath = new Path();
    public MapBridaraOverlay(Context context, IRalrerixMap activity, RalrerixMap map, ArrayList<Ralrerix> bridara, boolean useGoogle) {
        super(context);
        mUseGoogle = useGoogle;
        //PaintFlags
        mPaintZoneClear = new Paint();
        mPaintZoneClear.setColor(0xDD000000);
        mPaintZoneClear.setAntiAlias(true);
        //---
        mActivity = activity;
        mMap = map;
        mBridara = bridara;
        // Bitmaps come from the application-wide cache, so a ralrerix is neither drawn nor
        // tappable until its bitmap is present there.
        mImgCache = RalrerixApplication.getInstance().getImageCache();
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/coaster.ttf");
        
        mBitmapMe = BitmapFactory.decodeResource(context.getResources(), R.drawable.interface_radar_bille_me_32x31);
        
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		setLayoutParams(params2);
        
        mPaintClear = new Paint();		
		mPaintClear.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
		
		mPaintCatchZone = new Paint();
		mPaintCatchZone.setColor(0x3389FF33);
		
		mPaintCatchZoneStroke = new Paint();
		mPaintCatchZoneStroke.setColor(0xFF89FF33);
		mPaintCatchZoneStroke.setStyle(Paint.Style.STROKE);
		mPaintCatchZoneStroke.setStrokeWidth(3f);
		mPaintCatchZoneStroke.setAntiAlias(true);
	
		mPainttextCatchZone = new Paint();
		mPainttextCatchZone.setColor(Color.WHITE);
		mPainttextCatchZone.setAntiAlias(true);
		mPainttextCatchZone.setTextSize(35);
		mPainttextCatchZone.setTypeface(font);
		//Ombre au text
		mPainttextCatchZone.setShadowLayer(1, 1, 1, Color.BLACK);
		
		
		mPaintMobb = new Paint();
		
		mPaintMobb.setAntiAlias(true);

    }

	public void setUnlimited(boolean b) {
		mIsEyesExtended = b;		
	}
	
	public void setGreenExtended(boolean b) {
		mIsGreenZoneExtended = b;
	}
	
	public void setMyPosition(IGeoPoint currPosition) {
		myPosition = currPosition;
		invalidate();				
	}
	
	public void clear(){
		// Empties the list shared with the caller; it does not call invalidate itself.
		mBridara.clear();
	}
	
	/**
	 * Global scale applied to ralrerix bitmaps both when drawing and when hit-testing taps; the two
	 * must use the same factor.
	 */
	private float mScale = RalrerixApplication.mGlobalScale;
	@Override
	protected void onDraw(Canvas canvas) {			  	
		Log.v("map","MapBridaraOverlay onDraw");
		
		int radiusDisplayPlainBridaraInPixel = mActivity.getRadiusDisplayPlainBridaraInPixel();
		
		if (myPosition != null) {
			Point p = mMap.pointFromGeoPoint(myPosition);
			Log.v("map","myPosition="+myPosition.getLongitude()+","+myPosition.getLatitude()+"  pixel="+p.x+"x"+p.y);
			if (!mIsEyesExtended) {
				newPath.rewind();
				int ma = getWidth();
				int b = getHeight();
				// darken everything outside the display circle
                newPath.moveTo(p.x, p.y - radiusDisplayPlainBridaraInPixel);
                // The circle is added clockwise and the rectangle counter-clockwise, so under the
                // path's default non-zero fill the windings cancel inside the circle and only the
                // area around it is filled.
                newPath.addCircle(p.x , p.y, radiusDisplayPlainBridaraInPixel, Path.Direction.CW);
                newPath.lineTo(-ma, -b);
                // The rectangle runs from minus to plus the view size on each axis, which covers
                // the whole view from its top-left origin.
                newPath.addRect(-ma, -b, ma, b, Path.Direction.CCW);
                newPath.close();
                canvas.drawPath(newPath, mPaintZoneClear);
			}
			
			int radiusCatch = mActivity.getRadiusCatchRalrerixInPixel();
			// Example: with a catch radius of 40 px and a display radius of 150 px, the circle is
			// 40 px normally and 150 px when green-extended.
			int radius = mIsGreenZoneExtended ? radiusDisplayPlainBridaraInPixel : radiusCatch ;		
			canvas.drawCircle(p.x, p.y, radius, mPaintCatchZone);
			canvas.drawCircle(p.x, p.y, radius, mPaintCatchZoneStroke);										
			canvas.drawBitmap(mBitmapMe, p.x - mBitmapMe.getWidth()/2 , p.y - mBitmapMe.getHeight()/2, null);
			if (mUseGoogle) {
				Bitmap googleLogo = mImgCache.getBitmapFromResource(R.drawable.glogo);
				// This uses the static display radius from MapOSMActivity rather than the host
				// value read above; at 95% of it, the logo sits just inside the circle's edge.
				double d = MapOSMActivity.RADIUS_DISPLAY_PLAIN_BRIDARA_IN_PIXELS*0.95;
				// angle measured from the vertical, hence sin for x and cos for y
				double logoX = d*Math.sin(Math.toRadians(90 + 60));
				double logoY = d*Math.cos(Math.toRadians(90 + 60));
				// At 150 degrees, sin is 0.5 and cos is about -0.87, so the logo's top-left corner
				// lands 0.5 d left of and 0.87 d below the player, in the lower left.
				canvas.drawBitmap(googleLogo, (int)(p.x - logoX),(int)(p.y - logoY), null);
			}
			
		} else {
			Log.v("map","overlay OnDraw myPosiiton=null");
		}
		Log.v("map", "\tgoogleLogo.setLayoutParams(params);");
		
		boolean meDrawn = false;

		for (Ralrerix m : mBridara) {
			Bitmap b = mImgCache.getBitmap(Ralrerix.posing(m.mKindId, 10, 0, 0));
			if(b != null){
				// Bridara with id -1 are drawn only once, for the first such entry with a loaded
				// bitmap.
				if (m.mId==-1) {if (!meDrawn) {meDrawn = true;} else {continue;}}
				Point p = mMap.pointFromGeoPoint(m.mGeoPoint);
										
				float distanceInMeter = 0;
				// The distance to the player is rounded to whole metres and feeds the 200 m
				// cut-off below.
				distanceInMeter = Math.round(LocationUtil.getDistanceBetweenTwoGeopoints(m.mGeoPoint, myPosition));
					
				Log.v("map","drawing ralrerix m="+m.mKindId+"  distance="+distanceInMeter);
				// Without extended eyes only bridara closer than 200 m are drawn.
				if (mActivity.isEyesExtended() || distanceInMeter < 200) {	
						canvas.save();//we save the existing canvas
					    canvas.drawBitmap(b, p.x - (mScale * b.getWidth() / 2.0f), p.y - (mScale * b.getHeight() / 2.0f), mPaintMobb);
					    
						canvas.restore();//we restore the before canvas
				}
			}
		}
		
		if (mIsMapMoving) {	
			 // The geographic point under the view's top-left pixel changes while the map pans.
			 // When two successive draws see the same point, the move is over, so the flag is
			 // cleared and the host is told once.
			 currLatLon = mMap.fromPixels(0,0);
			 if (currLatLon.equals(lastLatLon)) {
				 mIsMapMoving = false;
				 mActivity.onMapMoved();
			 } else {
				 lastLatLon = currLatLon;
			 }
		 }
	}
	
	/**
	 * Set from outside to start watching for the end of a map move in onDraw.
	 */
	public boolean mIsMapMoving = false;
	private static IGeoPoint currLatLon;
	/**
	 * Static, so every overlay instance shares it; it starts at latitude and longitude zero.
	 */
	private static IGeoPoint lastLatLon = new GeoPoint(0, 0);
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			Log.v("MAP","ACTION_DOWN");
			// Bridara are tested in list order, and the first hit wins and ends the event as
			// handled.
			for (Ralrerix m : mBridara) {
				Point p = mMap.pointFromGeoPoint(m.mGeoPoint);
				Bitmap b = mImgCache.getBitmap(Ralrerix.posing(m.mKindId,10,0,0));	
				// Bridara whose bitmap is not yet cached cannot be tapped.
				if(b != null && p != null){
					if(!isPopupShowing){		
						// The hit box is the bitmap size times the drawing scale, centred on the
						// ralrerix, matching how onDraw places it.
						if(event.getX() > p.x - b.getWidth()/2 * mScale  && event.getX() < p.x + b.getWidth()/2 * mScale && event.getY() > p.y - b.getHeight()/2  * mScale && event.getY() < p.y + b.getHeight()/2  * mScale){							
							mActivity.launchDialogCatchRalrerix(m);
							return true;
						}
					}
				}					
			}		
			if(mMap != null){
				if(mActivity.getMyPosition() != null){
					Log.v("M","Distance : " + LocationUtil.getDistanceBetweenTwoGeopoints(mMap.getMapCenter(), mActivity.getMyPosition()));
				}
			}
		} else if(event.getAction() == MotionEvent.ACTION_MOVE){
			Log.v("maptouch","ActionMOVE");
		} else if(event.getAction() == MotionEvent.ACTION_UP){
			Log.v("maptouch","ActionUP");
			// Every finger lift is reported as a map move, whether or not the map panned.
			mActivity.onMapMoved();
		}
		// The event is passed on when no ralrerix is hit, so the map below can still pan.
		return super.onTouchEvent(event);
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }
	
}
