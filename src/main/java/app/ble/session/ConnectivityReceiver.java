package app.ble.session;

import android.provider.Settings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectivityReceiver extends BroadcastReceiver implements NetworkMonitor {
    
    public static final Logger logger = LoggerFactory.getLogger(ConnectivityReceiver.class);

    public final Context context;
    public SyncTarget listener;

    public ConnectivityReceiver(Context context) {
        this.context = context;
    }

    @Override
    public boolean isConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService(StringDecoder.decodeString("", ']', '\u0005'))).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
    }

    @Override
    public void stop() {
        logger.debug(StringDecoder.decodeString("", (char) 175, '\u0004'));
        this.context.unregisterReceiver(this);
        this.listener = null;
    }

    @Override
    public void start(SyncTarget listener) {
        logger.debug(StringDecoder.decodeString("", 'W', '\u0004'), listener.getClass().getSimpleName());
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decodeString("", 'Q', '\u0004'));
        this.context.registerReceiver(this, filter);
        this.listener = listener;
    }

    @Override
    public String getDeviceId() {
        return Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.listener != null && isConnected()) {
            logger.debug(StringDecoder.decodeStringWide("", (char) 181, (char) 128, '\u0002'));
            this.listener.onStorageReady();
        }
    }
}
