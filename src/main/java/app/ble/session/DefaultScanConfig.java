package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DefaultScanConfig implements ReaderConfig, ConnectionOptions {

    @Override
    public boolean autoConnect() {
        return false;
    }

    @Override
    public List<Integer> getServiceCodes() {
        return this.channels;
    }

    public final AdvertisementInfo createDefaultRequest() {
        BleAdvertisement advertisement = new BleAdvertisement((byte)1,
                this.getAntennaCount(), this.getReaderTimeout(), this.getSignalThreshold(),
                this.getMaxRetries(), false, false, false, null, null, this.getOpeningTypes());

        return new AdvertisementInfo(UUID.randomUUID(), advertisement, "", 0);
    }

    @Override
    public int getReaderTimeout() {
        return -65;
    }

    @Override
    public int getRetryDelay() {
        return 2;
    }

    @Override
    public int getSignalThreshold() {
        return -65;
    }

    @Override
    public String getLockName() {
        return AesCmac.decode("", 'r', '\u0001');
    }

    @Override
    public String getVendorId() {
        return AesCmac.decode("", '\u00bc', '\u0005');
    }

    @Override
    public int getApduFragmentTimeout() {
        return 100;
    }

    @Override
    public Set<OpeningType> getOpeningTypes() {
        return SetsKt.setOf(OpeningType.PROXIMITY);
    }

    @Override
    public int getAntennaCount() {
        return -39;
    }

    @Override
    public boolean isFilterEnabled() {
        return false;
    }

    @Override
    public int getDisconnectionTimeout() {
        return 5000;
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public int getChannel() {
        return 0;
    }

    @Override
    public int getMaxLockCount() {
        return 0;
    }

    @Override
    public int getConnectionPriority() {
        return 0;
    }

    @Override
    public boolean isSecureMode() {
        return false;
    }

    @Override
    public int transportFlags() {
        return 0;
    }

    @Override
    public String getKeyId() {
        return AesCmac.decodeString("", '\u001a', 's', '\u0003');
    }

    @Override
    public byte[] getEotPayload() {
        return new byte[0];
    }

    @Override
    public int physicalFlags() {
        return 0;
    }

    @Override
    public int getPowerLevel() {
        return 302;
    }

    @Override
    public int getMaxRetries() {
        return -75;
    }

    @Override
    public String getSessionToken() {
        return null;
    }

    @Override
    public int getBatchSize() {
        return 2;
    }

    @Override
    public boolean isLoggingEnabled() {
        return true;
    }

    @Override
    public boolean isRelayEnabled() {
        return true;
    }

    @Override
    public long getUpdateIntervalMs() {
        return 1000L;
    }

    @Override
    public int getApduTimeout() {
        return 500;
    }

    @Override
    public boolean shouldNegotiateMtu() {
        return true;
    }

    @Override
    public int getConnectionTimeout() {
        return 2000;
    }

    @Override
    public boolean isAutoOpen() {
        return false;
    }

    @Override
    public String getDeviceName() {
        return null;
    }

    public final List<Integer> channels;

    public DefaultScanConfig(List<Integer> channels) {
        Intrinsics.checkNotNullParameter(channels, AesCmac.decode("", '2', '\0'));
        this.channels = channels;
    }
}
