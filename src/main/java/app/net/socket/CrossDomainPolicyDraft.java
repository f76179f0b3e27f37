/*
 * Supplies default listener behavior for a socket. It answers policy requests with an XML policy
 * naming the socket's bound port, and accepts handshakes with an empty status message. It ignores
 * frame, handshake-sent and open events, and replies to each ping with a pong.
 */
package app.net.socket;

import java.net.InetSocketAddress;

import exceptions.SocketStateException;
import frames.Frame;
import frames.FrameImpl;
import app.message.TextMessage;
import app.message.StatusMessage;
import app.message.StatusMessageImpl;
import app.message.TypedMessage;
import protocol.Protocol;

public abstract class CrossDomainPolicyDraft implements SocketListener {

  @Override
  public String getPolicyResponse(SocketHandler socket) throws SocketStateException {
    InetSocketAddress adr = socket.getLocalSocketAddress();
    // Without a bound local address there is no port to name, so the request fails instead.
    if (adr == null) {
      throw new SocketStateException("socket not bound");
    }
    // Policy that allows any domain to connect to the bound port.
    StringBuffer response = new StringBuffer(90);
    response.append("<cross-domain-policy><allow-access-from domain=\"*\" to-ports=\"");
    response.append(adr.getPort());
    // The policy string ends with a NUL character as its terminator.
    response.append("\" /></cross-domain-policy>\0");
    return response.toString();
  }

  @Override
  public StatusMessage
    createHandshake(SocketHandler socket, Protocol opening, TypedMessage request) {
    return new StatusMessageImpl();
  }

  @Override
  public void onWebsocketFrame(SocketHandler socket, Frame frame) {}

  @Override
  public void onWebsocketHandshakeSent(SocketHandler socket, TypedMessage handshake,
    TextMessage response) {}

  @Override
  public void onWebsocketOpen(SocketHandler socket, TypedMessage handshake) {}

  @Override
  public void onWebsocketPing(SocketHandler socket, Frame frame) {
    // Answer the ping with a pong frame.
    FrameImpl pong = new FrameImpl(frame);
    // Only the opcode is changed on the frame built from the ping before it is sent back.
    pong.setOpcode(Frame.Opcode.PONG);
    socket.sendFrame(pong);
  }
}
