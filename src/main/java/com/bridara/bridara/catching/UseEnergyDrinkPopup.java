/*
 * Builds a popup that gives three choices: use an owned energy drink on the ralrerix, open the
 * shop, or open the room that holds it. The constructor sets up the views and the two dialog
 * buttons. refresh() then reads the food inventory and decides what the item button shows and
 * does.
 */
package com.bridara.bridara.catching;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.casual.RalrerixActivity;
import com.bridara.bridara.core.FoodItem;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.MMediaPlayer;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.List;

/**
 * Shown when a ralrerix cannot fight. It offers an energy drink (food kind 29) if the user has one,
 * a link to the shop if not, or a jump to the room holding the ralrerix.
 */
public class UseEnergyDrinkPopup extends RalrerixPopup {

	private TextView txtMain;
	private TextView txtName;
	private TextView txtPrice;
	private Ralrerix mRalrerix;
	private ImageView unit;
	private TextView txtQuantity;
	private MMediaPlayer mSoundEnergyDrink;
	private PopupPickMyRalrerix.OnRalrerixEnergisedListener mListener;
	private View buyBasic;

	public UseEnergyDrinkPopup(final Context context, final Ralrerix m, PopupPickMyRalrerix.OnRalrerixEnergisedListener listener) {
		super(context);
		mListener = listener;
		mRalrerix = m;
		// The sound is created once per popup and played when a drink is used.
		mSoundEnergyDrink = MMediaPlayer.create(context, R.raw.fight_fx_energydrink_2);

		ImageCache cache = RalrerixApplication.getInstance().getImageCache();
		View energyDrink = View.inflate(context, R.layout.popup_energydrink, null);
		setContentView(energyDrink);
		ImageView shopImFood = (ImageView) energyDrink.findViewById(R.id.shopItemImg);
		ProgressBar progress = (ProgressBar) energyDrink.findViewById(R.id.progress);

		unit = (ImageView) energyDrink.findViewById(R.id.shopPriceUnitImg);
		// The price unit icon and the price are hidden from the start; refresh() never shows them
		// again.
		unit.setVisibility(View.GONE);

		// Food kind 29 is the energy drink, loaded with a progress spinner and cached under
		// "food_29".
		LazyListAdapter.setImageAsync(shopImFood, progress, UrlImage.getUrlFood(29), "food_29", cache);

		TextView txtTitle = (TextView) energyDrink.findViewById(R.id.popupEnergyDrinkTitle);
		txtPrice = (TextView) energyDrink.findViewById(R.id.shopItemPrice);
		txtPrice.setVisibility(View.GONE);
		UiUtil.styleAll((ViewGroup) energyDrink, context);
		txtQuantity = (TextView) energyDrink.findViewById(R.id.txtQuantity);
		txtQuantity.setVisibility(View.GONE);
		// Black quantity text with its shadow removed.
		txtQuantity.setTextColor(0xff000000);
		txtQuantity.setShadowLayer(0, 0, 0, 0);
		txtPrice.setTextColor(0xffffdd69);
		txtMain = (TextView) energyDrink.findViewById(R.id.popupEnergyDrinkTxt);
		// The title holds the name and the status name and is upper-cased as a whole.
		txtTitle.setText(context.getString(R.string.catch_popup_ralrerix_not_fightable_title, m.mName, Ralrerix.statusToName(m, context)).toUpperCase());
		txtMain.setText(context.getString(R.string.catch_popup_ralrerix_not_fightable_text, Ralrerix.statusToName(m, context)));

		txtName = (TextView) energyDrink.findViewById(R.id.shopItemName);

		buyBasic = (View) energyDrink.findViewById(R.id.buyBasicRoom);

		setPositiveButton(R.string.catch_popup_ralrerix_not_fightable_gotoroom, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RalrerixActivity.class);
				// Wallpaper.getByRalrerixIdInside is dereferenced without a null check.
				intent.putExtra("wallId", Wallpaper.getByRalrerixIdInside(context, m.mId).getId());
				context.startActivity(intent);
			}
		});

		setNegativeButton(R.string.cancel, null);
		// Called last, because it needs txtName, txtQuantity, unit and buyBasic, which are all
		// assigned above.
		refresh();
	}

	/**
	 * Public so a caller can run it again after the inventory changes, for example after a visit
	 * to the shop.
	 */
	public void refresh() {
		List<FoodItem> items = FoodItem.getAll(c);
		FoodItem fEnergyDrink = null;
		for (FoodItem foodItem : items) {
			// The first kind 29 entry with a positive quantity wins; entries with zero quantity
			// count as not owned.
			if (foodItem.kindId == 29 && foodItem.quantity > 0) {
				fEnergyDrink = foodItem;
				break;
			}
		}

		if (fEnergyDrink != null) {
			txtName.setText(R.string.catch_popup_ralrerix_not_fightable_use_energy_drink);
			// Shows the count as, for example, "x3" for three drinks.
			txtQuantity.setText("x" + fEnergyDrink.quantity);
			txtQuantity.setVisibility(View.VISIBLE);
			unit.setVisibility(View.GONE);
			// A final copy is needed so the anonymous listener can capture it.
			final FoodItem fEnergyDrinkFinal = fEnergyDrink;
			buyBasic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sound plays, the ralrerix is fed, the popup closes, and then the
					// listener is told the ralrerix can fight again.
					mSoundEnergyDrink.start();
					mRalrerix.feedInstantly(c, fEnergyDrinkFinal);
					dismiss();

					if (mListener != null)
						mListener.onRalrerixEnergised();
				}
			});
		} else {
			txtName.setText(R.string.catch_popup_ralrerix_not_fightable_buy_energy_drink);
			txtPrice.setText("5");
			dismiss();

			buyBasic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the shop without a request code, so this popup gets no result back.
					Intent intent = new Intent(c, Shopv3Activity.class);
					c.startActivity(intent);
				}
			});
		}
	}
}
