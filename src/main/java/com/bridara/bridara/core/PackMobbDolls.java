package com.bridara.bridara.core;

import android.content.Context;

import com.bridara.bridara.R;
import com.bridara.bridara.shop.ItemShoppable;
import com.bridara.bridara.shop.ItemsReceiver;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shop item sold for real money on Google Play; the purchase id is derived from its mobbdollar
 * value.
 */
public class PackMobbDolls extends ItemShoppable implements Serializable
{
	/** Number of mobbdollars inside this package */
	public int mMobbDollsValue;

	/** Localized price string for this package */
	public String mPriceLabel;

	/** Real price for this package */
	public double mRealPrice;

	/** Currency used to sell this package */
	public String mCurrencyISO;

	/** Boolean indicating if this object is a fake one or not */
	public boolean mIstest = false;

	public PackMobbDolls()
	{
		super();
	}

	public PackMobbDolls(JSONObject json, Context context)
	{
		super(json);
		mMobbDollsValue = json.optInt("mobdolValue");
		// The display name is built from the value, e.g. 119 gives "119 " followed by the
		// localized mobbdollars word.
		mName = mMobbDollsValue + " " + context.getString(R.string.mobdollars);
	}

	@Override
	public String getTypeName()
	{
		return "mobbdolls";
	}

	@Override
	public String getIconName()
	{
		return "mobbdolls_" + mId;
	}

	@Override
	public String getUrlIcon()
	{
		return UrlImage.getUrlIconMobbDollsPackage(getId());
	}

	@Override
	public ArrayList<ResourceUrl> getAllResourcesToDl(ImageCache imageCache)
	{
		// No resource to download
		return new ArrayList<ResourceUrl>();
	}

	@Override
	public void saveItemWhenDownloaded(Context context)
	{
		// Nothing to do!
	}

	@Override
	public void launchDownload(Context context, ImageCache imageCache, ItemsReceiver downloadListener)
	{
		// There is no resource to fetch, so this goes straight to the shared download-and-save
		// path.
		downloadAndSaveItem(context, imageCache, downloadListener);
	}

	@Override
	public boolean isPremium()
	{
		return true;
	}

	/**
	 * Gets the item id to use when buying it on Google Play
	 * 
	 * @return the id to use in Google Play
	 */
	@Override
	public String getPurchaseId()
	{
		// Item ids are like "coins_119"
		if (mIstest)
			return "android.test.purchased";

		// The Play product id depends only on the value, so two packs with the same value share
		// one product id, e.g. 119 gives "coins_119".
		return "coins_" + mMobbDollsValue;
	}
}
