/*
 * Feeds the Trade Center list by extending TradeTransactionRequestAdapter. Each
 * notifyDataSetChanged picks either the full list or the subset of acceptable deals, sorts it with
 * TradeTransactionRequest's comparator, then lets the base class refresh. getView takes the row
 * built by the base class and restyles it: time left, sender name, and greyed images when a deal
 * can't be accepted. A click anywhere on the row is forwarded to the listener with isMine set to
 * true.
 */
package com.bridara.bridara.social.trades;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.social.TradeTransactionRequest;
import com.bridara.bridara.social.TradeTransactionRequestClickListener;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class TradeCenterAdapter extends TradeTransactionRequestAdapter {

	private Context mCtx;

	private boolean mFilterDealIcanTake = false;
	/**
	 * Keeps the list mItems held at construction, because notifyDataSetChanged later points mItems
	 * at either this list or mFilteredItems.
	 */
	private ArrayList<TradeTransactionRequest> mAllItems;
	private ArrayList<TradeTransactionRequest> mFilteredItems;
	private Comparator<TradeTransactionRequest> mComparator;

	public TradeCenterAdapter(Context context, ArrayList<TradeTransactionRequest> trades, TradeTransactionRequestClickListener onClickListener, 
			ImageCache imgCache) {
		super(context, trades,onClickListener, imgCache);

		this.mCtx = context;
		// Starts as a copy of the initial contents; filter() rebuilds it from mAllItems on each
		// refresh while filtering is on.
		this.mFilteredItems = new ArrayList<TradeTransactionRequest>(trades);
		this.mAllItems = mItems;

		mMyBridaraOnTheLeft = false;
		mComparator = TradeTransactionRequest.getComparator();

	}

	public void setFilter(boolean filterDealIcanTake) {
		boolean statusHasChanged = mFilterDealIcanTake != filterDealIcanTake;

		mFilterDealIcanTake = filterDealIcanTake;

		// Refreshes only when the flag actually changes, so repeating the same value triggers no
		// re-sort.
		if (statusHasChanged) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		if (!mFilterDealIcanTake) {
			mItems = mAllItems;

		} else {
			filter();
			mItems = mFilteredItems;

		}

		// Sorts the current list in place before the base class redraws.
		Collections.sort(mItems, mComparator);
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TradeTransactionRequest tr = mItems.get(position);

		View row = super.getView(position, convertView, parent);

		final ViewHolder holder = (ViewHolder) row.getTag();

		holder.txtTimeLeft = (TextView) row.findViewById(R.id.timeLeft);

		holder.txtTimeLeft.setVisibility(View.VISIBLE);
		holder.txtTimeLeft.setText(getTimeLeft(mCtx, tr.mExpirationDate));

		holder.txtMyName = (TextView) row.findViewById(R.id.tradeMyName);

		holder.txtMyName.setText(tr.usernameFriend);

		holder.txtFriendName.setVisibility(View.GONE);
		holder.txtMyName.setVisibility(View.GONE);
		
		holder.textFromName.setText(tr.usernameFriend);

		// FONTS
		MActivity.style(holder.textFromName, mCtx);
		
		// The empty string fills the format argument, since the sender's name is shown separately
		// in textFromName.
		holder.textFromRest.setText(mCtx.getString(R.string.inbox_wants_to_trade, ""));
		holder.textFromRest.setTypeface(MActivity.getFont(mCtx));

		MActivity.style(holder.txtTimeLeft, mCtx);

		holder.acceptButton = (Button) row.findViewById(R.id.tradeButton);
		
		// if you cannot accept the deal, the button has a different style and is not clickable
		if (!tr.mIsAcceptable) {
			UiUtil.styleButton(mCtx, holder.acceptButton, 5);
			holder.acceptButton.setClickable(false);
		} else {
			UiUtil.styleButton(mCtx, holder.acceptButton, 3);
			holder.acceptButton.setClickable(true);
		}
		// Styled by acceptability but then hidden; taps are handled by the row's click listener
		// set below.
		holder.acceptButton.setVisibility(View.GONE);
		
		row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOnClickListener.onTradeTransactionRequestClicked(tr, true);
			}
		});

		// The else branch restyles the label, so a recycled row doesn't keep the urgent colour
		// from a previous deal.
		if (isUrgent(tr.mExpirationDate)) {
			holder.txtTimeLeft.setShadowLayer(0, 0, 0, 0);
			holder.txtTimeLeft
					.setTextColor(mCtx.getResources().getColor(
							R.color.trades_text_timeendsoon));
		} else {
			MActivity.style(holder.txtTimeLeft, mCtx);
		}

		setActivated(holder, tr.mIsAcceptable);

		return row;
	}

	private void setActivated(ViewHolder holder, boolean isActive) {

		for (ImageView imgL : holder.imgLefts) {
			if (isActive) {
				UiUtil.removeBlackAndWhite(imgL);
			} else {
				UiUtil.setBlackAndWhite(imgL);
			}
		}

		for (ImageView imgR : holder.imgRights) {
			if (isActive) {
				UiUtil.removeBlackAndWhite(imgR);
			} else {
				UiUtil.setBlackAndWhite(imgR);
			}
		}
		
		if (isActive) {
			UiUtil.removeBlackAndWhite(holder.tradeIm);
			holder.textFromRest.setTextColor(mCtx.getResources().getColor(
					R.color.trades_text_brownext));
		} else {
			UiUtil.setBlackAndWhite(holder.tradeIm);
			holder.textFromRest.setTextColor(Color.GRAY);
		}

	}

	// returns the time left before the given trade expires.
	public static String getTimeLeft(Context ctx, Date expiration) {
		// Example: 9,000,000 ms left gives hoursLeft 2 and shows hours only; 45 minutes gives
		// hoursLeft 0 and shows 45 minutes; 20 seconds gives 0 minutes, raised to 1 by Math.max.
		// Past the deadline by up to an hour, truncating division gives hoursLeft 0 and a negative
		// minutesLeft, so it also shows 1 minute.
		long timeLeft = expiration.getTime() - System.currentTimeMillis();

		long minutesLeft = timeLeft / (60 * 1000) % 60;
		long hoursLeft = timeLeft / (60 * 60 * 1000);

		if (hoursLeft > 0) {
			return ctx
					.getString(
							R.string.casual_wishlist_time_left,
							hoursLeft
									+ ctx.getString(R.string.hour_summary));
		} else {
			return ctx
					.getString(
							R.string.casual_wishlist_time_left,
							Math.max(1, minutesLeft)
									+ ctx.getString(R.string.minute_summary));
		}
	}

	// we consider that a trade is urgent when less than 2 hours are left.
	public static boolean isUrgent(Date expiration) {
		long timeLeft = expiration.getTime() - System.currentTimeMillis();
		// Two hours is 7,200,000 ms; an expired deal, with negative time left, also counts as
		// urgent.
		return timeLeft < (2 * 60 * 60 * 1000);
	}
	

	private void filter() {
		// Rebuilt on each call, keeping the order of mAllItems and only deals marked acceptable.
		mFilteredItems.clear();
		for (TradeTransactionRequest tr : mAllItems) {
			if (tr.mIsAcceptable) {
				mFilteredItems.add(tr);
			}
		}
	}

}
