/*
 * Stores the favourite items of a vault in the favoriteItem table and reads them back. Inserts go
 * through one adapter inside a transaction and return the row id. Deletions match on the row id
 * alone. Both queries copy every column of each matching row into a new PointRef. Nothing touches
 * the database until the returned Single or Completable is subscribed, but query arguments are
 * bound when the method is called.
 */
package app.item;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import points.PointRef;
import points.PointRepository;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The favoriteItem table, in the shape of app.folder.FolderDaoImpl. Field names that differ from the
 * columns: id is rowId, vaultId is id, vaultMasterId is masterId, itemCatColor is category, vault is cacheKey.
 */
public final class PointRepositoryImpl implements PointRepository {
    /**
     * The one database that both adapters, both queries and every transaction in this class run
     * against.
     */
    private final RoomDatabase database;

    /**
     * Writes one PointRef as one row, with the SQL and binding set up in the constructor below.
     */
    private final EntityInsertionAdapter<PointRef> insertionAdapter;

    /**
     * Deletes by rowId only; every other field of the PointRef is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<PointRef> deletionAdapter;

    public PointRepositoryImpl(RoomDatabase _database) {
        database = _database;

        insertionAdapter = new EntityInsertionAdapter<PointRef>(_database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a rowId of 0 into NULL so that SQLite picks the id, while any
                // other rowId, for example 7, is stored as given; OR ABORT makes a constraint
                // conflict fail the statement.
                return "INSERT OR ABORT INTO `favoriteItem` (`id`,`vaultId`,`vaultMasterId`,`title`,`number`,`revision`,`version`,`locked`,`itemCatColor`,`vault`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PointRef value) {
                // Bound as a long even when it is 0, which is what lets nullif in the SQL replace
                // it with NULL.
                statement.bindLong(1, value.rowId);

                // Every nullable string is bound as SQL NULL explicitly instead of passing null to
                // bindString; positions 2 to 10 follow the column order of the INSERT.
                if (value.id == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.id);
                }

                if (value.masterId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.masterId);
                }

                if (value.title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.title);
                }

                if (value.number == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.number);
                }

                if (value.revision == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.revision);
                }

                if (value.version == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.version);
                }

                if (value.locked == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.locked);
                }

                // category lands in itemCatColor and cacheKey in vault, the column findAll and
                // find filter on.
                if (value.category == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.category);
                }

                if (value.cacheKey == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.cacheKey);
                }
            }
        };

        deletionAdapter = new EntityDeletionOrUpdateAdapter<PointRef>(_database) {
            @Override
            public String createQuery() {
                // Only the id column is matched, so a PointRef must carry the rowId it was read
                // back with; one still holding rowId 0 deletes nothing unless a row has id 0.
                return "DELETE FROM `favoriteItem` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PointRef value) {
                statement.bindLong(1, value.rowId);
            }
        };
    }

    /**
     * Defers the single-row insert until subscription; the transaction commits only if
     * insertAndReturnId returns, otherwise endTransaction in finally rolls it back and the
     * exception reaches the subscriber as an error.
     */
    private Single<Long> insertRow(final PointRef value) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                database.beginTransaction();
                try {
                    long rowId = insertionAdapter.insertAndReturnId(value);
                    database.setTransactionSuccessful();
                    // The row's id in the table, either the id SQLite assigned when rowId was 0 or
                    // the given rowId.
                    return rowId;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Deletes all given rows in one transaction, so either every deletion is kept or, if one
     * throws, none is; an empty iterable just commits an empty transaction.
     */
    private Completable deleteRows(final Iterable<PointRef> values) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                database.beginTransaction();
                try {
                    deletionAdapter.handleMultiple(values);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<List<PointRef>> findAll(String vault) {
        // Bound now, when findAll is called, not on subscription; a null vault binds NULL, and
        // since vault = NULL is never true in SQL, the list then comes back empty.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from favoriteItem where vault = ?", 1);
        if (vault == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, vault);
        }
        // The callable runs on subscription and always returns a list, empty when no row matches,
        // never null.
        return RxRoom.createSingle(new Callable<List<PointRef>>() {
            @Override
            public List<PointRef> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Indexes are looked up by column name once per query, and a missing column
                    // throws rather than reading the wrong one.
                    final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOf_vaultId = CursorUtil.getColumnIndexOrThrow(_cursor, "vaultId");
                    final int _cursorIndexOf_vaultMasterId = CursorUtil.getColumnIndexOrThrow(_cursor, "vaultMasterId");
                    final int _cursorIndexOf_title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOf_number = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                    final int _cursorIndexOf_revision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
                    final int _cursorIndexOf_version = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final int _cursorIndexOf_locked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
                    final int _cursorIndexOf_itemCatColor = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCatColor");
                    final int _cursorIndexOf_vault = CursorUtil.getColumnIndexOrThrow(_cursor, "vault");
                    final List<PointRef> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Each row becomes a new PointRef whose fields mirror what the insert
                        // wrote, including rowId, so a result can be handed straight to delete or
                        // removeAll.
                        final PointRef _item = new PointRef();
                        _item.rowId = _cursor.getInt(_cursorIndexOf_id);
                        _item.id = _cursor.getString(_cursorIndexOf_vaultId);
                        _item.masterId = _cursor.getString(_cursorIndexOf_vaultMasterId);
                        _item.title = _cursor.getString(_cursorIndexOf_title);
                        _item.number = _cursor.getString(_cursorIndexOf_number);
                        _item.revision = _cursor.getString(_cursorIndexOf_revision);
                        _item.version = _cursor.getString(_cursorIndexOf_version);
                        _item.locked = _cursor.getString(_cursorIndexOf_locked);
                        _item.category = _cursor.getString(_cursorIndexOf_itemCatColor);
                        _item.cacheKey = _cursor.getString(_cursorIndexOf_vault);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is released even when a column lookup or
                    // read throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The acquired statement goes back to Room's pool only when this callable is
                // finalized, so it stays held while the returned Single is reachable.
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<PointRef>> find(String vault, String id) {
        // Same mapping as findAll, narrowed to rows whose vaultId column equals id; it yields a
        // list because the query does not limit matches to one row, and a null vault or id gives
        // an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from favoriteItem where vault = ? and vaultId = ?", 2);
        if (vault == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, vault);
        }
        if (id == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, id);
        }
        return RxRoom.createSingle(new Callable<List<PointRef>>() {
            @Override
            public List<PointRef> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOf_vaultId = CursorUtil.getColumnIndexOrThrow(_cursor, "vaultId");
                    final int _cursorIndexOf_vaultMasterId = CursorUtil.getColumnIndexOrThrow(_cursor, "vaultMasterId");
                    final int _cursorIndexOf_title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOf_number = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                    final int _cursorIndexOf_revision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
                    final int _cursorIndexOf_version = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final int _cursorIndexOf_locked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
                    final int _cursorIndexOf_itemCatColor = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCatColor");
                    final int _cursorIndexOf_vault = CursorUtil.getColumnIndexOrThrow(_cursor, "vault");
                    final List<PointRef> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PointRef _item = new PointRef();
                        _item.rowId = _cursor.getInt(_cursorIndexOf_id);
                        _item.id = _cursor.getString(_cursorIndexOf_vaultId);
                        _item.masterId = _cursor.getString(_cursorIndexOf_vaultMasterId);
                        _item.title = _cursor.getString(_cursorIndexOf_title);
                        _item.number = _cursor.getString(_cursorIndexOf_number);
                        _item.revision = _cursor.getString(_cursorIndexOf_revision);
                        _item.version = _cursor.getString(_cursorIndexOf_version);
                        _item.locked = _cursor.getString(_cursorIndexOf_locked);
                        _item.category = _cursor.getString(_cursorIndexOf_itemCatColor);
                        _item.cacheKey = _cursor.getString(_cursorIndexOf_vault);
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

    @Override
    public Single<Long> insert(final PointRef value) {
        // The Single emits the row id from insertRow once subscribed.
        return insertRow(value);
    }

    @Override
    public Completable delete(final PointRef value) {
        // A single favourite takes the same transactional path as removeAll, as a one-element
        // list.
        return deleteRows(java.util.Collections.singletonList(value));
    }

    @Override
    public Completable removeAll(final Iterable<PointRef> values) {
        // The iterable is only read when the Completable is subscribed, so changes made to it
        // before then are seen.
        return deleteRows(values);
    }
}
