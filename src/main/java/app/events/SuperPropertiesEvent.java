package app.events;

import java.util.Map;

/**
 * Properties registered for every later event of the user.
 */
public class SuperPropertiesEvent extends UserPropertiesEvent {
    public SuperPropertiesEvent(Map<String, String> properties) {
        super(properties);
    }
}
