/*
 * Talks to the notification backend with OkHttp and exposes each call as a cold Rx source that
 * runs on the io scheduler. register posts a device; subscribe and unsubscribe change one
 * subscription and then re-read that user's list; getSubscriptions parses the list and, for the
 * user this manager was built for, copies it into the subscription store.
 * SubscriptionStore.findAll serves that copy or, under the manager's own key only, falls back to a
 * fetch that fills it. Every request goes through send, which turns an unsuccessful reply into an
 * IOException carrying its status and body.
 */
package sync;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the notification backend, which keeps the notification subscriptions of each user
 * (JSON over HTTP):
 * <pre>
 *   POST   {base}/api/v1/devices                                {userId, token, vaultName}
 *   GET    {base}/api/v1/users/{userId}/subscriptions           -> [RemoteItem]
 *   POST   {base}/api/v1/users/{userId}/subscriptions           RemoteItem
 *   DELETE {base}/api/v1/users/{userId}/subscriptions/{type}/{id}?vaultName=...
 * </pre>
 * The subscriptions of the signed-in user last read or changed are kept locally, in the
 * subscription store, under the connection's subscription key.
 */
public class SyncManager {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String baseUrl;
    private final String userId;
    private final String subscriptionKey;
    private final OkHttpClient client;
    private final Gson gson = new Gson();
    private final SubscriptionStore subscriptionStore = new SubscriptionStore();

    public SyncManager(String baseUrl, String userId, String subscriptionKey) {
        this.baseUrl = baseUrl;
        this.userId = userId;
        this.subscriptionKey = subscriptionKey;
        // Each manager has its own client: connecting may take 10 s and each read 30 s before the
        // call fails with an IOException.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The userId passed here goes into the body; the manager's own userId is not used. The map is
     * built now but serialised only when the action runs.
     */
    public Completable register(String userId, String token, String vaultName) {
        Map<String, String> device = new HashMap<>();
        device.put("userId", userId);
        device.put("token", token);
        device.put("vaultName", vaultName);
        return Completable.fromAction(() -> send(new Request.Builder()
                .url(url("api", "v1", "devices"))
                .post(RequestBody.create(JSON, gson.toJson(device)))
                .build()))
                .subscribeOn(Schedulers.io());
    }

    public Single<List<RemoteItem>> getSubscriptions(String userId) {
        return Single.fromCallable(() -> {
            // An unsuccessful reply throws from send, so the Single fails and the store keeps its
            // previous list.
            String body = send(new Request.Builder().url(url("api", "v1", "users", userId, "subscriptions")).get().build());
            List<RemoteItem> items = gson.fromJson(body, new TypeToken<List<RemoteItem>>() {}.getType());
            // Gson gives null for an empty body or the JSON literal null; either becomes an empty
            // list, which is then stored like any other.
            if (items == null) {
                items = new ArrayList<>();
            }
            // Only the manager's own user is cached, under subscriptionKey; reading another user's
            // list leaves the store untouched.
            if (userId.equals(this.userId)) {
                subscriptionStore.put(subscriptionKey, items);
            }
            return items;
        }).subscribeOn(Schedulers.io());
    }

    public Completable subscribe(RemoteItem item) {
        // The path's user id is the item's workgroupId: workgroupId 42 posts to
        // users/42/subscriptions and then re-reads users/42's list.
        String userId = String.valueOf(item.workgroupId);
        // defer builds the re-read only after the POST has succeeded; if the POST fails, the
        // re-read is skipped and the error ends the Completable.
        return Completable.fromAction(() -> send(new Request.Builder()
                .url(url("api", "v1", "users", userId, "subscriptions"))
                .post(RequestBody.create(JSON, gson.toJson(item)))
                .build()))
                .andThen(Completable.defer(() -> getSubscriptions(userId).ignoreElement()))
                .subscribeOn(Schedulers.io());
    }

    public Completable addSubscription(RemoteItem item) {
        return subscribe(item);
    }

    /**
     * Subscribes to a change order given by its ids; the entry carries the given type.
     */
    public Completable subscribeEco(String userId, String requestId, String type, String vaultName) {
        // Each string goes through parse, so a non-numeric one becomes 0; version, categoryId,
        // stateId and revisionId are -1, and language is the default locale's, for example "en".
        return subscribe(new RemoteItem(parse(userId), parse(requestId), -1, (int) parse(type), -1, -1, -1, vaultName, java.util.Locale.getDefault().getLanguage()));
    }

    public Completable unsubscribe(String userId, String id, String type, String vaultName) {
        // As with subscribe, a successful DELETE is followed by a re-read, which refreshes the
        // store when userId is the manager's own.
        return Completable.fromAction(() -> send(new Request.Builder()
                .url(url("api", "v1", "users", userId, "subscriptions", type, id).newBuilder()
                        .addQueryParameter("vaultName", vaultName).build())
                .delete()
                .build()))
                .andThen(Completable.defer(() -> getSubscriptions(userId).ignoreElement()))
                .subscribeOn(Schedulers.io());
    }

    public Completable unsubscribe(RemoteItem item) {
        // The numeric fields are turned back into path strings: type 1 and id 55 delete
        // subscriptions/1/55.
        return unsubscribe(String.valueOf(item.workgroupId), String.valueOf(item.id), String.valueOf(item.type), item.vaultName);
    }

    public Completable removeSubscription(String userId, String id, String type, String vaultName) {
        return unsubscribe(userId, id, type, vaultName);
    }

    public SubscriptionStore getSubscriptionStore() {
        return subscriptionStore;
    }

    /**
     * addPathSegment percent-encodes each segment, so a value containing '/' stays one segment;
     * HttpUrl.get throws IllegalArgumentException if baseUrl is not an http or https URL.
     */
    private HttpUrl url(String... segments) {
        HttpUrl.Builder builder = HttpUrl.get(baseUrl).newBuilder();
        for (String segment : segments) {
            builder.addPathSegment(segment);
        }
        return builder.build();
    }

    private String send(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            // The body is read before the status check so the error message can include it;
            // try-with-resources closes the response either way.
            String body = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new IOException("notification backend: HTTP " + response.code() + " " + body);
            }
            return body;
        }
    }

    /**
     * Returns 0 instead of throwing, so a bad id never fails subscribeEco; null also gives 0,
     * because parseLong throws NumberFormatException for it.
     */
    private static long parse(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The signed-in user's subscriptions last read from the backend, under the connection's
     * subscription key; read from the backend when not read yet. Other keys hold none.
     */
    public class SubscriptionStore {
        private final Map<String, List<RemoteItem>> items = new HashMap<>();

        /**
         * Stores a copy, so later changes to the caller's list do not reach the store.
         */
        synchronized void put(String key, List<RemoteItem> list) {
            items.put(key, new ArrayList<>(list));
        }

        public Single<List<RemoteItem>> findAll(String key) {
            // defer checks the map again at each subscription, hands out a fresh copy, and
            // releases the lock before any network fetch.
            return Single.defer(() -> {
                synchronized (this) {
                    List<RemoteItem> list = items.get(key);
                    if (list != null) {
                        return Single.just((List<RemoteItem>) new ArrayList<>(list));
                    }
                }
                // getSubscriptions never fills a key other than subscriptionKey, so such a key
                // yields an empty list instead of a fetch.
                if (!key.equals(subscriptionKey)) {
                    return Single.just((List<RemoteItem>) new ArrayList<RemoteItem>());
                }
                // The fetch stores what it reads, since userId is the manager's own, so the next
                // findAll with this key is served from the map.
                return getSubscriptions(userId);
            });
        }
    }
}
