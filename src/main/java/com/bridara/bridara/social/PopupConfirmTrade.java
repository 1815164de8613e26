/*
 * Builds the whole trade confirmation dialog inside the constructor and keeps nothing in fields.
 * It inflates the trade layout, applies the app font, and fills in the names, user labels and
 * levels for both sides. It then starts asynchronous loading of both pose images through the
 * shared image cache and wires a Cancel button and an Accept button. The caller only has to show
 * the popup, and acceptance is reported back through the supplied listener.
 */
package com.bridara.bridara.social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.StringUtil;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

/**
 * Confirmation popup for a trade: the left column shows the requested ralrerix with the current
 * user's name, the right column the requesting ralrerix with the given user name.
 */
public class PopupConfirmTrade extends RalrerixPopup {

	public PopupConfirmTrade(final Context context, Ralrerix requestedRalrerixName,
			Ralrerix requestingRalrerixName, String requestedUser,
			final DialogInterface.OnClickListener confirmListener) {
		super(context);
		// The application-wide image cache is passed to both image loads below, so a pose that is
		// already cached elsewhere can be reused instead of fetched again.
		ImageCache lImageCache = RalrerixApplication.getInstance().getImageCache();

		// One font is fetched here and applied to all six name and level labels and to the
		// "exchange for" label.
		Typeface font = MActivity.getFont(context);
		setTitle(R.string.friendprofile_trade_confirmation_popup_ask_sure);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent because setContentView below attaches the view to the popup;
		// the root's layout parameters are therefore not resolved against a parent here.
		final View view = inflater.inflate(R.layout.popup_confirmation_trade,
				null);
		
		TextView nameRalrerixLeft = (TextView) view.findViewById(R.id.nameRalrerixLeft);
		TextView nameRalrerixRight = (TextView) view.findViewById(R.id.nameRalrerixRight);
		TextView nameUserLeft = (TextView) view.findViewById(R.id.nameUserLeft);
		TextView nameUserRight = (TextView) view.findViewById(R.id.nameUserRight);
		TextView levelRalrerixLeft = (TextView) view.findViewById(R.id.levelRalrerixLeft);
		TextView levelRalrerixRight = (TextView) view.findViewById(R.id.levelRalrerixRight);
		ImageView imageCentral = (ImageView)view.findViewById(R.id.imagecentral);
		
		imageCentral.setImageResource(R.drawable.fightintro_bulle_versus);
		nameRalrerixLeft.setTypeface(font);
		nameRalrerixRight.setTypeface(font);
		nameUserLeft.setTypeface(font);
		nameUserRight.setTypeface(font);
		levelRalrerixLeft.setTypeface(font);
		levelRalrerixRight.setTypeface(font);
		
		nameRalrerixLeft.setText(requestedRalrerixName.mName);
		nameRalrerixRight.setText(requestingRalrerixName.mName);
		
		// The left label uses the static current user name and the right label the name passed in;
		// both go through StringUtil.ellipsis with a limit of 10.
		nameUserLeft.setText(StringUtil.ellipsis(User.mUsername, 10));
		nameUserRight.setText(StringUtil.ellipsis(requestedUser, 10));
		
		// The localized "level" word is joined with " %d" before formatting, so a level of 12 and
		// a string reading "Level" produce "Level 12".
		levelRalrerixLeft.setText(String.format(context.getString(R.string.level) + " %d", requestedRalrerixName.getLevel()));
		levelRalrerixRight.setText(String.format(context.getString(R.string.level) + " %d", requestingRalrerixName.getLevel()));
		
		ProgressBar loadingImgLeft = (ProgressBar) view
				.findViewById(R.id.loadingImgLeft);

		ProgressBar loadingImgRight = (ProgressBar) view
				.findViewById(R.id.loadingImgRight);
		
		TextView mExchangeFor = (TextView)view.findViewById(R.id.exchangeFor);
		mExchangeFor.setTypeface(font);
		
		ImageView imgLeft = (ImageView) view.findViewById(R.id.exchangeRequestRalrerixLeft);

		ImageView imgRight = (ImageView) view.findViewById(R.id.exchangeRequestRalrerixRight);
		
		// Each side passes LazyListAdapter the pose URL for the creature's kind id at pose 1, plus
		// a Ralrerix.posing value built from the same kind id, together with the target ImageView
		// and its ProgressBar.
		LazyListAdapter.setImageAsync(imgLeft, loadingImgLeft,
				UrlImage.getUrlPosing(1, requestedRalrerixName.mKindId),
				Ralrerix.posing(requestedRalrerixName.mKindId, 1, 0, 0),
				lImageCache);

		LazyListAdapter.setImageAsync(imgRight, loadingImgRight,
				UrlImage.getUrlPosing(1, requestingRalrerixName.mKindId),
				Ralrerix.posing(requestingRalrerixName.mKindId, 1, 0, 0),
				lImageCache);

		setContentView(view);
		// No listener is given for Cancel, so the caller gets no callback when the user declines.
		setNegativeButton(context.getString(R.string.cancel),
				null);
		// Adapts the button's View listener to the DialogInterface listener the caller supplied;
		// it passes a null dialog and a which value of 0, so the confirm listener must not rely on
		// either argument.
		View.OnClickListener positiveButtonListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmListener.onClick(null, 0);
			}
		};
		setPositiveButton(context.getString(R.string.fight_popup_accept), positiveButtonListener);

		new AlertDialog.Builder(context);

	}

}
