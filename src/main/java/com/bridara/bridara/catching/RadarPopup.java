/*
 * Shows a popup for one of three paid radar boosts, either confirming that the boost is active or
 * offering to buy it with mobdolls. The abstract base builds the view and wires its single button,
 * while each nested subclass supplies the price, images, texts, the purchase type from getType()
 * and an onBoughtListener that charges its boost in AmmoCharger. A purchase click sends a request
 * for getType() and, on success, onLoaded runs the listener, closes this popup and shows a short
 * confirmation. setTimerString drives a once-per-second countdown on the handler that rewrites the
 * text and closes the popup when it ends.
 */
package com.bridara.bridara.catching;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.RalrerixConstants;
import com.bridara.bridara.R;
import com.bridara.bridara.core.AmmoCharger;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RalrerixLogger;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlApi;

import org.json.JSONObject;

public abstract class RadarPopup extends RalrerixPopup {

	private static final int NB_FRIENDS_TO_CHARGE = RalrerixApplication.SHOW_CHEATS ? 2 : 20;
	/**
	 * Seconds left in the countdown; only the runnable posted by setTimerString reads and
	 * decrements it.
	 */
	private int mTimerCurrent;
	/**
	 * Kept for setTimerString; the purchase path uses the same handler object through the captured
	 * constructor parameter.
	 */
	private Handler mHandler;
	protected Button mButtonForFree;
	protected String txtOn;
	protected String txtOff;
	protected int mImgOff;
	protected int mImgOn;
	protected int mPrice;
	/**
	 * Each subclass sets this after super() returns. It only runs from onLoaded, after a server
	 * reply, so in the shown subclasses it is already set by then.
	 */
	protected Runnable onBoughtListener;
	protected TextView mtxt;
	protected ImageView mImg;
	protected Context mCtx;

