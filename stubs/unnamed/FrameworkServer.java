package unnamed;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.binary.Base32;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the lock framework's server (its maker's, not reachable): an HTTP server on a
 * loopback port with the routes SyncService and RtcCookieService post to (authorize, sync,
 * rtc-cookie). It loads a site file: the site's system code, config key (shared with its locks) and
 * PDA key; the keys it issued (auth code, pin, key serial, kPin token); the locks; owners,
 * device names and firmware sets. A caller is known by its Authorization-Id, the same hash the
 * framework makes of auth code, fixed text and pin. It makes the cookies for the site, keeps the
 * rows uploaded to it and signs clock cookies for a lock's challenge. Cookie data, as the stand-in
 * lock reads them: type 0 the system code at 8; type 1 the config key at 8..24 and a flag word;
 * type 51 the PDA key at 15..33; type 52 lock serial, start, end, key serial and the config key's
 * MAC of those. A clock cookie is command 0x08, the time (8 bytes) and the MAC of challenge, time
 * and lock serial.
 */
public class FrameworkServer {

    public static final int PROGRAM_CLOCK = 0x08;

    public final JSONObject site;
    public final ArrayList<JSONObject> tracking = new ArrayList<>();
    public final ArrayList<JSONObject> debugLogs = new ArrayList<>();
    public final ArrayList<JSONObject> beacons = new ArrayList<>();
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();

    public FrameworkServer(JSONObject site) throws IOException {
        this.site = site;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The sync URL to give to authorize. */
    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + http.getAddress().getPort() + "/tr";
    }

    public void stop() {
        http.stop(0);
    }

