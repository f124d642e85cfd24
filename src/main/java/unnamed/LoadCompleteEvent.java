package unnamed;

/** Posted when a site login fails, with the error message; account creation posts it too, with null on success. */
public class LoadCompleteEvent {
    private final String message;

    public LoadCompleteEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
