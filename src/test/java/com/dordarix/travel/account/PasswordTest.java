/*
 * Covers password recovery and password change against the local backend. Recovery goes from
 * LoginActivity into ForgetPwdActivity. There the code page flips to the reset page without
 * checking the code, and the server refuses the mistyped code only at reset. Back returns to the
 * code page, and a correct code finishes the reset. The login screen then logs in with the new
 * password once the reset's result is handed to it. A second test leaves during the countdown, and
 * a third changes the password from the settings screen.
 */
package com.dordarix.travel.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.common.ui.ChangePwdActivity;
import com.dordarix.travel.common.ui.ForgetPwdActivity;
import com.dordarix.travel.common.ui.LoginActivity;
import com.dordarix.travel.testing.AppState;
import com.dordarix.travel.testing.Backend;
import com.dordarix.travel.ui.FragmentDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static com.dordarix.travel.account.Accounts.*;
import static com.dordarix.travel.testing.Screens.click;
import static com.dordarix.travel.testing.Screens.text;
import static com.dordarix.travel.testing.Users.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password, change password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        AppState.reset();
    }

    @Test
    public void forgottenPasswordIsResetAndLoginLogsIn() {
        register("13800000301", "abc123", device());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_pwd);
        // Kept so the reset's result can later be delivered against this same intent.
        Intent forgetIntent = next(login);
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, forgetIntent).setup().get();
        type(forget, R.id.phone_editor, "13800000301");
        click(forget, R.id.get_verify_code);
        // The phone field is disabled once the code request has been answered, which is what the
        // wait watches for.
        Backend.idleUntil(() -> !view(forget, R.id.phone_editor).isEnabled(), 10000);
        // The wrong code for type "4" still flips to the reset page.
        type(forget, R.id.verify_editor, wrong(sms("13800000301", "4")));
        click(forget, R.id.next);
        animate();
        assertEquals(View.VISIBLE, view(forget, R.id.reset_pwd_layout).getVisibility());

        type(forget, R.id.new_pwd, "abc456");
        type(forget, R.id.confirm_new_pwd, "abc457");
        click(forget, R.id.reset_pwd);
        // The mismatched confirmation is caught locally with a field error, before any request.
        assertEquals(forget.getString(R.string.error_not_same_pwd), error(forget, R.id.confirm_new_pwd).toString());
        click(forget, R.id.clear1);
        click(forget, R.id.clear2);
        // Concatenation checks that both clear buttons emptied their fields in one assertion.
        assertEquals("", text(forget, R.id.new_pwd) + text(forget, R.id.confirm_new_pwd));
        type(forget, R.id.new_pwd, "abc456");
        type(forget, R.id.confirm_new_pwd, "abc456");
        click(forget, R.id.reset_pwd);
        // the server checks the code: the mistyped one is refused; Back returns to the code page to type it right
        Backend.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The old password still gets the same state 1001 that the changed password gets at the
        // end of the settings test, so the refused reset changed nothing.
        assertEquals(1001, login("13800000301", "abc123").state);
        back(forget);
        animate();
        // Back from the reset page shows the code page again instead of leaving the screen.
        assertEquals(View.VISIBLE, view(forget, R.id.retrieve_pwd_layout).getVisibility());
        type(forget, R.id.verify_editor, sms("13800000301", "4"));
        click(forget, R.id.next);
        animate();
        // The new passwords typed earlier are still in their fields, so reset is tapped without
        // retyping.
        click(forget, R.id.reset_pwd);
        Backend.idleUntil(forget::isFinishing, 10000);
        // The reset stores autoLogin as "true", which the login screen acts on when it gets the
        // result.
        assertEquals("true", config("user.autoLogin"));

        // Hands the forget screen's result to the login screen by hand, since Robolectric does not
        // deliver it.
        shadowOf(login).receiveResult(forgetIntent, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        Backend.idleUntil(login::isFinishing, 10000);
        assertNotNull(config("user.token"));
        assertEquals("abc456", AppContext.getInstance().loadUser().password);
        // The forget screen was left open with its countdown, so its timer is cancelled before the
        // next test.
        stopCountdown(forget);
    }

    @Test
    public void backDuringTheCountdownLeavesAndStopsIt() throws Exception {
        register("13800000303", "abc123", device());
        ActivityController<ForgetPwdActivity> screen = Robolectric.buildActivity(ForgetPwdActivity.class).setup();
        ForgetPwdActivity forget = screen.get();
        type(forget, R.id.phone_editor, "13800000303");
        click(forget, R.id.get_verify_code);
        Backend.idleUntil(() -> !view(forget, R.id.phone_editor).isEnabled(), 10000);
        back(forget);
        // Back during the countdown finishes the screen instead of changing page.
        assertTrue(forget.isFinishing());
        View button = view(forget, R.id.get_verify_code);
        screen.pause().stop().destroy();
        assertCountdownStopped(button);
    }

    @Test
    public void changePasswordFromSettingsStoresTheNewOne() {
        loggedIn("13800000302", "abc123");
        Bundle settings = new Bundle();
        // Opens the host in its settings mode, where the change-password row lives.
        settings.putInt(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_SETTINGS);
        FragmentDetailsActivity host = Robolectric.buildActivity(FragmentDetailsActivity.class,
                new Intent().putExtras(settings)).setup().get();
        click(host, R.id.change_password_layout);
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, next(host)).setup().get();
        type(change, R.id.old_pwd, "abc123");
        type(change, R.id.new_pwd, "abc456");
        type(change, R.id.confirm_pwd, "abc457");
        click(change, R.id.reset_pwd);
        // The mismatch is refused locally with an error on the confirmation field.
        assertEquals("两次输入新密码不一致", error(change, R.id.confirm_pwd).toString());
        // Only the first clear button is tapped, and only the new-password field is checked empty
        // before both are retyped.
        click(change, R.id.clear1);
        assertEquals("", text(change, R.id.new_pwd));
        type(change, R.id.new_pwd, "abc456");
        type(change, R.id.confirm_pwd, "abc456");
        click(change, R.id.reset_pwd);
        Backend.idleUntil(change::isFinishing, 10000);
        // stored where auto-login reads it, and the server takes it
        assertEquals("abc456", AppContext.getInstance().loadUser().password);
        // The server now accepts the new password.
        assertEquals(1001, login("13800000302", "abc456").state);
    }
}
