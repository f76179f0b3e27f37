/*
 * Wraps a SOAP API so that failed calls are resent or translated before they reach the caller.
 * Each post method forwards to the delegate, and on error a mapper decides what happens. A socket
 * timeout is resent once, a connection failure passes through, and an HTTP 500 has its body parsed
 * for an error code. Code 300 triggers a fresh sign-in through the ConnectionFactory and a resend
 * of the rewritten body; any other code becomes a ServiceException with a localized message.
 * Resends go straight to the delegate, so a second failure is not mapped again.
 */
package app.session;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import retrofit2.HttpException;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public class VaultErrorMapper implements SoapApi {

    private final Context context;

    private final ConnectionFactory service;

    private final SoapApi delegate;

    private DocumentBuilder documentBuilder;

    public VaultErrorMapper(Context context, ConnectionFactory service, SoapApi delegate) {
        this.context = context;
        this.service = service;
        this.delegate = delegate;

        // One parser is built here and shared by every error this wrapper handles.
        final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // external entities are never resolved
            documentBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a string resource named vault_error_ plus the code; code "301" looks up
     * vault_error_301. getIdentifier returns 0 when no such resource exists, and then the raw code
     * is returned, as it is when context is null.
     */
    private String lookupErrorMessage(String code) {
        String name = "vault_error_" + code;
        String message = code;
        if (context != null) {
            final Resources resources = context.getResources();
            final int res = resources
                    .getIdentifier(name, "string", context.getPackageName());
            if (res > 0) {
                message = resources.getString(res);
            }
        }
        return message;
    }

    private SingleSource fetchAt(String action, String path, String xml) {
        return delegate.postSoap(xml, action, path);
    }

    private SingleSource mapError(String xml, String action, String path, Throwable throwable) throws IOException {
        // The resend is not wrapped, so if it fails too, that error reaches the caller unchanged.
        if (throwable instanceof SocketTimeoutException) {
            return delegate.postSoap(xml, action, path);
        } else if (throwable instanceof ConnectException) {
            return Single.error(throwable);
        } else if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.code() == 500) {
                // An OkHttp response body can be consumed only once, so it is read into a string
                // before parsing.
                String error = httpException.response().errorBody().string();
                final String errorCode = extractErrorCode(error);
                // A 500 whose body has no readable error code is handed to Single.error unchanged.
                if (errorCode == null) {
                    return Single.error(throwable);
                }
                // requestFile signs in again and returns the body with its old security header
                // replaced; that body is resent to the same action and path.
                if (errorCode.equals("300")) {
                    return service.requestFile(xml)
                            .flatMap(resolved -> fetchAt(action, path, resolved));
                }

                final String message = lookupErrorMessage(errorCode);
                return Single.error(new ServiceException(errorCode, message, throwable));
            }
        }
        return Single.error(throwable);
    }

    /**
     * Returns the text of the first sl:errorcode element. A default DocumentBuilderFactory is not
     * namespace aware, so the literal prefixed name must match. A different prefix, an empty
     * element or an unparsable body yields null.
     */
    private String extractErrorCode(String errorXml) {
        final Document xml = parseXml(errorXml);
        if (xml != null) {
            NodeList nodes = xml.getElementsByTagName("sl:errorcode");
            if (nodes.getLength() > 0) {
                final Node item = nodes.item(0).getChildNodes().item(0);
                if (item != null) {
                    return item.getNodeValue();
                }
            }
        }
        return null;
    }



    @Override
    public Single<String> postSoap(String xml, String action, String url) {
        return delegate.postSoap(xml, action, url).onErrorResumeNext(throwable -> mapError(xml, action, url, throwable));
    }

    /**
     * Reads the session's current securityHeader rather than the caller's authHeader, which
     * predates the re-sign-in that requestFile has just performed.
     */
    private SingleSource fetchFromServer(String action, String path, String xml) {
        return delegate.postSoapWithAuth(xml, action, service.getSession().securityHeader, path);
    }

    private SingleSource mapErrorWithArgs(String xml, String action, String authHeader, String path, Throwable throwable) throws IOException {
        if (throwable instanceof SocketTimeoutException) {
            // A timeout resend reuses the original authHeader.
            return delegate.postSoapWithAuth(xml, action, authHeader, path);
        } else if (throwable instanceof ConnectException) {
            return Single.error(throwable);
        } else if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.code() == 500) {
                String error = httpException.response().errorBody().string();
                final String errorCode = extractErrorCode(error);
                if (errorCode == null) {
                    return Single.error(throwable);
                }
                if (errorCode.equals("300")) {
                    return service.requestFile(xml)
                            .flatMap(resolved -> fetchFromServer(action, path, resolved));
                }

                final String message = lookupErrorMessage(errorCode);
                return Single.error(new ServiceException(errorCode, message, throwable));
            }
        }
        return Single.error(throwable);
    }

    /**
     * Synchronized because the shared DocumentBuilder is not safe for concurrent use, and replies
     * arrive on io scheduler threads. Parse errors are printed and give null.
     */
    private synchronized Document parseXml(String errorXml) {
        try {
            return documentBuilder.parse(new InputSource(new StringReader(errorXml)));
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Single<String> postSoapWithAuth(String xml, String action, String authHeader, String path) {
        return delegate.postSoapWithAuth(xml, action, authHeader, path).onErrorResumeNext(throwable -> mapErrorWithArgs(xml, action, authHeader, path, throwable));
    }
}
