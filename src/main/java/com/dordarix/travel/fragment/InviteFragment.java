/*
 * Shows an invite-friends promotion taken from the host activity's intent. loadData reads the
 * serializable "ad_info" extra as an ADEntity, loads its image with Glide and fills the reward
 * text and the button label. When the extra is absent it shows a toast and finishes the activity
 * instead. The rule link opens LocalWebActivity at the entity's act_url, and the invite button
 * shares the entity's share title and content, together with the app download URL, through
 * ShareHelper.
 */
package com.dordarix.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseFragment;
import com.dordarix.travel.base.LocalWebActivity;
import com.dordarix.travel.bean.ADEntity;
import com.dordarix.travel.util.AppConstants;
import com.dordarix.travel.util.ShareHelper;

public class InviteFragment extends BaseFragment{

    /**
     * 邀请好友
     * */
    @BindView(R.id.invite_img)
    AppCompatImageView inviteImg;
    @BindView(R.id.invite_reward_text)
    AppCompatTextView inviteRewardText;
    @BindView(R.id.invite_btn)
    AppCompatButton inviteBtn;

    private ADEntity adEntity;
    private ShareHelper shareHelper;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite;
    }


    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The helper is created before loadData runs, and inviteFridengs relies on it already
        // existing.
        shareHelper = new ShareHelper();
    }

    @Override
    public void loadData() {
        super.loadData();
        adEntity= (ADEntity) getActivity().getIntent().getSerializableExtra("ad_info");
        if(adEntity!=null){
            Glide.with(getActivity()).load(adEntity.image).crossFade().into(inviteImg);
            inviteRewardText.setText(adEntity.content);
            inviteBtn.setText(adEntity.title);
        }else{
            ToastUtil.show(getActivity(),"未找到此活动");
            getActivity().finish();
        }
    }

    @OnClick(R.id.rule_text)
    public void checkRule() {
       Intent intent=new Intent(getActivity(),LocalWebActivity.class);
        Bundle bundle=new Bundle();
        // LocalWebActivity receives the page address under the "url" key of the extras bundle.
        bundle.putString("url",adEntity.act_url);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    @OnClick(R.id.invite_btn)
    public void inviteFridengs() {
        // init runs on every click, just before share, with the current entity's values. The 1003
        // argument is passed through unchanged.
        shareHelper.init(getActivity(),adEntity.share_title,adEntity.share_content, AppConstants.APP_DOWNLOAD_URL, 1003);
        shareHelper.share();
    }

}
