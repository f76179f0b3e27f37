/*
 * Declares an asynchronous string-to-string request and access to the current ServerSession.
 */
package app.session;

import io.reactivex.Single;

public interface ConnectionFactory {

    Single<String> requestFile(String xml);

    ServerSession getSession();
}
