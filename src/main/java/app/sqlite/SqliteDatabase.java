/*
 * Declares the database operations the app.sqlite layer relies on: compiling statements, running a
 * SqliteQuery or raw SQL into a Cursor (with an optional cancellation signal), executing SQL,
 * managing a transaction, and reporting the path, open state and attached databases.
 */
package app.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SqliteDatabase extends Closeable {
    SqliteStatement compileStatement(String sql);

    Cursor query(SqliteQuery openHelperQuery);

    Cursor rawQuery(String s);

    String getPath();

    boolean isOpen();

    void beginTransaction();

    void endTransaction();

    void setTransactionSuccessful();

    boolean inTransaction();

    void execSql(String sql);

    List<Pair<String, String>> getAttachedDbs();

    Cursor queryWithSignal(SqliteQuery query, CancellationSignal signal);
}
