package unnamed;

/**
 * What a lock session did; the tracking record stores the value.
 */
public enum OperationType {
    None,
    ObtainKey,
    ReadBrokerConfig,
    WriteBrokerConfig,
    HostCommand,
    StartHostSession,
    EndHostSession,
    RemoteRtcUpdate,
    WriteRtc,
    ReadAllVersions,
    ReadOneVersion,
    RemoteProgram,
    VerifyAuthPermission,
    ProgramBroker,
    FlashFirmware;

    public final int value = ordinal();

    public static OperationType fromValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
