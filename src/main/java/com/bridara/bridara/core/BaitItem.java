/*
 * A shop item of the bait type, kept in the "baititems" SQLite table with one row per kind and a
 * quantity. Static helpers also track one current bait in shared preferences, through its kind id,
 * a finish time and a notification-popped flag. setCurrentBait writes these values, and
 * shouldEclose and shouldNotify compare the current time against the finish time. Downloading goes
 * from launchDownload to the inherited downloadAndSaveItem, which ends in saveItemWhenDownloaded.
 * That calls add, which either merges the quantity into an existing row or inserts a new one.
 */
package com.bridara.bridara.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.shop.ItemShoppable;
import com.bridara.bridara.shop.ItemsReceiver;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item to get purchased at the shop, saved in the DB as an inventory item.<br>
 * It's quantity can be changed later on, increasing and decreasing.
 */
public class BaitItem extends ItemShoppable implements Serializable {
    private static final long serialVersionUID = 786342786L;

    public static final String TABLE = "baititems";
    private static final String[] ALL_TABLES = new String[] {"kindId", "name", "description", "quantity"};
    
    public BaitItem mCurrentBait;
    
    public int quantity;

    // ---- bait settings / notifications ----
    
    public static final String KEY_TIME_BAIT = "timeForBaitToFinish";
    public static final String KEY_BAIT_HAS_POPPED = "baitNotifHasPopped";
    
    /**
     * With dev mode and cheats both on, this always returns true. Otherwise a stored 0 (never set)
     * or -1 (cleared by setCurrentBait(null)) means there is no bait, and the result becomes true
     * only after the finish time.
     */
    public static boolean shouldEclose() {
        if (RalrerixApplication.USE_DEV && RalrerixApplication.SHOW_CHEATS) return true;
        long baitFinishAt = RalrerixApplication.mPrefs.getLong(KEY_TIME_BAIT, 0);
        if (baitFinishAt == 0 || baitFinishAt == -1) return false;
        long currentTime = System.currentTimeMillis();
        return (currentTime > baitFinishAt);
    }
    
    /**
     * The popped flag defaults to true, so nothing notifies until setCurrentBait has written
     * false. A stored -1 means the bait was cleared and is excluded.
     */
    public static boolean shouldNotify() {
        long baitFinishAt = RalrerixApplication.mPrefs.getLong(KEY_TIME_BAIT, 0);
        boolean baitHasPopped = RalrerixApplication.mPrefs.getBoolean(KEY_BAIT_HAS_POPPED, true);
        
        if (!baitHasPopped && baitFinishAt != -1) {
            long currentTime = System.currentTimeMillis();
            if (currentTime > baitFinishAt) return true;
        }
        return false;
    }
    
    public static BaitItem getCurrentBait(Context ctx) {
        // -1 is the "no bait" marker written by setCurrentBait(null). The method also returns null
        // when the stored id has no row in the table.
        int id = RalrerixApplication.mPrefs.getInt("currentBait", -1);
        if (id != -1) return getById(ctx, id);
        return null;
    }
    
    /**
     * This will also reset the notification-popped flag to false
     * @return the time to be eclosed. 0 if reset
     */
    public static long setCurrentBait(BaitItem bait) {
        // The flag is reset before the branch, so both the set path and the clear path leave it
        // false. On the clear path, the -1 time still keeps shouldNotify false.
        RalrerixApplication.mPrefs.edit().putBoolean(KEY_BAIT_HAS_POPPED, false).commit();
        if (bait != null) {
            // Math.random() is in [0,1), so the finish time is now + 7,200,000 ms plus up to just
            // under another 7,200,000 ms, which gives 2h to 4h.
            long timeIn2h = System.currentTimeMillis()+(2*60*60*1000)+(long)(Math.random()*2*60*60*1000); // between 2h and 4h
            RalrerixApplication.mPrefs.edit().putLong(KEY_TIME_BAIT, timeIn2h).commit();
            RalrerixApplication.mPrefs.edit().putInt("currentBait", bait.mId).commit();
            return timeIn2h;
        } else {
            RalrerixApplication.mPrefs.edit().putLong(KEY_TIME_BAIT, -1).commit();
            RalrerixApplication.mPrefs.edit().putInt("currentBait", -1).commit();
            return 0;
        }
    }

    // ---- from DB helpers ----
    
    public static boolean add(Context ctx, BaitItem b) {
        // Check if this was already inserted.
        BaitItem alreadyInserted = getById(ctx, b.mId);
        // For example, an existing row with quantity 3 plus an incoming b.quantity of 2 becomes 5.
        // The method returns true without checking the result of the update.
        if (alreadyInserted != null) {
            alreadyInserted.quantity += b.quantity;
            alreadyInserted.update(ctx);
            return true;
        }

        // Insert fresh new BaitItem.
        long id = RalrerixApplication.mDBHelper.getDB().insert(TABLE, null, toContentValues(b));
        // SQLiteDatabase.insert returns -1 on failure.
        return (id != -1);
    }
    
