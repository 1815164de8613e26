/*
 * List adapter for trade requests. getView inflates trade_request_list_item only for a new row,
 * keeps its views in a ViewHolder tag, and on every call sets each view's text and visibility
 * again from the request at that position. setBridara draws the two sides into five image slots
 * each, swapped by mMyBridaraOnTheLeft, and the status picks the caption and the main button.
 * Clicks go to the TradeTransactionRequestClickListener given at construction.
 */
package com.bridara.bridara.social.trades;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.TradeTransactionRequest;
import com.bridara.bridara.social.TradeTransactionRequestClickListener;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

/**
 * Rows of trades: who it is from and what it says on top, then the two sides of the trade with
 * the name of their owner, and a button for what can be done with it. The inbox shows it as is;
 * the Trade Center and My Deals reshape the rows through the ViewHolder.
 */
public class TradeTransactionRequestAdapter extends LazyListAdapter {

	/**
	 * Views of one row, found once and kept as the row's tag; the five image slots per side match
	 * imgLeft1..5 and imgRight1..5 of the layout.
	 */
	public static class ViewHolder {
		public View layoutTop;
		public TextView textFromName;
		public TextView textFromRest;
		/** The name over the left side. */
		public TextView txtMyName;
		/** The name over the right side. */
		public TextView txtFriendName;
		public ImageView[] imgLefts;
		public ImageView[] imgRights;
		public ImageView tradeIm;
		public View delete;
		public TextView txtTimeLeft;
		public TextView txtDealAccepted;
		public Button mainButton;
		public Button acceptButton;
	}

	/**
	 * Held as given, not copied; getCount and getView read it at each call.
	 */
	protected ArrayList<TradeTransactionRequest> mItems;
	protected TradeTransactionRequestClickListener mOnClickListener;
	/** The user's side of the trade on the left, the other player's on the right. */
	protected boolean mMyBridaraOnTheLeft = true;
	protected ImageCache mImgCache;
	private Context mContext;
	private LayoutInflater mInflater;

