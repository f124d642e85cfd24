package unnamed;

/**
 * Stand-in for the BLE helper library's (UU toolbox) error kinds.
 */
public enum PeripheralResultType {
    Timeout,
    NotConnected,
    ConnectionFailed,
    OperationFailed
}
