/*
 * Read-only view of a message: lookup by header name, header names, and body bytes.
 */
package app.message;

import java.util.Iterator;

public interface Message {
    boolean hasHeader(String name);

    String getHeader(String name);

    byte[] getBody();

    Iterator<String> headerNames();
}
