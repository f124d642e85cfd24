/*
 * Tests a DummySession. In the first case, a request written to it in frames is joined, passed
 * once to the secure channel, and answered as notified frames. In the second case, the armed APDU
 * timeout ends the session when it fires. IdleExecutor stores delayed tasks instead of running
 * them, so a test can fire a timeout by hand. ReversingChannel gives an answer the test can
 * predict, and Link records notifications and timeout reasons.
 */
package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.ble.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DeviceSessionTest {

    /** Runs nothing: the session's timeouts only need a queue to be armed on. */
    static final class IdleExecutor implements TaskExecutor {
        final List<Runnable> delayed = new ArrayList<>();

        @Override public boolean post(Runnable command) { return true; }
        /**
         * Stores the task in a list the test reads.
         */
        @Override public boolean postDelayed(Runnable command, long delayMillis) { return delayed.add(command); }
        @Override public boolean postAtFront(Runnable command) { return true; }
        @Override public boolean replaceNow(Runnable command) { return true; }
        @Override public boolean replaceNowAtFront(Runnable command) { return true; }
        /**
         * Removes the task before re-adding it, so rearming the same task keeps one entry.
         */
        @Override public boolean replaceDelayed(Runnable command, long delayMillis) { delayed.remove(command); return delayed.add(command); }
        @Override public boolean removeCallbacks(Runnable command) { return delayed.remove(command); }
        @Override public boolean quitAndPost(Runnable command) { return true; }
        @Override public boolean quit() { return true; }
        @Override public boolean isQuitting() { return false; }
        @Override public boolean isOnHandlerThread() { return true; }
    }

    /** A secure channel that answers each request with its bytes reversed. */
    static final class ReversingChannel implements SecureChannel2 {
        final List<byte[]> requests = new ArrayList<>();

        /**
         * The answer is the request reversed, for example {1, 2, 3} gives {3, 2, 1}.
         */
        @Override public byte[] process(byte[] data) {
            requests.add(data);
            byte[] answer = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                answer[i] = data[data.length - 1 - i];
            }
            return answer;
        }
        @Override public void close() { }
        @Override public boolean isOpen() { return false; }
        @Override public int getStatus() { return 0; }
        @Override public byte[] getResponse() { return new byte[0]; }
        @Override public boolean isReady() { return true; }
        @Override public String getName() { return "test"; }
    }

    /**
     * Records the reason passed to onDeviceFound. The timeout test expects APDU_TIMEOUT to arrive
     * there.
     */
    static final class Link implements GattEventListener {
        final List<byte[]> notified = new ArrayList<>();
        final List<LinkError> timeouts = new ArrayList<>();

        @Override public void onDeviceFound(LinkError reason, long millis) { timeouts.add(reason); }
        @Override public void onConnected() { }
        @Override public void onNotify(byte[] value) { notified.add(value); }
        @Override public void onError(int status) { }
        @Override public void onRead(byte[] value) { }
        @Override public void onWrite(byte[] value) { }
    }

    static final class Options implements ConnectionOptions {
        @Override public boolean autoConnect() { return false; }
        @Override public int getConnectionPriority() { return 0; }
        /**
         * The first test never fires these timeouts. The second fires the armed one by hand, so
         * the value itself is not waited for.
         */
        @Override public int getConnectionTimeout() { return 2000; }
        @Override public int getDisconnectionTimeout() { return 5000; }
        @Override public int getApduTimeout() { return 500; }
        @Override public int getApduFragmentTimeout() { return 100; }
        @Override public byte[] getEotPayload() { return new byte[0]; }
        @Override public boolean shouldNegotiateMtu() { return false; }
        @Override public int transportFlags() { return 0; }
        @Override public int physicalFlags() { return 0; }
    }

    @Test
    public void answersARequestSentInSeveralFramesThroughTheSecureChannel() {
        Link link = new Link();
        ReversingChannel channel = new ReversingChannel();
        IdleExecutor executor = new IdleExecutor();
        // The channel factory returns the same ReversingChannel every time, so its request log
        // sees all the session's traffic.
        DummySession session = new DummySession(link, new Fragmenter(), () -> channel, executor, new Options(),
                new ResponseAssembler(), new ChunkCursor(), new ScanLogger());
        // Accepting the device starts the session. The second test shows this arms one delayed
        // task.
        assertTrue(session.isDeviceAllowed(new Device("reader", "00:11:22:33:44:55")));

        // Bytes 1 to 30, long enough to need two frames.
        byte[] request = new byte[30];
        for (int i = 0; i < request.length; i++) {
            request[i] = (byte) (i + 1);
        }
        List<Frame> frames = new Fragmenter().fragmentResponse(request);
        assertEquals(2, frames.size());
        // The first frame alone must not reach the channel; the session waits for the rest of the
        // request.
        session.setKey(frames.get(0).toBytes());
        assertTrue(channel.requests.isEmpty());
        // The last frame completes the request, which reaches the channel once and in one piece.
        session.setKey(frames.get(1).toBytes());

        assertEquals(1, channel.requests.size());
        assertArrayEquals(request, channel.requests.get(0));
        // The session stays busy while frames of the answer are left to send.
        assertTrue(session.isBusy());
        byte[] joined = new byte[0];
        // Each getKey() hands out the next answer frame. The loop joins their data until isBusy()
        // turns false.
        while (session.isBusy()) {
            byte[] data = new Fragmenter().parseFrame(session.getKey()).getData();
            byte[] grown = Arrays.copyOf(joined, joined.length + data.length);
            System.arraycopy(data, 0, grown, joined.length, data.length);
            joined = grown;
        }
        // Each answer frame was also sent as a notification: 30 answer bytes make two frames, just
        // as the request did.
        assertEquals(2, link.notified.size());
        // Compares against the reversed request; this extra process() call adds to the log only
        // after it was checked.
        assertArrayEquals(channel.process(request), joined);
    }

    @Test
    public void endsTheSessionWhenTheNextApduDoesNotComeInTime() {
        Link link = new Link();
        IdleExecutor executor = new IdleExecutor();
        // Here each call of the factory makes a new channel, since no request is sent.
        DummySession session = new DummySession(link, new Fragmenter(), ReversingChannel::new, executor, new Options(),
                new ResponseAssembler(), new ChunkCursor(), new ScanLogger());
        session.isDeviceAllowed(new Device("reader", "00:11:22:33:44:55"));

        // Accepting the device armed exactly one delayed task: the wait for the next APDU.
        assertEquals(1, executor.delayed.size());
        // Running the task stands in for the wait running out.
        executor.delayed.get(0).run();

        // The timeout is reported once, with reason APDU_TIMEOUT.
        assertEquals(Arrays.asList(LinkError.APDU_TIMEOUT), link.timeouts);
        // The session is no longer busy once it has timed out.
        assertFalse(session.isBusy());
    }
}
