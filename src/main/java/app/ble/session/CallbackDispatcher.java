/*
 * Holds a callback and an optional exception as one transaction step. Finishing the step reports
 * failure when an exception is held and completion otherwise. isFinished returns true exactly when
 * no exception is held.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public class CallbackDispatcher implements TransactionStep {
    public final MobileKeysCallback callback;
    public final ApiException exception;

    public CallbackDispatcher(MobileKeysCallback callback) {
        this(callback, null);
    }

    @Override // app.ble.session.CallbackTask
    public boolean isFinished() {
        return this.exception == null;
    }

    public CallbackDispatcher(MobileKeysCallback callback, ApiException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override // app.ble.session.CallbackTask
    public void finish() {
        ApiException apiException = this.exception;
        if (apiException != null) {
            // Turns the internal exception into the public MobileKeysException, carrying over its
            // error code, cause and error status.
            this.callback.handleMobileKeysTransactionFailed(new MobileKeysException(apiException.getErrorCode(), this.exception.getCause(), this.exception.getErrorStatus()));
        } else {
            this.callback.handleMobileKeysTransactionCompleted();
        }
    }
}
