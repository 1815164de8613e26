/*
 * Defines the SQLite schema for four tables (ralrerix_v2, sounds, boxes, battles) and hands out
 * DAO objects that work against it. createOpenHelper wraps a RoomOpenHelper delegate whose
 * createAllTables, dropAllTables and validateMigration each describe the same schema, so a change
 * to one table has to be made in all three and in createInvalidationTracker. onOpen stores the
 * opened database and starts invalidation tracking before any registered callback runs. Each of
 * the four accessor methods builds its DAO on first call, passing this database object to it, and
 * returns that same instance on later calls.
 */
package com.bridara.bridara.revival.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.module.main.game.dao.BoxesOnMapDao;
import app.module.main.game.dao.BoxesOnMapDao_Impl;
import app.module.main.game.dao.RalrerixDao;
import app.module.main.game.dao.RalrerixDao_Impl;
import app.module.main.game.dao.SoundsDao;
import app.module.main.game.dao.SoundsDao_Impl;
import app.module.shared.progress.ProgressDao;
import app.module.shared.progress.ProgressDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO stored inside the synchronized block in n() is seen fully built by
   * threads that read it on the lock-free fast path. It stays null until the first call.
   */
  public volatile RalrerixDao ralrerixDao;

  /**
   * Filled lazily by o(), under the same volatile and locking rule as ralrerixDao.
   */
  public volatile SoundsDao soundDao;

  /**
   * Filled lazily by m(), under the same volatile and locking rule as ralrerixDao.
   */
  public volatile BoxesOnMapDao boxDao;

  /**
   * Filled lazily by l(), under the same volatile and locking rule as ralrerixDao.
   */
  public volatile ProgressDao battleLogDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 11 passed to Delegate is the schema version. The first trailing string is the same
    // identity hash that createAllTables writes into room_master_table, and RoomOpenHelper
    // compares the two when it opens an existing file, so they must be changed together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only internal_id is the primary key. The separate `id` column is an ordinary non-null
        // integer with no index, so nothing in the schema keeps its values unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ralrerix_v2` (`internal_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `kindId` INTEGER NOT NULL, `generation` INTEGER NOT NULL, `xp` INTEGER NOT NULL, `wallpaper_id` INTEGER NOT NULL, `mouthX` REAL NOT NULL, `mouthY` REAL NOT NULL, `name` TEXT NOT NULL, `outfit` INTEGER NOT NULL, `eggId` INTEGER NOT NULL, `last_visit` INTEGER NOT NULL, `next_crotte` INTEGER NOT NULL, `next_spiderweb` INTEGER NOT NULL, `next_dirt` INTEGER NOT NULL, `next_hungry` INTEGER NOT NULL, `nb_exercices_played` INTEGER NOT NULL, `time_put_to_sleep` INTEGER NOT NULL, `last_state` INTEGER NOT NULL, `last_mood` INTEGER NOT NULL, `last_time_effect_applied` INTEGER NOT NULL, `outfit_ids` TEXT NOT NULL, `exercice` TEXT, `order_in_grid` INTEGER NOT NULL, `egg_locked` INTEGER NOT NULL, `element` INTEGER NOT NULL, `stats_attack` INTEGER NOT NULL, `stats_defense` INTEGER NOT NULL, `stats_life` INTEGER NOT NULL, `stats_points` INTEGER NOT NULL, `counter_jump_last_day_updated` INTEGER NOT NULL, `counter_jump_counter` INTEGER NOT NULL, `counter_feed_last_day_updated` INTEGER NOT NULL, `counter_feed_counter` INTEGER NOT NULL, `counter_play_last_day_updated` INTEGER NOT NULL, `counter_play_counter` INTEGER NOT NULL, `counter_levelup_last_day_updated` INTEGER NOT NULL, `counter_levelup_counter` INTEGER NOT NULL, `counter_clean_last_day_updated` INTEGER NOT NULL, `counter_clean_counter` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sounds` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kindId` INTEGER NOT NULL, `event` TEXT NOT NULL, `is_accelerated2` INTEGER NOT NULL)");
        // This unique index makes a second sounds row with the same kindId and event pair violate
        // the constraint.
        _db.execSQL("CREATE UNIQUE INDEX `index_sounds_kindId_event` ON `sounds` (`kindId`, `event`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `boxes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `time_created` INTEGER NOT NULL, `picked_up` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
        // boxes.id is already the primary key, but this index still has to exist because
        // validateMigration expects it by name.
        _db.execSQL("CREATE UNIQUE INDEX `index_boxes_id` ON `boxes` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `battles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `opponentName` TEXT NOT NULL, `result` INTEGER NOT NULL, `date` INTEGER NOT NULL)");
        // room_master_table is keyed by id. The fixed key 42 together with INSERT OR REPLACE keeps
        // a single row, which is overwritten with the current hash each time the tables are
        // created.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"522952aad4419e5de03c11a8d044757b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped here; its single row is replaced when createAllTables
        // runs again. No foreign keys link these tables, so the drop order has no effect.
        _db.execSQL("DROP TABLE IF EXISTS `ralrerix_v2`");
        _db.execSQL("DROP TABLE IF EXISTS `sounds`");
        _db.execSQL("DROP TABLE IF EXISTS `boxes`");
        _db.execSQL("DROP TABLE IF EXISTS `battles`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The list is checked for null before the loop. Callbacks then run in list order, after
        // the tables have been created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker is initialized before the user onOpen
        // callbacks run. A callback that queries or observes tables therefore already works
        // against a tracked database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 41 matches the column count of ralrerix_v2 in createAllTables. Adding a column
        // there needs an entry here too.
        final HashMap<String, TableInfo.Column> _columnsRalrerixV2 = new HashMap<String, TableInfo.Column>(41);
        // The last argument is the column's position in the primary key. It is 1 for internal_id
        // and 0 for every other column, so moving the key means changing both this value and the
        // CREATE statement.
        _columnsRalrerixV2.put("internal_id", new TableInfo.Column("internal_id", "INTEGER", true, 1));
        _columnsRalrerixV2.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsRalrerixV2.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0));
        _columnsRalrerixV2.put("kindId", new TableInfo.Column("kindId", "INTEGER", true, 0));
        _columnsRalrerixV2.put("generation", new TableInfo.Column("generation", "INTEGER", true, 0));
        _columnsRalrerixV2.put("xp", new TableInfo.Column("xp", "INTEGER", true, 0));
        _columnsRalrerixV2.put("wallpaper_id", new TableInfo.Column("wallpaper_id", "INTEGER", true, 0));
        _columnsRalrerixV2.put("mouthX", new TableInfo.Column("mouthX", "REAL", true, 0));
        _columnsRalrerixV2.put("mouthY", new TableInfo.Column("mouthY", "REAL", true, 0));
        _columnsRalrerixV2.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsRalrerixV2.put("outfit", new TableInfo.Column("outfit", "INTEGER", true, 0));
        _columnsRalrerixV2.put("eggId", new TableInfo.Column("eggId", "INTEGER", true, 0));
        _columnsRalrerixV2.put("last_visit", new TableInfo.Column("last_visit", "INTEGER", true, 0));
        _columnsRalrerixV2.put("next_crotte", new TableInfo.Column("next_crotte", "INTEGER", true, 0));
        _columnsRalrerixV2.put("next_spiderweb", new TableInfo.Column("next_spiderweb", "INTEGER", true, 0));
        _columnsRalrerixV2.put("next_dirt", new TableInfo.Column("next_dirt", "INTEGER", true, 0));
        _columnsRalrerixV2.put("next_hungry", new TableInfo.Column("next_hungry", "INTEGER", true, 0));
        _columnsRalrerixV2.put("nb_exercices_played", new TableInfo.Column("nb_exercices_played", "INTEGER", true, 0));
        _columnsRalrerixV2.put("time_put_to_sleep", new TableInfo.Column("time_put_to_sleep", "INTEGER", true, 0));
        _columnsRalrerixV2.put("last_state", new TableInfo.Column("last_state", "INTEGER", true, 0));
        _columnsRalrerixV2.put("last_mood", new TableInfo.Column("last_mood", "INTEGER", true, 0));
        _columnsRalrerixV2.put("last_time_effect_applied", new TableInfo.Column("last_time_effect_applied", "INTEGER", true, 0));
        _columnsRalrerixV2.put("outfit_ids", new TableInfo.Column("outfit_ids", "TEXT", true, 0));
        // exercice is the only nullable ralrerix_v2 column, matching the missing NOT NULL in its
        // CREATE statement. Changing either side alone fails validation.
        _columnsRalrerixV2.put("exercice", new TableInfo.Column("exercice", "TEXT", false, 0));
        _columnsRalrerixV2.put("order_in_grid", new TableInfo.Column("order_in_grid", "INTEGER", true, 0));
        _columnsRalrerixV2.put("egg_locked", new TableInfo.Column("egg_locked", "INTEGER", true, 0));
        _columnsRalrerixV2.put("element", new TableInfo.Column("element", "INTEGER", true, 0));
        _columnsRalrerixV2.put("stats_attack", new TableInfo.Column("stats_attack", "INTEGER", true, 0));
        _columnsRalrerixV2.put("stats_defense", new TableInfo.Column("stats_defense", "INTEGER", true, 0));
        _columnsRalrerixV2.put("stats_life", new TableInfo.Column("stats_life", "INTEGER", true, 0));
        _columnsRalrerixV2.put("stats_points", new TableInfo.Column("stats_points", "INTEGER", true, 0));
        _columnsRalrerixV2.put("counter_jump_last_day_updated", new TableInfo.Column("counter_jump_last_day_updated", "INTEGER", true, 0));
        _columnsRalrerixV2.put("counter_jump_counter", new TableInfo.Column("counter_jump_counter", "INTEGER", true, 0));
        _columnsRalrerixV2.put("counter_feed_last_day_updated", new TableInfo.Column("counter_feed_last_day_updated", "INTEGER", true, 0));
        _columnsRalrerixV2.put("counter_feed_counter", new TableInfo.Column("counter_feed_counter", "INTEGER", true, 0));
        _columnsRalrerixV2.put("counter_play_last_day_updated", new TableInfo.Column("counter_play_last_day_updated", "INTEGER", true, 0));
        _columnsRalrerixV2.put("counter_play_counter", new TableInfo.Column("counter_play_counter", "INTEGER", true, 0));
        _columnsRalrerixV2.put("counter_levelup_last_day_updated", new TableInfo.Column("counter_levelup_last_day_updated", "INTEGER", true, 0));
        _columnsRalrerixV2.put("counter_levelup_counter", new TableInfo.Column("counter_levelup_counter", "INTEGER", true, 0));
        _columnsRalrerixV2.put("counter_clean_last_day_updated", new TableInfo.Column("counter_clean_last_day_updated", "INTEGER", true, 0));
        _columnsRalrerixV2.put("counter_clean_counter", new TableInfo.Column("counter_clean_counter", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRalrerixV2 = new HashSet<TableInfo.ForeignKey>(0);
        // No indices are declared on ralrerix_v2, so any index added to the table by a migration
        // would make validation fail.
        final HashSet<TableInfo.Index> _indicesRalrerixV2 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRalrerixV2 = new TableInfo("ralrerix_v2", _columnsRalrerixV2, _foreignKeysRalrerixV2, _indicesRalrerixV2);
        // TableInfo.read builds the same structure from the live file's schema. equals compares
        // columns, foreign keys and indices, so any difference in type, nullability, primary-key
        // position or index throws here and stops the database from opening.
        final TableInfo _existingRalrerixV2 = TableInfo.read(_db, "ralrerix_v2");
        // Tables are checked one at a time in this order, so a mismatch in ralrerix_v2 throws
        // before sounds, boxes or battles is read.
        if (! _infoRalrerixV2.equals(_existingRalrerixV2)) {
          throw new IllegalStateException("Migration didn't properly handle ralrerix_v2(com.bridara.mobblescommon.core.RalrerixV2).\n"
                  + " Expected:\n" + _infoRalrerixV2 + "\n"
                  + " Found:\n" + _existingRalrerixV2);
        }
        // sounds expects four columns plus the unique two-column index from createAllTables. The
        // column list inside the index must match the one in the CREATE INDEX statement, with
        // kindId before event.
        final HashMap<String, TableInfo.Column> _columnsSounds = new HashMap<String, TableInfo.Column>(4);
        _columnsSounds.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSounds.put("kindId", new TableInfo.Column("kindId", "INTEGER", true, 0));
        _columnsSounds.put("event", new TableInfo.Column("event", "TEXT", true, 0));
        _columnsSounds.put("is_accelerated2", new TableInfo.Column("is_accelerated2", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSounds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSounds = new HashSet<TableInfo.Index>(1);
        _indicesSounds.add(new TableInfo.Index("index_sounds_kindId_event", true, Arrays.asList("kindId", "event")));
        final TableInfo _infoSounds = new TableInfo("sounds", _columnsSounds, _foreignKeysSounds, _indicesSounds);
        final TableInfo _existingSounds = TableInfo.read(_db, "sounds");
        if (! _infoSounds.equals(_existingSounds)) {
          throw new IllegalStateException("Migration didn't properly handle sounds(com.bridara.mobblescommon.ExerciceSoundV2).\n"
                  + " Expected:\n" + _infoSounds + "\n"
                  + " Found:\n" + _existingSounds);
        }
        // boxes expects six columns, and its file must also contain the unique index on id even
        // though id is the primary key.
        final HashMap<String, TableInfo.Column> _columnsBoxes = new HashMap<String, TableInfo.Column>(6);
        _columnsBoxes.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBoxes.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
        _columnsBoxes.put("lon", new TableInfo.Column("lon", "REAL", true, 0));
        _columnsBoxes.put("time_created", new TableInfo.Column("time_created", "INTEGER", true, 0));
        _columnsBoxes.put("picked_up", new TableInfo.Column("picked_up", "INTEGER", true, 0));
        _columnsBoxes.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBoxes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBoxes = new HashSet<TableInfo.Index>(1);
        _indicesBoxes.add(new TableInfo.Index("index_boxes_id", true, Arrays.asList("id")));
        final TableInfo _infoBoxes = new TableInfo("boxes", _columnsBoxes, _foreignKeysBoxes, _indicesBoxes);
        final TableInfo _existingBoxes = TableInfo.read(_db, "boxes");
        if (! _infoBoxes.equals(_existingBoxes)) {
          throw new IllegalStateException("Migration didn't properly handle boxes(com.bridara.bridara.revival.data.BoxOnMap).\n"
                  + " Expected:\n" + _infoBoxes + "\n"
                  + " Found:\n" + _existingBoxes);
        }
        // battles declares no indices or foreign keys, so its check covers only its columns: id as
        // primary key plus three non-null columns.
        final HashMap<String, TableInfo.Column> _columnsBattles = new HashMap<String, TableInfo.Column>(4);
        _columnsBattles.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBattles.put("opponentName", new TableInfo.Column("opponentName", "TEXT", true, 0));
        _columnsBattles.put("result", new TableInfo.Column("result", "INTEGER", true, 0));
        _columnsBattles.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBattles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBattles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBattles = new TableInfo("battles", _columnsBattles, _foreignKeysBattles, _indicesBattles);
        final TableInfo _existingBattles = TableInfo.read(_db, "battles");
        if (! _infoBattles.equals(_existingBattles)) {
          throw new IllegalStateException("Migration didn't properly handle battles(com.bridara.battle.logger.BattleLog).\n"
                  + " Expected:\n" + _infoBattles + "\n"
                  + " Found:\n" + _existingBattles);
        }
      }
    }, "522952aad4419e5de03c11a8d044757b", "e95b94a3b0fb1587e00633c2198a8311");
    // configuration.name selects the database file. The callback built above is the only route by
    // which the helper reaches createAllTables, validateMigration and onOpen.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory carried in the configuration builds the helper. The base database class then
    // uses this helper for all later access.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Lists all four tables created in createAllTables. The names must match the CREATE statements
    // exactly so that writes to each table reach the tracker's observers.
    return new InvalidationTracker(this, "ralrerix_v2","sounds","boxes","battles");
  }

  @Override
  public RalrerixDao n() {
    // Once the DAO exists, this path returns it without locking. The second null check inside
    // synchronized(this) stops two threads that both saw null from building two instances.
    // Example: threads A and B both read null, and A enters first, builds the DAO and stores it. B
    // enters afterwards, finds the field set and returns A's instance.
    if (ralrerixDao != null) {
      return ralrerixDao;
    } else {
      synchronized(this) {
        if(ralrerixDao == null) {
          ralrerixDao = new RalrerixDao_Impl(this);
        }
        return ralrerixDao;
      }
    }
  }

  @Override
  public SoundsDao o() {
    // This uses the same double-checked pattern as n() and locks on this database object, so all
    // four accessors share one monitor.
    if (soundDao != null) {
      return soundDao;
    } else {
      synchronized(this) {
        if(soundDao == null) {
          soundDao = new SoundsDao_Impl(this);
        }
        return soundDao;
      }
    }
  }

  @Override
  public BoxesOnMapDao m() {
    // This uses the same double-checked pattern as n(). A first call here can wait while another
    // thread is inside any of the other three accessors' locked blocks.
    if (boxDao != null) {
      return boxDao;
    } else {
      synchronized(this) {
        if(boxDao == null) {
          boxDao = new BoxesOnMapDao_Impl(this);
        }
        return boxDao;
      }
    }
  }

  @Override
  public ProgressDao l() {
    // This uses the same double-checked pattern as n(). The instance returned is a
    // ProgressDao_Impl built with this database and is cached in battleLogDao for all later calls.
    if (battleLogDao != null) {
      return battleLogDao;
    } else {
      synchronized(this) {
        if(battleLogDao == null) {
          battleLogDao = new ProgressDao_Impl(this);
        }
        return battleLogDao;
      }
    }
  }
}
