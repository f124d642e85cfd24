package app.ble.session;

import kotlin.jvm.functions.Function0;

/** The SDK's HTTP client to its servers (HttpTransport). */
public interface ApiClient {
    /** The request kinds; the pending-operation queue stores them with each request. */
    enum HttpMethod {
        GET,
        POST,
        PUT,
        NO_BODY,
        OPEN,
        READBACK;

        /** The method stored under this name, or null. */
        public static HttpMethod fromValue(String value) {
            return value == null ? null : valueOf(value);
        }
    }

    Function0<ResponseStatus> requestAsync(String url, HttpMethod method) throws ApiSessionException;

    ResponseStatus requestWithBody(String url, String body, HttpMethod method) throws ApiSessionException;

    ResponseStatus sendRequest(String url, String contentType, String body, HttpMethod method) throws ApiSessionException;

    ResponseStatus requestNoBody(String url, HttpMethod method) throws ApiSessionException;
}
