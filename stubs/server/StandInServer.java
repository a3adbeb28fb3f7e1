/*
 * Stand-in for the two back ends the app talks to and that cannot be had here:
 * the shop's API (POST http://shop.example/api/<call>, JSON body, answers
 * {"result":"success","data":...} or {"result":"failure","msg_title":...,"msg":...})
 * and the TelTaRa push API (POST .../source/api/index.php with
 * {"data":{...},"api_id":...,"api_secret":...,"request":"<name>"}).
 *
 * It does the work on its own data: it registers users, checks passwords, keeps
 * points, balance, free treats, notification status and birthdate, draws real QR
 * codes, hands out TelTaRa client ids per device and remembers deleted
 * notifications. Stores, settings, the SDK configuration, notifications and the
 * seeded user come from the JSON files in its data folder (default
 * stubs/server/data, relative to the working directory); media files are served
 * from its files/ folder. The app reaches it as its HTTP proxy (http.proxyHost /
 * http.proxyPort), so requests arrive with absolute URIs; it never calls out.
 *
 * Run alone: java server.StandInServer <port> [dataFolder]
 * From tests: StandInServer s = StandInServer.start(0); ... s.getPort(); ... s.stop();
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Keeps every user, store, setting and TelTaRa record in memory, guarded by this object's lock,
 * and never writes any change back to the JSON files, so each start begins again from the data
 * folder as it is on disk.
 */
public final class StandInServer {

    /** The seeded user (as in data/users.json). */
    public static final String SEED_USER_ID = "1001";
    public static final String SEED_EMAIL = "jane.frost@shop.example";
    public static final String SEED_PASSWORD = "Yogurt123";

    /** What the two QR codes encode: these prefixes followed by the user id. */
    public static final String QR_POINTS_PREFIX = "points:";
    public static final String QR_PAY_PREFIX = "pay:";

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The answer keys of a user; the record holds more (password, phone, ...). */
    private static final String[] USER_KEYS = {"user_id", "firstname", "lastname", "email", "birthdate",
            "client_id_alias", "earned_points", "balance_amount", "free_meal", "notification_status"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Path dataDir;

    // shop state
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final JsonObject settings;
    private final String faqText;
    private final JsonArray stores;
    private final List<String> passwordResets = new ArrayList<>();
    private int nextUserId;

    // TelTaRa state
    private final JsonObject teltara;
    private final Map<String, String> clientIds = new LinkedHashMap<>();      // applicationId|deviceId -> client id
    private final Map<String, JsonObject> clientInfo = new HashMap<>();      // client id -> last updateUserInfo data
    private final Map<String, Set<String>> deleted = new HashMap<>();        // client id -> deleted notification ids
    private final List<JsonObject> teltaraCalls = new ArrayList<>();
    private int nextClientId;

    private StandInServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        JsonObject settingsFile = readJson("settings.json").getAsJsonObject();
        settings = settingsFile.getAsJsonObject("settings");
        faqText = str(settingsFile, "faq");
        stores = readJson("stores.json").getAsJsonArray();
        int maxId = 1000;
        for (JsonElement e : readJson("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            users.put(str(u, "user_id"), u);
            maxId = Math.max(maxId, Integer.parseInt(str(u, "user_id")));
        }
        nextUserId = maxId + 1;
        teltara = readJson("teltara.json").getAsJsonObject();
        nextClientId = teltara.has("first_client_id") ? teltara.get("first_client_id").getAsInt() : 5001;

        // Binds to the loopback address only, so it answers on this machine alone, unlike a real
        // back end reached over the network.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---------------------------------------------------------------- start / stop

    /** Starts on 127.0.0.1 (port 0 = any free port) with the data in stubs/server/data. */
    public static StandInServer start(int port) throws IOException {
        return start(port, Paths.get("stubs", "server", "data"));
    }

    public static StandInServer start(int port, Path dataDir) throws IOException {
        return new StandInServer(port, dataDir);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java server.StandInServer <port> [dataFolder]");
            System.exit(2);
        }
        StandInServer s = args.length > 1 ? start(Integer.parseInt(args[0]), Paths.get(args[1]))
                : start(Integer.parseInt(args[0]));
        System.out.println("Stand-in server on 127.0.0.1:" + s.getPort() + " (data: " + s.dataDir + ")");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- accessors for tests

    /** Sets the settings' android_app_version (the splash screen compares it with the app's). */
    public synchronized void setAndroidAppVersion(String version) {
        settings.addProperty("android_app_version", version);
    }

    /** A copy of a user's whole record (password, points, balance, free_meal, ..., transactions), or null. */
    public synchronized JsonObject getUserRecord(String userId) {
        JsonObject u = users.get(userId);
        return u == null ? null : u.deepCopy();
    }

    /** A copy of the record of the user with this e-mail (case-insensitive), or null. */
    public synchronized JsonObject findUserByEmail(String email) {
        JsonObject u = byEmail(email);
        return u == null ? null : u.deepCopy();
    }

    /** Sets one field of a user's record, e.g. ("1001", "earned_points", "0.00"). */
    public synchronized void setUserField(String userId, String key, String value) {
        JsonObject u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        u.addProperty(key, value);
    }

    /** Sets one field of a store (index in data/stores.json), e.g. (1, "website_display_name", "Yogurtys Downtown"). */
    public synchronized void setStoreField(int index, String key, String value) {
        stores.get(index).getAsJsonObject().addProperty(key, value);
    }

    /** The e-mails that asked for a password reset, in order. */
    public synchronized List<String> getPasswordResetRequests() {
        return new ArrayList<>(passwordResets);
    }

    /** Every TelTaRa request received, in order: copies of the bodies, with "host" added. */
    public synchronized List<JsonObject> getTeltaraCalls() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : teltaraCalls) out.add(c.deepCopy());
        return out;
    }

