package unnamed;

/**
 * Both constructors only delegate to the superclass.
 */
public class DeviceNameQuery extends sh {

    public DeviceNameQuery(ih response) {
        super(response);
    }

    /**
     * Leaves the response unset here.
     */
    public DeviceNameQuery() {
    }
}
