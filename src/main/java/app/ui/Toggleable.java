package app.ui;

/**
 * Contract for objects with a boolean selection state.
 */
public interface Toggleable {
    /**
     * @return {@code true} if the object is in the selected state
     */
    boolean isSelected();
}
