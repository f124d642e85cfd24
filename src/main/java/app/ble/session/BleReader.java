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
	public ScanResult2 toReport()
	{
		return new ScanResult2(rssi(), rawRssi(), lastScanTimeStamp(), address(),
                       getName(), readerInfo, movement, scanHistory());
	}

	/**
	 * Get current profile version of this reader.
	 * 
	 * @return profile version currently used by this reader.
	 */
	public CommunicationProfileVersion getProfileVersion() {
		return readerInfo.getProfileVersion();
	}

	@Override
	public Movement getMovement() {
		return movement;
	}

	@Override
	public long lastScanTimeStamp() {
		return getRssiTracker().getLastSeenMillis();
	}

	@Override
	public int rawRssi() {
		return getRssiTracker().getRawRssi();
	}

	@Override
	public int rssi() {
		return getRssiTracker().getRssi();
	}

	@Override
	public Collection<Long> scanHistory() {
		return getRssiTracker().getScanHistory();
	}
	
}
