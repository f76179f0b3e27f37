package app.events;

import java.util.Map;

/**
 * A tracked event with a name and properties.
 */
public class NamedEventWithProps extends TrackedEvent {
    public NamedEventWithProps(String name, Map<String, Object> properties) {
        super(name, properties);
    }
}
