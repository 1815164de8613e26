package com.bridara.bridara.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.grid.GridActivity;
import com.bridara.bridara.shop.ItemShoppable;
import com.bridara.bridara.shop.ItemsReceiver;
import com.bridara.bridara.util.ListDownloadsListener;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.ResourcesDownloader;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

import org.json.JSONObject;

public class Wallpaper extends ItemShoppable implements Serializable {
	
	public static final transient String TABLE =	"wallpapers";
	public static final String[] all_columns =	{	"id", "ranking", "kindId", "name","unlocked","lightsOn", 
													"isPremium","price","ralrerixId","lastTimeCleaned", "belongsToKindId"};
	
	
	public int order =-1;
	public int kindId;
	public boolean unlocked;
 	public int mCurrentRalrerixId;
 	public long lastTimeCleaned;
 	public boolean mLightsOn;
 	public int mBelongsToKindId;
 	private ResourcesDownloader mDler;
 	
 	
 	//COMPARATOR
 	public static Comparator<Wallpaper> ORDER_COMPARATOR = new Comparator<Wallpaper>() {
        
        // The result is ascending by order, and equal orders compare as equal.
        public int compare(Wallpaper w1, Wallpaper w2) {
        	if(w1.order < w2.order)
        		return -1;
        	else if (w1.order > w2.order)
        		return 1;
        	else
        		return 0;
        }
    }; 
 	
