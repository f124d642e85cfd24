/*
 * Accumulates frame payloads into one message buffer; complete turns true when a frame reports no
 * more chunks.
 */
package app.ble.session;

import java.io.ByteArrayOutputStream;

/** Joins the frames of one message until its last frame has come in. */
public final class ResponseAssembler {
    private final ByteArrayOutputStream message = new ByteArrayOutputStream();
    private boolean complete;

    public void addFrame(Frame frame) {
        // Clearing here rather than on completion keeps a finished message readable until the next
        // frame arrives.
        if (complete) {
            reset();
        }
        byte[] data = frame.getData();
        message.write(data, 0, data.length);
        // Any SINGLE, LAST or COMMAND frame completes the message, as does a FIRST or MIDDLE frame
        // with index 0.
        complete = !frame.hasMoreChunks();
    }

    public boolean isComplete() {
        return complete;
    }

    public byte[] buildResponse() {
        return message.toByteArray();
    }

    public void reset() {
        message.reset();
        complete = false;
    }
}
