/*
 * A plain holder for a device's lock state, with a getter and setter for each field and a toString
 * that shows both.
 */
package com.zenlatia.model;

/** Whether the server locks this device, and in which mode. */
public class DeviceLock {
    private boolean locked;
    /**
     * The mode stays null until it is set.
     */
    private String mode;

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "DeviceLock{locked=" + locked + ", mode='" + mode + "'}";
    }
}
