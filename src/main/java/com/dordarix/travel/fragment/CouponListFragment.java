/*
 * Shows a paged list of coupons of one type, fetched with a signed "api.fd.couponlist" request,
 * and in choose mode hands a tapped coupon back to the calling activity. newInstance stores the
 * type and the choose flag in the arguments. onCreate reads the type back, and onInitView reads
 * the flag and builds a header that opens the coupon rules page. For type 2 only, onInitView also
 * adds a footer that links to invalid coupons. The adapter made in createAdapter is kept in a
 * field so the item click handler can look up the tapped coupon by position.
 */
package com.dordarix.travel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.reactivex.Flowable;

import com.android.framewok.utils.Logger;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.adapter.CouponAdapter;
import com.dordarix.travel.base.BaseListFragment;
import com.dordarix.travel.base.LocalWebActivity;
import com.dordarix.travel.bean.CommonListResponse;
import com.dordarix.travel.bean.Coupon;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.util.AppConstants;
import com.dordarix.travel.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

public class CouponListFragment extends BaseListFragment<Coupon,CommonListResponse<Coupon>> {

    /**
     * Sent as the "type" request parameter and used to choose the extra views. Type 2 is the only
     * list that gets the invalid-coupons footer and the "no coupons" empty text; any other value
     * gets the "no invalid coupons" text.
     */
    private int couponType = 1;//优惠券类型
    /**
     * When true, tapping an item finishes the host activity with RESULT_OK and the coupon, and the
     * footer shows a cancel entry.
     */
    private boolean chooseFlag = false;//选择优惠券模式
    private CouponAdapter couponAdapter;

    public CouponListFragment() {
    }

    /**
     * Both values go into the arguments Bundle rather than a constructor, so they survive
     * re-creation of the fragment.
     */
    public static CouponListFragment newInstance(int type,boolean choose) {
        Bundle args = new Bundle();
        CouponListFragment fragment = new CouponListFragment();
        args.putInt("type",type);
        args.putBoolean("choose_flag",choose);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be built through
        // newInstance. A missing "type" key yields 0, which takes the non-type-2 paths.
        couponType = getArguments().getInt("type");
    }

    @Override
    protected com.android.framewok.base.BaseRecyclerAdapter createAdapter() {
        // Kept in a field because the item click listener reads the tapped Coupon from this
        // adapter's data list.
        couponAdapter = new CouponAdapter(getActivity());
        return couponAdapter;
    }

    @Override
    public void onInitView(View view) {
        super.onInitView(view);
        // Read here rather than in onCreate. It must be set before the choose-mode checks below
        // and before any item click.
        chooseFlag = getArguments().getBoolean("choose_flag");
        LinearLayout.LayoutParams lp;
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        //规则头部
        float height = getResources().getDimension(R.dimen.btn_next_height);
        // The header height comes from a dimension resource. The same LayoutParams object, with
        // its 36px bottom margin, is reused for the footer unless choose mode replaces it.
        lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,(int)height);
        mDynamicHeaderView.setVisibility(View.VISIBLE);
        View viewInstruction = mInflater.inflate(R.layout.layout_coupon_instruction,null);
        lp.setMargins(0,0,0,36);
        mDynamicHeaderView.addView(viewInstruction,lp);
        viewInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the coupon rules page in the in-app web activity, passing the page title
                // and the rules URL constant as extras.
                Intent intent = new Intent(getActivity(), LocalWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title",getString(R.string.coupon_instruction));
                bundle.putString("url", AppConstants.COUPON_RULES_URL);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        if (2 == couponType){//有效优惠券界面，展示无效优惠券入口
            // Only in choose mode does the footer get its own height and fresh LayoutParams;
            // otherwise it shares the header's height and margins.
            if (chooseFlag) {//选择优惠券界面，布局的大小与普通界面有些区别。
                height = getResources().getDimension(R.dimen.coupon_foot_height);
                lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,(int)height);
            }
            //尾部
            View footView = mInflater.inflate(R.layout.layout_coupon_invalid,null);
            mDynamicFooterView.setVisibility(View.VISIBLE);
            mDynamicFooterView.addView(footView,lp);
            // The text view is looked up through the footer container, so this only works after
            // layout_coupon_invalid has been added just above.
            mDynamicFooterView.findViewById(R.id.coupon_invalid_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.coupon));
                    bundle.putInt(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_INVALID_COUPONS);
                    // Opens a detail activity that hosts the invalid-coupon list, selected by
                    // DISPLAY_TYPE_INVALID_COUPONS.
                    openActivity(FragmentDetailsActivity.class, false,bundle);
                }
            });

            //出现取消项目入口
            if (chooseFlag){
                View cancel = mDynamicFooterView.findViewById(R.id.cancel);
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishing with RESULT_CANCELED and no data tells the caller that no
                        // coupon was chosen.
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }
                });
            }

        }
    }

    /**
     * 列表项点击监听
     */
    @Override
    public void setupItemClick() {
        super.setupItemClick();
        recyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Outside choose mode this listener ignores the tap.
                if (chooseFlag){//选择优惠券
                    // The click position is used as-is as an index into the adapter's data list.
                    // The Coupon goes into the result Intent as the "coupon" extra.
                    Coupon coupon = couponAdapter.getDataList().get(i);
                    Intent intent = new Intent();
                    intent.putExtra("coupon",coupon);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    protected Flowable<CommonListResponse<Coupon>> createRequest() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("method", "api.fd.couponlist");
        paramsMap.put("token", AppContext.getInstance().getConfig("user.token"));
        paramsMap.put("version","demo");
        // The type is sent as a decimal string, so 2 becomes "2". The whole map, including the
        // stored user token, goes through RequestSigner.sign before the call.
        paramsMap.put("type",couponType+"");
        Logger.log("sendRequestData type " + couponType);
        return ApiManager.createRetrofit().getApiService().getCouponList(RequestSigner.sign(paramsMap));
    }

    @Override
    protected void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public String getEmptyMessage() {
        return 2 == couponType ? "您暂时没有优惠券" : "您暂时没有无效优惠券";
    }
}
