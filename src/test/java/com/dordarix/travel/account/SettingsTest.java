/*
 * Drives the settings screen shown in FragmentDetailsActivity against the test backend: each test
 * logs in a user with its own phone number, opens settings through settings(), and then follows
 * taps into the push switch, the update check, logout, change phone, and avatar and nickname. The
 * intent that next() yields after a tap is used to build the following screen. Server work
 * finishes asynchronously, so every check on its outcome waits, for up to 10 seconds, on a
 * condition that the UI, a toast or the stored config reaches. AppState.reset() runs before each
 * test, so no login, token or config value carries over from one test to the next.
 */
package com.dordarix.travel.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.view.View;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.common.ui.LoginActivity;
import com.dordarix.travel.fragment.ChangeAvatarFragment;
import com.dordarix.travel.fragment.ChangePhoneFragment;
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
import static com.dordarix.travel.testing.Screens.press;
import static com.dordarix.travel.testing.Users.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings page, push switch, update check, log out, change phone, avatar, nickname. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        AppState.reset();
    }

    /**
     * setup() runs the whole start-up lifecycle, so the returned activity has its fragment and
     * views in place and can be tapped at once.
     */
    private static FragmentDetailsActivity open(Intent intent) {
        return Robolectric.buildActivity(FragmentDetailsActivity.class, intent).setup().get();
    }

    /**
     * The display-type extra selects which page FragmentDetailsActivity shows. Here it is the
     * settings page, and the title extra only sets the header text.
     */
    private static FragmentDetailsActivity settings() {
        return open(new Intent().putExtra("title", "设置")
                .putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_SETTINGS));
    }

    /** Logging in again gives a new token, which the app is handed so that its session stays valid. */
    private static String pushStatusOnServer(String phone) {
        // The password must match the one that loggedIn used, which is "abc123" in every test
        // here.
        User user = login(phone, "abc123").result;
        AppContext.getInstance().putConfig("user.token", user.token);
        // The value comes from the server's login answer, not from the app's config. The check
        // that uses it therefore proves that the switch reached the server.
        return user.push_status;
    }

    @Test
    public void settingsPageSwitchesPushAndChecksForUpdates() {
        // A fresh login starts with push on, which is why the toggle is expected to be checked.
        loggedIn("13800000401", "abc123");
        FragmentDetailsActivity host = settings();
        assertEquals("1.0", ((TextView) view(host, R.id.version)).getText().toString());
        assertEquals("13800000401", ((TextView) view(host, R.id.phone)).getText().toString());
        assertEquals(View.VISIBLE, view(host, R.id.logout_layout).getVisibility());
        ToggleButton push = (ToggleButton) view(host, R.id.msg_switch_control);
        assertTrue(push.isChecked());

        // Turning push off asks for confirmation first. The NEGATIVE button is the one that agrees
        // to the switch-off.
        push.performClick();
        press(NEGATIVE); // 残忍关闭
        // The stored status changes to "2" only after the server accepts the change, so waiting on
        // it orders the server check that follows.
        Backend.idleUntil(() -> "2".equals(config("user.push_status")), 10000);
        assertEquals("2", pushStatusOnServer("13800000401"));
        // Turning push back on asks for no confirmation: a single click is enough to move the
        // stored status back to "1".
        push.performClick();
        Backend.idleUntil(() -> "1".equals(config("user.push_status")), 10000);

        // The update check must leave the settings host open.
        click(host, R.id.update_layout);
        assertFalse(host.isFinishing());

        AppContext.getInstance().putConfig("user.token", "expired"); // the server refuses the switch
        push.performClick();
        press(NEGATIVE);
        Backend.idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // When the server refuses the change, both the toggle and the stored status roll back to
        // on, so the UI never shows a state that the server does not hold.
        assertTrue(push.isChecked());
        assertEquals("1", config("user.push_status"));
    }

    @Test
    public void logoutClearsTheUser() {
        // The token is kept so the test can later show that the server ended the session, not only
        // the app.
        String token = loggedIn("13800000402", "abc123").token;
        FragmentDetailsActivity host = settings();
        click(host, R.id.logout_layout);
        press(POSITIVE); // 确定
        // The host closes only after the logout round trip ends, which is why the login checks
        // wait on isFinishing.
        Backend.idleUntil(host::isFinishing, 10000);
        assertFalse(AppContext.getInstance().isLogin());
        assertNull(config("user.token"));
        assertEquals(View.GONE, view(host, R.id.logout_layout).getVisibility());
        // The old token now gets state 3002 from the push switch call, while the same call worked
        // while the user was logged in.
        assertEquals(3002, Backend.call("method", "api.fd.pushswitch_demo", "token", token, "push_status", "1").get("state").getAsInt());
    }

    @Test
    public void changePhoneLogsOutToLogin() {
        loggedIn("13800000403", "abc123");
        FragmentDetailsActivity settings = settings();
        click(settings, R.id.change_phone_view);
        FragmentDetailsActivity host = open(next(settings));
        // The fragment is kept so its verification countdown can be stopped before the test ends.
        ChangePhoneFragment change = fragment(host);
        assertEquals("13800000403", ((TextView) view(host, R.id.phone)).getText().toString());
        click(host, R.id.change_phone_btn);
        // The confirm layout appears through an animation, so animate() must run it before its
        // visibility can be checked.
        animate();
        assertEquals(View.VISIBLE, view(host, R.id.confirm_layout).getVisibility());
        type(host, R.id.new_phone_editor, "12345");
        // A 5-digit number is rejected on the spot with an error on the editor, before any code is
        // asked for.
        click(host, R.id.get_verify_btn);
        assertEquals("手机号无效，请重新输入", error(host, R.id.new_phone_editor).toString());
        type(host, R.id.new_phone_editor, "13900000403");
        click(host, R.id.get_verify_btn);
        // The new-phone editor is disabled once the code request succeeds, which is how the test
        // knows an SMS was sent.
        Backend.idleUntil(() -> !view(host, R.id.new_phone_editor).isEnabled(), 10000);
        String code = sms("13900000403", "3");
        // A wrong code gets a toast and leaves the screen open, so the right code can still be
        // typed into the same editor.
        type(host, R.id.verify_editor, wrong(code));
        click(host, R.id.confirm_change_btn);
        Backend.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        type(host, R.id.verify_editor, code);
        click(host, R.id.confirm_change_btn);
        // On success the host closes, the new number is stored with autoLogin set and the token is
        // cleared, so the user must log in again.
        Backend.idleUntil(host::isFinishing, 10000);
        assertEquals("13900000403", config("user.mobile"));
        assertEquals("true", config("user.autoLogin"));
        assertNull(config("user.token"));
        Intent toLogin = next(host);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // The login screen is pre-filled with the new number, taken from the intent that the
        // change-phone host started.
        assertEquals("13900000403", ((TextView) view(login, R.id.account_editor)).getText().toString());
        stopCountdown(change);
    }

    @Test
    public void leavingChangePhoneStopsTheCountdown() throws Exception {
        loggedIn("13800000405", "abc123");
        FragmentDetailsActivity settings = settings();
        click(settings, R.id.change_phone_view);
        // A controller is kept instead of the bare activity, so the test can drive the screen
        // through pause, stop and destroy.
        ActivityController<FragmentDetailsActivity> screen = Robolectric.buildActivity(FragmentDetailsActivity.class,
                next(settings)).setup();
        FragmentDetailsActivity host = screen.get();
        click(host, R.id.change_phone_btn);
        animate();
        type(host, R.id.new_phone_editor, "13900000405");
        click(host, R.id.get_verify_btn);
        Backend.idleUntil(() -> !view(host, R.id.new_phone_editor).isEnabled(), 10000);
        // The button is taken before destroy, because the countdown check needs the view after the
        // screen is gone.
        View button = view(host, R.id.get_verify_btn);
        screen.pause().stop().destroy();
        assertCountdownStopped(button);
    }

    @Test
    public void changeAvatarAndNickname() throws Exception {
        loggedIn("13800000404", "abc123");
        // The stored value "2" is shown as R.mipmap.ic_a2, as the next assertion checks.
        assertEquals("2", config("user.avatar"));
        FragmentDetailsActivity settings = settings();
        click(settings, R.id.change_avatar_layout);
        FragmentDetailsActivity host = open(next(settings));
        // a built-in avatar shows as its image
        assertEquals(R.mipmap.ic_a2, shadowOf(((ImageView) view(host, R.id.avatar_image)).getDrawable()).getCreatedFromResId());
        assertEquals("nick0404", ((TextView) view(host, R.id.nicknameText)).getText().toString());

        // a photo, uploaded; its URL is stored
        click(host, R.id.avatar_image);
        Intent chooser = next(host);
        // The chooser intent carries type "change"; the avatar screen opened with it shows the
        // upload button.
        assertEquals("change", chooser.getStringExtra("type"));
        FragmentDetailsActivity avatarHost = open(chooser);
        assertEquals(View.VISIBLE, view(avatarHost, R.id.upload_btn).getVisibility());
        // a crop screen that answers without the cropped picture: nothing is sent, the page stays
        ChangeAvatarFragment chooserPage = fragment(avatarHost);
        // Request code 200 with an empty intent stands for a crop screen that returned no picture.
        chooserPage.onActivityResult(200, Activity.RESULT_OK, new Intent());
        click(avatarHost, R.id.upload_btn);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertFalse(avatarHost.isFinishing());
        // The real token is saved so it can be put back after the refused upload.
        String token = config("user.token");
        AppContext.getInstance().putConfig("user.token", "expired"); // an upload the server refuses is told
        pickPhoto(avatarHost);
        click(avatarHost, R.id.upload_btn);
        // A refused upload still closes the avatar screen; only the toast tells the user what
        // happened.
        Backend.idleUntil(avatarHost::isFinishing, 10000);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        AppContext.getInstance().putConfig("user.token", token);
        // The same chooser intent is reused, because the earlier avatar host has already finished.
        avatarHost = open(chooser);
        pickPhoto(avatarHost);
        click(avatarHost, R.id.upload_btn);
        Backend.idleUntil(avatarHost::isFinishing, 10000);
        // The stored avatar becomes a URL under the backend's files/img/ path. The assertion
        // message is the stored value, so a failure shows what was saved.
        assertTrue(config("user.avatar"), config("user.avatar").startsWith(Backend.ensureStarted() + "files/img/"));

        // nickname 3-20 units, no special characters
        type(host, R.id.nicknameText, "ab");
        click(host, R.id.completed);
        assertEquals("昵称长度为3-20个字符", error(host, R.id.nicknameText).toString());
        type(host, R.id.nicknameText, "ab#cd");
        click(host, R.id.completed);
        assertEquals("昵称中不能包含特殊字符", error(host, R.id.nicknameText).toString());
        // The 20 units hold only if each of the three Chinese characters counts as two and each
        // letter as one: 3 × 2 + 14 = 20.
        type(host, R.id.nicknameText, "新名字abcdefghijklmn"); // 20 units, the most the app takes
        click(host, R.id.completed);
        Backend.idleUntil(host::isFinishing, 10000);
        assertEquals("新名字abcdefghijklmn", config("user.name"));
    }
}
