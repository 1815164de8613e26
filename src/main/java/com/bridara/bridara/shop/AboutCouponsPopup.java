/*
 * Builds an info popup about coupons whose text and subscribe button depend on the user's
 * newsletter state. When User says a newsletter signup is needed and the user is over 13, the "not
 * subscribed" text and the button are shown, and the button opens a NewsLetterPopup. Otherwise the
 * "subscribed" text is shown and the button stays hidden.
 */
package com.bridara.bridara.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridara.bridara.R;
import com.bridara.bridara.casual.NewsLetterPopup;
import com.bridara.bridara.core.User;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.UiUtil;

public class AboutCouponsPopup extends RalrerixPopup {

    private AlertDialog.Builder mBuilder;
    /**
     * Passed to each NewsLetterPopup the button opens.
     */
    private Handler mHandler = new Handler();

    public AboutCouponsPopup(final Context context) {
        super(context);

        View layout = View.inflate(context, R.layout.aboutcoupons_popup, null);
        UiUtil.styleAll((ViewGroup) layout, context);

        TextView title = (TextView) layout.findViewById(R.id.aboutCouponTitle);
        TextView description = (TextView) layout.findViewById(R.id.aboutCouponDescription);
        View button = layout.findViewById(R.id.suscribeButton);
        // Hidden by default; only the newsletter check below can make it visible.
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsLetterPopup popup = new NewsLetterPopup(context, mHandler);
                popup.show();
            }
        });

        if (User.needsToRegisterNewsletter() && User.mIsOver13) {
            description.setText(R.string.voucher_infos_description_not_subscribed);
            button.setVisibility(View.VISIBLE);
        } else {
            description.setText(R.string.voucher_infos_description_subscribed);
            button.setVisibility(View.GONE);
        }

        setContentView(layout);
        setPositiveButton(R.string.OK, null);
    }
}
