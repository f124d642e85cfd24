package app.ble.session;

import java.util.ArrayList;
import java.util.List;

/**
 * Cursor over the frames queued for sending. {@link #nextChunk()} advances the position.
 */
public class ChunkCursor {
    public List<Frame> chunks = new ArrayList<>();
    public int position;

    public boolean isExhausted() {
        return position == chunks.size();
    }

    public void loadCommand(ApduResponse command, Fragmenter fragmenter) {
        chunks = fragmenter.fragmentCommand(command);
        position = 0;
    }

    public void reset() {
        chunks = new ArrayList<>();
        position = 0;
    }

    public boolean isFresh() {
        return position == 0 && !chunks.isEmpty();
    }

    public Frame nextChunk() {
        return chunks.get(position++);
    }

    public void loadResponse(byte[] data, Fragmenter fragmenter) {
        chunks = fragmenter.fragmentResponse(data);
        position = 0;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        if (position >= chunks.size()) {
            throw new IllegalArgumentException(StringDecoder.decode("",
                    '\u00fe', '\u0004'));
        }
        this.position = position;
    }
}
