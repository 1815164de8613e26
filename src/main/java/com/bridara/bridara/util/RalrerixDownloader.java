package com.bridara.bridara.util;

import android.content.Context;
import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.Exercice;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.core.RalrerixSet;
import com.bridara.bridara.core.RalrerixSprite;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one Ralrerix kind from its JSON descriptor, stores its sprites, sets and exercises in the
 * db, downloads every listed resource, then saves the Ralrerix into a room and reports it to the
 * listener.
 */
public class RalrerixDownloader implements RequestListener
{
	// Listener interface
	public interface RalrerixDownloadListener
	{
		public void		onRalrerixDownloaded(Ralrerix m);
		public void		onProgress(float percentage);
	}
	
	private Context				mCtx;
	protected InstantDownloadTask				mDlTask;
	private ImageCache		mImgCache;
	private RalrerixDownloadListener	mListener;
	private static final int 		mMaxRetries = 30;
	
	// Optional JSON descriptor used instead of requesting it from the server
	private JSONObject				mInitJson;
	/**
	 * Delegates to the boolean constructor, whose enabled flag is never read.
	 */
	public RalrerixDownloader(Context ctx, ImageCache imgCache,
			int	ralrerixKindId, RalrerixDownloadListener listener)
	{
		this(ctx, imgCache, ralrerixKindId, listener, true);
	}

	public RalrerixDownloader(Context ctx, ImageCache imgCache,
			int	ralrerixKindId, RalrerixDownloadListener listener,
			JSONObject initJson)
	{
		// mInitJson is set after chaining, so a non-null initJson makes start() skip the server
		// request.
		this(ctx, imgCache, ralrerixKindId, listener);
		mInitJson = initJson;
	}
	
	/**
	 * Leaves mInitJson null, so start() always asks the server for the descriptor.
	 */
	public RalrerixDownloader(Context ctx, ImageCache imgCache,
			int	ralrerixKindId, RalrerixDownloadListener listener,
			boolean enabled)
	{
		mCtx = ctx;
		mImgCache = imgCache;
		mRalrerixKindId = ralrerixKindId;
		mListener = listener;
	}
	
	private int						mRalrerixKindId;
	public boolean					mSaveUpfront = false;	
	public int						mCurrentLevel = 1;
	public int						mRoomIdPlanned = 0;
	public boolean					mCleanAfterEveryDownload = false;
	public boolean					mEraseContent = false;
	public boolean					mSkipDownloadPosings;
	/**
	 * Starts as an idle downloader with no list, so cancel() can run before onTaskComplete has
	 * built the real one.
	 */
	public ResourcesDownloader		mDler = new ResourcesDownloader(null, null, null);
	
	/**
	 * Stops both the descriptor request and the resource downloads; either may still be idle at
	 * that point.
	 */
	public void cancel()
	{
		if(mDlTask != null)
			mDlTask.cancel();
		
		if(mDler != null)
			mDler.cancel();
	}
	


	public boolean mCreateUdid = false;
	/**
	 * Also the retry entry point: onTaskComplete calls it again after a JSON parse failure.
	 */
	public void start()
	{
		if(mInitJson == null)
		{
			// Create a task to retrieve the Ralrerix Json descriptor
			mDlTask = UrlApi.getRalrerixInfos(mCtx, mRalrerixKindId, mCreateUdid);
			mDlTask.mRequestListener = this;
			mDlTask.start();
		}
		
		else
		{
			// There is a json init
			onTaskComplete(mInitJson);
		}
	}
	
	
	private int mCurrentRetries = 0;

	
	// UUID of the PreRalrerix created during the onboarding, reused when
	// the server doesn't deliver one
	public String mPreRalrerixUdid;
	
