/*
 * Grid adapter for the pickable items in the scene. Each cell shows an icon chosen by the item's
 * id, grayed out when the player's level, the camera state or tutorial locking forbids the item.
 * Touching an allowed cell starts a drag of the sponge or the item in the RalrerixSceneView from
 * the cell's screen centre and asks the scene's activity to hide its popup. Touching a
 * level-locked cell shows a LockedPopup instead.
 */
package com.bridara.bridara.casual;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Exercice;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.util.MVibrator;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

public class ExerciseItemAdapterGrid extends BaseAdapter {

	private Context mContext;
	private ArrayList<Exercice> mItems;
	private ImageCache mImgCache;
	private RalrerixSceneView mScene;
	/**
	 * Public flag read on each getView and each touch. When it is false, the camera item (id -2)
	 * is drawn gray and touching it does nothing beyond the vibration.
	 */
	public boolean mIsCameraActive;
	private Ralrerix mRalrerix;
	
	public ExerciseItemAdapterGrid(Context c, ArrayList<Exercice> items, ImageCache imageCache, RalrerixSceneView scene, Ralrerix ralrerix) {
		mContext = c;
		mImgCache = imageCache;
		mItems = items;
		mScene = scene;
		mRalrerix = ralrerix;
	}
	
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Exercice getItem(int pos) {
		return mItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		
			final Exercice item = mItems.get(pos);
			
			// Reuses the given view when there is one; otherwise it inflates a new item layout
			// without a parent.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
				view = inflater.inflate(R.layout.pick_exerciseitem, null);
			}
			Bitmap icon;
								
			// Chooses the icon by id. 0 uses the sponge drawable and is never grayed by level; -2
			// is gray while the camera is inactive; -3 is gray below level 5; every other id loads
			// its named icon at the global scale and is gray below level 2.
			if (item.id == 0){
				icon = mImgCache.getBitmapFromResource(R.drawable.eponge_156x119);
			} else {			
				if (item.id == -2){
					icon = mImgCache.getBitmapFromResource(R.drawable.camera_icone_appareil);
					if (!this.mIsCameraActive){
						icon = UiUtil.toGrayscale(icon);
					}
				} else {					
					if (item.id == -3){
						icon = mImgCache.getBitmapFromResource(R.drawable.sensei_item);
						if (mRalrerix.getLevel() < 5){
							icon = UiUtil.toGrayscale(icon);
						}
					} else {
						float scale = RalrerixApplication.mGlobalScale;
						icon  = mImgCache.getBitmap(item.getIconName(), scale);	
						if (mRalrerix.getLevel() < 2){
							icon = UiUtil.toGrayscale(icon);							
						}
					}
				}
			}
			
			// Tutorial locking grays the icon on top of any level rule.
			if (item.mIsLockedForTuto){
				icon = UiUtil.toGrayscale(icon);
			}

			ImageView imageView = (ImageView) view.findViewById(R.id.imgThumb);	
			
			imageView.setImageBitmap(icon);
			
			final MVibrator mVibrator = new MVibrator((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE));

			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Vibrates for 25 ms on every touch event passed here, before any check.
					mVibrator.vibrate(25);

					if (item.id == -2){
						if (!mIsCameraActive){
							return false;
						}
					}
					/***************** TUTO ****************/
					
					if (mRalrerix.getLevel() < 2 && item.id > 0){
						
						// Positive ids below level 2 show the locked popup instead of starting a
						// drag.
						Handler h = new Handler();
						String title = mContext.getString(R.string.casual_locked_toy_title);
						String subtitle = mContext.getString(R.string.casual_locked_toy_subtitle);
						final LockedPopup p = new LockedPopup(mContext, h, title, subtitle, R.drawable.tuto_dummy_neutral_1_453x354);
						p.show();
						
					} else {						
						if (mRalrerix.getLevel() < 5 && item.id == -3){
							
							Handler h = new Handler();
							// Reuses the level-2 locked title with each "2" replaced by "5" for
							// the level-5 item.
							String title = mContext.getString(R.string.casual_locked_toy_title).replace("2", "5");
							String subtitle = mContext.getString(R.string.casual_locked_prof_subtitle);
							final LockedPopup p = new LockedPopup(mContext, h, title, subtitle, R.drawable.tuto_dummy_neutral_1_453x354);
							p.show();
							
						} else {
						
							/****************** END TUTO **************/
							
							int iconPos[] = {0, 0};
							v.getLocationOnScreen(iconPos);
							
							// Starts the drag from the item's on-screen centre; for example, an
							// 80×60 view at (100, 200) gives (140, 230).
							int x = iconPos[0] + v.getWidth()/2;
							int y = iconPos[1] + v.getHeight()/2;
			
							// Id 0 drags the sponge, and any other id, the camera included, drags
							// the exercise item.
							if (item.id == 0){
								mScene.setSpongeBeingDragged(x, y);
							} else {					
								mScene.setExerciceBeingDragged(item, x, y);
							}
							
							mScene.mRalrerixActivity.hidePopup(true);
								
							Log.v("M", "Long click on the item");
						}
					}
					// Returns false so the touch is not consumed.
					return false;
				}
			});
			
			/******************** TUTO *************************/
			if (item.mIsLockedForTuto){
				// Tutorial-locked items lose the listener set above, so touching them neither
				// vibrates nor drags.
				view.setOnTouchListener(null);
			}
			
    	return view;
	}
}
