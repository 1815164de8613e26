/*
 * Supplies grid cells for choosing an outfit set to put on the ralrerix. The constructor builds a
 * private list: when a current set is given, it puts a placeholder with id 0 first and leaves the
 * current set out. getView fills each cell with the set's icon, shown normally or greyed. It then
 * attaches a touch listener chosen by the same usability test. A usable set starts a drag on the
 * scene view, the placeholder clears the outfit, and any other set opens a locked, shop or
 * already-used popup.
 */
package com.bridara.bridara.casual;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixSet;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.MVibrator;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

public class SetItemAdapterGrid extends BaseAdapter{
	
	private Context mContext;
	private ImageCache mImgCache;
	private RalrerixSceneView mSceneView;
	private ArrayList<RalrerixSet> mItems;
	private Ralrerix mRalrerix;
	private Handler mHandler;
	
	/**
	 * Example: items with ids 4 and 7 and a current set with id 7 give [placeholder 0, set 4];
	 * with a null current set the list holds the items in their given order and has no
	 * placeholder.
	 */
	public SetItemAdapterGrid(Context context, ArrayList<RalrerixSet> items, ImageCache imgCache, RalrerixSet currentSet, RalrerixSceneView sceneView, Ralrerix ralrerix, Handler handler) {
		mContext = context;
		mImgCache = imgCache;
		mRalrerix = ralrerix;
		mHandler = handler;
		mItems = new ArrayList<RalrerixSet>();
		if(currentSet != null)
		{
			// entry with id 0 removes the current outfit
			RalrerixSet set = new RalrerixSet();
			set.setId(0);
			mItems.add(set);
		}
		for(int i = 0; i < items.size(); i++)
		{
			// Matching is by id, so every entry sharing the current set's id is skipped.
			if(currentSet != null && items.get(i).getId() == currentSet.getId())
				continue;
			mItems.add(items.get(i));
		}
		mSceneView = sceneView;
	}
	/**
	 * The count includes the placeholder, so grid positions line up with mItems.
	 */
	public int getCount() {
		return mItems.size();
	}
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * A recycled convertView keeps its old image, filter and listener, so the branches below set
	 * them again; setOnTouchListener replaces whatever listener the cell had before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
        
