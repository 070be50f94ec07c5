/*
 * Paged list fragment. It loads pages of T from the Flowable<D> that createRequest supplies, turns
 * one of three response shapes into a List<T>, and shows the list in an adapter wrapped by a
 * scale-in animation adapter and an LRecyclerViewAdapter. requestData raises pageIndex before each
 * request, so page 1 replaces the data and later pages append to it; when a later page fails,
 * pageIndex is stepped back. ErrorLayout shows the loading, empty, not-logged-in or network-error
 * state. isLoading stops refresh from running while a request is in flight, and finishLoading
 * clears it. A token-invalid response turns off auto-login and posts ForcedOffLineEvent.
 */
package com.dordarix.travel.base;

import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import io.reactivex.Flowable;

import butterknife.BindView;

import com.android.framewok.utils.Logger;
import com.android.framewok.utils.NetworkUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.bean.BaseListResponse;
import com.dordarix.travel.bean.CommonListResponse;
import com.dordarix.travel.bean.ListResponse;
import com.dordarix.travel.bean.OrderListResponse;
import com.dordarix.travel.event.ForcedOffLineEvent;
import com.dordarix.travel.event.UserEvent;
import com.dordarix.travel.ui.error.ErrorLayout;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.functions.Function;

public abstract class BaseListFragment<T extends com.android.framewok.entity.Entity, D extends ListResponse> extends
        BaseFragment {


    @BindView(R.id.recycler_view)
    protected LRecyclerView mRecyclerView;

    @BindView(R.id.error_layout)
    ErrorLayout mErrorLayout;

    @BindView(R.id.root_view)
    protected LinearLayout mRootView;

    @BindView(R.id.dynamic_header_view)
    protected LinearLayout mDynamicHeaderView;

    @BindView(R.id.dynamic_footer_view)
    protected LinearLayout mDynamicFooterView;

    @BindView(R.id.top_btn)
    protected Button toTopBtn;

    protected com.android.framewok.base.BaseRecyclerAdapter<T> adapter;
    protected LRecyclerViewAdapter recyclerViewAdapter;
    protected CommonHeader refreshHeader;

    /**
     * Number of the last page requested, 0 before any request; since requestData increments first,
     * the first request is page 1.
     */
    protected int pageIndex = 0;
    /**
     * Set from the response total; the load-more listener compares pageIndex against it to decide
     * whether to fetch again.
     */
    protected int totalCount = 0;
    protected final int pageSize = 10;

    /**
     * Set true by requestData and false by finishLoading; refresh does nothing while it is true.
     */
    protected boolean isLoading = false;
    protected boolean isRefreshing = false;
    Flowable<D> request;

    /**
     * Called only when adapter is still null, so an adapter kept across view recreation is reused.
     */
    protected abstract com.android.framewok.base.BaseRecyclerAdapter<T> createAdapter();

    protected abstract void setupRecyclerView();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pull_refresh_recyclerview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void initView(View v) {
        // When the fragment instance outlives its view, the existing adapter and its data are
        // shown again without a new request; only the first initView creates the adapter and, if
        // shouldLoadOnStart allows, starts loading page 1.
        if (adapter != null) {
            mErrorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
        } else {
            adapter = createAdapter();
            if (shouldLoadOnStart()) {
                mErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING);
                requestData();
            } else {
                mErrorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
            }
        }

        // The data adapter is wrapped twice: ScaleInAnimationAdapter animates every bind
        // (setFirstOnly(false)) over 500 ms with an overshoot tension of 0.5, and
        // LRecyclerViewAdapter adds the refresh header and load-more footer around it.
        AnimationAdapter animAdapter = new ScaleInAnimationAdapter(adapter);
        animAdapter.setFirstOnly(false);
        animAdapter.setDuration(500);
        animAdapter.setInterpolator(new OvershootInterpolator(0.5f));
        recyclerViewAdapter = new LRecyclerViewAdapter(animAdapter);
        mRecyclerView.setAdapter(recyclerViewAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setEmptyView(v.findViewById(R.id.empty_view));
        // Runs after the adapter and empty view are in place, so a subclass can set its layout
        // manager or headers here.
        setupRecyclerView();
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with totalCount 3 and pageIndex 3 there is no request and the footer
                // switches to no more; with pageIndex 2, page 3 is fetched.
                if (pageIndex < totalCount) {
                    requestData();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });


        // The to-top button hides on scroll up and shows on scroll down; onScrolled also hides it
        // near the top, that is, when distanceY is 0 or, if refreshHeader is non-null, less than
        // the header height.
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
                if (toTopBtn.getVisibility() == View.VISIBLE) {
                    toTopBtn.setVisibility(View.GONE);
                    startItemAnimation(toTopBtn, R.anim.floating_action_button_hide);
                }
            }

            @Override
            public void onScrollDown() {
                if (toTopBtn.getVisibility() != View.VISIBLE) {
                    toTopBtn.setVisibility(View.VISIBLE);
                    startItemAnimation(toTopBtn, R.anim.floating_action_button_show);
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                if (refreshHeader != null) {
                    if (distanceY == 0 || distanceY < refreshHeader.getHeight()) {
                        toTopBtn.setVisibility(View.GONE);
                    }
                } else {
                    if (distanceY == 0) {
                        toTopBtn.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(int state) {

            }
        });

        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retrying from the error layout starts over: pageIndex goes to 0 and requestData
                // raises it to 1, so the result replaces the list.
                pageIndex = 0;
                mErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING);
                requestData();
            }
        });
        toTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
                toTopBtn.setVisibility(View.GONE);
            }
        });
        mRecyclerView.setHeaderViewColor(R.color.gray_text,R.color.gray_text,R.color.app_bg);
        mRecyclerView.setFooterViewColor(R.color.gray_text,R.color.gray_text,R.color.app_bg);
    }

    protected boolean shouldLoadOnStart() {
        return true;
    }

    private void startItemAnimation(View mShowButton, int resId) {
        if (resId != 0) {
            mShowButton.startAnimation(AnimationUtils.loadAnimation(mShowButton.getContext(), resId));
        }
    }

    /**
     * Hook called by refresh before it reloads; here it only logs.
     */
    protected void setRefreshLoadingState() {
        Logger.debug("setSwipeRefreshLoadingState ");
    }

    protected void stopRefresh() {
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete(10);
        }
    }

    protected void finishLoading() {
        stopRefresh();
        isLoading = false;
        isRefreshing = false;
    }


    /**
     * Subclasses must override this to load anything; when it returns null, requestData makes no
     * call but still advances pageIndex and sets isLoading.
     */
    protected Flowable<D> createRequest() {
        return null;
    }

    protected void requestData() {
        // Raised before the request, so while a request is in flight pageIndex is the page being
        // fetched, which onDataLoaded and onRequestError rely on.
        pageIndex++;
        request = createRequest();
        if (request != null) {
            executeRequest(request);
        }
        // Set after subscribing; results are delivered through observeOn on the main thread, so
        // finishLoading runs later than this line.
        isLoading = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The request is subscribed on the io scheduler, mapped there, delivered on the main thread,
     * and disposed when the fragment reaches DESTROY.
     */
    private void executeRequest(Flowable<D> mRequest) {
        mRequest.subscribeOn(Schedulers.io())
                .map(new Function<D, List<T>>() {
                    @Override
                    public List<T> apply(D response) throws Exception {
                        List<T> data = null;
                        if (response instanceof CommonListResponse) {
                            CommonListResponse commonListResponse = (CommonListResponse) response;
                            // When the token is invalid, auto-login is switched off in the config
                            // and a ForcedOffLineEvent is posted; data stays null.
                            if (commonListResponse.isTokenInvalid()) {
                                AppContext.getInstance().putConfig("user.autoLogin", String.valueOf(false));
                                EventBus.getDefault().post(new ForcedOffLineEvent());
                            } else {
                                if (commonListResponse.result != null) {
                                    if (pageIndex < 2) {
                                        totalCount = commonListResponse.result.total;
                                    }
                                    data = commonListResponse.result.list;
                                }
                            }
                        } else if (response instanceof OrderListResponse) {
                            OrderListResponse orderListResponse = (OrderListResponse) response;
                            if (orderListResponse.isTokenInvalid()) {
                                AppContext.getInstance().putConfig("user.autoLogin", String.valueOf(false));
                                EventBus.getDefault().post(new ForcedOffLineEvent());
                            } else {
                                if (orderListResponse.result != null) {
                                    totalCount = orderListResponse.result.total;
                                    data = orderListResponse.result.list;
                                }
                            }
                        } else if (response instanceof BaseListResponse) {
                            BaseListResponse baseListResponse = (BaseListResponse) response;
                            if (baseListResponse.isTokenInvalid()) {
                                AppContext.getInstance().putConfig("user.autoLogin", String.valueOf(false));
                                EventBus.getDefault().post(new ForcedOffLineEvent());
                            } else {
                                if (baseListResponse.result != null) {
                                    data = baseListResponse.result;
                                }
                            }
                        }
                        // RxJava 2 does not allow null from map: an invalid token, a null result
                        // or an unknown response type becomes a NullPointerException and ends in
                        // onError, not onDataLoaded.
                        return data;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<T>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableSubscriber<List<T>>() {
                    @Override
                    public void onNext(List<T> response) {
                        onDataLoaded(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The exception is dropped; onRequestError gets a null message.
                        onRequestError(null);
                    }

                    @Override
                    public void onComplete() {
                        // Called only on success; on failure onRequestError calls finishLoading
                        // itself.
                        finishLoading();
                    }
                });
    }

    protected boolean isAutoLoadEnabled() {
        return false;
    }

    ;

    protected void onAutoLoad() {
    }

    ;

    /**
     * Ignored while a request is in flight; otherwise pageIndex goes back to 0 so the next request
     * is page 1 and replaces the list.
     */
    protected void refresh() {
        if (!isLoading) {
            setRefreshLoadingState();
            pageIndex = 0;
            requestData();
            if (isAutoLoadEnabled()) {
                onAutoLoad();
            }
        }

    }

    protected int getPageSize() {
        return 10;
    }

    ;

    protected int getMaxBytes(byte[] value) {
        return 100;
    }

    /**
     * A null list counts as empty. Page 1 replaces the adapter data and later pages append to it.
     * The empty state appears only when the whole adapter is empty: if page 2 returns nothing
     * while 10 items are shown, the layout stays hidden.
     */
    protected void onDataLoaded(List<T> data) {
        if (data == null) {
            data = new ArrayList<T>();
        }
        mErrorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
        if (pageIndex == 1) {
            adapter.setData(data);
        } else {
            adapter.addData(data);
        }
        if (adapter.getItemCount() == 0 && this.isEmptyStateEnabled()) {
            mErrorLayout.setNoDataContent(getEmptyMessage());
            mErrorLayout.setErrorType(ErrorLayout.NODATA);
        }
    }

    /**
     * On a first-page failure the choice is made in order: network not required gives the network
     * error; not logged in gives NO_LOGIN; no connection gives the network error; otherwise the
     * empty state appears only if the adapter is empty.
     */
    protected void onRequestError(String message) {
        finishLoading();
        if (pageIndex == 1) {
            if (this.isNetworkRequired()) {
                if (AppContext.getInstance().isLogin()) {
                    if (!NetworkUtils.isNetworkConnected(
                            AppContext.getInstance()
                                    .getApplicationContext())) { // no network
                        mErrorLayout.setErrorType(ErrorLayout.NETWORK_ERROR);
                    } else {// network available, no data
                        // When the network is up and items are already shown, the failed request
                        // leaves both the list and the layout as they are.
                        if (adapter != null && adapter.getItemCount() == 0 && this.isEmptyStateEnabled()) {
                            mErrorLayout.setNoDataContent(getEmptyMessage());
                            mErrorLayout.setErrorType(ErrorLayout.NODATA);
                        }
                    }
                } else {// not logged in
                    mErrorLayout.setNoDataContent(getEmptyMessage());
                    mErrorLayout.setErrorType(ErrorLayout.NO_LOGIN);
                }
            } else {
                mErrorLayout.setErrorType(ErrorLayout.NETWORK_ERROR);
            }

        } else {
            // Stepping back makes the next load-more, or the reload below, fetch the same page
            // again: if page 3 fails, pageIndex returns to 2 and requestData raises it to 3.
            pageIndex--;
            mErrorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
            mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                @Override
                public void reload() {
                    requestData();
                }

            });
            adapter.notifyDataSetChanged();
        }
    }

    protected boolean isEmptyStateEnabled() {
        return true;
    }

    protected boolean isNetworkRequired() {
        return true;
    }

    protected String getEmptyMessage() {
        return "";
    }

    ;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangedEvent(UserEvent event) {
        // refresh touches views, so it runs only once BaseFragment reports that the view exists.
        if (isViewCreated) {
            refresh();
        }
    }
}
