package unnamed;

import android.content.Context;

import com.zenlatia.MainApp;

/** On a "cozytouch" push, sends the device's endpoint (its tokens) to the server again. */
public class CozytouchUpdater {
    public static final String NAME = "cozytouch";
    private static final CozytouchUpdater INSTANCE = new CozytouchUpdater();
    private Context context;

    public static CozytouchUpdater getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void updateEndpoint() {
        MainApp.getUser().updateDevice();
    }
}
