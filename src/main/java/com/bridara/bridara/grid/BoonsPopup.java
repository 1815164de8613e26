/*
 * Shows a popup listing every boon from Boon.getAllBoons, each row with an image, title,
 * description and a price button. Tapping the button starts Boon.consume over the application's
 * bridara behind a non-cancelable progress dialog that advances once per consumed Ralrerix. When
 * all are done, the price is deducted, the grid refresh callback runs, and the dialog gives way to
 * a confirmation popup. That popup is dismissed a second later through the handler passed to the
 * constructor and, if any effects came back, replaced by an effects popup.
 */
package com.bridara.bridara.grid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.ui.MProgressDialog;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.UiUtil;

import java.util.ArrayList;

/**
 * Popup class for boons.
 * 
 */
public class BoonsPopup extends RalrerixPopup {

	private ListView mList;
	private Handler mHandler;
	/**
	 * Invoked with a null message once a boon has been fully consumed, so the caller's
	 * handleMessage must accept null.
	 */
	private Handler.Callback mCallBackWhenGridNeedsToBeRefreshed;
	
	public BoonsPopup(Context context, Handler handlerForDelayedTasks, Handler.Callback whenGridNeedsToBeRefreshed) {
		super(context);
		// Used only to schedule the confirmation popup's one-second dismissal.
		mHandler = handlerForDelayedTasks;
		
		setPopupBackground(R.drawable.ladder_cadre);
		setPaddingNull();

		View view = View.inflate(context, R.layout.popup_boons, null);
		setContentView(view);

		mList = (ListView) view.findViewById(R.id.list);
		ArrayList<Boon> boons = Boon.getAllBoons(context);
		BoonsListAdapter adapter = new BoonsListAdapter(context, boons);
		mList.setAdapter(adapter);
		
		mCallBackWhenGridNeedsToBeRefreshed = whenGridNeedsToBeRefreshed;
	}
	

	/**
	 * Binds one Boon per row; rows are recycled through convertView, so getView sets every field,
	 * the click listener and the dialog again on each call.
	 */
	private class BoonsListAdapter extends LazyListAdapter {
		private static final int bgColor1 = 0;
		private static final int bgColor2 = 0xFF002C3B;
		private LayoutInflater mLayoutInflater;
		private ArrayList<Boon> mItems;
		private Context mCtx;

		public BoonsListAdapter(Context context, ArrayList<Boon> items) {
			mItems = items;
			mLayoutInflater = LayoutInflater.from(context);
			mCtx = context;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int index) {
			return mItems.get(index);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, which works because the list is fixed once the popup
			// is built.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Boon boon = mItems.get(position);
			final View v = ((null == convertView)
					? mLayoutInflater.inflate(R.layout.popup_boons_item, null)
					: convertView);
			
			// Even positions get 0, a fully transparent color, and odd positions the opaque
			// bgColor2, so row 3 is tinted and row 4 is not. Both branches set a color, so a
			// recycled row never keeps the previous row's background.
			v.setBackgroundColor((position % 2 == 0)? bgColor1 : bgColor2);
			
			final ImageView imageBoon = (ImageView) v.findViewById(R.id.imgBoon);
			final TextView textTitle = (TextView) v.findViewById(R.id.textTitle);
			final TextView textDescr = (TextView) v.findViewById(R.id.textDescr);
			final Button textCost = (Button) v.findViewById(R.id.buttonConsume);

			UiUtil.styleButton(mCtx, textCost, 4);
			textTitle.setTypeface(MActivity.getFont(mCtx));
			MActivity.style(textDescr, mCtx);
			
			imageBoon.setImageResource(boon.mImg);
			textTitle.setText(boon.mName.toUpperCase());
			textDescr.setText(boon.mDescription);
			textCost.setText(""+boon.mPrice);
			
			// Only the icon changes with premium status; the price text is the same number either
			// way.
			int drawableCost = (boon.mIsPremium)
					? R.drawable.shop_icone_mobdoll_27x27
					: R.drawable.shop_icone_crystal_30x26;
			textCost.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableCost, 0);

			// The bitmap and dialog are built on every bind, even for rows never tapped, so the
			// dialog always shows this row's boon.
			final Bitmap boonBitmap = BitmapFactory.decodeResource(mCtx.getResources(), boon.mImg);
			final MProgressDialog loading = new MProgressDialog(mCtx, boonBitmap, boon.mLoadingMsg);
			
			textCost.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View v) {
					// Premium boons skip the crystal check; a non-premium boon priced 50 goes
					// ahead with exactly 50 crystals but not with 49.
					if (boon.mPrice <= Wallet.getInstance().getAmountCristal() || boon.mIsPremium) {
						// Not cancelable, so the user cannot close the dialog while consumption is
						// still reporting progress.
						loading.setCancelable(false);
						loading.show();

						ArrayList<Ralrerix> bridara = RalrerixApplication.getInstance().getBridara();
						// Only the bridara the boon consumes count (not eggs, state 12, nor 24), so
						// the progress reaches 100; onRalrerixConsumed never runs when there is none.
						int consumers = 0;
						for (Ralrerix m : bridara) if (!m.isStateIn(12, 24)) consumers++;
						final int totalSize = consumers;
						// Start time for the minimum display time enforced in
						// onAllBridaraConsumed.
						final long timeStart = System.currentTimeMillis();
						boon.consume(mCtx, bridara, new Boon.BoonListener() {
							private int mCounter = 0;

							@Override
							public void onRalrerixConsumed() {
								textCost.post(new Runnable() {
									public void run() {
										// The counter is only touched on the UI thread; with 4
										// Bridara, progress goes 25, 50, 75, 100.
										loading.setProgress((++mCounter) * 100 / totalSize);
									}
								});
							}

							@Override
							public void onAllBridaraConsumed(final ArrayList<Boon.BoonEffect> effects) {
								// Crystals are deducted only after every Ralrerix is done, so
								// nothing is charged if consumption never finishes.
								Wallet.getInstance().incrementCristal(-boon.mPrice);
								mCallBackWhenGridNeedsToBeRefreshed.handleMessage(null);

								// keep the loading dialog visible for at least two seconds
								long elapsed = (System.currentTimeMillis() - timeStart);
								// If consumption took 500 ms, the calling thread sleeps 1500 ms
								// before the dismissal is posted; at 2000 ms or more there is no
								// wait.
								if (elapsed < 2000) {
									try {
										Thread.sleep(2000 - elapsed);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								
								// Dismissing the dialog and showing popups touch views, so they
								// are posted through the button to run on the UI thread.
								textCost.post(new Runnable() {
									@Override
									public void run() {
										loading.dismiss();
										
										final BoonConfirmationPopup confirmationPopup = new BoonConfirmationPopup(mCtx, boon.mConfirMsg);
										confirmationPopup.show();
										
										// The confirmation stays up for 1000 ms; the effects popup
										// follows only when the effects list is non-empty.
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												confirmationPopup.dismiss();
												if (effects.size() > 0) {
													new BoonEffectPopup(mCtx, effects).show();
												}
											}
										}, 1000L);
									}
								});
							}
						});
					} else {
						new RalrerixPopup(c).setMessage(
								R.string.shop_buy_popup_not_enough_crystals)
								.setPositiveButton(c.getString(R.string.shop_buy_crystals_title), new View.OnClickListener() {
									public void onClick(View v) {
										Intent shop = new Intent(c, Shopv3Activity.class);
										shop.putExtra("moreCrystals", true);
										c.startActivity(shop);
									}
								})
								.setNegativeButton(R.string.cancel, null)
								.show();
					}
				}
			});

			return v;
		}

	}	
	
}
