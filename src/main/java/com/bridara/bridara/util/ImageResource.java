/*
 * Converts rows of the imgs SQLite table to ImageResource objects and back, through
 * RalrerixApplication.mDBHelper, which must be open before any method runs. Every write goes
 * through toContentValues and every read through cursorToItem, and rows are always matched by the
 * name column. Only add and delete serialize on the shared static lock.
 */
package com.bridara.bridara.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bridara.bridara.RalrerixApplication;

import java.util.HashMap;

/**
 * Image resource row stored in the "imgs" table.
 */
public class ImageResource {
    public String name;
    /**
     * Starts empty, and cursorToItem also turns a NULL hash column into empty text.
     */
    public String hash = "";
    public float scale;
    public String mapping;
    /**
     * Stored in the column spelled lengthTruc, and both conversion methods use that spelling.
     */
    public int lenghTruc;
    public int size;


    public static Object lock = new Object();
    public boolean checked;
    public static final String TABLE = "imgs";
    /**
     * Returns true unless SQLite reports an insert failure with -1.
     */
    public static boolean add(Context context, ImageResource img) {
        synchronized (lock) {

            // insert line
            long newID = RalrerixApplication.mDBHelper.getDB().insert(TABLE, null,
                    toContentValues(img));

            return newID != -1;
        }
    }

    public static boolean delete(Context context, ImageResource img) {
        synchronized (lock) {
            long newID = RalrerixApplication.mDBHelper.getDB().delete(TABLE, "name=?", new String[]{String.valueOf(img.name)});
            Log.v("bitmap", "Deleting bitmap resource, name=" + img.name);
            return newID != -1;
        }
    }

    private static ContentValues toContentValues(ImageResource imgRes) {
        ContentValues values = new ContentValues();

        values.put("name", imgRes.name);
        values.put("mapping", imgRes.mapping);
        values.put("lengthTruc", imgRes.lenghTruc);
        values.put("size", imgRes.size);
        // ContentValues stores the boolean, and cursorToItem reads it back as an int, treating
        // anything above zero as true.
        values.put("checked", imgRes.checked);
        values.put("hash", imgRes.hash);
        values.put("scale", imgRes.scale);
        return values;
    }

    /**
     * Returns every row keyed by name. When two rows share a name, the one read later replaces the
     * earlier one. An empty table gives an empty map, never null.
     */
    public static HashMap<String, ImageResource> getAll(Context context) {
        HashMap<String, ImageResource> list = new HashMap<String, ImageResource>();

        // Query all rows
        Cursor cursor = RalrerixApplication.mDBHelper.getDB().query(TABLE,
                new String[]{"name", "scale", "mapping", "lengthTruc", "size", "checked", "hash"}, null,
                null, null, null, null);

        // Transform cursor to Object
        if (cursor.getCount() == 0) {
            cursor.close();
            return list;
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ImageResource img = cursorToItem(cursor);
            list.put(img.name, img);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Rewrites every column of all rows whose name equals this object's name. If no row matches,
     * nothing is inserted.
     */
    public synchronized void update(Context context) {
        // Query UPDATE
        RalrerixApplication.mDBHelper.getDB().update(TABLE, toContentValues(this),
                "name=?", new String[]{String.valueOf(name)});

    }




    /**
     * Sets only the checked column to 1 for the named rows, without loading them, so their other
     * columns stay as stored.
     */
    public static void setChecked(Context context, String itemName) {
        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();

        ContentValues updateValues = new ContentValues();
        updateValues.put("checked", 1);

        db.update(TABLE, updateValues,
                "name=?", new String[]{String.valueOf(itemName)});
        Log.v("db", "update set checked for image " + itemName);
    }
    private static ImageResource cursorToItem(Cursor cursor) {
        ImageResource img = new ImageResource();

        img.name = cursor.getString(cursor.getColumnIndex("name"));
        img.mapping = cursor.getString(cursor.getColumnIndex("mapping"));

        img.lenghTruc = cursor.getInt(cursor.getColumnIndex("lengthTruc"));
        img.size = cursor.getInt(cursor.getColumnIndex("size"));
        img.checked = cursor.getInt(cursor.getColumnIndex("checked")) > 0;
        img.hash = cursor.isNull(cursor.getColumnIndex("hash")) ? "" : cursor
                .getString(cursor.getColumnIndex("hash"));
        img.scale = cursor.getFloat(cursor.getColumnIndex("scale"));

        return img;
    }

    public static void deleteAll(Context context) {
        RalrerixApplication.mDBHelper.getDB().delete(TABLE, null, null);
    }

}
