/*
 * Keeps the player's food stock in the "fooditems" SQLite table, one row per kindId, through the
 * shared database helper on RalrerixApplication. fromJSON builds an item from server data. add
 * then either merges it into the existing row for its kindId by summing quantities or inserts a
 * new row. The query methods turn rows back into objects through cursorToItem, and update rewrites
 * a row from an object's fields. totalEnergy is not among the columns written or read, so it never
 * round-trips through the table.
 */
package com.bridara.bridara.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.UrlImage;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodItem implements Serializable {
    public final static int ID_ENERGY_DRINK = 29;
    public final static int PRICE_ENERGY_DRINK = 5;
    /**
     * Table name shared by every query, insert, update and delete in this class.
     */
    public final static String TABLE = "fooditems";
    public final static int ENERGY_PER_SECOND = 200;
    public int kindId;
    public int energySatiety;
    public int energySleep;
    public int energyExcitement;
    public String name;
    public String type;
    public int quantity;
    public int totalEnergy;

    /**
     * Merges by kindId rather than inserting blindly, so the table keeps one row per food kind.
     * When a row exists, its stored quantity grows by the incoming quantity and the whole row is
     * rewritten; for example, stored 3 plus incoming 2 gives 5, and the name and energies stay as
     * already stored. That path returns true without checking the update. A new kind is inserted
     * in full, and the method returns false only when insert reports -1 for failure.
     */
    public static boolean add(Context ctx, FoodItem foodItem) {
        Log.v("food", "adding " + foodItem.name + "x" + foodItem.quantity);

        FoodItem exFood = getById(ctx, foodItem.kindId);
        if (exFood != null) {
            exFood.quantity += foodItem.quantity;
            exFood.update(ctx);
            return true;
        } else {
            SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();
            ContentValues values = toContentValues(foodItem);
            long r = db.insert(TABLE, null, values);
            return r != -1;
        }
    }

    /**
     * Maps every persisted field to its column. The kindId column is the key that getById and
     * update match on; totalEnergy is not included.
     */
    private static ContentValues toContentValues(FoodItem foodItem) {
        ContentValues values = new ContentValues();
        values.put("kindId", foodItem.kindId);
        values.put("name", foodItem.name);
        values.put("type", foodItem.type);
        values.put("energySatiety", foodItem.energySatiety);
        values.put("energySleep", foodItem.energySleep);
        values.put("energyExcitement", foodItem.energyExcitement);
        values.put("quantity", foodItem.quantity);

        return values;
    }

    /**
     * Returns every row, including kinds whose quantity has fallen to 0. An empty table yields an
     * empty list, never null.
     */
    public static ArrayList<FoodItem> getAll(Context ctx) {
        ArrayList<FoodItem> list = new ArrayList<FoodItem>();

        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();
        Cursor cursor = db.query(TABLE, new String[]{"kindId", "name",
                        "type", "energySatiety", "energySleep",
                        "energyExcitement", "quantity"}, null, null, null,
                null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return list;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FoodItem m = cursorToItem(cursor);
            list.add(m);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Same as getAll but filtered on quantity > 0, so kinds eaten down to zero stay stored yet are
     * left out here.
     */
    public static ArrayList<FoodItem> getAvailable(Context ctx) {
        ArrayList<FoodItem> list = new ArrayList<FoodItem>();

        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();
        Cursor cursor = db.query(TABLE, new String[]{"kindId", "name",
                        "type", "energySatiety", "energySleep",
                        "energyExcitement", "quantity"}, "quantity > 0", null,
                null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return list;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FoodItem m = cursorToItem(cursor);
            list.add(m);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Returns null when no row has this kindId; otherwise only the first matching row is read.
     */
    public static FoodItem getById(Context c, int id) {
        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();
        Cursor cursor = db.query(TABLE, new String[]{"kindId", "name",
                "type", "energySatiety", "energySleep",
                "energyExcitement", "quantity"}, "kindId=" + id, null, null,
                null, null);

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        } else {
            cursor.moveToFirst();
            FoodItem food = cursorToItem(cursor);
            cursor.close();
            return food;
        }
    }

    /**
     * Overwrites every mapped column of the row with this kindId using this object's current
     * values. If no row matches, nothing is written and no row is created.
     */
    public void update(Context c) {
        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();

        ContentValues contentValues = FoodItem.toContentValues(this);

        db.update(TABLE, contentValues, "kindId=" + this.kindId, null);
    }

    /**
     * Reads the cursor's current row by column name, so the order of the query's projection does
     * not matter. Does not move the cursor; callers advance it. totalEnergy stays at its default
     * of 0.
     */
    private static FoodItem cursorToItem(Cursor cursor) {
        FoodItem item = new FoodItem();

        item.kindId = cursor.getInt(cursor.getColumnIndex("kindId"));
        item.name = cursor.getString(cursor.getColumnIndex("name"));
        item.energySatiety = cursor.getInt(cursor.getColumnIndex("energySatiety"));
        item.energySleep = cursor.getInt(cursor.getColumnIndex("energySleep"));
        item.energyExcitement = cursor.getInt(cursor.getColumnIndex("energyExcitement"));
        item.quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
        item.type = cursor.getString(cursor.getColumnIndex("type"));

        return item;
    }

    public static void deleteAll(Context ctx) {
        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();
        db.delete(TABLE, null, null);
    }

    /**
     * "id" and "name" are required: if either is missing, getInt or getString throws and the
     * method returns null. The three energies fall back to 0 and type to optString's default.
     * quantity is not read from the JSON and stays 0 until the caller sets it, as
     * FoodPackage.saveFoodInDb does.
     */
    public static FoodItem fromJSON(JSONObject jsonItem) {
        FoodItem item = new FoodItem();
        try {
            item.kindId = jsonItem.getInt("id");
            item.energyExcitement = jsonItem.optInt("excitement");
            item.energySatiety = jsonItem.optInt("satiety");
            item.energySleep = jsonItem.optInt("sleep");
            item.name = jsonItem.getString("name");
            item.type = jsonItem.optString("type");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return item;
    }

    /**
     * Pairs the food image URL with the cache name "food_<kindId>", the same name FoodPackage
     * builds when it lists downloads.
     */
    public ResourceUrl getResource() {
        return new ResourceUrl(UrlImage.getUrlFood(this.kindId), "food_"
                + this.kindId);
    }
}
