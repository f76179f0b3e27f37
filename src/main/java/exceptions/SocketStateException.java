package exceptions;

/**
 * Thrown when the socket is not in a state the operation needs, e.g. not bound.
 */
public class SocketStateException extends Exception {

  public SocketStateException(String message) {
    super(message);
  }
}
