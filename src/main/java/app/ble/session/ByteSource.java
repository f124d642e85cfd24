/*
 * Sequential source of bytes and shorts, with an end-of-data test and skip.
 */
package app.ble.session;

public interface ByteSource {
    byte readByte();

    boolean hasMore();

    short readShort();

    void skip();
}
