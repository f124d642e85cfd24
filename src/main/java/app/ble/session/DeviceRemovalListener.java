package app.ble.session;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/** Drops the devices that have not been seen for the scan timeout, when the clean-up cycle runs. */
public final class DeviceRemovalListener extends Lambda<Unit> implements Function1<Long, Unit> {
    private final DeviceScanner<?> scanner;

    public DeviceRemovalListener(DeviceScanner<?> scanner) {
        super(1);
        this.scanner = scanner;
    }

    @Override
    public Unit invoke(Long now) {
        scanner.removeStale(now);
        return Unit.INSTANCE;
    }
}
