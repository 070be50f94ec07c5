package com.dordarix.travel.driver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.bean.CreateOrderEntity;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.testing.Backend;
import com.dordarix.travel.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Set-up for the driving tests: users on the replacement server, orders a sender places, the driver's position. */
final class Road {
    /** The test's area: each test moves 0.2 degrees north, out of the 5 km the nearby list covers. */
    static double LNG = 120.150, LAT = 30.280;
    private static int next = 1000;

    private Road() {
    }

    static JsonObject call(String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        p.put("version", "demo");
        return JsonParser.parseString(Backend.store().call(p, null)).getAsJsonObject();
    }

    /** A new user on the server; a driver also passes the certification page. */
    static User user(boolean driver) throws Exception {
        String phone = String.format("139%08d", (System.nanoTime() / 1000 + next++) % 100000000);
        String code = call("method", "api.fd.sendverifi_demo", "token", "1234567812345678", "phone", phone, "type", "1")
                .getAsJsonObject("result").get("code").getAsString();
        JsonObject r = call("method", "api.fd.register_demo", "token", "1234567812345678", "phone", phone,
                "password", "abc123", "code", code, "avatar_num", "3.png", "juser_id", "0", "resource", "2");
        User u = new Gson().fromJson(r.get("result"), User.class);
        if (driver) {
            post("page/certify", "token", u.token, "real_name", "张师傅", "id_num", "11010519491231002X",
                    "car_num", "浙A12345", "car_info", "白色面包车");
            u.user_type = "2";
        }
        return u;
    }

    /** The driver's session in the app, as a login stores it, on the driver page. */
    static User driverLoggedIn() throws Exception {
        LAT += 0.2;
        User u = user(true);
        AppContext.getInstance().saveUser(u);
        AppContext.getInstance().putConfig("user.role", "2");
        return u;
    }

    private static void post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.ensureStarted() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        c.getInputStream().close();
    }

    /** A sender places an order through the app's own release call; pick-up dLat/dLng degrees from the driver. */
    static String order(User sender, double dLat, double dLng) {
        Map<String, String> p = new HashMap<>();
        p.put("method", "api.fd.release_demo");
        p.put("token", sender.token);
        p.put("version", "demo");
        p.put("sender_location", (LNG + dLng) + "," + (LAT + dLat));
        p.put("dest_location", (LNG + 0.03) + "," + (LAT - 0.02));
        p.put("sender_addr", "取件点" + dLat + "/" + dLng);
        p.put("recipients_addr", "西湖文化广场");
        p.put("juser_id", "0");
        Response<CreateOrderEntity> r = ApiManager.createRetrofit().getApiService()
                .releaseOrder(RequestSigner.sign(p)).blockingFirst();
        return r.result.order_sn;
    }

    static JsonObject order(User viewer, String sn) {
        return call("method", "api.fd.getorder_demo", "token", viewer.token, "order_sn", sn).getAsJsonObject("result");
    }

    /** The location stand-in reads the GPS provider: put the driver there. */
    static void at(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        shadowOf(lm).simulateLocation(l);
    }

    /** The sounds the screens play: any raw resource plays for 0.1 s. */
    static void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    static void press(int which) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lays the window out so lists create their rows. */
    static View laidOut(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The visible views with this id under root. */
    static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    static boolean showsText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static List<String> texts(View root, int id) {
        List<String> t = new ArrayList<>();
        for (View v : shown(root, id)) t.add(((TextView) v).getText().toString());
        return t;
    }
}
