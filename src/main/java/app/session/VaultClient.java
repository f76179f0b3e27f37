/*
 * Connects to a SOAP document server through Retrofit and OkHttp, builds a ServerSession and signs
 * in. connectUrl queries the system products, creates the session from them, asks the
 * identification service for the server URL, then installs the session and its request helpers.
 * connectAndLogin, listProducts and requestFile depend on those helpers, so they must run after
 * connectUrl. connectAndLogin sends a sign-in chosen by the settings and loads the reply into the
 * session; requestFile repeats that sign-in to refresh the security header inside a pending
 * request body. Every endpoint built here is wrapped in VaultErrorMapper, which calls back into
 * this client to resend after error code 300.
 */
package app.session;

import android.content.Context;

import app.docmodel.NamedRef;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import okhttp3.OkHttpClient;

public class VaultClient implements ConnectionFactory {

    private final Retrofit.Builder retrofitBuilder;
    private final OkHttpClient okHttpRequests;
    private final Context context;
    /**
     * Parsers that turn SOAP reply bodies into ProductInfo and lists of NamedRef.
     */
    final ServiceParsers registry;
    public ServerSession session;

    /**
     * The request helpers below stay null until applySession runs.
     */
    private BaseUrlBuilder endpoints;
    VaultSoapRequests messages;
    ServicePathBuilder headers;

    private boolean basicAuth;
    private ConnectionSettings settings;
    ServiceEndpoints soapRequests;

