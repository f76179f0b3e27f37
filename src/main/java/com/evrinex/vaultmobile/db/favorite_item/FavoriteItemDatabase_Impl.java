/*
 * Concrete Room database for the single favoriteItem table, exposed through a PointRepository.
 * createOpenHelper wires a version-1 delegate that builds, drops, validates and opens the
 * ten-column table, and it relays lifecycle events to the registered callbacks.
 * createInvalidationTracker observes favoriteItem, and favoriteItemDao creates one
 * PointRepositoryImpl on first use and reuses it after that. clearAllTables removes the rows of
 * that same table.
 */
package com.evrinex.vaultmobile.db.favorite_item;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import points.PointRepository;
import app.item.PointRepositoryImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class FavoriteItemDatabase_Impl extends FavoriteItemDatabase {
  /**
   * Holds the repository after first creation; volatile lets favoriteItemDao skip the lock once
   * another thread has stored a fully built instance.
   */
  private volatile PointRepository _favoriteItemDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty shadow-table and view maps reflect a schema without FTS tables or views, and
    // favoriteItem is the only observable table name.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "favoriteItem");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _config) {
    // Version 1 is the schema version RoomOpenHelper checks against the version recorded in the
    // database file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The autoincrement id is the only NOT NULL column; the remaining nine are nullable TEXT,
        // which the column map in onValidateSchema must match exactly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favoriteItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vaultId` TEXT, `vaultMasterId` TEXT, `title` TEXT, `number` TEXT, `revision` TEXT, `version` TEXT, `locked` TEXT, `itemCatColor` TEXT, `vault` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash saved in row 42 has to equal the first hash argument given to RoomOpenHelper
        // below, or the stored and expected identities disagree when an existing file is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f448399cbb2d74c175cce9b8875f4f5')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops favoriteItem but keeps room_master_table, then reports the destructive migration
        // to every registered callback.
        _db.execSQL("DROP TABLE IF EXISTS `favoriteItem`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference is stored first, then the invalidation tracker is set up on it,
        // and only then do user callbacks run, so queries they issue are observed.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Strips FTS content-sync triggers before migrations execute.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Ten expected columns, matching the map capacity: id is NOT NULL at primary-key position
        // 1, and all others are nullable and outside the key.
        final HashMap<String, TableInfo.Column> _columnsFavoriteItem = new HashMap<String, TableInfo.Column>(10);
        _columnsFavoriteItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFavoriteItem.put("vaultId", new TableInfo.Column("vaultId", "TEXT", false, 0, null, 1));
        _columnsFavoriteItem.put("vaultMasterId", new TableInfo.Column("vaultMasterId", "TEXT", false, 0, null, 1));
        _columnsFavoriteItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsFavoriteItem.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, 1));
        _columnsFavoriteItem.put("revision", new TableInfo.Column("revision", "TEXT", false, 0, null, 1));
        _columnsFavoriteItem.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, 1));
        _columnsFavoriteItem.put("locked", new TableInfo.Column("locked", "TEXT", false, 0, null, 1));
        _columnsFavoriteItem.put("itemCatColor", new TableInfo.Column("itemCatColor", "TEXT", false, 0, null, 1));
        _columnsFavoriteItem.put("vault", new TableInfo.Column("vault", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteItem = new TableInfo("favoriteItem", _columnsFavoriteItem, _foreignKeysFavoriteItem, _indicesFavoriteItem);
        // Compares the live table with the expectation; a table where title were, for example,
        // INTEGER would differ in that column, so the result is false with the expected and found
        // descriptions.
        final TableInfo _existingFavoriteItem = TableInfo.read(_db, "favoriteItem");
        if (! _infoFavoriteItem.equals(_existingFavoriteItem)) {
          return new RoomOpenHelper.ValidationResult(false, "favoriteItem(com.evrinex.vaultmobile.db.favorite_item.FavoriteItemEntity).\n"
                  + " Expected:\n" + _infoFavoriteItem + "\n"
                  + " Found:\n" + _existingFavoriteItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3f448399cbb2d74c175cce9b8875f4f5", "eba220cc7003820d0bbd587ce0405129");
    // Builds the helper configuration from the Room context and name with the RoomOpenHelper as
    // its callback, then lets the configured factory create the helper.
    final SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(_config.context).name(_config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = _config.sqliteOpenHelperFactory.create(builder);
    return _helper;
  }

  @Override
  public PointRepository favoriteItemDao() {
    // Returns the cached repository without locking when set; on a first call the check repeats
    // under the lock on this, so concurrent callers receive the same PointRepositoryImpl.
    if (_favoriteItemDao != null) {
      return _favoriteItemDao;
    } else {
      synchronized(this) {
        if(_favoriteItemDao == null) {
          _favoriteItemDao = new PointRepositoryImpl(this);
        }
        return _favoriteItemDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Empties favoriteItem; false is passed as the foreign-key flag, matching the empty
    // foreign-key set the schema check expects.
    super.performClear(false, "favoriteItem");
  }
}
