/*
 * A row for the tr_beacon table holding one advertisement. The constructor copies the address,
 * signal strength, serial number, key and raw scan record from the peripheral and stamps the time.
 * The scan and client fields are filled afterwards through the setters.
 */
package unnamed;

import com.brivono.fs.trframework.TrPeripheral;

/**
 * A lock advertisement seen during discovery, in tr_beacon, kept until the sync uploads it.
 */
public final class BeaconRecord extends FieldRecord {

    public Long id;
    public Long timestamp;
    public String scanId;
    public String libraryVersion;
    public String clientId;
    public String clientSecret;
    public String address;
    public Integer rssi;
    public Long serialNumber;
    public Long systemCode;
    public byte[] scanRecord;

    /**
     * The empty constructor leaves every field null.
     */
    public BeaconRecord() {
    }

    public BeaconRecord(TrPeripheral peripheral) {
        // Epoch milliseconds at the moment this record is built.
        timestamp = System.currentTimeMillis();
        address = peripheral.getAddress();
        rssi = peripheral.getRssi();
        serialNumber = peripheral.getSerialNumber();
        // systemCode takes the peripheral's key value.
        systemCode = peripheral.getKey();
        scanRecord = peripheral.getScanRecord();
    }

    public Long getId() {
        return id;
    }

    public void setScanId(String scanId) {
        this.scanId = scanId;
    }

    public void setLibraryVersion(String libraryVersion) {
        this.libraryVersion = libraryVersion;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    @Override
    public String getTableName() {
        return "tr_beacon";
    }
}
