package unnamed;

/** An error reply from the server: its message. */
public class ApiError {
    private String message;

    public String getMessage() {
        return message;
    }
}
