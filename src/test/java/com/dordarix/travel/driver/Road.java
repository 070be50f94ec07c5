/*
 * Helpers for the driving tests that share one test area through the mutable LNG and LAT fields.
 * driverLoggedIn moves LAT north and stores a driver session. The order and at methods then place
 * pick-ups and the driver's GPS fix relative to that moved point, so they must be called after it.
 * The view helpers walk only the visible part of a view tree, so they find what a user could see
 * on screen.
 */
package com.dordarix.travel.driver;

import android.Manifest;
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
import com.dordarix.travel.testing.Users;
import com.dordarix.travel.util.RequestSigner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Set-up for the driving tests: the driver's session, orders a sender places, the driver's position. */
final class Road {
    /** The test's area: each test moves 0.2 degrees north, out of the 5 km the nearby list covers. */
    static double LNG = 120.150, LAT = 30.280;

    private Road() {
    }

    /** The driver's session in the app, as a login stores it, on the driver page. */
    static User driverLoggedIn() throws Exception {
        // The shift happens before the user is saved, so later order and at calls in the same test
        // use the new latitude. For example, 30.280 becomes 30.480 on the first call and 30.680 on
        // the second.
        LAT += 0.2;
        User u = Users.user(true);
        u.user_type = "2";
        AppContext.getInstance().saveUser(u);
        // Both the user's type and the role config are set to 2. MainActivityTest shows the driver
        // page only when both values are 2.
        AppContext.getInstance().putConfig("user.role", "2");
        return u;
    }

    /** A sender places an order through the app's own release call; pick-up dLat/dLng degrees from the driver. */
    static String order(User sender, double dLat, double dLng) {
        Map<String, String> p = new HashMap<>();
        p.put("method", "api.fd.release_demo");
        p.put("token", sender.token);
        p.put("version", "demo");
        // The value is written as "longitude,latitude". With dLat 0.01 and dLng 0 after one login,
        // it is about "120.15,30.49".
        p.put("sender_location", (LNG + dLng) + "," + (LAT + dLat));
        // The destination is always 0.03 east and 0.02 south of the area's centre, whatever
        // offsets the pick-up has.
        p.put("dest_location", (LNG + 0.03) + "," + (LAT - 0.02));
        // The offsets go into the address text so that several orders in one area can be told
        // apart on screen.
        p.put("sender_addr", "取件点" + dLat + "/" + dLng);
        p.put("recipients_addr", "西湖文化广场");
        p.put("juser_id", "0");
        // Signing happens only after every parameter is in the map. blockingFirst makes the test
        // wait for the server's answer.
        Response<CreateOrderEntity> r = ApiManager.createRetrofit().getApiService()
                .releaseOrder(RequestSigner.sign(p)).blockingFirst();
        // If the release fails and result is null, this dereference throws, and the calling test
        // fails here.
        return r.result.order_sn;
    }

    /** The location stand-in reads the GPS provider: put the driver there. */
    static void at(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the fix is fed in, so permission checks in the app pass
        // when it reads the location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The last-known location is for code that reads it once. simulateLocation then delivers
        // the same fix to registered listeners.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        shadowOf(lm).simulateLocation(l);
    }

    /** The sounds the screens play: any raw resource plays for 0.1 s. */
    static void sounds() {
        // Every data source reports a 100 ms duration and a 0 ms preparation delay, so playback
        // finishes almost at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** The visible views with this id under root. */
    static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        // An invisible view prunes its whole subtree, so a VISIBLE child under a GONE parent is
        // never collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    static boolean showsText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        // The whole text must match exactly, and the search returns at the first visible match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static List<String> texts(View root, int id) {
        List<String> t = new ArrayList<>();
        // Each matched view is cast to TextView, so the id must belong to text views; any other
        // view type throws ClassCastException.
        for (View v : shown(root, id)) t.add(((TextView) v).getText().toString());
        return t;
    }
}
