package frames;

import java.nio.ByteBuffer;

/**
 * One web socket frame: its opcode and its payload.
 */
public interface Frame {

  enum Opcode {
    PING, PONG
  }

  Opcode getOpcode();

  ByteBuffer getPayloadData();
}