    static byte[] sha256(byte[]... parts) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (byte[] p : parts) {
            digest.update(p);
        }
        return digest.digest();
    }

    static byte[] mac16(byte[] key, byte[]... parts) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        for (byte[] p : parts) {
            mac.update(p);
        }
        return Arrays.copyOf(mac.doFinal(), 16);
    }

    static byte[] bytes(JSONObject json, String name) {
        return Base64.decode(json.optString(name), Base64.DEFAULT);
    }

    private JSONObject keyFor(String authId) throws Exception {
        JSONArray keys = site.getJSONArray("Keys");
        for (int i = 0; i < keys.length(); i++) {
            JSONObject key = keys.getJSONObject(i);
            byte[] hash = sha256(new Base32().decode(key.getString("AuthCode")),
                    "STATIC_KEY_TEXT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), key.getString("Pin").getBytes(StandardCharsets.UTF_8));
            byte[] id = Arrays.copyOf(sha256(hash), 16);
            if (authId != null && authId.equalsIgnoreCase(ByteUtils2.toHexString(id))) {
                return key;
            }
        }
        return null;
    }

    private static JSONObject error(String code, String message) throws Exception {
        return new JSONObject().put("ErrorCode", code).put("Message", message);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            String path = exchange.getRequestURI().getPath();
            JSONObject key = keyFor(exchange.getRequestHeaders().getFirst("Authorization-Id"));
            if (key == null) {
                status = 401;
                answer = error("NotAuthorized", "Unknown authorization");
            } else if (key.optBoolean("Disabled")) {
                status = 403;
                answer = error("KeyDisabled", "Key " + key.getLong("SerialNumber") + " is disabled");
            } else if (path.endsWith("/authorize")) {
                key.put("IssuedSyncToken", ByteUtils2.toHexString(random.generateSeed(8)));
                answer = new JSONObject().put("KPinToken", key.getString("KPinToken"))
                        .put("SerialNumber", key.getLong("SerialNumber"))
                        .put("SyncToken", key.getString("IssuedSyncToken")).put("ServerApiVersion", 1);
            } else if (path.endsWith("/sync")) {
                boolean known = request.optString("SyncToken").equals(key.optString("IssuedSyncToken", null));
                status = known ? 200 : 401;
                answer = known ? sync(key, request) : error("NotAuthorized", "Unknown sync token");
            } else if (path.endsWith("/rtc-cookie")) {
                answer = clockCookie(request);
                if (answer == null) {
                    status = 404;
                    answer = error("DeviceNotFound", "No lock " + request.optString("SerialNumber"));
                }
            } else {
                status = 404;
                answer = error("NotFound", path);
            }
        } catch (Exception e) {
            status = 400;
            answer = new JSONObject();
            JsonUtil.put(answer, "ErrorCode", "BadRequest");
            JsonUtil.put(answer, "Message", String.valueOf(e));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.size() == 0 ? "{}" : out.toString("UTF-8");
    }

    private static void keep(JSONObject request, String name, ArrayList<JSONObject> into) throws Exception {
        JSONArray rows = request.optJSONArray(name);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            into.add(rows.getJSONObject(i));
        }
    }

    private synchronized JSONObject sync(JSONObject key, JSONObject request) throws Exception {
        keep(request, "Tracking", tracking);
        keep(request, "DebugLogs", debugLogs);
        keep(request, "Beacons", beacons);

        long now = System.currentTimeMillis();
        long start = now - 3600_000L;
        long end = now + 86400_000L;
        long systemCode = site.getLong("SystemCode");
        byte[] configKey = bytes(site, "ConfigKey");
        String owner = site.getJSONArray("Owners").getJSONObject(0).getString("name");

        ByteBuffer system = ByteBuffer.allocate(12).putLong(0).putInt((int) systemCode);
        ByteBuffer config = ByteBuffer.allocate(26).putLong(0).put(configKey).putShort((short) 0);
        ByteBuffer systemAuth = ByteBuffer.allocate(33).putInt((int) systemCode).put(new byte[11]).put(bytes(site, "PdaKey"));
        JSONObject cookies = new JSONObject()
                .put("System", cookie(1, 0, systemCode, null, start, end, owner, system.array()))
                .put("Config", cookie(2, 1, systemCode, null, start, end, owner, config.array()))
                .put("SystemAuth", cookie(3, 51, systemCode, null, start, end, owner, systemAuth.array()));
        JSONArray devices = new JSONArray();
        JSONArray locks = site.getJSONArray("Locks");
        for (int i = 0; i < locks.length(); i++) {
            long serial = locks.getJSONObject(i).getLong("SerialNumber");
            ByteBuffer data = ByteBuffer.allocate(40).putInt((int) serial).putLong(start).putLong(end)
                    .putInt((int) key.getLong("SerialNumber"));
            data.put(mac16(configKey, Arrays.copyOf(data.array(), 24)));
            devices.put(cookie(10 + i, 52, systemCode, serial, start, end, owner, data.array())
                    .put("MetaData", new JSONObject().put("Room", locks.getJSONObject(i).getString("Name"))));
        }
        cookies.put("Devices", devices);
        return new JSONObject().put("Cookies", cookies).put("Owners", site.getJSONArray("Owners"))
                .put("DeviceNames", site.getJSONArray("DeviceNames")).put("FirmwareSets", site.getJSONArray("FirmwareSets"));
    }

    private static JSONObject cookie(int number, int type, long systemCode, Long serial, long start, long end,
                                     String owner, byte[] data) throws Exception {
        return new JSONObject().put("Number", number).put("Type", type).put("SystemCode", systemCode)
                .put("SerialNumber", serial == null ? JSONObject.NULL : serial).put("StartTime", start)
                .put("EndTime", end).put("OwnerId", owner).put("Data", Base64.encodeToString(data, Base64.NO_WRAP));
    }

    private JSONObject clockCookie(JSONObject request) throws Exception {
        long serial = Long.parseLong(request.getString("SerialNumber"));
        JSONArray locks = site.getJSONArray("Locks");
        for (int i = 0; i < locks.length(); i++) {
            if (locks.getJSONObject(i).getLong("SerialNumber") == serial) {
                long now = System.currentTimeMillis();
                byte[] time = ByteBuffer.allocate(8).putLong(now).array();
                byte[] mac = mac16(bytes(site, "ConfigKey"), bytes(request, "Challenge"), time,
                        ByteBuffer.allocate(4).putInt((int) serial).array());
                byte[] cookie = ByteBuffer.allocate(25).put((byte) PROGRAM_CLOCK).put(time).put(mac).array();
                return new JSONObject().put("Cookie", Base64.encodeToString(cookie, Base64.NO_WRAP)).put("CookieTime", now);
            }
        }
        return null;
    }
}
