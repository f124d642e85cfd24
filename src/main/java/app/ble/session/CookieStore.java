package app.ble.session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import kotlin.jvm.internal.Intrinsics;

public final class CookieStore implements CookieJar {
    public final HashMap<String, List<Cookie>> cookiesByHost = new HashMap<>();

    @Override // okhttp3.CookieJar
    public List<Cookie> loadForRequest(HttpUrl url) {
        Intrinsics.checkNotNullParameter(url, StringDecoder.decodeString("", '\u00fd', '\u0004'));
        List<Cookie> cookies = this.cookiesByHost.get(url.host());
        return cookies == null ? new ArrayList<>() : cookies;
    }

    @Override // okhttp3.CookieJar
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        Intrinsics.checkNotNullParameter(url, StringDecoder.decodeString("", '\u00e7', '\u0004'));
        Intrinsics.checkNotNullParameter(cookies, StringDecoder.decodeString("", '\u00bb', '\u0001'));
        List<Cookie> saved = new ArrayList<>(cookies);
        List<Cookie> earlier = this.cookiesByHost.get(url.host());
        if (earlier != null) {
            for (Cookie cookie : earlier) {
                boolean replaced = false;
                for (Cookie newer : cookies) replaced |= newer.name().equals(cookie.name());
                if (!replaced) saved.add(cookie);
            }
        }
        this.cookiesByHost.put(url.host(), saved);
    }
}
