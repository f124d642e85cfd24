/*
 * Runs KeySyncTask over migration items with fixed results. Migration runs inside getQueue(),
 * which throws MigrationException at the first FAILED item. Each run reports one event: MIGRATED
 * with the names of the moved items, or MIGRATION_FAILED that also names the failing item. The
 * names are the items' simple class names, so renaming these test classes changes the expected
 * values.
 */
package app.ble.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.MigrationException;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class KeySyncTaskTest {

    static final class OldPrefs implements MigrationItem {
        @Override
        public Status migrate() {
            return Status.MIGRATED;
        }
    }

    /**
     * SKIPPED items must not appear in the event's migrated list.
     */
    static final class NothingStored implements MigrationItem {
        @Override
        public Status migrate() {
            return Status.SKIPPED;
        }
    }

    static final class BrokenVault implements MigrationItem {
        @Override
        public Status migrate() {
            return Status.FAILED;
        }
    }

    /**
     * Each reported event arrives through setConfig, which is the only call recorded.
     */
    static final class Events implements EventEditor {
        final List<Event> reported = new ArrayList<>();

        @Override
        public void setType(Event.EventType type) {
        }

        @Override
        public void setConfig(Event event) {
            reported.add(event);
        }

        @Override
        public void setProperty(String key, int value) {
        }

        @Override
        public void removeProperty(String key) {
        }

        @Override
        public void clear() {
        }
    }

    /**
     * Counts completions. Any failure reported through the callback fails the test at once.
     */
    static final class Callback implements MobileKeysCallback {
        int completed;

        @Override
        public void handleMobileKeysTransactionCompleted() {
            completed++;
        }

        @Override
        public void handleMobileKeysTransactionFailed(MobileKeysException e) {
            fail("unexpected failure " + e);
        }
    }

    @Test
    public void migratesStoredDataReportsTheMovedItemsAndCompletes() {
        Events events = new Events();
        Callback callback = new Callback();

        // getQueue() runs the migration; the step it returns reports completion when finished.
        TransactionStep step = new KeySyncTask(Arrays.asList(new NothingStored(), new OldPrefs()), events, callback).getQueue();
        step.finish();

        assertEquals(1, callback.completed);
        assertEquals(1, events.reported.size());
        Event migrated = events.reported.get(0);
        assertEquals(Event.EventType.MIGRATED, migrated.getType());
        // Only OldPrefs was moved; NothingStored was skipped and does not appear.
        assertEquals(Arrays.asList("OldPrefs"), migrated.getProperties().get("migrated"));
    }

    @Test
    public void stopsAtAFailedItemAndReportsWhatWasMovedBeforeIt() {
        Events events = new Events();
        try {
            // BrokenVault fails second, so getQueue() throws before the second OldPrefs is tried.
            new KeySyncTask(Arrays.asList(new OldPrefs(), new BrokenVault(), new OldPrefs()), events, new Callback()).getQueue();
            fail("a failed migration must stop the task");
        } catch (Exception e) {
            assertTrue(e instanceof MigrationException);
        }
        assertEquals(1, events.reported.size());
        assertEquals(Event.EventType.MIGRATION_FAILED, events.reported.get(0).getType());
        // The failed item is named by its simple class name.
        assertEquals("BrokenVault", events.reported.get(0).getProperties().get("failed"));
        // Only the item before the failure is listed as migrated; the one after it never ran.
        assertEquals(Arrays.asList("OldPrefs"), events.reported.get(0).getProperties().get("migrated"));
    }
}
