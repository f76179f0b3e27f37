/*
 * Implements the downloaded-file record store on a Room database. An insertion adapter and a
 * delete-by-id adapter are built once in the constructor and reused. Each query builds a
 * RoomSQLiteQuery, binds its arguments and maps cursor rows column by column onto DownloadedFile.
 * Every operation is returned as an RxJava Single or Completable and reads or writes the database
 * only when subscribed. Writes run inside a transaction that is committed only if the adapter call
 * returns. removeCached chains a query and a delete: it reads the matching rows first, then
 * deletes them by id.
 */
package downloadfiledao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import db.DownloadedFile;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The downloadFile table, in the shape of app.folder.FolderDaoImpl. Field names that differ from the
 * columns: vaultId is fileId, vaultMasterId is masterId, name is fileName, creator is userName, modDate is checkInDate, size is fileSize, fileCatName is catName, fileCatId is catId, fileCatColor is color, vault is cacheKey.
 */
public final class DownloadFileDaoImpl implements DownloadFileDao {
    /**
     * Shared by both adapters and all queries; each write opens and closes its own transaction on
     * it.
     */
    private final RoomDatabase database;

    /**
     * Builds its SQL once from createQuery and binds each DownloadedFile into it; reused for every
     * insert.
     */
    private final EntityInsertionAdapter<DownloadedFile> insertionAdapter;

    /**
     * Deletes only by the id column, so a record is matched by its row id alone, not by its vault
     * or file id.
     */
    private final EntityDeletionOrUpdateAdapter<DownloadedFile> deletionAdapter;

    public DownloadFileDaoImpl(RoomDatabase _database) {
        database = _database;

        insertionAdapter = new EntityInsertionAdapter<DownloadedFile>(_database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns the id 0 of a record not yet stored into NULL, so no row is
                // written with a literal 0 id. OR ABORT makes a constraint violation fail the
                // statement, which then fails the Single. The column order here fixes the bind
                // indexes 1 to 12 below.
                return "INSERT OR ABORT INTO `downloadFile` (`id`,`vaultId`,`vaultMasterId`,`name`,`creator`,`modDate`,`size`,`locked`,`fileCatName`,`fileCatId`,`fileCatColor`,`vault`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadedFile value) {
                // id is a primitive int and is always bound as a number; the 0 case is handled by
                // nullif in the SQL.
                statement.bindLong(1, value.id);

                // A null field is stored as SQL NULL through bindNull; the same pattern repeats
                // for every String column up to index 12.
                if (value.fileId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.fileId);
                }

                if (value.masterId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.masterId);
                }

