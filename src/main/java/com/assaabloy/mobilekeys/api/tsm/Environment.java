package com.assaabloy.mobilekeys.api.tsm;

import android.net.Uri;

/**
 * A server environment of the key service: its display name, the public key its TLS certificate is pinned to, its
 * code (the one invitation codes carry) and its URL.
 */
public class Environment {
    /** The service's own environments; their names, codes, URLs and pinned keys are not in this tree. */
    public static final Environment PROD = new Environment("", "", -1, "");
    public static final Environment INTEGRATION = new Environment("", "", -1, "");
    /** No environment: what a display name that matches none resolves to. */
    public static final Environment NONE = new Environment("", "", -1, "");

    private final String displayName;
    private final String publicKey;
    private final int code;
    private final String url;

    public Environment(String displayName, String publicKey, int code, String url) {
        this.displayName = displayName;
        this.publicKey = publicKey;
        this.code = code;
        this.url = url;
    }

    /** An environment that no invitation code names. */
    public Environment(String displayName, String publicKey, String url) {
        this(displayName, publicKey, -1, url);
    }

    public String displayName() {
        return displayName;
    }

    public String publicKey() {
        return publicKey;
    }

    public int code() {
        return code;
    }

    public String url() {
        return url;
    }

    /** The host of the URL, which the certificate pin applies to. */
    public String host() {
        return Uri.parse(url).getHost();
    }
}