    /** The TelTaRa requests of one kind ("registerDevice", "trackUserStats", ...), in order. */
    public synchronized List<JsonObject> getTeltaraCalls(String request) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : teltaraCalls) {
            if (request.equals(str(c, "request"))) out.add(c.deepCopy());
        }
        return out;
    }

    /** The client id handed to this device (any application id), or null. */
    public synchronized String getClientId(String deviceId) {
        for (Map.Entry<String, String> e : clientIds.entrySet()) {
            if (e.getKey().endsWith("|" + deviceId)) return e.getValue();
        }
        return null;
    }

    /** The notification ids this TelTaRa client deleted. */
    public synchronized Set<String> getDeletedNotificationIds(String clientId) {
        Set<String> s = deleted.get(clientId);
        return s == null ? Collections.<String>emptySet() : new LinkedHashSet<>(s);
    }

    /** The last updateUserInfo data for this TelTaRa client, or null. */
    public synchronized JsonObject getClientUserInfo(String clientId) {
        JsonObject o = clientInfo.get(clientId);
        return o == null ? null : o.deepCopy();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') > 0) host = host.substring(0, host.indexOf(':'));
            String method = ex.getRequestMethod();

            if (path.endsWith("/source/api/index.php") && "POST".equals(method)) {
                JsonObject body = parseBody(ex);
                if (body == null) {
                    send(ex, 400, "application/json", bytes(teltaraFailure("The body is not a JSON object.")));
                    return;
                }
                send(ex, 200, "application/json", bytes(teltara(body, host)));
            } else if (path.startsWith("/api/") && "POST".equals(method)) {
                JsonObject body = parseBody(ex);
                JsonObject answer = body == null ? failure("Error", "The request body is not JSON.")
                        : shop(path.substring("/api/".length()), body);
                send(ex, answer == null ? 404 : 200, "application/json",
                        bytes(answer == null ? failure("Error", "Unknown call " + path) : answer));
            } else if (path.startsWith("/files/") && ("GET".equals(method) || "HEAD".equals(method))) {
                String name = path.substring("/files/".length());
                Path file = dataDir.resolve("files").resolve(name).normalize();
                if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(file)) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(name), Files.readAllBytes(file));
                }
            } else if ("GET".equals(method) && (path.equals("/terms") || path.equals("/faq"))) {
                String text;
                synchronized (this) {
                    text = path.equals("/terms") ? str(settings.getAsJsonObject("toc"), "en") : faqText;
                }
                String html = "<html><body><p>" + escapeHtml(text == null ? "" : text) + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("no such resource: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject parseBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private byte[] bytes(JsonObject o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- shop API

    /** Answers one shop call, or null for an unknown one. */
    private synchronized JsonObject shop(String call, JsonObject b) {
        switch (call) {
            case "forgot_password": {
                JsonObject u = byEmail(str(b, "email"));
                if (u == null) return failure("Forgot password", "No account uses this e-mail address.");
                // No e-mail is sent here: the reset is only appended to passwordResets for tests
                // to read, although the answer below tells the user that instructions were sent.
                passwordResets.add(str(u, "email"));
                JsonObject d = new JsonObject();
                d.addProperty("status", "Success");
                d.addProperty("msg", "We have sent the instructions to reset your password to " + str(u, "email") + ".");
                return success(d);
            }
            case "login": {
                JsonObject u = byEmail(str(b, "email"));
                if (u == null) return failure("Login failed", "No account uses this e-mail address.");
                if (!str(u, "password").equals(str(b, "password"))) return failure("Login failed", "The password is wrong.");
                return success(userAnswer(u));
            }
            case "register": {
                String email = trim(str(b, "email"));
                String password = str(b, "password");
                if (!isEmail(email)) return failure("Sign up failed", "Enter a valid e-mail address.");
                if (byEmail(email) != null) return failure("Sign up failed", "An account already uses this e-mail address.");
                if (password == null || password.isEmpty()) return failure("Sign up failed", "A password is required.");
                if (isBlank(str(b, "firstname")) || isBlank(str(b, "lastname")))
                    return failure("Sign up failed", "First and last name are required.");
                String birthdate = null;
                if (!isBlank(str(b, "birthdate"))) {
                    birthdate = normalizeDate(str(b, "birthdate"));
                    if (birthdate == null) return failure("Sign up failed", "The birthdate is not a date.");
                }
                String id = String.valueOf(nextUserId++);
                JsonObject u = new JsonObject();
                u.addProperty("user_id", id);
                u.addProperty("firstname", trim(str(b, "firstname")));
                u.addProperty("lastname", trim(str(b, "lastname")));
                u.addProperty("email", email);
                u.addProperty("password", password);
                u.addProperty("birthdate", birthdate);
                u.addProperty("client_id_alias", "YG" + id);
                u.addProperty("earned_points", "0.00");
                u.addProperty("balance_amount", "0.00");
                u.addProperty("free_meal", "0");
                u.addProperty("notification_status", "1");
                u.addProperty("phone", str(b, "phone"));
                u.addProperty("country", str(b, "country"));
                u.addProperty("city", str(b, "city"));
                u.addProperty("is_subscribe", str(b, "is_subscribe"));
                u.add("transactions", new JsonArray());
                users.put(id, u);
                return success(userAnswer(u));
            }
            case "stores":
                return success(stores.deepCopy());
            case "settings":
                return success(settings.deepCopy());
            case "qr_code": {
                JsonObject u = users.get(str(b, "user_id"));
                if (u == null) return failure("Error", "Unknown user.");
                JsonObject d = new JsonObject();
                d.addProperty("user_qrpoints", qrPngBase64(QR_POINTS_PREFIX + str(u, "user_id")));
                d.addProperty("user_qrpayment", qrPngBase64(QR_PAY_PREFIX + str(u, "user_id")));
                return success(d);
            }
            case "user": {
                JsonObject u = users.get(str(b, "user_id"));
                return u == null ? failure("Error", "Unknown user.") : success(userAnswer(u));
            }
            case "notification": {
                JsonObject u = users.get(str(b, "user_id"));
                if (u == null) return failure("Error", "Unknown user.");
                String status = str(b, "status");
                if (!"1".equals(status) && !"0".equals(status)) return failure("Error", "The status must be \"1\" or \"0\".");
                u.addProperty("notification_status", status);
                return success(userAnswer(u));
            }
            case "transactions": {
                JsonObject u = users.get(str(b, "user_id"));
                if (u == null) return failure("Error", "Unknown user.");
                JsonObject d = new JsonObject();
                d.add("transactions", u.has("transactions") ? u.get("transactions").deepCopy() : new JsonArray());
                return success(d);
            }
            case "update_user":
                return updateUser(b);
            default:
                return null;
        }
    }

    private JsonObject updateUser(JsonObject b) {
        JsonObject u = users.get(str(b, "user_id"));
        if (u == null) return failure("Error", "Unknown user.");
        JsonObject changes = new JsonObject();
        for (String key : new String[]{"firstname", "lastname"}) {
            if (b.has(key) && !b.get(key).isJsonNull()) {
                if (isBlank(str(b, key))) return failure("Update failed", "The name cannot be empty.");
                changes.addProperty(key, trim(str(b, key)));
            }
        }
        if (b.has("password") && !b.get("password").isJsonNull()) {
            if (str(b, "password").isEmpty()) return failure("Update failed", "The password cannot be empty.");
            changes.addProperty("password", str(b, "password"));
        }
        if (b.has("birthdate") && !b.get("birthdate").isJsonNull()) {
            String d = normalizeDate(str(b, "birthdate"));
            if (d == null) return failure("Update failed", "The birthdate is not a date.");
            changes.addProperty("birthdate", d);
        }
        if (b.has("email") && !b.get("email").isJsonNull()) {
            String email = trim(str(b, "email"));
            if (!isEmail(email)) return failure("Update failed", "Enter a valid e-mail address.");
            JsonObject other = byEmail(email);
            if (other != null && other != u) return failure("Update failed", "An account already uses this e-mail address.");
            changes.addProperty("email", email);
        }
        if (changes.size() == 0) return failure("Update failed", "Nothing to update.");
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) u.add(e.getKey(), e.getValue());
        return success(userAnswer(u));
    }

    private JsonObject byEmail(String email) {
        if (email == null) return null;
        for (JsonObject u : users.values()) {
            if (email.trim().equalsIgnoreCase(str(u, "email"))) return u;
        }
        return null;
    }

    private static JsonObject userAnswer(JsonObject u) {
        JsonObject a = new JsonObject();
        for (String k : USER_KEYS) a.add(k, u.has(k) ? u.get(k).deepCopy() : null);
        return a;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "success");
        o.add("data", data);
        return o;
    }

    private static JsonObject failure(String title, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "failure");
        o.addProperty("msg_title", title);
        o.addProperty("msg", msg);
        return o;
    }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-d(d)", as the app's date pickers send it, to "yyyy-MM-dd HH:mm:ss"; null if neither fits. */
    static String normalizeDate(String s) {
        if (s == null) return null;
        s = s.trim();
        try {
            return LocalDateTime.parse(s, DATE_TIME).format(DATE_TIME);
        } catch (RuntimeException ignored) {
            // try the date-only form
        }
        try {
            return LocalDate.parse(s, DateTimeFormatter.ofPattern("yyyy-M-d", Locale.ENGLISH)).atStartOfDay().format(DATE_TIME);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    // ---------------------------------------------------------------- TelTaRa API

    private synchronized JsonObject teltara(JsonObject body, String host) {
        JsonObject record = body.deepCopy();
        record.addProperty("host", host);
        teltaraCalls.add(record);

        String request = str(body, "request");
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
        String companyId = str(teltara, "company_id");
        switch (nullToEmpty(request)) {
            case "registerDevice": {
                String device = str(data, "deviceId");
                if (isBlank(device)) return teltaraFailure("deviceId is missing.");
                String key = nullToEmpty(str(data, "applicationId")) + "|" + device;
                String clientId = clientIds.get(key);
                if (clientId == null) {
                    clientId = String.valueOf(nextClientId++);
                    clientIds.put(key, clientId);
                }
                JsonObject d = new JsonObject();
                d.addProperty("z_clientid_pk", clientId);
                d.addProperty("z_companyid_fk", companyId);
                return teltaraSuccess(d);
            }
            case "loadSdkConfigurations": {
                JsonObject d = new JsonObject();
                d.add("call_actions", teltara.get("call_actions").deepCopy());
                d.addProperty("settings", gson.toJson(teltara.get("settings")));
                return teltaraSuccess(d);
            }
            case "retrieveNotifications": {
                String pushId = str(data, "pushId");
                String clientId = clientOf(data);
                Set<String> gone = clientId == null ? Collections.<String>emptySet()
                        : deleted.getOrDefault(clientId, Collections.<String>emptySet());
                JsonArray list = new JsonArray();
                for (JsonElement e : teltara.getAsJsonArray("notifications")) {
                    JsonObject n = e.getAsJsonObject();
                    String id = str(n, "z_notificationid_pk");
                    if (!isBlank(pushId) ? !pushId.equals(id) : gone.contains(id)) continue;
                    JsonObject out = n.deepCopy();
                    JsonElement s = out.get("notification_settings");
                    if (s != null && !s.isJsonPrimitive()) out.addProperty("notification_settings", gson.toJson(s));
                    if (!out.has("z_companyid_fk")) out.addProperty("z_companyid_fk", companyId);
                    if (clientId != null) out.addProperty("z_contactid_fk", clientId);
                    list.add(out);
                }
                return teltaraSuccess(list);
            }
            case "deleteNotification": {
                String clientId = clientOf(data);
                String id = str(data, "notificationId");
                if (clientId == null || isBlank(id)) return teltaraFailure("userId and notificationId are needed.");
                deleted.computeIfAbsent(clientId, k -> new LinkedHashSet<>()).add(id);
                JsonObject d = new JsonObject();
                d.addProperty("z_notificationid_pk", id);
                d.addProperty("deleted", "1");
                return teltaraSuccess(d);
            }
            case "updateUserInfo": {
                String clientId = clientOf(data);
                if (clientId == null) return teltaraFailure("userId is missing.");
                clientInfo.put(clientId, data.deepCopy());
                JsonObject d = new JsonObject();
                d.addProperty("z_clientid_pk", clientId);
                d.addProperty("updated", "1");
                return teltaraSuccess(d);
            }
            case "trackUserStats": {
                JsonObject d = new JsonObject();
                // No statistics are kept beyond the copy of the request already added to
                // teltaraCalls, and the answer reports success for any data sent.
                d.addProperty("recorded", "1");
                return teltaraSuccess(d);
            }
            default:
                return teltaraFailure("Unknown request: " + request);
        }
    }

    /** The client id a request names (userId), else the one registered for its device. */
    private String clientOf(JsonObject data) {
        String userId = str(data, "userId");
        if (!isBlank(userId)) return userId;
        String device = str(data, "deviceId");
        if (isBlank(device)) return null;
        String exact = clientIds.get(nullToEmpty(str(data, "applicationId")) + "|" + device);
        return exact != null ? exact : getClientId(device);
    }

    private static JsonObject teltaraSuccess(JsonElement inner) {
        JsonObject data = new JsonObject();
        data.add("data", inner);
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.add("data", data);
        return o;
    }

    private static JsonObject teltaraFailure(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "failure");
        o.addProperty("msg", msg);
        return o;
    }

    // ---------------------------------------------------------------- QR codes as PNG

    static String qrPngBase64(String text) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
            return Base64.getEncoder().encodeToString(grayPng(m));
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An 8-bit grayscale PNG of the matrix: set modules black, the rest white. */
    private static byte[] grayPng(BitMatrix m) throws IOException {
        int w = m.getWidth(), h = m.getHeight();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[w + 1];
            for (int y = 0; y < h; y++) {
                row[0] = 0; // filter: none
                for (int x = 0; x < w; x++) row[x + 1] = (byte) (m.get(x, y) ? 0 : 255);
                z.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream ih = new DataOutputStream(ihdr);
        ih.writeInt(w);
        ih.writeInt(h);
        ih.write(new byte[]{8, 0, 0, 0, 0}); // bit depth 8, grayscale, deflate, no filter method, no interlace
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- small helpers

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
