/*
 * Static helper that styles an empty-room view for one wallpaper id and wires its three actions:
 * buying an egg in the shop, going to catch on the map, and reselling the room after a
 * confirmation popup.
 */
package com.bridara.bridara.casual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.R;
import com.bridara.bridara.catching.MapOSMActivity;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.MMediaPlayer;
import com.bridara.bridara.util.MVibrator;

public class EmptyRoom {
	
	/**
	 * Wires the empty-room view: the egg button opens the shop, the catch button opens the map,
	 * and resell deletes this wallpaper for 25 crystals.
	 */
	public static void styleEmptyRoom(final Activity activity, View emptyView, final int idWallpaper) {

		TextView emptyRoomTitle = (TextView) emptyView.findViewById(R.id.emptyRoomtitle);

		TextView emptyBuyEgg = (TextView) emptyView.findViewById(R.id.emptyBuyEgg);

		TextView emptyGoCatch = (TextView) emptyView.findViewById(R.id.emptyGoCatch);
		
		View rsButton = emptyView.findViewById(R.id.emptyResellButton);

		emptyRoomTitle.setTypeface(MActivity.getFont(activity));
		emptyBuyEgg.setTypeface(MActivity.getFont(activity));
		emptyGoCatch.setTypeface(MActivity.getFont(activity));

		// oeuf texte long
		if (emptyBuyEgg.getText().toString().length() > 18) {
			emptyBuyEgg.setTextSize(15f);
		}
		emptyBuyEgg.setTextColor(-13218);
		emptyGoCatch.setTextColor(-13218);
		
		// One vibrator wrapper is created here and used by the resell button's click handler.
		final MVibrator mVibrator = new MVibrator((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));

		emptyBuyEgg.setOnClickListener(new View.OnClickListener() {
			// shop
			@Override
			public void onClick(View v) {
				// Opens the shop with type 4 and the wallpaper id under comesFromEmptyRoom, then
				// finishes this activity, unlike the catch button, which leaves it open.
				Intent goToShop = new Intent(activity, Shopv3Activity.class);
				goToShop.putExtra("type", 4);
				goToShop.putExtra("comesFromEmptyRoom", idWallpaper);
				activity.startActivityForResult(goToShop, 0);
				activity.finish();
			}
		});
		
		
		emptyGoCatch.setOnClickListener(new View.OnClickListener() {
			// picker
			@Override
			public void onClick(View v) {
				// Passes the wallpaper id to the map screen and keeps this activity on the back
				// stack.
				Intent goCatch = new Intent(activity, MapOSMActivity.class);
				goCatch.putExtra("comesFromEmptyRoom", idWallpaper);
				activity.startActivity(goCatch);
			}
		});
		
		TextView rsTitle = (TextView) emptyView.findViewById(R.id.emptyResell);
			MActivity.style(rsTitle, activity);
			rsButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					mVibrator.vibrate(80);
					// The confirmation popup cannot be cancelled, so only its confirm or cancel
					// button closes it.
					new RalrerixPopup(activity)
					.setMessage(R.string.casual_empty_sell_popup_text)
					.setPositiveButton(R.string.casual_empty_sell_popup_confirm, new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							// Deletes the wallpaper, credits 25 crystals and plays the purchase
							// sound when effects are on, all before the sold popup appears.
							Wallpaper.deleteById(activity, idWallpaper);
							Wallet.getInstance().incrementCristal(25);
							if (RalrerixSettings.FX_ON) MMediaPlayer.create(activity, R.raw.valid_achat).start();
							// The sold popup cannot be cancelled, and its OK button is given a
							// listener that finishes the activity and leaves the deleted room.
							new RalrerixPopup(activity).setCancelable(false).setMessage(R.string.casual_empty_sold).setPositiveButton(R.string.OK, null).show().setPositiveButton(R.string.OK, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									activity.finish();
								}
							});
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.setCancelable(false)
					.show();
				}
			});
	}

}
