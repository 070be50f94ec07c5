/*
 * Supplies BaseFragment with the fragment_change_pwd layout and adds no behaviour of its own.
 */
package com.dordarix.travel.fragment;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseFragment;

public class ChangePwdFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_pwd;
    }
}
