// Stand-in for the cloud API server the app talks to (the real server that commands devices is not
// rebuilt): keeps users, tokens and devices in memory, seeded from seed.json.
package cloudapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudApiServer {

    /** When non-zero, every endpoint answers this status with an error that has no message: {}. */
    public static volatile int failStatus = 0;

    private static final Map<String, String> ROUTES = Map.ofEntries(
            Map.entry("/user_login", "GET"), Map.entry("/user_register", "POST"),
            Map.entry("/user_info", "GET"), Map.entry("/get_user_devices", "GET"),
            Map.entry("/get_device_data", "POST"), Map.entry("/put_data", "PUT"),
            Map.entry("/get_climate_data", "POST"), Map.entry("/get_climate_setpoint_for_user", "POST"),
            Map.entry("/set_climate_setpoint", "PUT"), Map.entry("/change_nicknames", "PUT"),
            Map.entry("/delete_device_for_user", "DELETE"), Map.entry("/user_list_for_admin", "POST"),
            Map.entry("/add_user_for_device", "POST"), Map.entry("/delete_user_for_admin", "DELETE"));
    private static final String[] NICKNAMES = {"device_nickname", "relay1_nickname",
            "relay2_nickname", "relay3_nickname", "relay4_nickname"};

    private static final Reply OK = new Reply(200, "{}");
    private static HttpServer server;
    private static int port; // 0 until first bind, then reused
    private static final Map<String, JSONObject> users = new LinkedHashMap<>();
    private static final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();

    private record Reply(int status, String body) { }

    private CloudApiServer() { }

    /** Starts the server, seeded on the first start; a restart after stop() keeps the data. */
    public static synchronized int start() {
        if (port == 0) {
            reset();
        }
        if (server == null) {
            try {
                HttpServer created = bind();
                created.createContext("/", CloudApiServer::exchange);
                created.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "cloudapi-worker")));
                // The dispatcher thread inherits daemon status from the thread calling start().
                Thread starter = daemon(created::start, "cloudapi-start");
                starter.start();
                starter.join();
                server = created;
                port = created.getAddress().getPort();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("afraiot.api.scheme", "http");
        System.setProperty("afraiot.api.domain", "127.0.0.1");
        System.setProperty("afraiot.api.port", String.valueOf(port));
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized void reset() {
        String path = System.getProperty("afraiot.api.seed", "stubs/cloudapi/seed.json");
        JSONObject seed;
        try {
            seed = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot load seed " + path, e);
        }
        users.clear();
        devices.clear();
        tokens.clear();
        JSONArray u = seed.optJSONArray("users");
        for (int i = 0; u != null && i < u.length(); i++) {
            users.put(u.optJSONObject(i).optString("username"), u.optJSONObject(i));
        }
        JSONArray d = seed.optJSONArray("devices");
        for (int i = 0; d != null && i < d.length(); i++) {
            devices.put(d.optJSONObject(i).optString("device_name"), d.optJSONObject(i));
        }
    }

    public static synchronized JSONObject device(String name) {
        return devices.get(name);
    }

    public static synchronized boolean hasAccess(String user, String device) {
        JSONObject d = devices.get(device);
        return d != null && indexOf(d.optJSONArray("users"), user) >= 0;
    }

    /** Binds the remembered port (ephemeral the first time), retrying briefly after a stop. */
    private static HttpServer bind() throws InterruptedException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(address, 0);
            } catch (BindException e) {
                if (attempt >= 20) {
                    throw new IllegalStateException("Cannot bind port " + port, e);
                }
                Thread.sleep(100);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Thread daemon(Runnable task, String name) {
        Thread t = new Thread(task, name);
        t.setDaemon(true);
        return t;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            int fail = failStatus;
            reply = fail != 0 ? new Reply(fail, "{}")
                    : handle(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                            ex.getRequestHeaders().getFirst("Authorization"), body);
        } catch (RuntimeException | JSONException e) {
            reply = error(500, "Server error");
        }
        byte[] bytes = reply.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized Reply handle(String method, String path, String auth, String text)
            throws JSONException {
        String expected = ROUTES.get(path);
        if (expected == null) {
            return error(404, "Not found");
        }
        if (!expected.equalsIgnoreCase(method)) {
            return error(405, "Method not allowed");
        }
        if (path.equals("/user_login")) {
            return login(auth);
        }
        JSONObject body;
        try {
            body = text.isBlank() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return error(400, "Bad request body");
        }
        if (path.equals("/user_register")) {
            return register(body);
        }
        String[] bearer = auth == null ? new String[0] : auth.trim().split("\\s+", 2);
        String user = bearer.length == 2 && bearer[0].equalsIgnoreCase("Bearer") ? tokens.get(bearer[1]) : null;
        if (user == null) {
            return error(401, "Not signed in");
        }
        if (path.equals("/user_info")) {
            JSONObject info = new JSONObject().put("name", user).put("email", users.get(user).optString("email"));
            return ok(new JSONObject().put("user_info", info));
        }
        if (path.equals("/get_user_devices")) {
            JSONArray control = new JSONArray();
            JSONArray admin = new JSONArray();
            for (JSONObject d : devices.values()) {
                if (indexOf(d.optJSONArray("users"), user) >= 0) {
                    JSONObject entry = new JSONObject().put("device_name", d.optString("device_name"))
                            .put("device_type", d.optString("device_type"));
                    for (String key : NICKNAMES) {
                        if (d.has(key)) {
                            entry.put(key, d.opt(key));
                        }
                    }
                    control.put(entry);
                }
                if (indexOf(d.optJSONArray("admins"), user) >= 0) {
                    admin.put(d.optString("device_name"));
                }
            }
            JSONObject list = new JSONObject().put("control_devices_list", control).put("admin_device_list", admin);
            return ok(new JSONObject().put("user_devices", list));
        }
        // Everything below works on a device the caller can access.
        JSONObject dev = devices.get(body.optString("device"));
        if (dev == null || indexOf(dev.optJSONArray("users"), user) < 0) {
            return error(403, "No access to this device");
        }
        switch (path) {
            case "/get_device_data":
                return ok(new JSONObject().put("ralay_data", dev.optString("ralay_data", "0000")));
            case "/put_data":
                dev.put("ralay_data", body.optString("data"));
                return OK;
            case "/get_climate_data":
                return ok(new JSONObject().put("tempresure", dev.optString("tempresure", "0"))
                        .put("humidity", dev.optString("humidity", "0")));
            case "/get_climate_setpoint_for_user":
                return ok(new JSONObject().put("tempresure_setpoint", dev.optString("tempresure_setpoint", "0"))
                        .put("humidity_setpoint", dev.optString("humidity_setpoint", "0")));
            case "/set_climate_setpoint":
                copyAsStrings(body, dev, "tempresure_setpoint", "humidity_setpoint");
                return OK;
            case "/change_nicknames":
                return copyAsStrings(body, dev, NICKNAMES) ? OK : error(400, "No nickname given");
            case "/delete_device_for_user":
                remove(dev, user);
                return OK;
            default:
                break;
        }
        if (indexOf(dev.optJSONArray("admins"), user) < 0) {
            return error(403, "Only the device's admin can do this");
        }
        JSONArray devUsers = dev.optJSONArray("users");
        if (path.equals("/user_list_for_admin")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < devUsers.length(); i++) {
                list.put(new JSONObject().put("username", devUsers.optString(i)));
            }
            return ok(new JSONObject().put("list of users", list));
        }
        String other = body.optString("user");
        if (path.equals("/add_user_for_device")) {
            String stored = findUser(other);
            if (stored == null) {
                return error(404, "User not found");
            }
            if (indexOf(devUsers, stored) < 0) {
                devUsers.put(stored);
            }
            return OK;
        }
        remove(dev, other); // /delete_user_for_admin
        return OK;
    }

    private static Reply login(String auth) throws JSONException {
        String[] parts = auth == null ? new String[0] : auth.trim().split("\\s+", 2);
        if (parts.length == 2 && parts[0].equalsIgnoreCase("basic")) {
            try {
                String[] cred = new String(Base64.getDecoder().decode(parts[1]), StandardCharsets.UTF_8).split(":", 2);
                String name = findUser(cred[0]);
                if (cred.length == 2 && name != null && users.get(name).optString("password").equals(cred[1])) {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, name);
                    return ok(new JSONObject().put("token", token));
                }
            } catch (IllegalArgumentException e) {
                // garbled base64: same answer as wrong credentials
            }
        }
        return error(401, "Invalid username or password");
    }

    private static Reply register(JSONObject body) throws JSONException {
        String name = body.optString("username");
        String password = body.optString("password");
        String email = body.optString("email");
        if (name.isEmpty() || password.isEmpty() || email.isEmpty()) {
            return error(400, "Username, password and email are required");
        }
        if (body.has("password_retype") && !password.equals(body.optString("password_retype"))) {
            return error(400, "Passwords do not match");
        }
        if (findUser(name) != null) {
            return error(409, "Username is already taken");
        }
        users.put(name, new JSONObject().put("username", name).put("password", password).put("email", email));
        return OK;
    }

    /** Copies each given key of {@code from} as a string; returns whether any was given. */
    private static boolean copyAsStrings(JSONObject from, JSONObject to, String... keys)
            throws JSONException {
        boolean any = false;
        for (String key : keys) {
            if (from.has(key)) {
                to.put(key, String.valueOf(from.opt(key)));
                any = true;
            }
        }
        return any;
    }

    /** Removes a user (ignoring case) from a device's users and admins. */
    private static void remove(JSONObject dev, String user) throws JSONException {
        for (String key : new String[] {"users", "admins"}) {
            JSONArray old = dev.optJSONArray(key);
            JSONArray kept = new JSONArray();
            for (int i = 0; old != null && i < old.length(); i++) {
                if (!old.optString(i).equalsIgnoreCase(user)) {
                    kept.put(old.optString(i));
                }
            }
            dev.put(key, kept);
        }
    }

    /** The stored username matching {@code name} ignoring case, or null. */
    private static String findUser(String name) {
        for (String stored : users.keySet()) {
            if (stored.equalsIgnoreCase(name)) {
                return stored;
            }
        }
        return null;
    }

    private static int indexOf(JSONArray names, String name) {
        for (int i = 0; names != null && i < names.length(); i++) {
            if (names.optString(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    private static Reply ok(JSONObject body) {
        return new Reply(200, body.toString());
    }

    private static Reply error(int status, String message) {
        return new Reply(status, "{\"message\":" + JSONObject.quote(message) + "}");
    }
}
