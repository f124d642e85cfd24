package com.assaabloy.mobilekeys.endpointApi.dto;

/** The endpoint properties sent to the server at setup, keyed by name in the request's JSON map. */
public enum EndpointApiProperty {
    APPLICATION_VERSION,
    APPLICATION_ID,
    PUSH_ID,
    PUSH_PROVIDER,
    OS_VERSION,
    BLE_CAPABILITY,
    HCE_CAPABILITY,
    NFC_CAPABILITY,
    OPEN_MOBILE_API,
    DEVICE_MANUFACTURER,
    DEVICE_MODEL,
    SIM_OPERATOR,
    ROOT_DETECTED,
    MOBILE_SDK_VERSION,
    ACCESS_TOKEN,
    HASH_ALG,
    ENC_ALG,
    FILE_SYSTEM_SIZE,
    FILE_SYSTEM_VERSION,
    SEOS_VERSION,
    TOOLS_VERSION,
    SNMP_USERNAME,
    ENDPOINT_ID,
    SECURE_ELEMENT_TYPE,
    SECURE_ELEMENT_ISSUER_ID,
    SSD_DIVERSIFICATION_DATA
}
