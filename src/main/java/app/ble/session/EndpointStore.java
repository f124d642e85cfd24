package app.ble.session;

/**
 * The endpoint and device store (DeviceInfoStore): device facts sent to the server and the endpoint's stored state.
 * Callers typed it ReaderConfig, the name of the advertiser config; it is its own type.
 */
public interface EndpointStore {
    boolean isBleCapable();

    void prepare();

    boolean isSdkReady();

    boolean isHceCapable();

    String getOpenMobileApi();

    String getEndpoint();

    long getEndpointData();

    String getOsVersion();

    String getDeviceManufacturer();

    String getDeviceModel();

    String getPushProvider();

    String resetSessionToken();

    long getElapsedTime();

    String getSessionToken();

    boolean isNfcEnabled();

    void setFlag(boolean flag);

    String getInvitationCode();

    void setDirectDownloadUrl(String url);

    void setInvitationCode(String invitationCode);

    void setLastUsed(String seosId, long time);

    void setTimestamp(long currentTimeMillis);

    boolean isEndpointValid();

    String getDefaultLabel();

    boolean isRootDetected();

    long fetchEndpointInfo(String seosId);

    String getSimOperator();
}
