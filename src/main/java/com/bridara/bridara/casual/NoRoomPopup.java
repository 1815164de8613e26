/*
 * Offers, when no room is free, either to buy the required number of basic rooms (wallpaper kind
 * 17) at 30 crystals each or to open the shop. If the wallet holds too few crystals, the offer
 * becomes unclickable, with a red notice and a grayscale picture. A purchase shows a progress
 * dialog and starts one wallpaper download per room. Each received item is charged 30, and a
 * shared AtomicInteger counts the arrivals. When the count reaches mNumberRequired, both dialogs
 * close and continueListener is posted on the handler.
 */
package com.bridara.bridara.casual;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.shop.ItemShoppable;
import com.bridara.bridara.shop.ItemsReceiver;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.UiUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class NoRoomPopup extends RalrerixPopup {
	/**
	 * Crystal price of one room; the total is 30 times the count, for example 3 rooms cost 90.
	 */
	private static final int PRICE_BASIC_WALL = 30;
	/**
	 * Drives the texts, the price, the number of downloads and the count that completes the
	 * purchase.
	 */
	private int mNumberRequired;
	private DialogInterface.OnCancelListener mOnCancelListener;

	/**
	 * When it is not -1 and exactly one room is bought, this order is used instead of the first
	 * hole.
	 */
	public int mHublotOrder = -1;
	
	public NoRoomPopup(final Context ctx, final int numberRequired,
			final Handler h, final DialogInterface.OnClickListener continueListener,
			final View.OnClickListener cancelListener) {
		super(ctx);
		
		mNumberRequired = numberRequired;

		setPositiveButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOnCancelListener != null) {
					mOnCancelListener.onCancel(null);
				}
			}
		});

		setPopupBackground(R.drawable.ladder_cadre);

		View view = View.inflate(ctx, R.layout.popup_noroom, null);
		UiUtil.styleAll((ViewGroup) view, ctx);
		setContentView(view);

		View buyBasicRoom = (View) view.findViewById(R.id.buyBasicRoom);

		final ImageView basicRoomPicture = (ImageView) view
				.findViewById(R.id.shopItemImg);
		final TextView priceTV = (TextView) view
				.findViewById(R.id.shopItemPrice);

		TextView topPopupMessage = (TextView) view.findViewById(R.id.txt);
		// One room uses the singular text; more rooms use the plural text with the count as its
		// format argument.
		topPopupMessage
				.setText(mNumberRequired == 1 ? ctx
						.getString(R.string.shop_no_room_available_popup_text)
						: ctx.getString(
								R.string.shop_no_room_available_popup_text_plural,
								numberRequired));

		// For example, 2 rooms show "60"; this text is replaced below when money is short.
		priceTV.setText(Integer.toString(PRICE_BASIC_WALL * mNumberRequired));

		TextView roomTitle = (TextView) view.findViewById(R.id.shopItemName);
		// The plural title takes the count as a format argument and is upper-cased.
		roomTitle
				.setText(mNumberRequired == 1 ? ctx
						.getString(
								R.string.shop_no_room_available_popup_basic_room_title)
						: ctx.getString(
								R.string.shop_no_room_available_popup_basic_room_title_plural,
								numberRequired).toUpperCase());

		// Trace: 50 crystals for 2 rooms (needing 60) gives false, so the offer is disabled.
		boolean isEnoughMoneyToBuy = Wallet.getInstance().getAmountCristal() >= (mNumberRequired * PRICE_BASIC_WALL);
		if (!isEnoughMoneyToBuy) {
			buyBasicRoom.setClickable(false);
			priceTV.setText(R.string.shop_no_room_available_popup_basic_room_no_money);
			// Opaque red in ARGB form.
			priceTV.setTextColor(0xffc10000);

			// Uses the same kind-17 icon from the image cache, converted to grayscale.
			Bitmap bw = ((RalrerixApplication) ctx.getApplicationContext()).getImageCache()
					.getBitmap(Wallpaper.getIconName(17));
			basicRoomPicture.setImageBitmap(UiUtil.toGrayscale(bw));
		} else {

			basicRoomPicture.setImageBitmap(((RalrerixApplication) ctx.getApplicationContext())
					.getImageCache()
					.getBitmap(Wallpaper.getIconName(17)));

			buyBasicRoom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final RalrerixProgressDialog mbd = new RalrerixProgressDialog(
							ctx);
					mbd.show();

					// Free positions in the rooms, assigned to the walls by loop index; walls
					// beyond the list's size keep the default order.
					ArrayList<Integer> al = Wallpaper.getHolesInRooms(ctx);
					// Shared by every download callback, so the count stays correct even if
					// callbacks arrive on different threads.
					final AtomicInteger received = new AtomicInteger(0);

					for (int i = 0; i < mNumberRequired; i++) {
						Wallpaper wall = new Wallpaper();
						wall.kindId = 17;
						// Trace: one room with mHublotOrder 4 gets order 4; two rooms with holes
						// [3, 7] get orders 3 and 7.
						if (mHublotOrder != -1 && mNumberRequired == 1) {
							wall.order = mHublotOrder;
						} else if (i < al.size()) {
							wall.order = al.get(i);
						}

						wall.launchDownload(ctx, RalrerixApplication
								.getInstance().getImageCache(),
								new ItemsReceiver() {

									@Override
									public void onItemsReceived(
											ItemShoppable item, int quant) {
										Log.v("M", "onItemsReceived ");
										// Each received wall is charged. Only the callback that
										// receives the last of the walls closes the popup.
										Wallet.getInstance()
												.incrementCristal(-PRICE_BASIC_WALL);
										// incrementAndGet reaches mNumberRequired exactly once;
										// with 2 rooms the first callback sees 1 and the second
										// sees 2 and closes.
										if (received.incrementAndGet() == mNumberRequired) {
											Log.v("M",
													" received == mNumberRequired ");
											mbd.dismiss();
											NoRoomPopup.this.dismiss();
											// The continuation runs later on the handler and gets
											// a null dialog and 0.
											h.post(new Runnable() {

												@Override
												public void run() {
													continueListener.onClick(
															null, 0);
												}
											});
										}
									}

									@Override
									public void onItemsProgress(float prog) {
									}

									@Override
									public void onError(int error) {
										// A refused purchase: the popup stays, with nothing charged.
										mbd.dismiss();
									}
								});
					}
				}
			});
		}

		setNegativeButton(R.string.cancel, cancelListener);
		// This button opens the shop without dismissing the popup.
		setPositiveButton(R.string.go_to_shop, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, Shopv3Activity.class);
				// The type extra 2 selects what the shop shows, and SINGLE_TOP reuses a shop
				// already at the top instead of stacking another.
				intent.putExtra("type", 2);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				ctx.startActivity(intent);
			}
		});

	}

	/**
	 * Convenience form for a single room.
	 */
	public NoRoomPopup(Context ctx, Handler h,
			DialogInterface.OnClickListener continueListener, View.OnClickListener cancelListener) {
		this(ctx, 1, h, continueListener, cancelListener);
	}

	/**
	 * Convenience form for a single room, with no cancel listener.
	 */
	public NoRoomPopup(Context ctx, Handler h,
			DialogInterface.OnClickListener continueListener) {
		this(ctx, 1, h, continueListener, null);
	}

}
