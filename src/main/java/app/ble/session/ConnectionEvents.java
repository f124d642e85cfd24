package app.ble.session;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionEvents {

    public static final HceConnectionEvent createClosedEvent(int reason) {

        return new HceConnectionEvent(new ReaderId(), ReaderConnectionEventType.CLOSED, reason, ReaderConnectionInfoType.INFO_NO_INFO);
    }

    public static final HceConnectionEvent createOpenedEvent() {

        return new HceConnectionEvent(new ReaderId(), ReaderConnectionEventType.OPENED, -1, ReaderConnectionInfoType.INFO_NO_INFO);
    }

    public static final HceConnectionEvent createInfoEvent(ReaderConnectionInfoType infoType) {

        Intrinsics.checkNotNullParameter(infoType, StringDecoder.decodeString("", ':', '\u0004'));
        return new HceConnectionEvent(new ReaderId(), ReaderConnectionEventType.INFO, -1, infoType);
    }

}
