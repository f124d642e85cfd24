/*
 * Checks both endings of a CallbackDispatcher. Without an error, finish reports completion once.
 * With an ApiException, finish reports a failure whose public error code is mapped from the
 * internal one and whose cause is kept.
 */
package app.ble.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import org.junit.Test;

public class CallbackDispatcherTest {

    private static final class RecordingCallback implements MobileKeysCallback {
        int completed;
        MobileKeysException failure;

        @Override
        public void handleMobileKeysTransactionCompleted() {
            completed++;
        }

        @Override
        public void handleMobileKeysTransactionFailed(MobileKeysException e) {
            failure = e;
        }
    }

    @Test
    public void reportsCompletionOrTheApiErrorOfAFailedStep() {
        RecordingCallback ok = new RecordingCallback();
        // No error was given, so completion is reported once and failure stays null.
        new CallbackDispatcher(ok).finish();
        assertEquals(1, ok.completed);
        assertNull(ok.failure);

        RecordingCallback failed = new RecordingCallback();
        IllegalStateException cause = new IllegalStateException("bad block");
        // DATA_STORAGE_DECRYPTION_FAILED must map to VAULT_CORRUPT, and the original exception
        // must be the failure's cause, not the ApiException around it.
        new CallbackDispatcher(failed, new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, cause)).finish();
        assertEquals(0, failed.completed);
        assertEquals(MobileKeysApiErrorCode.VAULT_CORRUPT, failed.failure.getErrorCode());
        assertEquals(cause, failed.failure.getCause());
    }
}
