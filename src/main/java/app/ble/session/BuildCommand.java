package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class BuildCommand extends SeosSession {
    public BuildCommand(String host, String clientId, EndpointStore readerConfig, ApiClient apiClient, SeosAccessManager manager, MobileKeysCallback callback, EventEditor options) {
        super(host, clientId, readerConfig, apiClient, manager, callback, options);
    }

    @Override // app.ble.session.BaseCommand
    public ResponseStatus startStep(ApiClient client) throws ApiSessionException {
        String patchKey = TextFormat.formatTagged(super.getAppId(), super.getSessionId(), super.getStoredKey());
        return client.requestWithBody(patchKey, null, ApiClient.HttpMethod.POST);
    }
}
