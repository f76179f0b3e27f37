/*
 * Stores and reads saved searches through Room's adapter classes over three tables. Each write
 * method wraps one insert or delete in its own transaction inside a lazy Rx source, so nothing
 * touches the database until the source is subscribed. Each read method acquires a query, runs it
 * on subscription and copies each cursor row into a new object. A caller saves the request first,
 * takes the id saveRequest emits, sets it as group on the conditions and options, and then saves
 * those. The reads of conditions and options return every row of their table, whatever request the
 * rows belong to.
 */
package search;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.FilterEntry;
import app.db.SearchRequest;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import storage.SavedOption;

/**
 * The searchRequest, searchCriteria and searchOption tables, in the shape of
 * app.folder.FolderDaoImpl. Field names that differ from the columns: searchRequest requestName is
 * name, vaultName is vaultId; searchCriteria requestId is group when saved and requestId when read,
 * propDefId is propertyId (propertyName when no id is set; read back into both), propDefDispName is
 * propertyDisplayName, operationId is operatorCode, operationDispName is operatorText;
 * searchOption requestId is group (SavedOption) or requestId (FilterEntry), searchOption is name or
 * filterType, value is value or enabled.
 */
public final class SearchDaoImpl implements SearchDao {
    /**
     * The one database behind every adapter and query; each write method opens and ends its
     * transaction on it.
     */
    private final RoomDatabase database;

    /**
     * The adapters are created once in the constructor and reused by every call; each binds an
     * object's fields into the placeholders of its createQuery statement, in column order.
     */
    private final EntityInsertionAdapter<SearchRequest> requestInsertionAdapter;

    private final EntityInsertionAdapter<SearchProperty> propertyInsertionAdapter;

    private final EntityInsertionAdapter<SavedOption> optionInsertionAdapter;

    private final EntityDeletionOrUpdateAdapter<SearchRequest> requestDeletionAdapter;

    public SearchDaoImpl(RoomDatabase _database) {
        database = _database;

        requestInsertionAdapter = new EntityInsertionAdapter<SearchRequest>(_database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so that SQLite assigns the key: a new
                // SearchRequest whose id is still 0 gets a fresh id, while a nonzero id is
                // inserted as given and, under OR ABORT, fails if that id is already taken.
                return "INSERT OR ABORT INTO `searchRequest` (`id`,`requestName`,`vaultName`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SearchRequest value) {
                statement.bindLong(1, value.id);
                // name goes into requestName and vaultId into vaultName; getSearchRequests reads
                // them back into the same fields.
                bindText(statement, 2, value.name);
                bindText(statement, 3, value.vaultId);
            }
        };

        propertyInsertionAdapter = new EntityInsertionAdapter<SearchProperty>(_database) {
            @Override
            public String createQuery() {
                // The condition's own id follows the same nullif rule as the request's.
                return "INSERT OR ABORT INTO `searchCriteria` (`id`,`requestId`,`propDefId`,`propDefDispName`,`operationId`,`operationDispName`,`value`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SearchProperty value) {
                statement.bindLong(1, value.id);
                // group, which the caller sets to the id saveRequest emitted, is the only link to
                // the request; a SearchProperty whose group is still 0 is stored with requestId 0.
                statement.bindLong(2, value.group);
                // With propertyId null and propertyName "Title", propDefId stores "Title", and
                // getSearchProperties then returns "Title" in both fields.
                bindText(statement, 3, value.propertyId != null ? value.propertyId : value.propertyName);
                bindText(statement, 4, value.propertyDisplayName);
                bindText(statement, 5, value.operatorCode);
                bindText(statement, 6, value.operatorText);
                bindText(statement, 7, value.value);
            }
        };

