package ble;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import app.ble.session.*;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.SessionState;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class BleServer extends BaseScanner {
   public final Logger logger;
   public GattSessionCallback callback;
   public BluetoothGattServer gattServer;
   public ConnectedDevice connection;
   public SessionState state;
   public UUID serviceUuid;
   public UUID characteristicUuid;

   public static final void access$setConnection$p(BleServer $this, ConnectedDevice connection) {
      $this.connection = connection;
   }

   public static final Logger access$getLogger$p(BleServer $this) {
      return $this.logger;
   }

   public static final ConnectedDevice access$getConnection$p(BleServer $this) {
      return $this.connection;
   }

   private final void replaceDevice(ConnectedDevice $this$replaceDevice, BluetoothDevice newDevice) {
      this.connection = ConnectedDevice.copyWithDefaults$default($this$replaceDevice, (DeviceInfo)null, newDevice, (SessionStateHandler)null, 5, (Object)null);
   }

   private final void setState(SessionState state) {
      this.state = state;
      this.getSettings().notifyState(state);
   }

   // The parameter checks run in the argument of super(...), since no statement may come before it
   private static TaskExecutor checkParameters(TaskExecutor scheduler, Context context, ScannerSettings settings, ReaderConfig listener) {
      Intrinsics.checkParameterIsNotNull(scheduler, StringDecoder.decode("", 'J', '\u0001'));
      Intrinsics.checkParameterIsNotNull(context, StringDecoder.decodeWithOffset("", '6', 'A', '\u0003'));
      Intrinsics.checkParameterIsNotNull(settings, StringDecoder.decode("", '\u00c0', '\0'));
      Intrinsics.checkParameterIsNotNull(listener, StringDecoder.decodeWithOffset("", '\u0092', '\u00aa', '\u0001'));
      return scheduler;
   }

   public BleServer(TaskExecutor scheduler, Context context, ScannerSettings settings, ReaderConfig listener) {
      super(checkParameters(scheduler, context, settings, listener), context, settings, listener);
      Logger logger = LoggerFactory.getLogger(BleServer.class);
      if (logger == null) {
         Intrinsics.throwNpe();
         throw null;
      }
      this.logger = logger;
      this.state = SessionState.CLOSED;
   }

   private final void processPendingData(SessionStateHandler $this$processPendingData, String addr) {
      if($this$processPendingData.isBusy()) {
         this.setState(SessionState.TRANSMIT);
         byte[] key = $this$processPendingData.getKey();
         Intrinsics.checkExpressionValueIsNotNull(key, StringDecoder.decode("", '\u00ac', '\u0001'));
         this.matchFilter(addr, key);
      } else {
         this.setState(SessionState.RECEIVE);
         this.logger.debug(StringDecoder.decode("", '9', '\u0004'));
      }

   }

   private final ConnectedDevice requireConnection(String info, BluetoothDevice device, Function0 onError) {
      ConnectedDevice current = access$getConnection$p(this);
      if ((Object) current instanceof Boolean) {
         boolean booleanValue = (Boolean) (Object) current;
         if (!booleanValue) {
            access$getLogger$p(this).error(info + StringDecoder.decodeWithOffset("", '\u0099', '\u00d0', '\u0003'));
            onError.invoke();
            throw null;
         }
         current = (ConnectedDevice) (Object) Boolean.valueOf(booleanValue);
      } else if (!(current instanceof ConnectedDevice)) {
         access$getLogger$p(this).error(info + StringDecoder.decode("", '\u00eb', '\0'));
         onError.invoke();
         throw null;
      }

      if(!Intrinsics.areEqual(device.getAddress(), current.getDevice().getAddress())) {
         access$getLogger$p(this).error(StringDecoder.decode("", '\u0086', '\u0005') + device.getAddress()
               + StringDecoder.decode("", '\u00fc', '\u0004')
               + StringDecoder.decode("", 'H', '\u0002')
               + current.getDevice().getAddress());
         onError.invoke();
         throw null;
      }
      return current;
   }

   @Override
   public boolean matchFilter(String addr, byte[] key) {
      Intrinsics.checkParameterIsNotNull(addr, StringDecoder.decode("", '\u00f9', '\u0001'));
      Intrinsics.checkParameterIsNotNull(key, StringDecoder.decode("", '3', '\u0005'));
      BluetoothGattServer server = this.gattServer;
      if(server == null) {
         this.logger.debug(StringDecoder.decode("", '\u009e', '\u0001'));
         return false;
      }

      ConnectedDevice current = this.connection;
      if(current == null || !Intrinsics.areEqual(current.getDeviceInfo().address(), addr) || !current.getDeviceInfo().getPending()) {
         this.logger.debug(StringDecoder.decodeWithOffset("", '\u0087', '\f', '\u0001'), addr);
         return false;
      }

      BluetoothGattCharacteristic characteristic = server.getService(this.serviceUuid).getCharacteristic(this.characteristicUuid);
      Intrinsics.checkExpressionValueIsNotNull(characteristic, StringDecoder.decode("", 'G', '\u0002'));
      characteristic.setValue(key);
      boolean notified = server.notifyCharacteristicChanged(current.getDevice(), characteristic, false);
      this.logger.debug(StringDecoder.decodeWithOffset("", '5', '&', '\u0002'), (Object)Boolean.valueOf(notified));
      return notified;
   }

   public final void disconnectDevice(BluetoothDevice deviceAddress) {
      Intrinsics.checkParameterIsNotNull(deviceAddress, StringDecoder.decode("", '\u00ab', '\u0003'));
      String info = StringDecoder.decodeWithOffset("", '\u0018', ')', '\u0002');
      ConnectedDevice it = access$getConnection$p(this);
      if((Object) it instanceof Boolean) {
         boolean booleanValue = (Boolean) (Object) it;
         if(!booleanValue) {
            access$getLogger$p(this).error(info + StringDecoder.decode("", '\\', '\u0001'));
            return;
         }

         it = (ConnectedDevice) (Object) Boolean.valueOf(booleanValue);
      } else if(!(it instanceof ConnectedDevice)) {
         access$getLogger$p(this).error(info + StringDecoder.decode("", '\u0003', '\u0002'));
         return;
      }

      if(!Intrinsics.areEqual(deviceAddress.getAddress(), it.getDevice().getAddress())) {
         access$getLogger$p(this).error(StringDecoder.decodeWithOffset("", '>', '\u00d8', '\u0003') + deviceAddress.getAddress()
               + StringDecoder.decodeWithOffset("", '\u00d8', '\u0005', '\0')
               + StringDecoder.decode("", '\u00f8', '\u0001')
               + it.getDevice().getAddress());
      } else {
         this.getSettings().reportDisconnect(it.getDeviceInfo(), this.state);
         it.getSession().clearSession();
         this.setState(SessionState.DISCONNECTED);
         this.connection = (ConnectedDevice)null;
      }
   }

   @Override
   public boolean startScanning() {
      try {
         ReaderConfig profile = this.getListener();
         Semaphore startupLock = new Semaphore(0);
         TaskExecutor scheduler = this.getScheduler();
         Intrinsics.checkExpressionValueIsNotNull(scheduler, StringDecoder.decode("", '4', '\u0001'));
         ServiceReleaseAction releaseAction = new ServiceReleaseAction(startupLock);
         GattSessionCallback gattCallback = new GattSessionCallback(scheduler, this, releaseAction);
         this.callback = gattCallback;
         BluetoothGattServer server = this.getBluetoothManager().openGattServer(this.getContext(), gattCallback);
         if(server == null) {
            this.logger.error(StringDecoder.decode("", '7', '\u0004'));
            return false;
         }

         this.gattServer = server;
         this.logger.debug(StringDecoder.decodeWithOffset("", '&', '\u007f', '\0') + TimeFormatKt.toPaddedHex(server.hashCode()));

         for (Number number : profile.getServiceCodes()) {
            int serviceCode = number.intValue();
            UUID serviceUuid = BleAdvertisement.toDescriptorUuid(profile.getLockName(), serviceCode);
            UUID characteristicUuid = BleAdvertisement.toCharacteristicUuid(profile.getKeyId(), serviceCode);
            UUID descriptorUuid = UUID.fromString(profile.getVendorId());
            this.logger.debug(StringDecoder.decode("", '\u0089', '\u0001') + serviceUuid
                  + StringDecoder.decode("", 'I', '\u0004') + characteristicUuid
                  + StringDecoder.decode("", '\u00b1', '\u0003') + descriptorUuid);
            gattCallback.setGattServer(server);
            BluetoothGattDescriptor descriptor = new BluetoothGattDescriptor(descriptorUuid, 17);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(characteristicUuid, 20, 17);
            characteristic.setWriteType(1);
            characteristic.addDescriptor(descriptor);
            BluetoothGattService gattService = new BluetoothGattService(serviceUuid, 0);
            gattService.addCharacteristic(characteristic);
            server.addService(gattService);
            // Wait until the callback reports the service as added
            startupLock.acquire();
         }

         this.getSettings().onServerStarted();
         return true;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final void onDataReceived(BluetoothDevice device, byte[] data) {
      Intrinsics.checkParameterIsNotNull(device, StringDecoder.decodeWithOffset("", '\u001c', '2', '\u0002'));
      Intrinsics.checkParameterIsNotNull(data, StringDecoder.decodeWithOffset("", '\u00a9', '`', '\u0003'));
      String info = StringDecoder.decodeWithOffset("", '\u00b0', 'B', '\0');
      ConnectedDevice it = access$getConnection$p(this);
      if((Object) it instanceof Boolean) {
         boolean booleanValue = (Boolean) (Object) it;
         if(!booleanValue) {
            access$getLogger$p(this).error(info + StringDecoder.decode("", '<', '\u0005'));
            return;
         }

         it = (ConnectedDevice) (Object) Boolean.valueOf(booleanValue);
      } else if(!(it instanceof ConnectedDevice)) {
         access$getLogger$p(this).error(info + StringDecoder.decode("", '\u0011', '\u0001'));
         return;
      }

      if(!Intrinsics.areEqual(device.getAddress(), it.getDevice().getAddress())) {
         access$getLogger$p(this).error(StringDecoder.decodeWithOffset("", '\u00db', '\u000f', '\u0003') + device.getAddress()
               + StringDecoder.decodeWithOffset("", '\u0082', 'z', '\u0003')
               + StringDecoder.decode("", '\u00a4', '\u0004')
               + it.getDevice().getAddress());
      } else {
         it.getSession().start();
         this.replaceDevice(it, device);
         this.logger.debug(StringDecoder.decode("", '\u00f2', '\u0001') + HexUtils.toHex(data)
               + StringDecoder.decode("", 'E', '\u0005') + device.getAddress());
         it.getSession().setKey(data);
         SessionStateHandler session = it.getSession();
         String addr = device.getAddress();
         Intrinsics.checkExpressionValueIsNotNull(addr, StringDecoder.decodeWithOffset("", '\u00d9', '<', '\u0002'));
         this.processPendingData(session, addr);
      }
   }

   public final void onUnsubscribe(BluetoothDevice device) {
      Intrinsics.checkParameterIsNotNull(device, StringDecoder.decode("", '\u00f2', '\u0005'));
      String info = StringDecoder.decodeWithOffset("", '\u00e0', 'X', '\u0003');
      ConnectedDevice it = access$getConnection$p(this);
      if((Object) it instanceof Boolean) {
         boolean booleanValue = (Boolean) (Object) it;
         if(!booleanValue) {
            access$getLogger$p(this).error(info + StringDecoder.decode("", '\u00c9', '\u0001'));
            return;
         }

         it = (ConnectedDevice) (Object) Boolean.valueOf(booleanValue);
      } else if(!(it instanceof ConnectedDevice)) {
         access$getLogger$p(this).error(info + StringDecoder.decode("", '{', '\u0003'));
         return;
      }

      if(!Intrinsics.areEqual(device.getAddress(), it.getDevice().getAddress())) {
         access$getLogger$p(this).error(StringDecoder.decode("", 'A', '\0')
               + device.getAddress() + StringDecoder.decode("", '/', '\u0002')
               + StringDecoder.decodeWithOffset("", 'F', '\u009f', '\u0003')
               + it.getDevice().getAddress());
      } else {
         it.getDeviceInfo().setPending(false);
         this.replaceDevice(it, device);
         this.setState(SessionState.UNSUBSCRIBED);
      }
   }

   public final void onReadRequest(BluetoothDevice device) {
      Intrinsics.checkParameterIsNotNull(device, StringDecoder.decode("", '|', '\u0003'));
      this.logger.debug(StringDecoder.decode("", 's', '\0'), device.getAddress());
      String info = StringDecoder.decodeWithOffset("", '\u0007', '\u0093', '\u0003');
      ConnectedDevice it = access$getConnection$p(this);
      if((Object) it instanceof Boolean) {
         boolean booleanValue = (Boolean) (Object) it;
         if(!booleanValue) {
            access$getLogger$p(this).error(info + StringDecoder.decode("", '~', '\0'));
            return;
         }

         it = (ConnectedDevice) (Object) Boolean.valueOf(booleanValue);
      } else if(!(it instanceof ConnectedDevice)) {
         access$getLogger$p(this).error(info + StringDecoder.decode("", '/', '\u0005'));
         return;
      }

      if(!Intrinsics.areEqual(device.getAddress(), it.getDevice().getAddress())) {
         access$getLogger$p(this).error(StringDecoder.decodeWithOffset("", '\u00d7', 'C', '\0') + device.getAddress()
               + StringDecoder.decode("", '\u008c', '\u0001')
               + StringDecoder.decode("", '\u00af', '\u0004')
               + it.getDevice().getAddress());
      } else {
         this.replaceDevice(it, device);
         SessionStateHandler session = it.getSession();
         String addr = device.getAddress();
         Intrinsics.checkExpressionValueIsNotNull(addr, StringDecoder.decodeWithOffset("", '\u009f', '\u00b8', '\u0002'));
         this.processPendingData(session, addr);
      }
   }

   public final void connectDevice(BluetoothDevice device) {
      Intrinsics.checkParameterIsNotNull(device, StringDecoder.decodeWithOffset("", '\u0002', 'g', '\0'));
      BluetoothGattServer server = this.gattServer;
      if(server == null) {
         this.logger.warn(StringDecoder.decode("", '\u00b4', '\u0004'));
      } else {
         ConnectedDevice current = this.connection;
         BluetoothDevice currentDevice;
         String currentAddress;
         if(current != null && (currentDevice = current.getDevice()) != null) {
            currentAddress = currentDevice.getAddress();
         } else {
            currentAddress = null;
         }
         if(!Intrinsics.areEqual(currentAddress, device.getAddress())) {
            server.connect(device, false);
            Function1 onError = new DeviceDisconnector(this, server, device);
            ConnectedDevice existing = this.connection;
            if(existing != null) {
               onError.invoke(StringDecoder.decode("", '\u0089', '\u0004') + existing.getDevice().getAddress()
                     + StringDecoder.decode("", '\u0095', '\u0001')
                     + StringDecoder.decode("", '\u000e', '\u0002') + device.getAddress());
               return;
            }

            this.logger.debug(StringDecoder.decode("", '\u00c0', '\0') + device.getAddress());
            DeviceInfo info = new DeviceInfo(device.getAddress(), device.getName());
            SessionStateHandler session = this.getSettings().createSession(info);
            if(session == null || !session.isDeviceAllowed(info)) {
               onError.invoke(StringDecoder.decode("", '\u00e9', '\u0005') + info.address());
               return;
            }

            this.connection = new ConnectedDevice(info, device, session);
            this.setState(SessionState.CONNECTED);
         }
      }

   }

   /** A central's connection state changed (ConnectTask): it connected or it went away. */
   public final void connect(BluetoothDevice device, int newState) {
      if(newState == BluetoothProfile.STATE_CONNECTED) {
         this.connectDevice(device);
      } else if(newState == BluetoothProfile.STATE_DISCONNECTED) {
         this.disconnectDevice(device);
      }
   }

   @Override
   public void setScanning(boolean b) {
      BluetoothGattServer server = this.gattServer;
      if(server == null) {
         this.logger.warn(StringDecoder.decodeWithOffset("", '\u000b', 'U', '\0'));
         Unit ignored = Unit.INSTANCE;
      } else {
         ConnectedDevice current = this.connection;
         Unit result = null;
         if(current != null) {
            this.logger.debug(StringDecoder.decode("", '\u001a', '\0') + current.getDevice().getAddress());
            server.cancelConnection(current.getDevice());
            this.setState(SessionState.TIMEOUT);
            this.disconnectDevice(current.getDevice());
            this.connection = (ConnectedDevice)null;
            result = Unit.INSTANCE;
         }
         if(result == null) {
            this.logger.warn(StringDecoder.decodeWithOffset("", '\u000b', 'U', '\0'));
            Unit ignored = Unit.INSTANCE;
         }
      }

      if(b) {
         this.logger.warn(StringDecoder.decode("", '\u0086', '\u0004'));
         this.onStop();
      }

   }

   @Override
   public boolean isScanRunning() {
      BluetoothGattServer gattServer = this.gattServer;
      if(gattServer != null) {
         this.logger.debug(StringDecoder.decode("", 'r', '\0') + TimeFormatKt.toPaddedHex(gattServer.hashCode()));
         gattServer.close();
         this.gattServer = (BluetoothGattServer)null;
         this.callback = (GattSessionCallback)null;
         this.serviceUuid = (UUID)null;
         this.characteristicUuid = (UUID)null;
         this.getSettings().onServerStopped();
      }
      return true;
   }

   public final void onMtuChanged(BluetoothDevice device, int mtu) {
      Intrinsics.checkParameterIsNotNull(device, StringDecoder.decode("", 'u', '\u0003'));
      String info = StringDecoder.decodeWithOffset("", 'x', '\u009c', '\u0003');
      ConnectedDevice it = access$getConnection$p(this);
      if((Object) it instanceof Boolean) {
         boolean booleanValue = (Boolean) (Object) it;
         if(!booleanValue) {
            access$getLogger$p(this).error(info + StringDecoder.decode("", '\u00b0', '\u0001'));
            return;
         }

         it = (ConnectedDevice) (Object) Boolean.valueOf(booleanValue);
      } else if(!(it instanceof ConnectedDevice)) {
         access$getLogger$p(this).error(info + StringDecoder.decode("", '5', '\u0002'));
         return;
      }

      if(!Intrinsics.areEqual(device.getAddress(), it.getDevice().getAddress())) {
         access$getLogger$p(this).error(StringDecoder.decodeWithOffset("", '\u0084', '\u008c', '\u0003') + device.getAddress()
               + StringDecoder.decode("", 'M', '\u0004')
               + StringDecoder.decodeWithOffset("", 'w', ')', '\u0002')
               + it.getDevice().getAddress());
      } else {
         this.replaceDevice(it, device);
         it.getSession().setState(mtu);
      }
   }

   public final void onSubscribe(BluetoothDevice device, BluetoothGattDescriptor descriptor) {
      Intrinsics.checkParameterIsNotNull(device, StringDecoder.decode("", 'd', '\u0005'));
      Intrinsics.checkParameterIsNotNull(descriptor, StringDecoder.decodeWithOffset("", '\u00ce', '1', '\u0001'));
      String info = StringDecoder.decodeWithOffset("", '!', '{', '\0');
      ConnectedDevice it = access$getConnection$p(this);
      if((Object) it instanceof Boolean) {
         boolean booleanValue = (Boolean) (Object) it;
         if(!booleanValue) {
            access$getLogger$p(this).error(info + StringDecoder.decode("", 'T', '\0'));
            return;
         }

         it = (ConnectedDevice) (Object) Boolean.valueOf(booleanValue);
      } else if(!(it instanceof ConnectedDevice)) {
         access$getLogger$p(this).error(info + StringDecoder.decodeWithOffset("", '~', '\u00db', '\u0002'));
         return;
      }

      if(!Intrinsics.areEqual(device.getAddress(), it.getDevice().getAddress())) {
         access$getLogger$p(this).error(StringDecoder.decodeWithOffset("", 'a', '}', '\u0002') + device.getAddress()
               + StringDecoder.decode("", '\u0090', '\u0003')
               + StringDecoder.decodeWithOffset("", '_', 'w', '\u0003')
               + it.getDevice().getAddress());
      } else {
         it.getDeviceInfo().setPending(true);
         BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
         Intrinsics.checkExpressionValueIsNotNull(characteristic, StringDecoder.decode("", 'Q', '\u0005'));
         this.characteristicUuid = characteristic.getUuid();
         BluetoothGattCharacteristic parentCharacteristic = descriptor.getCharacteristic();
         Intrinsics.checkExpressionValueIsNotNull(parentCharacteristic, StringDecoder.decodeWithOffset("", '\\', '\u009b', '\u0001'));
         BluetoothGattService service = parentCharacteristic.getService();
         Intrinsics.checkExpressionValueIsNotNull(service, StringDecoder.decode("", '\u00ec', '\0'));
         this.serviceUuid = service.getUuid();
         this.setState(SessionState.SUBSCRIBED);
         this.replaceDevice(it, device);
      }
   }

   // Rethrows checked exceptions (such as InterruptedException) without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public static final class ConnectedDevice {
      public final DeviceInfo deviceInfo;
      public final BluetoothDevice device;
      public final SessionStateHandler session;

      public final DeviceInfo getDeviceInfo() {
         return this.deviceInfo;
      }

      public final BluetoothDevice getDevice() {
         return this.device;
      }

      public final SessionStateHandler getSession() {
         return this.session;
      }

      public ConnectedDevice(DeviceInfo deviceInfo, BluetoothDevice device, SessionStateHandler session) {
         Intrinsics.checkParameterIsNotNull(deviceInfo, StringDecoder.decodeWithOffset("", '\u00f1', '[', '\0'));
         Intrinsics.checkParameterIsNotNull(device, StringDecoder.decode("", '\u00cb', '\u0002'));
         Intrinsics.checkParameterIsNotNull(session, StringDecoder.decode("", '\u001a', '\u0001'));
         this.deviceInfo = deviceInfo;
         this.device = device;
         this.session = session;
      }

      public static ConnectedDevice copyWithDefaults$default(ConnectedDevice original, DeviceInfo deviceInfo, BluetoothDevice device,
            SessionStateHandler session, int mask, Object unused) {
         return original.copy((mask & 1) != 0 ? original.deviceInfo : deviceInfo,
               (mask & 2) != 0 ? original.device : device,
               (mask & 4) != 0 ? original.session : session);
      }

      public final SessionStateHandler component3() {
         return this.session;
      }

      public final DeviceInfo component1() {
         return this.deviceInfo;
      }

      public final ConnectedDevice copy(DeviceInfo deviceInfo, BluetoothDevice device, SessionStateHandler session) {
         Intrinsics.checkParameterIsNotNull(deviceInfo, StringDecoder.decode("", '\u00b6', '\u0002'));
         Intrinsics.checkParameterIsNotNull(device, StringDecoder.decode("", '3', '\0'));
         Intrinsics.checkParameterIsNotNull(session, StringDecoder.decode("", 'x', '\u0004'));
         return new ConnectedDevice(deviceInfo, device, session);
      }

      public final BluetoothDevice component2() {
         return this.device;
      }

      @Override
      public boolean equals(Object other) {
         if(this != other) {
            if(other instanceof ConnectedDevice) {
               ConnectedDevice that = (ConnectedDevice)other;
               if(Intrinsics.areEqual(this.deviceInfo, that.deviceInfo)
                     && Intrinsics.areEqual(this.device, that.device)
                     && Intrinsics.areEqual(this.session, that.session)) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }

      @Override
      public int hashCode() {
         DeviceInfo deviceInfo = this.deviceInfo;
         int result = (deviceInfo != null ? deviceInfo.hashCode() : 0) * 31;
         BluetoothDevice device = this.device;
         result = (result + (device != null ? device.hashCode() : 0)) * 31;
         SessionStateHandler session = this.session;
         return result + (session != null ? session.hashCode() : 0);
      }

      @Override
      public String toString() {
         return StringDecoder.decodeWithOffset("", '\'', 'Y', '\0')
               + this.deviceInfo
               + StringDecoder.decode("", '\u00d8', '\u0003') + this.device
               + StringDecoder.decode("", 'P', '\u0005')
               + this.session + StringDecoder.decode("", '\u001c', '\u0005');
      }
   }
}
