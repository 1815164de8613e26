/*
 * Builds a two-column trade confirmation. Each side gets a RalrerixMultiTradePopupListAdapter, and
 * ralrerixOnRight swaps which column holds the user's name and give list. The constructor also
 * renumbers the grab items and wires both buttons. When nothing is given, it collapses to a single
 * list. The inner adapter keeps a filtered copy of its input and binds a level, an upper-case name
 * and an image loaded asynchronously.
 */
package com.bridara.bridara.social.trades;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.User;
import com.bridara.bridara.social.FriendProfileActivity;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

/**
 * Trade confirmation popup showing the bridara to give and to grab side by side, with the user's
 * name over the list of the user's own bridara.
 */
public class MultiTradePopup extends RalrerixPopup {
	/**
	 * onClickPositive is called without a null check when the positive button is pressed, so it
	 * must not be null.
	 */
	public MultiTradePopup(Context context, boolean ralrerixOnRight, String ralrerixToGrabName, ArrayList<Ralrerix> bridaraToGive, ArrayList<Ralrerix> bridaraToGrab, String btnPositiveText, String btnNegativeText, final View.OnClickListener onClickPositive, View.OnClickListener onClickListener) {
		super(context);

		setPopupBackground(R.drawable.ladder_cadre);
		setPadding(0, 0, 0, 10);

		View view = View.inflate(context, R.layout.friends_multitrade_popup, null);

		TextView txtLeft = (TextView) view.findViewById(R.id.txtLeft);
		TextView txtRight = (TextView) view.findViewById(R.id.txtRight);

		if (ralrerixOnRight) {
			txtRight.setText(User.mUsername);
			txtLeft.setText(ralrerixToGrabName);

		} else {
			txtLeft.setText(User.mUsername);
			txtRight.setText(ralrerixToGrabName);
		}

		txtLeft.setTypeface(MActivity.getFont(context));
		txtRight.setTypeface(MActivity.getFont(context));

		ListView list1 = (ListView) view.findViewById(R.id.listView1);
		ListView list2 = (ListView) view.findViewById(R.id.listView2);

		list1.setClickable(false);
		list2.setClickable(false);

		TextView txtWarning = (TextView) view.findViewById(R.id.tradeTitle);
		View layoutNames = view.findViewById(R.id.names);
		MActivity.style(txtWarning, context);

		ImageCache imgCache = RalrerixApplication.getInstance().getImageCache();
		// Both adapters get a null pick listener, so rows react to nothing. Each adapter filters
		// its input, so a list can show fewer rows than it was given.
		RalrerixMultiTradePopupListAdapter adapter1 = new RalrerixMultiTradePopupListAdapter(context, bridaraToGive, imgCache, true, null);
		RalrerixMultiTradePopupListAdapter adapter2 = new RalrerixMultiTradePopupListAdapter(context, bridaraToGrab, imgCache, false, null);

		// The user's give list always sits under the user's name: right when ralrerixOnRight is
		// true, left otherwise.
		if (ralrerixOnRight) {
			list2.setAdapter(adapter1);
			list1.setAdapter(adapter2);
		} else {
			list1.setAdapter(adapter1);
			list2.setAdapter(adapter2);
		}


		setContentView(view);

		// number the bridara to grab sequentially
		int i = 0;
		// The bridara to grab get their ids overwritten with 0, 1, 2 and so on; the caller's
		// objects are changed.
		for (Ralrerix mob : bridaraToGrab) {
			mob.mId = i;
			i++;
		}

		setPositiveButton(btnPositiveText, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickPositive.onClick(view);
			}
		});
		setNegativeButton(btnNegativeText, onClickListener);
		if (bridaraToGive.size() == 0) {
			txtWarning.setText(context.getString(R.string.trade_gift_details));
			layoutNames.setVisibility(View.GONE);
			list1.setVisibility(View.GONE);
			// If ralrerixOnRight is true, list2 is given the grab adapter so the grab list is the
			// one shown.
			if (ralrerixOnRight)
				list2.setAdapter(adapter2);
			// The remaining list takes list1's layout params so it fills the slot of the hidden
			// list.
			list2.setLayoutParams(list1.getLayoutParams());
			list2.invalidate();
			view.findViewById(R.id.barreMiddle).setVisibility(View.GONE);
		}

	}

	/**
	 * Only the button's look (style 5) and its click listener change; the text argument is not
	 * used and the button stays enabled.
	 */
	public void setPositiveButtonDeactivated(String text, View.OnClickListener onClickListener) {
		UiUtil.styleButton(c, mPositiveButton, 5);
		mPositiveButton.setOnClickListener(onClickListener);
	}

	/**
	 * Row adapter for one side of the trade; the constructor drops bridara in states 12 or 24.
	 */
	public class RalrerixMultiTradePopupListAdapter extends LazyListAdapter {

		private LayoutInflater mLayoutInflater;
		private ImageCache mImgCache;
		private ArrayList<Ralrerix> mItems;
		private Typeface mFont;
		private Context mCtx;
		public FriendProfileActivity.OnRalrerixPickedListener mOnRalrerixPicked;

		public RalrerixMultiTradePopupListAdapter(Context ctx, ArrayList<Ralrerix> arrayList, ImageCache imgCache, boolean isUserRalrerixList, FriendProfileActivity.OnRalrerixPickedListener onRalrerixPicked) {
			this.mImgCache = imgCache;
			this.mCtx = ctx;
			this.mFont = MActivity.getFont(ctx);

			ArrayList<Ralrerix> items = new ArrayList<Ralrerix>();

			// Each item where isStateIn(12, 24) is true is skipped, so positions refer to the
			// filtered list. For example, three items with one in state 12 give two rows.
			for (Ralrerix ralrerix : arrayList)
				if (!ralrerix.isStateIn(12, 24))
					items.add(ralrerix);
			this.mItems = items;

			mLayoutInflater = LayoutInflater.from(ctx);
			this.mOnRalrerixPicked = onRalrerixPicked;
		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			final Ralrerix ralrerix = mItems.get(position);

			final View view;
			if (convertView == null)
				view = mLayoutInflater.inflate(R.layout.friends_multitrade_ralrerix_item, null);
			else
				view = convertView;
			// Rows alternate between transparent and dark blue. The colour is set on every bind
			// because the row may be recycled.
			if (position % 2 == 0)
				view.setBackgroundColor(0);
			else
				view.setBackgroundColor(0xff002c3b);
			// Level
			TextView txt = (TextView) view.findViewById(R.id.friendProfileMobListLevel);

			txt.setText(mCtx.getString(R.string.level) + " " + ralrerix.getLevel());
			txt.setTypeface(mFont);
			txt.setTextColor(mCtx.getResources().getColor(R.color.clear_blue));


			// Loading
			ProgressBar loading = (ProgressBar) view.findViewById(R.id.friendProfileMobLoading);

			// Img
			ImageView img = (ImageView) view.findViewById(R.id.friendProfileMobListImg);
			img.clearAnimation();
			// The image stays hidden until setImageAsync loads it, so a recycled row does not show
			// the previous ralrerix.
			img.setVisibility(View.INVISIBLE);

			// The cache key and the URL both come only from mKindId and fixed values, so ralrerix
			// of the same kind share one image whatever their level.
			String cachedImgId = Ralrerix.posing(ralrerix.mKindId, 10, 0, 0);
			// Load img
			String url = UrlImage.getUrlPosing(10, ralrerix.mKindId);
			setImageAsync(img, loading, url, cachedImgId, mImgCache);

			TextView txtName = (TextView) view.findViewById(R.id.friendProfileMobListName);
			txtName.setText(ralrerix.mName.toUpperCase());
			txtName.setTypeface(mFont);
			// -1 is the ARGB value 0xffffffff, opaque white.
			txtName.setTextColor(-1);

			Typeface typeLevel = txt.getTypeface();
			// Reapplies the current typeface with the NORMAL style.
			txt.setTypeface(typeLevel, Typeface.NORMAL);

			return view;
		}


	}
}
