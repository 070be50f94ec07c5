/*
 * Shows the wallet's balance and coupon count, with links to their detail screens. The wallet is
 * fetched on every onResume rather than in loadData, so coming back from a detail screen fetches
 * it again. The signed request runs on an IO thread, and the response is handled on the main
 * thread, where success formats total_amount with the money string and writes the coupon count.
 * Taps on the balance or coupon area open FragmentDetailsActivity with a title and display type
 * chosen by the tapped view's id.
 */
package com.dordarix.travel.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseFragment;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.bean.Wallet;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MyWalletFragment extends BaseFragment {

    @BindView(R.id.balance_amount)
    AppCompatTextView balanceAmount;
    @BindView(R.id.coupon_amount)
    AppCompatTextView couponAmount;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet;
    }

    @Override
    public void loadData() {
        // This only defers to BaseFragment, because the wallet is loaded in onResume instead.
        super.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadWallet();
    }
   //跳转至余额、优惠券
    @Override
    @OnClick({R.id.balance_view,R.id.coupon_view})
    public void onClick(View v) {
    // A fresh bundle is built for each tap. An id other than the two bound areas opens nothing.
    Bundle bundle=new Bundle();
    switch (v.getId()) {
        case R.id.balance_view:
            bundle.putString("title",getString(R.string.balance));
            bundle.putInt(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_BALANCE);
            openActivity(FragmentDetailsActivity.class, false, bundle);
            break;
        case R.id.coupon_view:
            bundle.putString("title",getString(R.string.coupon));
            bundle.putInt(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_COUPONS);
            openActivity(FragmentDetailsActivity.class, false, bundle);
            break;
    }
    }
  //我的余额
  private void loadWallet(){
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.wallet_demo");
        params.put("token", AppContext.getInstance().getConfig("user.token"));
        params.put("version", "demo");
      ApiManager.createRetrofit().getApiService().getWallet(RequestSigner.sign(params))
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new BaseObserver() {

                  @Override
                  public void onSuccess(Object response) {
                      // This cast assumes getWallet yields a Response of Wallet.
                      handleWallet((Response<Wallet>) response);
                  }

                  @Override
                  public void showToast(String msg) {

                  }
              });

    }
    private void handleWallet(Response<Wallet>response){
        if (response.isSuccess()){
            showWallet(response.result);
        }
    }
    private void showWallet(Wallet wallet){
        // isAdded protects the getActivity and getString calls, since the response can arrive
        // after the fragment has left its activity.
        if(isAdded()){
        // The money string resource formats total_amount. Below, a non-zero coupon count n is
        // written as n followed by the coupon suffix, so 3 becomes "3张优惠券".
        String balance=String.format(getActivity().getString(R.string.money),wallet.total_amount);
        balanceAmount.setText(balance);
        // When there are zero coupons, couponAmount is blank, as the layout starts.
        if(wallet.number_coupon!=0)
            couponAmount.setText(wallet.number_coupon+"张优惠券");
        else
            couponAmount.setText("");
        }
    }
}
