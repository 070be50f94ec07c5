/*
 * Robolectric tests of screens outside the order flow, each starting from AppState.reset. The
 * message test builds messages through backend calls, then opens MessagesActivity and follows
 * category clicks into list screens. It checks the unread dots, row texts and the order link,
 * including after a later message. The guide and discover tests click rows and check the web
 * screen each one opens. They read the title and WebView by position inside the screen's root
 * layout.
 */
package com.dordarix.travel.messages;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordarix.travel.R;
import com.dordarix.travel.base.LocalWebActivity;
import com.dordarix.travel.base.TBSWebActivity;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.testing.AppState;
import com.dordarix.travel.testing.Backend;
import com.dordarix.travel.testing.Users;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.ui.MessagesActivity;
import com.dordarix.travel.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static com.dordarix.travel.testing.Backend.call;
import static com.dordarix.travel.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message centre and categories, guide and legal pages, discover, invite and the web screens. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    @Before
    public void reset() {
        AppState.reset();
    }

    /** Centre with unread dots per category, a category's list, the order link (hidden without an order). */
    @Test
    public void messageCentreCategoriesAndOrderLink() throws Exception {
        String sender = loggedIn();
        String senderToken = token();
        // A recharge, a bank card and a withdrawal create the received-category message, and a
        // driver's pick-up creates the delivery message.
        Backend.store().recharge(sender, "200");
        call("method", "api.fd.banklist_demo", "token", senderToken, "card_code", "4111111111111111", "id_num",
                "11010519491231002X", "phone", sender, "bank", "中国银行", "bank_id", "BOC", "card_name", "张三", "bank_city", "北京");
        // relation_id of the first card in the user's list is what the withdrawal call needs.
        String card = call("method", "api.fd.userbank_demo", "token", senderToken).getAsJsonObject("result")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("relation_id").getAsString();
        call("method", "api.fd.withdrawals_demo", "token", senderToken, "relation_id", card, "cash", "100");
        String orderSn = call("method", "api.fd.release_demo", "token", senderToken, "sender_location", "113.30,23.10",
                "dest_location", "113.35,23.12", "sender_addr", "天河路1号", "recipients_addr", "中山路2号")
                .getAsJsonObject("result").get("order_sn").getAsString();
        String driver = Users.user(true).token;
        call("method", "api.fd.pick_demo", "token", driver, "order_sn", orderSn);

        MessagesActivity centre = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // The delivery text is waited for before the other contents are asserted.
        Backend.idleUntil(() -> text(centre, R.id.delivery_content).contains("已接单"), WAIT);
        assertTrue(text(centre, R.id.system_message_content).contains("欢迎注册"));
        // The withdrawal amount is shown with two decimals, "100.00".
        assertEquals("提现100.00元已提交", text(centre, R.id.received_content));
        // No category has been opened yet, so all three unread dots are showing.
        for (int dot : new int[]{R.id.news_img1, R.id.news_img2, R.id.news_img3}) {
            assertEquals(View.VISIBLE, centre.findViewById(dot).getVisibility());
        }

        centre.findViewById(R.id.order_message_layout).performClick();
        // Opening a category hides its dot at once, before its list loads.
        assertEquals(View.GONE, centre.findViewById(R.id.news_img2).getVisibility());
        FragmentDetailsActivity orders = follow(centre);
        assertEquals("订单提醒", text(orders, R.id.title_text));
        Backend.idleUntil(() -> rows(orders).size() == 1, WAIT);
        row(orders, "司机已接单").findViewById(R.id.order).performClick();
        Intent open = started(orders);
        assertEquals(PlaceOrderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(orderSn, open.getStringExtra("order_sn"));
        assertEquals(1, open.getIntExtra("from_where", 0));
        // A default of -9 tells a missing extra apart from order_type 0.
        assertEquals(0, open.getIntExtra("order_type", -9));

        // Idling drains work left from the previous navigation before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        centre.findViewById(R.id.receive_message_layout).performClick();
        FragmentDetailsActivity receipts = follow(centre);
        Backend.idleUntil(() -> rows(receipts).size() == 1, WAIT);
        // Rows with no order keep the order link GONE.
        assertEquals(View.GONE, rowViews(receipts).get(0).findViewById(R.id.order).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        centre.findViewById(R.id.system_message_layout).performClick();
        FragmentDetailsActivity system = follow(centre);
        Backend.idleUntil(() -> rows(system).size() == 1, WAIT);
        assertEquals(View.GONE, row(system, "欢迎注册").findViewById(R.id.order).getVisibility());

        // Giving up the order adds a newer delivery message after the category was opened.
        call("method", "api.fd.giveup_demo", "token", driver, "order_sn", orderSn);
        MessagesActivity again = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        Backend.idleUntil(() -> text(again, R.id.delivery_content).contains("放弃"), WAIT);
        // The order category's dot shows again for the new message, while news_img3 stays hidden
        // after its category was opened.
        assertEquals(View.VISIBLE, again.findViewById(R.id.news_img2).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.news_img3).getVisibility());
        // the category was opened before this message came, which does not mark the new one as read
        MessagesActivity third = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        Backend.idleUntil(() -> text(third, R.id.delivery_content).contains("放弃"), WAIT);
        assertEquals(View.VISIBLE, third.findViewById(R.id.news_img2).getVisibility());
    }

    /** Guide rows open LocalWebActivity with their page, served by the backend replacement. */
    @Test
    public void guidePagesAreServed() throws Exception {
        FragmentDetailsActivity guide = start(34, "指南");
        // rowIds and urls are parallel arrays: row i must open urls[i].
        int[] rowIds = {R.id.sender_guide_view, R.id.owner_guide_view, R.id.software_license_agreement_view,
                R.id.insurance_policy_view, R.id.privacy_policy_view, R.id.owner_certification_requirements_view,
                R.id.goods_transportation_agreement_view};
        String[] urls = {AppConstants.SENDER_GUIDE_URL, AppConstants.OWNER_GUIDE_URL, AppConstants.USER_PROVISIONS_URL,
                AppConstants.SAFEGUARDS_RULES_URL, AppConstants.PRIVACY_POLICY_URL, AppConstants.CERTIFICATION_REQUIRE_URL,
                AppConstants.LEGAL_PROVISIONS_URL};
        for (int i = 0; i < rowIds.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            guide.findViewById(rowIds[i]).performClick();
            Intent page = started(guide);
            assertEquals(LocalWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
            // The backend serves every guide URL as an HTML page with a title.
            assertTrue(Backend.get(urls[i]).contains("<title>"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.sender_guide_view).performClick();
        LocalWebActivity web = follow(guide);
        assertEquals(guide.getString(R.string.sender_guide), webTitle(web));
        // The shown title comes from the string resource, and the WebView's last loaded URL is the
        // guide's URL.
        assertEquals(AppConstants.SENDER_GUIDE_URL, shadowOf(webView(web)).getLastLoadedUrl());

        Intent x5 = new Intent(RuntimeEnvironment.getApplication(), TBSWebActivity.class)
                .putExtra("title", "司机认证").putExtra("url", AppConstants.CERTIFICATION_REQUIRE_URL);
        // TBSWebActivity is built directly from extras and shows the given title.
        TBSWebActivity tbs = Robolectric.buildActivity(TBSWebActivity.class, x5).setup().get();
        assertEquals("司机认证", webTitle(tbs));
    }

    /** Discover list → page; the invite entry → InviteFragment: text, rules page, share; none → toast. */
    @Test
    public void discoverAndInvite() {
        loggedIn();
        FragmentDetailsActivity discover = start(38, "发现");
        // The discover list is loaded from the backend, so the test waits for its four rows.
        Backend.idleUntil(() -> rows(discover).size() == 4, WAIT);
        clickRow(discover, "保障规则");
        LocalWebActivity page = follow(discover);
        assertEquals("保障规则", webTitle(page));
        assertEquals(AppConstants.SAFEGUARDS_RULES_URL, shadowOf(webView(page)).getLastLoadedUrl());

        shadowOf(Looper.getMainLooper()).idle();
        clickRow(discover, "邀请好友");
        FragmentDetailsActivity invite = follow(discover);
        assertEquals("邀请好友", text(invite, R.id.invite_btn));
        assertEquals("邀请好友下载注册，好友可获新用户优惠券", text(invite, R.id.invite_reward_text));
        invite.findViewById(R.id.rule_text).performClick();
        // The rules URL is the base string returned by ensureStarted followed by
        // page/invite_rules.
        assertEquals(Backend.ensureStarted() + "page/invite_rules", started(invite).getStringExtra("url"));
        shadowOf(Looper.getMainLooper()).idle();
        invite.findViewById(R.id.invite_btn).performClick();
        // The share is wrapped in another intent; the inner one's text ends with APP_DOWNLOAD_URL.
        Intent share = started(invite).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppConstants.APP_DOWNLOAD_URL));

        // Display type 37, with no matching activity, shows a toast and finishes the screen.
        FragmentDetailsActivity none = start(37, "邀请");
        assertEquals("未找到此活动", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    private static ViewGroup webRoot(android.app.Activity a) {
        // Web screens are expected to place their title TextView at index 0 and their WebView at
        // index 1 of this root; other layouts throw ClassCastException.
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String webTitle(android.app.Activity a) {
        return ((TextView) webRoot(a).getChildAt(0)).getText().toString();
    }

    private static WebView webView(android.app.Activity a) {
        return (WebView) webRoot(a).getChildAt(1);
    }
}