	/**
	 * isCharged picks between the active state (imgOn, txtOn, an OK button that just closes) and
	 * the buy state (imgOff, txtOff, a priced button that starts a purchase).
	 */
	public RadarPopup(final Handler handler, final Context context, boolean isCharged, int price, int imgOn, int imgOff, String txtOn, String txtOff) {
		super(context);
		mCtx = context;
		mHandler = handler;
		mPrice = price;
		View view = View.inflate(context, R.layout.radar_popup, null);
		mImg = (ImageView)view.findViewById(R.id.img);
		mtxt = (TextView)view.findViewById(R.id.txt);
		mButtonForFree = (Button)view.findViewById(R.id.buttonVacuumFree);
		UiUtil.styleButton(context, mButtonForFree, 3);
		mButtonForFree.setVisibility(View.VISIBLE);

		MActivity.style(mtxt, context);

		if (isCharged) {
			mImg.setImageResource(imgOn);
			mtxt.setText(txtOn);

			mButtonForFree.setText(R.string.OK);
			UiUtil.styleButton(mCtx, mButtonForFree, 3);
			mButtonForFree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		else {
			mImg.setImageResource(imgOff);
			mtxt.setText(txtOff);

			mButtonForFree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final RalrerixProgressDialog progress = new RalrerixProgressDialog(context);
					progress.show();
					InstantDownloadTask task = new InstantDownloadTask(new RequestListener() {
						@Override
						public void onTaskComplete(final JSONObject json) {
							progress.dismiss();
							// optInt returns 0 when "success" is missing or not a number. So 1
							// means bought, 0 or no field gives the generic error popup, and any
							// other value, for example 2, is read as not enough mobdolls.
							int result = json.optInt("success");
							final boolean OK = result == 1;
							final boolean notEnoughMobdolls = result != 0;
							if (OK) {
								// A successful purchase logs two events, one for the feature and
								// one as a generic premium item, both carrying the price.
								Bundle eventParams = new Bundle();
								eventParams.putString("feature", getType());
								eventParams.putInt("price", price);
								RalrerixLogger.logEvent("Buy Radar Feature", eventParams);

								eventParams = new Bundle();
								eventParams.putString("type", "radarFeature");
								eventParams.putInt("price", price);
								RalrerixLogger.logEvent("Buy Premium Item", eventParams);

								// onLoaded gets imgOn so the confirmation shows the active image.
								onLoaded(imgOn, handler);
							}
							else if (notEnoughMobdolls) {
								// Offers the shop with "moreMobDolls" set; cancel only closes this
								// message and leaves the radar popup open.
								new RalrerixPopup(context)
								.setMessage(R.string.shop_buy_popup_not_enough_mobdolls)
								.setPositiveButton(context.getString(R.string.shop_buy_mobdolls_title), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(context, Shopv3Activity.class);
										intent.putExtra("moreMobDolls", true);
										context.startActivity(intent);

									}
								})
								.setNegativeButton(R.string.cancel, null)
								.show();
							}
							else {
								new RalrerixPopup(context)
								.setMessage(R.string.error)
								.setPositiveButton(R.string.OK, null)
								.show();
							}
						}
					});

					// The handler is set on the task before execute, so it is in place before the
					// task starts.
					task.mHandler = handler;
					// The purchase type comes from the subclass, for example "vacuum" for
					// VacuumLoadingPopup.
					task.execute(UrlApi.getPurchase(getType(), 0));
				}
			});

			UiUtil.styleButton(mCtx, mButtonForFree, 2);
			// Default label; each shown subclass replaces it with a localized string when not
			// charged and keeps the mobdoll icon on the right.
			mButtonForFree.setText("Load for " + mPrice + " ");
			mButtonForFree.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shop_icone_mobdoll_27x27, 0);
		}
		setContentView(view);
	}

	/**
	 * Used both as the purchase key sent to the server and as the "feature" value in analytics.
	 */
	public abstract String getType();

	/**
	 * The listener runs first so the boost is charged, then this popup closes, then a confirmation
	 * built from the imgOn bitmap is shown and closed after 1200 ms unless it was already closed.
	 */
	protected void onLoaded(int imgOn, final Handler handler) {
		if (onBoughtListener != null) {
			onBoughtListener.run();
		}
		Log.v("M", "RadarPopup dismiss()");
		dismiss();
		Bitmap bmp = BitmapFactory.decodeResource(c.getResources(), imgOn);
		final RalrerixPopup dialog = Shopv3Activity.getDialogConfirmation(c, bmp, "").show();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (dialog.isShowing())
					dialog.dismiss();
			}
		}, 1200);
	}

	/**
	 * template must hold one %s and sec is the starting count. Each tick formats the count as
	 * h:mm:ss, decrements it and reposts itself after 1000 ms. For example, 3725 gives 3725/3600 =
	 * 1, 3725/60%60 = 2 and 3725%60 = 5, so "1:02:05".
	 */
	protected void setTimerString(final String template, int sec) {
		mTimerCurrent = sec;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.v("timereyes", "time remaining = " + mTimerCurrent);

				// The loop ends with a dismiss once the count reaches 0 or the popup is no longer
				// showing. A start value of 0 or less closes the popup on the first tick.
				if (mTimerCurrent > 0 && isShowing()) {
					final int s = mTimerCurrent % 60;
					final int m = mTimerCurrent / 60 % 60;
					// Minutes and seconds under 10 get a leading zero; hours are not padded.
					String zeroS = s > 9 ? "" : "0";
					String zeroM = m > 9 ? "" : "0";
					final String txt = mTimerCurrent / 3600 + ":" + zeroM + m + ":" + zeroS + s;
					mtxt.setText(String.format(template, txt));
					--mTimerCurrent;
					mHandler.postDelayed(this, 1000);
				} else {
					Log.v("M", "RadarPopup countdown dismiss()");
					dismiss();
				}
			}
		});
	}

	public static class GreenLoadingPopup extends RadarPopup {
		public GreenLoadingPopup(final Handler handler, final Context context, boolean isCharged) {

			super(handler, context, isCharged, RalrerixConstants.PRICE_CATCHZONE, R.drawable.radar_bouton_catchzone_on, R.drawable.radar_bouton_catchzone_off, context.getString(R.string.radar_ralrerix_popup_extend_catch), context.getString(R.string.radar_ralrerix_popup_extend_catch_ask));

			onBoughtListener = new Runnable() {
				@Override
				public void run() {
					AmmoCharger.getInstance().chargeGreen();
				}
			};

			if (!isCharged) {
				// The resource string takes the price as its format argument.
				mButtonForFree.setText(context.getString(R.string.radar_ralrerix_popup_extend_catch_button, mPrice));
				mButtonForFree.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shop_icone_mobdoll_27x27, 0);
			}
		}

		@Override
		public String getType() {
			return "catchZone";
		}
	}

	public static class EyesLoadingPopup extends RadarPopup {

		public EyesLoadingPopup(final Handler handler, final Context context, boolean isCharged) {

			super(handler, context, isCharged, RalrerixConstants.PRICE_RADARZONE, R.drawable.radar_bouton_vision_on, R.drawable.radar_bouton_vision_off, context.getString(R.string.radar_ralrerix_popup_extend_radar), context.getString(R.string.radar_ralrerix_popup_extend_radar_ask));

			onBoughtListener = new Runnable() {
				@Override
				public void run() {
					AmmoCharger.getInstance().chargeEyes();
				}
			};

			if (isCharged) {
				String t = context.getResources().getString(R.string.radar_ralrerix_popup_extend_radar);
				// When the boost is active, the text counts down the remaining eyes time,
				// converted from milliseconds to whole seconds.
				setTimerString(t, (int) (AmmoCharger.getInstance().getEyesRemainingTime() / 1000));
			} else {
				// Replaces txtOff with the same ask string formatted with the value 2.
				mtxt.setText(context.getString(R.string.radar_ralrerix_popup_extend_radar_ask, 2));
				mButtonForFree.setText(context.getString(R.string.radar_ralrerix_popup_extend_radar_button, mPrice));
				mButtonForFree.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shop_icone_mobdoll_27x27, 0);
			}
		}

		@Override
		public String getType() {
			return "radarZone";
		}
	}

	public static class VacuumLoadingPopup extends RadarPopup {

		public VacuumLoadingPopup(final Handler handler, final Context context, boolean isCharged) {

			// Reuses the vision images and radar strings; both states replace the text below.
			super(handler, context, isCharged, RalrerixConstants.PRICE_VACUUM, R.drawable.radar_bouton_vision_on, R.drawable.radar_bouton_vision_off, context.getString(R.string.radar_ralrerix_popup_extend_radar), context.getString(R.string.radar_ralrerix_popup_extend_radar_timeout));

			onBoughtListener = new Runnable() {
				@Override
				public void run() {
					AmmoCharger.getInstance().chargeVacuum();
				}
			};

			if (isCharged) {
				mtxt.setText(context.getString(R.string.vacuum_charged));
			} else {
				String t = context.getResources().getString(R.string.vacuum_charging);
				// The countdown runs while the vacuum recharges, so this buy popup closes by
				// itself when the count reaches zero.
				setTimerString(t, (int) (AmmoCharger.getInstance().getVacuumRemainingTime() / 1000));
				mButtonForFree.setText(context.getString(R.string.vacuum_buy_recharge_button, mPrice));
				mButtonForFree.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shop_icone_mobdoll_27x27, 0);
			}
		}

		@Override
		public String getType() {
			return "vacuum";
		}
	}
}