		View v = convertView;
		final RalrerixSet item = mItems.get(position);
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.pick_wall_item, null);
        }
        
            String iconName = item.getIconName();
            Bitmap image;
            
            // Example: a global scale of 0.75 requests the icon at scale 0.5, while any global
            // scale of 1 or more requests scale 1.
            float scaleGlobal = 1;
            if(RalrerixApplication.mGlobalScale < 1)
            	scaleGlobal = 0.5f;
           
            image = mImgCache.getBitmap(iconName, scaleGlobal);
			ImageView img = (ImageView) v.findViewById(R.id.imgThumb);
			img.setImageBitmap(image);
			img.setAdjustViewBounds(true);
			int insetPixel = 5;
			ImageView lockImage = (ImageView) v.findViewById(R.id.lock);
			ImageView premiumIcon = (ImageView) v.findViewById(R.id.premiumIcon);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
				if(1/RalrerixApplication.mGlobalScale > 1)
					options.inSampleSize = (int) Math.ceil(1/RalrerixApplication.mGlobalScale);
			
			// The placeholder shows a cross icon; clearing the colour filter undoes the grey state
			// a reused cell may still carry.
			if(item.getId() == 0)
			{
				image = mImgCache.getBitmapFromResource(R.drawable.croix_73x73);
				img.setImageBitmap(image);
				img.setColorFilter(null);
				premiumIcon.setVisibility(View.GONE);
				lockImage.setVisibility(View.GONE);
			}
			else if(item.mIsDownloaded && item.mNbUsed < item.mQuantity && mRalrerix.hasOutfitsUnlocked())
			{
				premiumIcon.setVisibility(View.GONE);
				lockImage.setVisibility(View.GONE);
				img.setAlpha(255);
				img.setColorFilter(null);
			}
			else
			{
				// Unusable sets get UiUtil.setBlackAndWhite on the thumbnail; the premium and lock
				// icons are hidden in every branch.
				UiUtil.setBlackAndWhite(img);
				img.setImageBitmap(image);
				
				premiumIcon.setVisibility(View.GONE);
				lockImage.setVisibility(View.GONE);
			}
			
			TextView txtQuantity = (TextView)v.findViewById(R.id.txtQuantity);
			// Cleared so a reused cell never shows an old quantity.
			txtQuantity.setText("");
			
			// The bottom padding is 15 pixels, against 5 on the other sides.
			v.setPadding(insetPixel, insetPixel, insetPixel, insetPixel+10);
			
			if(item.mIsDownloaded && item.mNbUsed < item.mQuantity && mRalrerix.hasOutfitsUnlocked())
			{
		        v.setOnTouchListener(new View.OnTouchListener() {
		    		
		    		@Override
		    		public boolean onTouch(final View v, MotionEvent event) {
		    			// This runs on every touch event, not only a press. Each event vibrates 25
		    			// ms, passes the cell's top-left screen position as the drag start and
		    			// hides the popup. Returning false leaves the event to other handlers.
		    			new MVibrator((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(25);
		    			int[] loc = new int[2];
		    			v.getLocationOnScreen(loc);
		    			int centerX = loc[0];
		    			int centerY = loc[1];
		    			mSceneView.setRalrerixSetBeingDragged(item,centerX, centerY);
		    			mSceneView.mRalrerixActivity.hidePopup(true);
		    			Log.v("M", "Long click on the item");
				
					return false; 
				}
			});
		}
		else
		{
			v.setOnTouchListener(new View.OnTouchListener() {
	    		
	    		@Override
	    		public boolean onTouch(final View view, MotionEvent event) {
	    			// Only the press acts; every event returns false.
	    			if(event.getAction() == MotionEvent.ACTION_DOWN)
	    			{
	    			
		    			if(item.getId() == 0)
		    			{
		    		        // Passing null to setSet removes the worn outfit.
		    		        mSceneView.mRalrerix.setSet(null, mContext);
		    		        mSceneView.mRalrerixActivity.hidePopup(true);
		    			}
		    			else
		    			{
		    				
			    			RalrerixPopup popup = new RalrerixPopup(mContext);
			    			
			    			String txt = "";
			    	    	Vibrator vibe = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
					        new MVibrator(vibe).vibrate(100);
			    			
			    			// Locked outfits get only the LockedPopup; the popup built above is
			    			// never shown in this case.
			    			if(!mRalrerix.hasOutfitsUnlocked())
			    			{
			    					new LockedPopup(mContext, mHandler, mContext.getString(R.string.casual_locked_outfits_title), mContext.getString(R.string.casual_locked_outfits_subtitle), R.drawable.casual_locker_illu_outfits_205x170).show();
			    			}
			    			else
			    			{	
			    				
				    			// Outfits are unlocked here and the set failed the usable test. So
				    			// either it is not downloaded, which asks the player to buy it, or
				    			// it is used up (mNbUsed at least mQuantity), which also adds a
				    			// cancel button.
				    			if(!item.mIsDownloaded)
				    			{	
				    				txt = mContext.getResources().getString(R.string.casual_outfits_ask_buy_shop);
				    			}
				    			else
				    			{	
				    				txt = mContext.getString(R.string.casual_outfits_already_used);
				    				popup.setNegativeButton(R.string.cancel, null);
				    			}
				    			
				    			popup.setMessage(txt);
				    			popup.setPositiveButton(R.string.go_to_shop, new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext, Shopv3Activity.class);
										// The shop opens on type 3, starting with this set's
										// ralrerix kind.
										intent.putExtra("type", 3);
										intent.putExtra("kindIdFirst", item.mRalrerixKindId);
										mContext.startActivity(intent);
									}
								});
				    			popup.show();
			    			}
		    			}
	    		        return false;
	    			}
	    			else
	    				return false;
	    		}
	    	});
		}
        return v;
    }
}
