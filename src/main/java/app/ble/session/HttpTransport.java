package app.ble.session;

import kotlin.jvm.functions.Function0;
import app.ble.session.ApiClient.HttpMethod;
import com.assaabloy.mobilekeys.api.tsm.Environment;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.bouncycastle.util.encoders.Base64;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public class HttpTransport implements ApiClient {
    public static final String TAG = StringDecoder.decodeStringWide("", 'h', '\u0090', '\u0000');
    public static final int DEFAULT_CONNECT_TIMEOUT = 6000;
    public static final int DEFAULT_READ_TIMEOUT = 15000;
    public static final int DEFAULT_WRITE_TIMEOUT = 5000;
    public static final Sentinel DEFAULT_MARKER = new Sentinel(null);
    public static final Charset CHARSET = Charset.forName(StringDecoder.decodeString("", '!', '\u0000'));
    public static final MediaType DEFAULT_MEDIA_TYPE = MediaType.parse(StringDecoder.decodeString("", '2', '\u0004'));
    public final Logger LOG = LoggerFactory.getLogger(HttpTransport.class);
    public final CookieStore cookieJar = new CookieStore();
    public final OkHttpClient client;

    public HttpTransport() {
        this(null, 0, 0, 0, false, 31, null);
    }

    public HttpTransport(List<? extends Environment> environments) {
        this(environments, 0, 0, 0, false, 30, null);
    }

    public HttpTransport(List<? extends Environment> environments, int connectTimeout) {
        this(environments, connectTimeout, 0, 0, false, 28, null);
    }

    public HttpTransport(List<? extends Environment> environments, int connectTimeout, int readTimeout) {
        this(environments, connectTimeout, readTimeout, 0, false, 24, null);
    }

    public HttpTransport(List<? extends Environment> environments, int connectTimeout, int readTimeout, int writeTimeout) {
        this(environments, connectTimeout, readTimeout, writeTimeout, false, 16, null);
    }

    public HttpTransport(List<? extends Environment> environments, int connectTimeout, int readTimeout, int writeTimeout, boolean allowAllConnectionSpecs) {
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build();
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS).writeTimeout(writeTimeout, TimeUnit.MILLISECONDS).followRedirects(true)
                .followSslRedirects(true).retryOnConnectionFailure(true).cookieJar(this.cookieJar);
        if (!allowAllConnectionSpecs) {
            // Restrict connections to the modern TLS spec only
            builder.connectionSpecs(CollectionsKt.listOf(spec));
        }
        if (environments != null) {
            CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();
            for (Environment environment : environments) {
                pinnerBuilder.add(environment.host(), environment.publicKey());
            }
            builder.certificatePinner(pinnerBuilder.build());
        }
        OkHttpClient client = builder.build();
        Intrinsics.checkNotNullExpressionValue(client, StringDecoder.decodeString("", '\f', '\u0002'));
        this.client = client;
    }

    // Every bit set in mask replaces the matching argument with its default value
    public HttpTransport(List environments, int connectTimeout, int readTimeout, int writeTimeout, boolean allowAllConnectionSpecs, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : environments,
                (mask & 2) != 0 ? DEFAULT_CONNECT_TIMEOUT : connectTimeout,
                (mask & 4) != 0 ? DEFAULT_READ_TIMEOUT : readTimeout,
                (mask & 8) != 0 ? DEFAULT_WRITE_TIMEOUT : writeTimeout,
                (mask & 16) != 0 ? false : allowAllConnectionSpecs);
    }

    private final ResponseStatus parseResponse(Response response, URL url) throws IOException, ApiSessionException {
        int code = response.code();
        ResponseBody body = response.body();
        String string = body != null ? body.string() : null;
        if (ResponseStatus.isSuccessCode(code)) {
            LOG.debug(StringDecoder.decodeStringWide("", '>', '\u008a', '\u0002'), Integer.valueOf(code), url.toString(), string);
        } else {
            LOG.warn(StringDecoder.decodeString("", '\u008a', '\u0004'), url, Integer.valueOf(code), string);
        }
        if (code == 503) {
            throw new ApiSessionException(StringDecoder.decodeString("", '\u0017', '\u0003'));
        }
        return new ResponseStatus(code, string);
    }

    private final Call buildCall(HttpMethod httpMethod, URL url, String str, String str2) {
        Request.Builder builder = new Request.Builder().url(url).addHeader(StringDecoder.decodeString("", 'R', '\u0005'), str).addHeader(StringDecoder.decodeString("", '\u001d', '\u0001'), str);
        RequestBody requestBody = (httpMethod == HttpMethod.NO_BODY || str2 == null) ? null : RequestBody.create(str2.length() != 0 && Intrinsics.areEqual((Object) str, (Object) StringDecoder.decodeStringWide("", '\u009f', '1', '\u0002')) ? DEFAULT_MEDIA_TYPE : MediaType.parse(str), str2);
        builder.method(httpMethod.name(), requestBody);
        if (url.getUserInfo() != null) {
            LOG.debug(StringDecoder.decodeString("", '\u008a', '\u0003'));
            byte[] encoded = Base64.encode(url.getUserInfo().getBytes(CHARSET));
            Intrinsics.checkNotNullExpressionValue(encoded, StringDecoder.decodeString("", '\u00af', '\u0000'));
            builder.addHeader(StringDecoder.decodeString("", '0', '\u0000'), StringDecoder.decodeStringWide("", 'g', '\u00a0', '\u0001') + new String(encoded, CHARSET));
        }
        Request build = builder.build();
        Call newCall = this.client.newCall(build);
        Intrinsics.checkNotNullExpressionValue(newCall, StringDecoder.decodeStringWide("", '\u00f4', '\u0002', '\u0003'));
        return newCall;
    }

    @Override
    public Function0<ResponseStatus> requestAsync(String url, HttpMethod method) throws ApiSessionException {
        Intrinsics.checkNotNullParameter(url, StringDecoder.decodeString("", '\u0017', '\u0002'));
        Intrinsics.checkNotNullParameter(method, StringDecoder.decodeString("", '\u008d', '\u0001'));
        return new DeferredInvocation(this, url, method);
    }

    @Override
    public ResponseStatus requestWithBody(String urlStr, String body, HttpMethod method) throws ApiSessionException {
        Intrinsics.checkNotNullParameter(urlStr, StringDecoder.decodeString("", '\u00bb', '\u0001'));
        Intrinsics.checkNotNullParameter(method, StringDecoder.decodeString("", 'j', '\u0000'));
        return sendRequest(urlStr, StringDecoder.decodeString("", '[', '\u0000'), body, method);
    }

    @Override
    public ResponseStatus sendRequest(String urlStr, String contentType, String body, HttpMethod method) throws ApiSessionException {
        Intrinsics.checkNotNullParameter(urlStr, StringDecoder.decodeString("", '\u00d9', '\u0001'));
        Intrinsics.checkNotNullParameter(contentType, StringDecoder.decodeStringWide("", '\u00a3', '\u00da', '\u0002'));
        Intrinsics.checkNotNullParameter(method, StringDecoder.decodeString("", 'n', '\u0002'));
        LOG.debug(StringDecoder.decodeStringWide("", '~', '=', '\u0000'), method.name(), urlStr, body);
        try {
            URL url = new URL(urlStr);
            Response response = buildCall(method, url, contentType, body).execute();
            Intrinsics.checkNotNullExpressionValue(response, StringDecoder.decodeStringWide("", '\u0086', '\u00fc', '\u0002'));
            return parseResponse(response, url);
        } catch (Exception e) {
            LOG.warn(StringDecoder.decodeString("", 'D', '\u0003'), e);
            throw new ApiSessionException(e.getMessage(), e);
        }
    }

    @Override
    public ResponseStatus requestNoBody(String url, HttpMethod method) throws ApiSessionException {
        Intrinsics.checkNotNullParameter(url, StringDecoder.decodeStringWide("", '\u00c2', 'W', '\u0001'));
        Intrinsics.checkNotNullParameter(method, StringDecoder.decodeString("", 'y', '\u0000'));
        return sendRequest(url, StringDecoder.decodeStringWide("", '\u0011', 'n', '\u0000'), null, method);
    }

    public static final class Sentinel {
        public Sentinel() { }

        public Sentinel(DefaultConstructorMarker marker) {
            this();
        }
    }
}
