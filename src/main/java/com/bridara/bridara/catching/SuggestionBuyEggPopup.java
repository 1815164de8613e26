/*
 * Builds a popup that promotes the egg of a given ralrerix. The title names the ralrerix, the
 * images show its pose and the egg, and a blinking shop button leads to that egg in the shop. All
 * setup happens in the constructor, and nothing is updated afterwards except the button's
 * blinking.
 */
package com.bridara.bridara.catching;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridara.bridara.Analytics;
import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

/**
 * A popup suggesting that the user buy the egg for the given ralrerix. Tapping the shop button opens
 * the shop on that egg item with request code 1338.
 */
public class SuggestionBuyEggPopup extends RalrerixPopup {

	public SuggestionBuyEggPopup(final Activity activity, final Ralrerix m, final RecentEgg egg) {
		super(activity);
		View view = LayoutInflater.from(c).inflate(R.layout.popup_suggestion_egg, null);
		setContentView(view);

		TextView title = (TextView) view.findViewById(R.id.suggestionTitle);
		TextView txt = (TextView) view.findViewById(R.id.suggestionTxt);
		TextView shop2 = (TextView) view.findViewById(R.id.suggestionShop);
		ImageView img = (ImageView) view.findViewById(R.id.suggestionMob);
		ImageView imgEgg = (ImageView) view.findViewById(R.id.suggestionEggImg);
		TextView txtEggName = (TextView) view.findViewById(R.id.suggestionEggName);
		// Same view id as shop2, so both variables refer to one view.
		TextView shop = (TextView) view.findViewById(R.id.suggestionShop);

		setContentView(view);
		setCancelable(true);

		setPopupBackground(R.drawable.popup_suggest_egg);

		shop2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.log("SUGGESTION_EGG_CLICK_BUTTON");
				Intent intent = new Intent(c, Shopv3Activity.class);
				// The popup closes before the shop starts, so returning from the shop does not
				// show it again.
				dismiss();
				// The shop item key is "egg." plus the egg kind, for example kind 12 gives
				// "egg.12".
				intent.putExtra("openItem", "egg." + egg.mKindId);
				activity.startActivityForResult(intent, 1338);
			}
		});

		MActivity.style(shop, c);
		MActivity.style(txtEggName, c);

		ImageCache cache = RalrerixApplication.getInstance().getImageCache();

		// "XXX" in the title string is replaced with the ralrerix's name, upper-cased and coloured
		// through an HTML font tag.
		String replaceWith = "<font color='#4dafc8'>" + m.mName.toUpperCase() + "</font>";
		title.setText(Html.fromHtml(c.getString(R.string.suggestion_egg_title).replace("XXX", replaceWith)));

		String replaceWithOrange = "<b><font color='#e93f33'>" + c.getString(R.string.suggestion_egg_instantly) + "</font></b><br />";

		c.getString(R.string.suggestion_egg_text, replaceWithOrange, m.mName);
		txt.setText("");
		// The pose-3 image of the ralrerix kind is loaded asynchronously through the shared image
		// cache.
		LazyListAdapter.setImageAsync(img, UrlImage.getUrlPosing(3, m.mKindId), Ralrerix.posing(m.mKindId, 3, 0, 0), cache);

		ImageView imgLevelup = (ImageView) view.findViewById(R.id.imgLevelup);

		// The egg bitmap is read straight from the cache under "egg_" plus the kind; no download
		// is started here.
		imgEgg.setImageBitmap(cache.getBitmap("egg_" + egg.mKindId));
		txtEggName.setText(egg.mName.toUpperCase());
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.holder);
		// Only direct TextView children of the holder get the menu font; views nested deeper keep
		// their own.
		for (int i = 0; i < ll.getChildCount(); ++i) {
			View v = ll.getChildAt(i);
			if (v instanceof TextView) {
				final TextView tv = (TextView) v;
				Typeface menusFont = MActivity.getFont(c);
				tv.setTypeface(menusFont);
			}
		}

		// Blink the shop button between orange and red while it is visible
		shop2.postDelayed(new Runnable() {
			// Starts false, so the first tick switches to orange.
			private boolean toggle;

			@Override
			public void run() {
				// isShown stops the loop once the button is hidden or the popup is gone, so no
				// more ticks are posted.
				if (shop2.isShown()) {
					shop2.setBackgroundResource((toggle = !toggle) ? R.drawable.bouton_orange : R.drawable.bouton_rouge);
					shop2.postDelayed(this, 500);
				}
			}
		}, 500);
	}

}
