package app.ble.session;

import com.licel.jcardsim.base.Simulator;
import com.licel.jcardsim.base.SimulatorRuntime;
import com.licel.jcardsim.utils.BiConsumer;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javacard.framework.AID;
import javacard.framework.APDU;
import javacard.framework.Applet;
import javacard.framework.SystemException;
import javacard.framework.Util;

/** Applets, selection and APDU exchange of the card runtime (CardFacade's session), run by jcardsim's SimulatorRuntime. */
public class CardPayload extends SimulatorRuntime {
    // install entries of the applets that can be created, by AID
    public final Map<AID, ByteSink> sinks = new HashMap<>();
    public final Simulator simulator = new Simulator(this);

    public void bindSink(AID aid, ByteSink sink) {
        sinks.put(aid, sink);
    }

    public ByteSink getAppletSink(AID aid) {
        return sinks.get(aid);
    }

    /** Makes aid the current context; an applet that registers while it is current is registered under it. */
    public void setCurrentApplet(final AID aid) {
        currentAID = aid;
        registrationCallback.set(aid == null ? null : new BiConsumer<Applet, AID>() {
            @Override
            public void accept(Applet applet, AID requested) {
                AID registered = requested != null ? requested : aid;
                applets.put(registered, new ApplicationInstance(registered, applet));
            }
        });
    }

    public Applet getAppletState(AID aid) {
        return getApplet(aid);
    }

    @Override
    public void resetRuntime() {
        super.resetRuntime();
        sinks.clear();
    }

    public BinaryPayload resultFor(AID aid) {
        return new BinaryPayload(simulator.selectAppletWithResult(aid));
    }

    /** Copies the command data still to be received into the buffer at offset; returns how many bytes came. */
    public short readShortFrom(byte[] buffer, short offset) {
        APDU apdu = getCurrentAPDU();
        short read = apdu.receiveBytes(offset);
        Util.arrayCopyNonAtomic(apdu.getBuffer(), offset, buffer, offset, read);
        return read;
    }

    public AID openMessageBytes(byte[] data, short offset, byte length) {
        return lookupAID(data, offset, length);
    }

    public void writeRange(byte[] data, short offset, short length) {
        sendAPDU(data, offset, length);
    }

    public AID currentMessage() {
        return getAID();
    }

    /** Sends the command (CLA INS P1 P2, then Lc and data, then Le) to the selected applet. */
    public BinaryPayload wrapParams(SessionParams params) {
        ByteArrayOutputStream apdu = new ByteArrayOutputStream();
        apdu.write(params.getStatus());
        apdu.write(params.getFlags());
        apdu.write(params.getProtocolVersion());
        apdu.write(params.getKeyId());
        byte[] data = params.getSessionId();
        if (data.length > 0) {
            apdu.write(data.length);
            apdu.write(data, 0, data.length);
        }
        if (params.getLength() != 0) {
            apdu.write(params.getLength());
        }
        return new BinaryPayload(simulator.transmitCommand(apdu.toByteArray()));
    }

    public BinaryPayload wrapCommandAs(SessionParams params) {
        return wrapParams(params);
    }

    public boolean acceptsHandler(Applet applet) {
        return isAppletSelecting(applet);
    }

    /** Registers an applet being installed, under the given AID or, when none is given, under the one it is installed as. */
    public void sendTo(AID aid, Applet applet) {
        if (registrationCallback.get() == null) {
            SystemException.throwIt(SystemException.ILLEGAL_AID);
        }
        registrationCallback.get().accept(applet, aid);
    }

    public AID newMessage() {
        return getPreviousContextAID();
    }

    public Applet lookupHandler(AID aid) {
        return getApplet(aid);
    }
}
