package protocol;

/**
 * The web socket protocol version (draft) a handshake is made with.
 */
public abstract class Protocol {
}
