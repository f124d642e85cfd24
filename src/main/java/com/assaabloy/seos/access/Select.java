package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

/** The SELECT a session starts with. */
public final class Select {
    public static final int INS_SELECT = 0xA4;
    public static final int INS_SELECT_ADF = 0xA5;

    private final ApduCommand command;

    private Select(ApduCommand command) {
        this.command = command;
    }

    /** Selects an ADF by its OID (tag 06); the answer names the ADF. */
    public static Select extendedSelectAdf(Oid oid) {
        byte[] data = new FluentOutputStream().write(Oid.TAG.toBytes()).writeLength(oid.seosData().length)
                .write(oid.seosData()).toByteArray();
        return new Select(new ApduCommand(0x80, INS_SELECT_ADF, 0x04, 0x00, data, 0));
    }

    /** Selects the Seos applet's root, as on an applet that holds no ADF yet. */
    public static Select selectEmptySeos() {
        return new Select(new ApduCommand(0x00, INS_SELECT, 0x04, 0x00, null, 0));
    }

    /** The SELECT, its P2 naming the key the keyset uses. */
    public ApduCommand command(KeyNumber keyNumber) {
        byte[] header = command.getHeader();
        return new ApduCommand(header[0], header[1], header[2], keyNumber == null ? 0 : keyNumber.number(),
                command.getData(), 0);
    }
}
