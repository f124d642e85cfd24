package unnamed;

/** Posted when a site login ends; carries the error message, or null on success. */
public class LoadCompleteEvent {
    private final String message;

    public LoadCompleteEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
