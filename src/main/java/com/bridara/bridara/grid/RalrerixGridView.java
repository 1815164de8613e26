/*
 * Turns touches on a 3x3 page of slots (hublots) into taps, room purchases and drag-and-drop moves
 * of a ralrerix or a whole room. On ACTION_DOWN the slot is highlighted. Holding for 500 ms starts
 * a ralrerix drag. Holding still between 1300 and 2000 ms upgrades it to a room drag. ACTION_UP
 * either drops onto the slot under the finger through switchRalrerixBetweenTwo or, over the delete
 * image, hands the slot to the listener. The dragged image lives in mBitmap and is drawn by onDraw
 * at x,y. longClick and move offer a second drag path driven from outside with raw screen
 * coordinates. mGridActivity, mGrid and mHublots must be assigned before the first touch, since
 * onTouchEvent reads all three unconditionally.
 */
package com.bridara.bridara.grid;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.bridara.bridara.Analytics;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.Tuto;
import com.bridara.bridara.casual.NoRoomPopup;
import com.bridara.bridara.core.Egg;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.MVibrator;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.RoutineCheck;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A transparent overlay view: it draws only the dragged bitmap, and it owns the drag state that
 * the grid adapter reads through the hublot flags.
 */
public class RalrerixGridView extends View {
    
    /**
     * Receives room clicks, releases over the delete image and drag-edge notifications; every call
     * site checks for null, so it may stay unset.
     */
    public RalrerixGridListener mlistener;
    
    /** True while a ralrerix or a room is being dragged */
    public boolean mIsDragging = false;
    /** Index on the page touched at ACTION_DOWN */
    private int mIndexWhenTouched = 0;
    
    // Whether or not a whole room is being dragged
    private boolean mIsDraggingRoom;
    private boolean mIsDraggingFullRoom = false;

    /**
     * Copies of the last touch computed in onTouchEvent; local variables of the same names shadow
     * several of them inside that method.
     */
    int gridRow, gridColumn, orderOnThePage, order;
    long now;
    int distance, action;
    /**
     * Centre of the dragged bitmap in onDraw; onTouchEvent writes view coordinates here, move
     * writes raw screen coordinates.
     */
    public int x, y;
    /**
     * Set on ACTION_DOWN and compared during ACTION_MOVE to decide whether a hold has lasted long
     * enough and stayed still enough to start a drag.
     */
    private Point mPointTouched;
    private long mTimeTouched;
    /**
     * Time of the last edge hit; edge checks are skipped until 1500 ms have passed since it.
     */
    private long mLastTimeSwitchedPage;
    public GridActivity mGridActivity;
    
    /**
     * Image drawn under the finger; null means nothing is drawn. It is cleared on every ACTION_UP.
     */
    public Bitmap mBitmap;
    private ImageCache mImgCache;
    
    /** The screen width */
    private int mScreenWidth;
    private int[] mCoordinatesBitmap = new int[2];
    /**
     * Reused buffer filled by getLocationOnScreen in move, to avoid an allocation per event.
     */
    private int[] locationOnScreen = new int[2];
    
