/*
 * Checks the order lists and the order tabs. list() opens FragmentDetailsActivity with display
 * type 13 and an order type. rows() walks the laid-out view tree and collects each row's visible
 * status label, and row() climbs from a label to its RecyclerView item so it can be tapped. Orders
 * are set up through Parcel helpers and backend calls. The tests then wait for the right number of
 * rows, check the labels, and check the intent that a row tap starts. The last test rebuilds
 * CommonFragmentActivity's tab fragment and checks the tabs and pages it shows again.
 */
package com.dordarix.travel.consumer;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.adapter.TabPagerAdapter;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.common.ui.CommonFragmentActivity;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.testing.AppState;
import com.dordarix.travel.testing.Backend;
import com.dordarix.travel.testing.Screens;
import com.dordarix.travel.testing.Users;
import com.dordarix.travel.ui.FragmentDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The order lists in FragmentDetailsActivity (display 13), and the driver order tabs. */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

    @Before
    public void setUp() {
        AppState.reset();
    }

    /**
     * The same order type the list is opened with comes back in the intent a row opens, as the
     * tests check for 0 and 2.
     */
    private static Activity list(int orderType) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FragmentDetailsActivity.class)
                .putExtra("title", "orders").putExtra("BUNDLE_KEY_ORDER_TYPE", orderType).putExtra("BUNDLE_KEY_DISPLAY_TYPE", 13);
        return Robolectric.buildActivity(FragmentDetailsActivity.class, i).setup().get();
    }

    /** The rows' order numbers are not shown; the rows are told apart by their status label. */
    private static List<View> rows(Activity a) {
        List<View> rows = new ArrayList<>();
        collect(Screens.laidOut(a), rows);
        return rows;
    }

    private static void collect(View v, List<View> rows) {
        // Hidden subtrees are skipped entirely, so rows on hidden pages or menus are never
        // counted.
        if (v.getVisibility() != View.VISIBLE) return;
        // Views whose parent is gone are skipped.
        if (v.getId() == R.id.status && v.getParent() != null) rows.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), rows);
    }

    private static View row(View status) {
        View v = status;
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    @Test
    public void sentOrdersOpenAndFilterByStatus() throws Exception {
        User sender = Parcel.senderLoggedIn();
        Parcel.release(sender);
        // Two orders are released, and only the second is cancelled, so the filter should leave
        // exactly one row.
        String cancelled = Parcel.release(sender);
        Backend.call("method", "api.fd.cancel_demo", "token", sender.token, "order_sn", cancelled);
        Activity a = list(0);
        Backend.idleUntil(() -> rows(a).size() == 2, 10000);

        // The filter menu opens from the top-right image. It is a private view, so it is reached
        // by reflection.
        Parcel.tap(a, R.id.right_img);
        Field menu = FragmentDetailsActivity.class.getDeclaredField("orderMenuView");
        menu.setAccessible(true);
        ((View) menu.get(a)).findViewById(R.id.canceled_order).performClick();
        // The filter click posts work to the main looper, which must run before the list reloads.
        ShadowLooper.idleMainLooper();
        Backend.idleUntil(() -> rows(a).size() == 1, 10000);
        assertEquals("已取消", ((TextView) rows(a).get(0)).getText().toString());

        row(rows(a).get(0)).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), open.getComponent().getClassName());
        // A row tap opens the order screen with that row's order number and the list's order type.
        assertEquals(cancelled, open.getStringExtra("order_sn"));
        assertEquals(0, open.getIntExtra("order_type", -1));
    }

    @Test
    public void carriedOrdersListTheDriversOrders() throws Exception {
        User sender = Users.user(false), driver = Users.user(true);
        // The sender is never logged in here; only the driver is saved as the app user before the
        // list opens.
        String sn = Parcel.release(sender);
        Parcel.driverMoves(driver, sn, 8);
        AppState.freshTapGuard();
        // Saving the driver makes the list ask for the driver's orders.
        AppContext.getInstance().saveUser(driver);
        Activity a = list(2);
        Backend.idleUntil(() -> rows(a).size() == 1, 10000);
        assertEquals("运送中", ((TextView) rows(a).get(0)).getText().toString());
        row(rows(a).get(0)).performClick();
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("order_type", -1));
    }

    @Test
    public void orderTabsShowTheirOwnSublistAndComeBackWhenTheirViewIsRebuilt() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonFragmentActivity.class)
                .putExtra(CommonFragmentActivity.DISPLAY_TYPE_KEY, CommonFragmentActivity.TYPE_DEFAULT).putExtra("title", "orders");
        FragmentActivity a = Robolectric.buildActivity(CommonFragmentActivity.class, i).setup().get();
        Fragment tabs = a.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Detaching and re-attaching tears down the fragment's view and builds it again, which is
        // the case this test covers.
        a.getSupportFragmentManager().beginTransaction().detach(tabs).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(tabs).commitNow();
        Screens.laidOut(a);
        // The rebuilt view must again hold five tabs and a page with a list, not an empty pager.
        assertEquals(5, ((TabLayout) a.findViewById(R.id.tab_layout)).getTabCount());
        assertNotNull(a.findViewById(R.id.viewpager).findViewById(R.id.recycler_view));
        // each tab lists its own sublist: 全部, 北, 东, 南, 西 in that order
        TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter();
        for (int tab = 0; tab < 5; tab++) assertEquals(tab, pages.getItem(tab).getArguments().getInt("type"));
    }
}
