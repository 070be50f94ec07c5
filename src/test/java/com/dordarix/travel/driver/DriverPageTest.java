/*
 * Robolectric tests of the driver page inside MainActivity. setUp places two waiting orders offset
 * from Road's point, one by latitude (north) and one by longitude (east), opens MainActivity,
 * waits for it to store the driver's latitude, then pulls the list to refresh until both rows
 * appear. Rows are matched by their pickup-address text, which carries the two offsets, for
 * example 0.01/0.0 for north. Tabs are switched by clicking children of the tab widget, and
 * grabbing finds a row's button by walking up from its address view.
 */
package com.dordarix.travel.driver;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.testing.AppState;
import com.dordarix.travel.testing.Backend;
import com.dordarix.travel.testing.Screens;
import com.dordarix.travel.testing.Users;
import com.dordarix.travel.ui.MainActivity;
import com.dordarix.travel.view.CustTabWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static com.dordarix.travel.driver.Road.LAT;
import static com.dordarix.travel.driver.Road.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver page in MainActivity, its five direction tabs, grabbing an order. */
@RunWith(RobolectricTestRunner.class)
public class DriverPageTest {
    private User sender;
    private String north, east;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        Road.sounds();
        sender = Users.user(false);
        Road.driverLoggedIn();
        // The position must be set before MainActivity is built; the test waits for user.latitude
        // to confirm the page picked it up.
        Road.at(LAT, LNG);
        north = Road.order(sender, 0.01, 0);
        east = Road.order(sender, 0, 0.01);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idleUntil(() -> AppContext.getInstance().getConfig("user.latitude") != null, 10000);
        // The list is not refreshed on open, so both orders only appear after a pull.
        pull();
        Backend.idleUntil(() -> rows().size() >= 2, 10000);
    }

    private List<String> rows() {
        // Only rows on screen count, so the views are laid out before their texts are read.
        return Road.texts(Screens.laidOut(main), R.id.originator_address);
    }

    /** Pulls the shown tab's list down (its refresh). */
    private void pull() {
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().getFragments()) {
            // The content frame's child fragments include hidden tabs; only the shown one is
            // pulled.
            if (f.isAdded() && !f.isHidden()) {
                View list = f.getView().findViewById(R.id.recycler_view);
                // A press at y 100 and a release at y 900, 50 ms later, on the same x is read as a
                // downward pull that starts a refresh.
                list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 100, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 500, 900, 0));
            }
        }
    }

    private void tab(int index) {
        ((CustTabWidget) main.findViewById(R.id.tab_widget)).getChildAt(index).performClick();
    }

    @Test
    public void driverPageListsWaitingOrdersByDirection() {
        assertEquals("送件", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
        assertEquals(5, ((CustTabWidget) main.findViewById(R.id.tab_widget)).getChildCount());
        // The first tab lists both orders; the order of rows is not checked.
        assertTrue(rows().containsAll(java.util.Arrays.asList("取件点0.01/0.0", "取件点0.0/0.01")));

        tab(1);
        // Tab 1 keeps only the latitude offset, tab 2 only the longitude one, and tab 3 matches
        // neither, showing its empty-state text.
        Backend.idleUntil(() -> rows().equals(Collections.singletonList("取件点0.01/0.0")), 10000);
        tab(2);
        Backend.idleUntil(() -> rows().equals(Collections.singletonList("取件点0.0/0.01")), 10000);
        tab(3);
        Backend.idleUntil(() -> rows().isEmpty() && Road.showsText(Screens.laidOut(main), "暂无发件信息"), 10000);
    }

    @Test
    public void grabTakesTheOrderOrTellsItWasTakenByAnother() throws Exception {
        User other = Users.user(true);
        // Another user takes the east order on the server first, so the list still shows it as
        // free.
        Backend.call("method", "api.fd.pick_demo", "token", other.token, "order_sn", east);

        clickGrab("取件点0.0/0.01");
        Backend.idleUntil(() -> "下手慢了,该订单已被抢走了".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After the refused grab the list reloads and drops the taken row.
        Backend.idleUntil(() -> rows().equals(Collections.singletonList("取件点0.01/0.0")), 10000);

        clickGrab("取件点0.01/0.0");
        Backend.idleUntil(() -> "接单成功！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        Intent open = shadowOf(main).getNextStartedActivity();
        // Earlier intents are skipped until the driver's order screen is found.
        while (open != null && !PlaceOrderActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(north, open.getStringExtra("order_sn"));
        assertEquals(2, open.getIntExtra("order_type", -1));
        // A won grab is the same accept as pick_demo: status 3 and the order screen opened with
        // order_type 2.
        assertEquals(3, Backend.order(sender, north).get("status").getAsInt());
    }

    private void clickGrab(String address) {
        View root = Screens.laidOut(main);
        for (View row : Road.shown(root, R.id.originator_address)) {
            if (((TextView) row).getText().toString().equals(address)) {
                // The address view sits inside its row; climbing parents until one holds an
                // order_btn reaches that row's own button.
                View item = row;
                while (item.findViewById(R.id.order_btn) == null) item = (View) item.getParent();
                item.findViewById(R.id.order_btn).performClick();
                return;
            }
        }
        // The message lists the rows seen, to show why the address was missing.
        throw new AssertionError("no row " + address + " in " + rows());
    }
}