    /**
     * Slots of every page, indexed by absolute order (page * BRIDARA_PER_PAGE + position). It is
     * re-sorted after each drop.
     */
    public List<GridActivity.RalrerixHublot> mHublots;
    /**
     * Slot where the current drag started; a non-null value at ACTION_UP makes the release a drop.
     */
    private GridActivity.RalrerixHublot mPickedHublot;
    /** The haptic feedback */
    private MVibrator mVibrator;
    /**
     * mAlertDead is built once in init and reused, so isShowing can keep repeated MOVE events from
     * stacking alerts.
     */
    private RalrerixPopup mPickFriendDialog, mAlertDead;
    private RalrerixPopup mDialogReleaseRalrerix;
    public GridView mGrid;
    private Context mCtx;
    /** True if our finger is over the red x to delete selected obj */
    private boolean isHoverDeleteImg;
    /**
     * Paint passed to drawBitmap: null draws the image as is, mPaintRed tints it.
     */
    private Paint mCurrentPaintBitmap;
    private float mScaleRalrerix;
    private Paint mPaintRed;
    
    
    /**
     * Shared by all three constructors. In the layout editor it returns at once, so no system
     * service, application cast or popup is created there.
     */
    private void init(Context context) {
        
        if(isInEditMode()){return;}
        
        mCtx = context;
        
        mVibrator = new MVibrator((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE));
        mImgCache = ((RalrerixApplication) context.getApplicationContext()).getImageCache();
        
        mScaleRalrerix = RalrerixApplication.mGlobalScale;

        mAlertDead = new RalrerixPopup(mCtx).setMessage(R.string.grid_drag_and_drop_from_haunting)
        .setPositiveButton(R.string.OK,null);
       
        mPaintRed = new Paint(Color.RED);
        // Multiplies each pixel by pure red, keeping the red channel and zeroing green and blue,
        // so the dragged image turns red over the delete target.
        LightingColorFilter filter = new LightingColorFilter(Color.RED, 1);

        mPaintRed.setColorFilter(filter);
        
        
        
        // Only onFling can report a consumed gesture; when it does, onTouchEvent just refreshes
        // the adapter and skips its own DOWN/MOVE/UP handling for that event.
        mGesture = new GestureDetector(new GestureDetector.OnGestureListener(){

            @Override
            public boolean onDown(MotionEvent e) {
                Log.v("touchevent", "onDown");
                return false;
            }
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
                // Straight-line fling length in pixels, e.g. from (100,200) to (180,260):
                // sqrt(6400 + 3600) = 100.
                int distance = (int) Math.sqrt((e1.getX() - e2.getX()) * (e1.getX() - e2.getX()) + (e1.getY() - e2.getY()) * (e1.getY() - e2.getY()));
                Log.v("touchevent", "onFling!   distance="+distance);

                // A fling is consumed only when no drag is in progress and it covers more than 50
                // px. Both horizontal directions return true; a fling with equal start and end x
                // returns false.
                if (!mIsDragging){
                    if (distance > 50){
                        if (e1 != null && e2 != null && e1.getX() < e2.getX()){
                            return true;
                        }else if (e1 != null && e2 != null && e1.getX() > e2.getX() ){
                            return true;
                        }
                    }
                }

                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                    float distanceX, float distanceY) {
                Log.v("touchevent", "onScroll");
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                Log.v("touchevent", "onShowPress");
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.v("touchevent", "onSingleTapUp");
                return false;
            }
            
        });
        
        
    }
    
    private static int getNumFromPos(float x, float y){
        
        return 0;
    }
    
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    	Log.v("mobblegrids","onKeyLongPress");
    	return super.onKeyLongPress(keyCode, event);
    }
    
    /**
     * Handles one event of the gesture. It first maps the point to a slot and updates delete-hover
     * state, then lets the gesture detector claim the event, then runs the DOWN, MOVE or UP logic.
     * It returns false only when the point maps past the end of mHublots.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        
        int action = event.getAction();
        int xC,yC;
        xC = (int)event.getX();
        yC = (int)event.getY();
        // Column and row in thirds of the grid, e.g. grid width 900 and x 650 gives 650 / 300 =
        // 2.16, so column 2; these values are only logged.
        int colOnThePage = (int) Math.floor(xC / (mGrid.getWidth() / 3f));
        int rowOfThePage = (int) Math.floor(yC / (mGrid.getHeight() / 3f));
        int orderOnThePage = mGridActivity.getOrderFromXandYCoordinates(xC, yC);
        // Absolute index across pages: page 2 with BRIDARA_PER_PAGE = 9 and orderOnThePage 4 gives
        // 22. The touch is dropped when this index is past the end of mHublots.
        int order = mGridActivity.mCurrentPage * GridActivity.BRIDARA_PER_PAGE + orderOnThePage;
        Log.v("grid", "orderOnThePage=" + orderOnThePage);
        
        if (order >= mHublots.size()) return false;
        
        long touchTime = System.currentTimeMillis();

        boolean deleteImg = false;
        // Hovering counts when the finger is within 30 px of the delete rectangle's top-left
        // corner and the delete image is visible.
        if (UiUtil.getDistance(mGridActivity.mRectDelete.left, mGridActivity.mRectDelete.top, xC, yC ) <= 30 && mGridActivity.mImgDelete.getVisibility() == View.VISIBLE){
            deleteImg =  true;
        }
        
        Log.v("grid", "isHoverDeleteImg="+isHoverDeleteImg+"  deleteImg="+deleteImg);
        
        // Scrolling is stopped only when the finger stays over the delete image on two consecutive
        // events.
        if (isHoverDeleteImg && deleteImg){
            Log.v("grid", "HOVER IMGDELETE");
            mGridActivity.stopScrolling();
        }
        
        // Stored for the next event and for ACTION_UP, which decides between a drop and a delete
        // from it.
        isHoverDeleteImg = deleteImg;
        
        
        // These field updates repeat the local computations so that other code, such as the popup
        // callback and onDraw, sees the latest touch.
        x = (int)event.getX();
        y = (int)event.getY();
        
        gridColumn = (int) Math.floor(xC / (mGrid.getWidth() / 3f));
        gridRow = (int) Math.floor(yC / (mGrid.getHeight() / 3f));
        this.orderOnThePage = mGridActivity.getOrderFromXandYCoordinates(xC, yC);
        this.order = mGridActivity.mCurrentPage * GridActivity.BRIDARA_PER_PAGE  + orderOnThePage;
        
        
        if (order >= mHublots.size()) return false;
        
        
        // now and distance are stored in fields only; the decisions below use touchTime and
        // isHoverDeleteImg.
        now = System.currentTimeMillis();
        distance = UiUtil.getDistance(mGridActivity.mRectDelete.left, mGridActivity.mRectDelete.top, xC, yC );
        
        if(mGesture.onTouchEvent(event)){
        	mGridActivity.mCurrentAdapter.notifyDataSetChanged();
        }else if (action==MotionEvent.ACTION_DOWN){
        	Log.v("mobblegrids","action=down");
            
            // Start of a possible hold; MOVE measures its timing and stillness against these
            // values.
            mTimeTouched = touchTime;
            mPointTouched = new Point(xC, yC);
            mIndexWhenTouched = orderOnThePage;
            
            // -1 from getOrderFromXandYCoordinates means the point is not on a slot.
            if (orderOnThePage != -1){
                GridActivity.RalrerixHublot h = mHublots.get(order);
                // Only a slot without a room is highlighted on touch
                if (h.mWallpaper == null){
                    h.isJustClicked = true;
                    // Directly refresh UI and show the hublot clicked
                    mGridActivity.mCurrentAdapter.notifyDataSetChanged();
                }
            }
            
        }else if (action==MotionEvent.ACTION_MOVE) {

            // Check if event is out of our bounds
            if (xC< 0){
                // Events left of the view or below it are consumed without moving the drag image.
                return true;
            }
            
            if (yC > getHeight()){
                return true;
            }
            
            // Start dragging the ralrerix once the finger has been held for 500 ms
            if (touchTime-mTimeTouched>500 && !mIsDragging && orderOnThePage!=-1  ){
                
                // The slot is picked even when it holds no ralrerix, so a room-only slot can still
                // become a room drag later.
                mPickedHublot = mHublots.get(order);
                
                
                if (mPickedHublot.mRalrerix != null){
                	
                	// A dead ralrerix cannot be dragged. The alert is shown only when it is not
                	// already visible, since MOVE events keep arriving.
                	if (mHublots.get(order).mRalrerix!=null && mHublots.get(order).mRalrerix.isDead()){
                		if (!mAlertDead.isShowing())mAlertDead.show();
                		return true;
                	}
                	
                    // Shows the release icon on the delete target for a ralrerix drag.
                    mGridActivity.mImgDelete.setImageResource(R.drawable.icone_release_56x61);
                    // In states 12 and 24 the delete/release target stays hidden, so the ralrerix
                    // cannot be released.
                    if (!mPickedHublot.mRalrerix.isStateIn(12, 24)){
                        mGridActivity.mImgDelete.setVisibility(View.VISIBLE);
                    }
                    mVibrator.vibrate(20);
                    
                    Bitmap b;
                    // State 12 uses the egg image keyed by egg id; every other state uses the
                    // posing image for the kind and current set, at the global scale.
                    if (mPickedHublot.mRalrerix.mState == 12){
                        b = mImgCache.getBitmap("egg_" + mPickedHublot.mRalrerix.mEggId, mScaleRalrerix);
                    }else{
                        int setId = mPickedHublot.mRalrerix.mCurrentSetId;
                        b = mImgCache.getBitmap("posing_" +  mPickedHublot.mRalrerix.mKindId + "_3_0_"+ setId, mScaleRalrerix);
                    }
                    // On a cache miss a download is requested and mBitmap is left unchanged, so
                    // this drag may show no image.
                    if (b==null){
                        RoutineCheck.reDL(new ResourceUrl(UrlImage.getUrlPosing(3, mPickedHublot.mRalrerix.mKindId), Ralrerix.posing(mPickedHublot.mRalrerix.mKindId, 3, 0, mPickedHublot.mRalrerix.mCurrentSetId)), mImgCache, mCtx, null);
                    }else{
                        mBitmap=b;
                    }
                }else{
                    // A slot without a ralrerix gives no drag image, but it is still marked as
                    // dragging.
                    mBitmap=null;
                }
                // Set even without a bitmap, so the 500 ms branch does not fire again during this
                // gesture and the room-drag branch becomes reachable.
                mIsDragging = true;
                // Hide the original ralrerix while it is dragged
                mPickedHublot.mHideRalrerix=true;
                mGridActivity.mCurrentAdapter.notifyDataSetChanged();
                
            }else if (touchTime-mTimeTouched>1300 && (touchTime-mTimeTouched)<2000  && mIsDragging && !mIsDraggingRoom){
                if (Math.abs(xC-mPointTouched.x)<20 && Math.abs(yC-mPointTouched.y)<20){
                    if (orderOnThePage!=-1){
                        Log.v("M", "Start to drag the room");
                        mVibrator.vibrate(20);
                        mPickedHublot = mHublots.get(order);
                        // The ralrerix is shown again because the whole room bitmap now replaces it.
                        mPickedHublot.mHideRalrerix=false;
                        
                        // An empty room shows the cash-register icon, so it can be sold by
                        // dropping it there; for any other slot the target is removed.
                        if (mPickedHublot.mRalrerix == null && mPickedHublot.mWallpaper != null){
                            mGridActivity.mImgDelete.setImageResource(R.drawable.icone_cashregister_56x48);
                            mGridActivity.mImgDelete.setVisibility(View.VISIBLE);
                        }else{
                            mGridActivity.mImgDelete.setVisibility(View.GONE);
                        }
                        
                        
                        mIsDraggingRoom = true;
                        Log.v("M", "Start to drag the room, ralrerix="+mHublots.get(order).mRalrerix);
                        // order % 9 gives the position on the page, which assumes BRIDARA_PER_PAGE
                        // is 9.
                        View v = mGridActivity.mCurrentAdapter.getView(order%9, null, null);
                        
                        // Snapshot of the slot's own view, used as the image for the whole room.
                        if (mPickedHublot.mWallpaper != null && v != null){
                            v.setDrawingCacheEnabled(true);
                            // Without measuring, the view will have a dimension of 0,0 and the bitmap will be null
                            v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); 
                            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                            v.buildDrawingCache(true);
                            Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
                            v.setDrawingCacheEnabled(false); 
                            
                            mBitmap= b;
                            
                            // The slot's contents are hidden while its snapshot is dragged, and
                            // restored in switchRalrerixBetweenTwo or when a drop onto a dead
                            // ralrerix is refused.
                            mHublots.get(order).mHideEverything=true;
                            mGridActivity.mCurrentAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            
            // The image follows the finger and turns red while it is over the delete target.
            if (mBitmap!=null){
                x=xC;
                y=yC;
                invalidate();
                
                if (isHoverDeleteImg){
                    mCurrentPaintBitmap = mPaintRed;
                }else{
                    mCurrentPaintBitmap = null;
                }
                 
                // Screen width is read once, lazily, on the first drag move that has an image.
                if (mScreenWidth==0){
                    mScreenWidth = mGridActivity.getWindowManager().getDefaultDisplay().getWidth(); // deprecated
                } 
                
                // Not over the X image, at least 1500 ms since the last switch,
                // and the dragged image reaches the right or left edge of the screen
                if (!isHoverDeleteImg && touchTime - mLastTimeSwitchedPage > 1500 && x + (mBitmap.getWidth() / 4) > mScreenWidth ){
                    mLastTimeSwitchedPage = touchTime;
                }else if(!isHoverDeleteImg && touchTime - mLastTimeSwitchedPage > 1500 && x - (mBitmap.getWidth() / 4) <= 0 ){
                    mLastTimeSwitchedPage = touchTime;
                }
            }
        }else if (action==MotionEvent.ACTION_UP){
        	Log.v("mobblegrids","action= up");
        	Log.v("touchevent", "action= up!");
            // Clears the highlight on every slot, not only the touched one.
            for (GridActivity.RalrerixHublot h : mHublots){
                h.isJustClicked = false;
            }
            mIsDraggingFullRoom = false;
            // Hide the X on the bottom
            mGridActivity.mImgDelete.setVisibility(View.INVISIBLE);
            
            // The drop is handled here unless a bitmap was released over the delete image; that case
            // goes to the listener.
            if (mBitmap==null || !isHoverDeleteImg){
                Log.v("grid", "Order on the page : "+orderOnThePage);
                Log.v("grid", "Order="+order);
                
                // The drop target must be a real slot on the page.
                if (orderOnThePage >= 0 && orderOnThePage < GridActivity.BRIDARA_PER_PAGE ){
                    
                    // A plain tap on a slot that has a room opens it. The early return also skips
                    // the drag-state reset below.
                    if (!mIsDragging && mHublots.get(order).mWallpaper != null){
                        Log.v("touchevent", " mGesture.onTouchEvent(ev)= false");
                        if (mlistener != null) mlistener.onRoomClicked(mGrid.getChildAt(orderOnThePage), mHublots.get(order));
                        return true;
                    }
                    // A drag started earlier, so this release is a drop onto the slot under the
                    // finger.
                    if (mPickedHublot != null){

                        // Nothing may be dropped onto a dead ralrerix.
                        if (mHublots.get(order).mRalrerix!=null && mHublots.get(order).mRalrerix.isDead()){
                    		mAlertDead.show();
                    		mPickedHublot.mHideEverything = false;
                    		mGridActivity.mCurrentAdapter.notifyDataSetChanged();
                    	}
                    	
                        else if (mIsDraggingRoom) {
                            switchRalrerixBetweenTwo(mPickedHublot, mHublots.get(order),true);
                        }else{
                            switchRalrerixBetweenTwo(mPickedHublot, mHublots.get(order),false);
                        } 
                    }else if(mHublots.get(order).mWallpaper == null && Tuto.unlockedEmptySlots.value){
                    	
                    	// Runs after a purchase: clears the highlight, reassigns active hublots
                    	// and tells the activity a room was bought.
                    	NoRoomPopup popup = new NoRoomPopup(mCtx, getHandler(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mHublots.get(order).isJustClicked=false;
			                    mGridActivity.refreshActiveHublot();
			                    mGridActivity.mCurrentAdapter.notifyDataSetChanged();
							    
			                    mGridActivity.onRoomBought();
							}
						} );
                    	// The popup receives the absolute order, not the position on the page.
                    	popup.mHublotOrder=order;
                    	popup.show();
                    	
                        // The slot stays highlighted while the popup is open, and vibrates for 100
                        // ms.
                        mHublots.get(order).isJustClicked = true;
                        mGridActivity.mCurrentAdapter.notifyDataSetChanged();
                        mVibrator.vibrate(100);
                    }
                }
                
            }else if (mPickedHublot != null && mlistener != null){
                // The second argument is true for a ralrerix release and false for a room drag.
                mlistener.oHublotOverDelete(mPickedHublot, !mIsDraggingRoom);
            }
            // Drag flags are cleared for every UP that reaches here, including drops refused for a
            // dead ralrerix.
            mIsDragging = false;
            mIsDraggingRoom = false;
            
            Log.v("M", "Clicked on RALRERIX ["+colOnThePage+" , "+rowOfThePage+" ]");
            
            // Over the delete image, the ralrerix stays hidden, because it is being released or the
            // room sold.
            if (mPickedHublot != null && !isHoverDeleteImg){
                Log.v("M", "mPickedHublot.mHideRalrerix = false;  mPickedHublot != null && !isHoverDeleteImg");
                mPickedHublot.mHideRalrerix = false;
            }
            
            invalidate();
            // Must be cleared after use, so the next tap is not treated as a drop, and the dragged
            // image is no longer drawn.
            mPickedHublot = null;
            mBitmap = null;
            
            
            // Here we need to reattribute the good hublots to the bridara whose position changed...
            mGridActivity.refreshActiveHublot();
        } 
        return true;
        
    }
    
    /** Tint the dragged bitmap in red, or remove the tint */
    public void setRed(boolean isRed){
        // Takes effect at the next redraw; nothing here calls invalidate.
        mCurrentPaintBitmap = (isRed)? mPaintRed: null;
    }
    
    /**
     * Builds the drag bitmap for a slot. An empty room is snapshotted from its view; otherwise the
     * ralrerix or egg image is used. This assumes h.mRalrerix is non-null whenever the slot is not an
     * empty room.
     */
    public void longClick(View v, GridActivity.RalrerixHublot h){
    	// It does not set mIsDragging or mPickedHublot; it only prepares the image that move then
    	// positions.
    	Log.v("newgrid", "HUBLOT WALL="+h.mWallpaper);
    	Log.v("newgrid", "HUBLOT MOBB="+h.mRalrerix);
    	if (h.mWallpaper!=null && h.mRalrerix==null){
	        v.setDrawingCacheEnabled(true);
	        // Without measuring, the view will have a dimension of 0,0 and the bitmap will be null
	        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); 
	        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	        v.buildDrawingCache(true);
	        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
	        v.setDrawingCacheEnabled(false);
	        mBitmap= b;
    	}else{
    		// Ralrerix not in state 12: posing image with set 0. State 12 with a negative egg id:
    		// the locked-egg resource. Otherwise: the egg image keyed by id.
    		if (!h.mRalrerix.isStateIn(12)){
    			mBitmap = mImgCache.getBitmap(Ralrerix.posing(h.mRalrerix.mKindId,3,0,0));
    		}else{
    			// If locked egg
	    		if (h.mRalrerix.mEggId < 0){
	    			mBitmap = mImgCache.getBitmapFromResource(Egg.getLockedEggRes(h.mRalrerix.mEggId));
	    		}else{
	    			mBitmap = mImgCache.getBitmap("egg_"+h.mRalrerix.mEggId);
	    		}
    		}
    	}
        
    	invalidate();
    }
    
    
    /**
     * Positions the image at raw screen coordinates and reports whether it crosses this view's top
     * or bottom edge. With view top 100, height 1000 and a bitmap 250 px high, the margin is 100:
     * y = 180 gives distanceTop = -20, reported as (true, true); y = 1010 gives distanceBot = -10,
     * reported as (true, false). The top is tested first.
     */
    public void move(MotionEvent event){
    	Log.v("newgrid", "move "+event.getRawX()+":"+event.getRawY());
        x=(int) event.getRawX();
        y=(int) event.getRawY();
        invalidate();
        
        getLocationOnScreen(locationOnScreen);
        
        
        if (locationOnScreen!=null && mBitmap!=null){
        	
        	float distanceTop = y - locationOnScreen[1] - (mBitmap.getHeight() / 2.5f);
        	float distanceBot = locationOnScreen[1] + getHeight() - (y + (mBitmap.getHeight() / 2.5f));
        	
        	if (distanceTop < 0){
        		if (mlistener != null)mlistener.onDragRalrerix(true,true,x,y);
        	}else if (distanceBot < 0 ){
        		if (mlistener != null)mlistener.onDragRalrerix(true,false,x,y);
        	}else {
        		if (mlistener != null)mlistener.onDragRalrerix(false,false,x,y);
        	}
        }
        
        
        
    }
    
    /**
     * Applies a drop. Room mode swaps the wallpaper orders, or moves the room into an empty slot.
     * Otherwise ralrerix ids are swapped between two occupied rooms, or moved into the target room,
     * leaving the source empty with its lights on.
     */
    public void switchRalrerixBetweenTwo(GridActivity.RalrerixHublot mPickedHublot, GridActivity.RalrerixHublot hublotClicked, boolean switchRooms){
        
        
        // Recorded on every call, even when the drop changes nothing.
        Analytics.gridDragAndDropped();
        User.mHasDraggAndDropped = true;
        
        // Room mode does nothing unless the picked slot has a room.
        if(switchRooms){
            if(mPickedHublot.mWallpaper==null){
                return;
            } 
            
            // Moving onto an empty slot just gives the room that slot's order.
            if (hublotClicked.mRalrerix==null && hublotClicked.mWallpaper==null){
                mPickedHublot.mWallpaper.order = hublotClicked.order;
                mPickedHublot.mWallpaper.update(mGridActivity);
            }else{
                // Otherwise the two rooms swap orders, e.g. picked room at 3 and target at 7 end
                // up at 7 and 3.
                int temp = mPickedHublot.mWallpaper.order;
                mPickedHublot.mWallpaper.order = hublotClicked.mWallpaper.order;
                hublotClicked.mWallpaper.order = temp;
                mPickedHublot.mWallpaper.update(mGridActivity);
                hublotClicked.mWallpaper.update(mGridActivity);
            }
            
        }else if (hublotClicked.mWallpaper != null && hublotClicked.mRalrerix != null && mPickedHublot.mWallpaper != null){
            
            // A dead ralrerix in the target keeps both rooms unchanged.
            if (hublotClicked.mRalrerix.isDead()){
            	return;
            }
            
            // Both rooms hold a ralrerix: their ralrerix ids are swapped and both rooms are saved.
            int tempRalrerixId = mPickedHublot.mWallpaper.mCurrentRalrerixId;
            mPickedHublot.mWallpaper.mCurrentRalrerixId = hublotClicked.mWallpaper.mCurrentRalrerixId;
            hublotClicked.mWallpaper.mCurrentRalrerixId = tempRalrerixId;
            
            mPickedHublot.mWallpaper.update(mGridActivity);
            hublotClicked.mWallpaper.update(mGridActivity);
            Log.v("M", "TO Wallpaper "+hublotClicked.mWallpaper.getName()+" with Ralrerix "+hublotClicked.mRalrerix.mName);
            
        }else if (hublotClicked.mWallpaper != null && mPickedHublot.mWallpaper != null){
            // The target room has no ralrerix: the id moves over, the source is set to 0 with its
            // lights on. A ralrerix dropped onto a slot without a room matches no branch and
            // changes nothing.
            hublotClicked.mWallpaper.mCurrentRalrerixId = mPickedHublot.mWallpaper.mCurrentRalrerixId;
            mPickedHublot.mWallpaper.mCurrentRalrerixId = 0;
            mPickedHublot.mWallpaper.mLightsOn=true;
            mPickedHublot.mWallpaper.update(mGridActivity);
            hublotClicked.mWallpaper.update(mGridActivity);
        }
        
            // Re-sorts mHublots ascending by each slot's order, so later absolute-index lookups
            // follow the new arrangement.
            Collections.sort(mHublots, new Comparator<GridActivity.RalrerixHublot>() {

                @Override
                public int compare(GridActivity.RalrerixHublot lhs, GridActivity.RalrerixHublot rhs) {
                    if (lhs.order>rhs.order){ 
                        return 1;}
                    else if (lhs.order<rhs.order) {return -1;}
                    else return 0;
                }
             });
            
            // Reached even after an early-return-free no-op, so both slots are shown again
            // whatever the outcome.
            hublotClicked.mHideEverything = false;
            mPickedHublot.mHideEverything = false;
        
    }
    
    /**
     * Created in init; absent in the layout editor, where onTouchEvent is not expected to run.
     */
    private GestureDetector mGesture;

    /**
     * Each constructor delegates to init, so setup is the same however the view is inflated.
     */
    public RalrerixGridView(Context context) {
        super(context);
        init(context);
    }

    public RalrerixGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RalrerixGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Skipped in the layout editor, where init created nothing.
        if(isInEditMode()){return;}
        super.onDraw(canvas);
        if (mBitmap!=null){
            // Draw the bitmap centered on the touch point
            canvas.drawBitmap(mBitmap, x - mBitmap.getWidth()/2, y - mBitmap.getHeight()/2, mCurrentPaintBitmap);
        }
     }

}
