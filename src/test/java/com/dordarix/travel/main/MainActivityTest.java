/*
 * Robolectric tests of MainActivity. Each test starts from AppState.reset with fine location
 * granted, then launches activities through start. start records every controller so tearDown can
 * destroy it. The tests drive clicks, key events, location fixes, pushes and backend calls, then
 * check the next started intent, config values, the visible fragment, toasts and dialogs. Work
 * that waits on the backend is polled with Backend.idleUntil before any assertion.
 */
package com.dordarix.travel.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.LocalWebActivity;
import com.dordarix.travel.base.TBSWebActivity;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.common.ui.LoginActivity;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.event.AwaitOrderEvent;
import com.dordarix.travel.event.TransIndexEvent;
import com.dordarix.travel.event.UserLocationEvent;
import com.dordarix.travel.fragment.DiscoverFragment;
import com.dordarix.travel.fragment.DriverFragment;
import com.dordarix.travel.fragment.HomeFragment;
import com.dordarix.travel.fragment.MyWalletFragment;
import com.dordarix.travel.fragment.OrderListFragment;
import com.dordarix.travel.fragment.SettingsFragment;
import com.dordarix.travel.fragment.UserGuideFragment;
import com.dordarix.travel.testing.AppState;
import com.dordarix.travel.testing.Backend;
import com.dordarix.travel.testing.Users;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.ui.MainActivity;
import com.dordarix.travel.util.AppConstants;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the main screen: MainActivity launched as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The counter is static, so it keeps rising across tests in one JVM and each login gets a new
     * phone number. The first is 13966010000.
     */
    private static int nextPhone = 0;
    /**
     * Holds every controller made by start; tearDown destroys them all, and a test may remove and
     * destroy one early.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        AppState.reset();
        // Only fine location is granted. The location test denies it again to trigger the
        // permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.destroy();
    }

    @Test
    public void launcherShowsThePassengerPageAndOpensTheOrderOfAPushLaunch() {
        Bundle order = new Bundle();
        order.putInt("order_type", 2);
        order.putString("order_sn", "201801010000000001");
        order.putInt("from_where", 1);
        // A launchBundle extra makes MainActivity forward order_sn, order_type and from_where to
        // PlaceOrderActivity. The activity itself stays on the passenger page and writes role "1".
        MainActivity a = launch(new Intent(app(), MainActivity.class).putExtra("launchBundle", order));
        Intent next = next(a, PlaceOrderActivity.class);
        assertEquals("201801010000000001", next.getStringExtra("order_sn"));
        assertEquals(2, next.getIntExtra("order_type", -1));
        assertEquals(1, next.getIntExtra("from_where", -1));
        assertEquals("叫车", text(a, R.id.title_text));
        assertFalse(page(a, HomeFragment.class).isHidden());
        assertEquals(a.getString(R.string.switch_role_to_driver), text(a, R.id.role_text));
        assertEquals("1", config("user.role"));
    }

    @Test
    public void driverPageOnlyWhenTypeAndRoleAreBothTwo() {
        login();
        // Each row holds user.type, user.role and the expected page. Only the pair "2","2" reaches
        // the driver page; every other pair falls back to the passenger page and rewrites the role
        // as "1".
        String[][] pairs = {{"2", "2", "driver"}, {"2", "1", "passenger"}, {"1", "2", "passenger"}, {"", "2", "passenger"}};
        for (String[] pair : pairs) {
            AppContext.getInstance().putConfig("user.type", pair[0]);
            AppContext.getInstance().putConfig("user.role", pair[1]);
            MainActivity a = launch(main());
            boolean driver = pair[2].equals("driver");
            assertFalse(driver ? page(a, DriverFragment.class).isHidden() : page(a, HomeFragment.class).isHidden());
            assertEquals(driver ? "送件" : "叫车", text(a, R.id.title_text));
            assertEquals(driver ? "2" : "1", config("user.role"));
            // Only one activity is started per round, so index 0 is this round's controller. It is
            // destroyed before the next launch.
            started.remove(0).destroy();
        }
    }

    @Test
    public void anOngoingOrderReopensTheOrderScreen() {
        login();
        // The order is released before the launch, so the server already has an ongoing order when
        // MainActivity asks for one.
        String sn = releaseOrder("13966000000");
        MainActivity a = launch(main());
        // The start depends on a backend answer, so the test polls for up to 5000 ms instead of
        // asserting straight away.
        Backend.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        Intent next = next(a, PlaceOrderActivity.class);
        assertEquals(sn, next.getStringExtra("order_sn"));
        assertEquals(0, next.getIntExtra("order_type", -1));
        // The reopened order arrives with order_type 0 and is_ongoing_order 1, unlike the push
        // launch, which has no ongoing flag.
        assertEquals(1, next.getIntExtra("is_ongoing_order", -1));
    }

    @Test
    public void locationAsksPermission12ThenSharesFixesAndAJumpOf5kmAsksForOrders() {
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity a = launch(main());
        // The activity asks for the denied permission with request code 12.
        assertEquals(12, shadowOf(a).getLastRequestedPermission().requestCode);
        Collector got = new Collector();
        EventBus.getDefault().register(got);
        try {
            fix(30.0, 120.0);
            // While the permission is denied, a fix must produce no UserLocationEvent.
            assertEquals(0, got.fixes);
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // The shadow grant comes first, so permission checks pass when the result callback,
            // called here directly, starts location updates.
            a.onRequestPermissionsResult(12, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            fix(30.0, 120.0);
            assertTrue(got.fixes >= 1);
            // The first shared fix asks for orders once, and its latitude is stored as the string
            // "30.0".
            assertEquals(1, got.awaits);
            assertEquals("30.0", config("user.latitude"));
            // 0.04 degrees of latitude is about 4.4 km, under the 5 km jump, so no second request
            // for orders follows.
            fix(30.04, 120.0);
            assertEquals(1, got.awaits);
            // 30.09 is 0.09 degrees (about 10 km) from the first fix and 0.05 degrees (about 5.6
            // km) from the previous one, so either way the jump passes 5 km.
            fix(30.09, 120.0);
            assertEquals(2, got.awaits);
        } finally {
            EventBus.getDefault().unregister(got);
        }
    }

    @Test
    public void loggedOutDrawerAvatarAndMessagesAskForLoginAndBackClosesThenLeaves() {
        MainActivity a = launch(main());
        // When logged out, the messages icon, the avatar and drawer group 1 each lead to
        // LoginActivity instead of their own screens.
        a.findViewById(R.id.right_img).performClick();
        next(a, LoginActivity.class);
        a.findViewById(R.id.back_img).performClick();
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawerLayout);
        // No frames are drawn, so the drawer only reaches its open state after settle.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        a.findViewById(R.id.imageView).performClick();
        next(a, LoginActivity.class);
        clickGroup(a, 1);
        next(a, LoginActivity.class);

        // Back first closes an open drawer, without touching the title or the activity.
        back(a);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        ((TextView) a.findViewById(R.id.title_text)).setText(R.string.title_send_address);
        // With any other title showing, back only restores the passenger title.
        back(a);
        assertEquals("叫车", text(a, R.id.title_text));
        assertFalse(a.isFinishing());
        // On the passenger title, the first back only shows the exit toast; the next back finishes
        // the activity.
        back(a);
        assertFalse(a.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        back(a);
        assertTrue(a.isFinishing());
        // other keys, such as volume, are left to the system
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void drawerEntriesOpenTheirPages() {
        login();
        MainActivity a = launch(main());
        // Each row holds group, child (-1 means the group row itself), expected title, order-type
        // extra, display-type extra and fragment class.
        Object[][] entries = {{0, 0, "我的寄件", 0, 13, OrderListFragment.class}, {0, 1, "我的送件", 2, 13, OrderListFragment.class},
                {0, 2, "我的收件", 1, 13, OrderListFragment.class}, {1, -1, "钱包", -1, 17, MyWalletFragment.class},
                {2, -1, "设置", -1, 19, SettingsFragment.class}, {3, -1, a.getString(R.string.guide), -1, 34, UserGuideFragment.class},
                {4, -1, "发现", -1, 38, DiscoverFragment.class}};
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expanded_listview);
        // Group 0 must be expanded, or its children have no flat position to click.
        list.expandGroup(0);
        for (Object[] e : entries) {
            int group = (Integer) e[0], child = (Integer) e[1];
            if (child < 0) clickGroup(a, group);
            else list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
            Intent intent = next(a, FragmentDetailsActivity.class);
            assertEquals(e[2], intent.getStringExtra("title"));
            assertEquals(e[3], intent.getIntExtra("BUNDLE_KEY_ORDER_TYPE", -1));
            assertEquals(e[4], intent.getIntExtra("BUNDLE_KEY_DISPLAY_TYPE", -1));
            // The details screen is started from the captured intent, which shows that the extras
            // really give that title and fragment.
            FragmentActivity details = start(FragmentDetailsActivity.class, intent);
            assertEquals(e[2], text(details, R.id.title_text));
            assertEquals(e[5], details.getSupportFragmentManager().findFragmentById(R.id.fragment).getClass());
        }
    }

    @Test
    public void sentOrdersListFillsTheFilterBadgesAndARowFilters() throws Exception {
        login();
        releaseOrder("13966000000");
        // Two orders are released. The second is picked up and given a goods photo by a driver, so
        // one waits and one is in transport.
        String carried = releaseOrder("13966000000");
        User driver = Users.user(true);
        Backend.call("method", "api.fd.pick_demo", "token", driver.token, "order_sn", carried);
        Backend.call("method", "api.fd.goodsimg_demo", "token", driver.token, "order_sn", carried, "sender_location", "120.10,30.20");
        MainActivity a = launch(main());
        list(a).expandGroup(0);
        // With group 0 expanded, flat position 0 is its header and position 1 is its first child.
        list(a).performItemClick(null, 1, 0);
        FragmentActivity details = start(FragmentDetailsActivity.class, next(a, FragmentDetailsActivity.class));
        // The popup badges are filled from the counts the list stores in config, so the test waits
        // until both keys read "1".
        Backend.idleUntil(() -> "1".equals(config("order1")) && "1".equals(config("order4")), 5000);
        details.findViewById(R.id.right_img).performClick();
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertEquals("1", ((TextView) menu.getContentView().findViewById(R.id.count_btn2)).getText().toString());
        // Picked up (status 8) counts under key 4, the 运送中 row, not under 待支付 (key 8).
        assertEquals("1", ((TextView) menu.getContentView().findViewById(R.id.count_btn6)).getText().toString());
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.count_btn5).getVisibility());
        Collector got = new Collector();
        EventBus.getDefault().register(got);
        try {
            // The row posts a TransIndexEvent with index 2 and closes the popup.
            menu.getContentView().findViewById(R.id.wait_orders).performClick();
            assertEquals(2, got.index);
            assertFalse(menu.isShowing());
        } finally {
            EventBus.getDefault().unregister(got);
        }
    }

    @Test
    public void forcedOfflineByPushOrByAnExpiredTokenLogsOutToLogin() {
        // Round 0 forces offline through a push, round 1 through an expired token; each round logs
        // in again and launches a new MainActivity.
        for (int way = 0; way < 2; way++) {
            // The toast record is cleared so that showedToast only sees this round's tip.
            ShadowToast.reset();
            login();
            MainActivity a = launch(main());
            if (way == 0) {
                // The package is set so the broadcast reaches the app's own receiver; the extra
                // carries the code 4001.
                app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                        .setPackage(app().getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, "{\"code\":4001}"));
            } else {
                // The list screen's request made with this token is what triggers the logout.
                AppContext.getInstance().putConfig("user.token", "expired");
                start(FragmentDetailsActivity.class, new Intent(app(), FragmentDetailsActivity.class)
                        .putExtra("BUNDLE_KEY_DISPLAY_TYPE", 13).putExtra("title", "我的寄件"));
            }
            // waits for the tip, not the config: the list's 3002 branch writes the config from an io thread
            String tip = a.getString(R.string.forced_off_line_tip);
            Backend.idleUntil(() -> ShadowToast.showedToast(tip), 5000);
            assertFalse(AppContext.getInstance().isLogin());
            next(a, LoginActivity.class);
        }
    }

    @Test
    public void certifiedUserSwitchesToDriverAndBackAfterTheConfirm() throws Exception {
        User user = login();
        MainActivity a = launch(main());
        a.findViewById(R.id.switch_layout).performClick();
        // A user of type "1" who is not certified gets a dialog; its positive button opens the
        // certification page.
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        assertEquals("1", config("user.type"));
        press(DialogInterface.BUTTON_POSITIVE);
        // The page URL is BEGIN_URL followed by the token, then "&userid=" and the mobile number.
        String page = AppConstants.BEGIN_URL + user.token + "&userid=" + user.mobile;
        assertEquals(page, next(a, TBSWebActivity.class).getStringExtra("url"));
        // The driver-agreement entry opens the same URL under the agreement title.
        a.findViewById(R.id.auth_driver).performClick();
        ShadowLooper.idleMainLooper();
        Intent agreement = next(a, TBSWebActivity.class);
        assertEquals(a.getString(R.string.protocol_dirver), agreement.getStringExtra("title"));
        assertEquals(page, agreement.getStringExtra("url"));
        assertTrue(Backend.get(page).contains("name=\"real_name\""));
        // After certification passes, the next switch changes role straight to "2" without any
        // dialog.
        assertTrue(Users.certify(user.token, "张三", "11010519491231002X", "京A12345", "白色面包车").contains("认证已通过"));

        a.findViewById(R.id.switch_layout).performClick();
        Backend.idleUntil(() -> "2".equals(config("user.role")), 5000);
        assertFalse(page(a, DriverFragment.class).isHidden());
        assertEquals("送件", text(a, R.id.title_text));
        assertEquals(a.getString(R.string.switch_role_to_passenger), text(a, R.id.role_text));

        // The earlier dialog is kept so that the wait below can notice a new one.
        AlertDialog auth = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.switch_layout).performClick();
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != auth, 5000);
        // Pressing the negative button on this dialog returns the role to "1" and shows the
        // passenger page again.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", config("user.role"));
        assertFalse(page(a, HomeFragment.class).isHidden());
        assertEquals("叫车", text(a, R.id.title_text));
    }

    @Test
    public void failedCertificationOpensTheResultPage() throws Exception {
        User user = login();
        // Invalid certification details leave the user at type "3". The switch then opens
        // CERTIFICATION_RESULT_URL instead of the form.
        Users.certify(user.token, "x", "1", "1", "");
        MainActivity a = launch(main());
        a.findViewById(R.id.switch_layout).performClick();
        Backend.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        assertEquals("3", config("user.type"));
        assertEquals(AppConstants.CERTIFICATION_RESULT_URL + user.token + "&userid=" + user.mobile,
                next(a, TBSWebActivity.class).getStringExtra("url"));
    }

    @Test
    public void adBannerShowsInsideItsWindowWhileLaunchNumAllows() throws Exception {
        MainActivity a = launch(main());
        // The ad waits on backend data, so the test polls for up to 10 s.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("1", config("ad_show_count"));
        assertEquals("3", config("launch_num"));
        // Tapping the picture dismisses the ad and opens its coupon_rules page in
        // LocalWebActivity.
        ad.findViewById(R.id.pic_card).performClick();
        assertFalse(ad.isShowing());
        assertTrue(next(a, LocalWebActivity.class).getStringExtra("url").endsWith("page/coupon_rules"));

        JsonObject banner = banner();
        // Each row changes one field of the stored banner. Every change must keep the ad dialog
        // from showing on the next launch.
        String[][] outside = {{"activity_start", "4000000000"}, {"activity_end", "1600000000"}, {"launch_num", "0"}};
        for (String[] change : outside) {
            String old = banner.get(change[0]).getAsString();
            banner.addProperty(change[0], change[1]);
            try {
                ShadowDialog.reset();
                launch(main());
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                // The real sleep lets work on other threads finish; the second idle then runs
                // whatever it posted to the main looper.
                Thread.sleep(500);
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                assertNull(change[0], ShadowDialog.getLatestDialog());
            } finally {
                // The old value is put back even if the assertion fails, so each row tests only
                // its own change.
                banner.addProperty(change[0], old);
            }
        }
    }

    // ---- steps ----

    public static class Collector {
        /**
         * The counters only grow; index keeps just the value from the last TransIndexEvent.
         */
        int fixes, awaits, index;

        @Subscribe
        public void on(UserLocationEvent e) {
            fixes++;
        }

        @Subscribe
        public void on(AwaitOrderEvent e) {
            awaits++;
        }

        @Subscribe
        public void on(TransIndexEvent e) {
            index = e.getIndex();
        }
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String config(String key) {
        return AppContext.getInstance().getConfig(key);
    }

    private static Intent main() {
        return new Intent(app(), MainActivity.class);
    }

    private MainActivity launch(Intent intent) {
        return start(MainActivity.class, intent);
    }

    private <T extends FragmentActivity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume. The controller is recorded so
        // tearDown destroys it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        // Work posted during start-up runs before the caller asserts anything.
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private static Intent next(FragmentActivity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Starts made through the application context land on the application's list, so that list
        // is tried second. Each call consumes one intent and throws NullPointerException if none
        // was started.
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(FragmentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T page(FragmentActivity a, Class<T> type) {
        // The first fragment of the given class wins; an AssertionError is thrown if there is
        // none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ExpandableListView list(MainActivity a) {
        return (ExpandableListView) a.findViewById(R.id.expanded_listview);
    }

    private static void clickGroup(MainActivity a, int group) {
        ExpandableListView list = list(a);
        // A group is clicked through its flat position, which moves when earlier groups are
        // expanded.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
    }

    /** The drawer slides while it is drawn; here no frames are drawn, so its scroller is run by hand. */
    private static void settle(DrawerLayout drawer) {
        // 30 rounds of 50 ms give the scroller 1.5 s of looper time.
        for (int i = 0; i < 30; i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    private static void back(MainActivity a) {
        // onKeyDown is called directly, so the key never passes through dispatch.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void press(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(which).performClick();
        // Idling lets the button's listener and anything it posts run before the next check.
        ShadowLooper.idleMainLooper();
    }

    private static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        // Both clocks are set so the fix carries current times.
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
        // Idling 10 s of looper time runs delayed work triggered by the fix, such as posting
        // events.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    /** A user registered on the server from this device, saved in the config as a login saves it. */
    static User login() {
        return Users.loggedIn(String.format("1396601%04d", nextPhone++), "abc123");
    }

    /** A waiting order (status 1) sent by the logged-in user to the given phone; its number. */
    private static String releaseOrder(String to) {
        String token = config("user.token");
        // The same locations and addresses go to both calls, so the release matches the produced
        // order.
        String[] where = {"sender_location", "120.10,30.20", "dest_location", "120.12,30.22", "sender_addr", "甲地", "recipients_addr", "乙地"};
        // produce_demo records the goods and recipient first; release_demo then turns it into a
        // waiting order.
        Backend.call(concat(where, "method", "api.fd.produce_demo", "token", token, "weight", "1", "goods_type", "1", "goods_name", "书",
                "recipients_name", "李四", "recipients_phone", to, "send_time", "0"));
        JsonObject o = Backend.call(concat(where, "method", "api.fd.release_demo", "token", token));
        return o.getAsJsonObject("result").get("order_sn").getAsString();
    }

    private static String[] concat(String[] a, String... b) {
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static JsonObject banner() {
        // Reflection reaches the store's private data, so edits to this banner change what the
        // backend serves from then on.
        return ((JsonObject) field(Backend.store(), "data")).getAsJsonArray("banner").get(0).getAsJsonObject();
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the owner's own class, not its superclasses; any
            // reflection failure becomes an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
