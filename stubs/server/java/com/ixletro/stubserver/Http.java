package com.ixletro.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in backend (see StubServer): HTTP on 127.0.0.1: the 8 upload endpoints ({@code
 * .../upload/{user|group}/{avatar|image|video|voice}?uid=}), {@code /files/} (stored uploads), {@code /static/*.png}
 * (catalogue pictures, drawn), {@code /sts} (STS answer) and {@code /pay?order=} (pay page of the billing stand-in).
 * Object storage is {@link Oss}.
 */
final class Http {
    private static final Pattern UPLOAD = Pattern.compile(".*/upload/(user|group)/(avatar|image|video|voice)/?");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final StubServer srv;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final File files;

    Http(StubServer srv, int port) throws IOException {
        this.srv = srv;
        files = new File(srv.store.dir, "files");
        server = HttpServer.create(new InetSocketAddress(StubServer.HOST, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            Matcher up = UPLOAD.matcher(path);
            if (method.equals("POST") && up.matches()) {
                upload(ex, up.group(1) + "-" + up.group(2), q.get("uid"));
            } else if (method.equals("GET") && path.startsWith("/files/")) {
                serve(ex, new File(files, path.substring(7)));
            } else if (method.equals("GET") && path.startsWith("/static/") && path.endsWith(".png")) {
                reply(ex, 200, "image/png", picture(path));
            } else if (method.equals("GET") && path.startsWith("/sts")) {
                sts(ex);
            } else if (method.equals("GET") && path.equals("/pay")) {
                pay(ex, q.get("order"));
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        reply(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void serve(HttpExchange ex, File f) throws IOException {
        if (!f.isFile() || f.getPath().contains("..")) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(f.toPath());
        reply(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    // ---- uploads ----

    /** Stores the multipart file of an existing user; BaseBean reply with the file's URL as data. */
    private void upload(HttpExchange ex, String kind, String uid) throws IOException {
        JsonObject res = new JsonObject();
        boolean known;
        synchronized (srv) {
            known = uid != null && uid.matches("\\d{1,9}") && srv.store.user(Integer.parseInt(uid)) != null;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Multipart part = known && type != null ? Multipart.firstFile(type, body(ex)) : null;
        if (!known) {
            res.addProperty("code", 201);
            res.addProperty("msg", "user not found");
        } else if (part == null) {
            res.addProperty("code", 400);
            res.addProperty("msg", "no file");
        } else {
            String ext = part.fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? part.fileName.substring(part.fileName.lastIndexOf('.')) : "";
            String name = kind + "/" + uid + "-" + System.currentTimeMillis() + "-" + RANDOM.nextInt(1000) + ext.toLowerCase(Locale.ROOT);
            File f = new File(files, name);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), part.data);
            res.addProperty("code", 200);
            res.addProperty("msg", "ok");
            res.addProperty("data", srv.httpBase() + "files/" + name);
        }
        json(ex, res);
    }

    /** The first part of a multipart/form-data body that carries a file name. */
    static final class Multipart {
        String fileName;
        byte[] data;

        static Multipart firstFile(String contentType, byte[] body) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!m.find()) {
                return null;
            }
            byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int headStart = at + delim.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = indexOf(body, delim, headStart);
                if (headEnd < 0 || next < 0) {
                    return null;
                }
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (fn.find()) {
                    Multipart p = new Multipart();
                    p.fileName = fn.group(1);
                    p.data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                    return p;
                }
                at = next;
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** A plain square whose colour follows the picture's name. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- STS, object storage ----

    static String iso(long ms, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    /** Temporary credentials for the OSS client, valid one hour (the storage below does not check signatures). */
    private void sts(HttpExchange ex) throws IOException {
        byte[] secret = new byte[20];
        RANDOM.nextBytes(secret);
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", 200);
        o.addProperty("AccessKeyId", "STS." + Crypto.hex(secret).substring(0, 16));
        o.addProperty("AccessKeySecret", Crypto.hex(secret));
        o.addProperty("SecurityToken", Crypto.b64(secret));
        o.addProperty("Expiration", iso(System.currentTimeMillis() + 3_600_000L, "yyyy-MM-dd'T'HH:mm:ss'Z'"));
        json(ex, o);
    }

    // ---- pay page ----

    /** Shows the order and its status; payment itself is not offered (billing stand-in), only closing the page. */
    private void pay(HttpExchange ex, String orderId) throws IOException {
        Store.Order o = null;
        synchronized (srv) {
            if (orderId != null && orderId.matches("\\d{1,18}")) {
                o = srv.coins.findOrder(Long.parseLong(orderId));
            }
        }
        if (o == null) {
            reply(ex, 404, "text/html; charset=utf-8", "<html><body><h3>Order not found</h3></body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean paid = o.status == 1;
        String what = o.productType == 1 ? (o.coins + o.presents) + " coins" : "VIP " + o.vipDays + " days";
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Order " + o.id + "</title></head>"
                + "<body><h3>Order " + o.id + "</h3><p>" + what + "</p><p>Price: $" + o.price + "</p>"
                + "<p id=\"status\">Status: " + (paid ? "PAID" : "UNPAID") + "</p>"
                + (paid ? "" : "<p>Payment is not available here.</p>")
                + "<button id=\"close\" onclick=\"if(window.pay){" + (paid ? "pay.payResult();" : "") + "pay.closePage();}\">Close</button>"
                + "</body></html>";
        reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
