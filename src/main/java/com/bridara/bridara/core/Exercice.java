/*
 * Stores exercise records in the "exercices" SQLite table and reads them back by id, by ralrerix
 * kind, or by membership in a set. The setIds list is stored as one comma-joined string:
 * exerciceToContentValues joins it and cursorToExercice splits it, so these two must keep the same
 * format. getByMobblesetIds relies on that format to match whole ids inside the string.
 * mIsLockedForTuto is never written to or read from the table, so loaded objects always have it
 * false.
 */
package com.bridara.bridara.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridara.bridara.RalrerixApplication;

import java.util.ArrayList;

public class Exercice {
    public int id;

    public String name;
    
    public int ralrerixKindId;

    public ArrayList<Integer> setIds = new ArrayList<Integer>();

    public int spriteId;
    
    public int mSoundNbRepeats;
    
    public boolean mIsLockedForTuto = false;

    // ---- CRUD ----
    
    public static boolean addExercice(Context ctx, Exercice e) {
        SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();

        // Check if this exercice is already present.

        Cursor exCursor = db.query("exercices", new String[] { "id" }, "id=" + e.id, null,
                null, null, null);

        if (exCursor.getCount() > 0) {
            exCursor.close();
            return false;
        }

        exCursor.close();

        // Insert the exercice in the database.
        long id = db.insert("exercices", null, exerciceToContentValues(e));
        return (id != -1);
    }

    public static ArrayList<Exercice> getExercicesByRalrerixKindId(Context ctx, int ralrerixKindId) {
        // Fetch all exercices of this ralrerix kind.

        ArrayList<Exercice> exercices = new ArrayList<Exercice>();
        // The int kind id is concatenated straight into the where clause. An unknown kind gives an
        // empty list, not null.
        Cursor exercicesCursor = RalrerixApplication.mDBHelper.getDB().query("exercices",
                new String[] {"spriteId", "name", "id", "setIds", "ralrerixKindId", "soundNbRepeats"}, "ralrerixKindId=" + ralrerixKindId,
                null, null, null, null);

        if (exercicesCursor.getCount() == 0) {
            exercicesCursor.close();
            return exercices;
        }

        exercicesCursor.moveToFirst();
        while (!exercicesCursor.isAfterLast()) {
            Exercice exercice = cursorToExercice(exercicesCursor);
            exercices.add(exercice);
            exercicesCursor.moveToNext();
        }
        exercicesCursor.close();
        return exercices;
    }
    
    public static ArrayList<Exercice> getByMobblesetIds(Context ctx, int setIds) {
        // Fetch all exercices with these set ids.

        ArrayList<Exercice> exercices = new ArrayList<Exercice>();
        // Commas are added around the stored string so only whole entries match. For example,
        // "3,12,7" becomes ",3,12,7,", which matches "%,12,%" but not "%,1,%". A stored "" becomes
        // ",," and matches no id.
        Cursor exercicesCursor = RalrerixApplication.mDBHelper.getDB().query("exercices",
                new String[] {"spriteId", "name", "id", "setIds", "ralrerixKindId", "soundNbRepeats"}, "(',' || setIds || ',') LIKE ?",
                new String[] {"%," + setIds + ",%"}, null, null, null);

        if (exercicesCursor.getCount() == 0) {
            exercicesCursor.close();
            return exercices;
        }

        exercicesCursor.moveToFirst();
        while (!exercicesCursor.isAfterLast()) {
            Exercice exercice = cursorToExercice(exercicesCursor);
            exercices.add(exercice);
            exercicesCursor.moveToNext();
        }

        exercicesCursor.close();

        return exercices;
    }
    
    /**
     * Returns null when no row has this id. If several rows matched, only the first would be read.
     */
    public static Exercice getById(Context ctx, int exerciceId) {
        // Fetch the exercice with this id.

        Exercice exercices = null;
        Cursor exercicesCursor = RalrerixApplication.mDBHelper.getDB().query("exercices",
                new String[] {"spriteId", "name", "id", "setIds", "ralrerixKindId", "soundNbRepeats"}, "id=" + exerciceId,
                null, null, null, null);

        if (exercicesCursor.getCount() == 0) {
            exercicesCursor.close();
            return exercices;
        }

        exercicesCursor.moveToFirst();
        exercices = cursorToExercice(exercicesCursor);

        exercicesCursor.close();

        return exercices;
    }
    
    public static boolean hasExercise(Context ctx, int id) {
        // Check if this exercice is already present.

        Cursor exCursor = RalrerixApplication.mDBHelper.getDB().query("exercices",
                new String[] { "id" }, "id=" + id, null,
                null, null, null);

        // This does the same existence query as addExercice, but without inserting.
        boolean has = (exCursor.getCount() > 0);
        exCursor.close();
        return has;
    }

    private static ContentValues exerciceToContentValues(Exercice e) {
        ContentValues cv = new ContentValues();
        cv.put("id", e.id);

        // For example, [4, 9] becomes "4,9", and an empty list becomes "". The comma is skipped
        // after the last element, so there is no trailing comma.
        StringBuffer setIds = new StringBuffer();
        for (int i = 0; i < e.setIds.size(); i++) {
            setIds.append(e.setIds.get(i));
            if (i != e.setIds.size() - 1)
                setIds.append(',');
        }

        cv.put("setIds", setIds.toString());
        cv.put("soundNbRepeats", e.mSoundNbRepeats);
        cv.put("ralrerixKindId", e.ralrerixKindId);
        cv.put("spriteId", e.spriteId);
        cv.put("name", e.name);

        return cv;
    }

    private static Exercice cursorToExercice(Cursor c) {
        Exercice e = new Exercice();
        e.id = c.getInt(c.getColumnIndex("id"));

        e.name = c.getString(c.getColumnIndex("name"));
        
        e.ralrerixKindId = c.getInt(c.getColumnIndex("ralrerixKindId"));

        e.spriteId = c.getInt(c.getColumnIndex("spriteId"));
        
        e.mSoundNbRepeats = c.getInt(c.getColumnIndex("soundNbRepeats"));

        // Strip and parse set ids.
        String rawSetIds = c.getString(c.getColumnIndex("setIds"));
        // "".split(",") yields one empty string, which the length check below discards. Any
        // non-numeric entry would make parseInt throw NumberFormatException.
        String[] splitSetIds = rawSetIds.split(",");
        ArrayList<Integer> setIds = new ArrayList<Integer>();
        for (int i = 0; i < splitSetIds.length; i++) {
            // An empty set list is stored as ""
            if (splitSetIds[i].length() > 0)
                setIds.add(Integer.parseInt(splitSetIds[i]));
        }

        e.setIds = setIds;
        return e;
    }

    // ---- getters ----
    
    @Override
    public String toString() {
        return "Exercice id:"+id+"  name:"+name+"  setIds:"+setIds+"  spriteId:"+spriteId;       
    }

    /**
     * Returns true only when exactly one row changed. It is false when no row has this id, because
     * update does not insert.
     */
    public synchronized boolean update(Context context) {
        int success = RalrerixApplication.mDBHelper.getDB().update("exercices", exerciceToContentValues(this), "id="+this.id, null);
        return (success == 1);
    }
    
    // ---- icon downloader ----

    public String getIconName() {
        // The name is keyed only by id, so each exercise has one icon name.
        return "exerciseItem_"+id;
    }
}
