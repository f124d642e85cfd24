package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.Arrays;

/** A response APDU: response data followed by the status word. */
public final class ApduResult {
    private static final int SW1_MORE_DATA = 0x61;

    private final byte[] bytes;

    public ApduResult(byte[] bytes) {
        if (bytes == null || bytes.length < 2) {
            throw new IllegalArgumentException("A response APDU has at least 2 bytes");
        }
        this.bytes = bytes.clone();
    }

    /** The status word as an int (SW1 << 8 | SW2). */
    public int status() {
        return statusWord().value();
    }

    public StatusWord statusWord() {
        return StatusWord.parse(Arrays.copyOfRange(bytes, bytes.length - 2, bytes.length));
    }

    public byte[] getData() {
        return Arrays.copyOf(bytes, bytes.length - 2);
    }

    /** SW1 = 61: more response bytes wait for a GET RESPONSE. */
    public boolean isMoreDataStatus() {
        return (bytes[bytes.length - 2] & 0xFF) == SW1_MORE_DATA;
    }

    public boolean isValidStatus() {
        return StatusWord.NO_ERROR.equals(statusWord());
    }

    public byte[] toBytes() {
        return bytes.clone();
    }

    public String toHexString() {
        return HexUtils.toHex(bytes);
    }
}
