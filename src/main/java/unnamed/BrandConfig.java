package unnamed;

/** The white-label configuration that site mapping depends on: the app code. */
public class BrandConfig {
    private final String code;

    public BrandConfig(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
