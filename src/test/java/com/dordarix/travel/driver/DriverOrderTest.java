/*
 * Robolectric tests that take one order through the driver's screens while checking the server's
 * status codes. Each test starts from a reset app with a logged-in driver and a waiting order sn
 * placed by a separate sender. Server-side state is read back through the sender's token with
 * status(). Waits go through Backend.idleUntil, so asynchronous replies land before an assert. The
 * status numbers seen here are 1 waiting, 3 accepted, 8 picked up, 6 arrived and awaiting payment,
 * and 7 refused at inspection.
 */
package com.dordarix.travel.driver;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.consumer.ui.TraceOrderActivity;
import com.dordarix.travel.driver.ui.Await2SendActivity;
import com.dordarix.travel.driver.ui.InLineInspectionActivity;
import com.dordarix.travel.driver.ui.RefuseInspectionActivity;
import com.dordarix.travel.event.UpdateOrderEvent;
import com.dordarix.travel.service.UploadLocationService;
import com.dordarix.travel.testing.AppState;
import com.dordarix.travel.testing.Backend;
import com.dordarix.travel.testing.Screens;
import com.dordarix.travel.testing.Users;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static com.dordarix.travel.driver.Road.LAT;
import static com.dordarix.travel.driver.Road.LNG;
import static com.dordarix.travel.testing.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver's side of an order, from acceptance to the delivered page. */
@RunWith(RobolectricTestRunner.class)
public class DriverOrderTest {
    /**
     * The sender owns the order and is used only to read it back; the driver's token moves it.
     */
    private User sender, driver;
    /**
     * Reassigned in the inspection test when it places a second order.
     */
    private String sn;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        Road.sounds();
        sender = Users.user(false);
        driver = Road.driverLoggedIn();
        // The order is placed at offset 0.01, 0 from Road's point and stays waiting until a driver
        // picks it.
        sn = Road.order(sender, 0.01, 0);
    }

    private int status() {
        // Reads the status as the sender sees it on the server, not as the screen shows it.
        return Backend.order(sender, sn).get("status").getAsInt();
    }

    private void pick() {
        // The driver's accept call; in these tests it turns a waiting order (1) into 3.
        Backend.call("method", "api.fd.pick_demo", "token", driver.token, "order_sn", sn);
    }

    private PlaceOrderActivity orderScreen(String text) {
        // order_type 2 with from_where 1 opens the driver's view of the order, the same extras a
        // grab or route preview sends.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlaceOrderActivity.class)
                .putExtra("order_type", 2).putExtra("order_sn", sn).putExtra("from_where", 1);
        PlaceOrderActivity a = Robolectric.buildActivity(PlaceOrderActivity.class, i).setup().get();
        // The button label shows which stage the screen loaded into, so each caller passes the
        // label it expects.
        Backend.idleUntil(() -> text.equals(((TextView) a.findViewById(R.id.post_btn)).getText().toString()), 10000);
        return a;
    }

    private static Intent next(Activity a, Class<?> cls) {
        Intent i;
        do {
            // Drains the started-activity queue, so skipped intents are lost; it returns null when
            // no intent of cls was started.
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && !cls.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    @Test
    public void acceptPreviewNavigateAndGiveUpAtMostTwice() {
        PlaceOrderActivity a = orderScreen(RuntimeEnvironment.getApplication().getString(R.string.at_once_accept_order));
        assertEquals(a.getString(R.string.carry_line), ((TextView) a.findViewById(R.id.trace_order_text)).getText().toString());
        // Before acceptance the route button opens the route preview for this order.
        click(a, R.id.trace_order);
        assertEquals(sn, next(a, TraceOrderActivity.class).getStringExtra("order_sn"));

        click(a, R.id.post_btn);
        Backend.idleUntil(() -> a.getString(R.string.in_line_start).equals(((TextView) a.findViewById(R.id.post_btn)).getText().toString()), 10000);
        assertEquals(3, status());
        // After acceptance the same button tries to start navigation, and the test environment
        // answers with the install-a-map-app hint.
        click(a, R.id.trace_order);
        assertEquals(a.getString(R.string.hint_navi_install_map_app), ShadowToast.getTextOfLatestToast());

        for (int round = 0; round < 2; round++) {
            // Round 0 reuses the first screen; a give-up finishes the screen, so round 1 needs a
            // new one.
            PlaceOrderActivity s = round == 0 ? a : orderScreen(a.getString(R.string.in_line_start));
            TextView giveUp = s.findViewById(R.id.complain_text);
            assertEquals(a.getString(R.string.cancel_order), giveUp.getText().toString());
            click(s, R.id.complain_text);
            // In this dialog the negative button is the one that confirms giving up.
            Screens.press(DialogInterface.BUTTON_NEGATIVE);
            Backend.idleUntil(s::isFinishing, 10000);
            assertEquals(1, status());
            // Giving up drops the order back to 1, so it is accepted again for the next round.
            pick();
        }
        // The third give-up is refused with the time-run-out hint, and the order stays accepted.
        click(orderScreen(a.getString(R.string.in_line_start)), R.id.complain_text);
        assertEquals(a.getString(R.string.hint_time_run_out), ShadowToast.getTextOfLatestToast());
        assertEquals(3, status());
    }

    @Test
    public void pickUpThenArrivalLeavesTheOrderAwaitingPayment() {
        pick();
        // The driver's stored position is moved to offset 0.02, 0.03 from Road's point before the
        // screen reads it.
        AppContext.getInstance().putConfig("user.latitude", String.valueOf(LAT + 0.02));
        AppContext.getInstance().putConfig("user.longitude", String.valueOf(LNG + 0.03));
        PlaceOrderActivity a = orderScreen(RuntimeEnvironment.getApplication().getString(R.string.in_line_start));
        click(a, R.id.post_btn);
        // The first confirm records the pick-up, status 8.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Backend.idleUntil(() -> status() == 8, 10000);

        // The screen does not refresh by itself after the pick-up; the event makes it reload and
        // show the arrival label.
        EventBus.getDefault().post(new UpdateOrderEvent(1));
        Backend.idleUntil(() -> a.getString(R.string.in_line_end).equals(((TextView) a.findViewById(R.id.post_btn)).getText().toString()), 10000);
        click(a, R.id.post_btn);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Backend.idleUntil(() -> a.findViewById(R.id.driver_wait_pay_layout).getVisibility() == android.view.View.VISIBLE, 10000);
        JsonObject o = Backend.order(sender, sn);
        assertEquals(6, o.get("status").getAsInt());
        // The shown amount carries a two-character prefix; everything after it must equal the
        // server's freight.
        assertEquals(o.get("freight").getAsString(), ((TextView) a.findViewById(R.id.expense)).getText().toString().substring(2));
    }

    @Test
    public void routePreviewAcceptsTheOrder() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TraceOrderActivity.class).putExtra("order_sn", sn);
        TraceOrderActivity t = Robolectric.buildActivity(TraceOrderActivity.class, i).setup().get();
        // An empty delivery position means the order has not loaded yet, so accept waits for it.
        Backend.idleUntil(() -> ((TextView) t.findViewById(R.id.delivery_position)).getText().length() > 0, 10000);
        click(t, R.id.accept_btn);
        Backend.idleUntil(t::isFinishing, 10000);
        Intent open = next(t, PlaceOrderActivity.class);
        assertEquals(2, open.getIntExtra("order_type", -1));
        // Accepting from the preview finishes it, opens the driver's order screen and moves the
        // server status to 3.
        assertEquals(3, status());
    }

    @Test
    public void inspectionRefusesTheGoodsOrUploadsPhotos() throws Exception {
        pick();
        PlaceOrderActivity a = orderScreen(RuntimeEnvironment.getApplication().getString(R.string.in_line_start));
        click(a, R.id.driver_check_goods);
        Intent check = next(a, InLineInspectionActivity.class);
        assertEquals(sn, check.getStringExtra("order_sn"));
        InLineInspectionActivity in = Robolectric.buildActivity(InLineInspectionActivity.class, check).setup().get();
        click(in, R.id.refuse);
        Intent refuse = next(in, RefuseInspectionActivity.class);
        // Opening the refusal page finishes the inspection page.
        assertTrue(in.isFinishing());
        RefuseInspectionActivity r = Robolectric.buildActivity(RefuseInspectionActivity.class, refuse).setup().get();
        click(r, R.id.next);
        // Submitting with no reason chosen only shows the title as a toast and keeps the page
        // open.
        assertEquals(r.getString(R.string.refuse_title), ShadowToast.getTextOfLatestToast());
        assertFalse(r.isFinishing());
        RadioButton reason = (RadioButton) ((RadioGroup) r.findViewById(R.id.radio_group)).getChildAt(0);
        reason.setChecked(true);
        click(r, R.id.next);
        Backend.idleUntil(r::isFinishing, 10000);
        JsonObject o = Backend.order(sender, sn);
        // A chosen reason refuses the goods: status 7, with the button's text stored as
        // refuse_reason.
        assertEquals(7, o.get("status").getAsInt());
        assertEquals(reason.getText().toString(), o.get("refuse_reason").getAsString());

        // The refused order is finished with, so the photo path uses a second order at offset
        // 0.02, 0, reusing the first intent's extras with the new sn.
        sn = Road.order(sender, 0.02, 0);
        pick();
        InLineInspectionActivity in2 = Robolectric.buildActivity(InLineInspectionActivity.class,
                new Intent(check).putExtra("order_sn", sn)).setup().get();
        RecyclerView photos = in2.findViewById(R.id.recyclerview);
        // The RecyclerView has no child views until it is laid out, so the first tile can only be
        // clicked after this.
        Screens.laidOut(in2);
        photos.getChildAt(0).performClick();
        Intent picker = shadowOf(in2).getNextStartedActivityForResult().intent;
        File png = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "goods.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 by 8 PNG is written so the picked path names a real image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(png.getAbsolutePath());
        // The picker's reply is faked as a list of paths under SELECTED_PHOTOS.
        shadowOf(in2).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        click(in2, R.id.next);
        Backend.idleUntil(in2::isFinishing, 10000);
        assertEquals(8, status());
        // Uploading the photos moves the order to 8 and saves its sn under order.sn, the key the
        // location upload reads in the next test.
        assertEquals(sn, AppContext.getInstance().getConfig("order.sn"));
    }

    @Test
    public void uploadStartsOnceForADriverAndSendsThePositionOnlyWhileCarrying() throws Exception {
        Activity page = Robolectric.buildActivity(Await2SendActivity.class).setup().get();
        // Opening the driver's waiting page starts the upload service; this intent is reused to
        // build the service.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadLocationService.class.getName(), start.getComponent().getClassName());
        assertEquals("送件", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

        pick();
        Road.at(LAT + 0.005, LNG);
        // Snapshot taken before the service exists, so any timer thread seen later belongs to it.
        Set<Thread> timers = timerThreads();
        UploadLocationService service = Robolectric.buildService(UploadLocationService.class, start).create()
                .startCommand(0, 1).startCommand(0, 2).get();
        ShadowLooper.idleMainLooper();
        String fetch = "api.fd.getlocation_demo";
        service.uploadLocation();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // With no order.sn saved, uploadLocation sends nothing, and the server answers the fetch
        // with state 1003.
        assertEquals(1003, Backend.call("method", fetch, "token", sender.token, "order_sn", sn).get("state").getAsInt());

        AppContext.getInstance().putConfig("order.sn", sn);
        service.uploadLocation();
        // Once order.sn names the carried order, the upload arrives and the fetch turns to state
        // 1001.
        Backend.idleUntil(() -> Backend.call("method", fetch, "token", sender.token, "order_sn", sn).get("state").getAsInt() == 1001, 10000);
        assertEquals(String.valueOf(LAT + 0.005), Backend.call("method", fetch, "token", sender.token, "order_sn", sn)
                .getAsJsonObject("result").get("latitude").getAsString());
        // keepAlive is cleared before onDestroy, otherwise the shutdown under test would not be a
        // final stop.
        UploadLocationService.keepAlive = false;
        service.onDestroy();
        // Each new timer thread gets up to 5000 ms to end before the check that none outlived the
        // service.
        for (Thread t : timerThreads()) if (!timers.contains(t)) t.join(5000);
        assertTrue("a timer outlived the service", timers.containsAll(timerThreads()));
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The service must also have removed its GPS listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    /** The live threads of java.util.Timer's unnamed timers ("Timer-N"), as the service makes. */
    private static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        // Threads are found through getAllStackTraces, the set of live threads, filtered by the
        // default Timer name prefix.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getName().startsWith("Timer-")) timers.add(t);
        }
        return timers;
    }

    @Test
    public void awaitToSendShowsOneListAfterRecreation() {
        ActivityController<Await2SendActivity> page = Robolectric.buildActivity(Await2SendActivity.class).setup();
        page.recreate();
        // After recreation the page must not stack a second list on top of the restored one;
        // exactly one recycler_view is visible.
        assertEquals(1, Road.shown(Screens.laidOut(page.get()), R.id.recycler_view).size());
    }
}
