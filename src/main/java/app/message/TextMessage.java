package app.message;

/**
 * A message that carries a text apart from its body; StatusMessage adds the setters.
 */
public interface TextMessage extends Message {
    String getText();
}
