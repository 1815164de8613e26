/*
 * Base class for shop items that holds the price, discount and expiry data parsed from JSON and
 * runs the download-then-purchase flow. downloadAndSaveItem asks the subclass for its resource
 * list through getAllResourcesToDl and downloads it with a ResourcesDownloader. When the download
 * finishes, a restored item or a non-free PackMobbDolls is reported straight away. Any other item
 * first goes through a purchase request, and only a successful response leads to
 * saveItemWhenDownloaded and the report. The ItemsReceiver gets progress, the received item, or
 * onError(0) on any failure. Subclasses supply the type name, the icon URL and launchDownload.
 */
package com.bridara.bridara.shop;

import android.content.Context;
import android.util.Log;

import com.bridara.bridara.core.PackMobbDolls;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.ListDownloadsListener;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.ResourcesDownloader;
import com.bridara.bridara.util.UrlApi;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ItemShoppable {
	public int mId;
	public String mName;
	/**
	 * Transient fields are skipped by Java serialization, so only mId, mName, mDescription and the
	 * two download flags are kept.
	 */
	public transient boolean mIsFree = false;
	protected transient long mDiscountExpirationDate;
	protected transient boolean mIsPremium;
	protected transient boolean mIsNew;
	protected transient int mPrice;
	protected transient int mDiscountPrice;
	protected transient long mExpirationDate;
	protected String mDescription;
	protected transient String mIconName;
	protected transient int mRequiredLevel;
	private ResourcesDownloader mResourceDler;
	/**
	 * When true, the finished download skips the purchase request, saves the item and reports a
	 * mobbdolls amount of -1.
	 */
	public boolean mIsDownloadedDuringRestoration = false;
	/**
	 * Set after the downloader starts and cleared when its list finishes; cancelDownload acts only
	 * while it is true.
	 */
	private boolean mIsDownloadingResources = false;

	public ItemShoppable() {
		
	}
	
	/**
	 * Builds the item from its JSON description
	 * 
	 * @param obj
	 */
	public ItemShoppable(JSONObject obj) {
		mId = obj.optInt("id");
		mName = obj.optString("name");
		mPrice = obj.optInt("price");
		mIsPremium = obj.optBoolean("isPremium");
		mIsNew = obj.optBoolean("isNew");
		mDescription = obj.optString("description");
		// The JSON gives seconds, and multiplying by the long 1000L turns them into milliseconds
		// without int overflow, e.g. 1500 becomes 1500000. A missing key gives 0, which hasExpired
		// treats as never expiring.
		mDiscountExpirationDate = obj.optInt("discountExpirationDate") * 1000L;
		mDiscountPrice = obj.optInt("discountPrice");
		mExpirationDate = obj.optInt("expirationDate") * 1000L;
	}
	
	public abstract String getTypeName();
	
	public int getId() {
		return mId;
	}
	
	public String getIconName() {
		return mIconName;
	}

	public String getName() {
		return mName;
	}

	public String getDescription() {
		return mDescription;
	}

	public int getPrice() {
		return mPrice;
	}

	public boolean isPremium() {
		return mIsPremium;
	}
	
	public abstract String getUrlIcon();

	/**
	 * Get required character level
	 */
	public int getRequiredLevel() {
		return mRequiredLevel;
	}

	/**
	 * Marks item as new
	 */
	public void setIsNew(boolean isNew) {
		mIsNew = isNew;
	}

	public boolean isNew() {
		return mIsNew;
	}

	/**
	 * Has item been acquired by user?
	 */
	public boolean isAcquired() {
		// The base item is never acquired.
		return false;
	}

	/**
	 * Return active discount price
	 */
	public int getDiscountPrice() {
		// Returns 0 once hasExpired is true. With no discount end date set, that also happens when
		// the item's own expiration date passes.
		if (!hasExpired())
			return mDiscountPrice;
		else
			return 0;
	}
	
	/**
	 * Get discount expiration date, 0 once it has passed
	 */
	public long getDiscountExpirationDate() {
		// Once the stored discount end has been reached this reports 0, so 0 means both "no end
		// date" and "already ended". The field itself is left unchanged.
		if ((mDiscountExpirationDate != 0 && mDiscountExpirationDate != 0) && mDiscountExpirationDate <= System.currentTimeMillis())
			return 0;
		else
			return mDiscountExpirationDate;
	}
	
	/**
	 * Returns date in timestamp when it's no longer buyable
	 */
	public long getExpirationDate() {
		return mExpirationDate;
	}
	
	/**
	 * Has it expired?
	 */
	public boolean hasExpired() {
		// A set discount price and discount end take precedence, and then the item's own
		// expiration is ignored. For example, discount 50 with a past discount end counts as
		// expired even if mExpirationDate is in the future.
		if (mDiscountPrice != 0 && mDiscountExpirationDate != 0)
			return System.currentTimeMillis() >= mDiscountExpirationDate;
		else if (mExpirationDate != 0)
			return System.currentTimeMillis() >= mExpirationDate;
		else
			return false;
	}

	/**
	 * Get pricing to take in cost on user
	 */
	public int getCostingPrice() {
		// Before expiry the discount price wins when it is nonzero; afterwards the full price
		// applies. For example, price 100 with discount 60 costs 60 until expiry and 100 after.
		if (!hasExpired()) {
			int price = 0;
			if (mDiscountPrice != 0)
				price = mDiscountPrice;
			else
				price = mPrice;

			return price;
		} else {
			return mPrice;
		}
	}
	
	/**
	 * Return purchase id
	 */
	public String getPurchaseId() {
		return "";
	}
	
	/**
	 * Get lists of resources that item needs to download
	 */
	public ArrayList<ResourceUrl> getAllResourcesToDl(ImageCache imgCache) throws Exception {
		// The base item needs no resources, so the download step finishes on an empty list.
		ArrayList<ResourceUrl> resourcesUrl = new ArrayList<ResourceUrl>();
		
		return resourcesUrl;
	}
	
	/**
	 * Save item once it has been downloaded.
	 * 
	 * @param context
	 */
	public void saveItemWhenDownloaded(Context context) throws Exception {
		
	}
	
	
	
	/**
	 * Launch purchase and download of this item
	 * 
	 */
	public abstract void launchDownload(final Context context, final ImageCache imgCache, final ItemsReceiver receiver);

	/**
	 * Final entry point that downloads the resources, then saves or purchases according to
	 * mIsDownloadedDuringRestoration and the item's type.
	 */
	public final void downloadAndSaveItem(final Context context, final ImageCache imgCache, final ItemsReceiver receiver) {
		
		ArrayList<ResourceUrl> resourceUrls = null;
		try {
			// If the list cannot be built, the receiver gets onError(0) and no download starts.
			resourceUrls = getAllResourcesToDl(imgCache);
		} catch (Exception e) {
			e.printStackTrace();
			receiver.onError(0);
			return;
		}
		mResourceDler = new ResourcesDownloader(resourceUrls, imgCache, new ListDownloadsListener() {
			@Override
			public void onProgress(float percentageCompleted) {
				receiver.onItemsProgress(percentageCompleted);
			}

			@Override
			public void onListDownloadsFinished(boolean success) {
				// The flag is cleared before any branch, so a later cancelDownload does nothing.
				mIsDownloadingResources = false;
				Log.v("M", "onListDownloadsFinished " + getName());
				if (!mIsDownloadedDuringRestoration) {
					/*
					 * Implementations of purchase
					 */
					// Buy ItemShoppable from Mobbdolls slot machine
					if (ItemShoppable.this instanceof PackMobbDolls && !((PackMobbDolls) ItemShoppable.this).mIsFree) {
						// MobbDolls purchased in game
						receiver.onItemsReceived(ItemShoppable.this, -1);
					} else { // Regular purchase
						InstantDownloadTask asyncTask = new InstantDownloadTask(new RequestListener() {
							@Override
							public void onTaskComplete(JSONObject response) {
								if (response.optInt("success") == 1) {
									// The new mobbdolls balance from the response's data object is
									// passed on to the receiver.
									int mobbdolls = response.optJSONObject("data").optInt("mobbdolls");


									/*
									 * Save item
									 */
									try {
										// Saving comes before the report, so a save that throws
										// turns the success into onError(0).
										saveItemWhenDownloaded(context);
										receiver.onItemsReceived(ItemShoppable.this, mobbdolls);
									} catch (Exception e) {
										e.printStackTrace();
										receiver.onError(0);
									}
								} else {
									receiver.onError(0);
								}
							}
						});
						
						// Wallpapers are purchased by their kindId rather than their item id.
						int appObjectId = mId;
						if (ItemShoppable.this instanceof Wallpaper) {
							appObjectId = ((Wallpaper) ItemShoppable.this).kindId;
						}
						
						String argUrl = UrlApi.getPurchase(getTypeName(), appObjectId, mIsFree);
						// Non-free packs take the earlier branch, so only free PackMobbDolls reach
						// here and use the slot-machine URL with their mMobbDollsValue.
						if (ItemShoppable.this instanceof PackMobbDolls)
							argUrl = UrlApi.getUrlPurchaseMobbDollsSlotMachine(((PackMobbDolls) ItemShoppable.this).mMobbDollsValue);

						/*
						 * Launch Purchase request
						 */
						asyncTask.execute(argUrl);
					}
				} else {
					try {
						saveItemWhenDownloaded(context);
						// -1 stands for "no new balance" because no purchase request was made.
						receiver.onItemsReceived(ItemShoppable.this, -1);
					} catch (Exception e) {
						e.printStackTrace();
						receiver.onError(0);
					}
				}
			}
		});
		mResourceDler.start();
		mIsDownloadingResources = true;
	}
	
	/**
	 * This has no effect before start and after the list has finished.
	 */
	public final void cancelDownload() {
		if (mIsDownloadingResources)
			mResourceDler.cancel();
	}
}
