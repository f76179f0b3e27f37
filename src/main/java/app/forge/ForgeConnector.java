package app.forge;

import android.util.Log;

import app.auth.AuthManager;

import e5.f_2;
import e5.g_2;

import java.util.concurrent.TimeUnit;

import q8.h_2;

import retrofit2.Retrofit;

import w6.n_2;

import x7.x_2;

public class ForgeConnector {
    private final Retrofit.Builder builder;
    private final x_2 client;
    private final AuthManager auth;

    /**
     * One HTTP client is built here and shared by every ForgeApi that connect creates.
     */
    public ForgeConnector(AuthManager auth) {
        this.auth = auth;
        x_2.b_2  builder = new x_2.b_2();
        h8.a_2 httpLoggingInterceptor = new h8.a_2();
        httpLoggingInterceptor.e(h8.a_2.a_3.BODY);
        this.builder = new Retrofit.Builder();
        this.client = builder.
                d(20L, TimeUnit.SECONDS).f(2L, TimeUnit.MINUTES).
                e(2L, TimeUnit.MINUTES).a(httpLoggingInterceptor).c(null).b();
    }

    public n_2<ForgeConnection> connect(String token) {
        Log.i("ForgeConnector", "connect to forge");
        f_2 logger = new g_2().d().c().b();
        ForgeApi forge = this.builder
                .baseUrl(token).client(client)
                .addConverterFactory(r8.a_2.f(logger))
                .addCallAdapterFactory(h_2.d(q7.a_2.b())).build().create(ForgeApi.class);
        return n_2.q(new ForgeConnection(forge, this.getToken()));
    }

    /**
     * Returns null when AuthManager has no session.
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
