package app.ble.session;

/** One length-prefixed record read by ChunkReader: its code byte and payload. */
public final class Chunk {
    public final byte code;
    public final byte[] payload;

    public Chunk(byte code, byte[] payload) {
        this.code = code;
        this.payload = payload;
    }
}
