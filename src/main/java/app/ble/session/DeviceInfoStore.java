package app.ble.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.hce.HceService;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import java.io.File;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("ApplySharedPref")
public class DeviceInfoStore implements EndpointStore {
    public static final String stringConstant01 = StringDecoder.decodeString("", '\u0085', '\0');
    public static final String stringConstant02 = StringDecoder.decodeString("", '\\', '\u0004');
    public static final String stringConstant03 = StringDecoder.decodeStringWide("", '<', '\u00b4', '\u0002');
    public static final String stringConstant04 = StringDecoder.decodeString("", 'd', '\u0005');
    public static final String stringConstant05 = StringDecoder.decodeString("", '\u009e', '\u0004');
    public static final String stringConstant06 = StringDecoder.decodeString("", '\u00f2', '\u0001');
    public static final String stringConstant07 = StringDecoder.decodeStringWide("", 'l', '\u009a', '\u0002');
    public static final String stringConstant08 = StringDecoder.decodeString("", 'F', '\u0004');
    public static final String stringConstant09 = StringDecoder.decodeStringWide("", '\u00f6', 'L', '\u0003');
    public static final String stringConstant10 = StringDecoder.decodeString("", 'I', '\u0001');
    public static final String stringConstant11 = StringDecoder.decodeString("", '\u00b6', '\u0002');
    public static final String stringConstant12 = StringDecoder.decodeString("", '\u00dd', '\u0005');
    public static final Logger logger = LoggerFactory.getLogger(DeviceInfoStore.class);
    public final Context context;
    public long startTimeMillis = SystemClock.elapsedRealtime();
    public static boolean sdkInitialized = false;

    public DeviceInfoStore(Context context) {
        this.context = context;
        if (!sdkInitialized) {
            migrateLegacyPrefs();
        }
        prepare();
    }

    private String buildKey(String name) {
        return name + StringDecoder.decodeString("", '\u00a0', '\u0002') + StringDecoder.decodeString("", 'B', '\u0001');
    }

