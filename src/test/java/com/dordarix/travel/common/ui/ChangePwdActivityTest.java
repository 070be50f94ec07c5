/*
 * Checks ChangePwdActivity's start-up through a subclass. HookRecordingActivity logs the name of
 * every set-up hook as it runs, and notes in initView whether the base activity had already bound
 * resetPwdLayout and mTitleText. The test builds the subclass through the full Robolectric
 * lifecycle. It then compares the log with the exact expected order and checks that the password
 * views exist. A hook that ran twice, or out of order, would make the list differ.
 */
package com.dordarix.travel.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dordarix.travel.R;
import com.dordarix.travel.testing.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ChangePwdActivity overrides initView() without calling super, so only the base activity binds
 * its views: they must be set when initView runs, and every set-up hook runs once, in order.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    /**
     * The class must be public and static so that Robolectric can create it like any activity.
     */
    public static class HookRecordingActivity extends ChangePwdActivity {
        final List<String> calls = new ArrayList<>();
        boolean boundAtInitView;

        @Override
        public void initView() {
            calls.add("initView");
            // This is read before super.initView(), so it shows only what the base activity bound,
            // not what ChangePwdActivity's own initView sets.
            boundAtInitView = resetPwdLayout != null && mTitleText != null;
            super.initView();
        }

        /**
         * Apart from initView and initData, the overrides only record and never call super. The
         * asserted views must therefore come from initView and initData alone.
         */
        @Override
        public void initViews() {
            calls.add("initViews");
        }

        @Override
        public void initFilters() {
            calls.add("initFilters");
        }

        @Override
        public void initTitle() {
            calls.add("initTitle");
        }

        @Override
        public void setupTitle() {
            calls.add("setupTitle");
        }

        @Override
        public void loadFragment() {
            calls.add("loadFragment");
        }

        @Override
        public void initData() {
            calls.add("initData");
            super.initData();
        }
    }

    @Before
    public void setUp() {
        AppState.reset();
    }

    @Test
    public void opensWithBoundViewsAndEachHookOnce() {
        HookRecordingActivity activity = Robolectric.buildActivity(HookRecordingActivity.class).setup().get();

        assertTrue(activity.boundAtInitView);
        assertEquals(Arrays.asList("initView", "initViews", "initFilters", "initTitle",
                "setupTitle", "loadFragment", "initData"), activity.calls);
        // These fields exist only if initView bound them, even though the recording overrides skip
        // the parent's other hooks.
        assertNotNull(activity.oldPwd);
        assertNotNull(activity.confirmNewPwd);
        assertEquals(View.VISIBLE, activity.resetPwdLayout.getVisibility());
        assertEquals(activity.getString(R.string.input_new_pwd), activity.confirmNewPwd.getHint().toString());
    }
}
