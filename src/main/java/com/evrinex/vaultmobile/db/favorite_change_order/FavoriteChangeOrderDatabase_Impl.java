/*
 * Backs FavoriteChangeOrderDatabase with a single Room table, favoriteChangeOrder, holding an
 * autoincrement id and four nullable TEXT columns. createOpenHelper builds a RoomOpenHelper
 * delegate for creating, dropping, opening and validating that table, then obtains the SQLite
 * helper from the configured factory. Change tracking covers only this table. The DAO is created
 * lazily once and shared.
 */
package com.evrinex.vaultmobile.db.favorite_change_order;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import changeorders.FavoriteChangeOrderDao;
import favoritechangeorderdao.FavoriteChangeOrderDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class FavoriteChangeOrderDatabase_Impl extends FavoriteChangeOrderDatabase {
  /**
   * Lazily created DAO. Volatile lets the unsynchronized check in favoriteChangeOrderDao see an
   * instance assigned under the lock.
   */
  private volatile FavoriteChangeOrderDao _favoriteChangeOrderDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The identity hash passed after the delegate must equal the one stored in
    // room_master_table by createAllTables, or opening fails validation in RoomOpenHelper.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns vaultId, vault, number and title may be null. Only id is NOT NULL, and SQLite
        // assigns it on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favoriteChangeOrder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vaultId` TEXT, `vault` TEXT, `number` TEXT, `title` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master row is replaced rather than duplicated when creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '81e469af0e54b7851a348d5a30a1d8cc')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Removes the data table, then reports the destructive migration to each registered
        // callback, if any are registered.
        _db.execSQL("DROP TABLE IF EXISTS `favoriteChangeOrder`");
        if (FavoriteChangeOrderDatabase_Impl.this.mCallbacks != null) {
          final int _size = FavoriteChangeOrderDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            FavoriteChangeOrderDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (FavoriteChangeOrderDatabase_Impl.this.mCallbacks != null) {
          final int _size = FavoriteChangeOrderDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            FavoriteChangeOrderDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the tracker initializes on it and before user
        // callbacks run, which lets both use it immediately.
        FavoriteChangeOrderDatabase_Impl.this.mDatabase = _db;
        FavoriteChangeOrderDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (FavoriteChangeOrderDatabase_Impl.this.mCallbacks != null) {
          final int _size = FavoriteChangeOrderDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            FavoriteChangeOrderDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Clears any FTS content-sync triggers left after a migration. This schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected columns, sized for 5 entries. id sits at primary-key position 1 and is NOT
        // NULL. The other four are nullable TEXT without defaults.
        final HashMap<String, TableInfo.Column> _columnsFavoriteChangeOrder = new HashMap<String, TableInfo.Column>(5);
        _columnsFavoriteChangeOrder.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFavoriteChangeOrder.put("vaultId", new TableInfo.Column("vaultId", "TEXT", false, 0, null, 1));
        _columnsFavoriteChangeOrder.put("vault", new TableInfo.Column("vault", "TEXT", false, 0, null, 1));
        _columnsFavoriteChangeOrder.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, 1));
        _columnsFavoriteChangeOrder.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteChangeOrder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteChangeOrder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteChangeOrder = new TableInfo("favoriteChangeOrder", _columnsFavoriteChangeOrder, _foreignKeysFavoriteChangeOrder, _indicesFavoriteChangeOrder);
        // Compares the expected table with the one read from disk. For example, an extra column
        // gives 6 found against 5 expected, so the result is false with both descriptions in the
        // message.
        final TableInfo _existingFavoriteChangeOrder = TableInfo.read(_db, "favoriteChangeOrder");
        if (!_infoFavoriteChangeOrder.equals(_existingFavoriteChangeOrder)) {
          return new RoomOpenHelper.ValidationResult(false, "favoriteChangeOrder(com.evrinex.vaultmobile.db.favorite_change_order.FavoriteChangeOrderEntity).\n"
                  + " Expected:\n" + _infoFavoriteChangeOrder + "\n"
                  + " Found:\n" + _existingFavoriteChangeOrder);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "81e469af0e54b7851a348d5a30a1d8cc", "3440ce6e5c207b0e0f222dab972b0b51");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    // Names the helper from the configuration and routes its lifecycle through the RoomOpenHelper
    // callback.
    _sqliteConfigBuilder.name(configuration.name)
        .callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Empty shadow-table and view maps mean only writes to favoriteChangeOrder trigger observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "favoriteChangeOrder");
  }

  @Override
  public FavoriteChangeOrderDao favoriteChangeOrderDao() {
    // The fast path returns the cached DAO without locking. The second null check inside the lock
    // keeps concurrent first calls from creating two FavoriteChangeOrderDaoImpl objects.
    if (_favoriteChangeOrderDao != null) {
      return _favoriteChangeOrderDao;
    } else {
      synchronized(this) {
        if(_favoriteChangeOrderDao == null) {
          _favoriteChangeOrderDao = new FavoriteChangeOrderDaoImpl(this);
        }
        return _favoriteChangeOrderDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Empties favoriteChangeOrder. false marks that no foreign-key handling is needed because the
    // table declares none.
    super.performClear(false, "favoriteChangeOrder");
  }
}