    public static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences(StringDecoder.decodeStringWide("", '\u000f', '5', '\u0003'), 0);
    }

    private void deleteLegacyFile(String name) {
        String directory = context.getFilesDir().getParent() + File.separator + StringDecoder.decodeStringWide("", '\u00df', '\\', '\u0001');
        File file = new File(directory, name + StringDecoder.decodeStringWide("", 'O', '$', '\u0002'));
        if (file.exists() && !file.delete()) {
            logger.info(StringDecoder.decodeString("", '\u0086', '\0'), file.getAbsolutePath());
        }
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(StringDecoder.decodeString("", '{', '\u0002'), 0);
    }

    // Copies values from older preference files into the current store, then clears the old files.
    private void migrateLegacyPrefs() {
        SharedPreferences legacyPrefs = context.getSharedPreferences(StringDecoder.decodeStringWide("", '\u0013', '\u00be', '\u0001'), 0);
        if (legacyPrefs.contains(StringDecoder.decodeStringWide("", '\u00c9', '\u009b', '\0'))) {
            getPrefs().edit().putBoolean(StringDecoder.decodeString("", '\u001f', '\u0005'), context.getSharedPreferences(StringDecoder.decodeString("", 'A', '\0'), 0).getBoolean(StringDecoder.decodeString("", '\u0090', '\u0002'), false)).commit();
            context.getSharedPreferences(StringDecoder.decodeString("", '\u00cf', '\u0003'), 0).edit().clear().commit();
            deleteLegacyFile(StringDecoder.decodeString("", '\u00bb', '\u0005'));
        }
        SharedPreferences otherLegacyPrefs = context.getSharedPreferences(StringDecoder.decodeStringWide("", '\u0004', '.', '\0'), 0);
        if (otherLegacyPrefs.contains(StringDecoder.decodeStringWide("", ']', '\u00c9', '\0'))) {
            getPrefs().edit().putLong(StringDecoder.decodeString("", '\u0017', '\u0001'), context.getSharedPreferences(StringDecoder.decodeStringWide("", '\u00fa', 'J', '\u0003'), 0).getLong(StringDecoder.decodeString("", '\u00a1', '\u0003'), -1L)).commit();
            context.getSharedPreferences(StringDecoder.decodeStringWide("", '\u00e9', 'c', '\u0003'), 0).edit().clear().commit();
            deleteLegacyFile(StringDecoder.decodeString("", '1', '\u0004'));
        }
    }

    @Override // app.ble.session.ReaderConfig
    public boolean isBleCapable() {
        return BleSupportHelper.supportsBle(this.context);
    }

    @Override // app.ble.session.ReaderConfig
    public void prepare() {
        if (!SdkInitializer.initialized && InitGuard.shouldInitialize(this.context)) {
            SdkInitializer.initialize();
        }
    }

    @Override // app.ble.session.ReaderConfig
    public boolean isSdkReady() {
        return SdkInitializer.initialized;
    }

    @Override // app.ble.session.ReaderConfig
    public boolean isHceCapable() {
        return AndroidComponentUtil.isComponentEnabled(this.context, HceService.class);
    }

    @Override // app.ble.session.ReaderConfig
    public String getOpenMobileApi() {
        try {
            return this.context.getPackageManager().getPackageInfo(StringDecoder.decodeString("", 'A', '\u0003'), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return StringDecoder.decodeString("", ')', '\u0002');
        }
    }

    @Override // app.ble.session.ReaderConfig
    public String getEndpoint() {
        return getPrefs().getString(StringDecoder.decodeString("", '\u008f', '\0'), null);
    }

    @Override // app.ble.session.ReaderConfig
    public long getEndpointData() {
        return getPrefs().getLong(StringDecoder.decodeStringWide("", '\u00fa', '\u00b2', '\u0002'), -1L);
    }

    @Override // app.ble.session.ReaderConfig
    public String getOsVersion() {
        return StringDecoder.decodeStringWide("", '\u00b8', '\u00a4', '\u0001') + Build.VERSION.RELEASE;
    }

    @Override // app.ble.session.ReaderConfig
    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override // app.ble.session.ReaderConfig
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override // app.ble.session.ReaderConfig
    public String getPushProvider() {
        return StringDecoder.decodeString("", '\u00b0', '\u0003');
    }

    @Override // app.ble.session.ReaderConfig
    public String resetSessionToken() {
        String uuid = UUID.randomUUID().toString();
        getPrefs().edit().putString(StringDecoder.decodeStringWide("", '\u00ea', '\u00ed', '\u0001'), uuid).commit();
        return uuid;
    }

    @Override // app.ble.session.ReaderConfig
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - this.startTimeMillis;
    }

    @Override // app.ble.session.ReaderConfig
    public String getSessionToken() {
        return getPrefs().getString(StringDecoder.decodeStringWide("", '3', 'Q', '\u0002'), null);
    }

    @Override // app.ble.session.ReaderConfig
    public boolean isNfcEnabled() {
        NfcAdapter defaultAdapter;
        NfcManager nfcManager = (NfcManager) this.context.getSystemService(StringDecoder.decodeStringWide("", '\u0085', '"', '\u0003'));
        return nfcManager != null && (defaultAdapter = nfcManager.getDefaultAdapter()) != null && defaultAdapter.isEnabled();
    }

    @Override // app.ble.session.ReaderConfig
    public void setFlag(boolean flag) {
        getPrefs().edit().putBoolean(StringDecoder.decodeString("", ',', '\u0005'), flag).commit();
    }

    @Override // app.ble.session.ReaderConfig
    public String getInvitationCode() {
        return getPrefs().getString(StringDecoder.decodeStringWide("", '\u00bc', 'x', '\u0003'), null);
    }

    @Override // app.ble.session.ReaderConfig
    public void setDirectDownloadUrl(String value) {
        getPrefs().edit().putString(StringDecoder.decodeString("", '0', '\0'), value).commit();
    }

    @Override // app.ble.session.ReaderConfig
    public void setInvitationCode(String value) {
        getPrefs().edit().putString(StringDecoder.decodeStringWide("", '\u00e5', '\u00a2', '\u0003'), value).commit();
    }

    @Override // app.ble.session.ReaderConfig
    public void setLastUsed(String name, long value) {
        getPrefs().edit().putLong(buildKey(name), value).commit();
    }

    @Override // app.ble.session.ReaderConfig
    public void setTimestamp(long currentTimeMillis) {
        getPrefs().edit().putLong(StringDecoder.decodeStringWide("", 'X', '8', '\0'), currentTimeMillis).commit();
    }

    @Override // app.ble.session.ReaderConfig
    public boolean isEndpointValid() {
        return getPrefs().getBoolean(StringDecoder.decodeString("", '\u00b9', '\u0002'), false);
    }

    @Override // app.ble.session.ReaderConfig
    public String getDefaultLabel() {
        return StringDecoder.decodeStringWide("", '\u00db', '\u0099', '\0');
    }

    @Override // app.ble.session.ReaderConfig
    public boolean isRootDetected() {
        return this.context.getPackageManager().hasSystemFeature(StringDecoder.decodeString("", '\u00d4', '\u0004'));
    }

    @Override // app.ble.session.ReaderConfig
    public long fetchEndpointInfo(String name) {
        return getPrefs().getLong(buildKey(name), -1L);
    }

    @Override // app.ble.session.ReaderConfig
    public String getSimOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(StringDecoder.decodeStringWide("", 'o', '\u00bb', '\u0003'));
        return (telephonyManager == null || telephonyManager.getSimOperatorName().isEmpty()) ? StringDecoder.decodeString("", 'n', '\u0003') : telephonyManager.getSimOperatorName();
    }

    public void registerPrefsListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        getPrefs().registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    public void unregisterPrefsListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        getPrefs().unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }
}
