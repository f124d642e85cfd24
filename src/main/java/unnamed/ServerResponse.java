package unnamed;

/**
 * The outcome of one call to the framework's server: the request, the HTTP status and body, or
 * the exception that stopped it.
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
    private final String body;
    private final Exception exception;

    public ServerResponse(Request request, int statusCode, String body, Exception exception) {
        this.request = request;
        this.statusCode = statusCode;
        this.body = body;
        this.exception = exception;
    }

    public Request getRequest() {
        return request;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public Exception getException() {
        return exception;
    }
}
