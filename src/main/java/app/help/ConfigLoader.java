/*
 * Loads a bundled JSON raw resource when constructed and keeps the eight required URLs from its
 * WebSites object as a ConfigUrls. Reading and parsing run eagerly in the constructor. The string
 * helpers trim values and treat blank ones as missing, and requireString turns a missing value
 * into a ConfigException naming the key. If loading fails, the exception is caught, so config
 * stays null and getConfig returns null.
 */
package app.help;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.evrinex.vaultmobile.R;

import okio.BufferedSource;
import okio.Buffer;
import okio.Okio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigLoader {

    private ConfigUrls config;
    private final Resources resources;

    public ConfigLoader(Context context) {
        resources = context.getResources();

        try {
            load();
        } catch (ConfigException e) {
            e.getMessage();
        }
    }

    /**
     * Returns the nested object under key, or null when the key is absent or its value is not a
     * JSON object.
     */
    static JSONObject optObject(JSONObject json, String key) {
        JSONObject object = json.optJSONObject(key);

        if (object == null) {
            return null;
        } else {
            return object;
        }
    }

    /**
     * org.json's optString yields an empty string for a missing key, so both missing and
     * whitespace-only values end up as null; for example "  x " becomes "x" and "   " becomes
     * null.
     */
    static String optTrimmedString(JSONObject json, String key) {
        String string = json.optString(key);

        if (string == null) {
            return null;
        }

        string = string.trim();

        if (TextUtils.isEmpty(string)) {
            return null;
        }

        return string;
    }

    static String requireString(JSONObject json, String key) throws ConfigException {
        String string = optTrimmedString(json, key);

        if (string == null) {
            throw new ConfigException(key + " is required but not specified in the configuration");
        }

        return string;
    }

    private ConfigUrls parseWebSites(JSONObject root) throws ConfigException {
        JSONObject webSites = optObject(root, "WebSites");
        return ConfigUrls.fromJson(webSites);
    }

    /**
     * Reads the whole raw resource into an in-memory buffer, decodes it as UTF-8 and parses it.
     * I/O and JSON errors are rethrown as ConfigException with the original message appended. The
     * try-with-resources closes the Okio source, which also closes the resource stream.
     */
    private void load() throws ConfigException {
        InputStream in = resources.openRawResource(R.raw.config);
        Buffer buffer = new Buffer();

        try (BufferedSource source = Okio.buffer(Okio.source(in))) {
            source.readAll(buffer);

            String jsonStr = buffer.readString(Charset.forName("UTF-8"));
            JSONObject json = new JSONObject(jsonStr);

            config = parseWebSites(json);
        } catch (IOException e) {
            throw new ConfigException("Failed to read configuration: " + e.getMessage());
        } catch (JSONException e) {
            throw new ConfigException("Unable to parse configuration: " + e.getMessage());
        }
    }

    public ConfigUrls getConfig() {
        return config;
    }

    public static final class ConfigException extends Exception {
        ConfigException(String message) {
            super(message);
        }
    }

    public static class ConfigUrls {

        private String feedbackComUrl;

        private String reportProblemUrl;

        private String facebookUrl;

        private String linkedinUrl;

        private String twitterUrl;

        private String youtubeUrl;

        private String vaultBlogUrl;

        private String manageAccountIdUrl;

        /**
         * Private, so instances come only from fromJson, with every field populated.
         */
        private ConfigUrls() {
        }

        /**
         * Each key is required. The first missing or blank one throws, so a partially filled
         * ConfigUrls is never returned. The account-id URL is read from a key whose name differs
         * from the field's.
         */
        public static ConfigUrls fromJson(JSONObject json) throws ConfigException {
            ConfigUrls config = new ConfigUrls();

            config.feedbackComUrl = requireString(json, "feedback_com_url");
            config.reportProblemUrl = requireString(json, "report_problem_url");
            config.facebookUrl = requireString(json, "facebook_url");
            config.linkedinUrl = requireString(json, "linkedin_url");
            config.twitterUrl = requireString(json, "twitter_url");
            config.youtubeUrl = requireString(json, "youtube_url");
            config.vaultBlogUrl = requireString(json, "vault_blog_url");
            config.manageAccountIdUrl = requireString(json, "manage_autodesk_id_url");

            return config;
        }

        public String getFeedbackComUrl() {
            return feedbackComUrl;
        }

        public String getReportProblemUrl() {
            return reportProblemUrl;
        }

        public String getFacebookUrl() {
            return facebookUrl;
        }

        public String getLinkedinUrl() {
            return linkedinUrl;
        }

        public String getTwitterUrl() {
            return twitterUrl;
        }

        public String getYoutubeUrl() {
            return youtubeUrl;
        }

        public String getVaultBlogUrl() {
            return vaultBlogUrl;
        }

        public String getManageAccountIdUrl() {
            return manageAccountIdUrl;
        }
    }
}
