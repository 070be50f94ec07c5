/*
 * Shows one tab of nearby orders waiting for a driver. BaseListFragment calls createRequest, which
 * signs a nearby-orders query built from the stored token and location. The reply is then narrowed
 * by filterByType to the sublist chosen by the "type" argument. Row clicks from the adapter come
 * back to onPickOrder, which requests the order and on success plays a sound and opens the order
 * screen, or to onNavigate. The list reloads on a 15-minute timer, on each AwaitOrderEvent, and
 * after a successful pick reply.
 */
package com.dordarix.travel.driver.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.utils.Logger;
import com.android.framewok.utils.ToastUtil;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseListFragment;
import com.dordarix.travel.bean.AwaitOrderListResponse;
import com.dordarix.travel.bean.AwaitedOrder;
import com.dordarix.travel.bean.CommonListResponse;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.consumer.ui.TraceOrderActivity;
import com.dordarix.travel.driver.adapter.AwaitedOrderAdapter;
import com.dordarix.travel.event.AwaitOrderEvent;
import com.dordarix.travel.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subscribers.DisposableSubscriber;
import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * 接单列表页
 */

public class OrderListFragment extends BaseListFragment<AwaitedOrder, CommonListResponse<AwaitedOrder>>
        implements AwaitedOrderAdapter.OrderActionListener {


    /**
     * The "type" stored here is read again each time a response is mapped. A value outside 0–4
     * leaves the list null.
     */
    public static OrderListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // The fragment registers itself before returning the adapter, so that row clicks reach
        // onPickOrder and onNavigate.
        AwaitedOrderAdapter mAdapter = new AwaitedOrderAdapter(getActivity());
        mAdapter.setListener(this);
        return mAdapter;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    public void initData() {
        super.initData();
        // 每15分钟刷新一次列表: ticks reach refresh() on the main thread and end with this view (a new
        // view runs initData again).
        Flowable.interval(15L, TimeUnit.MINUTES).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new DisposableSubscriber() {
            @Override
            public void onNext(Object o) {
                // interval emits a running Long tick count; the value itself is not used.
                refreshOnTick((Long) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void refreshOnTick(Long time){
                refresh();
            }
        });
    }

    @Override
    protected void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected Flowable<CommonListResponse<AwaitedOrder>> createRequest() {
        // The token and coordinates are read from AppContext config each time a request is built,
        // so every refresh sends the latest stored location. radius and type are fixed values.
        // RequestSigner.sign processes the whole map before it is sent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "api.fd.nearby_demo");
        params.put("token", AppContext.getInstance().getConfig("user.token"));
        params.put("version", "demo");
        params.put("radius", "5000");
        params.put("type", "1");
        params.put("longitude", AppContext.getInstance().getConfig("user.longitude"));
        params.put("latitude", AppContext.getInstance().getConfig("user.latitude"));
        Logger.debug("longitude = "
                +AppContext.getInstance().getConfig("user.longitude"));
        Logger.debug("latitude = "
                +AppContext.getInstance().getConfig("user.latitude"));
        return getApiService().fetchNearbyOrders(RequestSigner.sign(params))
                .map(new Function<AwaitOrderListResponse<AwaitedOrder>, CommonListResponse<AwaitedOrder>>() {
                    @Override
                    public CommonListResponse<AwaitedOrder> apply(AwaitOrderListResponse<AwaitedOrder> orderListResponse) throws Exception {
                        // The argument is read inside map, so it is looked up when each response
                        // arrives.
                        return filterByType(getArguments().getInt("type"), orderListResponse);
                    }
                });
    }

    @Override
    protected boolean isNetworkRequired() {
        return true;
    }

    @Override
    protected String getEmptyMessage() {
        return "暂无发件信息";
    }

    /**
     * Builds a CommonListResponse holding one direction's sublist. For example, type 2 with three
     * orders in result.list.east gives those three orders and total 1. If east is null, the list
     * is null and total is 0. The total only marks whether a list exists; it is not a count. A
     * null result returns null instead of a response.
     */
    private CommonListResponse<AwaitedOrder> filterByType(int type, AwaitOrderListResponse<AwaitedOrder> orderListResponse) {
        CommonListResponse<AwaitedOrder> listResponse = new CommonListResponse<>();
        CommonListResponse<AwaitedOrder>.Data<AwaitedOrder> data = listResponse.new Data<>();

        if(orderListResponse.result == null) {
            listResponse = null;
        }else {
            // Any type outside 0–4 matches no case, so data.list stays null and total becomes 0.
            switch (type) {
                case 0:
                    data.list = orderListResponse.result.list.all;
                    break;
                case 1:
                    data.list = orderListResponse.result.list.north;
                    break;
                case 2:
                    data.list = orderListResponse.result.list.east;
                    break;
                case 3:
                    data.list = orderListResponse.result.list.south;
                    break;
                case 4:
                    data.list = orderListResponse.result.list.west;
                    break;
            }
            if (data.list == null) {
                data.total = 0;
            } else {
                data.total = 1;
            }
            listResponse.result = data;
            // The server state is carried over unchanged from the nearby reply.
            listResponse.state = orderListResponse.state;
        }
        return listResponse;
    }

    @Override
    public void onPickOrder(final String orderSn) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("method", "api.fd.pick_demo");
        parameter.put("token", AppContext.getInstance().getConfig("user.token"));
        parameter.put("version", "demo");
        parameter.put("order_sn", orderSn);
        // The request runs on the io scheduler and the reply is handled on the main thread, which
        // the toasts and startActivity below need.
        getApiService().pickOrder(RequestSigner.sign(parameter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((Response) o);
                    }

                    public void handleResponse(Response response) {

                        Logger.debug("onNext = " + response.state);
                        if (response.isSuccess()) {
                            // A successful reply with state 1002 only shows a toast and skips the
                            // sound and the navigation. Every other successful reply counts as a
                            // completed pick.
                            if(response.state == 1002){
                                ToastUtil.show(getActivity(), "下手慢了,该订单已被抢走了");
                            } else {
                                // Each successful pick creates its own player, and the completion
                                // listener releases it once the sound ends.
                                MediaPlayer player = MediaPlayer.create(getActivity(), R.raw.accept_order);
                                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                    }
                                });
                                player.start();
                                ToastUtil.show(getActivity(), "接单成功！");
                                // PlaceOrderActivity receives the picked order number along with
                                // fixed order_type and from_where extras.
                                Intent intent = new Intent(getActivity(),PlaceOrderActivity.class);
                                intent.putExtra("order_type",2);
                                intent.putExtra("order_sn",orderSn);
                                intent.putExtra("from_where",1);
                                startActivity(intent);
                            }
                            // Both successful outcomes reload the list, so the order just
                            // requested is re-fetched. A failed reply only shows the server's
                            // message and leaves the list as it is.
                            refresh();
                        }else {
                            ToastUtil.show(getActivity(), response.message);
                        }
                    }

                    // Shows the messages that BaseObserver passes to showToast.
                    @Override
                    public void showToast(String message) {
                        ToastUtil.show(getActivity(), message);
                    }
                });
    }

    @Override
    public void onNavigate(AwaitedOrder order) {
        Bundle bundle = new Bundle();
        // Only the order number is handed to TraceOrderActivity.
        bundle.putSerializable("order_sn",order.order_sn);
        openActivity(TraceOrderActivity.class,false,bundle);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAwaitOrderEventChanged(AwaitOrderEvent event) {
        // The hosts hide all five tabs, which creates the ones never shown; those have no list yet
        // and load when first shown.
        if (isViewCreated) {
            refresh();
        }
    }
}
