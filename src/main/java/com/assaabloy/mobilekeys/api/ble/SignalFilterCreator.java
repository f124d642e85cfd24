package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

/** Makes the signal filter of each newly seen reader, given its address. */
public interface SignalFilterCreator {
    SignalFilter createFilter(String address);
}
