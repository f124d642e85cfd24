package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeys;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Makes the APDU channel of a reader session over the mobile keys. */
public final class SessionCoreFactory extends Lambda<ApduChannel> implements Function0<ApduChannel> {
    public final MobileKeys mobileKeys;

    public SessionCoreFactory(MobileKeys mobileKeys) {
        super(0);
        this.mobileKeys = mobileKeys;
    }

    @Override
    public ApduChannel invoke() {
        return new ApduChannel(this.mobileKeys);
    }
}
