/*
 * Declares the HTTP endpoints of the viewer cloud and the sign-in/licence service as a Retrofit
 * interface. ForgeConnector builds the implementation, and ForgeConnection calls it while
 * supplying the Authorization value. Every method returns an RxJava Single or Completable, so a
 * request is sent only once something subscribes. The base URL comes from the Retrofit instance,
 * and each brace in a path is filled from the matching @Path argument.
 */
package app.forge;

import com.evrinex.forge.settings.AuthResult;
import com.evrinex.forge.settings.AuthTarget;
import com.evrinex.forge.settings.TokenResult;
import com.evrinex.forge.settings.UserInfoResponse;
import com.evrinex.forge.viewer.StatusResponse;
import com.evrinex.forge.viewer.TranslateBody;
import com.evrinex.forge.viewer.TranslateResponse;
import com.evrinex.forge.viewer.UploadResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Single;

import okhttp3.RequestBody;

public interface ForgeApi {
    /**
     * Starts a translation job; the body is serialized to JSON by the Gson converter the Retrofit
     * instance was built with.
     */
    @Headers({"Content-Type: application/json; charset=utf-8"})
    @POST("/modelderivative/v2/designdata/job")
    Single<TranslateResponse> startTranslation(@Header("Authorization") String authorization,
                                                   @Body TranslateBody body);

    /**
     * The object name becomes a path segment, so Retrofit URL-encodes it.
     */
    @Headers({"Content-Type: application/stream"})
    @PUT("/oss/v2/buckets/{bucket}/objects/{objectName}")
    Single<UploadResponse> uploadObject(@Header("Authorization") String authorization,
                                            @Path("bucket") String bucket,
                                            @Path("objectName") String objectName,
                                            @Body RequestBody bytes);

    @GET("/viewingservice/v1/{urn}")
    Single<StatusResponse> getStatus(@Header("Authorization") String authorization,
                                         @Path("urn") String urn);

    /**
     * Sends no Authorization header; code and token go as query parameters.
     */
    @GET("/api/v1/token")
    Single<TokenResult> fetchToken(@Query("code") String code,
                                       @Query("token") String token);

    /**
     * All targets go in one JSON array, and one array of results comes back.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/v1/license")
    Single<AuthResult[]> getLicenses(@Header("Authorization") String authorization,
                                         @Body AuthTarget[] targets);

    /**
     * Completes without a value on a success status; an error status reaches onError.
     */
    @DELETE("/oss/v2/buckets/{bucket}/objects/{object}")
    @Headers({"Content-Type: application/stream"})
    io.reactivex.Completable deleteObject(@Header("Authorization") String authorization,
                          @Path("bucket") String bucket,
                          @Path("object") String objectName);

    /**
     * Takes no user id, so the profile is selected by the Authorization token alone.
     */
    @GET("/userprofile/v1/users/@me")
    Single<UserInfoResponse> getUserProfile(@Header("Authorization") String authorization);
}
