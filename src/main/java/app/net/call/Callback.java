/*
 * Receives the outcome of Call.enqueue: either a Response or the throwable that prevented one.
 */
package app.net.call;

import retrofit2.Response;

public interface Callback<T> {
     void onResponse(Call<T> call, Response<T> response);
     void  onFailure(Call<T> call, Throwable throwable);
}
