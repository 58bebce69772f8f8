// Stands in for the app's own HTTP server (www.app-server.example/BlueCollar/services/, reached
// through the http.proxyHost/http.proxyPort settings): an in-memory server seeded from data.json.
package com.ixrilia.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves requests on the loopback interface from a cached pool of daemon threads, sending every
 * path through handle and dispatch. Any .png under the static path gets a generated 48x48
 * two-shade checkerboard coloured from the path's hash, and stored uploads come back by name.
 * Service routes are parsed into a Req and answered by Store.call while holding the store's lock,
 * the same lock codeFor takes. Req merges query, urlencoded or multipart fields into one map,
 * keeps file parts as Upload entries and takes the session id from a JSESSIONID cookie; a non-null
 * newSid after the call becomes a Set-Cookie header. An exception thrown in dispatch is printed
 * and answered with HTTP 200 and a JSON body whose status is "500".
 */
public class StubServer {
    static final String HOST = "http://www.app-server.example";
    static final String ROOT = HOST + "/BlueCollar/services/";
    static final String FILES = HOST + "/BlueCollar/files/";
    static volatile int latestCode = 1;
    static volatile String latestName = "1.0";

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The version upgrade/info names; the app shows an update when it is newer than its own. */
    public static void setLatestVersion(int versionCode, String versionName) {
        latestCode = versionCode;
        latestName = versionName;
    }

    private StubServer(int port) throws IOException {
        store = new Store(StubServer.class.getResourceAsStream("data.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Registers an account directly, so that a test can start from a fresh user. */
    public void addUser(String phone, String password, String nick) {
        store.addUser(phone, password, nick, null);
    }

    /** The code validate_code last gave a phone (no SMS exists: a user reads it from this server's console). */
    public String codeFor(String phone) {
        synchronized (store) {
            for (Store.Session s : store.sessions.values()) {
                if (s.codes.containsKey(phone)) return s.codes.get(phone);
            }
        }
        return null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            r = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            r = Reply.json(Store.obj("status", "500", "errors", Arrays.asList(e.toString())));
        }
        if (r.location != null) ex.getResponseHeaders().add("Location", r.location);
        if (r.type != null) ex.getResponseHeaders().add("Content-Type", r.type);
        ex.getResponseHeaders().add("Cache-Control", "no-store");
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        ex.getResponseBody().write(r.body);
        ex.close();
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/BlueCollar/static/") && path.endsWith(".png")) {
            return new Reply(200, "image/png", png(path.hashCode()), null);
        }
        if (path.startsWith("/BlueCollar/files/")) {
            synchronized (store) {
                Upload f = store.files.get(path.substring("/BlueCollar/files/".length()));
                if (f != null) return new Reply(200, f.type, f.data, null);
            }
        }
        if (!path.startsWith("/BlueCollar/services/")) return new Reply(404, "text/plain", "not found".getBytes(UTF_8), null);
        Req q = new Req(ex, path.substring("/BlueCollar/services/".length()));
        Reply r;
        synchronized (store) {
            r = store.call(q);
        }
        if (q.newSid != null) ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + q.newSid + "; Path=/");
        return r;
    }

    static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(seed | 0x404040);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) img.setRGB(x, y, (x / 12 + y / 12) % 2 == 0 ? c.getRGB() : c.darker().getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static class Reply {
        final int code;
        final String type, location;
        final byte[] body;

        Reply(int code, String type, byte[] body, String location) {
            this.code = code;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Reply json(JsonElement e) {
            return new Reply(200, "application/json;charset=UTF-8", Store.GSON.toJson(e).getBytes(UTF_8), null);
        }

        static Reply html(String page) {
            return new Reply(200, "text/html;charset=UTF-8", page.getBytes(UTF_8), null);
        }

        static Reply redirect(String url) {
            return new Reply(302, null, new byte[0], url);
        }
    }

    static class Upload {
        final String name, type;
        final byte[] data;

        Upload(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    /** One request: route under {root}, query + form/multipart parameters, uploads, session id. */
    static class Req {
        final String route;
        final Map<String, String> p = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        String sid, newSid;

        Req(HttpExchange ex, String route) throws IOException {
            this.route = route.endsWith("/") ? route.substring(0, route.length() - 1) : route;
            form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.toLowerCase().startsWith("multipart/")) multipart(body, type);
            else if (body.length > 0) form(new String(body, UTF_8));
            for (String h : ex.getRequestHeaders().getOrDefault("Cookie", Arrays.asList())) {
                Matcher m = Pattern.compile("(?i)(?:^|[;,]\\s*)JSESSIONID=\"?([^;,\"\\s]+)").matcher(h);
                if (m.find()) sid = m.group(1);
            }
        }

        String get(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        private void form(String s) throws UnsupportedEncodingException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, String type) {
            String b = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
            String all = new String(body, ISO_8859_1), delim = "--" + b;
            int pos = all.indexOf(delim);
            while (pos >= 0 && !all.startsWith("--", pos + delim.length())) {
                int start = pos + delim.length(), next = all.indexOf("\r\n" + delim, start);
                int headEnd = all.indexOf("\r\n\r\n", start);
                if (next < 0 || headEnd < 0) break;
                String head = new String(all.substring(start, headEnd).getBytes(ISO_8859_1), UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
                String name = attr(head, "[; ]name"), file = attr(head, "filename");
                Matcher ct = Pattern.compile("(?i)Content-Type:\\s*([^\r\n]+)").matcher(head);
                if (file == null) p.put(name, new String(data, UTF_8));
                else files.put(name, new Upload(file, ct.find() ? ct.group(1).trim() : "application/octet-stream", data));
                pos = next + 2;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
