/*
 * Builds ForgeConnection objects. One OkHttpClient, with fixed timeouts and basic request logging,
 * is created up front. Each connect call configures the shared Retrofit builder with a base URL, a
 * lenient Gson converter without HTML escaping, and an RxJava adapter that runs calls on the io
 * scheduler. The bearer credential is read from AuthManager's current session at connect time, not
 * from the connect argument.
 */
package app.forge;

import android.util.Log;

import app.auth.AuthManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;

import io.reactivex.Single;

import okhttp3.OkHttpClient;

public class ForgeConnector {
    private final Retrofit.Builder builder;
    private final OkHttpClient client;
    private final AuthManager auth;

    public ForgeConnector(AuthManager auth) {
        this.auth = auth;
        OkHttpClient.Builder  builder = new OkHttpClient.Builder();
        okhttp3.logging.HttpLoggingInterceptor httpLoggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);
        this.builder = new Retrofit.Builder();
        // Connections may take 20 seconds to open, and reads or writes up to two minutes each;
        // cache(null) leaves responses uncached.
        this.client = builder.
                connectTimeout(20L, TimeUnit.SECONDS).readTimeout(2L, TimeUnit.MINUTES).
                writeTimeout(2L, TimeUnit.MINUTES).addInterceptor(httpLoggingInterceptor).cache(null).build();
    }

    /**
     * The argument only selects the base URL through baseUrlFor; despite its name it is never sent
     * as a credential.
     */
    public Single<ForgeConnection> connect(String token) {
        Log.i("ForgeConnector", "connect to forge");
        Gson logger = new GsonBuilder().setLenient().disableHtmlEscaping().create();
        ForgeApi forge = this.builder
                .baseUrl(baseUrlFor(token)).client(client)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(logger))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io())).build().create(ForgeApi.class);
        return Single.just(new ForgeConnection(forge, this.getToken()));
    }

    /**
     * The sign-in/licence service and the viewer cloud are named in the code by fixed base URLs;
     * each is read from a setting (system property vaultmobile.license.url or
     * vaultmobile.viewer.url) whose default is the code's value, so runs can point them elsewhere.
     */
    static String baseUrlFor(String url) {
        if (url.equals("https://license-service.example")) {
            return System.getProperty("vaultmobile.license.url", url);
        }
        if (url.equals("https://developer.api.evrinex.com")) {
            return System.getProperty("vaultmobile.viewer.url", url);
        }
        // Any other value is used unchanged as the base URL.
        return url;
    }

    /**
     * Returns the current session's access token, or null when AuthManager has no session.
     */
    public String getToken(){
         String  token;
            if (this.auth.getSession() != null) {
                token  = this.auth.getSession().accessToken;
                } else {
             token = null;
         }
         return token;
    }
}
