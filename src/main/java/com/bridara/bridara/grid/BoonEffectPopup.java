/*
 * Dialog that lists the BoonEffect results returned by Boon.consume, one row per effect, showing
 * the ralrerix's image and either its new level or the hearts it gained. Its single button
 * dismisses it.
 */
package com.bridara.bridara.grid;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.social.FriendProfileActivity;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlImage;

import java.util.ArrayList;

public class BoonEffectPopup extends Dialog {

	public BoonEffectPopup(Context context, ArrayList<Boon.BoonEffect> effects) {
		super(context);
		// Replaces the default dialog window background with the transpix drawable.
		getWindow().setBackgroundDrawableResource(R.drawable.transpix);
		View v = View.inflate(context, R.layout.popup_booneffects, null);
		ListView lst = (ListView) v.findViewById(R.id.listView1);
		TextView txtTitle = (TextView) v.findViewById(R.id.title);
		
		txtTitle.setText(R.string.boon_effects_title);
		MActivity.style(txtTitle, context);
		// Rows come from the effects list as given, so an empty list shows only the title and
		// button.
		lst.setAdapter(new BoonsEffectListAdapter(context, effects));
		final Button b = (Button) v.findViewById(R.id.button1);
		UiUtil.styleButton(context, b, 3);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(v);
	}

	private static class BoonsEffectListAdapter extends LazyListAdapter {
		private ArrayList<Boon.BoonEffect> mItems;
		private LayoutInflater mLayoutInflater;
		private Ralrerix mRalrerixToGive;
		private Context mCtx;

		
		/**
		 * Even rows are transparent and odd rows use the opaque bgColor2, alternating down the
		 * list.
		 */
		private static final int bgColor1 = Color.TRANSPARENT;
		private static final int bgColor2 = 0xff002c3b;
        public FriendProfileActivity.OnRalrerixPickedListener mOnRalrerixPicked;


		public BoonsEffectListAdapter(Context ctx, ArrayList<Boon.BoonEffect> effects) {
			mItems = effects;
			mLayoutInflater = LayoutInflater.from(ctx);
			mCtx = ctx;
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
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			final Boon.BoonEffect item = mItems.get(position);
			View res = v;
			
			// Rows are reused, so every field below is set on each call, and imgLevelup is hidden
			// first so a recycled level-up row does not keep its badge.
			if (res==null)
				res = mLayoutInflater.inflate(R.layout.popup_booneffect_item, null);

			res.setBackgroundColor(position%2==0? bgColor1 : bgColor2);
			
			ImageView imgBoon = (ImageView)res.findViewById(R.id.imgBoon);
			ImageView imgLevelup = (ImageView) res.findViewById(R.id.imgLevelup);
			ImageView imgHeart = (ImageView) res.findViewById(R.id.imgHeart);
			ProgressBar p = (ProgressBar)res.findViewById(R.id.progressBar1);
			imgLevelup.setVisibility(View.GONE);
			
			TextView txtName = (TextView) res.findViewById(R.id.textTitle);

			// Loads posing 10 of the ralrerix's kind through the shared image cache, using its URL
			// and the matching posing key.
			setImageAsync(imgBoon, p, UrlImage.getUrlPosing(10, item.mRalrerix.mKindId), 
	        		Ralrerix.posing(item.mRalrerix.mKindId, 10, 0, 0), 
				RalrerixApplication.getInstance().getImageCache());
			
			
			MActivity.style(txtName, mCtx);
			
			// mNewLevel 0 means no level-up; e.g. {hearts 12, level 0} shows "+12" in white with
			// the heart, while {level 5} shows "LEVEL 5" in gold with the badge and hides the
			// hearts.
			if (item.mNewLevel!=0) {
				imgLevelup.setVisibility(View.VISIBLE);
				txtName.setTextColor(0xffffc659);
				txtName.setText("LEVEL "+item.mNewLevel);
				imgHeart.setVisibility(View.GONE);
				
			} else {
				txtName.setText("+"+item.mGainHearts);
				txtName.setTextColor(Color.WHITE);
				imgHeart.setVisibility(View.VISIBLE);
			}
			
			return res;
		}

	}
}