    /**
     * One HTTP client is shared by every endpoint. It allows 10 s to connect, 2 min to read and 3
     * min to write, with response caching off.
     */
    public VaultClient(Context context) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        this.registry = new ServiceParsers();
        this.context = context;
        retrofitBuilder = new Retrofit.Builder();
        okHttpRequests = builder.connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(2L, TimeUnit.MINUTES)
                .writeTimeout(3L, TimeUnit.MINUTES)
                .cache(null)
                .build();
    }

    private void setBasicAuth(boolean basicAuth) {
        this.basicAuth = basicAuth;
    }

    /**
     * Builds a Retrofit API for the base URL that exchanges raw strings and returns Singles on the
     * io scheduler. It wraps the API in VaultErrorMapper with this client, so error recovery can
     * reach requestFile and getSession.
     */
    private SoapApi createEndpoint(String host) {
        final Retrofit client = retrofitBuilder.baseUrl(host)
                .client(okHttpRequests)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()))
                .build();
        final SoapApi api = client
                .create(SoapApi.class);
        return new VaultErrorMapper(context, this, api);
    }

    /**
     * Loads the sign-in reply into the session and stores the configured host in session.reserved.
     * When securityHeader is still null afterwards, null is returned instead of this. basicAuth is
     * taken from the settings field, which connectAndLogin assigns before sending.
     */
    private VaultClient applySettings(ConnectionSettings connectionSettings, String httpState) {
        session.loadSession(httpState);
        session.reserved = connectionSettings.getHost();
        if (session.securityHeader == null) {
            return null;
        }
        setBasicAuth(settings.isSecure());
        return this;
    }

    /**
     * Rebuilds every helper from the new session, so later URLs, actions and paths follow it.
     */
    private VaultClient applySession(ServerSession session) {
        this.session = session;
        endpoints = new BaseUrlBuilder(session);
        soapRequests = new ServiceEndpoints(endpoints);
        headers = new ServicePathBuilder(this.session);
        messages = new VaultSoapRequests(endpoints);
        return this;
    }

    private ProductInfo findProduct(String xml) {
        return registry.systemProductParser.parse(xml);
    }

    /**
     * Loads the reply passed as host into the session, then replaces every occurrence of the
     * previous securityHeader in value with the new one. For example, if value holds H1 and
     * loading yields H2, each H1 becomes H2.
     */
    private String replaceHost(String value, String host) {
        final String previous = session.securityHeader;
        session.loadSession(host);
        return value.replace(previous, session.securityHeader);
    }

    private static ServerSession newSession(String host, ServerEndpoint endpoint, ProductInfo productInfo) {
        return new ServerSession(host, endpoint, productInfo);
    }

    private ServerSession attachEndpoint(ServerSession session, String url) {
        session.updateServers(url, this::createEndpoint);
        return session;
    }

    /**
     * The identification namespace, action and service path all embed the session's versionDate or
     * versionName. The URL in the reply is handed to the session to create its servers through
     * createEndpoint.
     */
    private SingleSource buildIdentificationRequest(ServerEndpoint endpoint, ServerSession session) {
        final StringBuilder envSb = new StringBuilder();
        String xml = envSb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"http://AutodeskDM/Filestore/Identification/")
                .append(session.versionDate)
                .append("/\">\n" +
                        "   <soapenv:Header/>\n" +
                        "   <soapenv:Body>\n" +
                        "      <ns:GetServerIdentities/>\n" +
                        "   </soapenv:Body>\n" +
                        "</soapenv:Envelope>").toString();

        final StringBuilder actionSb = new StringBuilder();

        String action = actionSb.append("http://AutodeskDM/Filestore/Identification/")
                .append(session.versionDate)
                .append("/IdentificationService/GetServerIdentities").toString();


        final StringBuilder pathSb = new StringBuilder();
        String servicePath = pathSb.append("/AutodeskDM/Services/Filestore/").append(session.versionName).append("/IdentificationService.svc").toString();
        return endpoint.request(xml, action, servicePath).map(url -> attachEndpoint(session, url));
    }

    /**
     * Posts a fixed GetSystemProducts envelope that needs no session, so this can run before any
     * session exists.
     */
    private Single<ProductInfo> fetchProducts(ServerEndpoint endpoint) {
        String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:inf=\"http://AutodeskDM/Services/InformationService\"><soapenv:Header/><soapenv:Body><inf:GetSystemProducts/></soapenv:Body></soapenv:Envelope>";
        String action = "http://AutodeskDM/Services/InformationService/GetSystemProducts";

        String servicePath = "/AutodeskDM/Services/InformationService.svc";
        return endpoint.request(xml, action, servicePath).map(this::findProduct);
    }

    /**
     * Creates the session from the product reply before building the identification request,
     * because that request reads the session's version fields.
     */
    public Single<ServerSession> connectSession(String host, ServerEndpoint endpoint) {
        return fetchProducts(endpoint)
                .map(productInfo -> newSession(host, endpoint, productInfo))
                .flatMap(session -> buildIdentificationRequest(endpoint, session));
    }

    @Override
    public ServerSession getSession() {
        return this.session;
    }

    /**
     * Signs in again over the file server and uses the reply to rewrite the security header inside
     * url. The token branch passes the current sessionId, and isSecure selects the read-only
     * variant. This needs settings from an earlier connectAndLogin.
     */
    @Override
    public Single<String> requestFile(String url) {

        ServerEndpoint server;
        String message;
        String action;
        String servicePath;
        if (settings.isAutoLogin()) {
            if (settings.isSecure()) {
                server = session.getFileServer();
                message = messages.signInTokenRequests.signInReadOnly(settings.getPassword(), settings.getUsername(), session.sessionId);
                action = soapRequests.autodeskAuthEndpoints.signInReadOnlyAction();
            } else {
                server = session.getFileServer();
                message = messages.signInTokenRequests.signIn(settings.getPassword(), settings.getUsername(), session.sessionId);
                action = soapRequests.autodeskAuthEndpoints.signInAction();
            }
            servicePath = headers.autodeskAuthServicePath();
        } else {
            if (settings.isSecure()) {
                server = session.getFileServer();
                message = messages.signInRequests.signInReadOnly(session.getDataServerUrl(), settings.getHost(), settings.getDatabase(), settings.getUsername());
                action = soapRequests.authEndpoints.signInReadOnlyAction();
            } else {
                server = session.getFileServer();
                message = messages.signInRequests.signIn(session.getDataServerUrl(), settings.getHost(), settings.getDatabase(), settings.getUsername());
                action = soapRequests.authEndpoints.signInAction();
            }
            servicePath = headers.authServicePath();
        }
        Single<String> request = server.request(message, action, servicePath);
        return request.map(cookies -> replaceHost(url, cookies));
    }

    /**
     * Requires applySession; the reply is parsed into NamedRef items by knowledgeVaultParser.
     */
    public Single<List<NamedRef>> listProducts() {
        String xml = messages.fileTransferRequests.getAllKnowledgeVaults();
        return session.getFileServer().request(xml,
                        soapRequests.filestoreVaultEndpoints.getAllKnowledgeVaultsAction(),
                        headers.filestoreVaultServicePath())
                .map(registry.knowledgeVaultParser::parse);
    }

    /**
     * The settings' isRetryable value is passed as secure, so it picks https over http.
     */
    public Single<ProductInfo> connectWithSettings(ConnectionSettings settings) {
        return connectHost(settings.getVaultName(), settings.isRetryable());
    }

    /**
     * Only probes product information at the host; no session or helpers are installed.
     */
    public Single<ProductInfo> connectHost(String host, boolean secure) {
        final String url = (secure ? "https://" : "http://") + host;
        return fetchProducts(new ServerEndpoint(createEndpoint(url)));
    }

    public boolean isBasicAuth() {
        return basicAuth;
    }

    /**
     * settings is stored first because applySettings reads the field when the reply arrives.
     * isAutoLogin picks token sign-in or user/database sign-in, and isSecure picks the read-only
     * variant. The token messages get an empty session id here.
     */
    public Single<VaultClient> connectAndLogin(ConnectionSettings connectionSettings) {
        this.settings = connectionSettings;

        ServerEndpoint server;
        String message;
        String action;
        String servicePath;
        if (connectionSettings.isAutoLogin()) {
            if (settings.isSecure()) {
                server = session.getFileServer();
                message = messages.signInTokenRequests.signInReadOnly(connectionSettings.getPassword(), settings.getUsername(), "");
                action = soapRequests.autodeskAuthEndpoints.signInReadOnlyAction();
            } else {
                server = session.getFileServer();
                message = messages.signInTokenRequests.signIn(connectionSettings.getPassword(), settings.getUsername(), "");
                action = soapRequests.autodeskAuthEndpoints.signInAction();
            }
            servicePath = headers.autodeskAuthServicePath();
        } else {
            if (settings.isSecure()) {
                server = session.getFileServer();
                message = messages.signInRequests.signInReadOnly(session.getDataServerUrl(), settings.getHost(), settings.getDatabase(), settings.getUsername());
                action = soapRequests.authEndpoints.signInReadOnlyAction();
            } else {
                server = session.getFileServer();
                message = messages.signInRequests.signIn(session.getDataServerUrl(), settings.getHost(), settings.getDatabase(), settings.getUsername());
                action = soapRequests.authEndpoints.signInAction();
            }
            servicePath = headers.authServicePath();
        }
        Single<String> request = server.request(message, action, servicePath);
        return request.map(httpState -> applySettings(connectionSettings, httpState));
    }

    /**
     * Same as connectUrl, with the scheme chosen by isRetryable.
     */
    public Single<VaultClient> connectAndVerify(ConnectionSettings connectionSettings) {
        return connectUrl(connectionSettings.getVaultName(), connectionSettings.isRetryable());
    }


    /**
     * Must complete before connectAndLogin, listProducts or requestFile are used.
     */
    public Single<VaultClient> connectUrl(String host, boolean secure) {
        final String url = (secure ? "https://" : "http://") + host;
        return connectSession(url, new ServerEndpoint(createEndpoint(url))).map(this::applySession);
    }
}
