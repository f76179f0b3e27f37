package app.forge;

import com.evrinex.forge.settings.AuthResult;
import com.evrinex.forge.settings.AuthTarget;
import com.evrinex.forge.settings.TokenResult;
import com.evrinex.forge.settings.UserInfoResponse;
import com.evrinex.forge.viewer.StatusResponse;
import com.evrinex.forge.viewer.TranslateBody;
import com.evrinex.forge.viewer.TranslateResponse;
import com.evrinex.forge.viewer.UploadResponse;

import t8.a_2;
import t8.b_2;
import t8.f_2;
import t8.i_2;
import t8.k_2;
import t8.o_2;
import t8.p_2;
import t8.s_2;
import t8.t_2;

import w6.n_2;

import x7.b0_2;

/**
 * Every call except fetchToken takes the Authorization value built by ForgeConnection, including
 * the Bearer prefix.
 */
public interface ForgeApi {
    @k_2({"Content-Type: application/json; charset=utf-8"})
    @o_2("/modelderivative/v2/designdata/job")
    n_2<TranslateResponse> startTranslation(@i_2("Authorization") String authorization,
                                                   @a_2 TranslateBody body);

    /**
     * This header text differs from the application/octet type given to the body in uploadFile.
     */
    @k_2({"Content-Type: application/stream"})
    @p_2("/oss/v2/buckets/{bucket}/objects/{objectName}")
    n_2<UploadResponse> uploadObject(@i_2("Authorization") String authorization,
                                            @s_2("bucket") String bucket,
                                            @s_2("objectName") String objectName,
                                            @a_2 b0_2 bytes);

    @f_2("/viewingservice/v1/{urn}")
    n_2<StatusResponse> getStatus(@i_2("Authorization") String authorization,
                                         @s_2("urn") String urn);

    @f_2("/api/v1/token")
    n_2<TokenResult> fetchToken(@t_2("code") String code,
                                       @t_2("token") String token);

    @k_2({"Content-Type: application/json"})
    @o_2("/api/v1/license")
    n_2<AuthResult[]> getLicenses(@i_2("Authorization") String authorization,
                                         @a_2 AuthTarget[] targets);

    /**
     * The placeholder here is {object}, not {objectName}; each parameter string must match its
     * placeholder.
     */
    @b_2("/oss/v2/buckets/{bucket}/objects/{object}")
    @k_2({"Content-Type: application/stream"})
    w6.b_2 deleteObject(@i_2("Authorization") String authorization,
                          @s_2("bucket") String bucket,
                          @s_2("object") String objectName);

    @f_2("/userprofile/v1/users/@me")
    n_2<UserInfoResponse> getUserProfile(@i_2("Authorization") String authorization);
}
