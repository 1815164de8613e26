/*
 * Grid adapter that shows a list of Ralrerix, with each cell holding the kind's posing-10 image
 * and its name. getView reuses the convertView when one is given and otherwise inflates
 * shop_buy_egg_item. The image is loaded asynchronously through the shared ImageCache, and its
 * progress bar is shown until the image arrives. The font is looked up once at construction and
 * applied to every name.
 */
package com.bridara.bridara.shop;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

/**
 * Grid adapter for the bridara of an egg
 * 
 */
public class RalrerixGridEggAdapter extends LazyListAdapter {
	private Context mCtx;
	private LayoutInflater mLayoutInflater;
	private ArrayList<Ralrerix> mItems;
	private Typeface mFont;
	private ImageCache mImgCache;
	public boolean mPickFriendRalrerix = true;
	
	public RalrerixGridEggAdapter(Context ctx, ArrayList<Ralrerix> items, ImageCache imgCache) {
		mImgCache = imgCache;
		mCtx = ctx;
		// The font is fetched once here rather than in each getView call.
		mFont = MActivity.getFont(ctx);
		mItems = items;
		mLayoutInflater = LayoutInflater.from(ctx);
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
		// Every position reports id 0.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Ralrerix ralrerix = mItems.get(position);
		View view;
		
		view = convertView;
		// A recycled view already has the layout, so inflation happens only for new cells.
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.shop_buy_egg_item, null);
		}		

		FrameLayout layout = (FrameLayout) view.findViewById(R.id.pickmobbleitemLayout);
   	
       	
		ImageView image = (ImageView) view.findViewById(R.id.img);
		TextView text = (TextView) view.findViewById(R.id.txt);
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
		// The style is applied first, and setTypeface below then sets the font on top of it.
		MActivity.style(text, mCtx);
		
		// Loads posing 10 of the ralrerix kind, cached under the matching posing name, showing the
		// progress bar until the image arrives.
		setImageAsync(image, progress, UrlImage.getUrlPosing(10, ralrerix.mKindId), Ralrerix.posing(ralrerix.mKindId, 10, 0, 0), mImgCache);
		
		text.setText(ralrerix.mName);
		text.setTypeface(mFont);
		
		return view;
	}
}
