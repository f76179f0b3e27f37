package app.events;

/**
 * A tracked event with a name only.
 */
public class NamedEvent extends TrackedEvent {
    public NamedEvent(String name) {
        super(name, null);
    }
}