	/**
	 * Parses the descriptor and queues downloads. Only a JSONException causes a retry, up to
	 * mMaxRetries (30) in total; after that the failure is dropped without notifying the listener.
	 * Rows written to the db before the failure are not rolled back, so a retry may insert them
	 * again.
	 */
	@Override
	public void onTaskComplete(JSONObject result)
	{
		boolean mustRestart = true;
		Log.v("anticheat", "mobbledownloader onTaskComplete");

		
		ArrayList<ResourceUrl> listRes = new ArrayList<ResourceUrl>();
		
		try
		{
			// Fill up a new Ralrerix object with the json of the server
			JSONObject dataJson = result;
			
			// The Ralrerix may be wrapped in a "data" structure
			if(dataJson.has("data"))
			{
				dataJson = dataJson.getJSONObject("data");
			}
			
			// ===========================================================
			// Retrieve all the data from the JSONObject and parse it into a Ralrerix object
			// ===========================================================
			int kindId = dataJson.getInt("kindId");

			Ralrerix m = new Ralrerix();
			// The server delivers us a Ralrerix Udid in its json,
			if(dataJson.has("ralrerixUdid"))
			{
				Log.v("anticheat", "Using UDID from server=" + dataJson.getString("ralrerixUdid"));
				m.mUuid = dataJson.getString("ralrerixUdid");
			}

			// Ou alors on utilise le ralrerixUdid local qu'on a genere pour la Premobble
			// Pour recuperer les eggId
			else if(mPreRalrerixUdid != null)
			{
				Log.v("anticheat", "(mPreRalrerixUdid != null, mPreRalrerixUdid=" + mPreRalrerixUdid);

				// Use the actual local Ralrerix Udid, so we can have the eggs id
				// and other stuff linked to it
				m.mUuid = mPreRalrerixUdid;
			}
			
			// Sinon, on en cree un directement depuis le client
			else
			{
				String ralrerixUdid = UUID.randomUUID().toString();
				Log.v("anticheat", "No RalrerixUdid to use UUID.randomUUID()=" + ralrerixUdid);
				m.mUuid = ralrerixUdid;
			}

			m.mKindId = kindId;

			// Initial stats on creation; the descriptor never supplies them.
			m.mCleaness = 1000;
			m.mSleep = 750;
			m.mExcitement = 750;
			m.mSatiety = 700;
			
			m.mName = dataJson.getString("name");

			// Default wallpaper and mouth position
			m.mWallIdForItsKind = dataJson.optInt("wallpaperId");
			m.mMouthX =  (float)dataJson.getDouble("mouthHorizontalPosition");
			m.mMouthY =  (float)dataJson.getDouble("mouthVerticalPosition");
			
			m.mLastStateChanged = System.currentTimeMillis();
			m.setState(12);
			m.mNotifActive = true;
			
			// Retrieve the egg of the Ralrerix
			m.mEggId = dataJson.optInt("eggId", 0);
			
			// ===========================================================
			// Add base sprites
			// ===========================================================
			
			JSONArray arraySprites = dataJson.getJSONArray("baseSprites");
			// Each frame of a base sprite queues one posing image; a sprite with 3 frames queues 3
			// resources.
			for(int i = 0; i < arraySprites.length(); i++)
			{
				JSONObject spriteJS = arraySprites.getJSONObject(i);
				RalrerixSprite sprite = RalrerixSprite.fromJSON(spriteJS);
				
				// Cycle through the frames to retrieve the posings
				// URL of the posings
				for(int a=0;a < sprite.mFrames.length; a++)
				{
					// Build the posing name
					String posingName = Ralrerix.posing(sprite.mRalrerixKindId,
							sprite.mExpression, a, 0);
					String url = UrlImage.getUrlPosing(sprite.mExpression,
							sprite.mRalrerixKindId, a);
					ResourceUrl d = new ResourceUrl(url, posingName);
					listRes.add(d);
				}
				
				RalrerixSprite.addSprite(mCtx, sprite);
				Log.v("newSprite", "New sprite added");
			}

			// ===========================================================
			// Creation des RalrerixSet de la Ralrerix a partir de son JSON json
			// ===========================================================

			// Every Ralrerix Set has its icon to download
			// So create a download item
			JSONArray setsJsons = dataJson.getJSONArray("setIds");
			for (int i = 0; i < setsJsons.length(); i++) 
			{
				int setId = setsJsons.getInt(i);
				RalrerixSet ms = new RalrerixSet();
				ms.mRalrerixKindId = m.mKindId;
				ms.mQuantity = 0;
				ms.setId(setId);

				// Add it to the db
				RalrerixSet.addRalrerixSet(mCtx, ms);
				
				ResourceUrl d = new ResourceUrl(ms.getUrlIcon(),
						ms.getIconName());
				listRes.add(d);
			}
			
			JSONArray exercisesJsons = dataJson.getJSONArray("exercises");
			// Each exercise gets setIds {0}, its sprite posings, an item image and a sound; the
			// sound uses type 2, the same as the base sounds.
			for(int i = 0; i < exercisesJsons.length(); i++)
			{
				JSONObject exericseJson = exercisesJsons.getJSONObject(i);
				Exercice ex = new Exercice();
				ex.id = exericseJson.optInt("id");
				ex.mSoundNbRepeats = exericseJson.optInt("soundNbRepeats");
				ex.setIds = new ArrayList<Integer>();
				ex.setIds.add(0);
				JSONObject sprite = exericseJson.getJSONObject("sprite");
				RalrerixSprite spriteObject = RalrerixSprite.fromJSON(sprite);

				// Cycle through the frames to add the posings
				for(int a=0;a < spriteObject.mFrames.length; a++)
				{
					// Build the posing name
					String name = "posing_" + spriteObject.mRalrerixKindId + "_" + spriteObject.mExpression + "_" + a;
					name += "_0"; // Vanilla
					name += "_" + ex.id;
					
					String url = UrlImage.getUrlExercisePosing(spriteObject.mRalrerixKindId, a, 0, ex.id); // vanilla
					ResourceUrl d = new ResourceUrl(url, name);
					listRes.add(d);
				}
				
				RalrerixSprite.addSprite(mCtx, spriteObject);
				ex.ralrerixKindId = m.mKindId;
				ex.spriteId = spriteObject.mId;
				
				Exercice.addExercice(mCtx, ex);

				// Add the image asset
				ResourceUrl d = new ResourceUrl(UrlImage.getUrlExerciseItem(ex.id),
						"exerciseItem_" + ex.id);
				listRes.add(d);

				// Add the sound asset
				d = new ResourceUrl(UrlImage.getUrlExerciseSound(m.mKindId, ex.id),
						"sound_exercise_" + ex.id, 2);
				listRes.add(d);
			}
			
			// Add the base posings urls (AND the one for the head also)
			ResourceUrl d = new ResourceUrl(UrlImage.getUrlPosing(9, m.mKindId),
					Ralrerix.posing(m.mKindId, 9, 0, 0));
			listRes.add(d);
			
			d = new ResourceUrl(UrlImage.getFacebookPosing(m.mKindId),
					Ralrerix.posing(m.mKindId, 16, 0, 0));
			listRes.add(d);
			
			d = new ResourceUrl(UrlImage.getUrlPosing(13, m.mKindId),
					Ralrerix.posing(m.mKindId, 13, 0, 0));
			listRes.add(d);

			d = new ResourceUrl(UrlImage.getUrlPosing(14, m.mKindId),
					Ralrerix.posing(m.mKindId, 14, 0, 0));
			listRes.add(d);

			d = new ResourceUrl(UrlImage.getUrlPosing(17, m.mKindId),
					Ralrerix.posing(m.mKindId, 17, 0, 0));
			listRes.add(d);
			
			// Add the base sounds urls
			d = new ResourceUrl(UrlImage.getUrlSound(m.mKindId, 2),
					"sound_" + m.mKindId + "_2", 2);
			listRes.add(d);
			
			d = new ResourceUrl(UrlImage.getUrlSound(m.mKindId, 3),
					"sound_" + m.mKindId + "_3", 2);
			listRes.add(d);
			
			d = new ResourceUrl(UrlImage.getUrlSound(m.mKindId, 4),
					"sound_" + m.mKindId + "_4", 2);
			listRes.add(d);
			
			// Download default wallpaper icon
			if(m.mWallIdForItsKind != 0)
			{
				d = new ResourceUrl(UrlImage.getUrlIconShopWall(m.mWallIdForItsKind),
						Wallpaper.getIconName(m.mWallIdForItsKind));
				listRes.add(d);
			}
			
			// Save the Ralrerix before its resources are downloaded
			if(mSaveUpfront)
			{
				m.mState = 1;
				saveRalrerixOnDisk(m);
			}

			// =============================================================
			// Download the sprites
			// ==============================================================
			if(!mSkipDownloadPosings)
			{
				final Ralrerix ralrerix = m;
				// mClearAfterEveryDownload is set on the downloader unconditionally; this class's
				// own mCleanAfterEveryDownload is not passed on.
				mDler = new ResourcesDownloader(listRes, mImgCache, new ListDownloadsListener()
				{
					@Override
					public void onListDownloadsFinished(boolean success)
					{	
						// The listener is called whatever the success flag is, so a Ralrerix can be
						// reported even when some assets failed.
						if(!mSaveUpfront)
							saveRalrerixOnDisk(ralrerix);
						
						mListener.onRalrerixDownloaded(ralrerix);
					}
					
					@Override
					public void onProgress(float prog)
					{
						mListener.onProgress(prog);
					}
				});
				mDler.mClearAfterEveryDownload = true;
				mDler.mEraseContent = mEraseContent;
				
				mDler.start();
			}
			
			else
			{
				saveRalrerixOnDisk(m);
				mListener.onRalrerixDownloaded(m);
			}

			// Reached only when every parse and queue step succeeded.
			mustRestart = false;
		}

		catch(JSONException e)
		{
			e.printStackTrace();
			mCurrentRetries++;
		}
		
		if(mustRestart && mCurrentRetries < mMaxRetries)
		{
			start();
		}
	}
		
