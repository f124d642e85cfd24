/*
 * Zero-argument Kotlin function that wraps a SeosResource, so a read can be handed around and run
 * later; each invoke reads the resource again.
 */
package app.ble.session;

import kotlin.jvm.functions.Function0;
import com.assaabloy.mobilekeys.api.SeosResource;
import com.assaabloy.seos.access.apdu.ApduCommand;

import kotlin.jvm.internal.Lambda;

public final class SeosReadAction extends Lambda<ApduCommand> implements Function0<ApduCommand> {
    public final SeosResource seosResource;

    public SeosReadAction(SeosResource seosResource) {
        // Arity 0 matches the Function0 interface, which takes no arguments.
        super(0);
        this.seosResource = seosResource;
    }

    @Override
    public final ApduCommand invoke() {
        return this.seosResource.read();
    }
}
