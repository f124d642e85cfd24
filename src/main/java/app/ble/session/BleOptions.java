package app.ble.session;

/** Told by the advertiser when the phone's connectable advertising starts and when it ends. */
public interface BleOptions {
    void onAdvertisingStarted();

    void onAdvertisingStopped();
}
