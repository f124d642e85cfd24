package app.ble.session;

import java.io.ByteArrayInputStream;

public class ChunkReader extends ByteArrayInputStream {
    public ChunkReader(byte[] bytes) {
        super(bytes);
    }

    /**
     * Reads next chunk from the present chunk input
     * @return next chunk object, or null if none could be read
     */
    public Chunk readObject() {
        // read chunk length (size of chunk payload plus haCode length)
        int size = read();

        // return null if there are not chunks left to read
        if (size <= 0)
            return null;

        // read next haCode value and its payload
        byte haCode = (byte) read();
        byte[] payload = new byte[--size];
        if (read(payload, 0, size) < size)
            return null;
        return new Chunk(haCode, payload);
    }
}
