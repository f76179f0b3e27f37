package app.session;

import io.reactivex.Single;

public class ServerEndpoint {

    public ServerSession session;
    private final SoapApi loader;

    public ServerEndpoint(SoapApi loader) {
        this.loader = loader;
    }

    public Single<String> request(String method, String operation, String body) {
        if (session != null && session.version >=  27) {
            return loader.postSoapWithAuth(method, operation, session.securityHeader, body);
        } else
            return loader.postSoap(method, operation, body);
    }
}
