/*
 * Checks that Fragmenter splits a message into frames that fit the MTU and parse back into it.
 * Data frames are not end-of-transmission, and every frame but the last sets the more-chunks flag.
 * A default Fragmenter rejects a 21-byte frame.
 */
package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;

public class FragmenterTest {

    @Test
    public void splitsAMessageIntoFramesThatParseBackIntoIt() {
        Fragmenter fragmenter = new Fragmenter();
        fragmenter.setMtu(23); // 20 bytes per frame, 19 of payload
        byte[] message = new byte[50];
        for (int i = 0; i < message.length; i++) {
            message[i] = (byte) i;
        }

        // With 19 payload bytes per frame, 50 bytes split as 19 + 19 + 12, which gives 3 frames.
        List<Frame> frames = fragmenter.fragmentResponse(message);

        assertEquals(3, frames.size());
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (Frame frame : frames) {
            byte[] wire = frame.toBytes();
            // No frame on the wire may exceed the MTU.
            assertTrue(wire.length <= fragmenter.getMtu());
            Frame parsed = fragmenter.parseFrame(wire);
            // Data frames are never end-of-transmission.
            assertFalse(parsed.isEndOfTransmission());
            joined.write(parsed.getData(), 0, parsed.getData().length);
        }
        // Only the last frame clears the more-chunks flag.
        assertTrue(fragmenter.parseFrame(frames.get(0).toBytes()).hasMoreChunks());
        assertFalse(fragmenter.parseFrame(frames.get(2).toBytes()).hasMoreChunks());
        assertArrayEquals(message, joined.toByteArray());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAFrameLongerThanTheMtu() {
        // A default Fragmenter rejects a 21-byte frame with IllegalArgumentException.
        new Fragmenter().parseFrame(new byte[21]);
    }
}
