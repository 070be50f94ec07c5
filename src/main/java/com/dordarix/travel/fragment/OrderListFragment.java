/*
 * Lists the user's orders page by page. The API method is picked from the order type given at
 * creation, and results are filtered by a sub-type that EventBus events can change. Each list
 * request built by createRequest also fires a separate signed counting request, whose per-status
 * results are written into app config. Events delivered on the main thread change the filter or
 * trigger a refresh after an order operation. The empty-list text also depends on the order type.
 */
package com.dordarix.travel.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import io.reactivex.Flowable;

import com.android.framewok.utils.Logger;
import com.android.framewok.utils.ToastUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.adapter.DeliveryOrdersAdapter;
import com.dordarix.travel.base.BaseListFragment;
import com.dordarix.travel.bean.OrderListResponse;
import com.dordarix.travel.bean.OrdersListEntity;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.event.TransIndexEvent;
import com.dordarix.travel.event.UpdateOrderEvent;
import com.dordarix.travel.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class OrderListFragment extends BaseListFragment {

    /**
     * Fixed for the fragment's life from the "order_type" argument. It chooses the request method,
     * the adapter's mode, the count request's type and the empty text.
     */
    private int orderType;//订单类型
    /**
     * The filter sent as the "type" parameter. It starts at 1 and is replaced by the index of each
     * TransIndexEvent.
     */
    private int selectedType = 1;

    public static OrderListFragment newInstance(int type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("order_type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the argument is missing, which selects the "api.fd.list_demo" method.
        orderType = getArguments().getInt("order_type", 0);
    }

    /**
     * 创建适配器
     */
    @Override
    protected com.android.framewok.base.BaseRecyclerAdapter createAdapter() {
        return new DeliveryOrdersAdapter(getActivity(),orderType);
    }

    @Override
    protected void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected Flowable<OrderListResponse<OrdersListEntity>> createRequest() {
        Map<String, String> paramsMap = new HashMap<>();
        Logger.log("pageIndex = " + pageIndex);
        // pageIndex comes from the base class and is sent as a decimal string, so page 3 becomes
        // "3".
        paramsMap.put("page", "" + pageIndex);
        paramsMap.put("type", String.valueOf(selectedType));
        paramsMap.put("token", AppContext.getInstance().getConfig("user.token"));
        paramsMap.put("version","demo");
        Logger.log("orderType = " + orderType);
        // Values other than 0, 1 and 2 add no "method" entry, so the signed map is sent without
        // one.
        switch (orderType) {
            case 0:
                paramsMap.put("method","api.fd.list_demo");
                break;
            case 1://收件订单
                paramsMap.put("method","api.fd.received_demo");
                break;
            case 2://送件订单
                paramsMap.put("method","api.fd.finish_demo");
                break;
        }

        // The filter menu's count badges are reloaded with every page of the list.
        requestOrderCounts(orderType);
        return ApiManager.createRetrofit().getApiService().getOrderList(RequestSigner.sign(paramsMap));
    }

    /** 切换筛选类型后刷新*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(TransIndexEvent event) {
        // The new index is stored before refresh() so that the reloaded request carries the new
        // filter.
        selectedType = event.getIndex();
        refresh();
    }

    /** 订单操作后，刷新*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateOrderEvent(UpdateOrderEvent event) {
        refresh();
    }

    /** 订单各种状态对应的数量*/
    private void requestOrderCounts(int type){
        Map<String,String> params = new HashMap<>();
        params.put("method","api.fd.counting_demo");
        params.put("token", AppContext.getInstance().getConfig("user.token"));
        params.put("version","demo");
        // Counts are requested for the list's own order type, not for selectedType.
        params.put("type",type+"");
        ApiManager.createRetrofit().getApiService().getOrderCounts(RequestSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        // The observer hands back an Object, so it is cast to Response to reach
                        // isSuccess, result and message.
                        handleResponse((Response) response);
                    }

                    public void handleResponse(Response response){
                        if (response.isSuccess()){
                            //数量为0时保存为空字符串
                            try {
                                if (response.result != null) {
                                    // Gson decodes an untyped JSON object into a LinkedTreeMap, so
                                    // the result is read as key/value pairs.
                                    LinkedTreeMap result = (LinkedTreeMap) response.result;
                                    for (Object key : result.keySet()) {
                                        String status = (String) result.get(key);
                                        // Each status is stored under "order" plus its key. For
                                        // example, the pair "1":"3" stores "order1" = "3", while a
                                        // value of "0" stores an empty string.
                                        AppContext.getInstance().putConfig("order"+key,
                                                TextUtils.isEmpty(status)||status.equals("0")?"":status);
                                    }
                                }
                            }catch (Exception e){
                                // A value that is not a String fails the cast and lands here.
                                // Entries written before the failure stay stored.
                                e.printStackTrace();
                            }

                        }else {
                            // Shows the server's message when there is one, otherwise the generic
                            // failure string.
                            if (!TextUtils.isEmpty(response.message)){
                                ToastUtil.showMessage(getActivity(),response.message);
                            }else ToastUtil.showMessageRes(getActivity(), R.string.failed);
                        }
                    }

                    @Override
                    public void showToast(String s) {
                        ToastUtil.showMessage(getActivity(),s);
                    }
                });
    }

    @Override
    protected String getEmptyMessage() {
        // Fallback text for order types outside 0 to 2.
        String message = "您还没有相关订单";
        switch (orderType) {
            case 0:
                message = "您还没有发件订单";
                break;
            case 1://收件订单
                message = "您还没有收件订单";
                break;
            case 2://送件订单
                message = "您还没有送件订单";
                break;
        }
       return message;
    }

}
