package com.assaabloy.mobilekeys.api;

/** Controls how the SDK finds and opens readers. */
public interface ReaderConnectionController {
}
