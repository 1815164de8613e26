/*
 * Converts sprite definitions between three forms: JSON objects read by fromJSON, rows of the
 * SQLite "sprites" table, and RalrerixSprite instances. Reads go through getByRalrerixKindId or
 * getById. Both query the database held by RalrerixApplication.mDBHelper and build each object
 * with cursorToSprite. Writes go through addSprite, which builds its row with
 * spriteToContentValues. Posing order is stored as one comma-joined string and frames as a
 * Java-serialized SpriteFrame array blob, so the two converters must be changed together.
 */
package com.bridara.bridara.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.ui.SpriteFrame;
import com.bridara.bridara.util.RoutineCheck;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sprite definition for one ralrerix kind and expression, stored in the "sprites" table and built
 * from JSON; frames are kept as a serialized blob.
 */
public class RalrerixSprite {
	
	/**
	 * Expression codes stored in the "expression" column. The values have gaps: 12 and 15 are not
	 * used, and EGG is 100.
	 */
	public static class Expression {
		public static final int NORMAL = 1;
		public static final int SAD = 2;
		public static final int CAST = 3;
		public static final int HIT = 4; 
		public static final int SLEEP = 5;
		public static final int HUNGRY = 6;
		public static final int EAT = 7;
		public static final int EXERCISE = 8;
		public static final int PORTRAIT = 9;
		public static final int PORTRAIT_MAP = 10;
		public static final int PORTRAIT_SHOP = 11;
		public static final int BACK_CAST = 13;
		public static final int BACK_STAND = 14;
		public static final int PORTRAIT_SOCIALNETWORK = 16;
		public static final int SPLIT_SCREEN = 17;
		//used for incubating eggs
		public static final int EGG = 100;
	}
	
	public int mId;
	public int mExpression;
	public int mRalrerixKindId;
	public SpriteFrame[] mFrames;
	/**
	 * Entries come from splitting the posing order on commas. In fromJSON a first entry of
	 * "random" sets mRandom and also stays in the array.
	 */
	public String[] mPosingOrder;
	/**
	 * In fromJSON this is filled from the JSON key "maxRepetitions", not "maxRepeat".
	 */
	public int maxRepeat;
	public boolean mRandom = false;
	public int mActivityId;

	
    /**
     * Returns one sprite per matching row, in cursor order. It returns an empty list, never null,
     * when the kind has no rows.
     */
    public static ArrayList<RalrerixSprite> getByRalrerixKindId(Context context, int id){
    	ArrayList<RalrerixSprite> result = new ArrayList<RalrerixSprite>();

    	Cursor c = RalrerixApplication.mDBHelper.getDB().query(   "sprites",
                new String[]{"id", "ralrerixKindId", "setId","expression", "maxRepeat", "posingOrder", "frames", "random", "activityId"},
                "ralrerixKindId=" + id,null,null,null,null);
    	
    	// The early return still closes the cursor, so no cursor is left open on the empty path.
    	if (c.getCount()==0){
    		c.close();
    		return result;
    	}
    	
        c.moveToFirst();
		while (!c.isAfterLast() ) {

			result.add(cursorToSprite(c));
			c.moveToNext();
		}
		c.close();
		//Hugo's sprites need a fix-up after loading
		if (id==75){
			RoutineCheck.fixBugWithHugoSprite(result);
		}
    	
    	return result;
    }
    
    /**
     * When no row matches, this returns a blank sprite with id 0 and null frames rather than null.
     * Callers can only tell a miss by inspecting the fields.
     */
    public static RalrerixSprite getById(Context context, int id){
    	RalrerixSprite result = new RalrerixSprite();

    	Cursor c = RalrerixApplication.mDBHelper.getDB().query(   "sprites",
                new String[]{"id", "ralrerixKindId", "setId","expression", "maxRepeat", "posingOrder", "frames", "random", "activityId"},
                "id=" + id,null,null,null,null);
    	
    	if (c.getCount()==0){
    		c.close();
    		return result;
    	}
    	
        c.moveToFirst();
		result = cursorToSprite(c);
		c.close();
    	
    	return result;
    }
    
    //Create a sprite
    public static boolean addSprite(Context context, RalrerixSprite sprite){
    	// If a row with the same id already exists, this returns false without writing. Otherwise
    	// it returns true only if the insert succeeds, since SQLiteDatabase.insert returns -1 on
    	// failure.
    	SQLiteDatabase db = RalrerixApplication.mDBHelper.getDB();
    	Cursor c = db.query("sprites",
                new String[]{"id"},
                "id=" + sprite.mId,  
                null, null, null, null);
    	if(c.getCount() > 0){
    		c.close();
    		return false;
    	}

		long res = db.insert("sprites",null,spriteToContentValues(sprite));
		c.close();
		
		return res!=-1;
		
    }

