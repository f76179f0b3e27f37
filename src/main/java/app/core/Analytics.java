/*
 * Wraps analytics tracking: registers a Mixpanel agent with the AgentRegistry, then turns each
 * call into an event dispatched through that registry. Opt-in state, the notification-shown flag
 * and a per-install identifier are persisted in a PrefsStore through the inner
 * AnalyticsPreferences. The constructor adds the agent, then starts or stops tracking, and only
 * after that sends the stored UUID and, for internal users, the email property.
 */
package app.core;

import android.content.Context;

import com.evrinex.vaultmobile.R;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import app.analytics.AgentRegistry;
import app.analytics.MixpanelAgent;

import app.storage.PrefsStore;

import app.events.DistinctIdEvent;
import app.events.NamedEvent;
import app.events.NamedEventWithProps;
import app.events.SuperPropertiesEvent;

public class Analytics {
    private final Context context;
    /**
     * Holds the opt-in flag, the notification-shown flag and the install identifier, all stored in
     * the preferences named Analytics.
     */
    private final AnalyticsPreferences prefs;
    private final UserSession userSession;

    public Analytics(Context context, UserSession userSession) {
        this.context = context;
        this.userSession = userSession;
        this.prefs = new AnalyticsPreferences(context);

        AgentRegistry.addAgent(new MixpanelAgent(context));

        // An unset opt-in counts as enabled, so on the first run tracking starts and true is
        // stored.
        applyTracking(!isEnabled());

        // The first run generates and stores a random UUID; later runs send the same one, so
        // events from one install share one identity.
        identify(prefs.getAnalyticsUuid());

        // The email becomes a super property attached to later events only when isInternalUser
        // matches the stored address.
        if (userSession.isInternalUser()) {
            Map<String, String> userDetails = Collections.singletonMap(context.getString(R.string.mixpanel_stored_property_email), userSession.getEmail());
            registerSuperProperties(userDetails);
        }
    }

    private void applyTracking(boolean disable) {
        if (disable) {
            AgentRegistry.stop();
        } else {
            AgentRegistry.start();
        }
    }

    public void markNotificationShown() {
        prefs.setNotificationDisplayed(true);
    }

    public Boolean isEnabled() {
        return prefs.isAnalyticsEnabled();
    }

    public void setUserEmail(String email) {
        Map<String, String> userDetails = Collections.singletonMap(context.getString(R.string.mixpanel_stored_property_email), email);
        registerSuperProperties(userDetails);
    }

    public void identify(String uuid) {
        DistinctIdEvent event = new DistinctIdEvent(uuid);
        AgentRegistry.dispatchEvent(event);
    }

    // A true argument stops tracking and stores analytics as disabled.
    public void setDisabled(boolean disabled) {
        applyTracking(disabled);
        prefs.setAnalyticsEnabled(!disabled);
    }

    public void registerSuperProperties(Map<String, String> superPropertiesMap) {
        SuperPropertiesEvent superPropertiesEvent = new SuperPropertiesEvent(superPropertiesMap);
        AgentRegistry.dispatchEvent(superPropertiesEvent);
    }

    /**
     * True while analytics is enabled and markNotificationShown has not yet been called; once
     * analytics is disabled it returns false whatever the flag says.
     */
    public boolean shouldShowOptIn() {
        boolean isDisplayed = prefs.isNotificationDisplayed();
        return isEnabled() && !isDisplayed;
    }

    /**
     * The resource id is resolved to its string through the context, and that text becomes the
     * event name.
     */
    public void trackEvent(int stringResId) {
        String waypoint = context.getString(stringResId);
        NamedEvent namedEvent = new NamedEvent(waypoint);
        AgentRegistry.dispatchEvent(namedEvent);
    }

    public void trackEventWithProps(int stringResId, Map<String, Object> props) {
        String waypoint = context.getString(stringResId);
        NamedEventWithProps namedEvent = new NamedEventWithProps(waypoint, props);
        AgentRegistry.dispatchEvent(namedEvent);
    }

    class AnalyticsPreferences {
        private final PrefsStore store;

        public AnalyticsPreferences(Context context) {
            this.store = new PrefsStore(context, "Analytics");
        }

        /**
         * Creates the UUID lazily and then returns the stored value, so repeated calls give the
         * same string.
         */
        public String getAnalyticsUuid() {
            if (!store.contains("analyticsUUID")) {
                store.putString("analyticsUUID", UUID.randomUUID().toString());
            }
            return store.getString("analyticsUUID");
        }

        /**
         * A missing key is written as true before it is read, so the default is persisted rather
         * than recomputed on each call.
         */
        public Boolean isAnalyticsEnabled() {
            if (!store.contains("analyticsEnabled")) {
                setAnalyticsEnabled(true);
            }
            return store.getBoolean("analyticsEnabled");
        }

        public boolean isNotificationDisplayed() {
            return store.getBoolean("analyticsNotificationDisplayed");
        }

        public void setNotificationDisplayed(boolean isDisplayed) {
            store.putBoolean("analyticsNotificationDisplayed", isDisplayed);
        }

        public void setAnalyticsEnabled(boolean isEnabled) {
            store.putBoolean("analyticsEnabled", isEnabled);
        }
    }
}
