/*
 * Robolectric tests of SyncManager.initFramework: values written to TrDatabase survive closing and
 * reopening with the same password, a second init while an instance exists is refused, reopening
 * with another password is refused, and clear lets another password start from empty data.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.brivono.fs.trframework.TRError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MainApp is not in the build yet
public class SyncManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearFramework() {
        // Runs after each test so that one test's data does not reach the next; its result is not
        // checked.
        SyncManager.clear(context);
    }

    /** Closes the framework and opens its database again, as a new app process would. */
    private TRError reopen(String password) {
        // Dropping only the static instance keeps the stored data, unlike clear, so initFramework
        // opens the existing database.
        SyncManager.instance = null;
        return SyncManager.initFramework(context, password, null);
    }

    @Test
    public void initFrameworkOpensTheDatabaseWithThePasswordAndReadsBackWhatItStored() {
        assertNull(SyncManager.initFramework(context, "user secret", null));
        TrDatabase db = TrDatabase.getInstance();
        db.setDns("http://localhost:1/sync");
        db.setSyncToken("sync token");
        db.setAuthorizationId(new byte[] {1, 2, 3});
        db.setAutoSyncEnabled(false);

        assertNull(reopen("user secret"));
        db = TrDatabase.getInstance();
        assertEquals("http://localhost:1/sync", db.getDns());
        assertEquals("sync token", db.getSyncToken());
        assertArrayEquals(new byte[] {1, 2, 3}, db.getAuthorizationId());
        assertFalse(SyncManager.getInstance().isAutosyncEnabled());
    }

    @Test
    public void aSecondInitAWrongPasswordAndClearAreHandled() {
        assertNull(SyncManager.initFramework(context, "user secret", null));
        TrDatabase.getInstance().setDns("http://localhost:1/sync");
        // Refused with TRFrameworkErrorInvalidApiCall because an instance already exists.
        assertEquals(FrameworkErrorCode.TRFrameworkErrorInvalidApiCall,
                SyncManager.initFramework(context, "user secret", null).getErrorCode());

        // The stored database, opened with another password, is refused as
        // TRFrameworkErrorInitFailureIncorrectPassword.
        assertEquals(FrameworkErrorCode.TRFrameworkErrorInitFailureIncorrectPassword, reopen("other").getErrorCode());

        assertNull(SyncManager.clear(context));
        assertNull(SyncManager.initFramework(context, "other", null));
        // A null DNS shows that clear removed the earlier data.
        assertNull(TrDatabase.getInstance().getDns());
    }
}
