package app.ble.session;

import kotlin.jvm.functions.Function0;
import app.ble.session.ApiClient.HttpMethod;
import kotlin.jvm.internal.Lambda;

public final class DeferredInvocation extends Lambda<ResponseStatus> implements Function0<ResponseStatus> {
    public final HttpTransport owner;
    public final String methodName;
    public final HttpMethod request;

    public DeferredInvocation(HttpTransport httpTransport, String str, HttpMethod httpMethod) {
        super(0);
        this.owner = httpTransport;
        this.methodName = str;
        this.request = httpMethod;
    }

    @Override
    public final ResponseStatus invoke() {
        try {
            return owner.requestNoBody(methodName, request);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
