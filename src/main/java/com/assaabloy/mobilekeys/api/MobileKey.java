package com.assaabloy.mobilekeys.api;

/** A key held in the device's secure element. */
public final class MobileKey {
}
