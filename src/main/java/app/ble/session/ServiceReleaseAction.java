package app.ble.session;

import android.bluetooth.BluetoothGattService;

import java.util.concurrent.Semaphore;

import unnamed.en0;
import unnamed.tk0;
import unnamed.un0;
import unnamed.vn0;

public final class ServiceReleaseAction extends vn0 implements en0<Integer, BluetoothGattService, tk0> {
    public final Semaphore $releaseSignal;

    public ServiceReleaseAction(Semaphore semaphore) {
        super(2);
        this.$releaseSignal = semaphore;
    }

    public final void onServiceDiscovered(int i, BluetoothGattService service) {
        un0.d(service, StringDecoder.decodeStringWide("", '/', '&', '\u0002'));
        this.$releaseSignal.release();
    }

    @Override
    public tk0 invoke(Integer num, BluetoothGattService bluetoothGattService) {
        onServiceDiscovered(num.intValue(), bluetoothGattService);
        return tk0.a;
    }
}
