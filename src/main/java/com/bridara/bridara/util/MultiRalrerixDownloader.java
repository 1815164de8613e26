package com.bridara.bridara.util;

import android.content.Context;
import android.util.Log;

import com.bridara.bridara.core.Egg;
import com.bridara.bridara.core.Exercice;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixSet;
import com.bridara.bridara.core.RalrerixSprite;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves every ralrerix described in a JSON array to the local store, then downloads all of their
 * images and sounds through one ResourcesDownloader.
 */
public class MultiRalrerixDownloader {
	private Context mCtx;
	private JSONArray mJsonData;
	public MultiBridaraDownloaderListener mListener;
	private ImageCache mImgCache;
	private ResourcesDownloader dler;
	
	public MultiRalrerixDownloader(Context ctx, JSONArray jsonData, ImageCache imgCache, final MultiBridaraDownloaderListener listener) {
		this.mCtx = ctx;
		this.mJsonData = jsonData;
		this.mListener = listener;
		this.mImgCache = imgCache;
	}
	
	/**
	 * Does nothing before start() has created the downloader; after that it only stops the queue
	 * from moving to the next resource.
	 */
	public void cancel() {
		if(dler!=null)
			dler.cancel();
	}
	
	/**
	 * The listener gets onBridaraSaved before any download begins, so the bridara exist on disk
	 * while their resources are still missing.
	 */
	public void start() {
		ArrayList<ResourceUrl> listUrls = new ArrayList<ResourceUrl>();
		final ArrayList<Ralrerix> bridara = new ArrayList<Ralrerix>();
		for(int i=0;i<mJsonData.length();++i) {
			try {
				JSONObject ralrerixData = mJsonData.getJSONObject(i);
				// Passing 0 means no wallpaper is requested, so each ralrerix goes to the next
				// available wallpaper, if there is one.
				Ralrerix ralrerix = saveRalrerixOnDiskFromJSON(mCtx, ralrerixData, 0); // Saving
				bridara.add(ralrerix);				
				listUrls.addAll(getAllRessourcesFromRalrerix(mCtx, ralrerix));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.v("multimobb", "All bridara saved ");
		// Always reports success, even if every entry failed to parse; the list may then be empty.
		mListener.onBridaraSaved(true, bridara);
		
		// The resource list is built only from bridara that saved; an empty list finishes at once
		// with success.
		dler = new ResourcesDownloader(listUrls, mImgCache, new ListDownloadsListener() {
			@Override
			public void onProgress(float progress) {
				mListener.onProgress(progress);
			}
		
			@Override
			public void onListDownloadsFinished(boolean success) {
				Log.v("multimobb", "All bridara resources DOWNLOADED ");
				mListener.onBridaraDownloaded(success, bridara);
			}
		});
		dler.start();
	}
	
	
	/**
	 * Writes the ralrerix's sprites, sets and exercises, then inserts the ralrerix itself only if a
	 * wallpaper can hold it. Throws JSONException if kindId, name, the mouth positions,
	 * baseSprites, setIds or exercises are missing.
	 */
	public static Ralrerix saveRalrerixOnDiskFromJSON(Context ctx, JSONObject ralrerixJSON, int wallIdAskedFor) throws JSONException {
        int kindId = ralrerixJSON.getInt("kindId");

        Ralrerix m = new Ralrerix();
        if(ralrerixJSON.has("ralrerixUdid")) {
            m.mUuid = ralrerixJSON.getString("ralrerixUdid");
        } else {
            // Without a ralrerixUdid a random UUID is used, so saving the same JSON twice gives two
            // different ids.
            String randId = UUID.randomUUID().toString();
            Log.v("anticheat", "No RalrerixUdid to use UUID.randomUUID()="+randId);
            m.mUuid = randId;
        }
        m.mKindId = kindId;
        m.mCleaness = 1000;
        m.mSleep = 750;
        m.mExcitement = 750;
        m.mSatiety = 700;

		m.mEggId = ralrerixJSON.optInt("eggId", 0);
		m.mName = ralrerixJSON.getString("name");
        // Any state other than 1 is stored as 12.
        m.mState = ((ralrerixJSON.optInt("state", 1)==1) ? 1 : 12);
        if(ralrerixJSON.optInt("eclosion", 0)!=0)
            m.mEggId = ralrerixJSON.getInt("eclosion");
        if(ralrerixJSON.has("nbHearts"))
            m.setHearts(ralrerixJSON.optInt("nbHearts"));
		m.mTimeEclosion = Egg.getEclosionTime(m.mEggId);
		
		m.mWallIdForItsKind = ralrerixJSON.optInt("wallpaperId");
		
		m.mMouthX = (float) ralrerixJSON.getDouble("mouthHorizontalPosition");
		m.mMouthY = (float) ralrerixJSON.getDouble("mouthVerticalPosition");
		
		m.mLastStateChanged = System.currentTimeMillis();
		
		m.mNotifActive=true; // By default, activate the notifications

		// Add jsonarray to our new ralrerix
		JSONArray spritesArray = ralrerixJSON.getJSONArray("baseSprites");
        for(int i=0;i<spritesArray.length();++i) {
        	RalrerixSprite.addSprite(ctx, RalrerixSprite.fromJSON(spritesArray.getJSONObject(i)));
            Log.v("newSprite", "New sprite added");
        }
        
        // Setids
        JSONArray setsArray = ralrerixJSON.getJSONArray("setIds");
        // Each set starts with a quantity of 0 and is tied to the ralrerix kind, not to this one
        // ralrerix.
        for(int i=0;i<setsArray.length();++i) {
        	int setId = setsArray.getInt(i);

        	RalrerixSet ralrerixSet = new RalrerixSet();
        	ralrerixSet.mRalrerixKindId = m.mKindId; // The set is associated to that kind of ralrerix
        	ralrerixSet.mQuantity = 0;
        	ralrerixSet.setId(setId);

	        // Save ralrerix's sets
        	RalrerixSet.addRalrerixSet(ctx, ralrerixSet);
        }
        
        // And now exercices
        JSONArray exercicesArray = ralrerixJSON.getJSONArray("exercises");
        for(int i=0;i<exercicesArray.length();++i) {
        	JSONObject exObject = exercicesArray.getJSONObject(i);
        	
        	Exercice ex = new Exercice();
        	
        	ex.id = exObject.optInt("id"); // L'id!
        	ex.mSoundNbRepeats = exObject.optInt("soundNbRepeats");
        	
        	// No sets activated by default
        	ex.setIds = new ArrayList<Integer>(); // No sets
        	// An exercise starts with the single set id 0, meaning no set is active.
        	int unsetId = 0;  // No set
        	ex.setIds.add(unsetId);
        	
        	// Exercices are considered as base sprites
        	JSONObject spriteObject = exObject.getJSONObject("sprite");
        	RalrerixSprite sp = RalrerixSprite.fromJSON(spriteObject);

        	RalrerixSprite.addSprite(ctx, sp);
        	
        	ex.ralrerixKindId = m.mKindId; // Belongs to the kind of this ralrerix
        	// sp.mId is read after addSprite, so the exercise points at the id the sprite holds
        	// once it is stored.
        	ex.spriteId = sp.mId; // Save the sprite
        	
        	Exercice.addExercice(ctx, ex);
        }
        
        boolean hasPlaced = false;
        // Maybe set the wallpaper requested
        if(wallIdAskedFor != 0) {
            Wallpaper w = Wallpaper.getById(ctx, wallIdAskedFor);
            // The requested wallpaper is used only if it is empty; otherwise it falls through to
            // the next available one.
            if(w.mCurrentRalrerixId == 0) {
                // The ralrerix is inserted first so its database id exists before the wallpaper
                // records it.
                m.mId = (int) Ralrerix.Helper.insertRalrerix(ctx, m); // Save the ralrerix
                m.mCurrentWallId = w.getId(); // Save the wallpaper
                w.mCurrentRalrerixId = m.mId;
                w.update(ctx); // Save it
                m.update(ctx); // Saved for the second time
                hasPlaced = true;
            } else {
                Log.v("egg", "w.mCurrentRalrerixId =!0");
            }
        }

        if(!hasPlaced) {
            // Or the best wall available
            Wallpaper nextAvailable = Wallpaper.getNextAvailable(ctx);
            if(nextAvailable != null) {
                m.mId = (int) Ralrerix.Helper.insertRalrerix(ctx, m); // Save the ralrerix
                m.mCurrentWallId = nextAvailable.getId(); // Save the wallpaper
                nextAvailable.mCurrentRalrerixId = m.mId;
                nextAvailable.update(ctx); // Save it
                // A second save is needed here because mCurrentWallId is set after the insert.
                m.update(ctx); // Saved for the second time
            } else {
                Log.v("egg", "nextAvailable == null");
            }
        }
		
		Log.v("multimobb", "Saved ralrerix "+m.mName);
		return m;
	}
	
	// Resource downloader methods
	public static ArrayList<ResourceUrl> getAllRessourcesFromRalrerix(Context ctx, Ralrerix m) {
		Log.v("anticheat", "mobbledownloader onTaskComplete");
		ArrayList<ResourceUrl> listUrls = new ArrayList<ResourceUrl>();

		
		// Urls for the intro!
		listUrls.add(new ResourceUrl(UrlImage.getUrlPosing(9, m.mKindId), Ralrerix.posing(m.mKindId, 9, 0, 0)));
		// The Facebook posing is stored under posing number 16.
		listUrls.add(new ResourceUrl(UrlImage.getFacebookPosing(m.mKindId), Ralrerix.posing(m.mKindId, 16, 0, 0)));
		
		listUrls.add(new ResourceUrl(UrlImage.getUrlPosing(13, m.mKindId), Ralrerix.posing(m.mKindId, 13, 0, 0)));
		listUrls.add(new ResourceUrl(UrlImage.getUrlPosing(14, m.mKindId), Ralrerix.posing(m.mKindId, 14, 0, 0)));
		listUrls.add(new ResourceUrl(UrlImage.getUrlPosing(17, m.mKindId), Ralrerix.posing(m.mKindId, 17, 0, 0)));
		listUrls.add(new ResourceUrl(UrlImage.getUrlSound(m.mKindId, 2), ("sound_"+m.mKindId+"_2"), ResourceUrl.TYPE_SOUND));
		listUrls.add(new ResourceUrl(UrlImage.getUrlSound(m.mKindId, 3), ("sound_"+m.mKindId+"_3"), ResourceUrl.TYPE_SOUND));
		listUrls.add(new ResourceUrl(UrlImage.getUrlSound(m.mKindId, 4), ("sound_"+m.mKindId+"_4"), ResourceUrl.TYPE_SOUND));

		if(m.mWallIdForItsKind!=0) {
			listUrls.add(new ResourceUrl(UrlImage.getUrlIconShopWall(m.mWallIdForItsKind), Wallpaper.getIconName(m.mWallIdForItsKind)));
		}
		
		// Current ralrerix sprites
		ArrayList<RalrerixSprite> sprites = RalrerixSprite.getByRalrerixKindId(ctx, m.mKindId);
		for(RalrerixSprite sp : sprites) {
			for(int i=0;i<sp.mFrames.length;++i) {
				String name = Ralrerix.posing(sp.mRalrerixKindId, sp.mExpression, i, 0);
				listUrls.add(new ResourceUrl(UrlImage.getUrlPosing(sp.mExpression, sp.mRalrerixKindId, i), name));
			}
		}
		
		// Current ralrerix sets
		ArrayList<RalrerixSet> sets = RalrerixSet.getSetsByRalrerixKindId(ctx, m.mKindId);
		for(RalrerixSet s : sets) {
			listUrls.add(new ResourceUrl(s.getUrlIcon(), s.getIconName()));
		}
		
		// Bridara exercices
		ArrayList<Exercice> exercices = Exercice.getExercicesByRalrerixKindId(ctx, m.mKindId);
		for(Exercice e : exercices) {
			// Download all frames
			RalrerixSprite sp = RalrerixSprite.getById(ctx, e.spriteId);
			// Exercise frame names add the exercise id as a sixth field, e.g. kind 5, expression
			// 2, frame 0, exercise 7 gives posing_5_2_0_0_7.
			for(int i=0;i<sp.mFrames.length;++i) {
				String name = "posing_"+sp.mRalrerixKindId+"_"+sp.mExpression+"_"+i+"_"+0+"_"+e.id;
				listUrls.add(new ResourceUrl(UrlImage.getUrlExercisePosing(sp.mRalrerixKindId, i, 0, e.id), name));
			}
			
			// Item exercice
			listUrls.add(new ResourceUrl(UrlImage.getUrlExerciseItem(e.id), "exerciseItem_"+e.id));
			
			// Sound!
			listUrls.add(new ResourceUrl(UrlImage.getUrlExerciseSound(m.mKindId, e.id), ("sound_exercise_"+e.id), ResourceUrl.TYPE_SOUND));
		}
		
		return listUrls;
	}
	
	
	
	public interface MultiBridaraDownloaderListener {
		public void onProgress(float progress);
		public void onBridaraSaved(boolean success, ArrayList<Ralrerix> bridara);
		public void onBridaraDownloaded(boolean success, ArrayList<Ralrerix> bridara);
	}
}
