package com.brivono.fs.trframework;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.AdStructure;
import unnamed.AdStructureParser;
import unnamed.BrokerAdStructure;
import unnamed.BitUtils;
import unnamed.ByteUtils2;
import unnamed.AppLogger;
import unnamed.ManufacturerDataAdStructure;
import unnamed.BitUtils;
import unnamed.ByteUtils2;
import unnamed.TxPowerAdStructure;

/**
 * Use this class to represent a TR Peripheral device.  This class wraps all
 * of the logic necessary to detect a TR Service Broker Peripheral device
 * advertising.
 */
public class TrPeripheral extends UUPeripheral {

    // The serial number.  Extracted from the Manufacturing Specific Data in the
    // AD Data, or from the Friendly Name.
    public long serialNumber;

    // The key.  Extract from the Friendly Name - that is the text that follows
    // the decimal point in the Friendly Name
    public long key;

    // The value of the flags that was encoded in the Manufacturing Specific
    // Data in the AD Data.
    public int flagBits;

    // The mode value advertised by the peripheral.
    public int mode;

    // Contains the list of AD Structures that represent this peripheral's
    // advertising data.
    public ArrayList<AdStructure> adStructures;

    /**
     * Fields start at 0 here, not at the -1 used after a parse, so isIdentified returns true until
     * parseManufacturingData runs.
     */
    public TrPeripheral() {}

    /**
     * Public constructor for TrPeripheral
     * @param   device          BluetoothDevice instance
     * @param   rssi            Radio signal strength indicator
     * @param   scanPacket      The AD Data from the advertised peripheral.
     */
    public TrPeripheral(BluetoothDevice device, int rssi, byte[] scanPacket)
    {
        super(device, rssi, scanPacket);
    }

    /**
     * Parse out the fields in the Manufacturing Specific Data.
     * @param   mfgData     The manufacturing specific data.
     */
    @Override
    public void parseManufacturingData(byte[] mfgData) {
        // Reset the broker fields, and clear AD structs.
        this.serialNumber = -1;
        // Every field is reset to -1, which marks it as unknown. isIdentified checks for -1, so a
        // failed or partial parse leaves the peripheral unidentified instead of keeping values
        // from an earlier advertisement.
        this.key = -1;
        this.flagBits = -1;
        this.mode = -1;
        // While adStructures is null, getManufacturerData and getTxPowerLevel return null.
        this.adStructures = null;

        // Now make sure the peripheral is advertising with the special
        // 16-bit TR Service UUID.
        if (hasBrokerServiceUuid()) {

            // The two version bytes must be present before anything is read. Shorter data skips
            // parsing and leaves every field at -1.
            if (mfgData.length >= 2) {
                // The first 2 bytes hold the version, which is read but no
                // longer checked.
                int start = 0;
                BitUtils.readUInt16(1, mfgData, start);
                start += 2;

                // AD structures begin at offset 2, right after the version bytes.
                adStructures = AdStructureParser.parse(mfgData, start);
                // This must run after parsing because it reads adStructures. It never sets the
                // key, which stays -1 until the friendly name supplies one.
                applyAdvertisedFields();
            } else {
                String msg = getAddress() + " - " + getName() + ", MFG Data Length too short!";
                AppLogger.debug(TrPeripheral.class, "parseManufacturingData", msg);
            }
        } else {
            String msg = getAddress() + " - " + getName() + " does not have Broker Service UUID";
            AppLogger.debug(TrPeripheral.class, "parseManufacturingData", msg);
        }
    }

    /**
     * Refresh this object to verify that we have parsed everything possible.
     */
    @Override
    public void refresh() {
        super.refresh();
        // The friendly name fills in the serial number only when none was advertised. The key
        // comes only from the name.
        parseFriendlyName();

    }

    /**
     * @return  True if the flag bits contain the specified bit value.
     * @param   bitValue        The bitwise value to be tested against the flag bits.
     */
    public final boolean hasFlag(int bitValue) {
        return this.flagBits != -1 && BitUtils.isBitSet(this.flagBits, bitValue);
    }

    /**
     *
     * @return  boolean if flag bit one was set.
     */
    public boolean isFlagOne() {
        return hasFlag(1);
    }

    /**
     *
     * @return  boolean if flag bit two was set.
     */
    public boolean isFlagTwo() {
        return hasFlag(2);
    }

    /**
     *
     * @return  boolean if flag bit four was set.
     */
    public boolean isFlagFour() {
        return hasFlag(4);
    }

    /**
     *
     * @return  boolean if flag bit 7 was set.
     */
    public boolean isFlag128() {
        return hasFlag(128);
    }

    /**
     * Accessor for the mode property.  Value of the mode is set by the
     * peripheral advertising.
     * @return  The mode.
     */
    public final int getMode() {
        return mode;
    }

    /**
     * @return  The serial number of the peripheral.
     */
    public final long getSerialNumber() {
        return serialNumber;
    }


    /**
     * Accessor for the key property.
     * @return key as long.
     */
    public final long getKey() {
        return key;
    }