    /**
     * The null where clause deletes every row in the table.
     */
    public static void deleteAll(Context context){
    	RalrerixApplication.mDBHelper.getDB().delete("sprites", null, null);
    }

    /**
     * A null posingOrder leaves mPosingOrder null. Any failure while deserializing frames is
     * logged and leaves mFrames null, but the rest of the sprite is still returned.
     */
    private static RalrerixSprite cursorToSprite(Cursor c){
		RalrerixSprite sprite = new RalrerixSprite();
		
		sprite.mId = c.getInt(c.getColumnIndex("id"));
		sprite.mExpression = c.getInt(c.getColumnIndex("expression"));
		sprite.mRalrerixKindId = c.getInt(c.getColumnIndex("ralrerixKindId"));
		sprite.maxRepeat = c.getInt(c.getColumnIndex("maxRepeat"));
		
		String temp = c.getString(c.getColumnIndex("posingOrder"));
		if (temp!=null) sprite.mPosingOrder = temp.split(",");
		
		sprite.mActivityId = c.getInt(c.getColumnIndex("activityId"));
		

		// A null blob makes the ByteArrayInputStream constructor throw a NullPointerException. The
		// catch-all below also absorbs that.
		byte[] array = c.getBlob(c.getColumnIndex("frames"));
		try{
			ObjectInputStream input = new ObjectInputStream( new ByteArrayInputStream(array));
	        SpriteFrame[] frames = (SpriteFrame[]) input.readObject();
	        input.close();
	        sprite.mFrames = frames;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The flag is stored as an integer, and any positive value reads back as true.
		int res = c.getInt(c.getColumnIndex("random"));
		sprite.mRandom  = res > 0;

		
		return sprite;
	}
	
	/**
	 * Mirrors cursorToSprite. For example, posing order ["a","b","c"] is joined as "a,b,c", with
	 * no comma after the last entry. When mPosingOrder is null, the posingOrder column is not put
	 * at all.
	 */
	private static ContentValues spriteToContentValues(RalrerixSprite sprite){
		ContentValues cv = new ContentValues();
		cv.put("id", sprite.mId);
		cv.put("expression", sprite.mExpression);
		cv.put("ralrerixKindId", sprite.mRalrerixKindId);
		cv.put("maxRepeat", sprite.maxRepeat);
		cv.put("activityId", sprite.mActivityId);
	
		StringBuffer temp;
		if (sprite.mPosingOrder != null) {
			temp = new StringBuffer();
			for (int i = 0; i < sprite.mPosingOrder.length; i++) {
				temp.append(sprite.mPosingOrder[i]);
				if (i < sprite.mPosingOrder.length - 1)
					temp.append(',');
			}
			cv.put("posingOrder", temp.toString());
		}

		 // If serialization throws an IOException, it is logged and the "frames" column is left
		 // unset in the returned values.
		 ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(byteArray);
			out.writeObject(sprite.mFrames);
			byte[] array = byteArray.toByteArray();
			cv.put("frames",array);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The boolean goes into the row as a number, which cursorToSprite turns back into a
		// boolean with the test > 0.
		cv.put("random", sprite.mRandom);
		
		return cv;
	}
	
	/**
	 * Missing scalar keys fall back to optInt's default of 0. The "posings" array is required, and
	 * getJSONArray throws JSONException without it. An empty or absent posingOrder leaves
	 * mPosingOrder null and mRandom false.
	 */
	public static RalrerixSprite fromJSON(JSONObject object) throws JSONException {
		RalrerixSprite sprite = new RalrerixSprite();
		sprite.mExpression = object.optInt("expression");
		String posingString  = object.optString("posingOrder");
		String[] posingOrder = null;
		if (!"".equals(posingString)) {
			posingOrder = posingString.split(",");
			if (posingOrder.length > 0 && posingOrder[0].equals("random")) {
				sprite.mRandom = true;
			}
		}
		sprite.mId = object.optInt("id");
		sprite.mPosingOrder = posingOrder;
		sprite.mRalrerixKindId = object.optInt("ralrerixKindId");
		
		sprite.maxRepeat = object.optInt("maxRepetitions");

		JSONArray posings = object.getJSONArray("posings");
		sprite.mFrames = new SpriteFrame[posings.length()];
		for(int i=0; i<posings.length(); i++){
			JSONObject posing = posings.getJSONObject(i);
			// Frame ids combine kind, expression and index. For example, kind 3, expression 1 and
			// the first posing give "posing_3_1_0". kind and expression must be set before this
			// loop.
			String id = "posing_" + sprite.mRalrerixKindId + "_"+ sprite.mExpression + "_" + i ;
			sprite.mFrames[i]=new SpriteFrame(id, posing.getInt("length"), posing.getInt("randomLengthRange")); 
		}

		return sprite;
	}
}
