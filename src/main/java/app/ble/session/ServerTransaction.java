package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysProgressCallback;
import com.assaabloy.mobilekeys.api.ProgressEvent;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public abstract class ServerTransaction implements QueueProvider {
    public final ApiClient apiClient;
    public final MobileKeysCallback callback;

    public abstract void runTransactionStep();

    public abstract KeyValue parseStep(String str) throws TransactionException;

    public abstract ResponseStatus startStep(ApiClient apiClient) throws ApiSessionException;

    public static class TransactionException extends Exception {
        public final InternalErrorCode errorCode;

        public InternalErrorCode getErrorCode() {
            return this.errorCode;
        }

        public TransactionException(String str, InternalErrorCode internalErrorCode) {
            super(str);
            this.errorCode = internalErrorCode;
        }
    }

    public static class KeyValue {
        public final String key;
        public final String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public static String getKeyOf(KeyValue keyValue) {
            return keyValue.key;
        }

        public static String getValueOf(KeyValue keyValue) {
            return keyValue.value;
        }

        public String getKey() {
            return this.key;
        }

        public String getValue() {
            return this.value;
        }
    }

    public ServerTransaction(ApiClient apiClient, MobileKeysCallback callback) {
        this.apiClient = apiClient;
        this.callback = callback;
    }

    public void notifyProgress(ProgressType progressType) {
        MobileKeysCallback mobileKeysCallback = this.callback;
        if (mobileKeysCallback instanceof MobileKeysProgressCallback) {
            ((MobileKeysProgressCallback) mobileKeysCallback).handleMobileKeysTransactionProgress(new ProgressEvent(progressType));
        }
    }

    @Override
    public TransactionStep getQueue() {
        ResponseStatus responseStatus;
        try {
            ResponseStatus startStep = startStep(this.apiClient);
            while (true) {
                responseStatus = startStep;
                if (!responseStatus.isSuccessful() || !responseStatus.hasMessage()) {
                    break;
                }
                KeyValue parseStep = parseStep(responseStatus.getMessage());
                startStep = this.apiClient.requestWithBody(KeyValue.getValueOf(parseStep), KeyValue.getKeyOf(parseStep), ApiClient.HttpMethod.POST);
            }
            if (responseStatus.isSuccessful()) {
                runTransactionStep();
                return new CallbackDispatcher(this.callback);
            }
            return new CallbackDispatcher(this.callback, new ApiException(InternalErrorCode.fromStatusCode(responseStatus.getStatusCode()), StringDecoder.decodeString("", '\u00a0', '\u0000') + responseStatus.getStatusCode() + StringDecoder.decodeString("", 'E', '\u0001') + responseStatus.getMessage()));
        } catch (ApiSessionException e) {
            return new CallbackDispatcher(this.callback, new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e));
        } catch (TransactionException e2) {
            return new CallbackDispatcher(this.callback, new ApiException(e2.getErrorCode(), e2));
        }
    }
}
