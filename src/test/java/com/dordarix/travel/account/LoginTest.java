/*
 * Drives LoginActivity against the local backend in three ways. A form login refuses a
 * five-character password before any request. A stored user is logged in automatically on launch.
 * A user registered under another device id must pass SMS verification in VerifyPhoneFragment
 * before a token is stored. Each test starts from AppState.reset, creates its user through
 * testing.Users, and waits for asynchronous answers with Backend.idleUntil, up to 10 s.
 */
package com.dordarix.travel.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.common.ui.LoginActivity;
import com.dordarix.travel.fragment.VerifyPhoneFragment;
import com.dordarix.travel.testing.AppState;
import com.dordarix.travel.testing.Backend;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.dordarix.travel.account.Accounts.*;
import static com.dordarix.travel.testing.Screens.click;
import static com.dordarix.travel.testing.Users.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in, auto-login, SMS verification after state 3001. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        AppState.reset();
    }

    @Test
    public void logInFromTheFormRefusingAShortPassword() {
        register("13800000101", "abc123", device());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_editor, "13800000101");
        type(login, R.id.psw_editor, "abc12");
        click(login, R.id.login);
        // The short password is caught locally: the error sits on the field and the screen stays
        // open.
        assertEquals(login.getString(R.string.error_short_pwd), error(login, R.id.psw_editor).toString());
        assertFalse(login.isFinishing());

        type(login, R.id.psw_editor, "abc123");
        click(login, R.id.login);
        // The activity finishing marks a completed login.
        Backend.idleUntil(login::isFinishing, 10000);
        AppContext app = AppContext.getInstance();
        assertTrue(app.isLogin());
        assertNotNull(app.getConfig("user.token"));
        assertEquals("1", app.getConfig("user.type"));
        // The password is stored readable, where auto-login reads it.
        assertEquals("abc123", app.loadUser().password);
    }

    @Test
    public void autoLoginSendsTheStoredUser() {
        // Stores a logged-in user without using the form. The login screen then logs in on its own
        // once created.
        User stored = loggedIn("13800000102", "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Backend.idleUntil(login::isFinishing, 10000);
        String token = AppContext.getInstance().getConfig("user.token");
        assertNotNull(token);
        // A token different from the stored one shows that a new login answer was stored.
        assertFalse(token.equals(stored.token));
        assertEquals("13800000102", AppContext.getInstance().getConfig("user.mobile"));
    }

    @Test
    public void newDeviceLogsInAfterTheSmsCode() throws Exception {
        // Registered under a device id other than device(), so the login is held for SMS
        // verification.
        register("13800000103", "abc123", "another-phone");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_editor, "13800000103");
        type(login, R.id.psw_editor, "abc123");
        click(login, R.id.login);
        Intent[] started = new Intent[1];
        // next consumes the intent it returns, so the lambda keeps it in a one-element array at
        // the moment it appears.
        Backend.idleUntil(() -> (started[0] = next(login)) != null, 10000);
        // The started screen carries display type 26, which the host below turns into a
        // VerifyPhoneFragment.
        assertEquals(26, started[0].getIntExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, 0));
        // No token is stored while the login waits for verification.
        assertNull(AppContext.getInstance().getConfig("user.token"));

        ActivityController<FragmentDetailsActivity> screen = Robolectric.buildActivity(FragmentDetailsActivity.class,
                started[0]).setup();
        FragmentDetailsActivity host = screen.get();
        VerifyPhoneFragment verify = fragment(host);
        assertNotNull(verify);
        click(host, R.id.get_verify_btn);
        // the button is disabled at the tap already; the countdown starts once the answer has landed
        Backend.idleUntil(() -> ((TextView) host.findViewById(R.id.get_verify_btn)).getText().toString().endsWith("s"), 10000);
        assertFalse(host.findViewById(R.id.get_verify_btn).isEnabled());
        // A code that differs from the one recorded for type "2", so the server refuses it.
        type(host, R.id.verify_editor, "000000".equals(sms("13800000103", "2")) ? "111111" : "000000");
        click(host, R.id.next);
        // Waits for the refusal toast. The verification screen must stay open afterwards.
        Backend.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(host.isFinishing());

        type(host, R.id.verify_editor, sms("13800000103", "2"));
        click(host, R.id.next);
        // The correct code closes both the verification screen and the login screen under it.
        Backend.idleUntil(() -> host.isFinishing() && login.isFinishing(), 10000);
        assertTrue(AppContext.getInstance().isLogin());
        assertNotNull(AppContext.getInstance().getConfig("user.token"));
        // the screen closed within the countdown: its end stops it
        View button = view(host, R.id.get_verify_btn);
        // Destroys the screen while its countdown still runs, then checks that the button text
        // stops changing.
        screen.pause().stop().destroy();
        assertCountdownStopped(button);
    }
}
