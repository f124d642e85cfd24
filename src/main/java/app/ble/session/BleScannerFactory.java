package app.ble.session;

import android.content.Context;
import android.os.Build;

public class BleScannerFactory {
    public AbstractBleScanner createScanner(Context context, TaskExecutor scheduler, ReaderListener listener, ScanConfig config) {
        AbstractBleScanner ret;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            ret = new TimedScanner(context, scheduler, listener, config);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ret = new DefaultBleScanner(context, scheduler, listener, config);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ret = new BleScanner(context, scheduler, listener, config);
        } else {
            throw new IllegalStateException(StringDecoder.decode("", 'P', '\u0005'));
        }
        return ret;
    }

}