                if (value.fileName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.fileName);
                }

                if (value.userName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.userName);
                }

                if (value.checkInDate == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.checkInDate);
                }

                if (value.fileSize == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.fileSize);
                }

                if (value.locked == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.locked);
                }

                if (value.catName == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.catName);
                }

                if (value.catId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.catId);
                }

                if (value.color == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.color);
                }

                if (value.cacheKey == null) {
                    statement.bindNull(12);
                } else {
                    // cacheKey goes to the vault column, which findAll and getCached filter on. A
                    // record stored with a null key is never matched by those queries, since vault
                    // = ? against NULL is never true.
                    statement.bindString(12, value.cacheKey);
                }
            }
        };

        deletionAdapter = new EntityDeletionOrUpdateAdapter<DownloadedFile>(_database) {
            @Override
            public String createQuery() {
                // Only id is bound, so the DownloadedFile passed in must carry the id read back
                // from the table.
                return "DELETE FROM `downloadFile` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadedFile value) {
                statement.bindLong(1, value.id);
            }
        };
    }

    private Single<Long> insertRow(final DownloadedFile value) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                // The insert runs in its own transaction. If insertAndReturnId throws,
                // setTransactionSuccessful is skipped, endTransaction rolls back and the exception
                // reaches the subscriber as the Single's error.
                database.beginTransaction();
                try {
                    // This is the new row id that queryCached hands to its caller.
                    long rowId = insertionAdapter.insertAndReturnId(value);
                    database.setTransactionSuccessful();
                    return rowId;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    private Completable deleteRows(final Iterable<DownloadedFile> values) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // All deletions of one call share a single transaction, so a failure part way
                // rolls back the rows already deleted in this call.
                database.beginTransaction();
                try {
                    // Deletes each record by its id. If values is empty, nothing is deleted and
                    // the Completable still completes.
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
    public Single<List<DownloadedFile>> findAll(String vault) {
        // The statement comes from Room's shared pool. It is bound here, once per findAll call,
        // and released only in finalize below, so repeated subscriptions to the returned Single
        // reuse the same bound query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from downloadFile where vault = ?", 1);
        // A null vault is bound as SQL NULL. Since vault = NULL is never true in SQL, the result
        // is then an empty list rather than the records without a vault.
        if (vault == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, vault);
        }
        // The callable runs on each subscription to the Single, so every subscription reads the
        // table afresh.
        return RxRoom.createSingle(new Callable<List<DownloadedFile>>() {
            @Override
            public List<DownloadedFile> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name once per read; a missing column
                    // throws, which fails the Single.
                    final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOf_vaultId = CursorUtil.getColumnIndexOrThrow(_cursor, "vaultId");
                    final int _cursorIndexOf_vaultMasterId = CursorUtil.getColumnIndexOrThrow(_cursor, "vaultMasterId");
                    final int _cursorIndexOf_name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOf_creator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
                    final int _cursorIndexOf_modDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modDate");
                    final int _cursorIndexOf_size = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOf_locked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
                    final int _cursorIndexOf_fileCatName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCatName");
                    final int _cursorIndexOf_fileCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCatId");
                    final int _cursorIndexOf_fileCatColor = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCatColor");
                    final int _cursorIndexOf_vault = CursorUtil.getColumnIndexOrThrow(_cursor, "vault");
                    // Sized to the row count; an empty result gives an empty list, not an error.
                    final List<DownloadedFile> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DownloadedFile _item = new DownloadedFile();
                        // Columns map back to fields under their renamed names, e.g. vaultId into
                        // fileId and vault into cacheKey; a NULL text column reads as a null
                        // field.
                        _item.id = _cursor.getInt(_cursorIndexOf_id);
                        _item.fileId = _cursor.getString(_cursorIndexOf_vaultId);
                        _item.masterId = _cursor.getString(_cursorIndexOf_vaultMasterId);
                        _item.fileName = _cursor.getString(_cursorIndexOf_name);
                        _item.userName = _cursor.getString(_cursorIndexOf_creator);
                        _item.checkInDate = _cursor.getString(_cursorIndexOf_modDate);
                        _item.fileSize = _cursor.getString(_cursorIndexOf_size);
                        _item.locked = _cursor.getString(_cursorIndexOf_locked);
                        _item.catName = _cursor.getString(_cursorIndexOf_fileCatName);
                        _item.catId = _cursor.getString(_cursorIndexOf_fileCatId);
                        _item.color = _cursor.getString(_cursorIndexOf_fileCatColor);
                        _item.cacheKey = _cursor.getString(_cursorIndexOf_vault);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed whether the mapping succeeds or throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled statement when the callable itself is garbage-collected, that
                // is once no Single still refers to it.
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<DownloadedFile>> getCached(String vault, String masterId) {
        // Same row mapping as findAll, with an extra filter on vaultMasterId. Each of the two
        // arguments binds NULL when null, which then matches no row.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from downloadFile where vault = ? and vaultMasterId = ?", 2);
        if (vault == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, vault);
        }
        if (masterId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, masterId);
        }
        return RxRoom.createSingle(new Callable<List<DownloadedFile>>() {
            @Override
            public List<DownloadedFile> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOf_vaultId = CursorUtil.getColumnIndexOrThrow(_cursor, "vaultId");
                    final int _cursorIndexOf_vaultMasterId = CursorUtil.getColumnIndexOrThrow(_cursor, "vaultMasterId");
                    final int _cursorIndexOf_name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOf_creator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
                    final int _cursorIndexOf_modDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modDate");
                    final int _cursorIndexOf_size = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOf_locked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
                    final int _cursorIndexOf_fileCatName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCatName");
                    final int _cursorIndexOf_fileCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCatId");
                    final int _cursorIndexOf_fileCatColor = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCatColor");
                    final int _cursorIndexOf_vault = CursorUtil.getColumnIndexOrThrow(_cursor, "vault");
                    final List<DownloadedFile> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DownloadedFile _item = new DownloadedFile();
                        _item.id = _cursor.getInt(_cursorIndexOf_id);
                        _item.fileId = _cursor.getString(_cursorIndexOf_vaultId);
                        _item.masterId = _cursor.getString(_cursorIndexOf_vaultMasterId);
                        _item.fileName = _cursor.getString(_cursorIndexOf_name);
                        _item.userName = _cursor.getString(_cursorIndexOf_creator);
                        _item.checkInDate = _cursor.getString(_cursorIndexOf_modDate);
                        _item.fileSize = _cursor.getString(_cursorIndexOf_size);
                        _item.locked = _cursor.getString(_cursorIndexOf_locked);
                        _item.catName = _cursor.getString(_cursorIndexOf_fileCatName);
                        _item.catId = _cursor.getString(_cursorIndexOf_fileCatId);
                        _item.color = _cursor.getString(_cursorIndexOf_fileCatColor);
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
    public Single<Long> queryCached(final DownloadedFile file) {
        // Inserts rather than reads: the record is written through insertRow and the Single emits
        // its new row id. Nothing is written until something subscribes.
        return insertRow(file);
    }

    @Override
    public Completable remove(final DownloadedFile file) {
        // A single record goes through the same transactional batch delete as removeCached.
        return deleteRows(java.util.Collections.singletonList(file));
    }

    @Override
    public Completable removeCached(final String vault, final String masterId) {
        // Reads the vault's rows with this master id, then deletes those rows by id in a second,
        // separate transaction. If no rows match, nothing is deleted and the Completable
        // completes.
        return getCached(vault, masterId).flatMapCompletable(this::deleteRows);
    }
}
