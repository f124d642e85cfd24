package unnamed;

/** An identification method the site offers: its key, display name, and optional url and details. */
public class IdMethod {
    private final String key;
    private final String displayName;
    private String url;
    private String details;

    public IdMethod(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
