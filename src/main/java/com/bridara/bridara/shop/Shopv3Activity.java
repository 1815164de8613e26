package com.bridara.bridara.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.ui.RalrerixPopup;

/**
 * The shop.
 */
public class Shopv3Activity extends MActivity {

	/** The popup that confirms a purchase: the item's picture and a message (none when empty). */
	public static RalrerixPopup getDialogConfirmation(Context context, Bitmap image, String message) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		ImageView img = new ImageView(context);
		img.setImageBitmap(image);
		layout.addView(img);
		if (message.length() > 0) {
			TextView txt = new TextView(context);
			txt.setText(message);
			MActivity.style(txt, context);
			layout.addView(txt);
		}
		RalrerixPopup popup = new RalrerixPopup(context);
		popup.setContentView(layout);
		popup.setCancelWhenClickOutside(true);
		return popup;
	}

	@Override
	public String getName() {
		return "Shop";
	}
}
