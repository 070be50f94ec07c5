/*
 * Menu of guides, policies and agreements, where every row opens the same web screen. One click
 * handler maps the tapped view id to a title string resource and a URL constant from AppConstants.
 * It packs both into a Bundle under "title" and "url" and opens LocalWebActivity with it.
 */
package com.dordarix.travel.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseFragment;
import com.dordarix.travel.base.LocalWebActivity;
import com.dordarix.travel.util.AppConstants;

/**
 * 使用说明，保险条款，各种协议，系统条款等
 */
public class UserGuideFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_guide;
    }

    /**
     * One handler serves all seven rows; the binding class passes in the tapped view so the switch
     * can tell the rows apart.
     */
    @OnClick({R.id.sender_guide_view, R.id.owner_guide_view, R.id.software_license_agreement_view,
            R.id.insurance_policy_view, R.id.privacy_policy_view, R.id.owner_certification_requirements_view,
            R.id.goods_transportation_agreement_view})
    @Override
    public void onClick(View view) {
        // The base class handles the click first, before the page is opened.
        super.onClick(view);
        Bundle args = new Bundle();
        // There is no default branch, so an id outside these cases still opens LocalWebActivity,
        // with an empty Bundle.
        switch (view.getId()) {
            case R.id.sender_guide_view:
                args.putString("title", getString(R.string.sender_guide));
                args.putString("url", AppConstants.SENDER_GUIDE_URL);
                break;
            case R.id.owner_guide_view:
                args.putString("title", getString(R.string.owner_guide));
                args.putString("url", AppConstants.OWNER_GUIDE_URL);
                break;
            case R.id.software_license_agreement_view:
                args.putString("title", getString(R.string.user_policy));
                args.putString("url", AppConstants.USER_PROVISIONS_URL);
                break;
            case R.id.insurance_policy_view:
                args.putString("title", getString(R.string.ensure_policy));
                args.putString("url", AppConstants.SAFEGUARDS_RULES_URL);
                break;
            case R.id.privacy_policy_view:
                args.putString("title", getString(R.string.privacy_policy));
                args.putString("url", AppConstants.PRIVACY_POLICY_URL);
                break;
            case R.id.owner_certification_requirements_view:
                args.putString("title", getString(R.string.owner_certification_requirements));
                args.putString("url", AppConstants.CERTIFICATION_REQUIRE_URL);
                break;
            case R.id.goods_transportation_agreement_view:
                args.putString("title", getString(R.string.legal_provisions));
                args.putString("url", AppConstants.LEGAL_PROVISIONS_URL);
                break;
        }
        // Every case shares this single launch; only the Bundle contents differ.
        openActivity(LocalWebActivity.class, false, args);
    }
}
