/*
 * Wraps the app's SQLite database. DataHelper owns a DBHelper, which opens or creates the database
 * file. The helper runs onCreate for a new file, or onUpgrade when the stored version is lower
 * than DATABASE_VERSION. getDB opens the connection on first use and caches it in mDB, and close
 * releases both the connection and the helper. The static mapTableCreate map, which holds the same
 * create statements that onCreate runs, drives updateSchema; that method rebuilds each table from
 * its current statement and keeps the columns the old and new layouts share, read through
 * GetColumns.
 */
package com.bridara.bridara.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bridara.bridara.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DataHelper {

	private Context mContext;
	private DataHelper.DBHelper mHelper;
	/**
	 * The cached connection, which stays null until getDB succeeds in opening it.
	 */
	public SQLiteDatabase mDB;
	private static String DATABASE_NAME = "bridara.db";

	/**
	 * This value is passed to SQLiteOpenHelper, so raising it makes the next open call onUpgrade
	 * with the stored older version.
	 */
	public static int DATABASE_VERSION = 713;

	public DataHelper(Context context) {
		mContext = context;
		mHelper = new DBHelper(mContext);
	}

	/**
	 * Returns the cached connection if there is one. Otherwise it calls getWritableDatabase, which
	 * on first open may run onCreate or onUpgrade. If every attempt throws, the errors are only
	 * printed and null is returned, so callers must handle null.
	 */
	public SQLiteDatabase getDB() {
		if (mDB == null) {
			// Retry opening the database a limited number of times
			int tries = 0;
			// tries is compared before it is incremented, so the loop runs with tries from 0 to
			// 49, which is at most 50 attempts.
			while (mDB == null && tries++ < 50) {
				try {
					mDB = mHelper.getWritableDatabase();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mDB;
	}

	public void close() {
		if (mDB != null) {
			mDB.close();
		}
		mHelper.close();
	}

	/**
	 * Needs an open database. Each table is rebuilt in its own transaction, in HashMap iteration
	 * order, so the order is not fixed. The sprites table is skipped, which leaves its layout and
	 * rows untouched.
	 */
	public static void updateSchema(SQLiteDatabase db) {

		Log.i("db", "updateNow");

		for (String table : DataHelper.DBHelper.mapTableCreate.keySet()) {
			if (table.equals("sprites"))
				continue;
			db.beginTransaction();
			String command = DBHelper.mapTableCreate.get(table);
			// Running the create statement first makes sure a missing table exists before its
			// columns are read and it is renamed.
			db.execSQL(command);
			Log.i("db", command);

			// Recreate the table and copy over the columns shared by the old and new schema
			List<String> oldColumns = GetColumns(db, table);
			String preColumns = StringUtil.join(oldColumns, ",");
			command = "ALTER table " + table + " RENAME TO temp_" + table;
			Log.i("db", command);
			db.execSQL(command);
			command = DBHelper.mapTableCreate.get(table);
			Log.i("db", command);
			db.execSQL(command);
			List<String> newColumns = GetColumns(db, table);
			// Example: if the old columns are a,b,c and the new ones are a,b,d, cols becomes
			// "a,b". Column d starts empty or at its default, and column c is lost when the temp
			// table is dropped.
			oldColumns.retainAll(newColumns);
			String cols = StringUtil.join(oldColumns, ",");
			String inserter = "INSERT INTO %s (%s) SELECT %s from temp_%s";
			// The same column list is used on both sides, so each value lands in the column of the
			// same name.
			command = String.format(inserter, table, cols, cols, table);
			Log.i("db", command);
			db.execSQL(command);
			command = "DROP table temp_" + table;
			Log.i("db", command);
			db.execSQL(command);
			List<String> postColumns = GetColumns(db, table);

			Log.i("db", "preColumns=" + preColumns);
			Log.i("db", "postColumns=" + StringUtil.join(postColumns, ","));
			// Success is marked only after the temp table has been dropped, so endTransaction
			// commits all the steps together.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		Log.i("db", "db.endTransaction();");
	}

	/**
	 * Only the result's metadata is needed, so one row is enough, and the cursor still reports the
	 * column names when the table is empty. Returns null if the query throws, for example when
	 * there is no such table. The cursor is closed in every case.
	 */
	public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
		List<String> ar = null;
		Cursor c = null;
		try {
			c = db.rawQuery("select * from " + tableName + " limit 1", null);
			if (c != null) {
				// The names are copied into an ArrayList because the list from Arrays.asList has a
				// fixed size, and retainAll would throw when it needs to remove an entry.
				ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
			}
		} catch (Exception e) {
			Log.v(tableName, e.getMessage(), e);
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return ar;
	}

	/**
	 * SQLiteOpenHelper calls back into this class when getWritableDatabase opens the file.
	 */
	public static class DBHelper extends SQLiteOpenHelper {

		public static final int BETA_DB_VERSION = 670;
        public static final int BETA_2_DB_VERSION = 671;
		public static final int RELEASE_1_DB_VERSION = 678;

		private static final String CREATE_TABLE_BRIDARA = "create table if not exists bridara ("
				+ "id INTEGER PRIMARY KEY," + "name VARCHAR," + "kindId INTEGER," + "points INTEGER," + "nbCristals INTEGER," + "state INTEGER," + "status INTEGER,"
				+ "currentSet INTEGER," + "currentWallId INTEGER," + "mouthX FLOAT," + "mouthY FLOAT," + "lastXposition INTEGER," +

				"satiety FLOAT," + "sleep FLOAT, " + "excitement FLOAT," + "cleaness FLOAT, " + "happiness FLOAT," +

				"eggId INTEGER," + "lastStateChanged INTEGER," + "timeEclosion INTEGER," + "isBlocked INTEGER," + "notifActive INTEGER, " +
				"wallIdForItsKind INTEGER, " +
				" timeStartedFreezing INTEGER, lastStatusChanged INTEGER," +
				"uuid VARCHAR, " + "uuid2 VARCHAR" + " )";

		private static final String CREATE_TABLE_FOODITEMS = "create table if not exists fooditems (_id INTEGER PRIMARY KEY, kindId INTEGER,  name VARCHAR, quantity INTEGER , type VARCHAR"
				+ ", energySatiety INTEGER, energySleep INTEGER, energyExcitement INTEGER"
				+ ");";

		private static final String CREATE_TABLE_SETS = "create table if not exists sets ( " + "id INTEGER , " + "ralrerixKindId INTEGER, " + "setName VARCHAR, "
				+ " unlockLevel INTEGER, isPremium INTEGER, price INTEGER, isUnlocked INTEGER, isDownloaded INTEGER, quantity INTEGER ,nbUsed INTEGER);";

		private static final String CREATE_TABLE_WALLS = "create table if not exists wallpapers ( " +
				"id INTEGER PRIMARY KEY, "
				+ "kindId INTEGER , "
				+ "name VARCHAR, "
				+ "lightsOn INTEGER, "
				+ "price INTEGER, "
				+ " unlocked INTEGER, "
				+ "isPremium INTEGER, "
				+ "ralrerixId INTEGER, "
				+ "ranking INTEGER, "
				+ "lastTimeCleaned INTEGER, "
				+ "belongsToKindId INTEGER"
				+ ")";

		private static final String CREATE_TABLE_IMGS =
		"create table if not exists imgs ( " + "name VARCHAR , " + "scale REAL DEFAULT 1, " + "mapping VARCHAR, " + "lengthTruc INTEGER, "
				+                 " size INTEGER, " +
				"checked INTEGER, " +
				"hash VARCHAR" + ");";

		private static final String CREATE_TABLE_SPRITES =
		"create table if not exists sprites ( " +
		"id INTEGER, " +
		"ralrerixKindId INTEGER, "
				+ "setId INTEGER, "
				+ "expression INTEGER , "
				+ "maxRepeat INTEGER, "
				+ "posingOrder VARCHAR, "
				+ "frames BLOB, "
				+ "random INTEGER, "
				+ "activityId INTEGER"
				+ ")";

		private static final String CREATE_TABLE_EXERCICES = "create table if not exists exercices ( " + "id INTEGER, " + "setIds VARCHAR, " + "ralrerixKindId INTEGER, "
				+ "spriteId INTEGER, " + "name VARCHAR," + "soundNbRepeats INTEGER" + ")";

		private static final String CREATE_TABLEBAITITEMS = "create table if not exists baititems (" + "_id INTEGER PRIMARY KEY, " + "kindId INTEGER, " + " name VARCHAR, "
				+ "quantity INTEGER , " + "description VARCHAR, " + "baitPool VARCHAR" + ");";

		private static final String CREATE_TABLE_DBLOGS =
		"create table dblogs ( " +
				"_id integer primary key autoincrement, " + " created_date date default CURRENT_DATE," + "dump VARCHAR"
				+ ")";

		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Each key is the table name that updateSchema renames, copies and drops. Each value is
		 * the create statement for that table.
		 */
		public static HashMap<String, String> mapTableCreate = new HashMap<String, String>();
		static {

			mapTableCreate.put("bridara", CREATE_TABLE_BRIDARA);
			mapTableCreate.put("fooditems", CREATE_TABLE_FOODITEMS);
			mapTableCreate.put("sets", CREATE_TABLE_SETS);
			mapTableCreate.put("wallpapers", CREATE_TABLE_WALLS);
			mapTableCreate.put("imgs", CREATE_TABLE_IMGS);
			mapTableCreate.put("sprites", CREATE_TABLE_SPRITES);
			mapTableCreate.put("exercices", CREATE_TABLE_EXERCICES);
			mapTableCreate.put("baits", CREATE_TABLEBAITITEMS);

			mapTableCreate.put("dblogs", CREATE_TABLE_DBLOGS);
		}

		/**
		 * Runs only for a new database file and creates all nine tables.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			Log.v("M", "Creating the DB table");
			db.execSQL(CREATE_TABLE_BRIDARA);

			db.execSQL(CREATE_TABLE_FOODITEMS);

			db.execSQL(CREATE_TABLE_SETS);
			db.execSQL(CREATE_TABLE_WALLS);

			db.execSQL(CREATE_TABLE_IMGS);

			db.execSQL(CREATE_TABLE_SPRITES);
			db.execSQL(CREATE_TABLE_EXERCICES);

			db.execSQL(CREATE_TABLEBAITITEMS);

			db.execSQL(CREATE_TABLE_DBLOGS);
		}

		/**
		 * Each step sits in its own try block, so a step that fails because its change already
		 * exists, such as a duplicate column or an existing table, does not stop the steps after
		 * it. This lets the same sequence run against any older version.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("db", "onUpgrade from " + oldVersion + "  to  " + newVersion);

			if(oldVersion<DATABASE_VERSION){

				try {
					db.execSQL(CREATE_TABLE_DBLOGS);
				}catch(Exception e){
					((Exception)e).printStackTrace();
				}

				try {
					// The DEFAULT means rows that already exist get a scale of 1.
					db.execSQL("ALTER TABLE " + "imgs" + " ADD COLUMN " + "scale" + " REAL DEFAULT 1");
				} catch (Exception e) {
					((Exception) e).printStackTrace();
				}

				try {
					// No type is given, and SQLite accepts a column with no declared type.
					db.execSQL("ALTER TABLE " + "imgs" + " ADD COLUMN " + "hash");
				} catch (Exception e) {
					((Exception) e).printStackTrace();
				}

				try {
					db.execSQL(CREATE_TABLEBAITITEMS);
				} catch (Exception e) {
					((Exception) e).printStackTrace();
				}

				try {
					db.execSQL("ALTER TABLE " + "imgs" + " ADD COLUMN " + "checked");
				} catch (Exception e) {
					((Exception) e).printStackTrace();
				}

				try {
					db.execSQL("ALTER TABLE bridara ADD COLUMN uuid");
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					db.execSQL("ALTER TABLE bridara ADD COLUMN uuid2");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Give existing rows an initial uuid2 value
				try {
					// This updates every row, so each time an upgrade runs it overwrites any uuid2
					// values set earlier.
					db.execSQL("UPDATE bridara SET uuid2=\"init\"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
