/*
 * Runs SessionRunner.transceive under Robolectric with two scripted parts. One is a reader that
 * hands out a fixed list of commands. The other is a MobileKeys proxy whose reader session answers
 * those commands. The reader's read returns null once its list runs out, which is where the
 * exchange is expected to stop. The test collects the results written back to the reader, the
 * NetworkConnectionEvents posted on the EventBus, and the Events passed to the EventEditor. JUnit
 * creates a new instance for each test, so these collecting fields start empty every time.
 */
package app.ble.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.SeosResource;
import com.assaabloy.mobilekeys.api.SeosResourceException;
import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SessionRunnerTest {
    /**
     * Every Event handed to EventEditor.setConfig lands here.
     */
    private final List<Event> statistics = new ArrayList<>();
    /**
     * The results the reader received, in upper-case hex, in the order written.
     */
    private final List<String> written = new ArrayList<>();
    /**
     * Set by openReaderSession and cleared by the session's close, so after a run it shows whether
     * the runner closed the session it opened.
     */
    private boolean keysSessionOpen;

    /** Keys whose reader session answers a SELECT with 6F00 9000 and any other command with 6A82 (file not found). */
    private MobileKeys keys() {
        ReaderSession session = new ReaderSession() {
            @Override
            public ApduResult process(ApduCommand command) {
                // A SELECT gets a body plus 9000, and anything else gets 6A82, so one run yields
                // one success and one error status.
                return new ApduResult(HexUtils.toBytes(command.isSelectAid() ? "6F009000" : "6A82"));
            }

            @Override
            public boolean isSessionOpen() {
                return keysSessionOpen;
            }

            @Override
            public void close() {
                keysSessionOpen = false;
            }
        };
        // The EventEditor proxy records setConfig arguments and returns null from every method.
        EventEditor events = (EventEditor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {EventEditor.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setConfig")) {
                        statistics.add((Event) args[0]);
                    }
                    return null;
                });
        // The keys proxy also implements ResponseProvider, so the runner can reach the EventEditor
        // through getResponse; every other method returns null.
        return (MobileKeys) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MobileKeys.class, ResponseProvider.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("openReaderSession")) {
                        keysSessionOpen = true;
                        return session;
                    }
                    return method.getName().equals("getResponse") ? events : null;
                });
    }

    /** A reader that sends the given commands, then stops; it fails to connect when asked to. */
    private SeosResource reader(boolean unreachable, String... commands) {
        // A copy of the commands is consumed front to back by read.
        LinkedList<String> pending = new LinkedList<>(List.of(commands));
        return new SeosResource() {
            @Override
            public void open() {
                if (unreachable) {
                    // Thrown from open, before any command is read, to model a reader that cannot
                    // be reached.
                    throw new SeosResourceException("unreachable", null);
                }
            }

            @Override
            public ApduCommand read() {
                return pending.isEmpty() ? null : ApduCommand.parseHexString(pending.poll());
            }

            @Override
            public void write(ApduResult result) {
                // The hex is normalised to upper case so the assertions can compare against
                // literal status words.
                written.add(HexUtils.toHex(result.toBytes()).toUpperCase());
            }

            @Override
            public void close() {
            }
        };
    }

    @Test
    public void answersEachReaderCommandThroughTheKeysAndReportsTheConnection() {
        EventBus bus = EventBus.getInstance(RuntimeEnvironment.getApplication());
        List<Object> connectionEvents = new ArrayList<>();
        // Registering a list as the listener collects every NetworkConnectionEvent posted on the
        // bus.
        bus.register(connectionEvents::add, NetworkConnectionEvent.class);

        boolean served = SessionRunner.transceive(keys(), new ReaderConnection("reader", bus), reader(false, "00A4040002A001", "00B0000000"));
        // Drains the main looper so that anything posted to it is delivered before the counts are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(served);
        assertEquals(List.of("6F009000", "6A82"), written);
        // The runner must close the reader session it opened.
        assertFalse(keysSessionOpen);
        // opened, the 6A82 status word, closed
        assertEquals(3, connectionEvents.size());
        // The whole exchange is recorded as a single Event of type INDEX.
        assertEquals(1, statistics.size());
        assertEquals(Event.EventType.INDEX, statistics.get(0).getType());
    }

    @Test
    public void anUnreachableReaderFailsWithoutOpeningASession() {
        EventBus bus = EventBus.getInstance(RuntimeEnvironment.getApplication());

        // open throws, so transceive returns false, nothing is written and no Event is recorded.
        assertFalse(SessionRunner.transceive(keys(), new ReaderConnection("reader", bus), reader(true, "00A4040002A001")));
        assertTrue(written.isEmpty());
        assertTrue(statistics.isEmpty());
    }
}
