/*
 * Holds one server session: the version derived from the product version string, the sign-in data,
 * and the endpoints for data and file requests. Construction points both endpoints at the base URL
 * and attaches itself to the shared endpoint; updateServers may later replace either endpoint from
 * a server identities response. loadSession reads the sign-in response in the format matching the
 * version, storing into securityHeader the value ServerEndpoint sends with authorized requests.
 */
package app.session;

import java.io.IOException;
import java.io.StringReader;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ServerSession {

    public final int version;
    public final String versionName;
    public final String versionDate;
    public final ProductInfo serverInfo;


    // session stuff


    // до версии 27 - SecurityHeader из ответа, начиная с 27 - значение Authorization
    String securityHeader;
    // идентификатор пользователя из ответа на вход
    String userId;
    // пока не используется
    String reserved;

    String sessionId = "";

    private String fileServerUrl;
    private String dataServerUrl;
    private String baseServer;
    private ServerEndpoint fileServer;
    private ServerEndpoint dataServer;

    public ServerSession(String url, ServerEndpoint fileServer, ProductInfo serverInfo) {
        // All three URLs and both endpoints start out the same; updateServers may later split
        // them.
        dataServerUrl = fileServerUrl = baseServer = url;
        this.fileServer = dataServer = fileServer;
        this.serverInfo = serverInfo;
        // Attaching the session lets the endpoint pick the authorized request form by version.
        fileServer.session = this;

        String versionDate = "";
        int v = 0;
        // Only the leading digits are checked, so "27.1" gives version 27; any other prefix leaves
        // version 0, versionName "v0" and an empty versionDate, and requests then go without
        // authorization.
        if (serverInfo.productVersion.startsWith("28")) {
            versionDate = "12/16/2021";
            v = 28;
        } else if (serverInfo.productVersion.startsWith("27")) {
            versionDate = "12/17/2020";
            v = 27;
        } else if (serverInfo.productVersion.startsWith("26")) {
            versionDate = "1/7/2020";
            v = 26;
        } else if (serverInfo.productVersion.startsWith("25")) {
            versionDate = "1/7/2019";
            v = 25;
        }
        version = v;
        versionName = "v" + version;
        this.versionDate = versionDate;
    }

    private Document parseXml(String content) {
        Document doc = null;
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // External entities resolve to empty input instead of being fetched.
            dBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

            doc = dBuilder.parse(new InputSource(new StringReader(content)));

        } catch (SAXException | IOException | ParserConfigurationException e) {
            // On any parse failure null is returned, which callers must check, as updateServers
            // does.
            e.printStackTrace();
        }
        return doc;
    }

    static class SignInResult {
        String userId = "";
        String authorization = "";
        String sessionId = "";
    }

    /**
     * Reads attributes from the first SignInResult element, falling back to SignInReadOnlyResult,
     * and the Id of the first User element; a missing part or a parse failure leaves that field as
     * the empty string.
     */
    private static SignInResult parseSignIn(String content) {
        SignInResult result = new SignInResult();
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            dBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

            Document doc = dBuilder.parse(new InputSource(new StringReader(content)));

            NodeList nodes = doc.getElementsByTagName("SignInResult");
            if (nodes == null || nodes.getLength() == 0)
                nodes = doc.getElementsByTagName("SignInReadOnlyResult");
            if (nodes != null && nodes.getLength() > 0) {
                Node node = nodes.item(0);
                NamedNodeMap attrs = node.getAttributes();
                Node auth = attrs.getNamedItem("Authorization");
                if (auth != null)
                    result.authorization = auth.getNodeValue();

                auth = attrs.getNamedItem("Id");
                if (auth != null)
                    result.sessionId = auth.getNodeValue();
            }
            nodes = doc.getElementsByTagName("User");
            if (nodes != null && nodes.getLength() > 0) {
                Node node = nodes.item(0);
                NamedNodeMap attrs = node.getAttributes();
                Node auth = attrs.getNamedItem("Id");
                if (auth != null)
                    result.userId = auth.getNodeValue();
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the raw SecurityHeader element with its tags, e.g. "<SecurityHeader
     * a='1'>x</SecurityHeader>"; without a closing tag it cuts at the first "/>" after the
     * opening, and returns null if neither is found.
     */
    private static String extractSecurityHeader(String content) {
        final String tagOpen = "<SecurityHeader";
        final String tagClose = "</SecurityHeader>";
        int s = content.indexOf(tagOpen);
        if (s < 0)
            return null;
        int e = content.indexOf(tagClose, s);
        if (e < 0) {
            e = content.indexOf("/>", s);
            return e < 0 ? null : content.substring(s, e + 2);
        }

        return content.substring(s, e + tagClose.length());
    }

    static String extractUserId(String content) {
        final String tagOpen = "<UserId>";
        final String tagClose = "</UserId>";
        // Both searches start at the beginning; "<UserId>42</UserId>" gives s 0 and e 10,
        // returning "42", while a missing open tag or a close tag before it gives "".
        int s = content.indexOf(tagOpen);
        int e = content.indexOf(tagClose);
        if (s < 0 || e < s)
            return "";

        return content.substring(s + tagOpen.length(), e);
    }

    String getSecurityHeader() {
        // From version 27 securityHeader holds the Authorization value, and this method returns an
        // empty string instead.
        if (version < 27)
            return securityHeader;
        else
            return "";
    }

    public void updateServers(String content, Function<String, SoapApi> api) {
        Document doc = parseXml(content);
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("GetServerIdentitiesResult");
            // An endpoint is replaced only for a non-empty DataServer or FileServer attribute,
            // otherwise the earlier endpoint and URL stay; each new endpoint gets this session so
            // its requests carry the same authorization.
            if (nodes.getLength() > 0) {
                Node node = nodes.item(0);
                NamedNodeMap attrs = node.getAttributes();
                Node ds = attrs.getNamedItem("DataServer");
                if (ds != null) {
                    String url = ds.getNodeValue();
                    if (url != null && !url.isEmpty()) {
                        dataServerUrl = url;
                        dataServer = new ServerEndpoint(api.apply(url));
                        dataServer.session = this;
                    }
                }
                ds = attrs.getNamedItem("FileServer");
                if (ds != null) {
                    String url = ds.getNodeValue();
                    if (url != null && !url.isEmpty()) {
                        fileServerUrl = url;
                        fileServer = new ServerEndpoint(api.apply(url));
                        fileServer.session = this;
                    }
                }
            }
        }
    }

    public String getDataServerUrl() {
        return dataServerUrl;
    }

    public ServerEndpoint getDataServer() {
        return dataServer;
    }

    public ServerEndpoint getFileServer() {
        return fileServer;
    }

    public String getBaseServer() {
        return baseServer;
    }

    void loadSession(String content) {
        String uid;
        // Versions before 27 scan the raw response text, later ones parse it as XML; only the
        // later path sets sessionId, so earlier versions keep its previous value.
        if (version < 27) {
            securityHeader = extractSecurityHeader(content);
            uid = extractUserId(content);
        } else {
            SignInResult signInResult = parseSignIn(content);
            securityHeader = signInResult.authorization;
            sessionId = signInResult.sessionId;
            uid = signInResult.userId;
        }
        userId = uid;
    }
}
