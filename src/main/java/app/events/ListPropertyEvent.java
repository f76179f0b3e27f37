package app.events;

import app.analytics.AgentRegistry;

import java.util.List;

/**
 * Values added to a list property of the user.
 */
public class ListPropertyEvent implements AgentRegistry.Event {
    public final String property;
    public final List<String> values;

    public ListPropertyEvent(String property, List<String> values) {
        this.property = property;
        this.values = values;
    }
}
