package com.dordarix.travel.consumer;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.testing.Backend;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Set-up for the sending tests: users and orders on the replacement server, moved by the driver's calls. */
final class Parcel {
    static final double LNG = 120.150, LAT = 30.280;
    private static int next;

    private Parcel() {
    }

    static JsonObject call(String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        p.put("version", "demo");
        return JsonParser.parseString(Backend.store().call(p, null)).getAsJsonObject();
    }

    /** A new user on the server (a new user gets the two welcome coupons); a driver also passes certification. */
    static User user(boolean driver) throws Exception {
        String phone = String.format("137%08d", (System.nanoTime() / 1000 + next++) % 100000000);
        String code = call("method", "api.fd.sendverifi_demo", "token", "1234567812345678", "phone", phone, "type", "1")
                .getAsJsonObject("result").get("code").getAsString();
        User u = new Gson().fromJson(call("method", "api.fd.register_demo", "token", "1234567812345678", "phone", phone,
                "password", "abc123", "code", code, "avatar_num", "3.png", "juser_id", "0", "resource", "2")
                .get("result"), User.class);
        u.mobile = phone;
        u.password = "abc123";
        if (driver) {
            StringBuilder body = new StringBuilder("token=" + u.token);
            String[] kv = {"real_name", "张师傅", "id_num", "11010519491231002X", "car_num", "浙A12345", "car_info", "白色面包车"};
            for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.ensureStarted() + "page/certify").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            c.getInputStream().close();
        }
        return u;
    }

    /** The repeat-tap guard keeps the last tap time statically, while each test's clock starts anew. */
    static void freshTapGuard() throws Exception {
        Field last = com.android.framewok.utils.ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    static User senderLoggedIn() throws Exception {
        freshTapGuard();
        User u = user(false);
        AppContext.getInstance().saveUser(u);
        return u;
    }

    static String release(User sender) {
        return call("method", "api.fd.release_demo", "token", sender.token, "sender_location", LNG + "," + LAT,
                "dest_location", (LNG + 0.03) + "," + (LAT - 0.02), "sender_addr", "文三路90号", "sender_addr_detail", "3楼",
                "recipients_addr", "西湖文化广场", "juser_id", "0").getAsJsonObject("result").get("order_sn").getAsString();
    }

    /** The driver's steps on the server: 3 accepted, 8 picked up, 6 arrived. */
    static void driverMoves(User driver, String sn, int status) {
        call("method", "api.fd.pick_demo", "token", driver.token, "order_sn", sn);
        if (status == 3) return;
        call("method", "api.fd.goodsimg_demo", "token", driver.token, "order_sn", sn, "sender_location", LNG + "," + LAT);
        if (status == 8) return;
        call("method", "api.fd.oauthverifi_demo", "token", driver.token, "order_sn", sn, "dest_location", (LNG + 0.03) + "," + (LAT - 0.02));
    }

    static JsonObject order(User viewer, String sn) {
        return call("method", "api.fd.getorder_demo", "token", viewer.token, "order_sn", sn).getAsJsonObject("result");
    }

    /** Sets a field of the server's order (times the cancel window reads). */
    static void setOnServer(String sn, String field, String value) throws Exception {
        Field orders = Backend.store().getClass().getDeclaredField("orders");
        orders.setAccessible(true);
        Object o = ((Map<?, ?>) orders.get(Backend.store())).get(sn);
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** A tap: ButterKnife's click guard is re-armed by a posted runnable, so the looper runs around it. */
    static void tap(Activity a, int id) {
        ShadowLooper.idleMainLooper();
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        while (v != null) {
            if (v.getVisibility() != View.VISIBLE) return false;
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return true;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View laidOut(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }
}
