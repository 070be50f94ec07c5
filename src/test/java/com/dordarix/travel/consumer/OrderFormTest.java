package com.dordarix.travel.consumer;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.bean.OrderInfo;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.consumer.ui.SetOrderInfoActivity;
import com.dordarix.travel.testing.AppState;
import com.dordarix.travel.testing.Backend;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J75, J50, J51: the order-details form, the draft review with the fare from the route, and its release. */
@RunWith(RobolectricTestRunner.class)
public class OrderFormTest {
    private User sender;

    @BeforeClass
    public static void server() {
        Backend.ensureStarted();
    }

    @Before
    public void setUp() throws Exception {
        AppState.resetConfigStore();
        sender = Parcel.senderLoggedIn();
    }

    private String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The goods type grid of the popup: the n-th type. */
    private static void chooseGoodsType(Activity f, int n) {
        Parcel.tap(f, R.id.goods_type);
        PopupWindow popup;
        try {
            java.lang.reflect.Field shown = com.dordarix.travel.util.PopupHelper.class.getDeclaredField("popup");
            shown.setAccessible(true);
            popup = (PopupWindow) shown.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        RecyclerView grid = popup.getContentView().findViewById(R.id.dialog_recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(n).performClick();
    }

    /** What the route service answers for these points, as the screens format it. */
    private static String fare(LatLng from, LatLng to) {
        final float[] cost = {-1};
        RouteSearch search = new RouteSearch(RuntimeEnvironment.getApplication());
        search.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            public void onBusRouteSearched(BusRouteResult r, int c) { }
            public void onDriveRouteSearched(DriveRouteResult r, int c) { cost[0] = r.getTaxiCost(); }
            public void onWalkRouteSearched(WalkRouteResult r, int c) { }
            public void onRideRouteSearched(RideRouteResult r, int c) { }
        });
        search.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(
                new LatLonPoint(from.latitude, from.longitude), new LatLonPoint(to.latitude, to.longitude)), 0, null, null, ""));
        Backend.idleUntil(() -> cost[0] >= 0, 10000);
        return new DecimalFormat(".00").format(cost[0]);
    }

    @Test
    public void newOrderFromTheFormToTheReleasedOrder() {
        LatLng from = new LatLng(30.28, 120.15), to = new LatLng(30.26, 120.18);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SetOrderInfoActivity.class)
                .putExtra("delivery", "文三路90号").putExtra("receive", "西湖文化广场")
                .putExtra("delivery_detail", "3楼").putExtra("receive_detail", "东门")
                .putExtra("deliveryLatlng", from).putExtra("receiveLatLng", to);
        SetOrderInfoActivity f = Robolectric.buildActivity(SetOrderInfoActivity.class, start).setup().get();
        assertNotNull(AppContext.getInstance().getConfig("warning")); // the daily size/weight note
        type(f, R.id.receiver, "李四");
        type(f, R.id.goods_name, "合同");
        chooseGoodsType(f, 2);
        assertEquals(s(R.string.fruit), Parcel.text(f, R.id.goods_type));
        type(f, R.id.goods_price, "6000"); // declared value over 5000
        type(f, R.id.phone, "13912345678");
        assertEquals(s(R.string.hint_not_over_price), ShadowToast.getTextOfLatestToast());
        assertFalse(f.findViewById(R.id.post_btn).isEnabled());
        type(f, R.id.goods_price, "200");
        for (int i = 0; i < 25; i++) Parcel.tap(f, R.id.plus_img); // weight over 20 kg
        assertEquals(s(R.string.hint_most_kg), ShadowToast.getTextOfLatestToast());
        assertEquals("20kg", Parcel.text(f, R.id.goods_weight));
        assertTrue(f.findViewById(R.id.post_btn).isEnabled());
        type(f, R.id.phone, sender.mobile); // to one's own number
        Parcel.tap(f, R.id.post_btn);
        assertEquals(s(R.string.hint_not_send_to_self), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(f).peekNextStartedActivity());

        type(f, R.id.phone, "13912345678");
        Parcel.tap(f, R.id.post_btn); // api.fd.produce_demo
        Backend.idleUntil(() -> shadowOf(f).peekNextStartedActivity() != null, 10000);
        Intent draft = shadowOf(f).getNextStartedActivity();
        assertEquals(0, draft.getIntExtra("from_where", -1));
        PlaceOrderActivity review = Robolectric.buildActivity(PlaceOrderActivity.class, draft).setup().get(); // J50
        String fare = fare(from, to);
        Backend.idleUntil(() -> Parcel.text(review, R.id.expense).equals("约 ¥ " + fare), 10000);
        assertEquals(s(R.string.post_order), Parcel.text(review, R.id.post_btn));

        Parcel.tap(review, R.id.post_btn); // J51 api.fd.release_demo
        Backend.idleUntil(() -> Parcel.text(review, R.id.post_btn).equals(s(R.string.cancel_order)), 10000);
        assertTrue(Parcel.shown(review, R.id.order_posted_layout));
        assertTrue(f.isFinishing()); // FinishSetOrderInfoEvent
        JsonObject o = Parcel.order(sender, Parcel.text(review, R.id.order_sn));
        assertEquals(1, o.get("status").getAsInt());
        assertEquals("3楼", o.get("sender_addr_detail").getAsString());
        assertEquals("东门", o.get("recipients_addr_detail").getAsString());
        assertEquals(3, o.get("goods_type").getAsInt());
        assertEquals("20", o.get("weight").getAsString());
    }

    @Test
    public void repostKeepsTheOrdersGoodsType() {
        OrderInfo old = new OrderInfo();
        old.sender_addr = "文三路90号";
        old.recipients_addr = "西湖文化广场";
        old.recipients_name = "李四";
        old.recipients_phone = "13912345678";
        old.goods_type = 5;
        old.goods_name = "耳机";
        old.value = "300";
        old.weight = "2";
        old.sender_location = "120.15,30.28";
        old.dest_location = "120.18,30.26";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SetOrderInfoActivity.class)
                .putExtra("type", 1).putExtra("order", old);
        SetOrderInfoActivity f = Robolectric.buildActivity(SetOrderInfoActivity.class, start).setup().get();
        assertEquals(s(R.string.elec_product), Parcel.text(f, R.id.goods_type));
        Parcel.tap(f, R.id.post_btn);
        Backend.idleUntil(() -> shadowOf(f).peekNextStartedActivity() != null, 10000);
        Intent draft = shadowOf(f).getNextStartedActivity();
        assertEquals(1, draft.getIntExtra("type", -1));
        OrderInfo made = (OrderInfo) draft.getSerializableExtra("create_order_info");
        assertEquals(5, made.goods_type);
        JsonObject o = Parcel.order(sender, made.order_sn);
        assertEquals(5, o.get("goods_type").getAsInt());
    }
}
