package app.ble.session;

import kotlin.TuplesKt;

public final class VersionRange extends BaseEvent {
    public final int minVersion;
    public final int maxVersion;

    public final int getMinVersion() {
        return this.minVersion;
    }

    public final int getMaxVersion() {
        return this.maxVersion;
    }

    public VersionRange(int minVersion, int maxVersion) {
        super(EventType.VERSION_RANGE, TuplesKt.to(StringDecoder.decodeStringWide("", 'p', '\u00cb', '\u0001'), minVersion), TuplesKt.to(StringDecoder.decodeString("", '\u00f9', '\u0003'), maxVersion));
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
    }
}
