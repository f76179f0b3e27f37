/*
 * Implements the Room database for saved searches. It holds three tables: `searchRequest` rows,
 * with `searchCriteria` and `searchOption` rows tied to each one by `requestId`. Room's open
 * helper calls the delegate built in createOpenHelper. It creates the tables on a fresh file,
 * turns on foreign keys and starts change tracking on every open, and checks the stored schema
 * against the expected one. The invalidation tracker and clearAllTables name the same three
 * tables. searchDao() lazily creates one DAO bound to this database and shares it across threads.
 */
package com.evrinex.vaultmobile.db.search_request;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import search.SearchDao;
import search.SearchDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class SearchCriteriaDatabase_Impl extends SearchCriteriaDatabase {
  /**
   * Read without a lock in searchDao(), so `volatile` is needed for a DAO built on one thread to
   * be seen fully built by another.
   */
  private volatile SearchDao _searchDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Watches only the three named tables, so queries observed through the tracker refresh on
    // writes to them. The shadow-table and view maps are empty, so nothing else is mapped onto
    // these tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "searchCriteria","searchRequest","searchOption");
  }

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version. The two hash strings passed to the helper
    // are compared with the hash stored in room_master_table to tell whether the file on disk was
    // built from this schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Creates the tables, their indices and the master table holding the schema hash
      @Override
      public void createAllTables(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // ON DELETE CASCADE removes a request's criteria when its `searchRequest` row is deleted,
        // but only while foreign keys are on (see onOpen). The reference to a table created two
        // statements later is allowed because SQLite checks foreign keys when rows are written,
        // not when the table is created.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `searchCriteria` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `requestId` INTEGER NOT NULL, `propDefId` TEXT, `propDefDispName` TEXT, `operationId` TEXT, `operationDispName` TEXT, `value` TEXT, FOREIGN KEY(`requestId`) REFERENCES `searchRequest`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The index is part of the schema checked in onValidateSchema(). Dropping it here without dropping it
        // there makes validation fail.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_searchCriteria_requestId` ON `searchCriteria` (`requestId`)");
        // Parent table for both child tables. AUTOINCREMENT keeps SQLite from reusing the id of a
        // deleted request.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `searchRequest` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `requestName` TEXT, `vaultName` TEXT)");
        // Same cascade rule as `searchCriteria`. `value` is stored as INTEGER here but as TEXT in
        // `searchCriteria`, and onValidateSchema expects exactly these types.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `searchOption` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `requestId` INTEGER NOT NULL, `searchOption` TEXT, `value` INTEGER, FOREIGN KEY(`requestId`) REFERENCES `searchRequest`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_searchOption_requestId` ON `searchOption` (`requestId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id even if this runs again. The
        // stored hash is what the open helper reads back to match the schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '23f403abdfe5b034997dd35490ee53f1')");
      }

      // Drops all tables and notifies the registered callbacks
      @Override
      public void dropAllTables(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `searchCriteria`");
        _db.execSQL("DROP TABLE IF EXISTS `searchRequest`");
        _db.execSQL("DROP TABLE IF EXISTS `searchOption`");
        // The callback list can be null, so each notify loop is guarded. Each loop reads the size
        // once and calls the callbacks by index.
        if (SearchCriteriaDatabase_Impl.this.mCallbacks != null) {
          final int _size = SearchCriteriaDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < _size; i++) {
            SearchCriteriaDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (SearchCriteriaDatabase_Impl.this.mCallbacks != null) {
          final int _size = SearchCriteriaDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < _size; i++) {
            SearchCriteriaDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
          }
        }
      }

      // Keeps the opened database, enables foreign keys and notifies the registered callbacks
      @Override
      public void onOpen(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Saved first because internalInitInvalidationTracker and later DAO work use this
        // connection.
        SearchCriteriaDatabase_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection for the three tables given in
        // createInvalidationTracker. Registered callbacks are notified only after that.
        SearchCriteriaDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (SearchCriteriaDatabase_Impl.this.mCallbacks != null) {
          final int _size = SearchCriteriaDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < _size; i++) {
            SearchCriteriaDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before a migration runs, so they don't fire while
        // tables change.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the expected schema of each table with the one found in the database
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The expected columns, keys and indices repeat the CREATE statements in createAllTables(). An edit to
        // only one side makes every open fail validation.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsSearchCriteria = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        // The arguments are name, type, not-null, primary-key position, default value and where
        // the column was defined. Here `id` is NOT NULL and is column 1 of the primary key. Every
        // other column uses position 0, meaning it is not part of the key.
        _columnsSearchCriteria.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSearchCriteria.put("requestId", new androidx.room.util.TableInfo.Column("requestId", "INTEGER", true, 0, null, 1));
        _columnsSearchCriteria.put("propDefId", new androidx.room.util.TableInfo.Column("propDefId", "TEXT", false, 0, null, 1));
        _columnsSearchCriteria.put("propDefDispName", new androidx.room.util.TableInfo.Column("propDefDispName", "TEXT", false, 0, null, 1));
        _columnsSearchCriteria.put("operationId", new androidx.room.util.TableInfo.Column("operationId", "TEXT", false, 0, null, 1));
        _columnsSearchCriteria.put("operationDispName", new androidx.room.util.TableInfo.Column("operationDispName", "TEXT", false, 0, null, 1));
        _columnsSearchCriteria.put("value", new androidx.room.util.TableInfo.Column("value", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSearchCriteria = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        // The argument order is referenced table, ON DELETE, ON UPDATE, local columns, referenced
        // columns. This matches `ON UPDATE NO ACTION ON DELETE CASCADE` in the CREATE statement.
        _foreignKeysSearchCriteria.add(new androidx.room.util.TableInfo.ForeignKey("searchRequest", "CASCADE", "NO ACTION",Arrays.asList("requestId"),Arrays.asList("id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesSearchCriteria = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // The false marks the index as non-unique, so many criteria may share one `requestId`.
        _indicesSearchCriteria.add(new androidx.room.util.TableInfo.Index("index_searchCriteria_requestId", false, Arrays.asList("requestId")));
        final androidx.room.util.TableInfo _infoSearchCriteria = new androidx.room.util.TableInfo("searchCriteria", _columnsSearchCriteria, _foreignKeysSearchCriteria, _indicesSearchCriteria);
        // Reads the columns, foreign keys and indices the database file actually has. `equals`
        // then compares them field by field with the expected description.
        final androidx.room.util.TableInfo _existingSearchCriteria = androidx.room.util.TableInfo.read(_db, "searchCriteria");
        // Returns at the first mismatching table, so later tables are not checked. The message
        // names the table and shows the expected and found descriptions.
        if (!_infoSearchCriteria.equals(_existingSearchCriteria)) {
          return new RoomOpenHelper.ValidationResult(false, "searchCriteria(com.evrinex.vaultmobile.db.search_request.SearchCriteriaEntity).\n"
                  + " Expected:\n" + _infoSearchCriteria + "\n"
                  + " Found:\n" + _existingSearchCriteria);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsSearchRequest = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsSearchRequest.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSearchRequest.put("requestName", new androidx.room.util.TableInfo.Column("requestName", "TEXT", false, 0, null, 1));
        _columnsSearchRequest.put("vaultName", new androidx.room.util.TableInfo.Column("vaultName", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSearchRequest = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesSearchRequest = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoSearchRequest = new androidx.room.util.TableInfo("searchRequest", _columnsSearchRequest, _foreignKeysSearchRequest, _indicesSearchRequest);
        final androidx.room.util.TableInfo _existingSearchRequest = androidx.room.util.TableInfo.read(_db, "searchRequest");
        if (!_infoSearchRequest.equals(_existingSearchRequest)) {
          return new RoomOpenHelper.ValidationResult(false, "searchRequest(com.evrinex.vaultmobile.db.search_request.SearchRequestEntity).\n"
                  + " Expected:\n" + _infoSearchRequest + "\n"
                  + " Found:\n" + _existingSearchRequest);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsSearchOption = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsSearchOption.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSearchOption.put("requestId", new androidx.room.util.TableInfo.Column("requestId", "INTEGER", true, 0, null, 1));
        _columnsSearchOption.put("searchOption", new androidx.room.util.TableInfo.Column("searchOption", "TEXT", false, 0, null, 1));
        _columnsSearchOption.put("value", new androidx.room.util.TableInfo.Column("value", "INTEGER", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSearchOption = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        _foreignKeysSearchOption.add(new androidx.room.util.TableInfo.ForeignKey("searchRequest", "CASCADE", "NO ACTION",Arrays.asList("requestId"),Arrays.asList("id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesSearchOption = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesSearchOption.add(new androidx.room.util.TableInfo.Index("index_searchOption_requestId", false, Arrays.asList("requestId")));
        final androidx.room.util.TableInfo _infoSearchOption = new androidx.room.util.TableInfo("searchOption", _columnsSearchOption, _foreignKeysSearchOption, _indicesSearchOption);
        final androidx.room.util.TableInfo _existingSearchOption = androidx.room.util.TableInfo.read(_db, "searchOption");
        if (!_infoSearchOption.equals(_existingSearchOption)) {
          return new RoomOpenHelper.ValidationResult(false, "searchOption(com.evrinex.vaultmobile.db.search_request.SearchOptionEntity).\n"
                  + " Expected:\n" + _infoSearchOption + "\n"
                  + " Found:\n" + _existingSearchOption);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "23f403abdfe5b034997dd35490ee53f1", "56c03fc19b23729ca1846ba646f88d64");
    // The name comes from Room's configuration. A null name gives an in-memory database in the
    // framework SQLite helper.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory carried by the configuration decides which SQLite implementation opens the file.
    // The callback built above drives creation, validation and opening.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public SearchDao searchDao() {
    // Fast path with no lock once the DAO exists. The second null check inside the lock stops two
    // threads that both saw null from creating two DAOs.
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        if(_searchDao == null) {
          _searchDao = new SearchDaoImpl(this);
        }
        return _searchDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows of all three tables. The true tells Room these tables have foreign keys, so
    // it handles the cascade constraints while clearing.
    super.performClear(true, "searchCriteria", "searchRequest", "searchOption");
  }
}
