/*
 * Wraps ForgeApi with a stored bearer credential and a fixed upload bucket. It offers upload,
 * translate, status polling, delete, licence, token and profile calls. The result types chain:
 * uploadFile yields the UploadResponse that translate takes, and translate yields the
 * TranslateResponse that pollTranslation polls until the status is complete or a retry limit is
 * reached. Nothing runs until the returned RxJava type is subscribed.
 */
package app.forge;

import android.util.Base64;
import android.util.Log;

import com.evrinex.forge.settings.AuthResult;
import com.evrinex.forge.settings.AuthTarget;
import com.evrinex.forge.settings.TokenResult;
import com.evrinex.forge.settings.UserInfoResponse;
import com.evrinex.forge.viewer.StatusResponse;
import com.evrinex.forge.viewer.TranslateBody;
import com.evrinex.forge.viewer.TranslateResponse;
import com.evrinex.forge.viewer.UploadResponse;

import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ForgeConnection {
    private final ForgeApi api;
    private final String authorization;

    public ForgeConnection(ForgeApi api, String authorization) {
        this.api = api;
        // Builds the full header value once, so each authorized call sends "Bearer " followed by
        // the given token.
        this.authorization = "Bearer " + authorization;
    }


    /**
     * Stops when the attempt index reaches max or when progress equals "complete"; otherwise it
     * waits five seconds and polls again with i + 1. Example: pollTranslation(r, 0, 3) makes
     * status requests for i = 0, 1, 2 and 3, with at most three waits (15 seconds), and the last
     * response is returned whatever its progress.
     */
    private SingleSource checkStatus(int i, int max, TranslateResponse translateResponse, StatusResponse statusResponse) {
        Log.i("ForgeConnection", String.format("checkStatus: progress=%s, status=%s", statusResponse.progress, statusResponse.status));
        if (i >= max) {
            return Single.just(statusResponse);
        }
        if (statusResponse.progress.equals("complete")) {
            return Single.just(statusResponse);
        }
        // wait five seconds, then query the status again
        return Completable.timer(5L, TimeUnit.SECONDS).andThen(pollTranslation(translateResponse, i + 1, max));
    }

    private static SingleSource logUserEmail(UserInfoResponse response) {
        Log.d("ForgeConnection", String.format("user email is %s", response.emailId));
        return Single.just(response);
    }


    /**
     * Each call makes one status request, and checkStatus decides whether to recurse, so max minus
     * idx bounds the extra requests.
     */
    public Single<StatusResponse> pollTranslation(final TranslateResponse translateResponse, int idx, int max) {
        return api.getStatus(authorization, translateResponse.urn)
                .flatMap((statusResponse) -> checkStatus(idx, max, translateResponse, statusResponse));
    }

    public Completable deleteObject(String objectName)  {
        return api.deleteObject(authorization, "vltmobile2021_ai", objectName);
    }

    public Single<AuthResult[]> getLicenses() {
        AuthTarget[] targets = {   new AuthTarget("VLTM"),
                                                        new AuthTarget( "PCOFFI"),
                                                        new AuthTarget( "svc0002009")
                                                    };
        return api.getLicenses(authorization, targets);
}

    public Single<TokenResult> exchangeToken(String code, String token) {
        Log.d("ForgeConnection", "Call vlh with code and token");
        // Uses no bearer header; only the code and token identify the caller.
        return api.fetchToken(code, token);
    }

    public Single<UserInfoResponse> getUserInfo() {
        return api.getUserProfile(authorization)
                .flatMap((response) -> logUserEmail(response));
    }


    public Single<TranslateResponse> translate(UploadResponse uploadResponse) {

        Log.i("ForgeConnection", "translate for forge viewer: " + uploadResponse.objectId);
        // Flag 2 is Base64.NO_WRAP, so the encoded object id has no line breaks when it is placed
        // in the JSON body as the urn.
        String urn = Base64.encodeToString(uploadResponse.objectId.getBytes(), 2);
        TranslateBody body = new TranslateBody();
        body.input.urn = urn;
        return api.startTranslation(authorization, body);
    }

    public Single<UploadResponse> uploadFile(String uri, byte[] bytes) {
        Log.i("ForgeConnection", "upload file: " + uri);
        return api.uploadObject(authorization, "vltmobile2021_ai", uri, RequestBody.create(MediaType.parse("application/octet"), bytes));
    }


}
