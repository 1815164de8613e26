/*
 * Draws a round badge that counts a SocialNews object's pending friend, fight and trade requests,
 * and opens PendingRequestsActivity when tapped. The view keeps no reference to the news, so
 * update has to be called each time the lists change, or the number goes stale.
 */
package com.bridara.bridara.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.social.trades.PendingRequestsActivity;

/**
 * The inbox badge: a red circle with the number of pending friend, fight and trade requests.
 * It hides itself when there are none, and a tap opens the inbox.
 */
public class InboxView extends TextView {

	public InboxView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// 32 dp turned into pixels: at density 2.0 the badge is 64 px square, centred by
		// FrameLayout params, so the parent is expected to be a FrameLayout.
		int size = (int) (32 * density);
		setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(0xffd42a1e);
		circle.setStroke((int) (2 * density), Color.WHITE);
		setBackground(circle);

		setGravity(Gravity.CENTER);
		setTextSize(16);
		MActivity.style(this, context);

		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), PendingRequestsActivity.class));
			}
		});
	}

	public void update(SocialNews socialNews) {
		int nbRequests = socialNews.mFriendRequests.size() + socialNews.mFightRequests.size()
				+ socialNews.mTradeTransactionRequests.size();
		// Adding the count to "" turns it into text, as "5" for 2 friend, 1 fight and 2 trade
		// requests.
		setText("" + nbRequests);
		// GONE rather than INVISIBLE, so an empty badge takes no room in the layout.
		setVisibility(nbRequests > 0 ? View.VISIBLE : View.GONE);
	}
}
