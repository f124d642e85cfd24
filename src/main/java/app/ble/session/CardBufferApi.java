/*
 * Declares operations over byte buffers, pages, records and blocks as a Java Card Shareable
 * interface, which lets an object implementing it be handed to other applet contexts across the
 * firewall. Positions, lengths and indexes are short, the standard Java Card integer width, and
 * byte arrays are passed with a start offset.
 */
package app.ble.session;

import javacard.framework.Shareable;

public interface CardBufferApi extends Shareable {
    /**
     * Takes only a start offset, so how many bytes it reads from data is up to the implementation.
     */
    void appendBytes(byte[] data, short offset);

    short moveWithinPage(short first, short second, short third, short fourth);

    short decodeBlock(short first, short second, short third, short fourth);

    short readRecord(short first, short second, short third);

    void resetBuffer();

    byte extractBytes(byte[] data, short offset, short length, short index, short first);

    byte readMacKey(byte[] buffer, short index);

    short getChecksum(short first, short second);

    short readWordAt(short first, short second);

    byte getFlagsByte(short first, short second, short datalen, short keyIdx);

    byte getIndexByte(short first, short second);

    short getLength(short first, short second);

    short getOffset(short first, short second);

    /**
     * These four getters take no arguments, so what they return comes from the implementing
     * object.
     */
    short getStatusA();

    short getStatusB();

    short getStatusC();

    short getStatusD();

    short getTag(short previous, short keyIdx);

    short readBuffer(byte[] data, short offset, short len, short block);

    short encryptBlock(short offset, short block, byte[] data, short dataOffset, short len);

    short sendCommand(short apduCmd, short p1, byte[] data, short offset, short len);

    void selectFile(short index);

    void encryptPage(short keyIdx, short flags, short algoId);

    void setLimit(short first, short second);

    short writeByte(short index, short offset, byte v);

    short copyBetweenPages(short dir, short algoId, short payloadLen, short keyIdx, short outputLen);

    void updateFile(short outputLen, short inputLen, short keyIdx, short infoLen, short optionFlags, short aadLen);

    byte verifyCode(short kind, short expectedLen, short offset, short text, short algoId);

    short writeBuffer(byte[] data, short offset, short len, short keyIdx, short algoId);

    void writeRecord(short first, short second, short third, byte[] data, short offset);
}
