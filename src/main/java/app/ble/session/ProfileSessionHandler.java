/*
 * Specializes SeosSession so that its start step is a single POST request.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class ProfileSessionHandler extends SeosSession {

    public ProfileSessionHandler(String appId, String sessionId, EndpointStore readerConfig, ApiClient api, SeosAccessManager accessManager, MobileKeysCallback callback, EventEditor sessionOptions) {
        super(appId, sessionId, readerConfig, api, accessManager, callback, sessionOptions);
    }
    
    @Override
    public ResponseStatus startStep(ApiClient api) throws ApiSessionException {
        // The target is built from the app id, session id and stored key, in that order; the body
        // is null.
        return api.requestWithBody(TextFormat.formatCombined(getAppId(), getSessionId(), getStoredKey()), null, ApiClient.HttpMethod.POST);
    }

}
