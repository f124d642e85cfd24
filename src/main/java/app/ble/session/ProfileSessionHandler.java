package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class ProfileSessionHandler extends BaseProfileSession {

    public ProfileSessionHandler(String appId, String sessionId, ReaderConfig readerConfig, ApiClient api, SeosAccessManager accessManager, MobileKeysCallback callback, SessionOptions sessionOptions) {
        super(appId, sessionId, readerConfig, api, accessManager, callback, sessionOptions);
    }
    
    @Override
    public ResponseStatus startStep(ApiClient api) throws ApiSessionException {
        return api.send(TextFormat.formatCombined(getAppId(), getSessionId(), getStoredKey()), null, ApiClient.HttpMethod.POST);
    }

}
