package app.ble.session;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the ATT MTU and splits messages into frames that fit it.
 */
public class Fragmenter {

    /**
     * Size of the header byte in front of each frame payload.
     */
    public static final int CHUNK_HEADER_SIZE = 1;

    /**
     * Largest accepted MTU.
     */
    public static final int MAX_MTU = 517;

    /**
     * Bytes of the MTU taken by the ATT header.
     */
    public static final int ATT_HEADER_SIZE = 3;

    /**
     * Default and smallest accepted MTU.
     */
    public static final int DEFAULT_MTU = 23;

    public static final Logger LOG = LoggerFactory.getLogger(Fragmenter.class);

    /**
     * Payload bytes per frame, excluding the frame header.
     */
    public int payloadLimit;

    /**
     * Bytes per frame after the ATT header is removed.
     */
    public int mtu;

    public Fragmenter() {
        // set the default value
        setMtu(DEFAULT_MTU);
    }

    public static byte[] prependByte(byte[] response, byte header) {
        if (response == null) {
            return new byte[]{header};
        }
        // copy the existing response value
        var newValue = new byte[response.length + CHUNK_HEADER_SIZE];
        for (int i = 0; i < response.length; i++) {
            newValue[i + CHUNK_HEADER_SIZE] = response[i];
        }

        newValue[0] = header;
        return newValue;
    }

    /**
     * Split a message into frames with the correct frame type and
     * count of remaining frames
     *
     * @param message A message to fragment and send to the client
     * @return A list of frames that can be sent to the client
     */
    public List<Frame> fragmentResponse(byte[] message) {
        List<Frame> chunks = new ArrayList<>();

        final List<byte[]> payloads = splitIntoBlocks(message, this.payloadLimit);

        int totalChunks = payloads.size();
        if (totalChunks == 1) {
            chunks.add(new Frame(Frame.FrameType.SINGLE, 0x00, message));
        } else {
            for (int i = 0; i < totalChunks; i++) {
                if (i == 0) {
                    chunks.add(new Frame(Frame.FrameType.FIRST, totalChunks - 1, payloads.get(i)));
                } else if (i == totalChunks - 1) {
                    // the last of several message chunks
                    chunks.add(new Frame(Frame.FrameType.LAST, 0, payloads.get(i)));
                } else {
                    chunks.add(new Frame(Frame.FrameType.MIDDLE, totalChunks - i - 1, payloads.get(i)));
                }
            }
        }

        return chunks;
    }

    /**
     * @return The size of the active MTU without the ATT header
     */
    public int getMtu() {
        return this.mtu;
    }

    /**
     * @param data    The data to split into chunks
     * @param maxSize The maximum size of each chunk
     * @return A list of one or more chunks
     */
    private List<byte[]> splitIntoBlocks(byte[] data, int maxSize) {
        List<byte[]> blocks = new ArrayList<byte[]>();
        var bufferStream = new ByteArrayInputStream(data);
        while (bufferStream.available() > 0) {
            var length = Math.min(maxSize, bufferStream.available());
            var block = new byte[length];
            if (bufferStream.read(block, 0, block.length) == block.length) {
                blocks.add(block);
            } else {
                throw new IllegalStateException(StringDecoder.decode("",
                        '\u00a6', '\u0002'));
            }
        }

        return blocks;
    }

    /**
     * Wrap an APDU response into a single command frame with its status byte
     * in front of the data.
     *
     * @param command the APDU response
     * @return single frame list
     */
    public List<Frame> fragmentCommand(ApduResponse command) {
        // the data is too large for the current MTU
        if (command.getData() != null && command.getData().length > this.payloadLimit) {
            throw new IllegalArgumentException(StringDecoder.decode("",
                    '\u0097', '\0') + payloadLimit
                    + StringDecoder.decodeExtended("", '\u0082', 'J', '\u0001')
                    + command.getData().length);
        }
        final List<Frame> frames = Collections.singletonList(new Frame(Frame.FrameType.COMMAND, CHUNK_HEADER_SIZE, prependByte(command.getData(), command.getStatus())));
        return frames;
    }

    /**
     * Set the negotiated MTU and derive the frame sizes from it
     *
     * @param mtuValue an MTU between {@value #DEFAULT_MTU} and {@value #MAX_MTU}
     */
    public void setMtu(int mtuValue) {
        if (mtuValue < DEFAULT_MTU || mtuValue > MAX_MTU) {
            throw new IllegalArgumentException(StringDecoder.decodeExtended("",
                    'L', '\u0006', '\u0002') + mtuValue);
        }
        this.mtu = mtuValue - ATT_HEADER_SIZE;
        this.payloadLimit = this.mtu - CHUNK_HEADER_SIZE;
        LOG.debug(StringDecoder.decode("", '\u00e7',
                '\u0002'), this.payloadLimit);
    }

    /**
     * Parse raw bytes into a frame: the first byte holds the frame type and,
     * in its low five bits, the index; the rest is the payload.
     *
     * @param data raw message bytes
     * @return a frame object
     */
    public Frame parseFrame(byte[] data) {
        if (data.length > mtu) {
            throw new IllegalArgumentException(StringDecoder.decodeExtended("",
                    '\u00bc', '\u00f2', '\u0001') + mtu
                    + StringDecoder.decode("", '\r', '\u0001') + data.length);
        }

        byte cmd = data[0];
        final Frame.FrameType type = Frame.FrameType.fromHeader(cmd);
        final int index = (byte) (cmd & (byte) 0x1F);
        final byte[] msg = data.length >  CHUNK_HEADER_SIZE ? Arrays.copyOfRange(data,1, data.length) : new byte[0];
        return new Frame(type, index, msg);
    }
}
