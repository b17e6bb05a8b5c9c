/*
 * Stand-in for the merchant's ordering platform, the backend that the app's Retrofit interface
 * (com.obsano.rest_client.ApiInterface) calls. An HTTP server on the loopback address: the form
 * calls arrive as POST /api/<name> (form-encoded), the JSON calls as POST /v1/<name> (one JSON
 * body); every answer is JSON. Its data comes from backend/data.json (Store), its work is done by
 * MerchantApi, AccountApi and OrderApi, and PaymentPage stands for the online payment gateway.
 * The pictures the data names ({base}/img/<name>.png) are served by GET from backend/img/.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class BackendServer {

    /** One endpoint: takes the request's fields and answers an object that is written as JSON. */
    interface Api {
        Object answer(JsonObject in);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    final Store store;
    private final Map<String, Api> formApis = new HashMap<>();
    private final Map<String, Api> jsonApis = new HashMap<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store("http://127.0.0.1:" + server.getAddress().getPort());
        new MerchantApi(this);
        new AccountApi(this);
        new OrderApi(this);
        new PaymentPage(this);
        server.createContext("/", this::handle);
        server.createContext("/img/", this::image);
    }

    /** Starts the server on the port (0 takes a free one). */
    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The OTP sent to this mobile (the one written to the log) while it is not used up, or null. */
    public String otp(String mobile) {
        synchronized (store) {
            Store.Client client = store.clientsByMobile.get(mobile);
            return client == null ? null : client.otp;
        }
    }

    /** The device token (where push messages go) registered for the client with this mobile, or null. */
    public String deviceToken(String mobile) {
        synchronized (store) {
            Store.Client client = store.clientsByMobile.get(mobile);
            return client == null ? null : client.deviceToken;
        }
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + backend.store.base
                + " (form calls " + backend.store.base + "/api/, JSON calls " + backend.store.base + "/v1/)");
    }

    void form(String name, Api api) {
        formApis.put(name, api);
    }

    void json(String name, Api api) {
        jsonApis.put(name, api);
    }

    void context(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean isForm = path.startsWith("/api/");
            Api api = isForm ? formApis.get(path.substring(5))
                    : path.startsWith("/v1/") ? jsonApis.get(path.substring(4)) : null;
            if (api == null) {
                send(exchange, 404, "text/plain", "Not found");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "Method not allowed");
                return;
            }
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject in;
            try {
                in = isForm ? readForm(body) : readJson(body);
            } catch (RuntimeException e) {
                send(exchange, 400, "text/plain", "Bad request");
                return;
            }
            Object out;
            try {
                synchronized (store) {
                    out = api.answer(in);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", "Server error: " + e);
                return;
            }
            send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(out));
        } finally {
            exchange.close();
        }
    }

    /** GET /img/<name>.png: the PNG of that name in backend/img/ (class path), else 404. */
    private void image(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/img/".length());
            InputStream in = "GET".equals(exchange.getRequestMethod()) && name.matches("[A-Za-z0-9_-]+\\.png")
                    ? BackendServer.class.getResourceAsStream("/backend/img/" + name) : null;
            if (in == null) {
                send(exchange, 404, "text/plain", "Not found");
                return;
            }
            byte[] bytes;
            try (InputStream png = in) {
                bytes = readAll(png);
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject readForm(String body) {
        JsonObject in = new JsonObject();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                in.addProperty(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return in;
    }

    private static JsonObject readJson(String body) {
        JsonElement element = new JsonParser().parse(body);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /* Helpers for the handlers */

    /** A JSON object from alternating keys and values; null values are left out. */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value != null) {
                o.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
            }
        }
        return o;
    }

    /** The field as text, "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    /** The field as a number, 0 when missing or not a number. */
    static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