    /**
     * Will traverse the AD Data and return the first packet of manufacturing
     * specific data that it encounters.
     *
     * @return  Manufacturing Data or null if no data is found.
     */
    public byte[] getManufacturerData() {
        byte[] retval = null;
        if (this.adStructures != null)
        {
            for (AdStructure adStruct : this.adStructures)
            {
                // Only the first manufacturer structure is returned, even if more follow.
                if (adStruct instanceof ManufacturerDataAdStructure)
                {
                    retval = ((ManufacturerDataAdStructure)adStruct).data;
                    break;
                }
            }
        }
        return retval;
    }

    /**
     * @return  The value of the TX Power Level in the advertisement for a TR Peripheral.
     * Null if no TX Power Level is advertised.
     */
    public Integer getTxPowerLevel() {
        Integer retval = null;
        if (this.adStructures != null) {
            for (AdStructure adStruct : this.adStructures) {
                if (adStruct instanceof TxPowerAdStructure) {
                    TxPowerAdStructure mfgData = (TxPowerAdStructure) adStruct;
                    retval = mfgData.txPowerLevel;
                    break;
                }
            }
        }
        return retval;
    }

    /**
     * @return True if we are associated to a TR Service Broker device.
     */
    public boolean isBrokerPeripheral() {
        return hasBrokerServiceUuid();
    }

    /**
     * @return  True if the peripheral advertised a serial number and key. They
     * can be retrieved from the Manufacturing Specific Data, or the Friendly
     * Name.
     */
    public boolean isIdentified() {
        return (this.serialNumber != -1 && this.key != -1);
    }

    /**
     * Will parse the Friendly Name, if it has one, to see if there is something
     * to make sense of.  If the format of the Friendly Name is correct and no
     * serial number has been set, then it will be set from the first fragment
     * in the friendly name (before the decimal point).  The key will be set
     * from the text that follows the decimal point in the friendly name.
     */
    public final void parseFriendlyName() {
        try {
            // See if we have a friendly name
            String friendlyName = getName();
            if (friendlyName != null && friendlyName.length() > 0) {
                // Test for the leading serial number & separator pattern.
                String[] fragments = friendlyName.split("\\.");
                // The name must contain exactly one dot, as in "1234.0A0B0C0D". Names with no dot
                // or several dots are ignored, and so is "1234.", because split drops the trailing
                // empty fragment.
                if (fragments.length == 2) {
                    // Both the -1 reset value and 0 count as unset, so a positive serial number
                    // from the advertisement is never overwritten by the name.
                    if (this.serialNumber <= 0) {
                        // There is no serial number, read it from the first
                        // fragment (left side of decimal) as integer.
                        this.serialNumber = BitUtils.parseLong(fragments[0], 10, 0);
                        String msg = getAddress() + " - " + friendlyName
                                + ", Serial number was not set, parsed from friendly name, now is: " + this.serialNumber;
                        AppLogger.debug(getClass(), "parseFriendlyName", msg);
                    }

                    // Now we set the key.
                    byte[] keyBytes = ByteUtils2.hexToBytes(fragments[1]);
                    // The key needs at least four bytes, which is eight hex digits, and only the
                    // first four are read. A shorter key leaves the previous value in place.
                    if (keyBytes != null && keyBytes.length >= 4) {
                        this.key = BitUtils.readUInt32(1, keyBytes, 0);
                    }
                }
            }
        } catch (Exception ex) {
            AppLogger.logException(TrPeripheral.class, "parseFriendlyName", "Error parsing friendly name", ex);
        }
    }

    public final void applyAdvertisedFields() {
    	if (this.adStructures != null) {
	        for (AdStructure adStruct : this.adStructures) {
	            // There is no break, so when several parsed broker structures appear, the last one
	            // supplies the serial number, flags and mode. Unparsed structures are skipped.
	            if (adStruct.parsed && adStruct instanceof BrokerAdStructure) {
	                BrokerAdStructure mfgData = (BrokerAdStructure) adStruct;
	                this.serialNumber = mfgData.serialNumber;
	                this.flagBits = mfgData.flagBits;
	                this.mode = mfgData.mode;
	            }
	        }
    	}
    }

    /**
     * @return  True if the peripheral is advertising with the TR Service UUID.
     */
    public final boolean hasBrokerServiceUuid() {
        // Just test for the presence of the TR Service UUID 16-bit and nothing
        // else.
        return hasServiceUuid("A7FE");
    }

    /**
     * @return  The value of the peripheral formatted into readable text.
     */
    @Override
    public String toString() {
        String retval;
        try {
            // The key is printed in hex, so the unset value -1 appears as ffffffffffffffff.
            retval = String.format(Locale.US, "%s, %s, %d, %s, %d, %x",
                    getAddress(), getName(), getRssi(), ByteUtils2.toHexString(getScanRecord()),
                    this.serialNumber, this.key);
        } catch (Exception ex) {
            // Formatting errors fall back to the base description instead of propagating.
            retval = super.toString();
        }
        return retval;
    }

    /**
     * Sets the key.
     * @param newKey the new key provided.
     */
    public void setKey(long newKey) {
        this.key = newKey;
    }
}
