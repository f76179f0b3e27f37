/*
 * Retrofit declarations that POST a raw SOAP XML string to a path and deliver the response body as
 * a String through an RxJava Single; the SOAPAction header names the operation.
 */
package app.session;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import io.reactivex.Single;

public interface SoapApi {
    @Headers({"Content-Type: text/xml;charset=UTF-8", "Connection: Keep-Alive", "User-Agent: VaultMobile"})
    @POST("{path}")
    Single<String> postSoap(@Body String body, @Header("SOAPAction") String soapAction, @Path(encoded = true, value = "path") String path);

    /**
     * Same request plus an Authorization header; in both methods, encoded = true leaves slashes in
     * the path unescaped.
     */
    @Headers({"Content-Type: text/xml;charset=UTF-8", "Connection: Keep-Alive", "User-Agent: VaultMobile"})
    @POST("{path}")
    Single<String> postSoapWithAuth(@Body String body, @Header("SOAPAction") String soapAction, @Header("Authorization") String authHeader, @Path(encoded = true, value = "path") String path);
}
