package app.net.socket;

import exceptions.SocketStateException;
import frames.Frame;
import app.message.StatusMessage;
import app.message.TextMessage;
import app.message.TypedMessage;
import protocol.Protocol;

/**
 * Receives the events of a web socket; CrossDomainPolicyDraft answers them with defaults.
 */
public interface SocketListener {

  /**
   * The flash cross-domain policy sent to a client that asks for it.
   */
  String getPolicyResponse(SocketHandler socket) throws SocketStateException;

  /**
   * The server's answer to a client's opening handshake.
   */
  StatusMessage createHandshake(SocketHandler socket, Protocol opening, TypedMessage request);

  void onWebsocketFrame(SocketHandler socket, Frame frame);

  void onWebsocketHandshakeSent(SocketHandler socket, TypedMessage handshake, TextMessage response);

  void onWebsocketOpen(SocketHandler socket, TypedMessage handshake);

  /**
   * A ping arrived; the listener answers it with a pong.
   */
  void onWebsocketPing(SocketHandler socket, Frame frame);
}
