package app.sqlite;

import java.io.Closeable;

/**
 * Binds values to a compiled statement's parameters, counted from 1. Each call sets one parameter
 * and replaces any earlier value at that index.
 */
public interface StatementBinder extends Closeable {
    /**
     * Bind null to the ith parameter.
     * i will start at 1.
     */
    void bindNull(int i);

    /**
     * Bind long to the ith parameter.
     * i will start at 1.
     */
    void bindLong(int i, long value);

    /**
     * Bind double to the ith parameter.
     * i will start at 1.
     */
    void bindDouble(int i, double value);

    /**
     * Bind string to the ith parameter.
     * i will start at 1.
     */
    void bindString(int i, String value);

    /**
     * Bind blob to the ith parameter.
     * i will start at 1.
     */
    void bindBlob(int index, byte[] value);
}
