/*
 * Screen showing the bank unbind layout, where tapping the unbind button closes the hosting
 * activity without sending any request.
 */
package com.dordarix.travel.fragment;

import butterknife.OnClick;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseFragment;

public class UnbindBankFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unbind_bank;
    }

    @OnClick(R.id.forget_pwd_text)
    public void forgetPwd() {

    }

    @OnClick(R.id.unbind_btn)
    public void unbind() {
        getActivity().finish();
    }
}
