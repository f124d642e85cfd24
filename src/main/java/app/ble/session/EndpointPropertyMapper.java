package app.ble.session;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;

import java.util.Map;
import java.util.TreeMap;

public final class EndpointPropertyMapper {
    public static final String KEY_CONST_A = StringDecoder.decodeStringWide("", '\u009c', '&', '\u0001');
    public static final String KEY_CONST_B = StringDecoder.decodeString("", '\u00fa', '\u0003');
    public static final String ssdDiversificationData = null;

    public static final Map<EndpointApiProperty, String> buildPropertiesFrom(SessionContext data, ApplicationProperty... appProperties) {
        Map<EndpointApiProperty, String> result = buildProperties(data.getEndpointInfo(), data.getDataStore(), data.getApiConfiguration(), appProperties);
        return result;
    }

    public static final void putPushId(ApplicationProperty[] appProperties, Map<EndpointApiProperty, String> properties) {
        if (appProperties != null) {
            for (ApplicationProperty property : appProperties) {
                if (property.key() == ApplicationProperty.Key.PUSH_ID) {
                    properties.put(EndpointApiProperty.PUSH_ID, property.value());
                }
            }
        }
    }

    public static final void putEndpointInfo(EndpointInfo info, Map<EndpointApiProperty, String> properties) {
        if (info != null) {
            properties.put(EndpointApiProperty.HASH_ALG, String.valueOf(info.getHashAlgorithm().algorithmId()));
            properties.put(EndpointApiProperty.ENC_ALG, String.valueOf(info.getEncryptionAlgorithm().algorithmId()));
            properties.put(EndpointApiProperty.FILE_SYSTEM_SIZE, info.getAllocatedFileSystemSize());
            properties.put(EndpointApiProperty.SEOS_VERSION, info.getEndpointAppVersion());
            properties.put(EndpointApiProperty.TOOLS_VERSION, info.getToolsVersion());
            properties.put(EndpointApiProperty.FILE_SYSTEM_VERSION, info.getFileSystemVersion());
            if (!info.isPersonalized()) {
                properties.put(EndpointApiProperty.SNMP_USERNAME, info.getUsername());
            }

            if (info.getSeosId() != null && !info.getSeosId().equals(StringDecoder.decodeStringWide("", '\u001e', '\u00c3', '\u0001'))) {
                properties.put(EndpointApiProperty.ENDPOINT_ID, info.getSeosId());
            }
        }

    }

    public static final void putApplicationInfo(ApiConfiguration apiConfig, Map<EndpointApiProperty, String> properties) {
        properties.put(EndpointApiProperty.APPLICATION_VERSION, apiConfig.applicationDescription());
        properties.put(EndpointApiProperty.APPLICATION_ID, apiConfig.applicationId());
    }

    public static final void putSecureElementInfo(Map<EndpointApiProperty, String> properties) {
        properties.put(EndpointApiProperty.SECURE_ELEMENT_TYPE, StringDecoder.decodeStringWide("", '{', '@', '\u0001'));
        properties.put(EndpointApiProperty.SSD_DIVERSIFICATION_DATA, ssdDiversificationData);
        properties.put(EndpointApiProperty.SECURE_ELEMENT_ISSUER_ID, StringDecoder.decodeString("", '1', '\u0002'));
    }

    /** Collects application, push, device, endpoint and secure element properties into a sorted map. */
    public static final Map<EndpointApiProperty, String> buildProperties(EndpointInfo info, EndpointStore config, ApiConfiguration apiConfig, ApplicationProperty[] properties) {
        TreeMap<EndpointApiProperty, String> result = new TreeMap<>();
        putApplicationInfo(apiConfig, result);
        putPushId(properties, result);
        putDeviceInfo(config, result);
        putEndpointInfo(info, result);
        putSecureElementInfo(result);
        return result;
    }

    public static final void putDeviceInfo(EndpointStore config, Map<EndpointApiProperty, String> properties) {
        properties.put(EndpointApiProperty.OS_VERSION, config.getOsVersion());
        properties.put(EndpointApiProperty.PUSH_PROVIDER, config.getPushProvider());
        properties.put(EndpointApiProperty.BLE_CAPABILITY, Boolean.toString(config.isBleCapable()));
        properties.put(EndpointApiProperty.HCE_CAPABILITY, Boolean.toString(config.isHceCapable()));
        properties.put(EndpointApiProperty.NFC_CAPABILITY, Boolean.toString(false));
        properties.put(EndpointApiProperty.OPEN_MOBILE_API, config.getOpenMobileApi());
        properties.put(EndpointApiProperty.DEVICE_MANUFACTURER, config.getDeviceManufacturer());
        properties.put(EndpointApiProperty.DEVICE_MODEL, config.getDeviceModel());
        properties.put(EndpointApiProperty.SIM_OPERATOR, config.getSimOperator());
        properties.put(EndpointApiProperty.ROOT_DETECTED, Boolean.toString(config.isRootDetected()));
        properties.put(EndpointApiProperty.MOBILE_SDK_VERSION, config.getDefaultLabel());
        properties.put(EndpointApiProperty.ACCESS_TOKEN, config.getSessionToken());
    }
}
