package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class BuildCommand extends BaseCommand {
    public BuildCommand(String host, String clientId, ReaderConfig readerConfig, ApiClient apiClient, SeosAccessManager manager, MobileKeysCallback callback, CommandOptions options) {
        super(host, clientId, readerConfig, apiClient, manager, callback, options);
    }

    @Override // app.ble.session.BaseCommand
    public ResponseStatus startStep(ApiClient client) throws ApiSessionException {
        String patchKey = TextFormat.formatTagged(super.getAppId(), super.getSessionId(), super.getStoredKey());
        return client.request(patchKey, null, ApiClient.HttpMethod.POST);
    }
}
