// Stand-in for the app's server at http://server.example/, which cannot be reached here. It answers
// register_device.php, active_counter.php and api the way the app's client code reads them.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {
    /** The app's placeholder password 0, as ServerSideHandler encodes it. */
    private static final String PASSWORD = "14";
    private static AppServer running;

    public final Set<String> registeredDevices = ConcurrentHashMap.newKeySet();
    public final List<String> checkIns = new CopyOnWriteArrayList<>();
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    private AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("server.example"), port), 0);
        server.createContext("/register_device.php", exchange -> answer(exchange, "text/plain", register(form(exchange))));
        server.createContext("/active_counter.php", exchange -> answer(exchange, "text/plain", checkIn(form(exchange))));
        server.createContext("/api", exchange -> answer(exchange, "application/json", api(read(exchange))));
        server.start();
    }

    /** Starts the server once, on port 80 of the address server.example names; later calls give the running one. */
    public static synchronized AppServer start() throws IOException {
        if (running == null)
            running = new AppServer(80);
        return running;
    }

    /** Frees the port, so that the next start() begins a new server. */
    public static synchronized void stop() {
        running.server.stop(0);
        running = null;
    }

    private String register(Map<String, String> form) {
        String failure = check(form, "device_id", "brand", "model", "app_version", "android_version");
        if (failure != null)
            return failure;
        if (!registeredDevices.add(form.get("device_id")))
            return "QUERY_FAILED\nDEVICE_ALREADY_REGISTERED";
        return "QUERY_OK";
    }

    private String checkIn(Map<String, String> form) {
        String failure = check(form, "device_id", "app_version", "android_version");
        if (failure != null)
            return failure;
        if (!registeredDevices.contains(form.get("device_id")))
            return "QUERY_FAILED\nDEVICE_NOT_REGISTERED";
        checkIns.add(form.get("device_id"));
        return "QUERY_OK";
    }

    private static String check(Map<String, String> form, String... fields) {
        for (String field : fields)
            if (form.get(field) == null || form.get(field).isEmpty())
                return "QUERY_FAILED\nINCOMPLETE_ATTRIBUTES";
        if (!PASSWORD.equals(form.get("pwd")))
            return "QUERY_FAILED\nPASS_FAILED";
        return null;
    }

    /** Keeps each request it can read and answers it with its reqId. */
    private String api(String text) {
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(text);
            int reqId = request.getInt("reqId");
            reports.add(request);
            answer.put("reqId", reqId).put("status", "OK").put("body", new JSONObject());
        } catch (JSONException e) {
            try {
                answer.put("status", "Fail");
            } catch (JSONException ignored) {
            }
        }
        return answer.toString();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : read(exchange).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return form;
    }

    private static String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
