/*
 * Defines a premium shop package that holds a fixed number of crystals. The count and display name
 * come from the shop JSON. Buying the package goes through the base class's download-and-save
 * flow, which has nothing to fetch, and the crystals are added to the wallet.
 */
package com.bridara.bridara.core;

import android.content.Context;

import com.bridara.bridara.R;
import com.bridara.bridara.shop.ItemShoppable;
import com.bridara.bridara.shop.ItemsReceiver;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

import org.json.JSONObject;

public class PackCristals extends ItemShoppable
{
	/** Number of cristals inside this package */
	public int mNbCristals;

	/**
	 * Empty constructor
	 */
	public PackCristals()
	{
		super();
	}

	/**
	 * Constructor by JSON object
	 * 
	 * @param json
	 * @param context
	 */
	public PackCristals(JSONObject json, Context context)
	{
		super(json);
		// A missing "nbCrystals" key gives 0, because optInt falls back to its default.
		mNbCristals = json.optInt("nbCrystals");
		// The name is the count plus the localized word, so 50 crystals becomes "50 " followed by
		// the crystals string.
		mName = mNbCristals + " " + context.getString(R.string.crystals);
	}

	@Override
	public String getTypeName()
	{
		return "crystals";
	}

	@Override
	public String getUrlIcon()
	{
		return UrlImage.getUrlIconCrystalsPackage(getId());
	}

	@Override
	public String getIconName()
	{
		return "packcristal_" + mId;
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
		// incrementCristal persists the new total with its hash and notifies the wallet listener.
		Wallet.getInstance().incrementCristal(mNbCristals);
	}

	@Override
	public void launchDownload(Context context, ImageCache imageCache, ItemsReceiver downloadListener)
	{
		downloadAndSaveItem(context, imageCache, downloadListener);
	}

	@Override
	public boolean isPremium()
	{
		return true;
	}
}
