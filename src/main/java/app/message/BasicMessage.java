/*
 * Holds a body and a set of headers. The headers are kept in a TreeMap ordered by
 * String.CASE_INSENSITIVE_ORDER, so "Content-Type" and "content-type" name one header. putHeader
 * replaces the existing value, and headerNames iterates in case-insensitive order.
 */
package app.message;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class BasicMessage implements MutableMessage {
    private byte[] body;
    private TreeMap<String, String> headers;

    {
        this.headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    public BasicMessage() {
    }

    @Override
    public boolean hasHeader(String name) {
        return this.headers.containsKey(name);
    }

    @Override
    public String getHeader(String name) {
        String value = this.headers.get(name);
        // A missing header reads as an empty string, so use hasHeader to tell absence from an
        // empty value.
        return value == null ? "" : value;
    }

    @Override
    public byte[] getBody() {
        return this.body;
    }

    @Override
    public Iterator<String> headerNames() {
        return Collections.unmodifiableSet(this.headers.keySet()).iterator();
    }

    @Override
    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public void putHeader(String name, String value)  {
        this.headers.put(name, value);
    }
}
