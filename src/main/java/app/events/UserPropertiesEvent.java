package app.events;

import app.analytics.AgentRegistry;

import java.util.Map;

/**
 * Properties stored for the user (MixpanelAgent sets each one).
 */
public class UserPropertiesEvent implements AgentRegistry.Event {
    public final Map<String, String> properties;

    public UserPropertiesEvent(Map<String, String> properties) {
        this.properties = properties;
    }
}
