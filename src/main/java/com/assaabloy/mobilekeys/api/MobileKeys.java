/*
 * Declares the SDK's operations on the endpoint and its keys. Setup, start-up, update and
 * unregistering return nothing and report their outcome through the MobileKeysCallback passed in.
 * Queries and key actions answer directly and throw MobileKeysException on failure. Listeners are
 * added and removed here, reader sessions are opened, and Seos sessions are opened with given
 * parameters.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.domain.KeyNumber;

import java.util.List;

/** The mobile-keys API: endpoint setup and update, the keys on this device, and their one-time passwords. */
public interface MobileKeys {
    /** The session that lists and activates keys: the applet's root, with key 0 and no privacy keys. */
    SessionParameters ADMIN_SESSION_PARAMS = new SessionParameters.Builder()
            .setSelection(Select.selectEmptySeos())
            .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
            .build();

    void applicationStartup(MobileKeysCallback callback, ApplicationProperty... applicationProperties);

    void endpointSetup(MobileKeysCallback callback, String invitationCode, EndpointSetupConfiguration setupConfiguration);

    /**
     * The varargs form takes only application properties. The other overload takes a whole setup
     * configuration, which can also carry a setup AKE key.
     */
    void endpointSetup(MobileKeysCallback callback, String invitationCode, ApplicationProperty... applicationProperties);

    void endpointUpdate(MobileKeysCallback callback);

    void unregisterEndpoint(MobileKeysCallback callback);

    boolean isEndpointSetupComplete() throws MobileKeysException;

    EndpointInfo getEndpointInfo() throws MobileKeysException;

    List<MobileKey> listMobileKeys() throws MobileKeysException;

    void activateKey(MobileKey mobileKey) throws MobileKeysException;

    void deactivateKey(MobileKey mobileKey) throws MobileKeysException;

    String generateOtp(MobileKey mobileKey) throws MobileKeysException;

    long getOtpCounter(MobileKey mobileKey) throws MobileKeysException;

    void addListener(MobileKeysListener listener);

    void removeListener(MobileKeysListener listener);

    ReaderSession openReaderSession() throws MobileKeysException;

    /**
     * ADMIN_SESSION_PARAMS above is one value that can be passed here.
     */
    Session openSeosAccessApiSession(SessionParameters sessionParameters) throws MobileKeysException;

    void scheduleReadback();
}
