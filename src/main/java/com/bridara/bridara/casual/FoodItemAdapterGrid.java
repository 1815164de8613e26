/*
 * Feeds a food-picking grid six cells at a time. setPage copies one page out of mAllItems, which
 * is reloaded from FoodItem.getAvailable whenever mNeedsToRefreshData is set and always ends with
 * a kind-0 entry drawn as a "+" button that opens the food shop. Each other cell shows the food's
 * bitmap, quantity, satiety gain and a sleep or hunger icon. Touching such a cell starts a drag of
 * that item in the scene, hides the popup and marks the data stale, so the next setPage reloads
 * it.
 */
package com.bridara.bridara.casual;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.FoodItem;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.util.MVibrator;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

public class FoodItemAdapterGrid extends BaseAdapter {
	
	private Context mContext;
	//Bitmap cache
	private ImageCache mImgCache;
	
	private Typeface mFont;
	private RalrerixSceneView mScene;

	
	public FoodItemAdapterGrid(Context context, ImageCache imgCache, RalrerixSceneView scene) {
		this.mContext = context;
		this.mImgCache = imgCache;
		
		this.mFont = MActivity.getFont(this.mContext);
		this.mScene = scene;
		
		this.mItems = new ArrayList<FoodItem>();		
		this.mAllItems = new ArrayList<FoodItem>();		
		
	}
	/**
	 * Starts true so the first setPage loads the list; the touch handler sets it again.
	 */
	public boolean mNeedsToRefreshData = true;
	public void refreshData() {
		this.mAllItems = FoodItem.getAvailable(mContext);
		// The last cell, kind 0, is the "+" that opens the food shop.
		this.mAllItems.add(new FoodItem());
	}
	
	public int mCurrentPage = 0;
	
	public void setPage(int page) {
		this.mItems.clear();
		
		if(this.mNeedsToRefreshData) {
			refreshData();
			this.mNeedsToRefreshData = false;
		}
		
		// Page p covers indices 6p to 6p+5; with 8 entries, page 0 gives 6 cells and page 1 gives
		// 2, while out-of-range or negative pages give none.
		for(int i = page*6; i < (page+1)*6; i++) {
			if(i >= 0 && i < mAllItems.size()) {
				this.mItems.add(this.mAllItems.get(i));
			}
		}
		notifyDataSetChanged();
	}

	
    public ArrayList<FoodItem> mItems;
    public ArrayList<FoodItem> mAllItems;

    /**
     * Counts only the current page, so getView positions index into mItems, not mAllItems.
     */
    public int getCount() {
        return this.mItems.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create or reuse a grid cell for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {

    	final FoodItem item = mItems.get(position);
    	
        View gridCell;

        if (convertView == null) { 
            
        	LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	gridCell = inflater.inflate(R.layout.pick_grid_food_item, null);
        	
        	
        } else {
        	gridCell = convertView;
        }
        
        // Below full global scale the food bitmap is fetched at half size; the key is "food_" plus
        // the kind, for example "food_3".
        float scale = 1.f;
        if( RalrerixApplication.mGlobalScale < 1.f ) scale = 0.5f;
        
        Bitmap b = mImgCache.getBitmap(
        		"food_" + 
        		item.kindId,
        		scale);
        
        ImageView foodPopupUnit = (ImageView) gridCell.findViewById(R.id.foodPopupUnit);
        // Foods with any sleep energy get the sleep icon, all others the hunger icon.
        if(item.energySleep > 0) foodPopupUnit.setImageResource(R.drawable.icone_sommeil_25x25);
        else foodPopupUnit.setImageResource(R.drawable.icone_faim_25x25);
        

       
        ImageView imgThumb = (ImageView) gridCell.findViewById(R.id.imgThumb); 
        imgThumb.setAdjustViewBounds(true);
        imgThumb.setImageBitmap(b);        

        TextView txtQuantity = (TextView) gridCell.findViewById(R.id.txtQuantity);
        txtQuantity.setText("x" + item.quantity);
        txtQuantity.setTypeface(mFont);
       
        TextView txtEnergy = (TextView) gridCell.findViewById(R.id.txtEnergy);
        txtEnergy.setTypeface(mFont);
        // Shows a tenth of the satiety, truncated, so 45 displays "+4".
        txtEnergy.setText( "+" + (int)((item.energySatiety) / 10));
        
        gridCell.setPadding(5, 5, 5, 15);
        
        // Cells are recycled, so each branch resets the listeners and visibilities that the other
        // branch changed.
        if(item.kindId == 0) {
        	
        	//bouton plus
        	imgThumb.setImageBitmap(mImgCache.getBitmapFromResource(R.drawable.bouton_plus_83x87));
        	
        	txtEnergy.setVisibility(View.GONE);
        	txtQuantity.setVisibility(View.GONE);
        	foodPopupUnit.setVisibility(View.GONE);
        	
        	// Clears a drag listener left behind by a recycled food cell.
        	gridCell.setOnTouchListener(null);
        	gridCell.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			// Hides the popup only when a scene was given, then opens the shop with the
        			// extra "type" set to 1.
        			if(mScene != null) mScene.mRalrerixActivity.hidePopup(true);
        			Intent shop = new Intent(mContext, Shopv3Activity.class);
        			shop.putExtra("type", 1);
        			mContext.startActivity(shop);
        		}
        	});
        } else {
        	// Recycled cells may come from the plus cell, so quantity, energy and unit views
        	// are shown again and the plus cell's click listener is cleared.
        	txtQuantity.setVisibility(View.VISIBLE);
        	txtEnergy.setVisibility(View.VISIBLE);
        	foodPopupUnit.setVisibility(View.VISIBLE);
        	gridCell.setOnClickListener(null);
        	gridCell.setClickable(false);

        	final MVibrator vibrator = new MVibrator( (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE) );
        	
        	// Runs for every touch event on the cell: each one vibrates, hands the raw screen
        	// coordinates to the scene as the drag position and hides the popup. Returning false
        	// leaves the event unconsumed.
        	gridCell.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					
					vibrator.vibrate(25);
					
					int[] pos = new int[2];
					v.getLocationOnScreen(pos);
					
					final int x = (int) event.getRawX();
					final int y = (int) event.getRawY();
					
					mScene.setFoodItemBeingDragged(item, x, y);
					
					mScene.mRalrerixActivity.hidePopup(true);
					
					Log.v("M", "Long click on the item");
					// Marks the list stale so the next setPage reloads the available food.
					mNeedsToRefreshData = true;
					return false;
				}
        	});
        	
        	
        }
        
        return gridCell;
    }
    
    
}
