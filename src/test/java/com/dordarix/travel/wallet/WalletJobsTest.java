/*
 * Runs the wallet screens end to end under Robolectric against the backend replacement. Each test
 * starts with a newly signed-up user whose user.type is "2" and whose balance was recharged to 500
 * on the server, so the balance and the two welcome coupons are known. Server-side set-up and
 * checks go straight through Backend.call (addCard, cards), while the screens are driven through
 * Screens: start FragmentDetailsActivity with a display type, follow the intents it sends, and
 * wait with idleUntil for answers that come back on io threads.
 */
package com.dordarix.travel.wallet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.android.framewok.base.RecyclerViewHolder;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.adapter.CouponAdapter;
import com.dordarix.travel.base.LocalWebActivity;
import com.dordarix.travel.bean.Coupon;
import com.dordarix.travel.database.CityDatabaseHelper;
import com.dordarix.travel.testing.AppState;
import com.dordarix.travel.testing.Backend;
import com.dordarix.travel.testing.Screens;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.util.AppConstants;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dordarix.travel.testing.Backend.call;
import static com.dordarix.travel.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, balance, records, withdraw, bank cards, coupons and the city list, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    @Before
    public void signUp() {
        // Reset comes first so the token is stored in a fresh config store, not the one cached
        // from the previous test.
        AppState.reset();
        String phone = Screens.loggedIn();
        AppContext.getInstance().putConfig("user.type", "2");
        // Every balance figure below comes from this 500: 500 - 100 = 400 in the wallet test, 500
        // - 200 = 300 in the withdraw test.
        Backend.store().recharge(phone, "500");
    }

    /** Wallet → balance → records, and the record type filter (the menu on display type 25). */
    @Test
    public void walletBalanceAndFilteredRecords() {
        addCard("6222000000000001");
        // Withdraws 100 on the server before any screen opens, so the wallet shows 400.00 and the
        // records list has two rows.
        call("method", "api.fd.withdrawals_demo", "token", token(), "relation_id", cards().get(0), "cash", "100");

        FragmentDetailsActivity wallet = start(17, "钱包");
        // The expected text is built with the app's own money format string, so it matches
        // whatever surrounds the figure.
        waitText(wallet, R.id.balance_amount, String.format(wallet.getString(R.string.money), "400.00"));
        assertEquals("2张优惠券", text(wallet, R.id.coupon_amount));

        wallet.findViewById(R.id.balance_view).performClick();
        FragmentDetailsActivity balance = follow(wallet);
        waitText(balance, R.id.balance, "400.00");
        assertEquals(View.VISIBLE, balance.findViewById(R.id.withdraw_btn).getVisibility());

        balance.findViewById(R.id.more_record).performClick();
        final FragmentDetailsActivity records = follow(balance);
        Backend.idleUntil(() -> rows(records).size() == 2, WAIT);
        // Newest first: the withdrawal row comes before the recharge row.
        assertTrue(rows(records).get(0).contains("-100.00"));
        assertTrue(rows(records).get(1).contains("+500.00"));

        records.findViewById(R.id.right_img).performClick();
        // The filter menu is a PopupWindow, taken from the application shadow as the latest one
        // shown.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.all_orders).getVisibility());
        menu.findViewById(R.id.withdraw_record).performClick();
        // After the withdraw-record filter is chosen, only the -100.00 row is left.
        Backend.idleUntil(() -> rows(records).size() == 1, WAIT);
        assertTrue(rows(records).get(0).contains("-100.00"));
    }

    /** Add a card: bank list, city list (search "sh"), a bad ID number refused before any call. */
    @Test
    public void addCardThroughBankAndCityLists() throws Exception {
        FragmentDetailsActivity withdraw = start(27, "余额提现");
        // A new user has no card, so the no-card layout must appear before the add button is used.
        Backend.idleUntil(() -> withdraw.findViewById(R.id.no_bank_card_layout).getVisibility() == View.VISIBLE, WAIT);
        withdraw.findViewById(R.id.add_card_btn).performClick();
        FragmentDetailsActivity add = follow(withdraw);

        add.findViewById(R.id.choose_bank).performClick();
        FragmentDetailsActivity banks = follow(add);
        clickRow(banks, "招商银行");
        // Picking a row finishes the bank list and hands the bank name back to the add screen.
        assertTrue(banks.isFinishing());
        assertEquals("招商银行", text(add, R.id.bank_name));

        // The city database's directory is written out as the device path; here it lives in the test's app dir.
        Field dir = CityDatabaseHelper.class.getDeclaredField("DB_DIR");
        dir.setAccessible(true);
        // getDatabasePath("x") is used only for its parent directory, with a trailing slash added
        // to match the field's form.
        dir.set(null, RuntimeEnvironment.getApplication().getDatabasePath("x").getParent() + "/");
        add.findViewById(R.id.choose_deposit_bank).performClick();
        Activity cities = follow(add);
        assertEquals("选择开户地", text(cities, R.id.title_text));
        // More than 20 entries shows the city database was really loaded from the new directory.
        assertTrue(((ListView) cities.findViewById(R.id.list_view)).getCount() > 20);
        ((EditText) cities.findViewById(R.id.sh)).setText("sh");
        ListView found = cities.findViewById(R.id.search_result);
        assertEquals(View.VISIBLE, found.getVisibility());
        clickListRow(found, "上海");
        assertTrue(cities.isFinishing());
        assertEquals("上海", text(add, R.id.deposit_bank_address));

        ((EditText) add.findViewById(R.id.bank_num_text)).setText("4111111111111111");
        ((EditText) add.findViewById(R.id.carder_name)).setText("张三");
        EditText idNum = add.findViewById(R.id.id_num_text);
        idNum.setText("110105194912310021");
        ((EditText) add.findViewById(R.id.phone_text)).setText("13800138000");
        add.findViewById(R.id.add_btn).performClick();
        // The refusal happens on the device: the field shows the check-digit error and the server
        // still has no card.
        assertEquals("身份证号码校验位错误", String.valueOf(idNum.getError()));
        assertTrue(cards().isEmpty());

        idNum.setText("11010519491231002X");
        // Lets work posted by the text change and the first click run before the second click.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.add_btn).performClick();
        // The add screen finishes once the server has answered; the withdraw screen behind it then
        // shows the card layout.
        Backend.idleUntil(add::isFinishing, WAIT);
        assertEquals(1, cards().size());
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.bank_card_layout).getVisibility());
    }

    /** Withdraw with the limits (under 100, over the balance), choose another card, delete a card. */
    @Test
    public void chooseDeleteAndWithdraw() {
        addCard("4111111111111111");
        addCard("5555555555554444");
        FragmentDetailsActivity balance = start(18, "余额");
        waitText(balance, R.id.balance, "500.00");
        balance.findViewById(R.id.withdraw_btn).performClick();
        FragmentDetailsActivity withdraw = follow(balance);
        // Of two cards, the first one added is shown by default.
        waitText(withdraw, R.id.bank_code, "4111111111111111");

        withdraw.findViewById(R.id.exchange_text).performClick();
        FragmentDetailsActivity list = follow(withdraw);
        Backend.idleUntil(() -> rows(list).size() == 2, WAIT);
        clickRow(list, "5555555555554444");
        assertTrue(list.isFinishing());
        assertEquals("5555555555554444", text(withdraw, R.id.bank_code));

        withdraw.findViewById(R.id.delete_btn).performClick();
        // Confirming the delete removes the shown card on the server, and the screen falls back to
        // the remaining one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitText(withdraw, R.id.bank_code, "4111111111111111");
        assertEquals(1, cards().size());

        EditText amount = withdraw.findViewById(R.id.withdraw_edit);
        View button = withdraw.findViewById(R.id.withdraw_btn);
        // A lone "." is not an amount, so the button stays disabled.
        amount.setText(".");
        assertFalse(button.isEnabled());
        // 99.99 is under the minimum and 500.01 is over the 500 balance, each with its own hint;
        // 200 is within both, so the button turns enabled.
        amount.setText("99.99");
        assertEquals("不能低于最低提现金额", text(withdraw, R.id.withdraw_hint));
        assertFalse(button.isEnabled());
        amount.setText("500.01");
        assertEquals("超出可提现金额", text(withdraw, R.id.withdraw_hint));
        assertFalse(button.isEnabled());
        amount.setText("200");
        assertTrue(button.isEnabled());
        button.performClick();
        Backend.idleUntil(() -> withdraw.findViewById(R.id.success_withdraw_layout).getVisibility() == View.VISIBLE, WAIT);
        // The balance screen is still open behind and updates to 300.00, which is 500 - 200.
        waitText(balance, R.id.balance, "300.00");
        withdraw.findViewById(R.id.confirm_btn).performClick();
        assertTrue(withdraw.isFinishing());
    }

    /** After the last card is deleted and a new one added, the open withdraw screen shows and uses the new one. */
    @Test
    public void withdrawAfterReplacingTheLastCard() {
        addCard("4111111111111111");
        // The controller is kept so the test can drive pause, stop, restart and resume itself.
        ActivityController<FragmentDetailsActivity> screen = Robolectric.buildActivity(FragmentDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentDetailsActivity.class)
                        .putExtra("title", "余额提现").putExtra("BUNDLE_KEY_DISPLAY_TYPE", 27)).setup();
        FragmentDetailsActivity withdraw = screen.get();
        waitText(withdraw, R.id.bank_code, "4111111111111111");
        withdraw.findViewById(R.id.delete_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idleUntil(() -> withdraw.findViewById(R.id.no_bank_card_layout).getVisibility() == View.VISIBLE, WAIT);

        withdraw.findViewById(R.id.add_card_btn).performClick();
        // The add screen, display type 28, is not opened; the card is added on the server instead,
        // as that screen would add it.
        assertEquals(28, started(withdraw).getIntExtra("BUNDLE_KEY_DISPLAY_TYPE", -1));
        // The screen is stopped as it would be under the add screen, then restarted, so the check
        // is that coming back reloads the new card.
        screen.pause().stop();
        addCard("5555555555554444"); // what the add screen sends (addCardThroughBankAndCityLists)
        screen.restart().resume();
        waitText(withdraw, R.id.bank_code, "5555555555554444");
        ((EditText) withdraw.findViewById(R.id.withdraw_edit)).setText("200");
        withdraw.findViewById(R.id.withdraw_btn).performClick();
        Backend.idleUntil(() -> withdraw.findViewById(R.id.success_withdraw_layout).getVisibility() == View.VISIBLE, WAIT);
    }

    /** Valid coupons with the rules page, invalid coupons. */
    @Test
    public void couponsAndRules() {
        FragmentDetailsActivity valid = start(35, "优惠券");
        // The two rows are the welcome coupons every new user gets.
        Backend.idleUntil(() -> rows(valid).size() == 2, WAIT);
        assertTrue(String.join("|", rows(valid)).contains("新用户专享券"));

        ((ViewGroup) valid.findViewById(R.id.dynamic_header_view)).getChildAt(0).performClick();
        LocalWebActivity rules = follow(valid);
        // The rules page's first content view holds the instruction TextView and then the WebView.
        ViewGroup page = (ViewGroup) ((ViewGroup) rules.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(valid.getString(R.string.coupon_instruction), ((TextView) page.getChildAt(0)).getText().toString());
        // The shadow records the last URL loaded, so no page is fetched.
        assertEquals(AppConstants.COUPON_RULES_URL, shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl());

        valid.findViewById(R.id.coupon_invalid_text).performClick();
        FragmentDetailsActivity invalid = follow(valid);
        // A new user has no invalid coupons, so the empty-state text shows in error_layout.
        Backend.idleUntil(() -> texts(invalid.findViewById(R.id.error_layout)).contains("您暂时没有无效优惠券"), WAIT);
    }

    /** A row that showed a used coupon and is reused for a valid one looks like a fresh row of it. */
    @Test
    public void reusedCouponRowShowsTheValidColours() {
        // No server is used here; the adapter is checked directly on a plain Activity.
        Activity screen = Robolectric.setupActivity(Activity.class);
        CouponAdapter adapter = new CouponAdapter(screen);
        adapter.setData(Arrays.asList(coupon(2), coupon(1)));
        FrameLayout parent = new FrameLayout(screen);
        // fresh is bound only to the valid coupon (index 1); reused is bound first to the used
        // coupon (index 0) and then to the valid one, as a recycled row would be.
        RecyclerViewHolder fresh = adapter.onCreateViewHolder(parent, 0), reused = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(fresh, 1);
        adapter.onBindViewHolder(reused, 0);
        adapter.onBindViewHolder(reused, 1);
        // Every coloured text of the row must match, so no colour from the used state can be left
        // over.
        for (int id : new int[]{R.id.currency, R.id.coupon_value, R.id.coupon_name, R.id.coupon_summary, R.id.expire_time}) {
            assertEquals(((TextView) fresh.itemView.findViewById(id)).getCurrentTextColor(),
                    ((TextView) reused.itemView.findViewById(id)).getCurrentTextColor());
        }
    }

    private static Coupon coupon(int status) {
        Coupon c = new Coupon();
        c.coupon_name = "新用户专享券";
        c.coupon_price = "5";
        c.coupon_custom = "新用户注册赠送，下单自动抵扣";
        // The expiry is one day (86400 s) after now, in seconds.
        c.coupon_expire_time = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
        c.coupon_status = status;
        return c;
    }

    private static void addCard(String number) {
        // Adds a card straight on the server with fixed details except the number; a state other
        // than 1001 fails with the whole answer as the message.
        JsonObject answer = call("method", "api.fd.banklist_demo", "token", token(), "card_code", number, "card_type", "1",
                "id_num", "11010519491231002X", "phone", "13800138000", "bank", "中国银行", "bank_id", "BOC",
                "card_name", "张三", "bank_city", "北京");
        assertEquals(answer.toString(), 1001, answer.get("state").getAsInt());
    }

    /** relation_id of the user's cards on the server. */
    private static List<String> cards() {
        List<String> ids = new ArrayList<>();
        // Reads page 1 only and collects each card's relation_id in list order.
        call("method", "api.fd.userbank_demo", "token", token(), "page", "1").getAsJsonObject("result").getAsJsonArray("list")
                .forEach(c -> ids.add(c.getAsJsonObject().get("relation_id").getAsString()));
        return ids;
    }
}
