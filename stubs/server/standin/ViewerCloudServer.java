/*
 * Keeps uploads in memory under "bucket/object" keys and answers only when the accounts function
 * maps the request's bearer token to an email, otherwise 401. A translation job is keyed by the
 * Base64 form of the stored object's id and can only be created for an object that is still
 * stored. Deleting the object also drops its job. Each status call raises the job's count, and
 * progress is min(100, 100 * calls / pollsToComplete): with 4, the first call reports 25% and the
 * fourth reports success. An object with zero bytes reports failed.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the viewer cloud (developer.api.evrinex.com in the code; a renderer service that
 * can't be reached from here). Every call needs a bearer token of the sign-in stand-in. Serves:
 * <pre>
 *   PUT    /oss/v2/buckets/{bucket}/objects/{object}   stores the uploaded bytes
 *   DELETE /oss/v2/buckets/{bucket}/objects/{object}   deletes them (and their translation)
 *   POST   /modelderivative/v2/designdata/job          accepts a translation job for a stored object
 *   GET    /viewingservice/v1/{urn}                    reports the job's status and progress
 *   GET    /userprofile/v1/users/@me                   the signed-in account's profile
 * </pre>
 * A job reports progress on each status call and is complete after pollsToComplete calls.
 */
public class ViewerCloudServer extends Http {
    private final Function<String, String> accounts;
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    private final Map<String, int[]> jobs = new HashMap<>();
    /** Status calls until a translation is complete (1: the first call reports it complete). */
    public int pollsToComplete = Integer.getInteger("standin.viewer.polls", 1);

    public ViewerCloudServer(Function<String, String> accounts) {
        this.accounts = accounts;
    }

    /** Object ids stored, "bucket/object". */
    public synchronized java.util.Set<String> objects() {
        return new java.util.TreeSet<>(objects.keySet());
    }

    @Override
    protected void handle(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        String email = accounts.apply(bearer(ex));
        if (email == null) {
            throw new Status(401, "bearer token missing or not valid");
        }
        String[] seg = path.substring(1).split("/");
        if (path.startsWith("/oss/v2/buckets/") && seg.length == 6 && seg[4].equals("objects")) {
            String bucket = segment(seg[3]);
            String object = segment(seg[5]);
            String key = bucket + "/" + object;
            if (method.equals("PUT")) {
                objects.put(key, body);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("bucketKey", bucket);
                out.put("objectId", "urn:adsk.objects:os.object:" + key);
                out.put("objectKey", object);
                out.put("sha1", sha1(body));
                out.put("size", String.valueOf(body.length));
                out.put("contentType", ex.getRequestHeaders().getFirst("Content-Type"));
                out.put("location", baseUrl() + path);
                json(ex, 200, out);
            } else if (method.equals("DELETE")) {
                if (objects.remove(key) == null) {
                    throw new Status(404, "no object " + key);
                }
                jobs.remove(urn(key));
                send(ex, 200, "text/plain", "");
            } else {
                throw new Status(405, method + " not allowed");
            }
        } else if (path.equals("/modelderivative/v2/designdata/job") && method.equals("POST")) {
            Object input = ((Map<?, ?>) Json.parse(new String(body, StandardCharsets.UTF_8))).get("input");
            String urn = input instanceof Map ? (String) ((Map<?, ?>) input).get("urn") : null;
            String key = objectOf(urn);
            if (key == null) {
                throw new Status(400, "no stored object for urn " + urn);
            }
            jobs.put(urn, new int[]{0});
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("result", "created");
            out.put("urn", urn);
            json(ex, 200, out);
        } else if (path.startsWith("/viewingservice/v1/") && seg.length == 3 && method.equals("GET")) {
            String urn = segment(seg[2]);
            int[] polls = jobs.get(urn);
            if (polls == null) {
                throw new Status(404, "no translation for " + urn);
            }
            polls[0]++;
            boolean empty = objects.get(objectOf(urn)).length == 0;
            int percent = Math.min(100, 100 * polls[0] / Math.max(1, pollsToComplete));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("status", empty ? "failed" : percent >= 100 ? "success" : "inprogress");
            out.put("progress", empty || percent >= 100 ? "complete" : percent + "% complete");
            out.put("urn", urn);
            json(ex, 200, out);
        } else if (path.equals("/userprofile/v1/users/@me") && method.equals("GET")) {
            String name = email.substring(0, email.indexOf('@'));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("emailId", email);
            out.put("userName", name);
            out.put("userId", Integer.toHexString(email.hashCode()).toUpperCase());
            out.put("firstName", Character.toUpperCase(name.charAt(0)) + name.substring(1));
            out.put("lastName", "");
            out.put("emailVerified", "true");
            out.put("profileImages", new LinkedHashMap<>());
            out.put("countryCode", "US");
            out.put("language", "en");
            out.put("optin", false);
            out.put("websiteUrl", "");
            out.put("twoFaEnabled", "false");
            json(ex, 200, out);
        } else {
            throw new Status(404, "no such resource: " + method + " " + path);
        }
    }

    private static String urn(String key) {
        return Base64.getEncoder().encodeToString(("urn:adsk.objects:os.object:" + key).getBytes(StandardCharsets.UTF_8));
    }

    private String objectOf(String urn) {
        if (urn == null) {
            return null;
        }
        String id;
        try {
            id = new String(Base64.getDecoder().decode(urn), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String key = id.startsWith("urn:adsk.objects:os.object:") ? id.substring(27) : null;
        return key != null && objects.containsKey(key) ? key : null;
    }

    private static String sha1(byte[] body) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(body)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