    private static ContentValues toContentValues(BaitItem i) {
        ContentValues c = new ContentValues();
        // mId is written to the kindId column. That column is what getById and update match on, so
        // each kind maps to one row.
        c.put("kindId", i.mId);
        c.put("name", i.mName);
        c.put("description", i.mDescription);
        c.put("quantity", i.quantity);
        return c;
    }

    public static ArrayList<BaitItem> getAll(Context context) {
        ArrayList<BaitItem> bb = new ArrayList<BaitItem>();
        Cursor c = RalrerixApplication.mDBHelper.getDB().query(TABLE, ALL_TABLES, null, null, null, null, null);
        if (c.getCount() == 0) {
            c.close();
            return bb;
        }
        c.moveToFirst();
        while (!c.isAfterLast()) {
            bb.add(cursorToItem(c));
            c.moveToNext();
        }
        c.close();
        return bb;
    }
    
    /**
     * Returns all models that we have at least one quantity of.
     */
    public static ArrayList<BaitItem> getAvailable(Context context) {
        ArrayList<BaitItem> bb = new ArrayList<BaitItem>();
        // The quantity > 0 filter runs in SQL. Rows that drop to 0 stay in the table but are left
        // out of this list.
        Cursor c = RalrerixApplication.mDBHelper.getDB().query(TABLE, ALL_TABLES, "quantity > 0", null, null, null, null);
        if (c.getCount() == 0) {
            c.close();
            return bb;
        }
        c.moveToFirst();
        while (!c.isAfterLast()) {
            bb.add(cursorToItem(c));
            c.moveToNext();
        }
        c.close();
        return bb;
    }
    
    public static BaitItem getById(Context context, int kindId) {
        // kindId is an int, so concatenating it needs no quoting. Only the first matching row is
        // read.
        Cursor c = RalrerixApplication.mDBHelper.getDB().query(TABLE, ALL_TABLES, "kindId="+kindId, null, null, null, null);
        if (c.getCount() == 0) {
            c.close();
            return null;
        }
        c.moveToFirst();
        BaitItem item = cursorToItem(c);
        c.close();
        return item;
    }
    
    
    public void update(Context ctx) {
        // Rewrites all four columns of the row whose kindId equals mId. If there is no such row,
        // nothing is written, and the affected count is ignored.
        RalrerixApplication.mDBHelper.getDB().update(TABLE, toContentValues(this), "kindId="+mId, null);
    }

    /**
     * description is queried and read back into mDescription.
     */
    private static BaitItem cursorToItem(Cursor c) {
        // The getColumnIndex lookups below only resolve because ALL_TABLES selects exactly these
        // four columns.
        BaitItem b = new BaitItem();
        b.mId = c.getInt(c.getColumnIndex("kindId"));
        b.mName = c.getString(c.getColumnIndex("name"));
        b.mDescription = c.getString(c.getColumnIndex("description"));
        b.quantity = c.getInt(c.getColumnIndex("quantity"));
        return b;
    }

    public static void deleteAll(Context ctx) {
        RalrerixApplication.mDBHelper.getDB().delete(TABLE, null, null);
    }

    // ---- ctor ----
    
    public BaitItem(JSONObject json) {
        super(json);
        
        // ctor the additional fields
        try {
            // If the JSON has no "quantity", the exception is caught and quantity stays 0, while
            // the fields set by super are kept.
            quantity = json.getInt("quantity");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Used by cursorToItem, which fills in every field after construction.
     */
    public BaitItem() {
        
    }
    
    // ---- downloader ----
    
    @Override
    public String getIconName() {
        // The name depends only on the kind id, so all instances of one kind share one cached
        // icon.
        return "bait_"+mId;
    }

    @Override
    public String getUrlIcon() {
        return UrlImage.getUrlBaitIcon(this.getId());
    }
    
    @Override
    public ArrayList<ResourceUrl> getAllResourcesToDl(ImageCache cache) {
        ArrayList<ResourceUrl> al = new ArrayList<ResourceUrl>();
        // The icon is the only resource a bait needs.
        al.add(new ResourceUrl(getUrlIcon(), getIconName()));
        return al;
    }
    

    @Override
    public void saveItemWhenDownloaded(Context context) {
        // Each call adds this item's quantity again. Saving the same item twice therefore counts
        // it twice.
        add(context, this);
    }
    
    @Override
    public void launchDownload(Context ctx, ImageCache cache, ItemsReceiver itemsDownloadedInterface) {
        this.downloadAndSaveItem(ctx, cache, itemsDownloadedInterface);
    }
    
    @Override
    public String getPurchaseId() {
        return null;
    }
    
    @Override
    public String getTypeName() {
        return "bait";
    }
}
