package com.assaabloy.mobilekeys.api.hce;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import app.ble.session.ConnectionEvents;
import app.ble.session.EventBus;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

/**
 * Answers an NFC reader's APDUs by host card emulation, through a reader session over the keys on this device, and
 * posts the connection's events (opened, a status word other than 9000, closed) on the SDK's event bus.
 */
public class HceService extends HostApduService {
    private static final byte[] FILE_NOT_FOUND = {(byte) 0x6A, (byte) 0x82};

    private ReaderSession session;

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        try {
            if (session == null || !session.isSessionOpen()) {
                session = MobileKeysApi.getInstance().getMobileKeys().openReaderSession();
                EventBus.getInstance(this).postEvent(ConnectionEvents.createOpenedEvent());
            }
            ApduResult result = session.process(ApduCommand.parse(commandApdu));
            ReaderConnectionInfoType info = ReaderConnectionInfoType.fromStatusWord(result.statusWord());
            if (info != ReaderConnectionInfoType.INFO_NO_INFO) {
                EventBus.getInstance(this).postEvent(ConnectionEvents.createInfoEvent(info));
            }
            return result.toBytes();
        } catch (Exception e) {
            return FILE_NOT_FOUND;
        }
    }

    @Override
    public void onDeactivated(int reason) {
        if (session != null) {
            session.close();
            session = null;
            EventBus.getInstance(this).postEvent(ConnectionEvents.createClosedEvent(reason));
        }
    }
}
