/*
 * Builds an open-reader trigger action from a stored reader and opening type and hands it to a
 * BleReaderSession through its static dispatchAction. The action is created when run executes, not
 * when the task is constructed.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

import kotlin.jvm.internal.Intrinsics;

public final class OpenTriggerTask implements Runnable {
    public final BleReaderSession AppDatabase_AppDatabase_Impl;
    public final OpeningType getSavedStateRegistryOwner;
    public final Reader setErrorFlow;

    public OpenTriggerTask(BleReaderSession bleReaderSessionParam, Reader readerParam, OpeningType openingType) {
        this.AppDatabase_AppDatabase_Impl = bleReaderSessionParam;
        this.setErrorFlow = readerParam;
        this.getSavedStateRegistryOwner = openingType;
    }

    @Override
    public final void run() {
        final BleReaderSession bleReaderSession = this.AppDatabase_AppDatabase_Impl;
        OpeningTriggerAction action = OpeningTriggerAction.openReader(this.setErrorFlow, this.getSavedStateRegistryOwner);
        // A null result from openReader stops the task with a NullPointerException before anything
        // is dispatched.
        Intrinsics.checkNotNull(action, StringDecoder.decodeStringWide("", '`', '\u00c5', '\0'));
        BleReaderSession.dispatchAction(bleReaderSession, action);
    }
}
