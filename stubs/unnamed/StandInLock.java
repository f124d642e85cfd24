package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a door lock (a BLE peripheral; no hardware here). It advertises service 0xFEA7,
 * the name "serial.systemcode" and manufacturer data (2 version bytes, then a len,type,data
 * structure of type 1: serial, flags, mode), offers the GATT service of five characteristics, and
 * answers the command sequence: frames in packets of 18 bytes behind a length and index header,
 * with the received-packet bitmask both ways; StartConnection in mode 6 (kPin sent encrypted with
 * the site's config key, the PDA key checked); after its reply every frame is AES-CTR with key kPin
 * XOR "Enc Key1Enc Key2" and one counter, started at the challenge, running on across frames both
 * ways. It checks the system cookie, the config cookie, the pin proof (HMAC-SHA256 of challenge and
 * pin under kPin; pins from the site file), and the device cookie's MAC, serial and validity
 * against its clock, then opens; a clock cookie (0x08) from the server sets its clock. Errors are
 * status replies (id | 0x80): 0x27 time, 0x42 credentials, 0x4C card data, 0x71 pin. The test
 * hands it the GATT connection the framework opens (see attach).
 */
public class StandInLock {

    private static final byte[] MASK = "Enc Key1Enc Key2".getBytes(StandardCharsets.US_ASCII);

    public final long serialNumber;
    public final long systemCode;
    public final String address;
    public final BluetoothGattService service = new BluetoothGattService(BrokerSession.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    /** How far the lock's clock is from the true time, in ms. */
    public long clockOffset;
    public int opened;
    /** A packet index the lock misses once, as over a poor radio link; -1 for none. */
    public int losePacket = -1;

    private final JSONObject site;
    private final byte[] configKey;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    private byte[] rx;
    private int rxMask;
    private byte[] lastReply;
    private byte[] kPin;
    private byte[] counter;
    private byte[] challenge;
    private boolean keyed;
    private boolean pinChecked;
    private boolean authorized;

    public StandInLock(JSONObject site, int index) throws Exception {
        this.site = site;
        serialNumber = site.getJSONArray("Locks").getJSONObject(index).getLong("SerialNumber");
        systemCode = site.getLong("SystemCode");
        configKey = FrameworkServer.bytes(site, "ConfigKey");
        address = String.format("D0:0D:%02X:%02X:%02X:%02X", serialNumber >> 24 & 0xFF, serialNumber >> 16 & 0xFF,
                serialNumber >> 8 & 0xFF, serialNumber & 0xFF);
        for (UUID uuid : new UUID[] {BrokerSession.txStatusCharUuid, BrokerSession.rxBufferCharUuid, BrokerSession.dataCharUuid,
                BrokerSession.commandCharUuid, BrokerSession.messageTimeoutCharUuid}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
    }

    /** The scan record the lock advertises. */
    public byte[] advertisement() {
        byte[] name = String.format("%d.%08X", serialNumber, systemCode).getBytes(StandardCharsets.US_ASCII);
        ByteBuffer b = ByteBuffer.allocate(4 + 2 + name.length + 14);
        b.put(new byte[] {3, 0x03, (byte) 0xA7, (byte) 0xFE});
        b.put((byte) (name.length + 1)).put((byte) 0x09).put(name);
        b.put(new byte[] {13, (byte) 0xFF, 0x01, 0x00, 7, 1}).putInt((int) serialNumber).put(new byte[] {1, 6});
        return b.array();
    }

    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /**
     * Takes over the connection the framework opened: returns the callback that must carry the
     * connection's events, which sees each write and passes everything on to the framework's.
     */
    public BluetoothGattCallback attach(BluetoothGatt connection, BluetoothGattCallback framework) {
        gatt = connection;
        app = framework;
        endSession();
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                endSession();
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                final UUID uuid = c.getUuid();
                final byte[] value = c.getValue().clone();
                handler.post(() -> onWrite(uuid, value));
                app.onCharacteristicWrite(g, c, status);
            }
        };
    }

    private void endSession() {
        rx = null;
        rxMask = 0;
        kPin = null;
        keyed = pinChecked = authorized = false;
    }

    private void notify(UUID uuid, byte[] value) {
        handler.post(() -> app.onCharacteristicChanged(gatt, service.getCharacteristic(uuid), value));
    }

    private void onWrite(UUID uuid, byte[] value) {
        if (uuid.equals(BrokerSession.txStatusCharUuid)) {
            receive(value);
        } else if (uuid.equals(BrokerSession.commandCharUuid)) {
            send(lastReply, BitUtils.readUInt16(0, value, 0));
        }
    }

    private void receive(byte[] packet) {
        int length = (packet[0] & 0xFF) | (packet[1] & 0x0F) << 8;
        int index = (packet[1] & 0xF0) >> 4;
        int count = (length + 17) / 18;
        if (index == losePacket) {
            losePacket = -1;
        } else {
            if (rxMask == 0) {
                rx = new byte[length];
            }
            System.arraycopy(packet, 2, rx, index * 18, packet.length - 2);
            rxMask |= 1 << index;
        }
        if (rxMask == (1 << count) - 1) {
            rxMask = 0;
            answer(rx);
        } else if (index == count - 1) {
            byte[] mask = new byte[2];
            BitUtils.writeUInt16(0, mask, 0, rxMask);
            notify(BrokerSession.dataCharUuid, mask);
        }
    }

    /** Sends a frame in packets, skipping those whose bit is set in received. */
    private void send(byte[] frame, int received) {
        for (int i = 0; frame != null && i * 18 < frame.length; i++) {
            if ((received & 1 << i) == 0) {
                int n = Math.min(18, frame.length - i * 18);
                byte[] packet = new byte[n + 2];
                packet[0] = (byte) frame.length;
                packet[1] = (byte) ((frame.length >> 8 & 0x0F) | i << 4);
                System.arraycopy(frame, i * 18, packet, 2, n);
                notify(BrokerSession.rxBufferCharUuid, packet);
            }
        }
    }

    private static byte[] ctr(byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /** The session cipher: one counter for both ways, moved on by the blocks each frame used. */
    private byte[] session(byte[] data) throws Exception {
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) (kPin[i] ^ MASK[i]);
        }
        byte[] result = ctr(key, counter, data);
        long blocks = (data.length + 15) / 16;
        for (int i = 15; i >= 0 && blocks != 0; i--) {
            long sum = (counter[i] & 0xFF) + (blocks & 0xFF);
            counter[i] = (byte) sum;
            blocks = (blocks >>> 8) + (sum >>> 8);
        }
        return result;
    }

    private static byte[] status(int id, int status) {
        return new byte[] {(byte) (id | 0x80), (byte) status};
    }

    private void answer(byte[] frame) {
        try {
            boolean encrypted = keyed;
            byte[] command = encrypted ? session(frame) : frame;
            byte[] reply = reply(command);
            lastReply = encrypted ? session(reply) : reply;
            send(lastReply, 0);
        } catch (Exception e) {
            AppLogger.error(StandInLock.class, "answer", e);
        }
    }

    private byte[] reply(byte[] c) throws Exception {
        int id = c[0] & 0xFF;
        ByteBuffer in = ByteBuffer.wrap(c, 1, c.length - 1);
        switch (id) {
            case 0x01:
                return startConnection(c);
            case 0x02:
                return c.length > 12 && in.getInt(9) == (int) systemCode ? new byte[] {2, 0} : status(id, 0x42);
            case 0x03:
                if (c.length < 25 || !Arrays.equals(Arrays.copyOfRange(c, 9, 25), configKey)) {
                    return status(id, 0x42);
                }
                return new byte[] {3, 0, kPin[0], kPin[1], kPin[2], kPin[3]};
            case 0x04:
                return obtainKey(c);
            case 0x05:
                return authorize(in);
            case 0x06:
                if (!pinChecked || !authorized) {
                    return status(id, 0x4C);
                }
                opened++;
                return ByteBuffer.allocate(12).put(new byte[] {6, 0}).put(dateTime(now())).putInt((int) (now() / 1000)).array();
            case 0x07:
                keyed = false;
                return new byte[] {7, 0};
            case FrameworkServer.PROGRAM_CLOCK:
                long time = in.getLong();
                byte[] mac = FrameworkServer.mac16(configKey, challenge, Arrays.copyOfRange(c, 1, 9),
                        ByteBuffer.allocate(4).putInt((int) serialNumber).array());
                if (!Arrays.equals(mac, Arrays.copyOfRange(c, 9, 25))) {
                    return status(id, 0x42);
                }
                clockOffset = time - System.currentTimeMillis();
                return new byte[] {(byte) id, 0};
            default:
                return status(id, 0x01);
        }
    }

    private byte[] startConnection(byte[] c) throws Exception {
        if (c.length < 36 || c[1] != 6 || !Arrays.equals(Arrays.copyOfRange(c, 18, 36), FrameworkServer.bytes(site, "PdaKey"))) {
            return status(1, 0x42);
        }
        kPin = ctr(configKey, new byte[16], Arrays.copyOfRange(c, 2, 18));
        challenge = new byte[16];
        random.nextBytes(challenge);
        counter = challenge.clone();
        keyed = true;
        long now = now();
        return ByteBuffer.allocate(50).put(new byte[] {1, 0, 1, 1, 4}).putInt((int) serialNumber).putInt((int) systemCode)
                .putShort((short) 0).putShort((short) 0).put(dateTime(now)).put(new byte[7]).putInt((int) (now / 1000))
                .put(challenge).array();
    }

    private byte[] obtainKey(byte[] c) throws Exception {
        long keySerial = BitUtils.readUInt32(1, kPin, 0);
        JSONArray keys = site.getJSONArray("Keys");
        for (int i = 0; i < keys.length(); i++) {
            JSONObject key = keys.getJSONObject(i);
            if (key.getLong("SerialNumber") == keySerial) {
                byte[] pin = key.getString("Pin").getBytes(StandardCharsets.UTF_8);
                javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(kPin, "HmacSHA256"));
                mac.update(challenge);
                pinChecked = Arrays.equals(Arrays.copyOf(mac.doFinal(pin), 16), Arrays.copyOfRange(c, 1, 17));
                clockOffset += c[21] * 3750L;
                return pinChecked ? new byte[] {4, 0} : status(4, 0x71);
            }
        }
        return status(4, 0x42);
    }

    private byte[] authorize(ByteBuffer in) throws Exception {
        byte[] cookie = new byte[in.remaining()];
        in.get(cookie);
        if (cookie.length < 40 || !Arrays.equals(FrameworkServer.mac16(configKey, Arrays.copyOf(cookie, 24)), Arrays.copyOfRange(cookie, 24, 40))) {
            return status(5, 0x4C);
        }
        ByteBuffer data = ByteBuffer.wrap(cookie);
        if ((data.getInt(0) & 0xFFFFFFFFL) != serialNumber || data.getInt(20) != ByteBuffer.wrap(kPin).getInt(0)) {
            return status(5, 0x4C);
        }
        if (now() < data.getLong(4) || now() > data.getLong(12)) {
            return status(5, 0x27);
        }
        authorized = true;
        return new byte[] {5, 0};
    }

    private static byte[] dateTime(long millis) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millis);
        return new byte[] {(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
    }
}
