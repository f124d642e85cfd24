/*
 * A singleton posts JSON to the server and hands back either the parsed body or a TRError.
 * authorize and executeSync queue their work on one single-thread executor, so their calls run in
 * submission order and never overlap. Both read and write the TrDatabase instance, and both report
 * through the callback on the worker thread, passing a null error on success. init must run first,
 * because getInstance returns null until then.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;
import android.util.JsonReader;

import com.brivono.fs.trframework.TRError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The framework's calls to its server, one at a time on a worker thread. Each is a JSON POST to
 * the sync URL given at authorization (the dns setting) plus a path, carrying the authorization
 * id (hex) in the Authorization-Id header. A failure answers with {"ErrorCode", "Message"}.
 * <ul>
 * <li>authorize: {} gives {"KPinToken" (Base64), "SerialNumber", "SyncToken", "ServerApiVersion"}.
 * <li>sync: {"SyncToken", "Tracking", "DebugLogs", "Beacons"} (the pending rows, which are deleted
 * once the server took them) gives {"Cookies": {name: cookie or [cookies]}, "Owners": [owner],
 * "DeviceNames": [device name], "FirmwareSets": [set with its "Images"]}, which replace the
 * stored ones; an owner's and a set's other members are named as their record's fields.
 * <li>rtc-cookie (RtcCookieService): {"Challenge" (Base64), "SerialNumber"} gives {"Cookie"
 * (Base64), "CookieTime"}.
 * </ul>
 */
public class SyncService {

    /**
     * Cap on the rows of each kind (tracking, debug logs, beacons) that one sync reads. Rows
     * beyond the cap stay pending for a later sync.
     */
    private static final int UPLOAD_LIMIT = 500;

    /**
     * Set once by init and shared by every later caller of getInstance.
     */
    private static SyncService instance;

    /**
     * A single thread, so a sync queued behind an authorize sees the tokens that authorize stored.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Repeat calls keep the first instance. The method is synchronized with getInstance, so both
     * see the same field.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SyncService();
        }
    }

    public static synchronized SyncService getInstance() {
        return instance;
    }

    /**
     * The result of one call: the JSON body on success, else the error.
     */
    public static class Result {
        public JSONObject body;
        public TRError error;
    }

    /**
     * Blocks on the caller's thread, which is the worker thread for authorize and executeSync. On
     * status 200 only body is set. In every other case error is filled from the response or from
     * the exception.
     */
    public Result post(String path, JSONObject request) {
        Result result = new Result();
        TrDatabase db = TrDatabase.getInstance();
        String dns = db.getDns();
        // Joins dns and path with exactly one slash: dns "a/b" or "a/b/" with path "sync" both
        // give "a/b/sync". A null dns leaves url null, so new URL throws MalformedURLException, an
        // IOException, and the call ends as a network failure.
        String url = dns == null ? null : dns + (dns.endsWith("/") ? "" : "/") + path;
        ServerResponse.Request req = new ServerResponse.Request("POST", url);
        int status = 0;
        String text = null;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // One sync timeout bounds both connecting and each read.
            int timeout = (int) db.getSyncTimeout();
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // The authorization id travels as hex text in a header, not in the JSON body.
            c.setRequestProperty("Authorization-Id", ByteUtils2.toHexString(db.getAuthorizationId()));
            // try-with-resources closes the output stream, which finishes sending the UTF-8 body
            // before the response code is requested.
            try (OutputStream out = c.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            status = c.getResponseCode();
            // Status 400 and above is read from the error stream. A null stream is read as an
            // empty body.
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            text = in == null ? "" : readAll(in);
            c.disconnect();
            ServerResponse response = new ServerResponse(req, status, null);
            // An empty body becomes {}, so the error path still gets an object. A body that is not
            // JSON throws JSONException and ends in the last catch as an unexpected response.
            JSONObject json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            // Only 200 counts as success. Any other 2xx or 3xx status goes to fromServerResponse
            // like an error.
            if (status == 200) {
                result.body = json;
            } else {
                result.error = TRError.fromServerResponse(json, response, null);
            }
        } catch (SocketTimeoutException e) {
            // This catch comes before the IOException one, which it would otherwise fall into, so
            // timeouts are told apart from other network failures. status stays 0 if the timeout
            // struck before the response code arrived.
            result.error = TRError.timeoutError(new ServerResponse(req, status, e));
        } catch (java.io.IOException e) {
            result.error = TRError.networkFailure(new ServerResponse(req, status, e));
        } catch (Exception e) {
            result.error = TRError.unexpectedResponse(e.getMessage(), new ServerResponse(req, status, e), e);
        }
        return result;
    }

