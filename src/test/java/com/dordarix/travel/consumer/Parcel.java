/*
 * Static helpers for the sending tests, built on the in-process Backend. senderLoggedIn stores a
 * fresh user as the app's session, release posts an order from fixed coordinates and returns its
 * order_sn, and driverMoves and setOnServer then change that order on the server side. tap and
 * shown work on an Activity that is already set up.
 */
package com.dordarix.travel.consumer;

import android.app.Activity;
import android.view.View;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.testing.Backend;
import com.dordarix.travel.testing.Users;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

/** Set-up for the sending tests: the sender's session, orders on the replacement server moved by the driver's calls. */
final class Parcel {
    /**
     * The sender's point; release and driverMoves put the destination at LNG + 0.03, LAT - 0.02,
     * about 120.18, 30.26 with these values.
     */
    static final double LNG = 120.150, LAT = 30.280;

    private Parcel() {
    }

    static User senderLoggedIn() throws Exception {
        User u = Users.user(false);
        AppContext.getInstance().saveUser(u);
        return u;
    }

    static String release(User sender) {
        return Backend.call("method", "api.fd.release_demo", "token", sender.token, "sender_location", LNG + "," + LAT,
                "dest_location", (LNG + 0.03) + "," + (LAT - 0.02), "sender_addr", "文三路90号", "sender_addr_detail", "3楼",
                "recipients_addr", "西湖文化广场", "juser_id", "0").getAsJsonObject("result").get("order_sn").getAsString();
    }

    /** The driver's steps on the server: 3 accepted, 8 picked up, 6 arrived. */
    static void driverMoves(User driver, String sn, int status) {
        Backend.call("method", "api.fd.pick_demo", "token", driver.token, "order_sn", sn);
        // Any status other than 3 or 8 falls through to all three calls.
        if (status == 3) return;
        Backend.call("method", "api.fd.goodsimg_demo", "token", driver.token, "order_sn", sn, "sender_location", LNG + "," + LAT);
        if (status == 8) return;
        Backend.call("method", "api.fd.oauthverifi_demo", "token", driver.token, "order_sn", sn, "dest_location", (LNG + 0.03) + "," + (LAT - 0.02));
    }

    /** Sets a field of the server's order (times the cancel window reads). */
    static void setOnServer(String sn, String field, String value) throws Exception {
        Field orders = Backend.store().getClass().getDeclaredField("orders");
        orders.setAccessible(true);
        // Precondition: the store has a Map field named orders keyed by order_sn, and the named
        // field holds a String; an unknown sn gives a null order here.
        Object o = ((Map<?, ?>) orders.get(Backend.store())).get(sn);
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** A tap: ButterKnife's click guard is re-armed by a posted runnable, so the looper runs around it. */
    static void tap(Activity a, int id) {
        // Idling first drains earlier posts; idling after runs the re-arm and whatever the click
        // posted.
        ShadowLooper.idleMainLooper();
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        while (v != null) {
            // True only if the view and every View ancestor are VISIBLE; an id that is not found
            // also yields true, because the loop never runs.
            if (v.getVisibility() != View.VISIBLE) return false;
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return true;
    }
}
