package app.net.socket;

import java.net.InetSocketAddress;

import frames.Frame;

public interface SocketHandler {

  public enum Role {
    CLIENT, SERVER
  }

  /**
   * Declared from before connecting through to closed.
   */
  public enum ReadyState {
    NOT_YET_CONNECTED,
    CONNECTING, OPEN, CLOSING,
    CLOSED
  }

  /**
   * Sends the frame to the other peer.
   * @param f the frame which should be transfered
   */
  public void sendFrame(Frame f);

  /**
   * Returns the address of the endpoint this socket is bound to.
   * @return the local address of this socket, or <code>null</code> if it is not bound.
   */
  public InetSocketAddress getLocalSocketAddress();
}
