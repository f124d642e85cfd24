package com.assaabloy.mobilekeys.api.ble;

import app.ble.session.KeyScanService;

/** The service the app starts to scan for readers and open them in the background. */
public class BleScanService extends KeyScanService {
}
