/*
 * Two list adapters turn a caller's list of FightItem objects into views for the fight item popup.
 * One builds a compact cell with an icon and a quantity. The other builds a detailed row with the
 * name, description, round count and quantity. Each adapter keeps a reference to the caller's list
 * rather than a copy, so changes to it appear on the next getView. Both load the same asset font
 * once in their constructors and reuse recycled views, so each getView sets every varying property
 * in every branch.
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.R;
import com.bridara.bridara.util.UiUtil;

import java.util.ArrayList;

/**
 * Supplies views of items to use during a fight
 * 
 */
public class ItemsPopup {

	/**
	 * Adapter of items
	 * 
	 */
	public static class ItemsAdapter extends BaseAdapter {

		/** current context */
		private Context mContext;
		/** Items to show */
		private ArrayList<FightItem> mItems;
		/**
		 * Font loaded once at construction and applied to the quantity label of every cell.
		 */
		Typeface tf;

		/** Current playing level */
		private int mCurrentLevel;

		/**
		 * level is compared with each item's required level to decide whether its icon is greyed;
		 * it stays fixed for the adapter's lifetime.
		 */
		public ItemsAdapter(Context c, ArrayList<FightItem> arrayList, int level) {
			mContext = c;
			mItems = arrayList;
			tf = Typeface.createFromAsset(mContext.getAssets(),
					"fonts/coaster.ttf");
			mCurrentLevel = level;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mItems.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so callers should use the position with getItem to identify
			// an item.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FightItem fightItem = mItems.get(position);
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.fight_popupitem_item, null);
			}
			ImageView imgViewItem = (ImageView) convertView
					.findViewById(R.id.itemImg);
			TextView txtQuantity = (TextView) convertView
					.findViewById(R.id.quantity);
			txtQuantity.setTypeface(tf);
			txtQuantity.setTextColor(Color.BLACK);
			txtQuantity.setTextSize(10);
			imgViewItem.setPadding(10, 10, 10, 10);
			// A quantity of 3 shows as "x3".
			txtQuantity.setText("x" + mItems.get(position).quantity);
			// Setting image (black and white when the level is too low):
			if (fightItem.getRequiredLevel() > mCurrentLevel) {
				// Locked case: the icon is decoded to a bitmap and passed through
				// UiUtil.setBlackAndWhite. For example, a required level of 5 with a current level
				// of 3 takes this branch, while 5 with 5 does not.
				Bitmap bmpSrc = BitmapFactory.decodeResource(
						mContext.getResources(), FightItem.itemsToRes
								.get(fightItem.staticIdentifier));
				UiUtil.setBlackAndWhite(imgViewItem);
				imgViewItem.setImageBitmap(bmpSrc);
			} else {
				// The unlocked branch sets a plain resource and clears any greyscale filter
				// that a recycled view may still carry from a locked item.
				imgViewItem.clearColorFilter();
				imgViewItem.setImageResource(FightItem.itemsToRes
						.get(fightItem.staticIdentifier));
			}
			return convertView;
		}

	}
	
	/**
	 * Detailed rows show an icon, name, description, remaining-rounds label and quantity, with a
	 * divider under every row except the last.
	 */
	public static class ItemsDetailedAdapter extends BaseAdapter {

		/** current context */
		private Context mContext;
		/** Items to show */
		private ArrayList<FightItem> mItems;
		Typeface tf;

		/** Current playing level */
		private int mCurrentLevel;

		public ItemsDetailedAdapter(Context c, ArrayList<FightItem> arrayList, int level) {
			mContext = c;
			mItems = arrayList;
			tf = Typeface.createFromAsset(mContext.getAssets(),
					"fonts/coaster.ttf");
			mCurrentLevel = level;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mItems.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FightItem item = mItems.get(position);
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.fight_poupitem_item_detailled, null);
			}
			ImageView imgItem = (ImageView) convertView
					.findViewById(R.id.imgItem);
			ImageView imgDivider = (ImageView) convertView
					.findViewById(R.id.imgDividerItems);
			TextView txtName = (TextView) convertView
					.findViewById(R.id.txtItem);
			TextView txtDescription = (TextView) convertView
					.findViewById(R.id.txtItemDescription);
			TextView txtNbRounds = (TextView) convertView
					.findViewById(R.id.txtNbRounds);
			TextView txtQty = (TextView) convertView.findViewById(R.id.txtQty);
			
			// Icon
			imgItem.setImageResource(FightItem.itemsToRes.get(item.staticIdentifier));
			
			// Texts
			txtName.setText(item.getName());
			txtDescription.setText(item.getDescription());
			// With nbRounds 1 the label is hidden but keeps its space (INVISIBLE, not GONE). With
			// -2 the unlimited text is shown. Any other value, such as 3, is formatted into
			// fight_items_nb_rounds.
			if (item.nbRounds == 1) {
				txtNbRounds.setVisibility(View.INVISIBLE);
			} else if(item.nbRounds == -2) { // unlimited
				txtNbRounds.setVisibility(View.VISIBLE);
				txtNbRounds.setText(mContext.getString(R.string.fight_items_nb_rounds_unlimited));
			} else {
				txtNbRounds.setVisibility(View.VISIBLE);
				txtNbRounds.setText(mContext
						.getString(R.string.fight_items_nb_rounds,
								item.nbRounds));
			}
			txtQty.setText("x" + item.quantity);

			// Typefaces
			txtQty.setTypeface(tf);
			txtName.setTypeface(tf);
			txtDescription.setTypeface(tf);
			txtNbRounds.setTypeface(tf);

			// Divider
			if (position == mItems.size() - 1) { // last item
				// GONE removes the divider's space under the final row, for example position 4 of
				// a 5-item list; the else branch restores it on recycled views.
				imgDivider.setVisibility(View.GONE);
			} else {
				imgDivider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

}