 	public Wallpaper()
 	{
 		super();
 		order = -1;
 	}
 	public	Wallpaper(JSONObject obj)
 	{
 		super(obj);
 		try {
 			// The JSON "id" is the kind id, and its "kindId" is the owning kind.
 			kindId=obj.getInt("id");
 			mBelongsToKindId=obj.optInt("kindId");
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 	}
 	
 	
 	//OVERWRITE ABSTRACT METHODS OF SHOPPABLE ITEMS
 	 
 	public String getTypeName()
 	{
 		return "wallpaper";
 	}
 	 
 	public String getPurchaseId()
 	{
 		// Every premium wall maps to the same purchase id, and non-premium walls are keyed by
 		// kind.
 		if(isPremium())
 			return "android.test.purchased";
 		else
 			return "wall_"+kindId;
 	}
 	 
 	 
 	public boolean unlock(Context context)
 	{
 		// The flag is saved through update, which matches on mId, so this has no effect on a
 		// wallpaper that was never added.
 		unlocked = true;
 		update( context);
 		return true;
 	}
 	 
 	 
 	public void launchDownloadRessourcesOnly(Context context,ImageCache cache)
 	{
 		ArrayList<ResourceUrl> all=new ArrayList<ResourceUrl>();
		all.add(new ResourceUrl(UrlImage.getUrlFullWall(kindId),"wall_"+kindId));
 		all.add(new ResourceUrl(UrlImage.getUrlIconWall(kindId),"wall_"+kindId+"_icon"));
 		
		ImageCache imgCache=((RalrerixApplication)(context.getApplicationContext())).getImageCache();
		// The listener ignores both completion and progress, so callers cannot tell when the files
		// are ready.
		mDler =new ResourcesDownloader(all, imgCache,new ListDownloadsListener(){

			public void onListDownloadsFinished(boolean ok) {
			}
		
			public void onProgress(float p) {
			}
		});
		
		mDler.start();
 	}
 	
 	public	String getIconName()
 	{
 		return "wall_"+kindId+"_shop";
 	}
 	public	static String getIconName(int kindId)
 	{
 		return "wall_"+kindId+"_shop";
 	}
 	
 	public void generateId()
 	{
 		// This id covers only 0 to 99998, a far smaller range than the one add assigns. add
 		// replaces it anyway.
 		mId=(int) (Math.random() * 99999);
 	}
 	 
 	public String getUrlIcon()
 	{
 		return UrlImage.getUrlIconShopWall(getId());
 	}
 	 
 	public ArrayList<ResourceUrl> getAllResourcesToDl(ImageCache imgCache)
 	{
 		ArrayList<ResourceUrl> all=new ArrayList<ResourceUrl>();
 		all.add(new ResourceUrl(UrlImage.getUrlFullWall(kindId),"wall_"+kindId));
 		all.add(new ResourceUrl(UrlImage.getUrlIconWall(kindId),"wall_"+kindId+"_icon"));
 		return all;
 	}
 	 
 	 
 	public void saveItemWhenDownloaded(Context context)
 	{
 		// The wall is saved unlocked and empty, and add then fixes its id, order and lights.
 		mCurrentRalrerixId=0; //the wall is empty
 		unlocked=true;
 		//Save
 		add(context,this);
 	}
 	
	//END SHOPPABLE ITEMS
	//CLASS-RELATED METHODS (LIKE A NORMAL STATIC METHOD BUT MORE O.B.J.)
					
	/**
	 * Wall ids of the given bridara' kinds, except those of bridara above level 3
	 * @param myBridara
	 * @return HashSet<Integer> of wall ids to hide
	 */
		public static HashSet<Integer> getWallpaperIdsToHide(ArrayList<Ralrerix> myBridara)
		{
			HashSet<Integer> allMyWalls=new HashSet<Integer>();
			HashSet<Integer> baddeds=new HashSet<Integer>();
			for(Ralrerix m : myBridara){
				// A wall id that appears for any ralrerix above level 3 is removed, even if another
				// ralrerix of the same wall id is at level 3 or below.
				allMyWalls.add(m.mWallIdForItsKind);
				if(m.getLevel()>3)
					baddeds.add(m.mWallIdForItsKind);
			}
				
				allMyWalls.removeAll(baddeds);
			
			return allMyWalls;
		}
						
		public String getKeyWithScale()
		{
			String keyWithScale="wall_"+kindId;
			float scale=RalrerixApplication.getGlobalRalrerixScale();
			if(scale!=1)
				keyWithScale+="_scale"+Math.round(scale*1000); //3 floating digits
			return keyWithScale;
		}
		
		public String resizeWallpaper(ImageCache imgCache)
		{
			float newScale=RalrerixApplication.getGlobalRalrerixScale();
			String keyWithScale=getKeyWithScale();
				// A cached copy at the current scale is reused as is, and the original is never
				// reloaded.
				if(imgCache.getBitmap(keyWithScale,newScale)!=null)
				{
					
					Log.v("bg", "No need to resize, we have the resource already scaled "+keyWithScale);
				}
				else
				{
					Log.v("bg", "We need to resize  ");
					Bitmap originalWall=imgCache.getBitmap("wall_"+kindId);
					if(originalWall!=null)
					{
						// The cache is trimmed before the scaled copy is made, because the
						// original and the scaled bitmap are both in memory at once.
						imgCache.trim();
						Bitmap scaledWallpaper = Bitmap.createScaledBitmap(originalWall, (int)(originalWall.getWidth()*newScale), (int)(originalWall.getHeight()*newScale), true);
						
						imgCache.updateMd5(keyWithScale,"");
						// The unscaled file is deleted only when the scaled copy was stored. A
						// failed put leaves the original on disk so a later call can retry.
						boolean savedSuccessfully=imgCache.put(keyWithScale,scaledWallpaper,newScale);
						if(savedSuccessfully)
						{
							imgCache.deleteFileFromRealName("wall_"+kindId);
							Log.v("bg", "We just deleted wall_"+kindId);
						}
						Log.v("bg", "We just resized and saved the resource "+ keyWithScale);
						originalWall.recycle();
					}
					else
					{
						// Null means neither a scaled nor an original bitmap was found, so callers
						// must not use the key.
						return null;
					}
				}
	
			return keyWithScale;
		}
	
 	public void launchDownload(Context context,ImageCache imgCache,ItemsReceiver rec)
	{
	   	downloadAndSaveItem(context,imgCache,rec);
	}

	public static boolean add(Context ctx, Wallpaper w){
		SQLiteDatabase mDB = RalrerixApplication.mDBHelper.getDB( );
		// The row id is random over the whole positive int range, and nothing here checks it
		// against existing rows, so a clash is left to the insert.
		w.mId=(int) (Math.random() * 2147483647);
		w.lastTimeCleaned= System.currentTimeMillis();
		// MAX(ranking) is read only when the table has rows. When it is empty, the order is forced
		// to 0 even if the caller had already set one.
		Cursor cursor = mDB.rawQuery("SELECT MAX(ranking) AS max_ranking, COUNT(id) AS nbWalls FROM wallpapers", null);
        if (cursor.moveToFirst())
        {
			int nbWall=cursor.getInt(cursor.getColumnIndex("nbWalls"));
			if(nbWall==0)
				w.order=0;
			else
			{
				int rankingMax=cursor.getInt(cursor.getColumnIndex("max_ranking"));
				Log.v("wallpaper","rankingMax="+rankingMax);
				// An order other than -1 is kept as given, which lets a caller place a wall in a
				// known slot. Only -1 means "append after the current maximum".
				if(w.order==-1)
				{
					Log.v("wallpaper","if (w.order == -1)");
					w.order=rankingMax+1;
				}
			}
        	
        	Log.v("wallpaper","SAVED WALLPAPER WITH ORDER "+w.order);
        }
		cursor.close();
		// Every added wall starts empty with its lights on, whatever the caller set.
		w.mCurrentRalrerixId=0;
		w.mLightsOn=true;
		// insert returns -1 on failure, so this is false only when the row was not written.
		return mDB.insert(TABLE, null, wallToContentValues(w)) == -1 ? false : true;
	}

	
	
	public void reinitializeOrder()
	{
		order=-1;
	}
	
	
	/**
	 * Translate a wallpaper into ContentValues (usefull when insert/update)
	 * @param w Wallpaper
	 * @return ContentValues
	 */
	private static ContentValues wallToContentValues(Wallpaper w)
	{
		ContentValues values = new ContentValues();
		values.put("id",w.mId);
		values.put("kindId", w.kindId);
		values.put("name", w.mName);
		values.put("unlocked", w.unlocked ? 1 : 0);
		values.put("isPremium", w.mIsPremium ? 1 : 0);
		values.put("price", w.mPrice);
		values.put("ranking", w.order);
		values.put("ralrerixId", w.mCurrentRalrerixId);
		values.put("lastTimeCleaned", w.lastTimeCleaned);
		values.put("lightsOn", w.mLightsOn);
		values.put("belongsToKindId", w.mBelongsToKindId);
		return values;
	}
	
	/**
	 * Get all the Wallpapers that are in the database
	 * @param ctx Context
	 * @return ArrayList<Wallpaper>
	 */
	public static ArrayList<Wallpaper> getAll(Context ctx)
	{
		Log.v("boon","getAll Wallpapers");
		ArrayList<Wallpaper> list = new ArrayList<Wallpaper>();
		SQLiteDatabase mDB = RalrerixApplication.mDBHelper.getDB( );
		Cursor cursor = mDB.query(TABLE, all_columns, null, null, null, null, "ranking ASC");
		if (cursor.getCount() == 0)
			return list;
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			Wallpaper w = cursorToItem(cursor);
			list.add(w);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	
	

	public static int getMaxOrder(ArrayList<Wallpaper> walls)
	{
		int max=0;
		for(Wallpaper w:walls)
		{	
			// Starting from 0 means an empty list, or one with only negative orders, still gives
			// 0, so the caller's array has at least one slot.
			if(w.order>max)
				max=w.order;
		}
		return max;
	}
	
	public static ArrayList<GridActivity.RalrerixHublot> getAllHublotsToDisplay(Context ctx, ArrayList<Ralrerix> myBridara)
	{
		
		/**
		 * 	Liste des hublots à afficher
		 * Depuis la DB
		 */
		ArrayList<Wallpaper> walls=getAllUnlocked(ctx);
	
		Log.v("grid"," Wallpaper.getAllUnlocked size = "+walls.size());
		
		// The array is sized by the highest order, not by the wall count, so gaps in the orders
		// become slots. With orders {0, 2, 5}, for example, there are six slots and three
		// invisible hublots. An order of -1 would throw here.
		GridActivity.RalrerixHublot hublots[]= new GridActivity.RalrerixHublot[getMaxOrder(walls)+1];
		
		for(Wallpaper w:walls)
		{
			Ralrerix inside= Ralrerix.Helper.getRalrerixFromByID(w.mCurrentRalrerixId, myBridara);
			// Two walls with the same order overwrite each other here, and only the last one is
			// shown.
			hublots[w.order]=new GridActivity.RalrerixHublot(w,inside);
			if(inside!=null)
				Log.v("grid","Hublot, Ralrerix inside ="+inside.mId+"  wall="+w.mId);	
			else
			{
				// An empty room is shown lit. This changes only the object in memory, not the
				// database.
				w.mLightsOn=true;
			}
		}
		
		ArrayList<GridActivity.RalrerixHublot> orderedHublots=new ArrayList<GridActivity.RalrerixHublot>();
		
		// Every index up to the highest order yields one hublot, so the list position always
		// equals the hublot order. Empty slots get a (null, null) hublot so the grid keeps its
		// layout.
		for(int i=0;i<hublots.length;i++)
		{
			if(hublots[i]!=null)
			{
				hublots[i].order=i;
				orderedHublots.add(hublots[i]);
			}
			else
			{
				GridActivity.RalrerixHublot hublot_invisible=new GridActivity.RalrerixHublot(null, null);
				hublot_invisible.order=i;
				orderedHublots.add(hublot_invisible);
			}
				
		}
		return orderedHublots;
	}
	
	/**
	 * All wallpapers in the database that are unlocked
	 * @param ctx Context
	 * @return an ArrayList<Wallpaper> of unlocked wallpapers
	 */
	public static ArrayList<Wallpaper> getAllUnlocked(Context ctx)
	{
		ArrayList<Wallpaper> unlockedWallpapers = new ArrayList<Wallpaper>();
		ArrayList<Wallpaper> wallpapers = getAll(ctx);
		for (Wallpaper w : wallpapers)
		{
			if (w.unlocked)
				unlockedWallpapers.add(w);
		}
		return unlockedWallpapers;
	}
	
	/**
	 * Kind ids of all wallpapers in the database that are unlocked
	 * @param ctx Context
	 * @return a sorted int[] of kind ids, or null if there is none
	 */
	public static int[] getAllMyWallpapers(Context ctx)
	{		
		SQLiteDatabase mDB = RalrerixApplication.mDBHelper.getDB( );
		// unlocked is stored as 0 or 1, so ">0" selects the unlocked walls.
		Cursor cursor = mDB.query(TABLE, new String[]{"id", "kindId"}, "unlocked>0", null, null, null, null);
		if (cursor.getCount() == 0){
			cursor.close();
			return null;
		}
		int i=0;
		cursor.moveToFirst();
		int[] result=new int[cursor.getCount()];
		while (!cursor.isAfterLast())
		{
			result[i++]= cursor.getInt(cursor.getColumnIndex("kindId"));
			cursor.moveToNext();
		}
		
		cursor.close();
		// The kind ids are sorted so that callers can binary search them.
		Arrays.sort(result);	
		return result;
	}
	
	public static Wallpaper getNextAvailable(Context ctx){
		SQLiteDatabase mDB = RalrerixApplication.mDBHelper.getDB( );
		// ralrerixId 0 marks an empty room, because add and saveItemWhenDownloaded both store 0. The
		// lowest ranking is returned first.
		Cursor cursor = mDB.query(TABLE, all_columns, "ralrerixId=0",null,null, null,"ranking asc");
		if (cursor.getCount()==0)
		{
			cursor.close();
			return null;
		}
		cursor.moveToFirst();
		Wallpaper w=cursorToItem(cursor);
		cursor.close();
		return w;
	}
	
	public static int getNumberOfAvailableRooms(Context ctx){
		SQLiteDatabase mDB = RalrerixApplication.mDBHelper.getDB( );
		Cursor cursor = mDB.query(TABLE, all_columns, "ralrerixId=0",null,null,null,"ranking asc"); 
		int count=cursor.getCount();
		cursor.close();
		return count;
	}
	
	public static ArrayList<Integer> getHolesInRooms(Context ctx)
	{
		ArrayList<Integer> holeIds=new ArrayList<Integer>();
		ArrayList<Wallpaper> allWalls= getAllUnlocked(ctx);
		int maxOwnedWallpapersOrder=0;
		for(Wallpaper w:allWalls)
			if(w.order>maxOwnedWallpapersOrder)
				maxOwnedWallpapersOrder=w.order;
				
		// The bound is strict, so the highest order itself is never reported. With no unlocked
		// wall, or only order 0, the result is empty.
		for(int i=0;i<maxOwnedWallpapersOrder;i++)
		{
			boolean hole=true;
			for(Wallpaper w:allWalls)
			{
				if(w.order==i)
				{
					hole=false;
					continue;
				}
			}
			if(hole)
				holeIds.add(i);
		}
		return holeIds;
	}
	
	/**
	 * Indicate if a wallpaper is locked. If it is, its a premium wallpaper
	 * @param ctx Context
	 * @param kindId The kind Id of the wallpaper
	 * @return true if the wallpaper is locked
	 */
	public static boolean isLocked(Context ctx, int kindId){
		SQLiteDatabase mDB = RalrerixApplication.mDBHelper.getDB( );
		Cursor cursor = mDB.query(TABLE, new String[]{"id", "kindId", "lightsOn","unlocked","lastTimeCleaned"}, "kindId="+kindId, null, null, null, null);
		if (cursor.getCount() == 0)
			return false;
		cursor.moveToFirst();
		// The value is true when the stored flag is 0, meaning locked. An unknown kind gives
		// false, as if unlocked.
		boolean unlocked = (cursor.getInt(cursor.getColumnIndex("unlocked")) == 0);
		cursor.close();
		return unlocked;
	}

	/**
	 * Get a wallpaper from the database
	 * @param ctx Context
	 * @param id The Id of the wallpaper
	 * @return the wallpaper
	 */
	public static Wallpaper getById(Context ctx, int id){
		SQLiteDatabase mDB = RalrerixApplication.mDBHelper.getDB( );
		Cursor cursor = mDB.query(TABLE, all_columns, "id="+id, null, null, null, null);
		if (cursor.getCount() == 0)
			return null;
		cursor.moveToFirst();
		Wallpaper w = cursorToItem(cursor);
		cursor.close();
		return w;
	}
	
	/**
	 * Get the 1st wallpaper that is locked from the database
	 * @param ctx
	 * @return the first wallpaper which is locked. 
	 */
	public static Wallpaper getFirstLocked(Context ctx){
		SQLiteDatabase mDB = RalrerixApplication.mDBHelper.getDB( );
		Cursor cursor = mDB.query(TABLE, all_columns, "unlocked=0", null, null, null, null);
		if (cursor.getCount() == 0)
			return null;
		cursor.moveToFirst();
		Wallpaper w = cursorToItem(cursor);
		cursor.close();
		return w;
	}
	
	/**
	 * Get the wallpaper in wich a pet is currently living in, 
	 * null if no such wallpaper
	 * @param ralrerixId Id of the Ralrerix to check
	 * @return the wallpaper the Ralrerix uses
	 */
	public static Wallpaper getByRalrerixIdInside(Context ctx,int ralrerixId)
	{
		ArrayList<Wallpaper> allWalls=getAll(ctx);
		for(Wallpaper w:allWalls)
		{
			// Passing 0 returns the first empty room in ranking order.
			if(w.mCurrentRalrerixId==ralrerixId)
				return w;
		}
		return null;
	}
	/**
	 * /!\ The mCurrentRalrerixId is changed
	 * Use update ONLY if you change one ralrerix inside one room and not if you change all
	 * (for the light switch)
	 * @param context
	 */
	public void update(Context context)
	{
		SQLiteDatabase mDB = RalrerixApplication.mDBHelper.getDB( );
		mDB.update(TABLE, wallToContentValues(this),"id="+this.mId, null);
	}
	
	public static void switchGlobalSwitch(boolean on)
	{
		SQLiteDatabase mDB = RalrerixApplication.mDBHelper.getDB( );
		ContentValues updateValues = new ContentValues();
		updateValues.put("lightsOn", on ? "1" : "0");
		// This matches the string "1" against the stored integer 1 through SQLite type affinity.
		// Locked walls are left unchanged.
		int nb=mDB.update(TABLE, updateValues, "unlocked=\"1\"", null);
		Log.v("boon","updated wallpapers="+nb);
	}
	
	/**
	 * Make a Wallpaper from a cursor taken from the database
	 * @param c Cursor taken from a select query on the database
	 * @return the wallpaper
	 */
	private static Wallpaper cursorToItem(Cursor c)
	{
		Wallpaper w = new Wallpaper();
		w.mId=c.getInt(c.getColumnIndex("id"));
		// ranking is the database name of the order field.
		w.order = c.getInt(c.getColumnIndex("ranking"));
		w.kindId = c.getInt(c.getColumnIndex("kindId"));
		w.mName = c.getString(c.getColumnIndex("name"));
		w.mIsPremium = c.getInt(c.getColumnIndex("isPremium")) > 0;
		w.mPrice = c.getInt(c.getColumnIndex("price"));
		w.mCurrentRalrerixId=c.getInt(c.getColumnIndex("ralrerixId"));
		w.unlocked = c.getInt(c.getColumnIndex("unlocked")) > 0;
		w.lastTimeCleaned = c.getLong(c.getColumnIndex("lastTimeCleaned"));
		w.mLightsOn = c.getInt(c.getColumnIndex("lightsOn")) > 0;
		w.mBelongsToKindId = c.getInt(c.getColumnIndex("belongsToKindId"));
		return w;
	}
	
	public static void deleteAll(Context ctx) 
	{
		SQLiteDatabase mDB = RalrerixApplication.mDBHelper.getDB( );
		mDB.delete(TABLE, null, null);
	}
	
	
	/**
	 * Delete the wallpaper in the database
	 * @param ctx
	 * @param id
	 * @return True if the deleter workd, false if an error occured, or the wallpaper wasnt there
	 */
	public static boolean deleteById(Context ctx, int id) 
	{
		SQLiteDatabase mDB = RalrerixApplication.mDBHelper.getDB( );
		int deleted = mDB.delete(TABLE, "id = " + id, null);
		// The result is true only if exactly one row was removed.
		return deleted == 1;
	}
	
	/**
	 * Unlock a wallpaper in the database
	 * @param ctx
	 * @param id The kind Id of the wallpaper
	 * @return True if the update worked, false if an error occured, or the wallpaper wasnt there
	 */
	public static boolean unlockById(Context ctx, int id)
	{
		SQLiteDatabase mDB = RalrerixApplication.mDBHelper.getDB( );
		Cursor cursor = mDB.query(TABLE, all_columns, "kindId="+id, null, null, null, null);
		if (cursor.getCount() == 0)
			return false;
		cursor.moveToFirst();
		Wallpaper w = cursorToItem(cursor);
		w.unlocked=true;
		cursor.close();
		// All rows of this kind are rewritten from the first row, so their ids, orders and bridara
		// become that row's values. Any result other than 1 row returns false.
		int nbOfRowsUpdated = mDB.update(TABLE, wallToContentValues(w),"kindId="+w.kindId, null);
		return nbOfRowsUpdated == 1;
	}

}
