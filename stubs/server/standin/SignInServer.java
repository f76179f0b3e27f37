package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the web sign-in and licence service (license-service.example in the code; the
 * real one can't be reached from here). Serves:
 * <pre>
 *   GET  /signin?redirect_uri=..&display=..   sign-in page (e-mail + password form)
 *   POST /signin                              checks the account, redirects to redirect_uri?code=..
 *   GET  /api/v1/token?code=..                exchanges a code for tokens
 *   GET  /api/v1/token?token=..               token renewal: ALWAYS refused (it is the licence's answer)
 *   POST /api/v1/license                      licence check: ALWAYS refuses every feature
 * </pre>
 * The licence endpoint never grants anything and no token is ever renewed, so the app's licence
 * and entitlement checks stay in force. Accounts exist only in this sample; the Vault stand-in maps their e-mails to vault users.
 */
public class SignInServer extends Http {
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    public SignInServer() {
        passwords.put("alice@vault.example", "alice-pw");
        passwords.put("mark@vault.example", "mark-pw");
        passwords.put("olga@vault.example", "olga-pw");
        // an account that no vault user is mapped to
        passwords.put("stranger@mail.example", "stranger-pw");
    }

    /** The account e-mail of an access token this service issued, or null. */
    public synchronized String emailOf(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }

    @Override
    protected void handle(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.equals("/signin") && method.equals("GET")) {
            page(ex, q.getOrDefault("redirect_uri", ""), "");
        } else if (path.equals("/signin") && method.equals("POST")) {
            Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
            String email = form.getOrDefault("email", "").trim().toLowerCase();
            String redirect = form.getOrDefault("redirect_uri", "");
            if (!form.getOrDefault("password", "").equals(passwords.get(email))) {
                page(ex, redirect, "Unknown e-mail or wrong password.");
                return;
            }
            if (redirect.isEmpty()) {
                throw new Status(400, "redirect_uri missing");
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            codes.put(code, email);
            ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
            send(ex, 302, "text/plain", "");
        } else if (path.equals("/api/v1/token") && method.equals("GET")) {
            String email = null;
            String code = q.get("code");
            if (code != null && !code.isEmpty()) {
                email = codes.remove(code);
            }
            if (email == null) {
                throw new Status(400, "invalid_grant");
            }
            String access = UUID.randomUUID().toString().replace("-", "");
            String refresh = UUID.randomUUID().toString().replace("-", "");
            tokens.put(access, email);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("access_token", access);
            out.put("expires_in", 3600);
            out.put("refresh_token", refresh);
            out.put("token_type", "Bearer");
            json(ex, 200, out);
        } else if (path.equals("/api/v1/license") && method.equals("POST")) {
            if (emailOf(bearer(ex)) == null) {
                throw new Status(401, "not signed in");
            }
            Object request = Json.parse(new String(body, StandardCharsets.UTF_8));
            List<Object> out = new ArrayList<>();
            if (request instanceof List) {
                for (Object target : (List<?>) request) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("featureId", ((Map<?, ?>) target).get("FeatureId"));
                    r.put("authorized", false);
                    r.put("version", null);
                    r.put("stage", "");
                    r.put("message", "No licence is available for this feature.");
                    r.put("requestId", UUID.randomUUID().toString());
                    out.add(r);
                }
            }
            json(ex, 200, out);
        } else {
            throw new Status(404, "no such resource: " + method + " " + path);
        }
    }

    private static void page(HttpExchange ex, String redirect, String error) throws IOException {
        String r = VaultServer.esc(redirect);
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>Sign in</title></head><body>"
                + "<h1>Sign in</h1>" + (error.isEmpty() ? "" : "<p id=\"error\">" + VaultServer.esc(error) + "</p>")
                + "<form method=\"post\" action=\"/signin\"><input type=\"hidden\" name=\"redirect_uri\" value=\"" + r + "\">"
                + "<label>E-mail <input type=\"email\" name=\"email\"></label>"
                + "<label>Password <input type=\"password\" name=\"password\"></label>"
                + "<button type=\"submit\">Sign in</button></form></body></html>");
    }
}
