package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

/*
 * A reader device tracked for proximity: keeps its ReaderInfo, filtered RSSI and
 * the movement derived from RSSI changes.
 */
public class ProximityDevice extends Device {
	public AdvertisementInfo readerInfo;                // Reader metadata
	public final RssiTracker rssiTracker;        // Keeps filtered signal strength
	public static final int MOVEMENT_THRESHOLD = 15; // Defines minimal change in RSSI signal, needed to detect movement

	public boolean active = false;                   // flag, set by activate()
	public Movement movement = Movement.STATIC;      // indicates, whether user is moving towards/away reader
	public int lastRssi = Integer.MIN_VALUE;         // RSSI value, that was used during last movement check

	public ProximityDevice(String deviceName, String deviceAddress, AdvertisementInfo readerInfo) {
		this(deviceName, deviceAddress, readerInfo, new AmnesiacArmaSignalFilter(0.6, 2000L));
	}

	public ProximityDevice(String deviceName, String deviceAddress, AdvertisementInfo readerInfo, SignalFilter signalFilter) {
		super(deviceName, deviceAddress);

		this.readerInfo = readerInfo;

		rssiTracker = new RssiTracker(signalFilter);
	}

	/*
	This method is used to update AdvertisementInfo, name, RSSI and timestamp
	 */
	public void configure(PacketBuffer packetBuffer, AdvertisementInfo readerInfo, RssiSensitivity sensitivity) {
		int rssi = packetBuffer.getOffset();
		long timestamp = packetBuffer.getTimestamp();
		this.readerInfo = readerInfo;
		setName(readerInfo.getName());
		updateSignal(rssi, timestamp, sensitivity);
	}

	public Movement getMovement() {
		return this.movement;
	}

	/*
	Returns true, if the device was activated, false otherwise
	 */
	public boolean isActive() {
		return this.active;
	}

	/*
	Is used to update RSSI value and timestamp; non-negative RSSI values are ignored
	 */
	public void updateSignal(int rssi, long timestamp, RssiSensitivity sensitivity) {
		if (rssi < 0) {
			rssiTracker.update(rssi, timestamp, sensitivity);
			updateMovement(this.rssiTracker.getRssi());
		}
	}

	/*
	Reader activation: set active flag
	 */
	public void activate() {
		this.active = true;
	}

	/*
	This method is used to check movement and update "movement" variable.
	Parameter "current" is updated RSSI value
	 */
	private void updateMovement(int current) {
		int diff = current - lastRssi;
		if (diff > MOVEMENT_THRESHOLD) {
			movement = Movement.TOWARDS;
			lastRssi = current;
		} else if (diff < -MOVEMENT_THRESHOLD) {
			movement = Movement.AWAY;
			lastRssi = current;
		} else {
			movement = Movement.STATIC;
		}
	}

	/*
	Returns the current AdvertisementInfo
	 */
	public AdvertisementInfo getReaderInfo() {
		return this.readerInfo;
	}

	/*
	Returns latest RSSI tracker information
	 */
	public RssiTracker getRssiTracker() {
		return this.rssiTracker;
	}

	/*
	Compares two proximity devices
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof ProximityDevice)) {
			return false;
		}

		ProximityDevice anotherDevice = (ProximityDevice) obj;
		return super.address().equals(anotherDevice.address());
	}

	/*
	Proximity device is identified by its address
	 */
	@Override
	public int hashCode() {
		return super.address().hashCode();
	}
}
