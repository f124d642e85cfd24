package com.assaabloy.mobilekeys.api.hce;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;

/** Answers an NFC reader's APDUs by host card emulation, through a reader session over the keys on this device. */
public class HceService extends HostApduService {
    private static final byte[] FILE_NOT_FOUND = {(byte) 0x6A, (byte) 0x82};

    private ReaderSession session;

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        try {
            if (session == null || !session.isSessionOpen()) {
                session = MobileKeysApi.getInstance().getMobileKeys().openReaderSession();
            }
            return session.process(ApduCommand.parse(commandApdu)).toBytes();
        } catch (Exception e) {
            return FILE_NOT_FOUND;
        }
    }

    @Override
    public void onDeactivated(int reason) {
        if (session != null) {
            session.close();
            session = null;
        }
    }
}
