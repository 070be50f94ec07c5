/*
 * Holds one BackendServer for the whole JVM and gives tests direct access to it: its Store for
 * set-up, API calls made in-process through Store.call, and plain HTTP GET and POST of its pages.
 * Every entry point goes through the synchronized ensureStarted, so the first use starts the
 * server and publishes its URL as a system property, and later uses reuse it. idleUntil joins the
 * app's background answers to the test thread by idling the main looper in a polling loop until a
 * condition holds.
 */
package com.dordarix.travel.testing;

import android.os.Looper;

import com.dordarix.travel.bean.User;
import com.dordarix.travel.server.BackendServer;
import com.dordarix.travel.server.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend replacement for the job tests: one server per JVM on a free loopback port, with the app's server
 * setting (system property travel.server.url, read by AppConstants) pointed at it. Call ensureStarted() before the
 * app first reads AppConstants.
 */
public final class Backend {
    /**
     * Null until the first ensureStarted; it is never stopped, so it serves every test class that
     * runs in the JVM.
     */
    private static BackendServer server;

    private Backend() {
    }

    public static synchronized String ensureStarted() {
        if (server == null) {
            // Port 0 lets the system pick a free port, which url() then reports.
            server = BackendServer.start(0);
            System.setProperty("travel.server.url", server.url());
        }
        return server.url();
    }

    /** The server's state, to set up users, orders or balances directly (Store.call, Store.recharge). */
    public static Store store() {
        ensureStarted();
        return server.store();
    }

    /** One API call straight to the server (for set-up and checks); "version" is added. */
    public static JsonObject call(String... keyValues) {
        Map<String, String> p = new HashMap<>();
        // keyValues alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key, and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) p.put(keyValues[i], keyValues[i + 1]);
        // Put after the caller's pairs, so any "version" a caller passes is always replaced by
        // "demo".
        p.put("version", "demo");
        // The request goes to the store in-process, not over HTTP; its answer must be a JSON
        // object, or getAsJsonObject throws.
        return JsonParser.parseString(store().call(p, null)).getAsJsonObject();
    }

    /** The order as the server shows it to viewer. */
    public static JsonObject order(User viewer, String sn) {
        return call("method", "api.fd.getorder_demo", "token", viewer.token, "order_sn", sn).getAsJsonObject("result");
    }

    /** A page of the server, as a web view GETs it. */
    public static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A status other than 200 fails the test, with the URL as the message.
        assertEquals(url, 200, c.getResponseCode());
        return read(c.getInputStream());
    }

    /** A page's form sent to the server (path under its URL), as a web view POSTs it; the answer page. */
    public static String post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Keys go in as given and only values are URL-encoded; for example ("a", "x y", "b",
            // "1") gives a=x+y&b=1.
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // path is joined to the server URL with no separator added.
        HttpURLConnection c = (HttpURLConnection) new URL(ensureStarted() + path).openConnection();
        // Enabling output turns the request into a POST of the form body written below.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        return read(c.getInputStream());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read reports end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }

    /** Runs the main looper until cond holds: answers come back on io threads and are posted to the main thread. */
    public static void idleUntil(BooleanSupplier cond, long timeoutMs) {
        // cond is checked right after each idle, so a condition that already holds returns after
        // one pass; the deadline is checked only after a failed check, and each retry sleeps 20 ms
        // so io threads can post their answers.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within " + timeoutMs + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
