/*
 * A WebSocket frame: final-fragment flag, opcode, masking flag and payload, plus the six opcode
 * kinds.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface WebSocketFrame {
    boolean isFin();
    WebSocketFrame.Opcode getOpcode();
    boolean isTransferMasked();
    ByteBuffer getPayloadData();

    enum Opcode {
        CONTINUOUS,
        TEXT,
        BINARY,
        PING,
        PONG,
        CLOSING
    }
}
