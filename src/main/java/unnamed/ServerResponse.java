package unnamed;

/**
 * The outcome of one call to the framework's server: the request, the HTTP status, or the
 * exception that stopped it.
 */
public class ServerResponse {

    public static class Request {
        private final String method;
        private final String url;

        public Request(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public String getMethod() {
            return method;
        }

        public String getUrl() {
            return url;
        }
    }

    private final Request request;
    private final int statusCode;
    private final Exception exception;

    public ServerResponse(Request request, int statusCode, Exception exception) {
        this.request = request;
        this.statusCode = statusCode;
        this.exception = exception;
    }

    public Request getRequest() {
        return request;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Exception getException() {
        return exception;
    }
}
