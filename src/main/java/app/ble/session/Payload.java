package app.ble.session;

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey;

public interface Payload {
    PayloadType getPayloadType();

    byte[] getPayload();

    /** Holds the setup AKE key the app handed over (KeySetup), for the secure element's key exchange. */
    final class Holder {
        public static final Holder INSTANCE = new Holder();

        public volatile SetupAkeKey setupAkeKey;

        private Holder() {
        }
    }
}
