package app.events;

import app.analytics.AgentRegistry;

import java.util.Map;

/**
 * An event tracked under a name, with optional properties (MixpanelAgent tracks it).
 */
public class TrackedEvent implements AgentRegistry.Event {
    public final String name;
    public final Map<String, Object> properties;

    public TrackedEvent(String name, Map<String, Object> properties) {
        this.name = name;
        this.properties = properties;
    }
}
