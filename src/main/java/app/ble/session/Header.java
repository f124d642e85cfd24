package app.ble.session;

import com.licel.jcardsim.base.TransientMemory;

import javacard.framework.JCSystem;

/** Transient memory of the card runtime (CardFacade's header), kept by jcardsim's TransientMemory. */
public class Header extends TransientMemory {

    public Object[] readObjectArray(short length, byte event) {
        return makeObjectArray(length, event);
    }

    public boolean[] readBooleans(short length, byte event) {
        return makeBooleanArray(length, event);
    }

    public byte[] readByteArray(short length, byte event) {
        return makeByteArray(length, event);
    }

    public short[] readShortArray(short length, byte event) {
        return makeShortArray(length, event);
    }

    public byte matchObject(Object o) {
        return isTransient(o);
    }

    /** Clears the transient arrays that belong to the event that happened (card reset or deselect). */
    public void setStatus(byte event) {
        if (event == JCSystem.CLEAR_ON_RESET) {
            clearOnReset();
        } else if (event == JCSystem.CLEAR_ON_DESELECT) {
            clearOnDeselect();
        }
    }
}