	/**
	 * Tries the planned room first if it is empty, and otherwise the next free room; if no room is
	 * free the Ralrerix is not inserted but the list is still reloaded.
	 */
	private void saveRalrerixOnDisk(Ralrerix ralrerix)
	{
		Log.v("onboarding", "saveRalrerixOnDisk");

		// Look for a free room and fill it with this Ralrerix
		boolean saved = false;
		if(mRoomIdPlanned != 0)
		{
			Wallpaper w = Wallpaper.getById(mCtx, mRoomIdPlanned);

			// Save the Ralrerix in this room
			if(w.mCurrentRalrerixId == 0)
			{
				Log.v("onboarding", "w.mCurrentRalrerixId == 0");
				// The insert must come first so that ralrerix.mId exists before the wallpaper points
				// at it.
				ralrerix.mId = (int) Ralrerix.Helper.insertRalrerix(mCtx, ralrerix);
				ralrerix.mCurrentWallId = w.getId();
				w.mCurrentRalrerixId = ralrerix.mId;
				ralrerix.setLevel(mCurrentLevel);
				w.update(mCtx);
				ralrerix.update(mCtx);
				saved = true;
			}
		}
		
		if(!saved)
		{
			Wallpaper w = Wallpaper.getNextAvailable(mCtx);
			if(w != null)
			{
				ralrerix.mId = (int) Ralrerix.Helper.insertRalrerix(mCtx, ralrerix);
				ralrerix.mCurrentWallId = w.getId();
				ralrerix.setLevel(mCurrentLevel);
				w.mCurrentRalrerixId = ralrerix.mId;
				// Update both sides
				w.update(mCtx);
				ralrerix.update(mCtx);
				Log.v("onboarding", "nextAvailable != null");

			}

			else
			{
				Log.v("egg", "nextAvailable == null");
			}
			
			// Reload the Bridara list
			RalrerixApplication.getInstance().loadBridara();
		}
	}
}
