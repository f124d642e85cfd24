package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;

import java.util.Collection;

/**
 * A Bluetooth Low Energy reader.
 */
public class BleReader extends Reader{

	public static final int DEFAULT_COUNT = 5;
	
	public int cachedRssi = Integer.MIN_VALUE;

	public BleReader(String deviceAddress, String info, AdvertisementInfo readerInfo, SignalFilter filter) {
		super(deviceAddress, info, readerInfo, filter);
	}

	/**
	 * ctor not using a signal filter
	 * 
	 * @param deviceAddress
	 * @param info
	 * @param readerInfo
	 */
	public BleReader(String deviceAddress, String info, AdvertisementInfo readerInfo) {
		super(deviceAddress, info, readerInfo);
	}

	/**
	 * Get report of this reader.
	 * 
	 * @return report from this reader.
	 */
	public ReaderReport toReport()
	{
		return new ReaderReport(scanResult().rssi(), scanResult().rawRssi(), scanResult().lastScanTimeStamp(), address(),
                       getName(), record, movement(), scanResult().scanHistory());
	}

	/**
	 * Get current profile version of this reader.
	 * 
	 * @return profile version currently used by this reader.
	 */
	public CommunicationProfileVersion getProfileVersion() {
		return record.getRecord().profileVersion();
	}

	@Override
	public Movement getMovement() {
		return movement();
	}

	@Override
	public long lastScanTimeStamp() {
		return scanResult().lastScanTimeStamp();
	}

	@Override
	public int rawRssi() {
		return scanResult().rawRssi();
	}

	@Override
	public int rssi() {
		return scanResult().rssi();
	}

	@Override
	public Collection<Long> scanHistory() {
		return scanResult().scanHistory();
	}
	
}
