/*
 * Stores outfit sets in the "sets" table and downloads the assets a newly bought set needs. The
 * static methods read and change rows by set id or ralrerixKindId, and ralrerixSetToContentValues
 * and cursorToRalrerixSet convert between objects and columns. A purchase runs through
 * launchDownload: it keeps the context, fetches the set JSON from UrlApi.getSet, stores its "data"
 * object and then calls the inherited downloadAndSaveItem. getAllResourcesToDl and
 * saveItemWhenDownloaded both walk that JSON's "exercises" array. The first lists sounds, posing
 * frames and item images; the second records the exercises and sprites and stores the set as
 * unlocked, downloaded and owned once more.
 */
package com.bridara.bridara.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.db.DataHelper;
import com.bridara.bridara.shop.ItemShoppable;
import com.bridara.bridara.shop.ItemsReceiver;
import com.bridara.bridara.util.DownloadTask;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.ResourcesDownloader;
import com.bridara.bridara.util.UrlApi;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchasable outfit for one ralrerix kind, stored one row per set id in "sets"; quantity counts
 * owned copies and nbUsed how many are in use.
 */
public class RalrerixSet extends ItemShoppable implements Serializable {
    public transient static final String TABLE = "sets";
    /**
     * Projection for full-row queries. cursorToRalrerixSet reads each of these columns by name, so
     * a query with a narrower projection cannot go through it.
     */
    private final static transient String[] all_tables = {"id",
            "ralrerixKindId", "isPremium", "price", "setName", "unlockLevel",
            "isUnlocked", "isDownloaded", "quantity", "nbUsed"};
    /**
     * Filled lazily from RalrerixApplication.mDBHelper by the methods that check it; the others use
     * mDBHelper directly.
     */
    private transient static DataHelper mData;

    /**
     * Kind of ralrerix the set fits; filled from the row or JSON and overwritten from the fetched
     * JSON in the download methods.
     */
    public int mRalrerixKindId;
    public boolean mIsDownloaded;
    public boolean mIsUnlocked;
    public int mQuantity;
    public int mNbUsed;
    /**
     * Holds the constructor JSON at first; launchDownload replaces it with the request's "data"
     * object, which supplies "ralrerixKindId" and "exercises" to the two download methods.
     */
    private JSONObject mJsonRalrerix;
    private DownloadTask mDl;
    private ResourcesDownloader mBasicDl;
    /**
     * Set only by launchDownload and used by getAllResourcesToDl for its database lookups.
     */
    private Context mCtx;

    public RalrerixSet() {
        super();
    }

    /**
     * Lets a bare set be given an id without JSON, since mId is otherwise set only by the
     * superclass or cursorToRalrerixSet.
     */
    public void setId(int id) {
        mId = id;
    }

