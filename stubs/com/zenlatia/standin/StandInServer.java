package com.zenlatia.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's back-end server: a small HTTP server on a loopback port doing the core jobs on what it
 * is sent and on a site data file (stubs/standin-sites.json): device registration, the user's sites, device
 * update, logout (clear user), closing a stay, site login and logout, account creation, door events, tracking.
 */
public class StandInServer {
    private final HttpServer server;
    private final JsonArray sites;
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final SecureRandom random = new SecureRandom();
    public final JsonArray doorEvents = new JsonArray();
    public final JsonArray tracks = new JsonArray();

    public StandInServer(String siteFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(siteFile), StandardCharsets.UTF_8)) {
            sites = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("sites");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app is pointed at. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject body;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JsonObject reply;
        synchronized (this) {
            if (path.equals("/device/register")) {
                reply = register(body);
            } else {
                JsonObject device = device(body);
                if (device == null) {
                    status = 401;
                    reply = message("Unknown device");
                } else {
                    reply = route(path, body, device);
                    if (reply == null) {
                        status = 404;
                        reply = message("No such endpoint: " + path);
                    } else if (reply.has("status")) {
                        status = reply.remove("status").getAsInt();
                    }
                }
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject route(String path, JsonObject body, JsonObject device) {
        switch (path) {
            case "/device/registerDevice":
                JsonObject info = new JsonObject();
                info.addProperty("id", device.get("id").getAsString());
                info.add("rawKey", device.get("rawKey"));
                info.add("iv", device.get("iv"));
                info.addProperty("anonymous", !device.has("username"));
                if (device.has("username"))
                    info.add("username", device.get("username"));
                return info;
            case "/device/update":
                for (String key : new String[]{"facebook", "c2dmid"})
                    if (body.has(key))
                        device.add(key, body.get(key));
                JsonObject updated = new JsonObject();
                updated.addProperty("updated", true);
                return updated;
            case "/user/sites":
                return userSites(device);
            case "/user/clear":
                devices.remove(device.get("id").getAsString());
                return new JsonObject();
            case "/stay/close":
                device.remove("current");
                JsonObject closed = new JsonObject();
                closed.addProperty("logout", true);
                return closed;
            case "/site/login":
                return siteLogin(body, device);
            case "/site/logout":
                device.remove("visit");
                JsonObject out = new JsonObject();
                out.addProperty("logout", true);
                return out;
            case "/account/create":
                return createAccount(body, device);
            case "/site/map":
            case "/site/paths":
                return mapData(path, body, device);
            case "/doorlock/events":
                doorEvents.addAll(body.getAsJsonArray("events"));
                return new JsonObject();
            case "/track":
                tracks.add(body);
                return new JsonObject();
            default:
                return null;
        }
    }

    private JsonObject register(JsonObject body) {
        if (!body.has("rawKey") || !body.has("iv"))
            return with(message("rawKey and iv are required"), 400);
        String id = String.valueOf(nextId.getAndIncrement());
        JsonObject device = new JsonObject();
        device.addProperty("id", id);
        device.addProperty("secret", hex(16));
        device.add("rawKey", body.get("rawKey"));
        device.add("iv", body.get("iv"));
        device.add("app", body.get("app"));
        devices.put(id, device);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        reply.add("secret", device.get("secret"));
        return reply;
    }

    /** The device of the request's auth, when its id and secret match. */
    private JsonObject device(JsonObject body) {
        if (!body.has("auth") || !body.get("auth").isJsonObject())
            return null;
        JsonObject auth = body.getAsJsonObject("auth");
        JsonObject device = auth.has("id") ? devices.get(auth.get("id").getAsString()) : null;
        if (device == null || !auth.has("secret") || !device.get("secret").equals(auth.get("secret")))
            return null;
        return device;
    }

    private JsonObject userSites(JsonObject device) {
        JsonObject login = new JsonObject();
        login.addProperty("key", false);
        login.addProperty("password", false);
        login.addProperty("search_geo", false);
        login.addProperty("search_text", false);
        login.addProperty("visited+key", false);
        JsonArray list = new JsonArray();
        for (JsonElement site : sites)
            list.add(publicSite(site.getAsJsonObject()));
        login.add("list", list);
        JsonObject reply = new JsonObject();
        reply.add("login", login);
        if (device.has("current"))
            reply.add("current", publicSite(site(device.get("current").getAsString())));
        reply.add("promotions", new JsonArray());
        JsonObject user = new JsonObject();
        user.addProperty("anonymous", !device.has("username"));
        if (device.has("username")) {
            user.add("name", device.get("username"));
            user.addProperty("avatar", "");
        }
        reply.add("user", user);
        return reply;
    }

    private JsonObject siteLogin(JsonObject body, JsonObject device) {
        JsonObject site = null;
        String key = body.has("key") ? body.get("key").getAsString().trim() : "";
        if (!key.isEmpty()) {
            site = site(key);
        } else if (body.has("booking") && body.get("booking").isJsonObject()) {
            JsonObject booking = body.getAsJsonObject("booking");
            for (JsonElement element : sites)
                for (JsonElement account : element.getAsJsonObject().getAsJsonArray("logins"))
                    if (account.getAsJsonObject().get("login").equals(booking.get("login"))
                            && account.getAsJsonObject().get("password").equals(booking.get("password")))
                        site = element.getAsJsonObject();
        }
        if (site == null)
            return with(message("Invalid key"), 403);
        device.addProperty("current", site.get("key").getAsString());
        JsonObject visit = new JsonObject();
        visit.addProperty("id", nextId.getAndIncrement());
        visit.addProperty("url", url() + "portal/" + site.get("id").getAsInt() + "/app/");
        visit.addProperty("session", hex(16));
        visit.add("site", publicSite(site));
        JsonObject hotel = new JsonObject();
        hotel.addProperty("theme", "light");
        hotel.add("name", site.get("name"));
        addDoorData(site, hotel);
        visit.add("hotel", hotel);
        visit.add("oauth", new JsonObject());
        device.add("visit", visit.get("id"));
        return visit;
    }

    /** The current site's map categories, or its paths (all, or the one asked for). */
    private JsonObject mapData(String path, JsonObject body, JsonObject device) {
        JsonObject site = device.has("current") ? site(device.get("current").getAsString()) : null;
        JsonObject map = site != null && site.has("map") ? site.getAsJsonObject("map") : new JsonObject();
        JsonObject reply = new JsonObject();
        if (path.equals("/site/map")) {
            reply.add("categories", map.has("categories") ? map.get("categories") : new JsonArray());
            return reply;
        }
        JsonArray paths = new JsonArray();
        if (map.has("paths"))
            for (JsonElement element : map.getAsJsonArray("paths"))
                if (!body.has("path_id") || element.getAsJsonObject().get("id").getAsString().equals(body.get("path_id").getAsString()))
                    paths.add(element);
        reply.add("paths", paths);
        return reply;
    }

    private JsonObject createAccount(JsonObject body, JsonObject device) {
        String first = body.has("firstname") ? body.get("firstname").getAsString().trim() : "";
        String last = body.has("lastname") ? body.get("lastname").getAsString().trim() : "";
        if (first.isEmpty() || last.isEmpty())
            return with(message("First name and last name are required"), 400);
        device.addProperty("username", first + " " + last);
        if (body.has("phone"))
            device.add("phone", body.get("phone"));
        JsonObject reply = new JsonObject();
        reply.addProperty("name", first + " " + last);
        return reply;
    }

    private JsonObject site(String key) {
        for (JsonElement site : sites)
            if (site.getAsJsonObject().get("key").getAsString().equalsIgnoreCase(key))
                return site.getAsJsonObject();
        return null;
    }

    private static JsonObject publicSite(JsonObject site) {
        JsonObject copy = site.deepCopy();
        copy.remove("logins");
        copy.remove("map");
        copy.remove("doorlock");
        return copy;
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }

    private static JsonObject with(JsonObject reply, int status) {
        reply.addProperty("status", status);
        return reply;
    }

    private String hex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder text = new StringBuilder();
        for (byte b : value)
            text.append(String.format("%02X", b));
        return text.toString();
    }

    // Doors (issue 12): the stay's door data in the site-login reply.

    /** The site's lock credentials for the stay (its "doorlock" entries) as "doorlock_<name>" in the visit's hotel data. */
    private static void addDoorData(JsonObject site, JsonObject hotel) {
        if (site.has("doorlock"))
            for (Map.Entry<String, JsonElement> entry : site.getAsJsonObject("doorlock").entrySet())
                hotel.add("doorlock_" + entry.getKey(), entry.getValue());
    }

    // End of doors.

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? args[0] : "stubs/standin-sites.json");
        server.start();
        System.out.println(server.url());
    }

    @Override
    public String toString() {
        return new Gson().toJson(devices);
    }
}
