package app.events;

import app.analytics.AgentRegistry;

/**
 * The id all later events are reported under.
 */
public class DistinctIdEvent implements AgentRegistry.Event {
    public final String distinctId;

    public DistinctIdEvent(String distinctId) {
        this.distinctId = distinctId;
    }
}
