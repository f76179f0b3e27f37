package app.net.call;

import java.io.IOException;

import retrofit2.Response;

import x7.a0_2;

/**
 * Offers both a blocking execute and a callback-based enqueue, with results as retrofit2 Response.
 */
public interface Call<T> extends Cloneable {
    void enqueue(final Callback<T> cb);

    a0_2 getRequest();

    Response<T> execute() throws IOException;

    void cancel();

    boolean isCanceled();

    Call<T> clone();
}
