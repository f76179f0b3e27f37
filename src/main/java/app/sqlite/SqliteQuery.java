package app.sqlite;

/**
 * A SQL query together with the arguments it binds to its parameters; RawQuery implements it.
 */
public interface SqliteQuery {
    String getSql();

    void bindTo(StatementBinder binder);
}
