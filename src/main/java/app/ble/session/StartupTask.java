/*
 * Sends the endpoint's properties to the server with one PUT and turns the outcome into the next
 * transaction step. getQueue makes the request itself, so it blocks until the server answers or
 * the call fails. Every path returns a CallbackDispatcher for the stored callback, and it carries
 * an ApiException only on failure.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.google.gson.Gson;

/** The start-up sync: tells the server the endpoint's current properties, the application's among them. */
public final class StartupTask implements QueueProvider {
    public final ApiClient apiClient;
    public final MobileKeysCallback callback;
    public final SessionContext context;
    public final ApplicationProperty[] properties;

    public StartupTask(ApiClient apiClient, MobileKeysCallback callback, SessionContext context, ApplicationProperty[] properties) {
        this.apiClient = apiClient;
        this.callback = callback;
        this.context = context;
        this.properties = properties;
    }

    @Override
    public TransactionStep getQueue() {
        EndpointInfo info = context.getEndpointInfo();
        // The target is built from three parts read fresh on each call: the store's direct
        // download URL, the Seos id and the current session token.
        String url = TextFormat.formatTriple(info.getDirectDownloadURL(), info.getSeosId(), context.getDataStore().getSessionToken());
        String body = new Gson().toJson(EndpointPropertyMapper.buildPropertiesFrom(context, properties));
        try {
            ResponseStatus status = apiClient.requestWithBody(url, body, ApiClient.HttpMethod.PUT);
            if (!status.isSuccessful()) {
                // A reply with a non-success status has its HTTP status code mapped to an internal
                // error code.
                return new CallbackDispatcher(callback, new ApiException(InternalErrorCode.fromStatusCode(status.getStatusCode())));
            }
            return new CallbackDispatcher(callback);
        } catch (ApiSessionException e) {
            // A failure before any status arrives becomes a server-communication error that wraps
            // the cause.
            return new CallbackDispatcher(callback, new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e));
        }
    }
}