        optionInsertionAdapter = new EntityInsertionAdapter<SavedOption>(_database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `searchOption` (`id`,`requestId`,`searchOption`,`value`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SavedOption value) {
                statement.bindLong(1, value.id);
                statement.bindLong(2, value.group);
                bindText(statement, 3, value.name);
                // The nullable Boolean becomes NULL, 1 or 0, and getFilterEntries maps these back
                // to null, true or false.
                if (value.value == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.value ? 1 : 0);
                }
            }
        };

        // The request's conditions and options go with it (ON DELETE CASCADE).
        requestDeletionAdapter = new EntityDeletionOrUpdateAdapter<SearchRequest>(_database) {
            @Override
            public String createQuery() {
                // Only the id is bound, so a SearchRequest needs just its id set to be deleted; an
                // id that matches no row deletes nothing and raises no error.
                return "DELETE FROM `searchRequest` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SearchRequest value) {
                statement.bindLong(1, value.id);
            }
        };
    }

    /**
     * Shared by all three insert adapters: writes SQL NULL for a null field and the text
     * otherwise.
     */
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Emits the row id of the new request, which the conditions and options need as their group.
     * Single.fromCallable runs the insert once per subscription, so subscribing twice stores two
     * requests.
     */
    @Override
    public Single<Long> saveRequest(final SearchRequest request) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                // setTransactionSuccessful is reached only if the insert returns; if the insert
                // throws, endTransaction in finally rolls it back and the Single emits the error.
                database.beginTransaction();
                try {
                    long rowId = requestInsertionAdapter.insertAndReturnId(request);
                    database.setTransactionSuccessful();
                    return rowId;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * The whole list is inserted in one transaction, so a failing row leaves none of the list
     * stored; an empty list inserts nothing and completes.
     */
    @Override
    public Completable saveProperties(final List<SearchProperty> properties) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                database.beginTransaction();
                try {
                    propertyInsertionAdapter.insert(properties);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Same transaction rule as saveProperties: all options are stored together or none is.
     */
    @Override
    public Completable saveSelectedOptions(final List<SavedOption> options) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                database.beginTransaction();
                try {
                    optionInsertionAdapter.insert(options);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * The one request is wrapped in a list because handleMultiple takes an iterable; the count it
     * returns is dropped, so completion does not tell whether a row was removed.
     */
    @Override
    public Completable deleteSearchRequest(final SearchRequest request) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                database.beginTransaction();
                try {
                    requestDeletionAdapter.handleMultiple(Collections.singletonList(request));
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * The query is acquired and vaultName bound when this method is called, not on subscription,
     * and every subscription reruns that same statement. With a null vaultName the query compares
     * against NULL, which matches no row in SQL, so the list is empty.
     */
    @Override
    public Single<List<SearchRequest>> getSearchRequests(String vaultName) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from searchRequest where vaultName = ?", 1);
        if (vaultName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, vaultName);
        }
        return RxRoom.createSingle(new Callable<List<SearchRequest>>() {
            @Override
            public List<SearchRequest> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfRequestName = CursorUtil.getColumnIndexOrThrow(_cursor, "requestName");
                    final int _cursorIndexOfVaultName = CursorUtil.getColumnIndexOrThrow(_cursor, "vaultName");
                    // The list is presized to the row count; the getColumnIndexOrThrow calls above
                    // fail at once if a named column is absent.
                    final List<SearchRequest> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SearchRequest _item = new SearchRequest();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _item.name = _cursor.getString(_cursorIndexOfRequestName);
                        _item.vaultId = _cursor.getString(_cursorIndexOfVaultName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query goes back to Room's pool only when this callable is
            // garbage-collected, so it stays usable for every subscription until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<SearchProperty>> getSearchProperties() {
        // No filter is applied: the conditions of every saved request come back together, each
        // tagged with its requestId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from searchCriteria", 0);
        return RxRoom.createSingle(new Callable<List<SearchProperty>>() {
            @Override
            public List<SearchProperty> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
                    final int _cursorIndexOfPropDefId = CursorUtil.getColumnIndexOrThrow(_cursor, "propDefId");
                    final int _cursorIndexOfPropDefDispName = CursorUtil.getColumnIndexOrThrow(_cursor, "propDefDispName");
                    final int _cursorIndexOfOperationId = CursorUtil.getColumnIndexOrThrow(_cursor, "operationId");
                    final int _cursorIndexOfOperationDispName = CursorUtil.getColumnIndexOrThrow(_cursor, "operationDispName");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final List<SearchProperty> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SearchProperty _item = new SearchProperty();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _item.requestId = _cursor.getInt(_cursorIndexOfRequestId);
                        // group is filled from requestId too, so a condition read back and saved
                        // again keeps its link to the same request.
                        _item.group = _item.requestId;
                        // The insert stored only one of the two names in propDefId, so that one
                        // value is copied into both fields.
                        _item.propertyName = _cursor.getString(_cursorIndexOfPropDefId);
                        _item.propertyId = _item.propertyName;
                        _item.propertyDisplayName = _cursor.getString(_cursorIndexOfPropDefDispName);
                        _item.operatorCode = _cursor.getString(_cursorIndexOfOperationId);
                        _item.operatorText = _cursor.getString(_cursorIndexOfOperationDispName);
                        _item.value = _cursor.getString(_cursorIndexOfValue);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Reads the same rows saveSelectedOptions writes, but as FilterEntry: searchOption lands in
     * filterType and value in enabled.
     */
    @Override
    public Single<List<FilterEntry>> getFilterEntries() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from searchOption", 0);
        return RxRoom.createSingle(new Callable<List<FilterEntry>>() {
            @Override
            public List<FilterEntry> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
                    final int _cursorIndexOfSearchOption = CursorUtil.getColumnIndexOrThrow(_cursor, "searchOption");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final List<FilterEntry> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FilterEntry _item = new FilterEntry();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _item.requestId = _cursor.getInt(_cursorIndexOfRequestId);
                        _item.filterType = _cursor.getString(_cursorIndexOfSearchOption);
                        // isNull is checked first so that a NULL column stays null instead of
                        // being read as an integer; any nonzero integer reads as true.
                        _item.enabled = _cursor.isNull(_cursorIndexOfValue) ? null : _cursor.getInt(_cursorIndexOfValue) != 0;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
