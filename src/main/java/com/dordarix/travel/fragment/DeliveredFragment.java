/*
 * Shows the screen that follows a completed delivery. The reward text comes from the freight of
 * the OrderInfo in the "order" extra. The buttons close the screen, open the balance view, open
 * Await2SendActivity to take another order, or share an invitation through ShareHelper. The wallet
 * and re-accept buttons start their screen before finishing the host activity.
 */
package com.dordarix.travel.fragment;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseFragment;
import com.dordarix.travel.bean.OrderInfo;
import com.dordarix.travel.driver.ui.Await2SendActivity;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.util.ShareHelper;

public class DeliveredFragment extends BaseFragment {
    @BindView(R.id.ok)
    AppCompatTextView okText;
    @BindView(R.id.reward_text)
    AppCompatTextView rewardText;
    @BindView(R.id.shared_img)
    AppCompatImageView sharedImg;

    private ShareHelper shareHelper;
    private OrderInfo orderInfo;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_delivered;
    }

    @Override
    public void initView() {
        super.initView();
        orderInfo = (OrderInfo) getActivity().getIntent().getSerializableExtra("order");
        // An empty or null freight shows nothing.
        rewardText.setText(TextUtils.isEmpty(orderInfo.freight)?"":orderInfo.freight + "");

        shareHelper = new ShareHelper();
        // Set up once in initView with a title, text, link and a numeric code, so share only has
        // to trigger it.
        shareHelper.init(getActivity(),"绿色生活，【派客】开始！","探索健康绿色的寄送方式，发现周围急切需要帮助的人们，个性你的出行吧！","http://download.example/h5/Download-app.html",1002);
    }
    @OnClick(R.id.ok)
    public void ok(){
        getActivity().finish();
    }

    @OnClick(R.id.goto_wallet)
    public void gotoWallet(){
        Intent intent = new Intent(getActivity(), FragmentDetailsActivity.class);
        // An empty title is passed, and KEY_DISPLAY_TYPE selects the balance display.
        intent.putExtra("title", "");
        intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_BALANCE);
        startActivity(intent);

        //跳转到钱包页面，结束当前页面.
        getActivity().finish();
    }

    @OnClick(R.id.re_accept_order)
    public void reAcceptOrder(){
        startActivity(new Intent(getActivity(), Await2SendActivity.class));
        getActivity().finish();
    }
    @OnClick(R.id.shared_img)
    public void share(){
        shareHelper.share();
    }
}
