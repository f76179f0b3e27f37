/*
 * A bindable statement that runs as either an update/delete or an insert.
 */
package app.sqlite;

public interface SqliteStatement extends StatementBinder {
    int executeUpdateDelete();

    long executeInsert();
}