    /**
     * optInt yields 0 when "ralrerixKindId" is absent; the download methods later read it again
     * with getInt from the fetched data.
     */
    public RalrerixSet(JSONObject json) {
        super(json);
        mJsonRalrerix = json;

        try {
            mRalrerixKindId = json.optInt("ralrerixKindId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every set row for this kind, locked or not, and an empty list when there are none.
     */
    public static ArrayList<RalrerixSet> getSetsByRalrerixKindId(Context context,
                                                             int ralrerixId) {
        ArrayList<RalrerixSet> list = new ArrayList<RalrerixSet>();
        if (mData == null) {
            mData = RalrerixApplication.mDBHelper;
        }
        SQLiteDatabase db = mData.getDB();
        Cursor cursor = mData.getDB().query(TABLE, all_tables,
                "ralrerixKindId" + "=" + ralrerixId, null, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return list;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RalrerixSet m = cursorToRalrerixSet(cursor);
            list.add(m);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * A new id is inserted as a full row, and the result reports whether the insert succeeded. For
     * a known id, only a positive incoming quantity changes anything: it is added to the stored
     * count and the set is marked downloaded, while unlock state and nbUsed keep their stored
     * values. For example, stored 1 plus 1 from saveItemWhenDownloaded gives 2. The known-id path
     * always returns true.
     */
    public static boolean addRalrerixSet(Context ctx, RalrerixSet set) {
        RalrerixSet exSet = RalrerixSet.getSetById(ctx, set.getId());
        if (exSet == null) {
            ContentValues values = ralrerixSetToContentValues(set);

            if (mData == null) {
                mData = RalrerixApplication.mDBHelper;
            }
            SQLiteDatabase db = mData.getDB();
            Log.v("sets", " db.insert(sets, null, values)");
            long t = db.insert(TABLE, null, values);
            return t != -1;
        } else {
            if (set.mQuantity > 0) {
                exSet.mIsDownloaded = true;
                exSet.mQuantity += set.mQuantity;
                Log.v("sets", "insert with quantity = " + exSet.mQuantity + "   (just added " + set.mQuantity + ")");
                // The update writes the values of exSet, so the summed quantity and downloaded
                // flag computed above are what gets stored.
                exSet.update(ctx);
            }
            return true;
        }
    }

    public static void deleteAll(Context ctx) {
        RalrerixApplication.mDBHelper.getDB().delete(TABLE, null, null);
    }

    /**
     * Logs how many rows were removed, which is 0 for an unknown id.
     */
    public static void deleteById(Context context, int id) {
        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();
        int nb = db.delete(TABLE, "id" + "=" + id, null);
        Log.v("sets", "deleted " + nb + " sets");
    }

    /**
     * Returns the ids of unlocked sets in ascending order. When none are unlocked it returns null
     * rather than an empty array, so callers must check. The array is sized from the row count,
     * filled in cursor order and then sorted.
     */
    public static int[] getAllMySets(Context ctx) {
        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();
        Cursor cursor = db.query(TABLE, new String[]{"id", "isUnlocked"},
                ("isUnlocked" + ">" + "0"), null, null, null, null);

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        int[] list = new int[cursor.getCount()];
        int i = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int setId = cursor.getInt(cursor.getColumnIndex("id"));
            list[i] = setId;
            cursor.moveToNext();
            i++;
        }
        cursor.close();
        Arrays.sort(list);
        return list;
    }

    /**
     * Returns every stored set whatever its unlock state; null only if the query itself throws,
     * and an empty list for an empty table.
     */
    public static ArrayList<RalrerixSet> getAllFullMySets(Context ctx) {
        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();
        ArrayList<RalrerixSet> list = new ArrayList<RalrerixSet>();
        Cursor cursor;
        try {
            cursor = db.query(TABLE, all_tables, null, null, null, null, null);
        } catch (Exception e) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return list;
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RalrerixSet set = cursorToRalrerixSet(cursor);
            list.add(set);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Searches the given list in memory, without touching the database; returns the first set with
     * this id, or null.
     */
    public static RalrerixSet getById(ArrayList<RalrerixSet> list, int id) {
        for (RalrerixSet ralrerixSet : list) {
            if (ralrerixSet.getId() == id) {
                return ralrerixSet;
            }
        }
        return null;
    }

    /**
     * Returns null when no row has this id.
     */
    public static RalrerixSet getSetById(Context context, int id) {
        if (mData == null) {
            mData = RalrerixApplication.mDBHelper;
        }
        SQLiteDatabase db = mData.getDB();
        Cursor cursor = db.query(TABLE, all_tables, "id" + "=" + id, null,
                null, null, null);

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        } else {
            cursor.moveToFirst();
            RalrerixSet m = cursorToRalrerixSet(cursor);
            cursor.close();
            return m;
        }
    }

    /**
     * Rewrites every mapped column, id included, on the row with this id. A missing row is not
     * created, and the log shows 0 rows.
     */
    public void update(Context ctx) {
        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();

        ContentValues values = RalrerixSet.ralrerixSetToContentValues(this);
        int rows = db.update(RalrerixSet.TABLE, values,
                "id=" + getId(), null);
        Log.v("sets", "update result =" + rows);
    }

    /**
     * Changes only the quantity column; the other columns keep their stored values, unlike update,
     * which rewrites them all.
     */
    public static void setQuantity(Context ctx, int setId, int quantity) {
        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();
        ContentValues values = new ContentValues();
        values.put("quantity", quantity);

        int rows = db.update(RalrerixSet.TABLE, values,
                "id=" + setId, null);

        Log.v("sets", "update quantity result =" + rows);
    }

    /**
     * Clears isUnlocked only for this kind's sets whose isPremium is 0, so premium sets keep
     * whatever unlock state they had.
     */
    public static void lockAllNonPremiumSetsBelongingTo(Context ctx,
                                                        int ralrerixKindId) {
        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();
        ContentValues values = new ContentValues();
        values.put("isUnlocked", 0);

        db.update(RalrerixSet.TABLE, values, "ralrerixKindId" + "=" + ralrerixKindId
                + " AND "
                + "isPremium" + "=" + "0", null);
    }

    /**
     * Booleans are put as Boolean values; cursorToRalrerixSet reads them back as integers and
     * treats anything above 0 as true.
     */
    private static ContentValues ralrerixSetToContentValues(RalrerixSet set) {
        ContentValues values = new ContentValues();
        values.put("id", set.mId);
        values.put("ralrerixKindId", set.mRalrerixKindId);
        values.put("setName", set.mName);
        values.put("unlockLevel", set.mRequiredLevel);
        values.put("isPremium", set.mIsPremium);
        values.put("price", set.mPrice);
        values.put("isUnlocked", set.mIsUnlocked);
        values.put("isDownloaded", set.mIsDownloaded);
        values.put("quantity", set.mQuantity);
        values.put("nbUsed", set.mNbUsed);
        return values;
    }

    /**
     * Only column-backed fields are filled, so a set read here has no JSON or context and must go
     * through launchDownload before either download method can run.
     */
    private static RalrerixSet cursorToRalrerixSet(Cursor cursor) {
        RalrerixSet set = new RalrerixSet();

        int ralrerixColIndex = cursor.getColumnIndex("ralrerixKindId");
        int nameColIndex = cursor.getColumnIndex("setName");
        int levelColIndex = cursor.getColumnIndex("unlockLevel");
        set.mRalrerixKindId = cursor.getInt(ralrerixColIndex);
        set.mName = cursor.getString(nameColIndex);
        set.mRequiredLevel = cursor.getInt(levelColIndex);
        set.mId = cursor.getInt(cursor.getColumnIndex("id"));
        set.mIsUnlocked = cursor.getInt(cursor.getColumnIndex("isUnlocked")) > 0 ? true
                : false;
        set.mIsDownloaded = cursor.getInt(cursor.getColumnIndex("isDownloaded")) > 0 ? true
                : false;
        set.mIsPremium = cursor.getInt(cursor.getColumnIndex("isPremium")) > 0 ? true
                : false;
        set.mPrice = cursor.getInt(cursor.getColumnIndex("price"));
        set.mQuantity = cursor.getInt(cursor.getColumnIndex("quantity"));
        set.mNbUsed = cursor.getInt(cursor.getColumnIndex("nbUsed"));

        return set;
    }

    /**
     * True only when exactly one row changed, so an unknown id gives false.
     */
    public static boolean unlockById(Context ctx, int id) {
        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();
        ContentValues values = new ContentValues();
        values.put("isUnlocked", true);
        int returnNumber = db
                .update(RalrerixSet.TABLE, values, "id" + "=" + id, null);
        return returnNumber == 1;
    }

    /**
     * Marks every stored set unlocked, regardless of kind or premium flag.
     */
    public static boolean unlockAllSet(Context ctx) {
        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();
        ContentValues values = new ContentValues();
        values.put("isUnlocked", true);
        int returnNumber = db
                .update(RalrerixSet.TABLE, values, null, null);
        return returnNumber == 1;
    }

    /**
     * An id with no row counts as not locked and gives false; otherwise the set is locked when
     * isUnlocked is stored as 0.
     */
    public static boolean isLocked(Context ctx, int id) {
        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();
        Cursor cursor = db.query(TABLE, new String[]{"id", "isUnlocked"},
                ("id" + "=" + id), null, null, null, null);

        int count = cursor.getCount();
        if (count == 0) {
            cursor.close();
            return false;
        }
        cursor.moveToFirst();
        boolean result = cursor.getInt(cursor.getColumnIndex("isUnlocked")) == 0;
        cursor.close();
        return result;
    }

    public String getIconName() {
        return Ralrerix.posing(mRalrerixKindId, 11, 0, mId);
    }

    public String getUrlIcon() {
        return UrlImage.getUrlIconShopSet(mId, mRalrerixKindId, false);
    }

    /**
     * Needs mJsonRalrerix from the set request and mCtx set by launchDownload before it runs.
     */
    public ArrayList<ResourceUrl> getAllResourcesToDl(
            ImageCache imageCache) throws JSONException {
        ArrayList<ResourceUrl> res = new ArrayList<>();
        ResourceUrl resUrl;

        // EXERCICES
        mRalrerixKindId = mJsonRalrerix.getInt("ralrerixKindId");
        // A missing "exercises" key throws JSONException to the caller, and nothing is listed.
        JSONArray exList = mJsonRalrerix.getJSONArray("exercises");
        for (int i = 0; i < exList.length(); i++) {
            JSONObject item = exList.getJSONObject(i);
            Exercice exercice = new Exercice();
            exercice.id = item.getInt("id");
            // Only exercises not yet in the database get their sound listed; the posing frames and
            // item image below are listed for every exercise.
            Exercice exExercice = Exercice
                    .getById(mCtx, exercice.id);
            RalrerixSprite ralrerixEnd = RalrerixSprite
                    .fromJSON(item.getJSONObject("sprite"));
            if (exExercice == null) {
                Log.v("sets", "NEW exercise");
                // The fields filled on this Exercice are not stored here; saveItemWhenDownloaded
                // builds and saves its own copy.
                exercice.setIds = new ArrayList<>();
                exercice.setIds.add(mId);
                exercice.ralrerixKindId = mRalrerixKindId;
                exercice.name = item.getString("name");
                exercice.spriteId = ralrerixEnd.mId;

                resUrl = new ResourceUrl(UrlImage.getUrlExerciseSound(
                        exercice.ralrerixKindId, exercice.id), "sound_exercise_"
                        + exercice.id, 2);
                res.add(resUrl);
            }
            // One posing per frame of the exercise's sprite, named
            // posing_<kind>_<expression>_<frame>_<set>_<exercise>, with the kind taken from the
            // sprite JSON. For example, kind 3, expression 5, frame 0, set 12 and exercise 7 give
            // "posing_3_5_0_12_7".
            for (int y = 0; y < ralrerixEnd.mFrames.length; y++) {
                String name = "posing_" + ralrerixEnd.mRalrerixKindId + "_"
                        + ralrerixEnd.mExpression + "_" + y + "_" + mId + "_"
                        + exercice.id;
                resUrl = new ResourceUrl(
                        UrlImage.getUrlExercisePosing(
                                ralrerixEnd.mRalrerixKindId, y, mId, exercice.id),
                        name);
                res.add(resUrl);
            }
            resUrl = new ResourceUrl(UrlImage.getUrlExerciseItem(exercice.id),
                    "exerciseItem_" + exercice.id);
            res.add(resUrl);
        }

        // STATIC POSINGS
        ArrayList<RalrerixSprite> sprites = RalrerixSprite.getByRalrerixKindId(mCtx,
                mRalrerixKindId);
        // The sprites come from the database for this kind, so they must already be stored for any
        // static posings to be listed.
        RalrerixSprite sprite;
        for (int i = 0; i < sprites.size(); i++) {
            sprite = sprites.get(i);

            resUrl = new ResourceUrl(UrlImage.getUrlPosingWithSet(
                    9, mRalrerixKindId, 0, mId),
                    "posing_" + mRalrerixKindId + "_9_0_" + mId);
            res.add(resUrl);

            // Sprites with expression 8 get no per-frame posings for this set; on their pass only
            // the entry above is added.
            if (sprite.mExpression == 8) {
                continue;
            }

            // Frame names follow posing_<kind>_<expression>_<frame>_<set>; a two-frame sprite with
            // expression 2 for kind 3 and set 12 gives posing_3_2_0_12 and posing_3_2_1_12.
            for (int y = 0; y < sprite.mFrames.length; y++) {
                String name = "posing_" + sprite.mRalrerixKindId + "_"
                        + sprite.mExpression + "_" + y + "_" + mId;
                resUrl = new ResourceUrl(UrlImage.getUrlPosingWithSet(
                        sprite.mExpression, mRalrerixKindId, y, mId), name);
                res.add(resUrl);
            }

        }

        return res;
    }

    /**
     * Walks the same exercises as getAllResourcesToDl. A known exercise gets this set's id added
     * to its setIds and is updated; a new one is stored together with its end sprite. The flags
     * are then set so that addRalrerixSet inserts an owned row, or adds 1 to an owned set's
     * quantity.
     */
    public void saveItemWhenDownloaded(Context context) throws JSONException {
        mRalrerixKindId = mJsonRalrerix.getInt("ralrerixKindId");

        JSONArray exList = mJsonRalrerix.getJSONArray("exercises");
        for (int i = 0; i < exList.length(); i++) {
            JSONObject item = exList.getJSONObject(i);
            Exercice exercice = new Exercice();
            exercice.id = item.getInt("id");
            Exercice exExercice = Exercice.getById(context,
                    exercice.id);
            RalrerixSprite ralrerixEnd = RalrerixSprite
                    .fromJSON(item.getJSONObject("sprite"));
            if (exExercice != null) {
                Log.v("sets", "We already have this exercise");
                // The exercise is already shared with other sets; this set is recorded as one more
                // that can use it.
                exExercice.setIds.add(mId);
                exExercice.update(context);
            } else {
                Log.v("sets", "NEW exercise");
                exercice.setIds = new ArrayList<>();
                // Set id 0 stands for the ralrerix without a set, so such exercises also work with
                // no outfit.
                if (item.optBoolean("isValidNaked", false) == true) {
                    exercice.setIds.add(0);
                }
                exercice.setIds.add(mId);
                exercice.ralrerixKindId = mRalrerixKindId;
                exercice.name = item.getString("name");
                exercice.spriteId = ralrerixEnd.mId;
                // optInt gives 0 when "soundNbRepeats" is absent.
                exercice.mSoundNbRepeats = item.optInt("soundNbRepeats");

                Exercice.addExercice(context, exercice);
                RalrerixSprite.addSprite(context, ralrerixEnd);
            }
        }
        mIsUnlocked = true;
        mQuantity = 1;
        mIsDownloaded = true;
        addRalrerixSet(context, this);
    }

    /**
     * mCtx must be set before the request so getAllResourcesToDl can query the database once
     * downloadAndSaveItem runs.
     */
    public void launchDownload(final Context context,
                                  final ImageCache imageCache, final ItemsReceiver receiver) {
        mCtx = context;
        // The copy is added once its data is fetched again (saveItemWhenDownloaded).

        new InstantDownloadTask(new RequestListener() {
            @Override
            public void onTaskComplete(JSONObject result) {
                // Both success == 1 and a "data" key are required; otherwise the receiver gets
                // onError(0) and nothing is downloaded or saved. mJsonRalrerix is replaced before
                // the download starts, so both download methods read the fetched data.
                if (result.optInt("success") == 1 && result.has("data")) {
                    mJsonRalrerix = result.optJSONObject("data");
                    downloadAndSaveItem(context, imageCache, receiver);
                } else {
                    receiver.onError(0);
                }

            }
        }).execute(UrlApi.getSet(mId));
    }

    /**
     * Type label "set", as FoodPackage returns "foodPackage".
     */
    public String getTypeName() {
        return "set";
    }

}
