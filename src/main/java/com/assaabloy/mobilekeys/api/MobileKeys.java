package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.session.ReaderSession;

import java.util.List;

/** The mobile-keys API: endpoint setup and update, the keys on this device, and their one-time passwords. */
public interface MobileKeys {
    void applicationStartup(MobileKeysCallback callback, ApplicationProperty... applicationProperties);

    void endpointSetup(MobileKeysCallback callback, String invitationCode, EndpointSetupConfiguration setupConfiguration);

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

    void scheduleReadback();
}
