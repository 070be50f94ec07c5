/*
 * Checks, under Robolectric, how the app's manifest receivers react to push-service and system
 * broadcasts. Each test first resets shared static state through AppState. It then sends a
 * broadcast addressed to the app's own package, carrying the push alert and the extra JSON, and
 * idles the main looper before and after so queued work has landed before the assertions. Results
 * are read back from the app config through AppContext, from a counting EventBus subscriber, and
 * from the activities, services and broadcasts that Robolectric records as started or sent. The
 * order-opening test fakes the running task list through the ActivityManager shadow to choose
 * between the app-alive path and the launch-bundle path.
 */
package com.dordarix.travel.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.event.ForcedOffLineEvent;
import com.dordarix.travel.service.UploadLocationService;
import com.dordarix.travel.testing.AppState;
import com.dordarix.travel.ui.MainActivity;
import com.dordarix.travel.util.AppConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push service's broadcasts and the system's, as the manifest's receivers get them. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    /**
     * The Application Robolectric made for the current test; each test gets a new one, so it is
     * fetched again in every setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        // Every test class's @Before must call this first; it keeps the backend replacement
        // running and clears static state that an earlier test in the same sandbox left behind.
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void appStartRegistersWithThePushServiceAndKeepsTheId() {
        // Idling lets the start-up work posted while the Application was created run to the end,
        // so the registration id has been written to config key "juser.id" before the comparison.
        ShadowLooper.idleMainLooper();
        assertEquals(JPushInterface.getRegistrationID(app), config("juser.id"));
    }

    @Test
    public void notificationsSetNewsTheCertificationStateAndForceOffline() {
        // Counts ForcedOffLineEvent posts on the default bus; it is unregistered in finally so
        // that a failing assertion does not leave it subscribed.
        Offline offline = new Offline();
        EventBus.getDefault().register(offline);
        try {
            // A non-empty alert with message_type auth_failed is expected to set user.type to "3",
            // set news to "true" and send a broadcast whose action is AppConstants.MESSAGE_KEY.
            push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "200", "{\"message_type\":\"auth_failed\"}");
            assertEquals("3", config("user.type"));
            assertEquals("true", config("news"));
            assertTrue(sent(AppConstants.MESSAGE_KEY));
            // An empty alert with auth_success sets user.type to "2" and must not post a
            // forced-offline event, so the count is still 0.
            push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "", "{\"message_type\":\"auth_success\"}");
            assertEquals("2", config("user.type"));
            assertEquals(0, offline.count);
            // An extra with code 4001 and no message_type posts exactly one ForcedOffLineEvent, so
            // the count goes from 0 to 1.
            push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "", "{\"code\":4001}");
            assertEquals(1, offline.count);
        } finally {
            EventBus.getDefault().unregister(offline);
        }
    }

    @Test
    public void otherPushActionsOnlyLog() {
        // These three actions must neither set news nor start an activity, even with the code 4001
        // extra that forces offline when it arrives as a received notification.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "", "{\"code\":4001}");
        push(JPushInterface.ACTION_RICHPUSH_CALLBACK, "", "{}");
        push(JPushInterface.ACTION_CONNECTION_CHANGE, "", "{}");
        assertNull(config("news"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openedOrderNotificationOpensTheOrderAliveOrThroughTheLaunchBundle() {
        // A single task whose base activity is MainActivity stands for an app that is already
        // running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        task.baseActivity = new ComponentName(app, MainActivity.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", "{\"push_type\":4,\"order_sn\":\"SN4\"}");
        // getNextStartedActivity removes each intent from the queue; the test does not fix their
        // order, so the swap below puts them into main and order whichever came first.
        Intent main = shadowOf(app).getNextStartedActivity(), order = shadowOf(app).getNextStartedActivity();
        if (main.getComponent().getClassName().equals(PlaceOrderActivity.class.getName())) {
            Intent swap = main;
            main = order;
            order = swap;
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(PlaceOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("SN4", order.getStringExtra("order_sn"));
        // For push_type 4 the order screen is expected to get order_sn SN4 and order_type 2; -1
        // makes a missing extra fail the check.
        assertEquals(2, order.getIntExtra("order_type", -1));

        // With an empty task list the app counts as not running, so only MainActivity starts and
        // the order travels inside its "launchBundle" extra with from_where 1.
        shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", "{\"push_type\":4,\"order_sn\":\"SN5\"}");
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Bundle bundle = launch.getBundleExtra("launchBundle");
        assertEquals("SN5", bundle.getString("order_sn"));
        assertEquals(1, bundle.getInt("from_where"));
        // push_type 1 opens nothing; the queue is empty because the SN5 intent was already taken
        // off it at the line that read launch.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", "{\"push_type\":1,\"order_sn\":\"SN6\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deviceActiveWithANetworkStartsTheLocationUpload() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is Wi-Fi but DISCONNECTED, so the connectivity broadcast must not
        // start any service.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
        // The same network switched to CONNECTED and broadcast again must start
        // UploadLocationService.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(UploadLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * The test reads count after each push; on is called once for each ForcedOffLineEvent posted
     * on the default bus while this subscriber is registered.
     */
    public static class Offline {
        int count;

        @Subscribe
        public void on(ForcedOffLineEvent e) {
            count++;
        }
    }

    private String config(String key) {
        return AppContext.getInstance().getConfig(key);
    }

    /**
     * Idling before the send runs work still queued from earlier steps, so it does not mix with
     * this broadcast's effects; idling after lets the receiver's posted work finish before the
     * caller asserts.
     */
    private void push(String action, String alert, String extra) {
        ShadowLooper.idleMainLooper();
        // setPackage limits delivery to this app's receivers; the alert and extra strings go in
        // the push service's own extra keys.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_ALERT, alert).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Scans every broadcast sent during the test so far, not just the latest, and returns true on
     * the first one whose action matches.
     */
    private boolean sent(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }
}
