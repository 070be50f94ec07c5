// Replacement of the app's backend: a loopback HTTP server (JDK httpserver + Gson) answering POST /api
// (form or multipart field `str`, signed as RequestSigner.sign makes it), the payment endpoints under /pay/,
// the plain web pages and pictures under /page/ and uploaded images under /files/.
package com.dordarix.travel.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    static final String SIGN_KEY = "dordarix-travel-sign";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Pages pages;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        pages = new Pages(store, url());
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts the server on a loopback port (0 = a free one). */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend server cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The server's state, for tests that set it up without going through the app. */
    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Backend replacement listening on " + server.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = ex.getRequestMethod().equals("POST");
            if (post && path.equals("/api")) {
                api(ex);
            } else if (post && path.equals("/pay/alipay")) {
                alipay(ex);
            } else if (post && path.equals("/pay/wechat")) {
                wechat(ex);
            } else if (post && path.equals("/pay/notify")) {
                Map<String, String> form = parseQuery(body(ex));
                boolean paid = store.paid(form.get("out_trade_no"), form.get("trade_no"));
                send(ex, paid ? 200 : 400, "text/plain", paid ? "success" : "fail");
            } else if (path.startsWith("/page/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", picture(path));
            } else if (path.startsWith("/page/")) {
                Map<String, String> form = parseQuery(ex.getRequestURI().getRawQuery());
                if (post) form.putAll(parseQuery(body(ex)));
                String html = pages.page(path.substring("/page/".length()), form);
                send(ex, html == null ? 404 : 200, "text/html", html == null ? "<html><body>404</body></html>" : html);
            } else if (path.startsWith("/files/") && store.file(path.substring(1)) != null) {
                send(ex, 200, "image/png", store.file(path.substring(1)));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> uploads = new HashMap<>();
        String str;
        if (type.startsWith("multipart/form-data")) {
            Map<String, byte[]> parts = Multipart.parse(type, readAll(ex.getRequestBody()));
            byte[] s = parts.remove("str");
            str = s == null ? null : new String(s, StandardCharsets.UTF_8);
            uploads.putAll(parts);
        } else {
            str = parseQuery(body(ex)).get("str");
        }
        Map<String, String> params = verify(str);
        String answer = params == null
                ? new Gson().toJson(Store.answer(4001, "bad sign", null))
                : store.call(params, uploads);
        send(ex, 200, "application/json;charset=utf-8", answer);
    }

    /** Parses the signed string; null when it is missing or its sign does not match. */
    static Map<String, String> verify(String str) {
        if (str == null) return null;
        Map<String, String> params = parseQuery(str);
        String sign = params.remove("sign");
        return sign != null && sign.equals(sign(params)) ? params : null;
    }

    /** The contract's signature: sorted key=URLEncoded(value) pairs joined by '&', MD5 of that + SIGN_KEY. */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                if (e.getValue() == null) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return md5(sb + SIGN_KEY);
    }

    /** The payment calls carry Base64(JSON {out_trade_no, total_fee}), or the same fields signed. */
    private static Map<String, String> payParams(String str) {
        Map<String, String> p = new HashMap<>();
        if (str == null) return p;
        try {
            JsonObject o = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(str), StandardCharsets.UTF_8)).getAsJsonObject();
            p.put("out_trade_no", o.get("out_trade_no").getAsString());
            p.put("total_fee", o.get("total_fee").getAsString());
        } catch (RuntimeException notBase64) {
            Map<String, String> signed = verify(str);
            if (signed != null) p.putAll(signed);
        }
        return p;
    }

    private void alipay(HttpExchange ex) throws IOException {
        Map<String, String> p = payParams(parseQuery(body(ex)).get("str"));
        String[] trade = store.startTrade(p.get("out_trade_no"), p.get("total_fee"));
        if (trade == null) {
            send(ex, 400, "text/plain", "订单当前不能支付");
            return;
        }
        Map<String, String> order = new TreeMap<>();
        order.put("out_trade_no", p.get("out_trade_no"));
        order.put("trade_no", trade[0]);
        order.put("total_amount", trade[1]);
        order.put("subject", "运费");
        order.put("notify_url", url() + "pay/notify");
        order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : order.entrySet())
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        send(ex, 200, "text/plain;charset=utf-8", sb.append("sign=").append(sign(order)).toString());
    }

    private void wechat(HttpExchange ex) throws IOException {
        Map<String, String> p = payParams(parseQuery(body(ex)).get("str"));
        String[] trade = store.startTrade(p.get("out_trade_no"), p.get("total_fee"));
        Map<String, String> pay = new LinkedHashMap<>();
        pay.put("prepayid", trade == null ? "" : trade[0]);
        pay.put("partnerid", "1900000109");
        pay.put("packageValue", "Sign=WXPay");
        pay.put("noncestr", store.hex(16));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("sign", sign(pay));
        send(ex, 200, "application/json;charset=utf-8", new Gson().toJson(pay));
    }

    // ---- plumbing ----

    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        try {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) map.put(URLDecoder.decode(pair, "UTF-8"), "");
                else map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type.contains("charset") ? type : type + ";charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The pictures the data file names under page/ (banner, discover entries): a plain image coloured after its name. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) image.setRGB(x, y, name.hashCode() & 0xffffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
