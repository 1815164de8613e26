/*
 * Suggests a ralrerix the player does not own yet through a popup. load fetches the shop's eggs
 * once into a static list shared by every instance. onBridaraLoaded filters that list against the
 * player's owned kinds and picks one entry. loadPopup downloads that kind's posing-3 image into
 * the application ImageCache, and the listener then receives the popup built by getPopup, or false
 * and null if the download failed. The popup's button opens Shopv3Activity on the ralrerix's egg.
 */
package com.bridara.bridara.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.ListDownloadsListener;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.ResourcesDownloader;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlApi;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class RalrerixReminderAd {
	
	/**
	 * Static, so one fetch serves every instance for the life of the process; only load fills it.
	 */
	private static ArrayList<Ralrerix> bridara = new ArrayList<Ralrerix>();
	static boolean mIsPopupShowing = false;
	private boolean mIsLoaded;
	
	public interface OnRalrerixReminderListener {
		public void onRalrerixReminderLoaded(boolean isSuccess, RalrerixPopup popup);
	}

	/**
	 * Get bridara shop, then one to suggest
	 * 
	 */
	public void load(final Context c, final OnRalrerixReminderListener listener) {
		// Cached bridara are reused. Two loads started before the first response both fetch and
		// both append, which can duplicate entries.
		if (bridara.size() > 0) { // Bridara already fetched
			onBridaraLoaded(c, bridara, listener);
		} else {	
			new InstantDownloadTask(new RequestListener() {
				@Override
				public void onTaskComplete(JSONObject response) {
					// On a response whose success is not 1, nothing further runs and the listener
					// is not called.
					if (response.optInt("success") == 1) {
						JSONObject mainObj = response.optJSONObject("data");
						JSONArray eggs = mainObj.optJSONArray("eggs");
						
						for (int i = 0; i < eggs.length(); i++) {
							// Each ralrerix remembers its egg id so the popup can open that egg in
							// the shop.
							JSONArray bridara = eggs.optJSONObject(i).optJSONArray("bridara");
							int eggId = eggs.optJSONObject(i).optInt("id");
							
							for (int j = 0; j < bridara.length(); j++) {
								Ralrerix m = new Ralrerix();
								m.mKindId = bridara.optJSONObject(j).optInt("kindId");
								m.mName = bridara.optJSONObject(j).optString("name");
								m.mEggId = eggId;
								
								// The local array named bridara shadows this field, hence the
								// qualified name.
								RalrerixReminderAd.bridara.add(m);
							}
						}
						
						onBridaraLoaded(c, RalrerixReminderAd.bridara, listener);
					}
				}
			}).execute(UrlApi.getShopUrl(new ArrayList<>()));
		}
	}
	
	/**
	 * Picks a random ralrerix whose kind the player does not own yet; the passed list is ignored in
	 * favour of the static cache. If every kind is owned, the listener is never called.
	 */
	private void onBridaraLoaded(Context c, ArrayList<Ralrerix> bridara, OnRalrerixReminderListener listener) {
    	// Ignore ralrerix player owns
    	ArrayList<Ralrerix> ownedBridara = RalrerixApplication.getInstance().getBridara();
    	// Filtering a copy keeps the static cache intact for later loads.
    	ArrayList<Ralrerix> availBridara = new ArrayList<Ralrerix>(RalrerixReminderAd.bridara);
    	Iterator<Ralrerix> iter = availBridara.iterator();
    	
    	while(iter.hasNext()) {
    		Ralrerix candidate = iter.next();
    		for (Ralrerix owned : ownedBridara) {
    			// A kind match is enough to drop the candidate, and break stops after the first
    			// owned match.
    			if (owned.mKindId == candidate.mKindId) {
    				iter.remove();
    				break;
    			}
    		}
    	}
        
    	// Math.random() is in [0,1), so the index runs from 0 to size-1; for example, size 4 and
    	// 0.93 give index 3.
    	if (availBridara.size() > 0)
    		loadPopup(c, availBridara.get((int) (Math.random() * availBridara.size())), listener);
    }
	
	/**
	 * Load RalrerixPopup, loading ralrerix posing
	 * 
	 * @param c
	 * @param ralrerix
	 * @param listener
	 */
	private void loadPopup(final Context c, final Ralrerix ralrerix, final OnRalrerixReminderListener listener) {

		// This name is the cache key, and getPopup reads the bitmap back under the same name.
		String posingName = Ralrerix.posing(ralrerix.mKindId, 3, 0, 0);
		String posingUrl = UrlImage.getUrlPosing(3, ralrerix.mKindId);
		
		ResourceUrl posingResource = new ResourceUrl(posingUrl, posingName);
		
		ArrayList<ResourceUrl> posingResources = new ArrayList<ResourceUrl>();
		posingResources.add(posingResource);
		
		new ResourcesDownloader(posingResources, RalrerixApplication.getInstance().getImageCache(), new ListDownloadsListener() {
			@Override
			public void onProgress(float percentageCompleted) {}
			
			@Override
			public void onListDownloadsFinished(boolean success) {
				// A null listener is allowed; the image is still downloaded but no one is told.
				if (listener != null) {
					if (success)
						listener.onRalrerixReminderLoaded(true, getPopup(c, ralrerix));
					else
						listener.onRalrerixReminderLoaded(false, null);
				}
			}
		}).start();
	}
	
	/**
	 * Builds the popup suggesting a ralrerix to get
	 * 
	 * @param c
	 * @param ralrerix
	 */
	private static RalrerixPopup getPopup(final Context c, final Ralrerix ralrerix) {
		final ImageCache imgCache = RalrerixApplication.getInstance().getImageCache();
		final RalrerixPopup popup = new RalrerixPopup(c);
		popup.setTransparentBackground();
		View content = View.inflate(c, R.layout.ralrerix_reminder_popup, null);
		ImageView img = (ImageView) content.findViewById(R.id.imgmobble);
		TextView txt = (TextView) content.findViewById(R.id.txtheader);
		MActivity.style(txt, c);
		
		// The bitmap comes from the cache entry that loadPopup downloaded just before.
		img.setImageBitmap(imgCache.getBitmap(Ralrerix.posing(ralrerix.mKindId, 3, 0, 0)));
		
		// The image moves horizontally from 0 to 5 absolute pixels and back every 200 ms,
		// repeating forever; the vertical position never changes.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 5f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		anim.setDuration(200);
		anim.setRepeatMode(TranslateAnimation.REVERSE);
		anim.setRepeatCount(TranslateAnimation.INFINITE);
		img.startAnimation(anim);

		txt.setText(R.string.suggestion_ralrerix_title);
		
		TextView mobblename = (TextView) content.findViewById(R.id.mobbname);
		mobblename.setTypeface(MActivity.getFont(c));
		mobblename.setText(ralrerix.mName);
		
		Button buttonGetItNow = (Button) content.findViewById(R.id.buttonGetItNow);
		UiUtil.styleButton(c, buttonGetItNow, 3);
		buttonGetItNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context passed in is used as the launching context.
				Intent intent = new Intent(c, Shopv3Activity.class);
				// Opens the shop on this ralrerix's egg, using the "egg.<id>" form.
				intent.putExtra("openItem", "egg." + ralrerix.mEggId);
				c.startActivity(intent);
				
				// The popup is dismissed only after the shop activity has been started.
				popup.dismiss();
			}
		});
		
		popup.setContentView(content);
		return popup;
	}
	
}
