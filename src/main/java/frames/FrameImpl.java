package frames;

import java.nio.ByteBuffer;

/**
 * A frame whose opcode can be changed; a copy of a frame keeps its opcode and payload.
 */
public class FrameImpl implements Frame {

  private Opcode opcode;
  private ByteBuffer payload;

  public FrameImpl(Frame frame) {
    this.opcode = frame.getOpcode();
    this.payload = frame.getPayloadData();
  }

  @Override
  public Opcode getOpcode() {
    return opcode;
  }

  public void setOpcode(Opcode opcode) {
    this.opcode = opcode;
  }

  @Override
  public ByteBuffer getPayloadData() {
    return payload;
  }
}
