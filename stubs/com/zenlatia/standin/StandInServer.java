package com.zenlatia.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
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
    private final JsonObject rates;
    private final JsonArray bookings;
    private final JsonObject file;
    private final java.nio.file.Path folder;
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final SecureRandom random = new SecureRandom();
    public final JsonArray doorEvents = new JsonArray();
    public final JsonArray tracks = new JsonArray();

    public StandInServer(String siteFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(siteFile), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            file = root;
            folder = Paths.get(siteFile).toAbsolutePath().getParent();
            sites = root.getAsJsonArray("sites");
            constants = root.getAsJsonObject("constants");
            rates = root.has("rates") ? root.getAsJsonObject("rates") : new JsonObject();
            bookings = root.has("bookings") ? root.getAsJsonArray("bookings") : new JsonArray();
            searchTree = root.get("search_tree");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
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
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement parsed = JsonParser.parseString(text);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("GET") && portal(exchange, exchange.getRequestURI().toString().split("\\?")[0]))
            return;
        int status = 200;
        JsonObject reply;
        synchronized (this) {
            if (path.equals("/device/register")) {
                reply = register(body);
            } else if (!body.has("auth") && open(path, body, text, exchange)) {
                return;
            } else {
                JsonObject device = device(body);
                if (device == null && !path.equals("/track")) { // tracking names the app, not the device
                    status = 401;
                    reply = message("Unknown device");
                } else {
                    reply = route(path, body, device);
                    if (reply == null) {
                        status = 404;
                        reply = message("No such endpoint: " + path);
                    } else if (reply.has("status") && reply.get("status").getAsJsonPrimitive().isNumber()) {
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
                return backOffice(userSites(device));
            case "/user/clear":
                devices.remove(device.get("id").getAsString());
                return new JsonObject();
            case "/stay/close":
                device.remove("current");
                JsonObject closed = new JsonObject();
                closed.addProperty("logout", true);
                return closed;
            case "/site/login":
                return portalSession(siteLogin(body, device));
            case "/site/logout":
                device.remove("visit");
                JsonObject out = new JsonObject();
                out.addProperty("logout", true);
                return out;
            case "/account/create":
                return createAccount(body, device);
            case "/site/map":
            case "/site/paths":
                return mapData(path, device);
            case "/doorlock/events":
                synchronized (doorEvents) { // the tests read it from their own thread
                    doorEvents.addAll(body.getAsJsonArray("events"));
                }
                return new JsonObject();
            case "/track":
                synchronized (tracks) {
                    tracks.add(body);
                }
                return new JsonObject();
            case "/search/text":
            case "/search/geo":
            case "/geo/reverse":
                if (body.has("lat") && body.has("lng")) { // where the device is, for the sites around it
                    JsonObject position = new JsonObject();
                    position.add("lat", body.get("lat"));
                    position.add("lng", body.get("lng"));
                    device.add("position", position);
                }
                return search(path, body);
            case "/booking/available":
                return available(body);
            case "/membership/session":
            case "/membership/create":
            case "/membership/webview":
                return membership(path, body, device);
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
        JsonObject access = file.has("login") ? file.getAsJsonObject("login") : new JsonObject();
        for (String flag : new String[]{"key", "password", "search_geo", "search_text"}) // the site file's access features
            login.addProperty(flag, access.has(flag) && access.get(flag).getAsBoolean());
        login.addProperty("visited+key", false);
        JsonArray list = new JsonArray();
        for (JsonElement site : sites)
            list.add(publicSite(site.getAsJsonObject()));
        login.add("list", list);
        if (searchTree != null)
            login.add("search_tree", searchTree);
        if (visited(device, null).size() > 0) { // the app reads an empty list as "keep the post-stay feature as it is"
            login.add("visited", visited(device, null));
            login.addProperty("visited+key", true);
        }
        JsonObject reply = new JsonObject();
        reply.add("login", login);
        if (device.has("current"))
            reply.add("current", publicSite(site(device.get("current").getAsString())));
        // The site around the device: the nearest to the position it last sent, else to the site file's "position".
        JsonObject position = device.has("position") ? device.getAsJsonObject("position") : file.getAsJsonObject("position");
        java.util.List<JsonObject> near = position == null ? new java.util.ArrayList<>() : around(position.get("lat").getAsDouble(), position.get("lng").getAsDouble());
        if (!near.isEmpty())
            reply.add("onsite", publicSite(near.get(0)));
        reply.add("promotions", new JsonArray());
        JsonObject user = new JsonObject();
        user.addProperty("anonymous", !device.has("username"));
        if (device.has("username")) {
            user.add("name", device.get("username"));
            addAvatar(user);
        }
        reply.add("user", user);
        return reply;
    }

    private JsonObject siteLogin(JsonObject body, JsonObject device) {
        JsonObject site = null;
        String key = body.has("key") ? body.get("key").getAsString().trim() : "";
        if (!key.isEmpty()) {
            site = site(key);
        } else if (body.has("identification") && body.get("identification").isJsonObject()) {
            JsonObject identification = body.getAsJsonObject("identification");
            for (JsonElement element : sites)
                for (JsonElement account : element.getAsJsonObject().getAsJsonArray("logins"))
                    if (account.getAsJsonObject().get("login").equals(identification.get("login"))
                            && account.getAsJsonObject().get("password").equals(identification.get("password")))
                        site = element.getAsJsonObject();
        }
        if (site == null && body.has("identification"))
            site = booked(body.getAsJsonObject("identification"));
        if (site == null)
            return with(message("Invalid key"), 403);
        device.addProperty("current", site.get("key").getAsString());
        visited(device, site);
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

    /** The current site's map categories, or all its paths (the app picks out the one it asked for). */
    private JsonObject mapData(String path, JsonObject device) {
        JsonObject site = device.has("current") ? site(device.get("current").getAsString()) : null;
        JsonObject map = site != null && site.has("map") ? site.getAsJsonObject("map") : new JsonObject();
        JsonObject reply = new JsonObject();
        if (path.equals("/site/map")) {
            reply.add("categories", map.has("categories") ? map.get("categories") : new JsonArray());
            return reply;
        }
        reply.add("paths", map.has("paths") ? map.get("paths") : new JsonArray());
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

    // Search, booking and membership: sites found by text or position, places, hotel availability, member accounts.
    private final Map<String, JsonObject> members = new ConcurrentHashMap<>();
    private final Map<String, String> memberTokens = new ConcurrentHashMap<>();

    /** Text search in the sites' names and addresses, sites around a position (nearest first), reverse geocoding. */
    private JsonObject search(String path, JsonObject body) {
        JsonArray items = new JsonArray();
        if (path.equals("/search/text")) {
            String query = body.has("query") ? body.get("query").getAsString().trim().toLowerCase() : "";
            for (JsonElement site : sites)
                if (!query.isEmpty() && (text(site, "name") + " " + text(site, "address")).toLowerCase().contains(query))
                    items.add(publicSite(site.getAsJsonObject()));
        } else {
            String lat = path.equals("/geo/reverse") ? "latitude" : "lat", lng = path.equals("/geo/reverse") ? "longitude" : "lng";
            for (JsonObject site : around(body.get(lat).getAsDouble(), body.get(lng).getAsDouble())) {
                JsonObject item = publicSite(site);
                item.addProperty("distance", site.get("distance").getAsDouble());
                items.add(item);
            }
            if (path.equals("/geo/reverse")) {
                JsonObject reply = new JsonObject();
                reply.addProperty("reverse", items.size() == 0 ? "" : text(items.get(0), "address"));
                return reply;
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("itemsList", items);
        return reply;
    }

    /** The sites within 50 km of a position, nearest first, each with its distance in km. */
    private java.util.List<JsonObject> around(double lat, double lng) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement element : sites) {
            JsonObject site = element.getAsJsonObject().deepCopy();
            double dLat = Math.toRadians(site.get("latitude").getAsDouble() - lat), dLng = Math.toRadians(site.get("longitude").getAsDouble() - lng);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(site.get("latitude").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
            double km = 2 * 6371 * Math.asin(Math.sqrt(a));
            site.addProperty("distance", Math.round(km * 10) / 10.0);
            if (km <= 50)
                found.add(site);
        }
        found.sort((x, y) -> Double.compare(x.get("distance").getAsDouble(), y.get("distance").getAsDouble()));
        return found;
    }

    /** Hotels around the position with a rate, room for the guests and a stay of one night or more. */
    private JsonObject available(JsonObject body) {
        JsonArray availabilities = new JsonArray(), amenities = new JsonArray(), districts = new JsonArray(), categories = new JsonArray();
        int guests = body.get("adults").getAsInt() + body.getAsJsonArray("children").size();
        boolean nights = body.get("end_date").getAsString().compareTo(body.get("start_date").getAsString()) > 0;
        double low = Double.MAX_VALUE, high = 0;
        String currency = "";
        for (JsonObject site : body.has("latitude") ? around(body.get("latitude").getAsDouble(), body.get("longitude").getAsDouble()) : new java.util.ArrayList<JsonObject>()) {
            JsonObject rate = rates.getAsJsonObject(text(site, "key"));
            if (rate == null || !nights || guests > rate.get("capacity").getAsInt())
                continue;
            JsonObject hotel = new JsonObject();
            hotel.add("id_zenlatia", site.get("id"));
            hotel.add("name_formatted", site.get("name"));
            hotel.add("address", site.get("address"));
            hotel.addProperty("image", "");
            hotel.add("distance", site.get("distance"));
            hotel.addProperty("resa_url", url() + "book/" + text(site, "key") + "?start=" + text(body, "start_date") + "&end=" + text(body, "end_date") + "&guests=" + guests);
            for (String key : new String[]{"tripadvisor_average", "tripadvisor_count", "low_price", "currency_symbol", "amenities", "districts", "categories"})
                hotel.add(key, rate.get(key));
            for (JsonElement value : rate.getAsJsonArray("amenities")) if (!amenities.contains(value)) amenities.add(value);
            for (JsonElement value : rate.getAsJsonArray("districts")) if (!districts.contains(value)) districts.add(value);
            for (JsonElement value : rate.getAsJsonArray("categories")) if (!categories.contains(value)) categories.add(value);
            low = Math.min(low, rate.get("low_price").getAsDouble());
            high = Math.max(high, rate.get("low_price").getAsDouble());
            currency = text(rate, "currency_symbol");
            availabilities.add(hotel);
        }
        JsonObject reply = new JsonObject();
        reply.add("availabilities", availabilities);
        if (availabilities.size() > 0) {
            reply.addProperty("low_price", low);
            reply.addProperty("high_price", high);
        }
        reply.addProperty("currency_symbol", currency);
        reply.add("amenities", amenities);
        reply.add("districts", districts);
        reply.add("categories", categories);
        return reply;
    }

    /** The sites the device had a visit on (adding the one given); the post-stay list. */
    private JsonArray visited(JsonObject device, JsonObject site) {
        if (!device.has("visited"))
            device.add("visited", new JsonArray());
        if (site != null && !device.getAsJsonArray("visited").contains(site.get("key")))
            device.getAsJsonArray("visited").add(site.get("key"));
        JsonArray list = new JsonArray();
        for (JsonElement key : device.getAsJsonArray("visited"))
            list.add(publicSite(site(key.getAsString())));
        return list;
    }

    /** The site of the booking with this booking id, last name (any case) and arrival date (a guest identifying by booking). */
    private JsonObject booked(JsonObject booking) {
        for (JsonElement element : bookings)
            if (text(element, "idresa").equals(text(booking, "idresa")) && text(element, "arrival").equals(text(booking, "arrival"))
                    && text(element, "lastname").equalsIgnoreCase(text(booking, "lastname").trim()))
                return site(text(element, "site"));
        return null;
    }

    /** Member accounts of the device's app: create, log in, the account's web page. */
    private JsonObject membership(String path, JsonObject body, JsonObject device) {
        if (path.equals("/membership/create")) {
            String email = text(body, "email").trim().toLowerCase();
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 200);
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || text(body, "password").isEmpty()) {
                reply.addProperty("message", "An e-mail address and a password are required");
                return reply;
            }
            if (members.containsKey(email)) {
                reply.addProperty("message", "An account already exists for " + email);
                return reply;
            }
            JsonObject member = body.deepCopy();
            member.remove("auth");
            member.addProperty("id", String.valueOf(nextId.getAndIncrement()));
            members.put(email, member);
            device.addProperty("member", email);
            reply = memberReply(member);
            reply.addProperty("status", "Success");
            return reply;
        }
        if (path.equals("/membership/session")) {
            JsonObject member = members.get(text(body, "login").trim().toLowerCase());
            if (member == null || !text(member, "password").equals(text(body, "password")))
                return with(message("Wrong login or password"), 403);
            device.addProperty("member", text(member, "email").toLowerCase());
            return memberReply(member);
        }
        String email = body.has("bwtoken") ? memberTokens.get(text(body, "bwtoken")) : device.has("member") ? text(device, "member") : null;
        if (email == null || !members.containsKey(email))
            return with(message("Not a member"), 403);
        return memberReply(members.get(email));
    }

    private JsonObject memberReply(JsonObject member) {
        JsonObject user = new JsonObject();
        addAvatar(user);
        user.addProperty("username", text(member, "firstname") + " " + text(member, "lastname"));
        user.add("id", member.get("id"));
        JsonObject reply = new JsonObject();
        reply.add("user", user);
        reply.add("membership_id", member.get("id"));
        reply.addProperty("membership_url", url() + "member/" + text(member, "id"));
        return reply;
    }

    /** Requests without device auth: place autocompletion and details, and the loyalty accounts (token in plain text). */
    private boolean open(String path, JsonObject body, String text, HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        Map<String, String> params = params(query);
        JsonObject reply = new JsonObject();
        int status = 200;
        String plain = null;
        if (path.equals("/places/autocomplete")) {
            JsonArray predictions = new JsonArray();
            for (JsonElement site : sites)
                if ((text(site, "name") + " " + text(site, "address")).toLowerCase().contains(params.getOrDefault("input", "").toLowerCase())) {
                    JsonObject prediction = new JsonObject();
                    prediction.addProperty("description", text(site, "name") + ", " + text(site, "address"));
                    prediction.add("place_id", site.getAsJsonObject().get("key"));
                    predictions.add(prediction);
                }
            reply.add("predictions", predictions);
        } else if (path.equals("/places/details")) {
            JsonObject site = site(params.getOrDefault("placeid", ""));
            if (site == null)
                return send(exchange, 404, message("No such place").toString());
            JsonObject location = new JsonObject();
            location.add("lat", site.get("latitude"));
            location.add("lng", site.get("longitude"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            result.add("geometry", geometry);
            reply.add("result", result);
        } else if (path.equals("/membership/register")) {
            String email = text(body, "email").trim().toLowerCase();
            if (members.containsKey(email))
                return send(exchange, 409, message("Duplicate email").toString());
            JsonObject member = new JsonObject();
            member.addProperty("id", String.valueOf(nextId.getAndIncrement()));
            member.addProperty("email", email);
            member.add("firstname", body.get("firstName"));
            member.add("lastname", body.get("name"));
            members.put(email, member);
            plain = hex(16);
            memberTokens.put(plain, email);
        } else if (path.equals("/membership/password")) {
            String token = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", "");
            if (!memberTokens.containsKey(token) || text.length() < 10)
                return send(exchange, 400, message("INVALID_PASSWORD").toString());
            members.get(memberTokens.get(token)).addProperty("password", text);
            return send(exchange, 204, null);
        } else if (path.equals("/membership/login")) {
            JsonObject member = members.get(text(body, "email").trim().toLowerCase());
            if (member == null || !text(member, "password").equals(text(body, "password")))
                return send(exchange, 401, message("INVALID_CREDENTIALS").toString());
            plain = hex(16);
            memberTokens.put(plain, text(member, "email"));
        } else {
            return false;
        }
        return send(exchange, status, plain != null ? plain : reply.toString());
    }

    private static boolean send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", text != null && text.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
        return true;
    }

    private static String text(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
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
        copy.remove("door");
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

    // ---- Portal, in-app pages and documents ----
    private final Map<String, String> oauthCodes = new ConcurrentHashMap<>();
    private JsonObject constants;
    private final JsonElement searchTree;

    /** The back office's constants of the site file (its booking URL), when it has some. */
    private JsonObject backOffice(JsonObject reply) {
        if (constants != null)
            reply.add("constants", constants);
        return reply;
    }

    /** Adds to a site session what the portal reads: its map mode and bounds and its social login links. */
    private JsonObject portalSession(JsonObject visit) {
        if (!visit.has("site"))
            return visit;
        JsonObject site = site(visit.getAsJsonObject("site").get("key").getAsString());
        visit.addProperty("map_mode", site.has("map_mode") ? site.get("map_mode").getAsInt() : 0);
        if (site.has("map")) {
            double[] box = {site.get("latitude").getAsDouble(), site.get("longitude").getAsDouble(), 0, 0};
            box[2] = box[0];
            box[3] = box[1];
            for (JsonElement category : site.getAsJsonObject("map").getAsJsonArray("categories"))
                for (JsonElement place : category.getAsJsonObject().getAsJsonArray("places"))
                    include(box, place.getAsJsonObject().get("latitude").getAsDouble(), place.getAsJsonObject().get("longitude").getAsDouble());
            for (JsonElement path : site.getAsJsonObject("map").getAsJsonArray("paths"))
                for (JsonElement point : path.getAsJsonObject().getAsJsonArray("points"))
                    include(box, point.getAsJsonArray().get(1).getAsDouble(), point.getAsJsonArray().get(0).getAsDouble());
            JsonObject map = new JsonObject();
            map.addProperty("latNE", box[0]);
            map.addProperty("longNE", box[1]);
            map.addProperty("latSW", box[2]);
            map.addProperty("longSW", box[3]);
            visit.add("map", map);
        }
        JsonObject oauth = visit.getAsJsonObject("oauth");
        if (site.has("oauth"))
            for (JsonElement type : site.getAsJsonArray("oauth"))
                oauth.addProperty(type.getAsString(), url() + "oauth/" + type.getAsString() + "/login?session=" + visit.get("session").getAsString());
        return visit;
    }

    private static void include(double[] box, double lat, double lng) {
        box[0] = Math.max(box[0], lat);
        box[1] = Math.max(box[1], lng);
        box[2] = Math.min(box[2], lat);
        box[3] = Math.min(box[3], lng);
    }

    /** Pages and files the app fetches without a body: the portal page, OAuth pages and kiosk papers. */
    private boolean portal(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        if (path.matches("/portal/\\d+/app/")) {
            JsonObject site = null;
            for (JsonElement element : sites)
                if (element.getAsJsonObject().get("id").getAsString().equals(parts[2]))
                    site = element.getAsJsonObject();
            if (site == null)
                return send(exchange, 404, "text/html", "<html><body>No such portal</body></html>".getBytes(StandardCharsets.UTF_8));
            exchange.getResponseHeaders().add("Set-Cookie", "ZenlaTiaSession=" + hex(16) + "; Path=/");
            return send(exchange, 200, "text/html", portalPage(site).getBytes(StandardCharsets.UTF_8));
        }
        if (path.matches("/oauth/\\w+/login") && query.startsWith("session=")) {
            String code = hex(8);
            oauthCodes.put(code, parts[2]);
            String page = "<html><body><a href=\"" + url() + "oauth/" + parts[2] + "/callback?code=" + code + "\">Allow</a>"
                    + "<a href=\"" + url() + "oauth/" + parts[2] + "/no_previous_page\">Cancel</a></body></html>";
            return send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        }
        if (path.matches("/oauth/\\w+/callback")) {
            String type = oauthCodes.remove(query.replace("code=", ""));
            if (type == null || !type.equals(parts[2]))
                return send(exchange, 200, "text/html", ("<html><body><a href=\"" + url() + "oauth/" + parts[2]
                        + "/invalid_access_token\">Invalid access token</a></body></html>").getBytes(StandardCharsets.UTF_8));
            exchange.getResponseHeaders().add("X-ZenlaTia-OAuth", "'" + type + "-" + hex(12) + "'");
            return send(exchange, 200, "text/html", "<html><body>Connected</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        if (path.matches("/files/[^/]+") && Files.isRegularFile(folder.resolve(parts[2]))) // images the site file names
            return send(exchange, 200, java.net.URLConnection.guessContentTypeFromName(parts[2]), Files.readAllBytes(folder.resolve(parts[2])));
        if (path.matches("/book/\\w+") && site(parts[2]) != null) // a hotel's booking page, as the availability's resa_url asks it
            return send(exchange, 200, "text/html", bookingPage(site(parts[2]), params(query)).getBytes(StandardCharsets.UTF_8));
        for (JsonObject member : members.values())
            if (path.equals("/member/" + text(member, "id"))) // a member's account page (membership_url)
                return send(exchange, 200, "text/html", ("<html><body><h1>" + text(member, "firstname") + " " + text(member, "lastname")
                        + "</h1><p>Member " + text(member, "id") + ", " + text(member, "email") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        if (!path.startsWith("/v3/kiosk/"))
            return false;
        String token = parts[parts.length - 1];
        byte[] pdf = null;
        for (JsonElement site : sites)
            if (site.getAsJsonObject().has("papers"))
                for (JsonElement paper : site.getAsJsonObject().getAsJsonArray("papers"))
                    if (paper.getAsJsonObject().get("token").getAsString().equals(path.startsWith("/v3/kiosk/part/") ? parts[4] : token))
                        pdf = pdf(paper.getAsJsonObject());
        if (pdf == null)
            return send(exchange, 404, "application/json", message("No such paper").toString().getBytes(StandardCharsets.UTF_8));
        if (path.startsWith("/v3/kiosk/download/split/p/")) {
            JsonArray urls = new JsonArray();
            for (int i = 0; i < 3; i++)
                urls.add(url() + "v3/kiosk/part/" + token + "/" + i);
            JsonObject reply = new JsonObject();
            reply.add("urls", urls);
            return send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("/v3/kiosk/part/")) {
            int part = Integer.parseInt(token);
            try {
                // A part is slower the earlier it is: the parts arrive in reverse order.
                Thread.sleep(150L * (2 - part));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            int size = (pdf.length + 2) / 3;
            pdf = java.util.Arrays.copyOfRange(pdf, Math.min(pdf.length, part * size), Math.min(pdf.length, (part + 1) * size));
        }
        return send(exchange, 200, "application/pdf", pdf);
    }

    /** The portal's home page: links to its modules, the site's places, paths, papers and social logins. */
    private String portalPage(JsonObject site) {
        StringBuilder page = new StringBuilder("<html><body><h1>" + site.get("name").getAsString() + "</h1>\n");
        String root = url();
        if (site.has("map")) {
            JsonObject map = site.getAsJsonObject("map");
            for (JsonElement category : map.getAsJsonArray("categories"))
                for (JsonElement element : category.getAsJsonObject().getAsJsonArray("places")) {
                    JsonObject place = element.getAsJsonObject();
                    link(page, root + "module/map/(" + place.get("latitude") + "," + place.get("longitude") + ")/"
                            + encode(place.get("name").getAsString()) + "/" + encode(site.get("address").getAsString()));
                }
            for (JsonElement path : map.getAsJsonArray("paths"))
                link(page, root + "module/paths/" + path.getAsJsonObject().get("id").getAsString());
        }
        if (site.has("papers"))
            for (JsonElement element : site.getAsJsonArray("papers")) {
                JsonObject paper = element.getAsJsonObject();
                String read = root + "module/kiosk/read/" + paper.get("id").getAsString() + "/" + paper.get("token").getAsString()
                        + "/" + encode(paper.get("title").getAsString());
                link(page, read);
                link(page, read + "/split");
            }
        link(page, root + "social/facebook/login");
        if (site.has("oauth"))
            for (JsonElement type : site.getAsJsonArray("oauth"))
                link(page, root + "social/" + type.getAsString() + "/login");
        if (site.has("door")) { // the door screen's data: vendor, room, key value, message, image and button theme
            JsonObject door = site.getAsJsonObject("door").deepCopy();
            door.addProperty("image", door.has("image") ? root + "files/" + text(door, "image") : "");
            // In plain ASCII without '?' no base64 character is '/', which the route splits the link on.
            StringBuilder json = new StringBuilder();
            for (char c : door.toString().toCharArray())
                json.append(c == '?' || c > '~' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            link(page, root + "module/locks/" + text(door, "vendor") + "/" + java.util.Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8)));
        }
        link(page, "mailto:frontdesk@example.org");
        link(page, "https://www.example.org/" + site.get("key").getAsString() + "/welcome.mp4");
        link(page, "data:text/calendar," + encode("BEGIN:VEVENT\nDTSTART:20270101T100000\nDTEND:20270101T110000\nSUMMARY:Welcome drink\nLOCATION:"
                + site.get("name").getAsString() + "\nEND:VEVENT"));
        link(page, "https://www.example.org/" + site.get("key").getAsString() + "/offer#deeplink");
        link(page, "https://www.example.org/" + site.get("key").getAsString() + "/guide");
        link(page, "https://portal.example/logout");
        link(page, "https://www.example.org/" + site.get("key").getAsString() + "/live.m3u8");
        return page.append("</body></html>").toString();
    }

    /** A hotel's booking page: its stay, guests and nightly rate from the site file's rates. */
    private String bookingPage(JsonObject site, Map<String, String> query) {
        JsonObject rate = rates.getAsJsonObject(text(site, "key"));
        return "<html><body><h1>Book " + text(site, "name") + "</h1><p>From " + query.get("start") + " to " + query.get("end") + ", "
                + query.get("guests") + " guests" + (rate == null ? "" : ", from " + text(rate, "low_price") + " " + text(rate, "currency_symbol") + " a night")
                + "</p></body></html>";
    }

    /** The user's picture, when the site file names one: a file beside it, served under files/. */
    private void addAvatar(JsonObject user) {
        if (file.has("avatar"))
            user.addProperty("avatar", url() + "files/" + text(file, "avatar"));
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new java.util.HashMap<>();
        for (String pair : query.split("&"))
            params.put(pair.split("=", 2)[0], pair.contains("=") ? pair.split("=", 2)[1] : "");
        return params;
    }

    private static void link(StringBuilder page, String href) {
        page.append("<a href=\"").append(href).append("\">").append(href).append("</a>\n");
    }

    private static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small PDF document of the paper: one page per page count, each showing the title and page number. */
    private static byte[] pdf(JsonObject paper) {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int pages = paper.has("pages") ? paper.get("pages").getAsInt() : 1;
        for (int i = 1; i <= pages; i++)
            pdf.append("% page ").append(i).append(": ").append(paper.get("title").getAsString()).append('\n');
        return pdf.append("%%EOF\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static boolean send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }
    // ---- end of portal, in-app pages and documents ----

    // Doors: the stay's door data in the site-login reply.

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
    public synchronized String toString() {
        return new Gson().toJson(devices);
    }
}
