/*
 * Holds an SQL string and an optional array of arguments, and binds those arguments to a
 * StatementBinder on request. Each Java value is mapped to the matching bind call according to its
 * runtime type.
 */
package app.sqlite;

/**
 * Simple Query implementation that wraps a String SQL query and its bind arguments.
 */
public final class RawQuery implements SqliteQuery {
    private final String sql;
    private final Object[] bindArgs;

    public RawQuery(String sql) {
        this(sql, null);
    }

    public RawQuery(String sql, Object[] bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    private static void bindArg(StatementBinder binder, int column, Object arg) {
        if (arg == null) {
            binder.bindNull(column);
        } else if (arg instanceof byte[]) {
            binder.bindBlob(column, (byte[]) arg);
        } else if (arg instanceof Float) {
            binder.bindDouble(column, (Float) arg);
        } else if (arg instanceof Double) {
            binder.bindDouble(column, (Double) arg);
        } else if (arg instanceof Long) {
            binder.bindLong(column, (Long) arg);
        } else if (arg instanceof Integer) {
            binder.bindLong(column, (Integer) arg);
        } else if (arg instanceof Short) {
            binder.bindLong(column, (Short) arg);
        } else if (arg instanceof Byte) {
            binder.bindLong(column, (Byte) arg);
        } else if (arg instanceof String) {
            binder.bindString(column, (String) arg);
        } else if (arg instanceof Boolean) {
            // A Boolean is stored as 1 or 0 through bindLong. Any other type, such as Character,
            // throws.
            Boolean bool = (Boolean) arg;
            binder.bindLong(column, bool ? (long) 1 : (long) 0);
        } else {
            throw new IllegalArgumentException("Cannot bind " + arg + " at index "
                    + column + " Supported types: null, byte[], float, double, long, int,"
                    + " short, byte, string");
        }
    }

    public static void bindAll(StatementBinder binder, Object[] args) {
        if (args == null) {
            return;
        }
        // Binder positions start at 1, so the pre-increment gives the first argument index 1. A
        // null array binds nothing and leaves the SQL's parameters unbound.
        int i = 0;
        for (Object arg : args) {
            bindArg(binder, ++i, arg);
        }
    }

    @Override
    public void bindTo(StatementBinder binder) {
        bindAll(binder, bindArgs);
    }

    @Override
    public String getSql() {
        return sql;
    }
}
