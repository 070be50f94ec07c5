/*
 * Walks RegisterActivity through one full registration against the local backend. The steps are
 * the agreement link, the city dialog, the code request, local password checks on page one, both
 * avatar kinds, the nickname check and completion. The code is mistyped on purpose, so the
 * server's refusal at completion and the Back path to page one are covered. The real code then
 * finishes registration, leaving the user logged in with an avatar stored on the backend. The
 * second test leaves during the countdown and checks that it stops.
 */
package com.dordarix.travel.account;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.LocalWebActivity;
import com.dordarix.travel.common.ui.RegisterActivity;
import com.dordarix.travel.testing.AppState;
import com.dordarix.travel.testing.Backend;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.ui.SelectCityDialog;
import com.dordarix.travel.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.dordarix.travel.account.Accounts.*;
import static com.dordarix.travel.testing.Screens.click;
import static com.dordarix.travel.testing.Users.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register from RegisterActivity, with the agreement, the address dialog and both kinds of avatar. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String PHONE = "13800000201";

    @Before
    public void setUp() {
        AppState.reset();
    }

    @Test
    public void registerFromTheForm() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // agreement
        click(reg, R.id.protocol);
        // The agreement tap only starts LocalWebActivity. Its intent is checked, not run.
        Intent web = next(reg);
        assertEquals(LocalWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppConstants.USER_PROVISIONS_URL, web.getStringExtra("url"));
        // address: the dialog lists the cities; the picked one shows in the form
        click(reg, R.id.address_layout);
        Intent cityIntent = next(reg);
        assertEquals(SelectCityDialog.class.getName(), cityIntent.getComponent().getClassName());
        SelectCityDialog dialog = Robolectric.buildActivity(SelectCityDialog.class, cityIntent).setup().get();
        // The dialog's content view is itself the city list.
        ListView cities = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(cities.getCount() > 0);
        // Taps position 1. That item must equal the address text, so the check holds for whatever
        // list the asset provides.
        cities.performItemClick(null, 1, 1);
        assertTrue(dialog.isFinishing());
        assertEquals(cities.getItemAtPosition(1), ((TextView) view(reg, R.id.address_text)).getText().toString());

        // code: a malformed phone is refused, a good one gets a code (by SMS, not in the answer) and the countdown
        assertFalse(Backend.call("method", "api.fd.sendverifi_demo", "token", "1234567812345678", "phone", PHONE,
                "type", "1").getAsJsonObject("result").has("code"));
        // A seven-digit phone is refused with a field error before any request.
        type(reg, R.id.phone_editor, "1380000");
        click(reg, R.id.get_verify_btn);
        assertEquals("手机号无效，请重新输入", error(reg, R.id.phone_editor).toString());
        type(reg, R.id.phone_editor, PHONE);
        click(reg, R.id.get_verify_btn);
        Backend.idleUntil(() -> !view(reg, R.id.phone_editor).isEnabled(), 10000);
        // Reads the code the backend recorded for this phone under type "1".
        String code = sms(PHONE, "1");

        // next page: password 6-20, letters and digits, nothing else, confirmed the same; the code is mistyped
        type(reg, R.id.verify_editor, wrong(code));
        // Each pair is a refused password and the toast it must raise, each tested on its own tap
        // of next.
        String[][] refused = {{"abc12", "密码长度不大于20,不小于6"}, {"abcdefg", "密码必须包含字母和数字"},
                {"abc12!", "密码为字母和数字组合，不能包含特殊字符"}};
        for (String[] r : refused) {
            type(reg, R.id.password_editor, r[0]);
            click(reg, R.id.next);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        type(reg, R.id.password_editor, "abc123");
        type(reg, R.id.confirm_pwd_editor, "abc124");
        click(reg, R.id.next);
        // The mismatched confirmation is a field error, and page one stays shown through every
        // local refusal.
        assertEquals(reg.getString(R.string.error_not_same_pwd), error(reg, R.id.confirm_pwd_editor).toString());
        assertEquals(View.VISIBLE, view(reg, R.id.input_phone_layout).getVisibility());
        type(reg, R.id.confirm_pwd_editor, "abc123");
        click(reg, R.id.next);
        // The page flip runs on the main looper, so it must be idled before page two is visible.
        animate();
        assertEquals(View.VISIBLE, view(reg, R.id.input_code_layout).getVisibility());
        assertEquals(View.GONE, view(reg, R.id.protocol).getVisibility());

        // avatar: a built-in one comes back as its image, then a picked and cropped photo replaces it
        click(reg, R.id.avatar_image);
        Intent chooser = next(reg);
        // The chooser intent marks its caller as "register".
        assertEquals("register", chooser.getStringExtra("type"));
        FragmentDetailsActivity host = Robolectric.buildActivity(FragmentDetailsActivity.class, chooser).setup().get();
        // Built-in avatar 3 comes back to the form as the ic_a3 image.
        pickBuiltIn(host, 3);
        assertTrue(host.isFinishing());
        assertEquals(R.mipmap.ic_a3, shadowOf(((ImageView) view(reg, R.id.avatar_image)).getDrawable()).getCreatedFromResId());
        click(reg, R.id.avatar_image);
        // A picked and cropped photo then replaces the built-in choice. The avatar check at the
        // end shows the photo was the one stored.
        pickPhoto(Robolectric.buildActivity(FragmentDetailsActivity.class, next(reg)).setup().get());

        // complete: nickname 3-20 units, then the multipart request with the photo; the server refuses the code
        type(reg, R.id.nicknameText, "ab");
        // Two characters is below the nickname minimum, so a field error appears and nothing is
        // sent.
        click(reg, R.id.completed);
        assertEquals("昵称长度为3-20个字符", error(reg, R.id.nicknameText).toString());
        type(reg, R.id.nicknameText, "newcomer");
        click(reg, R.id.completed);
        // The server refuses the mistyped code only at completion, and the screen stays open.
        Backend.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(reg.isFinishing());
        // Back returns to page 1, agreement link shown again; the code typed right, forward and complete
        back(reg);
        animate();
        assertEquals(View.VISIBLE, view(reg, R.id.input_phone_layout).getVisibility());
        assertEquals(View.VISIBLE, view(reg, R.id.protocol).getVisibility());
        // The real code replaces the wrong one. The other fields keep their values, so completion
        // needs no retyping.
        type(reg, R.id.verify_editor, code);
        click(reg, R.id.next);
        animate();
        assertEquals(View.VISIBLE, view(reg, R.id.input_code_layout).getVisibility());
        click(reg, R.id.completed);
        // The screen finishing marks registration complete.
        Backend.idleUntil(reg::isFinishing, 10000);
        assertTrue(AppContext.getInstance().isLogin());
        assertEquals(PHONE, config("user.mobile"));
        assertNotNull(config("user.token"));
        assertEquals("abc123", AppContext.getInstance().loadUser().password);
        // The stored avatar is a URL under the backend's files/img/ path. The message shows the
        // actual value on failure.
        assertTrue(config("user.avatar"), config("user.avatar").startsWith(Backend.ensureStarted() + "files/img/"));
        // The screen is left open with its countdown, so the timer is cancelled before the next
        // test.
        stopCountdown(reg);
    }

    @Test
    public void backDuringTheCountdownLeavesAndStopsIt() throws Exception {
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity reg = screen.get();
        type(reg, R.id.phone_editor, "13800000202");
        click(reg, R.id.get_verify_btn);
        Backend.idleUntil(() -> !view(reg, R.id.phone_editor).isEnabled(), 10000);
        back(reg);
        // Back during the countdown finishes the screen at once.
        assertTrue(reg.isFinishing());
        View button = view(reg, R.id.get_verify_btn);
        screen.pause().stop().destroy();
        // The button text must stop changing after the screen is destroyed.
        assertCountdownStopped(button);
    }
}
