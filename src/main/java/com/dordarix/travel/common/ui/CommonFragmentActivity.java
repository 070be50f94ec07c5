/*
 * Hosts a fragment chosen by an int display type from the launching intent's extras, and takes the
 * title from the same extras. initData picks the fragment from the type and adds it to the
 * fragment container in one committed transaction.
 */
package com.dordarix.travel.common.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity;
import com.dordarix.travel.driver.fragment.OrderTabFragment;

/**
 * 加载fragment的通用FragmentActivity
 *
 */

public class CommonFragmentActivity extends BaseActivity {

    public static final String DISPLAY_TYPE_KEY = "BUNDLE_KEY_DISPLAY_TYPE";
    public static final int TYPE_DEFAULT = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_details;
    }

    @Override
    public void initView() {
        // Cleared here; initData then sets the title from the "title" extra.
        mTitleText.setText("");
    }

    @Override
    public void initData() {
        OrderTabFragment fragment = null;
        Bundle bundle = getIntent().getExtras();
        // Extras must be present, since getExtras() returns null when the intent carries none. A
        // missing type falls back to TYPE_DEFAULT, which selects OrderTabFragment.
        int type = bundle.getInt(DISPLAY_TYPE_KEY, TYPE_DEFAULT);
        mTitleText.setText(bundle.getString("title"));
        switch (type) {
            case TYPE_DEFAULT:
                fragment = new OrderTabFragment();
                break;
            default:
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment, fragment);
        ft.commit();
    }
}
