/*
 * Stores favourite change orders as rows of the favoriteChangeOrder table and reads them back per
 * vault. The constructor builds one insert adapter and one delete adapter on the shared database.
 * add goes through insertRow, and both remove methods go through deleteRows; each write runs in
 * its own transaction. findAll and getFavorites bind their keys when called but read rows into new
 * ItemRef objects only when the returned Single runs. Every Single or Completable returned here is
 * lazy: nothing touches the database until it is subscribed, and each subscription repeats the
 * work.
 */
package favoritechangeorderdao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import changeorders.ItemRef;
import changeorders.FavoriteChangeOrderDao;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The favoriteChangeOrder table, in the shape of app.folder.FolderDaoImpl. Field names that differ from the
 * columns: id is rowId, vaultId is id, vault is cacheKey.
 */
public final class FavoriteChangeOrderDaoImpl implements FavoriteChangeOrderDao {
    /**
     * Shared by both adapters and by every query; each write opens and ends its own transaction on
     * it.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ItemRef> insertionAdapter;

    /**
     * Matches rows by the id column alone, so only the rowId of each passed value matters.
     */
    private final EntityDeletionOrUpdateAdapter<ItemRef> deletionAdapter;

    public FavoriteChangeOrderDaoImpl(RoomDatabase _database) {
        database = _database;

        insertionAdapter = new EntityInsertionAdapter<ItemRef>(_database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict throw instead of replacing a row. nullif
                // turns a rowId of 0 into NULL, so a fresh ItemRef with rowId 0 inserts NULL into
                // id rather than 0.
                return "INSERT OR ABORT INTO `favoriteChangeOrder` (`id`,`vaultId`,`vault`,`number`,`title`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ItemRef value) {
                statement.bindLong(1, value.rowId);

                // bindString does not take null, so each absent String is bound as SQL NULL
                // instead.
                if (value.id == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.id);
                }

                if (value.cacheKey == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.cacheKey);
                }

                if (value.number == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.number);
                }

                if (value.title == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.title);
                }
            }
        };

        deletionAdapter = new EntityDeletionOrUpdateAdapter<ItemRef>(_database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `favoriteChangeOrder` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ItemRef value) {
                // An unstored ItemRef has rowId 0 and matches only a row whose id is 0.
                statement.bindLong(1, value.rowId);
            }
        };
    }

    /**
     * Emits the id the new row got. If the insert throws, setTransactionSuccessful is skipped and
     * endTransaction rolls back, so no row is kept and the Single fails with that exception.
     */
    private Single<Long> insertRow(final ItemRef value) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                database.beginTransaction();
                try {
                    long rowId = insertionAdapter.insertAndReturnId(value);
                    database.setTransactionSuccessful();
                    return rowId;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * All values are deleted in one transaction, so if any delete throws, none of them stay
     * deleted. An empty iterable commits an empty transaction and completes.
     */
    private Completable deleteRows(final Iterable<ItemRef> values) {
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
    public Single<List<ItemRef>> findAll(String vault) {
        // The statement is taken from Room's pool and bound now, before any subscription; finalize
        // below hands it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from favoriteChangeOrder where vault = ?", 1);
        // In SQL, vault = NULL is never true, so a null vault yields an empty list, not the rows
        // that have no vault.
        if (vault == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, vault);
        }
        return RxRoom.createSingle(new Callable<List<ItemRef>>() {
            @Override
            public List<ItemRef> call() {
                // Columns are found by name, so a missing column makes getColumnIndexOrThrow fail
                // the Single. The cursor is closed even if reading a row throws.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOf_vaultId = CursorUtil.getColumnIndexOrThrow(_cursor, "vaultId");
                    final int _cursorIndexOf_vault = CursorUtil.getColumnIndexOrThrow(_cursor, "vault");
                    final int _cursorIndexOf_number = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                    final int _cursorIndexOf_title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    // With no matching rows the result is an empty list, never null.
                    final List<ItemRef> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ItemRef _item = new ItemRef();
                        _item.rowId = _cursor.getInt(_cursorIndexOf_id);
                        _item.id = _cursor.getString(_cursorIndexOf_vaultId);
                        _item.cacheKey = _cursor.getString(_cursorIndexOf_vault);
                        _item.number = _cursor.getString(_cursorIndexOf_number);
                        _item.title = _cursor.getString(_cursorIndexOf_title);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled statement stays bound and reusable across subscriptions until this
            // callable is garbage collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<ItemRef>> getFavorites(String vault, String id) {
        // Both keys must match; a null for either, e.g. getFavorites("v", null), emits an empty
        // list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from favoriteChangeOrder where vault = ? and vaultId = ?", 2);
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
        return RxRoom.createSingle(new Callable<List<ItemRef>>() {
            @Override
            public List<ItemRef> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOf_vaultId = CursorUtil.getColumnIndexOrThrow(_cursor, "vaultId");
                    final int _cursorIndexOf_vault = CursorUtil.getColumnIndexOrThrow(_cursor, "vault");
                    final int _cursorIndexOf_number = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                    final int _cursorIndexOf_title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final List<ItemRef> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ItemRef _item = new ItemRef();
                        _item.rowId = _cursor.getInt(_cursorIndexOf_id);
                        _item.id = _cursor.getString(_cursorIndexOf_vaultId);
                        _item.cacheKey = _cursor.getString(_cursorIndexOf_vault);
                        _item.number = _cursor.getString(_cursorIndexOf_number);
                        _item.title = _cursor.getString(_cursorIndexOf_title);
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
    public Single<Long> add(final ItemRef value) {
        // The emitted Long is the new row's id. The passed ItemRef's rowId is not set, so a fresh
        // value still holds 0 afterwards.
        return insertRow(value);
    }

    @Override
    public Completable remove(final ItemRef value) {
        // Wrapping the single value lets it share deleteRows' one-transaction path.
        return deleteRows(java.util.Collections.singletonList(value));
    }

    @Override
    public Completable removeAll(final Iterable<ItemRef> values) {
        return deleteRows(values);
    }
}
