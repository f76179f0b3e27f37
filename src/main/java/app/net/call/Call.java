/*
 * One HTTP call producing a Retrofit Response, run by execute or enqueue; clone gives a copy for
 * repeating the request.
 */
package app.net.call;

import java.io.IOException;

import retrofit2.Response;

import okhttp3.Request;

public interface Call<T> extends Cloneable {
    void enqueue(final Callback<T> cb);

    Request getRequest();

    Response<T> execute() throws IOException;

    void cancel();

    boolean isCanceled();

    Call<T> clone();
}
