package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.ble.session.EventBus;
import app.ble.session.KeyScanService;
import app.ble.session.MobileKeysFactory;
import app.ble.session.NetworkController;
import app.ble.session.SecureElements;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ble.BleScanService;
import com.assaabloy.mobilekeys.api.hce.HceService;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The mobile-keys SDK's jobs from the app's door glue (AssaAbloyManager, as LockActivity calls it) and the SDK's entries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileKeysJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initialisationStopsAtTheHiddenHttpCharsetAndEveryJobThroughTheKeysEndsThere() {
        AssaAbloyManager manager = AssaAbloyManager.getInstance();
        List<String> errors = new ArrayList<>();
        manager.setStatusCallback(new AssaAbloyCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onReady() {
            }

            @Override
            public void onError(String message) {
                errors.add(message);
            }
        });
        manager.init(app);
        manager.connect(app);
        assertFalse(MobileKeysApi.getInstance().isInitialized());
        assertEquals(List.of("MobileKeysApi is not initialized"), errors);

        // The composition root builds the secure element on the project's applet AIDs, then stops where the SDK's HTTP
        // client loads: its charset name is hidden.
        String trace = traceOf(assertThrows(Throwable.class, () -> MobileKeysFactory.create(app, new ApiConfiguration("app", "1.0", null))));
        assertTrue(trace, trace.contains("IllegalCharsetNameException") && trace.contains("HttpTransport.<clinit>")
                && trace.contains("RemoteEventFilter.<init>"));
        // Opened on its own, the secure element installs its applets and stops at CryptoConstants' hidden keys.
        SecureElementConnection secureElement = SecureElements.createConnection();
        assertTrue(traceOf(assertThrows(Throwable.class, secureElement::open)).contains("CryptoConstants.<clinit>"));

        // The network reader and the NFC reader reach for the keys first.
        NetworkController network = new NetworkController(new NetworkParameters(100, 100), EventBus.getInstance(app));
        assertThrows(IllegalStateException.class, () -> network.openNetworkReaderSynchronous(Uri.parse("tcp://127.0.0.1:9")));
        HceService hce = Robolectric.setupService(HceService.class);
        assertArrayEquals(HexUtils.toBytes("6A82"), hce.processCommandApdu(HexUtils.toBytes("00A4040000"), null));
    }

    private static String traceOf(Throwable thrown) {
        StringWriter trace = new StringWriter();
        thrown.printStackTrace(new PrintWriter(trace));
        return trace.toString();
    }

    @Test
    public void scanningStartsTheScanServiceWhichStopsItselfUntilTheSdkIsInitialised() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        AssaAbloyManager manager = AssaAbloyManager.getInstance();
        manager.init(app);
        manager.startScanning();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BleScanService.class.getName(), started.getComponent().getClassName());

        BleScanService service = Robolectric.buildService(BleScanService.class, started).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(KeyScanService.getStartedFlag().get());

        manager.stopScanning();
        assertFalse(KeyScanService.getStartedFlag().get());
        assertFalse(AndroidComponentUtil.isComponentEnabled(app, BleScanService.class));
        manager.startScanning();
        assertTrue(AndroidComponentUtil.isComponentEnabled(app, BleScanService.class));
    }
}
