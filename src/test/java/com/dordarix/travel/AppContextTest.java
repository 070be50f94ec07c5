/*
 * Checks the stored-login round trip on the running application. Saving a user turns isLogin on
 * and stores the password under user.pwd in some form other than its plain text, while loadUser
 * still returns it readable. clearUser then removes the token and password and turns isLogin off.
 * AppState.reset runs before each test so that users stored earlier do not leak in.
 */
package com.dordarix.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dordarix.travel.bean.User;
import com.dordarix.travel.testing.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Before
    public void setUp() {
        AppState.reset();
    }

    @Test
    public void savedUserLoadsBackAndClearUserLogsOut() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // The Robolectric application must be the same object that the static getInstance hands
        // out.
        assertSame(app, AppContext.getInstance());
        assertFalse(app.isLogin());

        User user = new User();
        user.user_id = 7;
        user.mobile = "13800138000";
        user.password = "abc123";
        user.token = "t-1";
        user.user_type = "1";
        user.push_status = "1";
        app.saveUser(user);

        assertTrue(app.isLogin());
        // Only inequality with the plain text is checked, so any other stored form passes.
        assertNotEquals("abc123", app.getConfig("user.pwd"));
        User loaded = app.loadUser();
        assertEquals("13800138000", loaded.mobile);
        assertEquals("abc123", loaded.password);

        app.clearUser();
        assertFalse(app.isLogin());
        assertNull(app.getConfig("user.token"));
        assertNull(app.loadUser().password);
    }
}
