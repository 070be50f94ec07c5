package com.dordarix.travel.consumer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.dordarix.travel.R;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.fragment.HomeFragment;
import com.dordarix.travel.testing.AppState;
import com.dordarix.travel.testing.Backend;
import com.dordarix.travel.testing.Screens;
import com.dordarix.travel.testing.Users;
import com.dordarix.travel.ui.MainActivity;
import com.dordarix.travel.util.CarMarkers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J40-J47: the passenger map page inside MainActivity. The AMap view is the real one; without a GL surface here its
 * camera never moves by itself, so the test reports the end of a drag to the page's own camera listener.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {

    @Before
    public void setUp() {
        AppState.reset();
    }

    private static Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void chooseBothPointsSeeTheFareAndPlaceTheOrder() throws Exception {
        User driver = Users.user(true);
        Backend.call("method", "api.fd.nearby_demo", "token", driver.token, "radius", "5000", "type", "1",
                "longitude", "120.1510", "latitude", "30.2590"); // the driver's position
        User sender = Parcel.senderLoggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) field(MainActivity.class, main, "passengerFragment");
        Backend.idleUntil(() -> true, 500);

        CameraPosition dragged = new CameraPosition(new LatLng(30.258660, 120.150480), 14f, 0, 0); // J41 drag end
        home.onCameraChange(dragged);
        home.onCameraChangeFinish(dragged);
        EditText pickup = main.findViewById(R.id.delivery_position);
        Backend.idleUntil(() -> pickup.getText().toString().contains("西湖断桥"), 10000);
        Backend.idleUntil(() -> {                                                              // J40 one car marker
            try {
                return ((List<?>) field(CarMarkers.class, null, "carMarkers")).size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000);

        main.findViewById(R.id.receive_editor).requestFocus(); // J42
        assertEquals(s(R.string.title_receive_address), Screens.text(main, R.id.title_text));
        ((EditText) main.findViewById(R.id.address_editor)).setText("杭州东站");
        Parcel.tap(main, R.id.right_text); // no drop-off chosen yet
        assertEquals(s(R.string.hint_choose_receive_address), ShadowToast.getTextOfLatestToast());
        RecyclerView tips = main.findViewById(R.id.recycler_view);
        Backend.idleUntil(() -> {
            Screens.laidOut(main);
            return tips.getChildCount() == 1;
        }, 10000);
        ((EditText) main.findViewById(R.id.detail_address_editor)).setText("东门");
        AppState.freshTapGuard();
        tips.getChildAt(0).performClick(); // J43
        ShadowLooper.idleMainLooper();
        assertEquals("杭州东站", Screens.text(main, R.id.receive_editor));
        assertEquals(s(R.string.car_hailing), Screens.text(main, R.id.title_text));
        Backend.idleUntil(() -> Parcel.shown(main, R.id.about_cost_text), 10000); // J45
        assertTrue(Screens.text(main, R.id.about_cost_text).matches("\\d+\\.\\d\\d"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.confirm_btn).getVisibility());

        AppState.freshTapGuard();
        Parcel.tap(main, R.id.confirm_btn); // J46
        Intent[] placed = {null};
        Backend.idleUntil(() -> {
            Intent next = shadowOf(main).getNextStartedActivity(); // skips the permission ask
            if (next != null && next.getComponent() != null) placed[0] = next;
            return placed[0] != null;
        }, 10000);
        assertEquals(PlaceOrderActivity.class.getName(), placed[0].getComponent().getClassName());
        assertEquals("东门", Backend.order(sender, placed[0].getStringExtra("order_sn")).get("recipients_addr_detail").getAsString());

        main.findViewById(R.id.delivery_position).requestFocus(); // J47
        assertEquals(s(R.string.title_send_address), Screens.text(main, R.id.title_text));
        Parcel.tap(main, R.id.back_img);
        assertEquals(s(R.string.car_hailing), Screens.text(main, R.id.title_text));
    }
}
