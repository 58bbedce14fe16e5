/*
 * Stand-in of the app's REST server (UUService: IDeviceRestful "v0" and RestfulV1 "v1"), which can't be had.
 * A small HTTP server on loopback that keeps its state in memory (Store) and computes each answer from the
 * request. Backend.start() points the app at it through the system property "uush.backend".
 * Wire format: v0 {token, client_type, obj, conditionList} -> {errorCode, errorMsg, obj, token};
 *              v1 {token, data} -> {code, msg, data}.
 * Each area's endpoints are in their own <Area>Endpoints class, registered in start().
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class Backend {

    public interface V0Handler {
        Object handle(Call c) throws ApiError;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store = new Store();
    private final HttpServer server;

    private Backend(HttpServer server) {
        this.server = server;
    }

    public static synchronized Backend start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            Backend b = new Backend(server);
            AccountEndpoints.register(b);
            DeviceEndpoints.register(b);
            CloudEndpoints.register(b);
            SmartEndpoints.register(b);
            StartEndpoints.register(b);
            MediaEndpoints.register(b);
            LiveEndpoints.register(b);
            ShareEndpoints.register(b);
            ConfigEndpoints.register(b);
            server.start();
            System.setProperty("uush.backend", b.url());
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void v0(String path, V0Handler h) {
        try {
            server.removeContext("/UUSmartHome/" + path);   // a test's handler takes the stand-in's place
        } catch (IllegalArgumentException none) {
        }
        server.createContext("/UUSmartHome/" + path, ex -> answer(ex, h, "obj", "errorCode", "errorMsg"));
    }

    public void v1(String path, V0Handler h) {
        server.createContext("/UUSmartHome/v1/" + path, ex -> answer(ex, h, "data", "code", "msg"));
    }

    public void raw(String path, HttpHandler h) {
        server.createContext(path, h);
    }

    private void answer(HttpExchange ex, V0Handler h, String objKey, String codeKey, String msgKey)
            throws IOException {
        JsonObject out = new JsonObject();
        try {
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonElement in = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            Call c = new Call(in.isJsonObject() ? in.getAsJsonObject() : new JsonObject(), objKey, store);
            Object result = h.handle(c);
            out.addProperty(codeKey, 0);
            out.addProperty(msgKey, "ok");
            out.add(objKey, GSON.toJsonTree(result));
            if (c.token != null) {
                out.addProperty("token", c.token);
            }
        } catch (ApiError e) {
            out.addProperty(codeKey, e.code);
            out.addProperty(msgKey, e.getMessage());
        } catch (RuntimeException e) {
            out.addProperty(codeKey, 1);
            out.addProperty(msgKey, String.valueOf(e));
        }
        send(ex, 200, GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    public static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
