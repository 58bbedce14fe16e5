/*
 * Stand-in of the feedback image server (img-server.example:4888), which can't be had: a small HTTP server on
 * loopback. A raw POST of an image to /upload stores it under its MD5 and answers
 * {"ret":true,"info":{"md5":..,"size":..}} ({"ret":false,"error":{..}} for an empty body); GET /<md5> serves it.
 * start() points the app at it through the system property "uush.imgserver".
 */
package stub.imgserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageServer {
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final HttpServer server;

    private ImageServer(HttpServer server) {
        this.server = server;
    }

    public static ImageServer start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            ImageServer s = new ImageServer(server);
            server.createContext("/", ex -> {
                String path = ex.getRequestURI().getPath();
                byte[] out;
                int status = 200;
                if ("POST".equals(ex.getRequestMethod()) && path.equals("/upload")) {
                    byte[] body = ex.getRequestBody().readAllBytes();
                    if (body.length == 0) {
                        out = "{\"ret\":false,\"error\":{\"code\":1,\"message\":\"empty body\"}}".getBytes(StandardCharsets.UTF_8);
                    } else {
                        String md5 = md5(body);
                        s.images.put(md5, body);
                        out = ("{\"ret\":true,\"info\":{\"md5\":\"" + md5 + "\",\"size\":" + body.length + "}}")
                                .getBytes(StandardCharsets.UTF_8);
                    }
                } else {
                    out = s.images.get(path.substring(1));
                    if (out == null) {
                        status = 404;
                        out = new byte[0];
                    }
                }
                ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            });
            server.start();
            System.setProperty("uush.imgserver", "http://127.0.0.1:" + server.getAddress().getPort());
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