    /**
     * Reads until end of stream, then closes the stream. The bytes are decoded as UTF-8 only once
     * at the end, so a multibyte character split across two buffers still decodes whole.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Queues the call and returns at once.
     */
    public void authorize(final SyncManager.ErrorCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Result r = post("authorize", new JSONObject());
                if (r.error == null) {
                    TrDatabase db = TrDatabase.getInstance();
                    // The four values are stored only when the post succeeded. A missing
                    // SerialNumber is stored as 0.
                    db.setKpinToken(Base64.decode(JsonUtil.getString(r.body, "KPinToken"), Base64.DEFAULT));
                    db.setSerialNumber(JsonUtil.getLongOrDefault(r.body, "SerialNumber", 0L));
                    db.setSyncToken(JsonUtil.getString(r.body, "SyncToken"));
                    db.setServerApiVersion(JsonUtil.getInt(r.body, "ServerApiVersion"));
                }
                // Called on both success and failure, with null on success.
                callback.onComplete(r.error);
            }
        });
    }

    /**
     * Uploads the pending rows. Only if the server accepts them are those rows deleted and the
     * downloaded tables replaced.
     */
    public void executeSync(final SyncRequest request, final SyncManager.ErrorCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                TrDatabase db = TrDatabase.getInstance();
                // At most UPLOAD_LIMIT rows of each kind. These same lists are deleted after a
                // successful post, so rows added during the call stay for the next sync.
                ArrayList<TrackingRecord> tracking = db.getPendingTracking(UPLOAD_LIMIT);
                ArrayList<DebugLogRecord> logs = db.getPendingDebugLogs(UPLOAD_LIMIT);
                // The current time is passed as the cutoff for beacons.
                ArrayList<BeaconRecord> beacons = db.getBeaconsBefore(UPLOAD_LIMIT, System.currentTimeMillis());
                JSONObject body = new JSONObject();
                JsonUtil.put(body, "SyncToken", db.getSyncToken());
                JSONArray array = new JSONArray();
                for (TrackingRecord t : tracking) {
                    array.put(t.toJson());
                }
                JsonUtil.put(body, "Tracking", array);
                array = new JSONArray();
                for (DebugLogRecord l : logs) {
                    array.put(ParcelHelper.toJson(l));
                }
                JsonUtil.put(body, "DebugLogs", array);
                array = new JSONArray();
                for (BeaconRecord b : beacons) {
                    array.put(ParcelHelper.toJson(b));
                }
                JsonUtil.put(body, "Beacons", array);

                // If the post fails, nothing is deleted or replaced, so the same rows are sent
                // again on the next sync.
                Result r = post("sync", body);
                if (r.error == null) {
                    db.deleteTrackingInBatches(tracking);
                    db.deleteDebugLogsInBatches(logs);
                    db.deleteBeaconsInBatches(beacons);
                    JSONObject cookies = JsonUtil.safeGetJsonObject(r.body, "Cookies");
                    // A request with updateCredentials set to false leaves the stored cookies as
                    // they were. The object is serialized back to text so the database can stream
                    // it through a JsonReader.
                    if (cookies != null && request.shouldUpdateCredentials()) {
                        db.bulkInsertCookiesFromJsonReader(new JsonReader(new StringReader(cookies.toString())));
                    }
                    ArrayList<OwnerRecord> owners = new ArrayList<>();
                    for (JSONObject o : JsonUtil.toObjectList(JsonUtil.getJsonArray(r.body, "Owners"))) {
                        OwnerRecord owner = new OwnerRecord();
                        ParcelHelper.readFromJson(owner, o);
                        owners.add(owner);
                    }
                    ArrayList<DeviceName> names = new ArrayList<>();
                    for (JSONObject o : JsonUtil.toObjectList(JsonUtil.getJsonArray(r.body, "DeviceNames"))) {
                        DeviceName name = new DeviceName();
                        name.readFromJson(o);
                        names.add(name);
                    }
                    // Each table is cleared and then refilled from this response, so afterwards it
                    // holds only what this sync sent.
                    db.clearTable("tr_owner_data");
                    db.insertRecords(OwnerRecord.class, owners);
                    db.clearTable("tr_device_name");
                    db.insertRecords(DeviceName.class, names);
                    // Firmware sets are grouped by owner id so that each owner's sets reach
                    // insertDevices in one call. For example, sets with owner ids 7, 7 and 9 make
                    // two calls: one with two sets and one with a single set.
                    HashMap<Long, ArrayList<DeviceGroupRecord>> sets = new HashMap<>();
                    for (JSONObject o : JsonUtil.toObjectList(JsonUtil.getJsonArray(r.body, "FirmwareSets"))) {
                        DeviceGroupRecord set = new DeviceGroupRecord();
                        ParcelHelper.readFromJson(set, o);
                        for (JSONObject i : JsonUtil.toObjectList(JsonUtil.getJsonArray(o, "Images"))) {
                            FirmwareImage image = new FirmwareImage();
                            image.readFromJson(i);
                            set.images.add(image);
                        }
                        sets.computeIfAbsent(set.ownerId, k -> new ArrayList<>()).add(set);
                    }
                    for (Long ownerId : sets.keySet()) {
                        db.insertDevices(sets.get(ownerId), ownerId);
                    }
                }
                // Reports null on success, or the post's error.
                callback.onComplete(r.error);
            }
        });
    }
}
