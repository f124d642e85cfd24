package unnamed;

/**
 * Stand-in for the BLE helper library's (UU toolbox) error of a peripheral operation: a kind and,
 * for a GATT failure, the status code.
 */
public class PeripheralResult {

    private final PeripheralResultType type;
    private final int gattStatus;

    public PeripheralResult(PeripheralResultType type, int gattStatus) {
        this.type = type;
        this.gattStatus = gattStatus;
    }

    public PeripheralResultType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + (gattStatus != 0 ? " (gatt status " + gattStatus + ")" : "");
    }
}
