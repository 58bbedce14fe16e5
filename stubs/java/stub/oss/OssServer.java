/*
 * Stand-in of the Aliyun OSS server, which can't be had. The app talks to it through the real OSS SDK
 * (com.aliyun.dpa:oss-android-sdk) with path-style URLs, /<bucket>/<key>: a small HTTP server on loopback
 * that keeps objects in memory and answers what the app asks of OSS: list a bucket (prefix, delimiter,
 * marker, max-keys -> ListBucketResult XML), get an object, delete one. Signatures aren't checked.
 * Tests start it, put the objects and hand endpoint() to the backend stand-in.
 */
package stub.oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executors;

public final class OssServer {
    private final HttpServer server;
    /** bucket -> key -> content */
    private final Map<String, TreeMap<String, byte[]>> buckets = new HashMap<>();
    /** "GET /bucket/key" lines of the requests served, in order */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    private OssServer(HttpServer server) {
        this.server = server;
    }

    public static OssServer start() {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            s.setExecutor(Executors.newCachedThreadPool());
            OssServer oss = new OssServer(s);
            s.createContext("/", oss::handle);
            s.start();
            return oss;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The endpoint the app is given, e.g. "http://127.0.0.1:1234". */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void put(String bucket, String key, byte[] content) {
        buckets.computeIfAbsent(bucket, b -> new TreeMap<>()).put(key, content);
    }

    public synchronized List<String> keys(String bucket) {
        TreeMap<String, byte[]> objs = buckets.get(bucket);
        return objs == null ? new ArrayList<>() : new ArrayList<>(objs.keySet());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String method = ex.getRequestMethod();
        log.add(method + " " + path);
        String[] parts = path.substring(1).split("/", 2);
        String bucket = URLDecoder.decode(parts[0], "UTF-8");
        String key = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "";
        byte[] body;
        int status;
        synchronized (this) {
            TreeMap<String, byte[]> objs = buckets.get(bucket);
            if (objs == null) {
                status = 404;
                body = error("NoSuchBucket", bucket);
            } else if (key.isEmpty() && method.equals("GET")) {
                status = 200;
                body = list(bucket, objs, query(ex.getRequestURI().getRawQuery()));
            } else if (method.equals("DELETE")) {
                objs.remove(key);
                status = 204;
                body = null;
            } else if (objs.containsKey(key) && (method.equals("GET") || method.equals("HEAD"))) {
                status = 200;
                body = objs.get(key);
            } else {
                status = 404;
                body = error("NoSuchKey", key);
            }
        }
        ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
        // The Content-Type here is always application/octet-stream for an object. OSS instead
        // returns the type stored with the object when it was uploaded.
        ex.getResponseHeaders().set("Content-Type", status == 200 && !key.isEmpty() ? "application/octet-stream" : "application/xml");
        if (body == null || method.equals("HEAD")) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    /** ListObjects: keys after marker that start with prefix; with a delimiter, the part up to it is rolled up. */
    private static byte[] list(String bucket, TreeMap<String, byte[]> objs, Map<String, String> q) {
        String prefix = q.getOrDefault("prefix", "");
        String delimiter = q.getOrDefault("delimiter", "");
        String marker = q.getOrDefault("marker", "");
        int max = q.containsKey("max-keys") ? Integer.parseInt(q.get("max-keys")) : 100;
        StringBuilder contents = new StringBuilder();
        TreeSet<String> prefixes = new TreeSet<>();
        int n = 0;
        String last = null;
        boolean truncated = false;
        for (Map.Entry<String, byte[]> e : objs.tailMap(marker, false).entrySet()) {
            String k = e.getKey();
            if (!k.startsWith(prefix) || !delimiter.isEmpty() && marker.endsWith(delimiter) && k.startsWith(marker)) {
                continue;
            }
            int d = delimiter.isEmpty() ? -1 : k.indexOf(delimiter, prefix.length());
            String common = d < 0 ? null : k.substring(0, d + delimiter.length());
            if (common != null && prefixes.contains(common)) {
                continue;
            }
            if (n == max) {
                truncated = true;
                break;
            }
            n++;
            last = common != null ? common : k;
            if (common != null) {
                prefixes.add(common);
            } else {
                // Every listed object gets the same fixed LastModified and ETag. OSS reports each
                // object's own modification time and an ETag derived from its content.
                contents.append("<Contents><Key>").append(xml(k)).append("</Key>")
                        .append("<LastModified>2026-01-01T00:00:00.000Z</LastModified><ETag>\"0\"</ETag>")
                        .append("<Type>Normal</Type><Size>").append(e.getValue().length)
                        .append("</Size><StorageClass>Standard</StorageClass></Contents>");
            }
        }
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult>");
        x.append("<Name>").append(xml(bucket)).append("</Name><Prefix>").append(xml(prefix))
                .append("</Prefix><Marker>").append(xml(marker)).append("</Marker><MaxKeys>").append(max)
                .append("</MaxKeys><Delimiter>").append(xml(delimiter)).append("</Delimiter><IsTruncated>")
                .append(truncated).append("</IsTruncated>");
        if (truncated) {
            x.append("<NextMarker>").append(xml(last)).append("</NextMarker>");
        }
        x.append(contents);
        for (String p : prefixes) {
            x.append("<CommonPrefixes><Prefix>").append(xml(p)).append("</Prefix></CommonPrefixes>");
        }
        return x.append("</ListBucketResult>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] error(String code, String what) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + xml(what)
                + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