	public TradeTransactionRequestAdapter(Context context, ArrayList<TradeTransactionRequest> items,
			TradeTransactionRequestClickListener onClickListener, ImageCache imgCache) {
		mContext = context;
		mItems = items;
		mOnClickListener = onClickListener;
		mImgCache = imgCache;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TradeTransactionRequest tr = mItems.get(position);
		ViewHolder holder;

		// Only a new row is inflated and searched; a recycled one brings its holder back through
		// getTag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.trade_request_list_item, parent, false);
			holder = new ViewHolder();
			holder.layoutTop = convertView.findViewById(R.id.layoutTop);
			holder.textFromName = (TextView) convertView.findViewById(R.id.textFromName);
			holder.textFromRest = (TextView) convertView.findViewById(R.id.textFromRest);
			holder.txtMyName = (TextView) convertView.findViewById(R.id.tradeMyName);
			holder.txtFriendName = (TextView) convertView.findViewById(R.id.tradeFriendName);
			holder.imgLefts = new ImageView[] { (ImageView) convertView.findViewById(R.id.imgLeft1),
					(ImageView) convertView.findViewById(R.id.imgLeft2), (ImageView) convertView.findViewById(R.id.imgLeft3),
					(ImageView) convertView.findViewById(R.id.imgLeft4), (ImageView) convertView.findViewById(R.id.imgLeft5) };
			holder.imgRights = new ImageView[] { (ImageView) convertView.findViewById(R.id.imgRight1),
					(ImageView) convertView.findViewById(R.id.imgRight2), (ImageView) convertView.findViewById(R.id.imgRight3),
					(ImageView) convertView.findViewById(R.id.imgRight4), (ImageView) convertView.findViewById(R.id.imgRight5) };
			holder.tradeIm = (ImageView) convertView.findViewById(R.id.tradeIm);
			holder.delete = convertView.findViewById(R.id.delete);
			holder.txtTimeLeft = (TextView) convertView.findViewById(R.id.timeLeft);
			holder.txtDealAccepted = (TextView) convertView.findViewById(R.id.dealAccepted);
			holder.mainButton = (Button) convertView.findViewById(R.id.mainButton);
			holder.acceptButton = (Button) convertView.findViewById(R.id.tradeButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set again on each call, since a recycled row keeps whatever the previous
		// item or a reshaping caller left on it.
		holder.layoutTop.setVisibility(View.VISIBLE);
		holder.textFromName.setText(tr.usernameFriend);
		MActivity.style(holder.textFromName, mContext);
		holder.textFromRest.setTypeface(MActivity.getFont(mContext));
		holder.textFromRest.setTextColor(mContext.getResources().getColor(R.color.trades_text_brownext));

		holder.txtMyName.setVisibility(View.VISIBLE);
		holder.txtFriendName.setVisibility(View.VISIBLE);
		// With mMyBridaraOnTheLeft false the names and sides swap, so txtMyName then shows the
		// other player; the field names follow the default layout.
		holder.txtMyName.setText(mMyBridaraOnTheLeft ? User.mUsername : tr.usernameFriend);
		holder.txtFriendName.setText(mMyBridaraOnTheLeft ? tr.usernameFriend : User.mUsername);
		MActivity.style(holder.txtMyName, mContext);
		MActivity.style(holder.txtFriendName, mContext);

		setBridara(holder.imgLefts, mMyBridaraOnTheLeft ? tr.mMyBridara : tr.mFriendBridara);
		setBridara(holder.imgRights, mMyBridaraOnTheLeft ? tr.mFriendBridara : tr.mMyBridara);

		// These extras are hidden here; no code in this adapter shows them again.
		holder.delete.setVisibility(View.GONE);
		holder.txtTimeLeft.setVisibility(View.GONE);
		holder.txtDealAccepted.setVisibility(View.GONE);
		holder.acceptButton.setVisibility(View.GONE);

		holder.mainButton.setVisibility(View.VISIBLE);
		UiUtil.styleButton(mContext, holder.mainButton, UiUtil.COLOR_GREEN);
		// From the strings used: 1 asks to trade, 3 was refused, 4 was accepted; any other status
		// gets an empty caption and no main button.
		switch (tr.mStatus) {
		case 1:
			// The name argument is empty because the sender's name already stands in textFromName,
			// just before this text.
			holder.textFromRest.setText(mContext.getString(R.string.inbox_wants_to_trade, ""));
			holder.mainButton.setText(R.string.inbox_trade_see);
			break;
		case 3:
			holder.textFromRest.setText(R.string.inbox_trade_refused);
			holder.mainButton.setText(R.string.OK);
			break;
		case 4:
			holder.textFromRest.setText(R.string.inbox_trade_accepted);
			holder.mainButton.setText(R.string.inbox_trade_receive);
			break;
		default:
			holder.textFromRest.setText("");
			holder.mainButton.setVisibility(View.GONE);
			break;
		}
		// Set on each call so a recycled button reports this row's request; it always passes
		// accept = true, whatever the status.
		holder.mainButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnClickListener.onTradeTransactionRequestClicked(tr, true);
			}
		});

		return convertView;
	}

	/**
	 * One image per ralrerix of the side; the slots left over are hidden.
	 */
	private void setBridara(ImageView[] imgs, ArrayList<Ralrerix> bridara) {
		// Only the first imgs.length (five) ralrerix of a side get a slot; with three, slots 4 and
		// 5 are hidden.
		for (int i = 0; i < imgs.length; i++) {
			if (i < bridara.size()) {
				int kindId = bridara.get(i).mKindId;
				// The image goes through LazyListAdapter.setImageAsync, with the posing URL and
				// Ralrerix.posing for the same kind and the shared cache.
				setImageAsync(imgs[i], null, UrlImage.getUrlPosing(9, kindId), Ralrerix.posing(kindId, 9, 0, 0), mImgCache);
			} else {
				imgs[i].setVisibility(View.GONE);
			}
		}
	}
}
