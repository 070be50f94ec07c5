/*
 * Checks PlaceOrderActivity for the sender and the recipient as an order moves through its
 * statuses on the backend. setUp logs a sender in and creates a driver. open() builds the screen
 * for one order and waits until its private order field is loaded, and field() reads that field
 * and pollingDisposable by reflection. reload() posts UpdateOrderEvent(1) and waits for a new
 * OrderInfo object with the expected status. Each test moves the order with Parcel.driverMoves or
 * driver-side backend calls, then checks which panels show, the post button's label, whether
 * polling runs, and which intents taps start.
 */
package com.dordarix.travel.consumer;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.LocalWebActivity;
import com.dordarix.travel.bean.OrderInfo;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.consumer.ui.TraceOrderActivity;
import com.dordarix.travel.event.UpdateOrderEvent;
import com.dordarix.travel.testing.AppState;
import com.dordarix.travel.testing.Backend;
import com.dordarix.travel.testing.Screens;
import com.dordarix.travel.testing.Users;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.util.AppConstants;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sender and recipient side: the order screen against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreenTest {
    private User sender, driver;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        sender = Parcel.senderLoggedIn();
        driver = Users.user(true);
    }

    /**
     * The ongoing value is passed straight through as is_ongoing_order. With 1, the back button
     * stays locked until the order is done.
     */
    private PlaceOrderActivity open(String sn, int orderType, int ongoing) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlaceOrderActivity.class)
                .putExtra("from_where", 1).putExtra("order_sn", sn).putExtra("order_type", orderType)
                .putExtra("is_ongoing_order", ongoing);
        PlaceOrderActivity a = Robolectric.buildActivity(PlaceOrderActivity.class, i).setup().get();
        Backend.idleUntil(() -> order(a) != null, 10000);
        return a;
    }

    /**
     * Reflection errors become AssertionError, so the helper can be used inside wait conditions.
     */
    private static Object field(Object o, String name) {
        try {
            Field f = PlaceOrderActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static OrderInfo order(PlaceOrderActivity a) {
        return (OrderInfo) field(a, "order");
    }

    /**
     * Polling counts as running while the disposable field is set.
     */
    private static boolean polling(PlaceOrderActivity a) {
        return field(a, "pollingDisposable") != null;
    }

    /** UpdateOrderEvent(1) reloads silently. */
    private static void reload(PlaceOrderActivity a, int status) {
        OrderInfo before = order(a);
        EventBus.getDefault().post(new UpdateOrderEvent(1));
        // The loaded order is compared by object, so a new load is seen even when the status does
        // not change.
        Backend.idleUntil(() -> order(a) != before && order(a).status == status, 10000);
    }

    private String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void senderPanelsAndPollingFollowTheStatus() {
        String sn = Parcel.release(sender);
        PlaceOrderActivity a = open(sn, 0, 0);
        assertEquals(sn, Screens.text(a, R.id.order_sn));
        assertTrue(Parcel.shown(a, R.id.order_posted_layout));
        assertEquals(s(R.string.cancel_order), Screens.text(a, R.id.post_btn));
        assertTrue(polling(a));
        Parcel.tap(a, R.id.expense_explan);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppConstants.FEE_URL, web.getStringExtra("url"));

        // At status 3 the received panel and the driver info appear, and polling goes on.
        Parcel.driverMoves(driver, sn, 3);
        reload(a, 3);
        assertTrue(Parcel.shown(a, R.id.received_order_layout) && Parcel.shown(a, R.id.driver_info));
        assertTrue(polling(a));
        Parcel.tap(a, R.id.call_img); // without CALL_PHONE the tap asks for it
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // After the permission is granted, the same tap dials the driver's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Parcel.tap(a, R.id.call_img);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + driver.mobile, call.getDataString());

        // The driver's goodsimg call moves the order to 8, which shows the carrying panel and the
        // complaint entry.
        Backend.call("method", "api.fd.goodsimg_demo", "token", driver.token, "order_sn", sn, "sender_location", "120.15,30.28");
        reload(a, 8);
        assertTrue(Parcel.shown(a, R.id.carrying_layout) && Parcel.shown(a, R.id.complain_text));
        assertEquals(s(R.string.complain), Screens.text(a, R.id.complain_text));
        assertTrue(polling(a));
        Parcel.tap(a, R.id.trace_order);
        Intent trace = shadowOf(a).getNextStartedActivity();
        assertEquals(TraceOrderActivity.class.getName(), trace.getComponent().getClassName());
        assertEquals(sn, ((OrderInfo) trace.getSerializableExtra("order")).order_sn);
        Parcel.tap(a, R.id.complain_text);
        Intent complain = shadowOf(a).getNextStartedActivity();
        assertEquals(31, complain.getIntExtra("BUNDLE_KEY_DISPLAY_TYPE", 0));
        // The complaint form opened from the order is filled and sent, and it closes once the
        // server accepts it.
        Activity form = Robolectric.buildActivity(FragmentDetailsActivity.class, complain).setup().get();
        ((EditText) form.findViewById(R.id.question)).setText("货物晚到了很久");
        Parcel.tap(form, R.id.commit_text);
        Backend.idleUntil(form::isFinishing, 10000);

        // The driver's verify call moves the order to 6: payment panels appear and polling stops.
        Backend.call("method", "api.fd.oauthverifi_demo", "token", driver.token, "order_sn", sn, "dest_location", "120.18,30.26");
        reload(a, 6);
        assertTrue(Parcel.shown(a, R.id.wait_pay_layout) && Parcel.shown(a, R.id.pay_style_layout)
                && Parcel.shown(a, R.id.coupon_layout));
        assertEquals(s(R.string.pay_for_order), Screens.text(a, R.id.post_btn));
        assertFalse(polling(a));

        // UpdateOrderEvent(0) closes the screen at once, without a reload.
        EventBus.getDefault().post(new UpdateOrderEvent(0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancelWindows() throws Exception {
        String waiting = Parcel.release(sender);
        PlaceOrderActivity a = open(waiting, 0, 0);
        Parcel.tap(a, R.id.post_btn);
        Screens.press(DialogInterface.BUTTON_NEGATIVE); // the OK label
        Backend.idleUntil(a::isFinishing, 10000);
        // Status 2 on the server confirms the cancel went through.
        assertEquals(2, Backend.order(sender, waiting).get("status").getAsInt());

        String taken = Parcel.release(sender);
        Parcel.driverMoves(driver, taken, 3);
        // Times on the server are in seconds, so the clock is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        Parcel.setOnServer(taken, "driver_get_time", String.valueOf(now - 100));
        PlaceOrderActivity b = open(taken, 0, 0);
        String countdown = Screens.text(b, R.id.post_btn); // 180 s from driver_get_time
        // 180 − 100 = 80 seconds are left, so the label reads 80. 70–80 is allowed because time
        // passes between setting and reading.
        assertTrue(countdown, countdown.matches(s(R.string.cancel_order) + "   \\((7\\d|80)\\)"));
        // 200 seconds after driver_get_time the 180-second window is over. The button is then
        // tagged non-clickable, and a tap opens no dialog.
        Parcel.setOnServer(taken, "driver_get_time", String.valueOf(now - 200));
        reload(b, 3);
        assertEquals(s(R.string.non_clickable), b.findViewById(R.id.post_btn).getTag());
        ShadowDialog.reset();
        Parcel.tap(b, R.id.post_btn);
        assertEquals(null, ShadowDialog.getLatestDialog());
        // A send_time 31 minutes back brings back the plain cancel label, and the cancel goes
        // through.
        Parcel.setOnServer(taken, "send_time", String.valueOf(now - 31 * 60));
        reload(b, 3);
        assertEquals(s(R.string.cancel_order), Screens.text(b, R.id.post_btn));
        Parcel.tap(b, R.id.post_btn);
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        Backend.idleUntil(b::isFinishing, 10000);
        assertEquals(2, Backend.order(sender, taken).get("status").getAsInt());

        String picked = Parcel.release(sender);
        PlaceOrderActivity c = open(picked, 0, 0);
        // The order reaches status 8 after the screen loaded it but before the cancel is sent, so
        // the server refuses it.
        Parcel.driverMoves(driver, picked, 8); // picked up before the sender's cancel reaches the server
        Parcel.tap(c, R.id.post_btn);
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        Backend.idleUntil(() -> "司机已取件，订单不能取消".equals(ShadowToast.getTextOfLatestToast()), 10000);
        c.sendBroadcast(new Intent(AppConstants.MESSAGE_KEY)); // the refused cancel no longer blocks reloads
        Backend.idleUntil(() -> order(c).status == 8, 10000);
        // The screen follows the server into the carrying panel and stays open.
        assertTrue(Parcel.shown(c, R.id.carrying_layout) && !c.isFinishing());
    }

    @Test
    public void traceScreenAsksForThePhonePermissionBeforeCalling() {
        String sn = Parcel.release(sender);
        Parcel.driverMoves(driver, sn, 8);
        PlaceOrderActivity a = open(sn, 0, 0);
        Parcel.tap(a, R.id.trace_order);
        TraceOrderActivity t = Robolectric.buildActivity(TraceOrderActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Parcel.tap(t, R.id.call_img); // without CALL_PHONE the tap asks for it
        // The trace screen asks for CALL_PHONE first, just as the order screen does.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(t).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(t).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Parcel.tap(t, R.id.call_img);
        assertEquals("tel:" + driver.mobile, shadowOf(t).getNextStartedActivity().getDataString());
    }

    @Test
    public void payByBalanceWithAChosenCoupon() {
        String sn = Parcel.release(sender);
        Parcel.driverMoves(driver, sn, 6);
        // A balance of 100 is topped up so the order can be paid from the wallet.
        Backend.store().recharge(sender.mobile, "100");
        PlaceOrderActivity a = open(sn, 0, 1);
        Parcel.tap(a, R.id.back_img);
        // With ongoing set to 1, back is refused with a toast until the order is done.
        assertEquals("请先完成当前正在进行的订单", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        Parcel.tap(a, R.id.coupon_layout);
        // The coupon list is started for a result, and the test builds it from that same intent.
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityController<FragmentDetailsActivity> list = Robolectric.buildActivity(FragmentDetailsActivity.class, choose).setup();
        RecyclerView rows = list.get().findViewById(R.id.recycler_view);
        Backend.idleUntil(() -> {
            Screens.laidOut(list.get());
            // At least two coupons must be laid out before the wanted one can be found.
            return rows.getAdapter() != null && rows.getChildCount() >= 2;
        }, 10000);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View v = rows.getChildAt(i);
            // The coupon is picked by its name, not by its position.
            if (v.findViewById(R.id.coupon_name) != null
                    && "首单立减券".equals(((android.widget.TextView) v.findViewById(R.id.coupon_name)).getText().toString())) row = v;
        }
        assertNotNull(row);
        row.performClick();
        // The chooser's result is handed back to the order screen by hand, since nothing else
        // links the two activities here.
        shadowOf(a).receiveResult(choose, shadowOf(list.get()).getResultCode(), shadowOf(list.get()).getResultIntent());
        BigDecimal total = new BigDecimal(order(a).total_amount);
        // The chosen coupon takes 3 off, so a total of 12.00 would show "¥ 9.00".
        BigDecimal toPay = total.subtract(new BigDecimal("3"));
        assertEquals("¥ " + toPay, Screens.text(a, R.id.actual_pay_text));

        Parcel.tap(a, R.id.choose_difference_layout);
        Parcel.tap(a, R.id.post_btn);
        // Paying moves the order to 4, which shows the delivered panel.
        Backend.idleUntil(() -> order(a).status == 4, 10000);
        assertTrue(Parcel.shown(a, R.id.delivered));
        Parcel.tap(a, R.id.shared_img);
        // Sharing starts a chooser; the shared text is in the intent it wraps.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(AppConstants.GET_COUPON_URL + "phone=" + sender.mobile + "&id="));
        JsonObject wallet = Backend.call("method", "api.fd.wallet_demo", "token", sender.token).getAsJsonObject("result");
        // compareTo is used so that a different number of decimals on the server, such as 91
        // against 91.00, still counts as equal.
        assertEquals(new BigDecimal("100").subtract(toPay).compareTo(new BigDecimal(wallet.get("total_amount").getAsString())), 0);
        Parcel.tap(a, R.id.back_img); // lock released at 4
        assertTrue(a.isFinishing());
    }

    @Test
    public void alipayAndWechatAnswerUnpaidAndTheScreenStaysUsable() {
        String sn = Parcel.release(sender);
        Parcel.driverMoves(driver, sn, 6);
        PlaceOrderActivity a = open(sn, 0, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.choose_weixin_img).getVisibility()); // balance 0: WeChat
        Parcel.tap(a, R.id.post_btn);
        // Without WeChat installed, the tap ends in a toast and no payment starts.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        OrderInfo before = order(a);
        a.sendBroadcast(new Intent(AppConstants.MESSAGE_KEY)); // the payment that never started blocks no push reload
        Backend.idleUntil(() -> order(a) != before, 10000);
        // Alipay fails here, and the order stays at 6 with the pay button still usable.
        Parcel.tap(a, R.id.choose_zhifubao_layout);
        Parcel.tap(a, R.id.post_btn);
        Backend.idleUntil(() -> s(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(6, Backend.order(sender, sn).get("status").getAsInt());
        assertEquals(s(R.string.pay_for_order), Screens.text(a, R.id.post_btn));
        assertTrue(a.findViewById(R.id.post_btn).isEnabled() && !a.isFinishing());
    }

    @Test
    public void recipientSeesThePickupCodeAndAsksForItAgain() throws Exception {
        User recipient = Users.user(false);
        // The recipient's number goes into the order, so the recipient can open it later.
        String sn = Backend.call("method", "api.fd.produce_demo", "token", sender.token, "goods_name", "文件", "goods_type", "1",
                "goods_attribute", "1", "weight", "1", "value", "100", "sender_addr", "文三路90号", "recipients_addr", "西湖文化广场",
                "recipients_name", "李四", "recipients_phone", recipient.mobile, "sender_location", "120.15,30.28",
                "dest_location", "120.18,30.26", "send_time", String.valueOf(System.currentTimeMillis() / 1000), "goods_explain", "")
                .getAsJsonObject("result").get("order_sn").getAsString();
        Backend.call("method", "api.fd.release_demo", "token", sender.token, "sender_location", "120.15,30.28",
                "dest_location", "120.18,30.26", "sender_addr", "文三路90号", "recipients_addr", "西湖文化广场", "juser_id", "0");
        Parcel.driverMoves(driver, sn, 8);
        // The driver's code call makes the pickup code, which is then read back through the
        // recipient.
        Backend.call("method", "api.fd.code_demo", "token", driver.token, "order_sn", sn);
        String code = Backend.order(recipient, sn).get("order_code").getAsString();
        // The recipient becomes the app user before the screen opens.
        AppContext.getInstance().saveUser(recipient);
        PlaceOrderActivity a = open(sn, 1, 0); // recipient (getorder)
        assertTrue(Parcel.shown(a, R.id.pick_code_layout) && Parcel.shown(a, R.id.carrying_layout));
        assertEquals(code, Screens.text(a, R.id.pick_code));
        // Asking for the code again ends in a toast once the server confirms.
        Parcel.tap(a, R.id.resend_code);
        Backend.idleUntil(() -> "已发给收件人".equals(ShadowToast.getTextOfLatestToast()), 10000);

        reload(a, 8); // landed before the code is verified: a push reload is skipped while a load is in flight
        // The code is read from the server again right before the check, so the driver sends the
        // current code.
        Backend.call("method", "api.fd.oauthverifi_demo", "token", driver.token, "order_sn", sn,
                "code", Backend.order(recipient, sn).get("order_code").getAsString());
        // A push broadcast triggers the reload that brings status 4.
        a.sendBroadcast(new Intent(AppConstants.MESSAGE_KEY));
        Backend.idleUntil(() -> order(a).status == 4, 10000);
        assertFalse(Parcel.shown(a, R.id.pick_code_layout)); // type 1 at 4: shared fields only
    }
}
