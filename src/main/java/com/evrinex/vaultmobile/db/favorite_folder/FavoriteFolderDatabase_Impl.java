/*
 * Concrete Room database for the single favoriteFolder table. Room calls createOpenHelper to build
 * the SQLite helper and createInvalidationTracker to watch that table, while favoriteFolderDao
 * lazily builds one FolderDaoImpl bound to this instance. The open-helper delegate creates, drops,
 * validates and opens the schema at version 1, and forwards each lifecycle event to the callbacks
 * in mCallbacks. clearAllTables empties the same table the tracker watches.
 */
package com.evrinex.vaultmobile.db.favorite_folder;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.folder.FolderDao;
import app.folder.FolderDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class FavoriteFolderDatabase_Impl extends FavoriteFolderDatabase {
  /**
   * Cached DAO; volatile so the unlocked null check in favoriteFolderDao sees an instance fully
   * published by another thread.
   */
  private volatile FolderDao _favoriteFolderDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps stay empty because the schema has no FTS shadow tables and no views, so only the
    // favoriteFolder name passed below is tracked for change notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "favoriteFolder");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _config) {
    // The 1 given to the Delegate is the schema version; RoomOpenHelper compares it with the
    // file's stored version to choose between creating, migrating and plain opening.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id is NOT NULL; every other column is nullable TEXT, and onValidateSchema below
        // must mirror this layout column for column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favoriteFolder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vaultId` TEXT, `name` TEXT, `locked` TEXT, `folderCatName` TEXT, `folderCatId` TEXT, `folderCatColor` TEXT, `vault` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in the row with id 42; the open check compares it against the
        // first hash passed to RoomOpenHelper below, so both strings must change together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e16ef62377b11777738f500c6f48b7d2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped and room_master_table stays; each callback is told of the
        // destructive migration after the drop.
        _db.execSQL("DROP TABLE IF EXISTS `favoriteFolder`");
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
        // mDatabase must be set before the invalidation tracker is initialized on it, and both
        // precede the user onOpen callbacks so those see a ready database.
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
        // Removes Room's FTS content-sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape: id is NOT NULL with primary-key position 1, the other seven columns are
        // nullable with position 0, and the capacity of 8 equals the column count.
        final HashMap<String, TableInfo.Column> _columnsFavoriteFolder = new HashMap<String, TableInfo.Column>(8);
        _columnsFavoriteFolder.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFavoriteFolder.put("vaultId", new TableInfo.Column("vaultId", "TEXT", false, 0, null, 1));
        _columnsFavoriteFolder.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsFavoriteFolder.put("locked", new TableInfo.Column("locked", "TEXT", false, 0, null, 1));
        _columnsFavoriteFolder.put("folderCatName", new TableInfo.Column("folderCatName", "TEXT", false, 0, null, 1));
        _columnsFavoriteFolder.put("folderCatId", new TableInfo.Column("folderCatId", "TEXT", false, 0, null, 1));
        _columnsFavoriteFolder.put("folderCatColor", new TableInfo.Column("folderCatColor", "TEXT", false, 0, null, 1));
        _columnsFavoriteFolder.put("vault", new TableInfo.Column("vault", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteFolder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteFolder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteFolder = new TableInfo("favoriteFolder", _columnsFavoriteFolder, _foreignKeysFavoriteFolder, _indicesFavoriteFolder);
        // Reads the live table; if it lacked, say, the vault column, the read info would have 7
        // columns, equals would fail, and the false result would carry both the expected and the
        // found descriptions.
        final TableInfo _existingFavoriteFolder = TableInfo.read(_db, "favoriteFolder");
        if (! _infoFavoriteFolder.equals(_existingFavoriteFolder)) {
          return new RoomOpenHelper.ValidationResult(false, "favoriteFolder(com.evrinex.vaultmobile.db.favorite_folder.FavoriteFolderEntity).\n"
                  + " Expected:\n" + _infoFavoriteFolder + "\n"
                  + " Found:\n" + _existingFavoriteFolder);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e16ef62377b11777738f500c6f48b7d2", "4d8417c41ddaaaf509a57e297f40f4ec");
    // The helper takes its context and name from the Room configuration, and its callback is the
    // RoomOpenHelper above, so every create, upgrade and open passes through the delegate.
    final SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(_config.context).name(_config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = _config.sqliteOpenHelperFactory.create(builder);
    return _helper;
  }

  @Override
  public FolderDao favoriteFolderDao() {
    // Lock-free fast path once the DAO exists; otherwise the synchronized recheck makes two racing
    // first callers still share one FolderDaoImpl.
    if (_favoriteFolderDao != null) {
      return _favoriteFolderDao;
    } else {
      synchronized(this) {
        if(_favoriteFolderDao == null) {
          _favoriteFolderDao = new FolderDaoImpl(this);
        }
        return _favoriteFolderDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows of favoriteFolder; false is the foreign-key flag, consistent with the empty
    // foreign-key set in the schema check.
    super.performClear(false, "favoriteFolder");
  }
}
