package app.events;

import app.analytics.AgentRegistry;

/**
 * Identifies the user and records the first app open.
 */
public class UserIdentityEvent implements AgentRegistry.Event {
    public final String userId;

    public UserIdentityEvent(String userId) {
        this.userId = userId;
    }
}
