package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the notification-subscription backend that sync.SyncManager talks to (the real
 * backend can't be had here). Keeps registered devices and each user's subscriptions in memory:
 * <pre>
 *   POST   /api/v1/devices                                {userId, token, vaultName}
 *   GET    /api/v1/users/{userId}/subscriptions           -> [RemoteItem]
 *   POST   /api/v1/users/{userId}/subscriptions           RemoteItem (replaces the same type/id/vault)
 *   DELETE /api/v1/users/{userId}/subscriptions/{type}/{id}?vaultName=..   404 if not subscribed
 * </pre>
 */
public class NotificationServer extends Http {
    private final Map<String, List<Map<String, Object>>> subscriptions = new LinkedHashMap<>();
    private final List<Map<String, Object>> devices = new ArrayList<>();

    /** Devices registered so far (userId, token, vaultName). */
    public synchronized List<Map<String, Object>> devices() {
        return new ArrayList<>(devices);
    }

    /** The subscriptions the user holds now. */
    public synchronized List<Map<String, Object>> subscriptions(String userId) {
        return new ArrayList<>(subscriptions.getOrDefault(userId, new ArrayList<>()));
    }

    @Override
    protected synchronized void handle(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        String[] seg = path.substring(1).split("/");
        if (path.equals("/api/v1/devices") && method.equals("POST")) {
            Map<String, Object> device = object(body);
            if (device.get("userId") == null) {
                throw new Status(400, "userId required");
            }
            devices.removeIf(d -> d.get("userId").equals(device.get("userId"))
                    && String.valueOf(d.get("token")).equals(String.valueOf(device.get("token"))));
            devices.add(device);
            json(ex, 200, Map.of("registered", true));
            return;
        }
        if (seg.length < 5 || !path.startsWith("/api/v1/users/") || !seg[4].equals("subscriptions")) {
            throw new Status(404, "no such resource: " + method + " " + path);
        }
        String user = segment(seg[3]);
        List<Map<String, Object>> list = subscriptions.computeIfAbsent(user, k -> new ArrayList<>());
        if (seg.length == 5 && method.equals("GET")) {
            json(ex, 200, list);
        } else if (seg.length == 5 && method.equals("POST")) {
            Map<String, Object> item = object(body);
            if (!(item.get("id") instanceof Double) || !(item.get("type") instanceof Double)) {
                throw new Status(400, "id and type required");
            }
            list.removeIf(s -> same(s, item.get("type"), item.get("id"), item.get("vaultName")));
            list.add(item);
            json(ex, 200, item);
        } else if (seg.length == 7 && method.equals("DELETE")) {
            double type = Double.parseDouble(seg[5]);
            double id = Double.parseDouble(seg[6]);
            String vault = query(ex.getRequestURI().getRawQuery()).get("vaultName");
            if (!list.removeIf(s -> same(s, type, id, vault))) {
                throw new Status(404, "no subscription of type " + seg[5] + " to " + seg[6]);
            }
            send(ex, 200, "text/plain", "");
        } else {
            throw new Status(404, "no such resource: " + method + " " + path);
        }
    }

    private static boolean same(Map<String, Object> s, Object type, Object id, Object vault) {
        return s.get("type").equals(type) && s.get("id").equals(id)
                && (vault == null || String.valueOf(vault).equals(String.valueOf(s.get("vaultName"))));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(byte[] body) {
        Object o = Json.parse(new String(body, StandardCharsets.UTF_8));
        if (!(o instanceof Map)) {
            throw new Status(400, "JSON object expected");
        }
        return (Map<String, Object>) o;
    }
}
