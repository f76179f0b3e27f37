/*
 * Sends SOAP requests through a SoapApi, using the authorized call only once a session of version
 * 27 or later is attached.
 */
package app.session;

import io.reactivex.Single;

public class ServerEndpoint {

    public ServerSession session;
    private final SoapApi loader;

    public ServerEndpoint(SoapApi loader) {
        this.loader = loader;
    }

    public Single<String> request(String body, String action, String path) {
        if (session != null && session.version >=  27) {
            return loader.postSoapWithAuth(body, action, session.securityHeader, path);
        } else
            return loader.postSoap(body, action, path);
    }
}
