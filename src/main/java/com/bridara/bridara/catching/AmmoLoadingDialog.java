/*
 * Shows a popup with the vacuum's recharge countdown, or a charged message when the vacuum is
 * already charged. When it is not charged, a Timer ticks each second and posts updateTimeRemaining
 * onto the given Handler, and dismissing the popup cancels that timer. The buy button either
 * charges the vacuum at once for 10 MobbDolls, sends the purchase request and shows a brief
 * confirmation, or, when the wallet holds fewer than 10, opens a prompt that leads to the shop.
 */
package com.bridara.bridara.catching;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.core.AmmoCharger;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.UrlApi;

import java.util.Timer;
import java.util.TimerTask;

public class AmmoLoadingDialog extends RalrerixPopup {
    private TextView mTextRemaining;
    private View mViewBuyRecharge;
    /**
     * Seconds until recharge. updateTimeRemaining subtracts one on every call and clamps the
     * result at 0.
     */
    private long mNumSecondsLeft;
    /**
     * Created only in the not-charged branch, and set back to null on dismiss.
     */
    private Timer mTimer;
    private Context mCtx;

    public AmmoLoadingDialog(final Context ctx, final Handler handler, final int nbBatteryLeft) {
        super(ctx);
        mCtx = ctx;
        // Read before any view is built, and selects which of the two branches below configures
        // the popup.
        final boolean vacuumIsCharged = AmmoCharger.getInstance().isVacuumCharged();
        // the vacuum takes four hours to recharge
        mNumSecondsLeft = (14400000L - (System.currentTimeMillis() - AmmoCharger.getInstance().getLastTimeVacuumCharged()))/1000;

        View view = LayoutInflater.from(ctx).inflate(R.layout.popup_ammoloading, null);
        TextView btnBuyTxt = (TextView)view.findViewById(R.id.buttonBuyTxt);
        MActivity.style(btnBuyTxt, ctx);

        mTextRemaining = (TextView)view.findViewById(R.id.ammoNextCharge);
        mViewBuyRecharge = view.findViewById(R.id.buyLayout);

        mTextRemaining.setTypeface(MActivity.getFont(ctx));

        // Example: with the last charge 3,600,000 ms ago, the value starts at (14400000 - 3600000)
        // / 1000 = 10800, and this call makes it 10799, shown as 02:59:59.
        updateTimeRemaining();
        setContentView(view);

        // Vacuum charged
        if (vacuumIsCharged){
            // Replaces the countdown text that updateTimeRemaining just wrote.
            mTextRemaining.setText(R.string.vacuum_charged);

            mViewBuyRecharge.setVisibility(View.VISIBLE);
            btnBuyTxt.setText(R.string.OK);
            // Clears the button's drawables, so it shows only OK.
            btnBuyTxt.setCompoundDrawables(null, null, null, null);
            mViewBuyRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Vacuum not charged
        else {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so each view update is posted to
                    // the handler. The first tick comes at once, then one every 1000 ms.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            updateTimeRemaining();
                        }
                    });
                }
            }, 0, 1000);

            setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Without this, the timer thread would keep posting updates after the popup
                    // has closed.
                    mTimer.cancel();
                    mTimer.purge();
                    mTimer = null;
                }
            });

            mViewBuyRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Wallet wallet = Wallet.getInstance();
                    // The threshold of 10 matches the price written on the button below.
                    if(wallet.getAmountMobbDolls() < 10){
                        RalrerixPopup popup = new RalrerixPopup(mCtx);
                        popup.setMessage(R.string.shop_buy_popup_not_enough_mobdolls);
                        popup.setPositiveButton(R.string.shop_buy_mobdolls_title, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mCtx, Shopv3Activity.class);
                                mCtx.startActivity(intent);
                                // Here dismiss resolves to the enclosing AmmoLoadingDialog, not
                                // the prompt.
                                dismiss();
                            }
                        });
                        popup.setNegativeButton(R.string.cancel, null);
                        popup.show();
                    }
                    else {
                        // The charge is applied locally first. The request is then sent with a
                        // null argument and its result is never awaited.
                        AmmoCharger.getInstance().chargeVacuum();
                        InstantDownloadTask task = new InstantDownloadTask(null);
                        task.execute(UrlApi.getPurchase("vacuum", 0));

                        // purchase confirmation shown without waiting for the server response
                        final RalrerixPopup dialog = Shopv3Activity.getDialogConfirmation(mCtx, BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.radar_icone_pile_87x124), "");
                        // Dismissing fires the OnDismissListener, which stops the countdown timer.
                        dismiss();
                        dialog.show();

                        // hide purchase confirmation
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 1200);
                    }
                }
            });

            final TextView txtBtnBuy = (TextView)view.findViewById(R.id.buttonBuyTxt);
            MActivity.style(txtBtnBuy, mCtx);
            // Fills the price 10 into the button's format string.
            txtBtnBuy.setText(String.format(mCtx.getString(R.string.vacuum_buy_recharge_button), "10"));
        }
    }

    /**
     * Derives hours, minutes and seconds from the remaining seconds and zero-pads each one below
     * 10.
     */
    public void updateTimeRemaining() {
        mNumSecondsLeft--;
        mNumSecondsLeft = Math.max(0, mNumSecondsLeft);

        int sec = (int)mNumSecondsLeft % 60;
        String strSec = ((sec > 9) ? "" : "0") + sec;

        int min = (int)(mNumSecondsLeft/60 % 60);
        String strMin = ((min > 9) ? "" : "0") + min;

        // Hours are not reduced modulo 24, so 100 or more hours show three digits.
        int hr = (int)(mNumSecondsLeft/3600);
        String strHr = ((hr > 9) ? "" : "0") + hr;

        strHr = String.format(mCtx.getResources().getString(R.string.vacuum_charging), strHr + ":" + strMin + ":" + strSec);
        mTextRemaining.setText(strHr);

        // At zero the countdown is replaced by the charged message, and the buy button is hidden.
        if (mNumSecondsLeft == 0){
            mTextRemaining.setText(R.string.vacuum_charged);
            mViewBuyRecharge.setVisibility(View.GONE);
        }
        else{
            mViewBuyRecharge.setVisibility(View.VISIBLE);
        }
    }


}
