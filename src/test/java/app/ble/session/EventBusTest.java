/*
 * EventBus delivers posted events through the main looper and only to receivers registered for the
 * event's class. Delivery is not synchronous, so nothing arrives until the looper is idled.
 */
package app.ble.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    @Test
    public void deliversPostedEventsOnTheMainLooperToReceiversOfTheirTypeOnly() {
        Context context = RuntimeEnvironment.getApplication();
        // Gets the bus for this context through getInstance.
        EventBus bus = EventBus.getInstance(context);
        List<Object> strings = new ArrayList<>();
        List<Object> numbers = new ArrayList<>();
        // Each receiver is registered with the class of event it wants.
        bus.register(strings::add, String.class);
        bus.register(numbers::add, Integer.class);

        bus.postEvent("opened");
        // postEvent only queues the event; no receiver has it yet.
        assertTrue(strings.isEmpty());
        // Running the main looper delivers what was queued.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("opened"), strings);
        // The Integer receiver gets nothing from a String event.
        assertTrue(numbers.isEmpty());
    }
}
