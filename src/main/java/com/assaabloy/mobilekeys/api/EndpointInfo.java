package com.assaabloy.mobilekeys.api;

/** What the secure element and the server know of this endpoint. */
public final class EndpointInfo {
}
