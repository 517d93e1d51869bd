// Stand-in for the app's backend server (the api at the stored "domain"): registers devices, answers
// the daily version check and keeps each user's push token, in memory, on localhost.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * Each request runs through handle, which decodes the form body with formParams and sends answer's
 * JSON with status 200, or status 404 with an empty body for an unknown path. A new device_id gets
 * a user_id equal to the map size plus one, so the first is "1", and a random UUID as user_token;
 * a repeated device_id gets the same pair back. A request missing any required field gets
 * {"state":false}. update_fcm, on either path, overwrites the token that tokenOf reads. answer and
 * tokenOf are synchronized because they share the two maps.
 */
public class BackendServer {
    private static final String FAILED = "{\"state\":false}";

    private final HttpServer server;
    private final Set<String> blockedVersions;
    private final Map<String, String[]> usersByDevice = new HashMap<>(); // device_id -> {user_id, user_token}
    private final Map<String, String> tokensByUser = new HashMap<>();    // user_id -> fcm_token

    private BackendServer(int port, Set<String> blockedVersions) throws IOException {
        this.blockedVersions = blockedVersions;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts on localhost; port 0 takes any free port (see port()). The version check answers 0 for
     * the versionCodes given.
     */
    public static BackendServer start(int port, String... blockedVersionCodes) throws IOException {
        return new BackendServer(port, new HashSet<>(Arrays.asList(blockedVersionCodes)));
    }

    /**
     * Starts with a settings file's port and blocked_versions (comma-separated versionCodes).
     */
    public static BackendServer startFromSettings(File settings) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(settings)) {
            properties.load(in);
        }
        Set<String> blocked = new HashSet<>();
        for (String versionCode : properties.getProperty("blocked_versions", "").split(",")) {
            if (!versionCode.trim().isEmpty()) {
                blocked.add(versionCode.trim());
            }
        }
        return new BackendServer(Integer.parseInt(properties.getProperty("port", "0").trim()), blocked);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The push token last stored for this user_id, or null.
     */
    public synchronized String tokenOf(String userId) {
        return tokensByUser.get(userId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply = answer(exchange.getRequestURI().getPath(), formParams(exchange.getRequestBody()));
        byte[] body = reply == null ? new byte[0] : reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The reply to a POST to path, or null for a path the api does not have.
     */
    private synchronized String answer(String path, Map<String, String> params) {
        switch (path) {
            case "/endloop/api/addUser.php": {
                if (!params.keySet().containsAll(Arrays.asList("device_id", "App_id", "fcm_token",
                        "security_code", "PackageName", "versionCode"))) {
                    return FAILED;
                }
                String[] user = usersByDevice.get(params.get("device_id"));
                if (user == null) {
                    user = new String[]{String.valueOf(usersByDevice.size() + 1), UUID.randomUUID().toString()};
                    usersByDevice.put(params.get("device_id"), user);
                }
                return "{\"state\":true,\"user_profile\":[{\"user_id\":\"" + user[0]
                        + "\",\"user_token\":\"" + user[1] + "\"}]}";
            }
            case "/exampledev/api/checkUserVersion.php":
                if (!params.keySet().containsAll(Arrays.asList("user_token", "user_id", "versionCode",
                        "cat_id", "versionName", "security_code"))) {
                    return FAILED;
                }
                return "{\"state\":true,\"version_status\":"
                        + (blockedVersions.contains(params.get("versionCode")) ? 0 : 1) + "}";
            case "/exampledev/api/update_fcm.php":
            case "/endloop/api/update_fcm.php":
                if (!params.keySet().containsAll(Arrays.asList("user_token", "user_id", "fcm_token",
                        "security_code"))) {
                    return FAILED;
                }
                tokensByUser.put(params.get("user_id"), params.get("fcm_token"));
                return "{\"state\":true}";
            default:
                return null;
        }
    }

    /**
     * A form-encoded body (as Volley sends getParams) as a map.
     */
    private static Map<String, String> formParams(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
