/*
 * Builds a shop egg from its JSON and, once bought, gives the player a pet of a random kind from
 * the egg's pool, with a hatch time one hour ahead. The constructor reads the prices and drops the
 * kinds the player already owns from the pool. saveItemWhenDownloaded draws from that filtered
 * pool, so an egg whose kinds are all owned delivers nothing. launchDownload hands off to the
 * inherited downloadAndSaveItem. RalrerixDownloader fetches the pet, and its callback stamps the
 * egg id and hatch time on it before the pet is saved and the collection reloaded.
 */
package com.bridara.bridara.core;

import android.content.Context;

import com.bridara.bridara.R;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.shop.ItemShoppable;
import com.bridara.bridara.shop.ItemsReceiver;
import com.bridara.bridara.util.RalrerixDownloader;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An egg sold at the shop: a new ralrerix of one of the kinds of its pool hatches from it. Some
 * eggs are paid with shells, or need referrals or a Facebook like instead of crystals.
 */
public class Egg extends ItemShoppable {

	/** How long an egg takes to hatch. */
	public static final long INCUBATION_TIME = 60 * 60 * 1000L;

	/** The kinds that may hatch from this egg (kind id and name). */
	public ArrayList<Ralrerix> ralrerixKindsIdsPool = new ArrayList<Ralrerix>();
	/** [0] the shell id, [1] how many; null when the egg is not paid with shells. */
	public int[] mShellsNeeded;
	/**
	 * Read from "nbReferralsNeeded"; it is 0 when the key is missing, since optInt defaults to 0.
	 */
	public int mNbReferralsNeeded;
	/**
	 * Read from "fbFanNeeded"; it is false when the key is absent, which is optBoolean's default.
	 */
	public boolean mFbFanNeeded;

	/**
	 * With this constructor the pool stays empty, so saveItemWhenDownloaded returns without
	 * creating a pet.
	 */
	public Egg() {
	}

	/**
	 * @param ownedKindIds the kinds the player already has: they are left out of the pool shown
	 */
	public Egg(JSONObject json, ArrayList<Integer> ownedKindIds) {
		// ItemShoppable reads its own fields from the same JSON before the egg-specific keys below
		// are read.
		super(json);
		mNbReferralsNeeded = json.optInt("nbReferralsNeeded");
		mFbFanNeeded = json.optBoolean("fbFanNeeded");
		JSONObject shells = json.optJSONObject("shellsNeeded");
		if (shells != null) {
			// A missing entry reads as 0, and a quantity of 0 keeps hasShellPrice false even
			// though the array exists.
			mShellsNeeded = new int[] { shells.optInt("shellId"), shells.optInt("quantity") };
		}
		JSONArray pool = json.optJSONArray("bridara");
		// The null check sits in the loop condition, so a missing "bridara" array leaves the pool
		// empty instead of failing; ownedKindIds must not be null.
		for (int i = 0; pool != null && i < pool.length(); i++) {
			JSONObject kind = pool.optJSONObject(i);
			// contains boxes the int and matches by value. Example: pool kinds 3, 5 and 8 with
			// owned [5] keep 3 and 8.
			if (!ownedKindIds.contains(kind.optInt("kindId"))) {
				Ralrerix m = new Ralrerix();
				m.mKindId = kind.optInt("kindId");
				m.mName = kind.optString("name");
				ralrerixKindsIdsPool.add(m);
			}
		}
	}

	/** The time at which a ralrerix received now in that egg hatches; 0 when it has no egg. */
	public static long getEclosionTime(int eggId) {
		// Id 0 means the pet came with no egg, so it gets no hatch time.
		if (eggId == 0) {
			return 0;
		}
		// Example: a pet received at time T hatches at T + 3,600,000 ms, one hour later.
		return System.currentTimeMillis() + INCUBATION_TIME;
	}

	/** The picture of a locked egg (eggs with a negative id, given by the game, not the shop). */
	public static int getLockedEggRes(int eggId) {
		return R.drawable.egg_locked;
	}

	public boolean hasShellPrice() {
		// The egg needs both a shell array and a positive quantity; for example, {shellId, 0} is
		// not a shell price.
		return mShellsNeeded != null && mShellsNeeded[1] > 0;
	}

	@Override
	public String getTypeName() {
		return "egg";
	}

	@Override
	public String getIconName() {
		return "egg_" + mId;
	}

	@Override
	public String getUrlIcon() {
		return UrlImage.getUrlEggIcon(mId);
	}

	@Override
	public ArrayList<ResourceUrl> getAllResourcesToDl(ImageCache cache) {
		ArrayList<ResourceUrl> al = new ArrayList<ResourceUrl>();
		// The icon is the only resource to fetch. It is saved under "egg_<id>", the same name
		// GridActivity looks up in the image cache to draw a pet still in its egg.
		al.add(new ResourceUrl(getUrlIcon(), getIconName()));
		return al;
	}

	/** A pet of one of the pool's kinds comes in this egg to a free room, where it hatches later. */
	@Override
	public void saveItemWhenDownloaded(final Context context) {
		if (ralrerixKindsIdsPool.isEmpty()) {
			return;
		}
		// Math.random() is in [0, 1), so the product truncates to an index from 0 to size - 1; for
		// example, size 3 and 0.7 give index 2.
		int kindId = ralrerixKindsIdsPool.get((int) (Math.random() * ralrerixKindsIdsPool.size())).mKindId;
		RalrerixDownloader dler = new RalrerixDownloader(context, RalrerixApplication.getInstance().getImageCache(), kindId,
				new RalrerixDownloader.RalrerixDownloadListener() {
					@Override
					public void onRalrerixDownloaded(Ralrerix m) {
						// The callback runs after the download and uses the mId and context
						// captured from this egg.
						m.mEggId = mId;
						m.mTimeEclosion = getEclosionTime(mId);
						m.update(context);
						// The application's collection is reloaded only after the pet is saved, so
						// the reload includes the new pet.
						RalrerixApplication.getInstance().loadBridara();
					}

					@Override
					public void onProgress(float percentage) {
					}
				});
		dler.mCreateUdid = true;
		dler.start();
	}

	@Override
	public void launchDownload(Context ctx, ImageCache cache, ItemsReceiver receiver) {
		downloadAndSaveItem(ctx, cache, receiver);
	}
}
