/*
 * Takes the passenger from the map page in MainActivity to a placed order. It sets a driver's
 * position on the backend, logs in a sender and reports a finished drag to HomeFragment's camera
 * listener. It then picks a drop-off from the search tips, opens SetOrderInfoActivity from the
 * confirm button and checks the form's limits before posting. The resulting PlaceOrderActivity
 * draft is confirmed, and the stored order is read back from the backend. Private and static app
 * fields are read by reflection through field(). Activities reached by a tap are built from the
 * intents that their parent started.
 */
package com.dordarix.travel.consumer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.dordarix.travel.R;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.consumer.ui.SetOrderInfoActivity;
import com.dordarix.travel.fragment.HomeFragment;
import com.dordarix.travel.testing.AppState;
import com.dordarix.travel.testing.Backend;
import com.dordarix.travel.testing.Screens;
import com.dordarix.travel.testing.Users;
import com.dordarix.travel.ui.MainActivity;
import com.dordarix.travel.util.CarMarkers;
import com.dordarix.travel.util.PopupHelper;
import com.google.gson.JsonObject;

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
 * The passenger map page inside MainActivity, and the order form and draft it leads to. The AMap view is the real one; without a GL surface here its
 * camera never moves by itself, so the test reports the end of a drag to the page's own camera listener.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {

    @Before
    public void setUp() {
        AppState.reset();
    }

    /**
     * Reads a declared field of c, including private ones. o is null for static fields, as with
     * CarMarkers.carMarkers and PopupHelper.popup.
     */
    private static Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Expected texts come from the app's own string resources, so the assertions follow the
     * resources rather than copies of them.
     */
    private String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void chooseBothPointsSeeTheFareAndPlaceTheOrder() throws Exception {
        User driver = Users.user(true);
        // The driver is placed close to the point of the simulated drag, so a car search around
        // the new camera centre finds exactly this one driver.
        Backend.call("method", "api.fd.nearby_demo", "token", driver.token, "radius", "5000", "type", "1",
                "longitude", "120.1510", "latitude", "30.2590"); // the driver's position
        User sender = Parcel.senderLoggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) field(MainActivity.class, main, "passengerFragment");
        Backend.idleUntil(() -> true, 500);

        // Both the change and the finish are reported, in that order, just as a real drag ends.
        CameraPosition dragged = new CameraPosition(new LatLng(30.258660, 120.150480), 14f, 0, 0); // drag end
        home.onCameraChange(dragged);
        home.onCameraChangeFinish(dragged);
        EditText pickup = main.findViewById(R.id.delivery_position);
        // The pickup field fills only after the position is turned into an address, so this waits
        // for it.
        Backend.idleUntil(() -> pickup.getText().toString().contains("西湖断桥"), 10000);
        Backend.idleUntil(() -> {                                                              // one car marker
            try {
                // The list is static, so no instance is passed.
                return ((List<?>) field(CarMarkers.class, null, "carMarkers")).size() == 1;
            } catch (Exception e) {
                // The condition lambda cannot throw checked exceptions, so reflection errors are
                // turned into an assertion failure.
                throw new AssertionError(e);
            }
        }, 10000);

        main.findViewById(R.id.receive_editor).requestFocus();
        assertEquals(s(R.string.title_receive_address), Screens.text(main, R.id.title_text));
        ((EditText) main.findViewById(R.id.address_editor)).setText("杭州东站");
        // Tapping on before a tip is chosen gives a toast instead of a fare.
        Parcel.tap(main, R.id.right_text); // no drop-off chosen yet
        assertEquals(s(R.string.hint_choose_receive_address), ShadowToast.getTextOfLatestToast());
        RecyclerView tips = main.findViewById(R.id.recycler_view);
        Backend.idleUntil(() -> {
            // The tips list creates child views only when laid out, so each poll lays the screen
            // out again before counting.
            Screens.laidOut(main);
            return tips.getChildCount() == 1;
        }, 10000);
        ((EditText) main.findViewById(R.id.detail_address_editor)).setText("东门");
        AppState.freshTapGuard();
        tips.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("杭州东站", Screens.text(main, R.id.receive_editor));
        assertEquals(s(R.string.car_hailing), Screens.text(main, R.id.title_text));
        Backend.idleUntil(() -> Parcel.shown(main, R.id.about_cost_text), 10000);
        // The fare is shown with exactly two decimals, for example 23.50.
        assertTrue(Screens.text(main, R.id.about_cost_text).matches("\\d+\\.\\d\\d"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.confirm_btn).getVisibility());

        AppState.freshTapGuard();
        Parcel.tap(main, R.id.confirm_btn);
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next.getComponent() == null) next = shadowOf(main).getNextStartedActivity(); // skips the permission ask
        SetOrderInfoActivity form = Robolectric.buildActivity(SetOrderInfoActivity.class, next).setup().get();
        // The pickup has no detail typed, so the form shows the map's pickup text unchanged.
        assertEquals(Screens.text(main, R.id.delivery_position), Screens.text(form, R.id.delivery_address)); // no detail typed
        assertEquals("杭州东站东门", Screens.text(form, R.id.receive_address));
        ((EditText) form.findViewById(R.id.receiver)).setText("李四");
        ((EditText) form.findViewById(R.id.goods_name)).setText("合同");
        Parcel.tap(form, R.id.goods_type);
        // The goods-type grid lives in a PopupWindow held in a static field, not in the form's
        // view tree.
        RecyclerView grid = ((PopupWindow) field(PopupHelper.class, null, "popup")).getContentView().findViewById(R.id.dialog_recycler_view);
        // The popup is not laid out here, so the grid is measured and placed by hand at 1080×1920
        // to create its items.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 1920);
        // The third item, at index 2, shows as fruit and is stored on the server as goods_type 3.
        grid.getChildAt(2).performClick();
        assertEquals(s(R.string.fruit), Screens.text(form, R.id.goods_type));
        ((EditText) form.findViewById(R.id.phone)).setText(sender.mobile); // to one's own number
        ((EditText) form.findViewById(R.id.goods_price)).setText("6000"); // declared value over 5000
        assertEquals(s(R.string.hint_not_over_price), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.goods_price)).setText("200");
        // 21 taps on plus stop at 20 with a toast, which is why the order is stored with weight
        // "20".
        for (int i = 0; i < 21; i++) Parcel.tap(form, R.id.plus_img); // weight over 20 kg
        assertEquals(s(R.string.hint_most_kg), ShadowToast.getTextOfLatestToast());
        Parcel.tap(form, R.id.post_btn);
        // Posting with the sender's own number as the recipient is refused before anything is
        // sent.
        assertEquals(s(R.string.hint_not_send_to_self), ShadowToast.getTextOfLatestToast());
        User recipient = Users.user(false);
        ((EditText) form.findViewById(R.id.phone)).setText(recipient.mobile);
        Parcel.tap(form, R.id.post_btn); // api.fd.produce_demo
        // A one-slot array lets the wait condition keep the intent it found.
        Intent[] made = {null};
        Backend.idleUntil(() -> (made[0] = shadowOf(form).getNextStartedActivity()) != null && made[0].getComponent() != null, 10000);
        PlaceOrderActivity draft = Robolectric.buildActivity(PlaceOrderActivity.class, made[0]).setup().get();
        // The draft's estimate must equal the fare shown on the map, with the "约 ¥ " prefix.
        Backend.idleUntil(() -> Screens.text(draft, R.id.expense).equals("约 ¥ " + Screens.text(main, R.id.about_cost_text)), 10000);
        AppState.freshTapGuard();
        Parcel.tap(draft, R.id.post_btn);
        // After the draft is confirmed, the post button switches to the cancel label, which marks
        // the order as placed.
        Backend.idleUntil(() -> Screens.text(draft, R.id.post_btn).startsWith(s(R.string.cancel_order)), 10000);
        assertTrue(form.isFinishing()); // FinishSetOrderInfoEvent
        JsonObject o = Backend.order(recipient, Screens.text(draft, R.id.order_sn));
        assertEquals(1, o.get("status").getAsInt());
        assertEquals("20", o.get("weight").getAsString());
        assertEquals(3, o.get("goods_type").getAsInt());

        // Focusing the pickup switches the title, and back returns the page to its default title.
        main.findViewById(R.id.delivery_position).requestFocus();
        assertEquals(s(R.string.title_send_address), Screens.text(main, R.id.title_text));
        Parcel.tap(main, R.id.back_img);
        assertEquals(s(R.string.car_hailing), Screens.text(main, R.id.title_text));
    }
}
