/*
 * Shows one delivery order and moves it through its states, for three views chosen by orderType: 0
 * shows the driver's details and calls the driver, 2 shows the sender's details and calls the
 * sender, and 1 is a pickup view. An order comes in either as a serialized draft from the intent
 * (from_where 0) or as an order number fetched from the server (from_where 1). After that, each
 * load, payment or report result is passed to showOrderInfo, which hides every panel, reveals the
 * panels for the current status and orderType, and then calls updatePolling to decide whether a
 * ten-second poll keeps reloading the order. The single post button does many jobs: post() decides
 * what to do by reading its current label, so any method that relabels the button also picks what
 * the next tap does. The requesting and isPolling flags are shared by loads, polling ticks and
 * push messages, so a tick or a push skips its reload while another request is running.
 */
package com.dordarix.travel.consumer.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchResult;
import com.amap.api.services.nearby.UploadInfo;
import com.android.framewok.utils.DialogUtils;
import com.android.framewok.utils.Logger;
import com.android.framewok.utils.ToastUtil;
import com.android.framewok.utils.ViewUtils;
import com.android.framewok.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.driver.ui.InLineInspectionActivity;
import com.dordarix.travel.base.BaseActivity;
import com.dordarix.travel.base.LocalWebActivity;
import com.dordarix.travel.bean.CancelEntity;
import com.dordarix.travel.bean.Coupon;
import com.dordarix.travel.bean.CreateOrderEntity;
import com.dordarix.travel.bean.OrderInfo;
import com.dordarix.travel.bean.PayEntity;
import com.dordarix.travel.bean.PayResult;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.bean.WechatPayEntity;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.common.ui.LoginActivity;
import com.dordarix.travel.error.ApiException;
import com.dordarix.travel.event.FinishSetOrderInfoEvent;
import com.dordarix.travel.event.UpdateOrderEvent;
import com.dordarix.travel.event.UserEvent;
import com.dordarix.travel.event.WeChatResultEvent;
import com.dordarix.travel.route.RoutePoint;
import com.dordarix.travel.route.RouteSearchHelper;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.util.AppConstants;
import com.dordarix.travel.util.Base64;
import com.dordarix.travel.util.GsonUtils;
import com.dordarix.travel.util.RequestSigner;
import com.dordarix.travel.util.ShareHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Publisher;

/**
 * 下单界面，主要是两种订单的下单和订单状态跟踪显示
 */
public class PlaceOrderActivity extends BaseActivity implements NearbySearch.NearbyListener, RouteSearchHelper.RouteResultListener {
    @BindView(R.id.canceled_order_layout)
    View canceledOrderLayout;
    @BindView(R.id.complain_text)
    AppCompatTextView complainText;
    @BindView(R.id.car_brand_num)
    AppCompatTextView carBrandNum;
    @BindView(R.id.car_ower)
    AppCompatTextView carOwer;
    @BindView(R.id.avatar_driver)
    CircleImageView avatarDriver;
    @BindView(R.id.driver_wait_pay_layout)
    View driverWaitPayLayout;
    @BindView(R.id.pick_code_layout)
    View pickCodeLayout;
    @BindView(R.id.received_order_layout)
    View receivedOrderLayout;
    @BindView(R.id.driver_received_order_layout)
    View driverReceivedOrderLayout;
    @BindView(R.id.check_failed_layout)
    View checkFailedLayout;
    @BindView(R.id.check_failed_text)
    AppCompatTextView checkFailedText;
    @BindView(R.id.driver_carrying_layout)
    View driverCarryingLayout;
    @BindView(R.id.driver_delivered)
    View driverDelivered;
    @BindView(R.id.delivered)
    View delivered;
    @BindView(R.id.driver_check_goods)
    AppCompatTextView driverCheckGoods;
    @BindView(R.id.received_goods_desc)
    AppCompatTextView receivedGoodsDesc;
    @BindView(R.id.expense_detail_layout)
    View expenseDetailLayout;
    @BindView(R.id.send_time)
    AppCompatTextView sendTime;
    @BindView(R.id.pick_code)
    AppCompatTextView pickCode;
    @BindView(R.id.resend_code)
    AppCompatTextView resendCode;
    @BindView(R.id.choose_weixin_img)
    AppCompatImageView chooseWeixinImg;
    @BindView(R.id.sender_name)
    AppCompatTextView senderName;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.cancel_content)
    AppCompatTextView cancelContent;
    @BindView(R.id.sender_bottom_name)
    AppCompatTextView senderBottomName;
    @BindView(R.id.total_money_text)
    AppCompatTextView totalMoneyText;
    @BindView(R.id.coupon_money_text)
    AppCompatTextView couponMoneyText;
    @BindView(R.id.coupon_money_layout)
    View couponMoneyLayout;
    @BindView(R.id.coupon_layout)
    View couponLayout;
    @BindView(R.id.choose_coupon_text)
    AppCompatTextView chooseCouponText;
    @BindView(R.id.actual_pay_text)
    AppCompatTextView actualPaytext;
    @BindView(R.id.expense_explan)
    AppCompatTextView expenseExplan;
    @BindView(R.id.trace_order_layout)
    View traceOrderLayout;

    @BindView(R.id.delivery_address)
    AppCompatTextView deliveryAddress;
    @BindView(R.id.receive_address)
    AppCompatTextView receiveAddress;
    @BindView(R.id.trace_order_text)
    AppCompatTextView traceOrderText;
    @BindView(R.id.order_info)
    View orderView;
    @BindView(R.id.choose_zhifubao_img)
    AppCompatImageView chooseZhifubaoImg;
    @BindView(R.id.remain_text)
    AppCompatTextView remainText;
    @BindView(R.id.call_img)
    AppCompatImageView callImg;
    @BindView(R.id.choose_balance_img)
    AppCompatImageView chooseBalanceImg;
    @BindView(R.id.commit_order_text)
    AppCompatTextView commitOrderText;
    @BindView(R.id.useable_coupon_text)
    AppCompatTextView useableCouponText;
    @BindView(R.id.trace_order)
    View traceOrder;
    @BindView(R.id.carrying_layout)
    View carryingLayout;
    @BindView(R.id.order_posted_layout)
    View orderPostedLayout;
    @BindView(R.id.order_reposted_layout)
    View orderRepostedLayout;
    @BindView(R.id.cancel_title)
    AppCompatTextView cancelTitle;
    @BindView(R.id.sender_info)
    View senderInfoLayout;
    @BindView(R.id.sender_info_bottom)
    View senderInfoBottomLayout;
    @BindView(R.id.order_sn)
    AppCompatTextView orderSnText;
    @BindView(R.id.goods_name)
    AppCompatTextView goodsName;
    @BindView(R.id.expense)
    AppCompatTextView expense;
    @BindView(R.id.driver_info)
    View driverInfoView;
    @BindView(R.id.wait_pay_layout)
    View waitPayLayout;
    @BindView(R.id.pay_style_layout)
    View payStyleLayout;
    @BindView(R.id.post_btn)
    AppCompatButton postBtn;
    @BindView(R.id.security_money_text)
    AppCompatTextView securityMoneyText;
    @BindView(R.id.security_money_layout)
    View securityMoneyLayout;
    @BindView(R.id.order_expense)
    View orderExpense;
    @BindView(R.id.order_money)
    AppCompatTextView orderMoney;
    @BindView(R.id.commit_order_layout)
    View commitOrderLayout;
    @BindView(R.id.call_sender_bottom_img)
    AppCompatImageView callSenderBottomImg;
    @BindView(R.id.call_sender_img)
    AppCompatImageView callSenderImg;
    /**
     * Set only when the screen is opened with from_where 1. onUserEvent and acceptOrder read this
     * field, while every other request reads order.order_sn.
     */
    private String orderSn;
    /**
     * Created by showReceivedState for the cancel countdown. It is cancelled by hideAllLayouts, by
     * countdownHandler when the count reaches zero, and by onDestroy. A cancelled Timer cannot be
     * rescheduled, so each countdown makes a new one.
     */
    private Timer timer;
    /**
     * Read once from the "order_type" extra in initData, with a default of 0. Every later branch
     * on the view type reads this field, so it must be set before any order is shown.
     */
    private int orderType = 0;
    /**
     * Stays null until onRouteResult formats the route's taxi fare. post() will not submit a draft
     * while this is empty or parses to zero or less.
     */
    private String expenseAmount = null;
    private int retryCount = 0;
    /**
     * Starts at 180, the same three minutes that showReceivedState allows. That method overwrites
     * it with the seconds actually left. The timer task post-decrements it, so each tick sends the
     * current value and then lowers it by one.
     */
    private int countdownSeconds = 180;
    /**
     * Obtained in initView with this activity as a listener. onDestroy calls NearbySearch.destroy.
     */
    private NearbySearch nearbySearch;
    /**
     * Parsed from sender_location at the end of each showOrderInfo and read by uploadNearbyInfo.
     * It keeps its old value when a later order has no sender location.
     */
    private LatLonPoint senderPoint;
    /**
     * Receives the countdown from the timer thread and applies it on the thread that created the
     * handler, here the activity's main thread, because views may only be changed there. msg.what
     * carries the seconds left.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Zero ends the countdown: the timer stops, the label loses its count, and the
            // non_clickable tag makes post() ignore taps on the grey button.
            if (msg.what == 0) {
                timer.cancel();
                postBtn.setText(getString(R.string.cancel_order));
                postBtn.setBackgroundResource(R.drawable.shape_gray_button);
                postBtn.setTag(getString(R.string.non_clickable));
            } else {
                // While the order is at status 8 the button belongs to another state, so ticks
                // stop rewriting its label. With 42 seconds left the label reads the cancel text
                // followed by "   (42)".
                if (order.status != 8) {
                    postBtn.setText(getString(R.string.cancel_order) + "   (" + msg.what + ")");
                    postBtn.setTag(getString(R.string.clickable));
                }
            }
        }
    };
    private OrderInfo order;

    /**
     * Request code for the coupon picker, started by chooseCoupons and matched in
     * onActivityResult.
     */
    public static final int COUPON_REQUEST_CODE = 1001;
    /** The arrival and boarding sounds release their player once played. */
    private final MediaPlayer.OnCompletionListener releaseWhenPlayed = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };
    private long lastUpdateTime = 0L;
    /**
     * Holds the latest text from the pick-code editor. It is updated on every edit, and
     * verifyPickCode sends it only when it is exactly six characters long.
     */
    private String enteredCode = null;
    /**
     * onUpdateEvent sets this to 1 and nothing resets it. From then on loadOrder takes the quiet
     * path with no loading dialog.
     */
    private int refreshMode = 0;
    /**
     * Null until the coupon picker returns. A chosen coupon sets its code, and a cancelled pick
     * sets an empty string. payOrder sends the value as coupon_code.
     */
    private String couponCode = null;
    // 0：余额，1：支付宝，2：微信
    private static int payType = 0;
    /**
     * Set by onMessageReceived and cleared by showDriverCanceledState after one use.
     */
    boolean goodsRejected = false;
    /**
     * Built once in initView and set up again by each share() call.
     */
    private ShareHelper shareHelper;
    /**
     * Non-null exactly while a polling subscription exists. startPolling checks for null so that
     * repeated calls never stack two intervals, and stopPolling sets it back to null so a later
     * start can make a fresh one.
     */
    private Disposable pollingDisposable;
    /**
     * Set by each polling tick and cleared when the next quiet-path load finishes. loadOrder reads
     * it to choose the quiet path and to avoid closing the screen when a poll fails.
     */
    private boolean isPolling = false;
    /**
     * True while a load, a cancel or a payment started from post() is in flight. Polling ticks and
     * push messages check it and skip their reload so requests do not overlap.
     */
    private boolean requesting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_place_order;
    }

    /**
     * Uses the "title" extra as the heading when it is not empty, and the confirm-order title
     * otherwise.
     */
    @Override
    public void initView() {
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            mTitleText.setText(getString(R.string.title_confirm_order));
        } else {
            mTitleText.setText(getIntent().getStringExtra("title"));
        }
        nearbySearch = NearbySearch.getInstance(getApplicationContext());
        nearbySearch.addNearbyListener(this);
        scrollView.setSmoothScrollingEnabled(true);
        shareHelper = new ShareHelper();

    }

    /**
     * The "from_where" extra picks the source: 1 fetches by order number, 0 shows the serialized
     * draft, and any other value shows nothing.
     */
    @Override
    public void initData() {
        orderType = getIntent().getIntExtra("order_type", 0);

        if (getIntent().getIntExtra("from_where", 0) == 1) {

            // Without a stored token the login screen is opened instead, and this screen is left
            // with no order loaded.
            if (TextUtils.isEmpty(AppContext.getInstance().getConfig("user.token"))){
                openActivity(LoginActivity.class);
            }else {
                orderSn = getIntent().getStringExtra("order_sn");
                // With no "order_sn" extra, nothing is loaded and order stays null, so polling and
                // button handlers have no order to act on.
                if (orderSn != null) {
                    loadOrder(orderSn);
                }
            }
        } else if (getIntent().getIntExtra("from_where", 0) == 0) {
            // A draft order is shown at once, and its route is searched so that onRouteResult can
            // fill in the estimated fee that post() needs before it will submit.
            order = (OrderInfo) getIntent().getSerializableExtra("create_order_info");
            if (order != null) {
                showOrderInfo(order);
                searchRoute();// 画线
            }
        }
    }

    /**
     * onPause stops polling, so this restarts it when the order's status calls for it. While order
     * is still null, updatePolling does nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updatePolling(); // 是否开始轮询
    }

    /**
     * Returns without starting a route search unless both ends have a location. The result arrives
     * in onRouteResult, which removes this listener again; onDestroy removes it if none came.
     */
    private void searchRoute() {
        // Both locations are "longitude,latitude" strings, so index 1 is the latitude and index 0
        // the longitude. For example, "116.40,39.90" gives latitude 39.90.
        if (TextUtils.isEmpty(order.sender_location) || TextUtils.isEmpty(order.dest_location))
            return;

        RoutePoint startPoint = new RoutePoint();
        startPoint.latitude = Double.parseDouble(order.sender_location.split(",")[1]);
        startPoint.longitude = Double.parseDouble(order.sender_location.split(",")[0]);
        startPoint.address = order.sender_addr;
        RoutePoint destPoint = new RoutePoint();
        destPoint.latitude = Double.parseDouble(order.dest_location.split(",")[1]);
        destPoint.longitude = Double.parseDouble(order.dest_location.split(",")[0]);
        destPoint.address = order.recipients_addr;
        // 设置起、终点,开始画路线
        RouteSearchHelper.getInstance(getApplicationContext()).addListener(this);
        RouteSearchHelper.getInstance(getApplicationContext()).setRoutePoints(startPoint, destPoint);
    }

    /**
     * Rebuilds the whole screen from the order. It runs on first display, after every successful
     * load, after a balance payment and after an arrival report, so everything it shows must come
     * from the order fields and the current orderType. It ends by re-running updatePolling, so
     * polling follows each new status.
     */
    private void showOrderInfo(OrderInfo order) {
        orderSnText.setText(TextUtils.isEmpty(order.order_sn) ? "" : order.order_sn);
        deliveryAddress.setText((TextUtils.isEmpty(order.sender_addr) ? "" : order.sender_addr) + (TextUtils.isEmpty(order.sender_addr_detail) ? "" : order.sender_addr_detail));
        receiveAddress.setText((TextUtils.isEmpty(order.recipients_addr) ? "" : order.recipients_addr) + (TextUtils.isEmpty(order.recipients_addr_detail) ? "" : order.recipients_addr_detail));
        // A refuse_reason of "0" counts as no reason. Nothing here hides cancelContent again, so
        // once it is shown it stays visible for later statuses.
        if (!TextUtils.isEmpty(order.refuse_reason) && !order.refuse_reason.equals("0")) {
            cancelContent.setVisibility(View.VISIBLE);
            cancelContent.setText(getString(R.string.refuse_reason) + order.refuse_reason);
        }
        // Each render starts from a blank screen. hideAllLayouts also stops any running countdown,
        // so a timer from an earlier status cannot rewrite the button.
        hideAllLayouts();

        // The driver view shows the freight and the sender view shows the total amount. An empty
        // value falls back to the double 0.00, which prints as "¥ 0.0". For orderType 1 the text
        // is left unchanged.
        if (orderType == 2) {
            expense.setText("¥ " + (TextUtils.isEmpty(order.freight) ? 0.00 : order.freight));
        } else if (orderType == 0) {
            expense.setText("¥ " + (TextUtils.isEmpty(order.total_amount) ? 0.00 : order.total_amount));
        }

        // Statuses handled are 0, 1, 2, 3, 4, 6, 7 and 8. Any other status, such as 5, keeps every
        // panel hidden except the text fields filled below.
        switch (order.status) {
            // A draft that has not been posted: only the button is shown, and its label is not set
            // here, so it keeps the text it already had.
            case 0:
                postBtn.setVisibility(View.VISIBLE);
                break;
            // Posted and waiting. The driver view offers the accept action and a route trace. The
            // sender view shows the posted panel with a cancel button, or the reposted panel when
            // the "type" extra is 1.
            case 1:
                orderView.setVisibility(View.VISIBLE);
                complainText.setVisibility(View.GONE);
                if (orderType == 2) {
                    postBtn.setText(getString(R.string.at_once_accept_order));
                    postBtn.setVisibility(View.VISIBLE);
                    traceOrderLayout.setVisibility(View.VISIBLE);
                    traceOrderText.setText(getString(R.string.carry_line));
                } else if (orderType == 0) {
                    orderPostedLayout.setVisibility(View.VISIBLE);
                    postBtn.setText(getString(R.string.cancel_order));
                    postBtn.setVisibility(View.VISIBLE);
                    if (getIntent().getIntExtra("type", -1) == 1) {
                        orderRepostedLayout.setVisibility(View.VISIBLE);
                        orderPostedLayout.setVisibility(View.GONE);
                    }
                }
                break;
            // Cancelled. The driver view may show the one-time rejected-goods notice, which
            // depends on goodsRejected.
            case 2:
                if (orderType == 2) {
                    showDriverCanceledState();
                } else if (orderType == 0) {
                    showCanceledState();
                }
                break;
            // A driver has taken the order. The sender view runs the cancel window, and the driver
            // view offers the boarding action.
            case 3:
                if (orderType == 2) {
                    showDriverReceivedState();
                } else if (orderType == 0) {
                    showReceivedState();
                }
                break;
            // Removing "is_ongoing_order" lets onKeyDown pass the back key through again once the
            // sender's order reaches this status.
            case 4:
                if (orderType == 2) {
                    showDriverDelivered();
                } else if (orderType == 0) {
                    if (getIntent().getIntExtra("is_ongoing_order", 0) == 1) {
                        getIntent().removeExtra("is_ongoing_order");
                    }
                    showDeliveredState();
                }
                break;
            // Waiting for payment. The driver view releases the back key here in the same way, and
            // the sender view shows the payment options.
            case 6:
                if (orderType == 2) {
                    if (getIntent().getIntExtra("is_ongoing_order", 0) == 1) {
                        getIntent().removeExtra("is_ongoing_order");
                    }
                    showDriverWaitPay();
                } else if (orderType == 0) {
                    showWaitPay();
                }
                break;
            // Check failed: shows the refuse reason, prefixed with the cancel-reason label, and
            // hides the bottom button.
            case 7:
                resetScrollLayout();
                if (!TextUtils.isEmpty(order.refuse_reason)) {
                    checkFailedText.setText(getString(R.string.cancel_reason) + order.refuse_reason);
                }
                checkFailedLayout.setVisibility(View.VISIBLE);
                orderView.setVisibility(View.VISIBLE);
                break;
            // In transit. The driver gets the arrival button on a yellow background. The sender
            // gets complaint and trace actions with the driver's card. The pickup view shows its
            // pick code.
            case 8:
                if (orderType == 2) {
                    resetScrollLayout();
                    driverCarryingLayout.setVisibility(View.VISIBLE);
                    orderView.setVisibility(View.VISIBLE);
                    complainText.setVisibility(View.GONE);
                    orderExpense.setVisibility(View.GONE);
                    senderInfoLayout.setVisibility(View.VISIBLE);
                    expenseExplan.setVisibility(View.GONE);
                    postBtn.setText(getString(R.string.in_line_end));
                    postBtn.setVisibility(View.VISIBLE);
                    postBtn.setBackgroundResource(R.drawable.shape_yellow_button);
                } else if (orderType == 0) {
                    carryingLayout.setVisibility(View.VISIBLE);
                    orderView.setVisibility(View.VISIBLE);
                    complainText.setText(R.string.complain);
                    complainText.setVisibility(View.VISIBLE);
                    traceOrderLayout.setVisibility(View.VISIBLE);
                    traceOrderText.setText(R.string.trace_order);
                    driverInfoView.setVisibility(View.VISIBLE);
                    orderExpense.setVisibility(View.GONE);
                    expenseExplan.setVisibility(View.GONE);
                } else if (orderType == 1) {
                    showPickupState();
                }
                break;
        }
        senderBottomName.setText(TextUtils.isEmpty(order.sender_name) ? "" : order.sender_name);
        senderName.setText(TextUtils.isEmpty(order.sender_name) ? "" : order.sender_name);
        carBrandNum.setText((TextUtils.isEmpty(order.car_info) ? "" : order.car_info) + "  " + (TextUtils.isEmpty(order.car_num) ? "" : order.car_num));
        carOwer.setText(TextUtils.isEmpty(order.driver_name) ? "" : order.driver_name);
        // Runs after every render, so polling starts or stops to match the status just shown.
        updatePolling(); // 是否开始轮询
        // Avatar loading is skipped once the activity is finishing, so no image load is started
        // for a screen that is closing.
        if (!isFinishing()) {
            // 加载司机头像，分预设头像名和普通头像名
            if (!TextUtils.isEmpty(order.avatar)) {
                // The file name is taken from the eighth "/"-separated segment of the avatar URL.
                // Names shorter than six characters, such as "3.png", are treated as preset
                // avatars and matched by their number to bundled images. A number outside 1 to 6
                // leaves the view unchanged, and longer names such as "10.png" are downloaded.
                String avatarName = order.avatar.split("/")[7];
                if (TextUtils.isEmpty(avatarName) || avatarName.length() >= 6) {
                    // The target is fixed at 60 dp square, and the loaded drawable is cast to a
                    // bitmap drawable before being set.
                    Glide.with(this).load(order.avatar).placeholder(R.mipmap.ic_default_avatar).crossFade().into(new SimpleTarget<GlideDrawable>(ViewUtils.dp2px(this, 60), ViewUtils.dp2px(this, 60)) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            avatarDriver.setImageDrawable((GlideBitmapDrawable) resource);
                        }
                    });
                } else {
                    switch (Integer.parseInt(avatarName.split("\\.")[0])) {
                        case 1:
                            avatarDriver.setImageResource(R.mipmap.ic_a1);
                            break;
                        case 2:
                            avatarDriver.setImageResource(R.mipmap.ic_a2);
                            break;
                        case 3:
                            avatarDriver.setImageResource(R.mipmap.ic_a3);
                            break;
                        case 4:
                            avatarDriver.setImageResource(R.mipmap.ic_a4);
                            break;
                        case 5:
                            avatarDriver.setImageResource(R.mipmap.ic_a5);
                            break;
                        case 6:
                            avatarDriver.setImageResource(R.mipmap.ic_a6);
                            break;
                    }
                }
            } else {
                // An empty avatar goes through the same Glide path, whose placeholder is the
                // default avatar image.
                Glide.with(this).load(order.avatar).placeholder(R.mipmap.ic_default_avatar).crossFade().into(new SimpleTarget<GlideDrawable>(ViewUtils.dp2px(this, 60), ViewUtils.dp2px(this, 60)) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        avatarDriver.setImageDrawable((GlideBitmapDrawable) resource);
                    }
                });
            }
        }
        // 获取寄件人坐标，供上传附近信息使用
        if(!TextUtils.isEmpty(order.sender_location)) {
            // The same "longitude,latitude" order as in searchRoute applies, and LatLonPoint takes
            // latitude first.
            senderPoint = new LatLonPoint(Double.parseDouble(order.sender_location.split(",")[1]), Double.parseDouble(order.sender_location.split(",")[0]));
        }
    }

    /**
     * Clears every state panel so that showOrderInfo can switch on only those for the new status.
     * It also cancels the countdown timer and drops queued countdown messages, because a tick
     * already posted could otherwise relabel the button after the state has changed.
     */
    private void hideAllLayouts() {
        orderPostedLayout.setVisibility(View.GONE);
        orderRepostedLayout.setVisibility(View.GONE);
        canceledOrderLayout.setVisibility(View.GONE);
        driverWaitPayLayout.setVisibility(View.GONE);
        waitPayLayout.setVisibility(View.GONE);
        carryingLayout.setVisibility(View.GONE);
        driverCarryingLayout.setVisibility(View.GONE);

        receivedOrderLayout.setVisibility(View.GONE);
        driverReceivedOrderLayout.setVisibility(View.GONE);
        checkFailedLayout.setVisibility(View.GONE);
        driverDelivered.setVisibility(View.GONE);
        delivered.setVisibility(View.GONE);
        traceOrderLayout.setVisibility(View.GONE);
        orderView.setVisibility(View.GONE);
        driverInfoView.setVisibility(View.GONE);
        senderInfoLayout.setVisibility(View.GONE);
        senderInfoBottomLayout.setVisibility(View.GONE);
        payStyleLayout.setVisibility(View.GONE);
        pickCodeLayout.setVisibility(View.GONE);
        commitOrderLayout.setVisibility(View.GONE);
        couponLayout.setVisibility(View.GONE);
        expenseDetailLayout.setVisibility(View.GONE);

        if (timer != null) timer.cancel();
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sender's delivered view. resetScrollLayout hides the bottom button, and the call icon is
     * hidden so the driver can no longer be dialled from the card.
     */
    private void showDeliveredState() {
        resetScrollLayout();
        delivered.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);

        if (orderType == 1) {
            receivedGoodsDesc.setText(getString(R.string.hint_get_goods));
            senderInfoBottomLayout.setVisibility(View.VISIBLE);
        }
        driverInfoView.setVisibility(View.VISIBLE);
        callImg.setVisibility(View.GONE);
        expenseExplan.setVisibility(View.GONE);
        orderExpense.setVisibility(View.GONE);
    }

    /**
     * Driver's delivered view: the sender card is shown without its call icon, and there is no
     * bottom button.
     */
    private void showDriverDelivered() {
        driverDelivered.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
        senderInfoLayout.setVisibility(View.VISIBLE);
        complainText.setVisibility(View.GONE);
        callSenderImg.setVisibility(View.GONE);
        expenseExplan.setVisibility(View.GONE);
        orderExpense.setVisibility(View.GONE);
        resetScrollLayout();
    }

    /**
     * Sender's cancelled view: the order card and cancelled panel are shown, fees and complaint
     * are hidden, and there is no bottom button.
     */
    private void showCanceledState() {
        complainText.setVisibility(View.GONE);
        orderView.setVisibility(View.VISIBLE);
        orderExpense.setVisibility(View.GONE);
        expenseExplan.setVisibility(View.GONE);
        canceledOrderLayout.setVisibility(View.VISIBLE);
        resetScrollLayout();
    }

    /**
     * When goodsRejected is set, the cancelled view keeps an OK button whose label makes post()
     * close the screen. The flag is cleared here, so a later reload shows the plain cancelled view
     * without a button.
     */
    private void showDriverCanceledState() {
        if (goodsRejected) {
            cancelContent.setVisibility(View.VISIBLE);
            cancelContent.setText(getString(R.string.hint_not_accept_goods));
            postBtn.setText(getString(android.R.string.ok));
            postBtn.setVisibility(View.VISIBLE);
            goodsRejected = false;
        } else {
            cancelContent.setVisibility(View.INVISIBLE);
            cancelContent.setText("");
            resetScrollLayout();
        }
        cancelTitle.setText(getString(R.string.canceled_order));
        orderExpense.setVisibility(View.GONE);
        expenseExplan.setVisibility(View.GONE);
        senderInfoLayout.setVisibility(View.VISIBLE);
        callSenderImg.setVisibility(View.GONE);
        complainText.setVisibility(View.GONE);
        orderView.setVisibility(View.VISIBLE);
        canceledOrderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Decides whether the sender may still cancel after a driver has taken the order. Server times
     * are in seconds, so they are multiplied by 1000 before being compared with the clock.
     */
    private void showReceivedState() {
        Long now = System.currentTimeMillis();
        // When more than 30 minutes have passed since send_time, cancelling is always allowed,
        // with no countdown.
        if (order.send_time != null && now > Long.parseLong(order.send_time) * 1000 + 1000 * 60 * 30) {
            postBtn.setText(getString(R.string.cancel_order));
            postBtn.setBackgroundResource(R.drawable.shape_yellow_button);
            postBtn.setTag(getString(R.string.clickable));
        } else if (order.driver_get_time != null && (!TextUtils.equals(order.driver_get_time, "0"))) {
            // Otherwise the sender has three minutes from the driver's pickup time. For example, a
            // pickup 100 seconds ago gives duration 100 and a countdown from 80. After 180 seconds
            // the button turns grey and carries the non_clickable tag.
            Long duration = (now - Long.parseLong(order.driver_get_time) * 1000) / 1000;
            if (duration > 60 * 3) {
                postBtn.setText(getString(R.string.cancel_order));
                postBtn.setBackgroundResource(R.drawable.shape_gray_button);
                postBtn.setTag(getString(R.string.non_clickable));
            } else {
                countdownSeconds = (int) (60 * 3 - duration);
                postBtn.setText(getString(R.string.cancel_order) + "   (" + countdownSeconds + ")");
                postBtn.setBackgroundResource(R.drawable.shape_yellow_button);
                postBtn.setTag(getString(R.string.clickable));
                timer = new Timer();
                // Ticks every 1000 ms starting at once. The task runs on the timer's own thread,
                // so it only sends the number to countdownHandler.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        countdownHandler.sendEmptyMessage(countdownSeconds--);
                    }
                }, 0, 1000);
            }
        } else {
            resetScrollLayout();
        }
        // These lines run for all three cases above. The last one shows the button again, even in
        // the case where resetScrollLayout had hidden it.
        orderPostedLayout.setVisibility(View.GONE);
        receivedOrderLayout.setVisibility(View.VISIBLE);
        driverInfoView.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
        postBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Driver's view after taking the order. complainText is relabelled as cancel, so complain()
     * routes it to confirmGiveUp, and the trace label becomes navi_line, so traceOrder navigates
     * to the sender. The button label leads post() to the boarding confirmation.
     */
    private void showDriverReceivedState() {
        driverReceivedOrderLayout.setVisibility(View.VISIBLE);
        complainText.setText(getString(R.string.cancel_order));
        complainText.setVisibility(View.VISIBLE);
        traceOrderLayout.setVisibility(View.VISIBLE);
        traceOrderText.setText(R.string.navi_line);
        orderExpense.setVisibility(View.GONE);
        expenseExplan.setVisibility(View.GONE);
        senderInfoLayout.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);

        postBtn.setText(getString(R.string.in_line_start));
        postBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the delivery_goods label, which post() maps to the pick-code dialog, and the navi_line
     * trace label used by traceOrder.
     */
    private void showDeliveringState() {
        postBtn.setVisibility(View.VISIBLE);
        postBtn.setText(getString(R.string.delivery_goods));
        traceOrderText.setText(getString(R.string.navi_line));
        traceOrderLayout.setVisibility(View.VISIBLE);
        complainText.setVisibility(View.GONE);
        senderInfoLayout.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
        driverCarryingLayout.setVisibility(View.VISIBLE);
        orderExpense.setVisibility(View.GONE);
        expenseExplan.setVisibility(View.GONE);
    }

    /**
     * Pickup view for an order in transit. It shows the order's pick code and underlines the
     * resend link, which resend() handles.
     */
    private void showPickupState() {
        resetScrollLayout();
        traceOrderLayout.setVisibility(View.VISIBLE);
        driverInfoView.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
        carryingLayout.setVisibility(View.VISIBLE);
        pickCodeLayout.setVisibility(View.VISIBLE);
        pickCode.setText(TextUtils.isEmpty(order.order_code) ? "" : order.order_code);
        orderExpense.setVisibility(View.GONE);
        expenseExplan.setVisibility(View.GONE);
        if (orderType == 0) {
        } else if (orderType == 1) {
            senderInfoBottomLayout.setVisibility(View.VISIBLE);
        }
        resendCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        resendCode.getPaint().setAntiAlias(true);
        resendCode.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Driver's view while the sender pays. The complaint entry is labelled complain, so complain()
     * opens the complaint screen.
     */
    private void showDriverWaitPay() {
        resetScrollLayout();
        orderMoney.setText("订单费用");
        complainText.setText(R.string.complain);
        complainText.setVisibility(View.VISIBLE);
        senderInfoLayout.setVisibility(View.VISIBLE);
        driverWaitPayLayout.setVisibility(View.VISIBLE);
        orderView.setVisibility(View.VISIBLE);
    }

    /**
     * Sender's payment view, with the coupon row and the payment methods. The default method
     * depends on the balance: with balance "5.00" and total "12.00", WeChat is selected as type 2.
     * A balance that covers the total selects balance payment, type 0.
     */
    private void showWaitPay() {
        orderMoney.setText("订单费用");
        orderView.setVisibility(View.VISIBLE);
        driverInfoView.setVisibility(View.VISIBLE);
        waitPayLayout.setVisibility(View.VISIBLE);
        payStyleLayout.setVisibility(View.VISIBLE);
        couponLayout.setVisibility(View.VISIBLE);
        postBtn.setText(getString(R.string.pay_for_order));
        postBtn.setVisibility(View.VISIBLE);
        postBtn.setBackgroundResource(R.drawable.shape_yellow_button);
        expenseExplan.setVisibility(View.GONE);
        orderExpense.setVisibility(View.VISIBLE);
        if (payStyleLayout.getVisibility() == View.VISIBLE) {
            remainText.setText(TextUtils.isEmpty(order.balance) ? "0.00" : order.balance);
            if (Double.parseDouble(order.balance) < Double.parseDouble(order.total_amount)) {
                // 余额不足，默认选微信
                chooseWeixinImg.setVisibility(View.VISIBLE);
                chooseZhifubaoImg.setVisibility(View.GONE);
                chooseBalanceImg.setVisibility(View.INVISIBLE);
                payType = 2;
            } else {
                chooseWeixinImg.setVisibility(View.GONE);
                chooseZhifubaoImg.setVisibility(View.GONE);
                chooseBalanceImg.setVisibility(View.VISIBLE);
                payType = 0;
            }
        }
    }

    /**
     * Used by every state that has no bottom button. The scroll view gets match_parent FrameLayout
     * parameters with a zero bottom margin, and the button is hidden.
     */
    private void resetScrollLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.bottomMargin = 0;
        scrollView.setLayoutParams(params);
        postBtn.setVisibility(View.GONE);
    }

    /**
     * 轮询
     */
    private void updatePolling() {

        // Poll statuses differ by side. The driver view polls at 3, 8 and 6, and the sender view
        // at 1, 3 and 8. For orderType 1 this neither starts nor stops polling, so any poll
        // already running continues.
        if (order != null) {
            if (orderType == 2) {

                if (order.status == 3 ||
                        order.status == 8 || order.status == 6) {
                    startPolling(); // 开始轮询
                } else {
                    stopPolling(); // 停止轮询
                }
            } else if (orderType == 0) {

                if (order.status == 1 || order.status == 3 ||
                        order.status == 8) {
                    startPolling(); // 开始轮询
                } else {
                    stopPolling(); // 停止轮询
                }
            }
        }
    }

    /**
     * ACTION_CALL dials without confirmation and needs the CALL_PHONE permission; without it the
     * tap asks for the permission instead, and the next tap calls. The driver side (orderType 2)
     * calls the sender, the sender side (0) calls the driver, and orderType 1 does nothing.
     */
    @OnClick({R.id.call_img})
    public void call() {
        // Returns early when the permission still has to be granted; the dial happens on a later
        // tap.
        if (askForCallPermission())
            return;
        if (orderType == 2){
            if (!TextUtils.isEmpty(order.sender_phone)) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.sender_phone)));
            } else {
                ToastUtil.show(this, getString(R.string.hint_not_found_sender_phone));
            }

        }else if (orderType == 0){
            if (!TextUtils.isEmpty(order.driver_phone)) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.driver_phone)));
            } else {
                ToastUtil.show(this, getString(R.string.hint_not_found_driver_phone));
            }
        }
    }

    /**
     * The chosen coupon comes back through onActivityResult under COUPON_REQUEST_CODE.
     */
    @OnClick({R.id.coupon_layout})
    public void chooseCoupons(){
        Intent intent = new Intent(this, FragmentDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "选择优惠券");
        bundle.putInt(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_CHOOSE_COUPON);
        intent.putExtras(bundle);
        startActivityForResult(intent, COUPON_REQUEST_CODE);//请求码—用于回调时的标识
    }

    /**
     * Shared by both sender call icons, and gated by the same call permission as call().
     */
    @OnClick({R.id.call_sender_img, R.id.call_sender_bottom_img})
    public void callSender() {
        if (askForCallPermission())
            return;
        if (!TextUtils.isEmpty(order.sender_phone)) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.sender_phone)));
        } else {
            ToastUtil.show(this, getString(R.string.hint_not_found_user_phone));
        }
    }

    /**
     * Hands the order number and the goods name, value and weight to the inspection screen. This
     * screen stays open underneath.
     */
    @OnClick({R.id.driver_check_goods})
    public void checkGoods() {
        Bundle bundle = new Bundle();
        bundle.putString("order_sn", order.order_sn);
        bundle.putString("goods_name", order.goods_name);
        bundle.putString("goods_value", order.value);
        bundle.putString("goods_weight", order.weight);
        openActivity(InLineInspectionActivity.class, false, bundle);
    }

    /**
     * Sharing needs the order's share_id. The shared link is the coupon URL followed by the stored
     * user mobile and that id.
     */
    @OnClick({R.id.shared_img, R.id.driver_shared_img})
    public void share() {
        if (TextUtils.isEmpty(order.share_id)){
            ToastUtil.show(this,"分享失败");
        }else {
            shareHelper.init(this, "有东西着急送？领取飞鸽快运2017开年红包，首单3元起！", "“飞鸽快运”为您提供顺风车物品快送服务，解决您送物的“急”需！首单3元起，快来体验吧！",
                    AppConstants.GET_COUPON_URL + "phone=" + AppContext.getInstance().getConfig("user.mobile") +
                            "&id=" + order.share_id, 1002);
            shareHelper.share();
        }
    }


    /**
     * Asks the server to send the pick code again, through sendPickCode.
     */
    @OnClick({R.id.resend_code})
    public void resend() {
        sendPickCode();
    }

    /**
     * Picks an action from the trace label set by the state methods. navi_line navigates to the
     * sender at status 3 and to the destination at status 4, and does nothing at other statuses.
     * trace_order passes the whole order, while carry_line passes only the order number.
     */
    @OnClick({R.id.trace_order})
    public void traceOrder() {
        if (traceOrderText.getText().equals(getString(R.string.navi_line))) {
            //开始导航
            if (order.status == 3 && !TextUtils.isEmpty(order.sender_location)) {
                // The stored "longitude,latitude" pair is swapped into openNavigation's
                // latitude-first arguments.
                openNavigation(order.sender_location.split(",")[1], order.sender_location.split(",")[0]);
            } else if (order.status == 4 && !TextUtils.isEmpty(order.dest_location)) {
                openNavigation(order.dest_location.split(",")[1], order.dest_location.split(",")[0]);
            }
        } else if (traceOrderText.getText().equals(getString(R.string.trace_order))) {
            // 跟踪订单
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", order);
            openActivity(TraceOrderActivity.class, false, bundle);
        } else if (traceOrderText.getText().equals(getString(R.string.carry_line))) {
            // 跟踪订单
            Bundle bundle = new Bundle();
            bundle.putSerializable("order_sn", order.order_sn);
            openActivity(TraceOrderActivity.class, false, bundle);
        }
    }

    /**
     * The label decides the action: complain opens the complaint screen with the order, and
     * cancel_order, set by showDriverReceivedState, goes to confirmGiveUp.
     */
    @OnClick({R.id.complain_text})
    public void complain() {
        if (complainText.getText().equals(getString(R.string.complain))) {
            Intent intent = new Intent(this, FragmentDetailsActivity.class);
            intent.putExtra("order", order);
            intent.putExtra("title", getString(R.string.complain));
            intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_COMPLAIN);
            startActivity(intent);
        } else if (complainText.getText().equals(getString(R.string.cancel_order))) {
            confirmGiveUp();
        }
    }

    /**
     * The balance mark is made INVISIBLE rather than GONE, so it keeps its space in the row.
     * payType is the value post() switches on when paying.
     */
    @OnClick({R.id.choose_zhifubao_layout})
    public void chooseZhifubaoLayout() { // 支付宝支付
        chooseZhifubaoImg.setVisibility(View.VISIBLE);
        chooseWeixinImg.setVisibility(View.GONE);
        chooseBalanceImg.setVisibility(View.INVISIBLE);
        payType = 1;
    }

    @OnClick({R.id.choose_weixin_layout})
    public void chooseWeixinLayout() { //微信支付
        chooseWeixinImg.setVisibility(View.VISIBLE);
        chooseZhifubaoImg.setVisibility(View.GONE);
        chooseBalanceImg.setVisibility(View.INVISIBLE);
        payType = 2;
    }

    /**
     * Balance payment can only be selected when the balance covers the whole total; otherwise the
     * tap is ignored without a message. The coupon is not counted here, so a balance of 10 against
     * a total of 12 stays unselectable even with a 3 coupon.
     */
    @OnClick({R.id.choose_difference_layout})
    public void chooseDifferenceLayout() { //余额支付
        if(Double.parseDouble(order.balance) >= Double.parseDouble(order.total_amount)){//余额足够
            chooseWeixinImg.setVisibility(View.GONE);
            chooseZhifubaoImg.setVisibility(View.GONE);
            chooseBalanceImg.setVisibility(View.VISIBLE);
            payType = 0;
        }
    }

    @OnClick({R.id.expense_explan})
    public void expenseExplan() {
        // 费用说明
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.desc_expense));
        bundle.putString("url", AppConstants.FEE_URL);
        openActivity(LocalWebActivity.class, false, bundle);
    }

    /**
     * The button's label decides the action, so the checks below must match the labels the state
     * methods set.
     */
    @OnClick({R.id.post_btn})
    public void post() {
        // Cancel labels may carry a countdown suffix such as "   (42)". They are matched on their
        // first four characters, which works only while the cancel_order string is itself four
        // characters long.
        if (postBtn.getText().toString().length() >= 4
                && postBtn.getText().toString().substring(0, 4).equals(getString(R.string.cancel_order))) {
            // A missing tag or the clickable tag opens the cancel dialog. The non_clickable tag,
            // set when the window has run out, makes the tap do nothing.
            if (postBtn.getTag() == null || postBtn.getTag().equals(getString(R.string.clickable))) {
                confirmCancel();
            }
        } else if (postBtn.getText().equals(getString(R.string.post_order))) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            if (ViewUtils.isFastClick()
                    || TextUtils.isEmpty(expenseAmount) || Double.parseDouble(expenseAmount) <= 0) {
                return;
            }
            submitOrder();
        } else if (postBtn.getText().equals(getString(R.string.pay_for_order))) {
            // The amount sent is the total minus the coupon, worked out in BigDecimal. For
            // example, "12.00" minus 3.0 gives "9.00".
            requesting = true;
            String totalFee;
            if (order.coupon_sum != 0.0)
                totalFee = "" + new BigDecimal(order.total_amount).subtract(BigDecimal.valueOf(order.coupon_sum));
            else
                totalFee = order.total_amount;

            // Balance and Alipay clear requesting in their own callbacks. A WeChat payment keeps
            // it set until onPayResultRetruned, so polling stays paused while WeChat is open.
            switch (payType) {
                case 0:                  // 余额支付
                    payOrder(totalFee);
                    break;
                case 1:                  // 支付宝
                    payByAlipay(totalFee);
                    break;
                case 2:                 // 微信
                    if (RequestSigner.isWechatInstalled(this)) {
                        payByWechat(totalFee);
                    } else {
                        requesting = false;
                        ToastUtil.show(this, "请先安装微信客户端");
                    }
                    break;
            }
        } else if (postBtn.getText().equals(getString(R.string.in_line_start))) {
            DialogUtils.showDialog(this, "", "乘客已上车？", new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    reportGetOnCar();
                }
            }, new DialogUtils.CancelCallback() {
                @Override
                public void onCancel() {

                }
            });
        } else if (postBtn.getText().equals(getString(R.string.in_line_end))) {
            DialogUtils.showDialog(this, "", "已到达目的地？", new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    reportArrived();
                }
            }, new DialogUtils.CancelCallback() {
                @Override
                public void onCancel() {

                }
            });
        } else if (postBtn.getText().equals(getString(android.R.string.ok))) {
            // The OK label is set only by showDriverCanceledState after a rejected-goods message.
            finish(); // 不接受货物，确定就finish
        } else if (postBtn.getText().equals(getString(R.string.delivery_goods))) {// 提货
            showPickCodeDialog();
        } else if (postBtn.getText().equals(getString(R.string.at_once_accept_order))) {
            acceptOrder(orderSn);
        }
    }

    /**
     * Belongs to the most recently built pick-code dialog. Every edit hides it, and verifyPickCode
     * shows it for a wrong or incomplete code.
     */
    private AppCompatTextView codeErrorText;
    /**
     * The dialog's cancel button sets this back to null after dismissing it, and so does a
     * successful verification.
     */
    private AlertDialog dialog;

    /**
     * Builds a fresh dialog each time it is opened. The code0 to code5 views show one filled slot
     * per character typed.
     */
    private void showPickCodeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_fetch_code, null, false);
        codeErrorText = (AppCompatTextView) view.findViewById(R.id.error_code_text);
        view.findViewById(R.id.cancel_fetch_code_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        view.findViewById(R.id.confirm_fetch_code_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPickCode();
            }
        });
        ((AppCompatEditText) view.findViewById(R.id.focus_editor)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                codeErrorText.setVisibility(View.INVISIBLE);
                enteredCode = s.toString();
                // The switch index is the text length minus one. Typing a third character reaches
                // case 2, which shows code2 and hides code3 to code5. Deleting back to two
                // characters reaches case 1, which hides code2 again. Empty text is case -1 and
                // hides all six, and lengths over six match no case.
                switch ((TextUtils.isEmpty(s.toString()) ? 0 : s.toString().length()) - 1) {
                    case -1:
                        view.findViewById(R.id.code0).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.code1).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.code2).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 0:
                        view.findViewById(R.id.code0).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.code1).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.code2).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        view.findViewById(R.id.code1).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.code2).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        view.findViewById(R.id.code2).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.code3).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        view.findViewById(R.id.code3).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.code4).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        view.findViewById(R.id.code4).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.code5).setVisibility(View.INVISIBLE);
                        break;
                    case 5:
                        view.findViewById(R.id.code5).setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * The driver may give up at most twice. At cancel_number 2 only a notice appears. Otherwise
     * the dialog states the remaining count, for example 2 - 0 = 2. Only the CancelCallback acts,
     * sending the giveup method through cancelOrder.
     */
    private void confirmGiveUp() {
        if (order.cancel_number == 2) {
            ToastUtil.show(this, getString(R.string.hint_time_run_out));
        } else {
            String content = getString(R.string.hint_surplus01) + (2 - order.cancel_number) + getString(R.string.hint_surplus02);
            DialogUtils.showDialog(this,
                    getString(R.string.wait_again), getString(android.R.string.ok),
                    getString(R.string.hint_confirm_cancel_order), content,
                    new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }
                    }, new DialogUtils.CancelCallback() {
                        @Override
                        public void onCancel() {
                            cancelOrder("api.fd.giveup_demo");
                        }
                    });
        }
    }

    /**
     * Sender-side cancel. As in confirmGiveUp, the ConfirmCallback does nothing and the
     * CancelCallback sends the cancel method.
     */
    private void confirmCancel() {
        DialogUtils.showDialog(this,
                getString(R.string.wait_again), getString(android.R.string.ok),
                "", getString(R.string.hint_confirm_cancel_order),
                new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                    }
                }, new DialogUtils.CancelCallback() {
                    @Override
                    public void onCancel() {
                        cancelOrder("api.fd.cancel_demo");
                    }
                });
    }

    /**
     * Shown right after a draft is posted. The posted panel and the scroll view slide down into
     * place over 500 ms. Relabelling the button as cancel means the next tap on post() opens the
     * cancel dialog.
     */
    private void showPostedAnimation() {
        orderPostedLayout.setVisibility(View.VISIBLE);
        ObjectAnimator postedAnimator = ObjectAnimator.ofFloat(orderPostedLayout, "translationY", -180, 0);
        postedAnimator.setDuration(500);
        postedAnimator.start();
        orderSnText.setText(order.order_sn);
        complainText.setVisibility(View.GONE);
        orderView.setVisibility(View.VISIBLE);
        ObjectAnimator orderAnimator = ObjectAnimator.ofFloat(scrollView, "translationY", -270, 0);
        orderAnimator.setDuration(500);
        orderAnimator.start();
        postBtn.setText(getString(R.string.cancel_order));
    }

    /**
     * 订单更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateOrderEvent event) {
        // A checked value of 0 closes the screen. A value of 1 switches loadOrder to its quiet
        // path for good and reloads the current order. Any other value does nothing.
        if (event.getChecked() == 0) {
            finish();
        } else if (event.getChecked() == 1) {
            refreshMode = 1;
            if (order != null)
                loadOrder(order.order_sn);
        }
    }

    /**
     * Reloads only when the screen was opened by order number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (orderSn != null)
            loadOrder(orderSn);
    }

    /**
     * Posts the draft. The request carries both locations and addresses, the token, and a juser_id
     * taken from the stored value or from the push registration id, with "0" when neither exists.
     */
    private void submitOrder() {
        Map<String, String> param = new HashMap<>();
        param.put("sender_location", order.sender_location);
        param.put("dest_location", order.dest_location);
        param.put("sender_addr", order.sender_addr);
        param.put("sender_addr_detail", order.sender_addr_detail);
        param.put("recipients_addr", order.recipients_addr);
        param.put("recipients_addr_detail", order.recipients_addr_detail);
        param.put("method", "api.fd.release_demo");
        param.put("token", AppContext.getInstance().getConfig("user.token"));
        param.put("version", "demo");
        String userId = (AppContext.getInstance().getConfig("juser.id"));
        if (TextUtils.isEmpty(userId)) {
            // The registration id is cached under "juser.id", so later orders reuse it without
            // asking the push SDK again.
            userId = JPushInterface.getRegistrationID(this);
            AppContext.getInstance().putConfig("juser.id", userId);
        }
        param.put("juser_id", TextUtils.isEmpty(userId) ? "0" : userId);
        ApiManager.createRetrofit().getApiService().createOrder(RequestSigner.sign(param))
                .compose(new LoadingTransformer(getString(R.string.wait_to_submit_order_tip)).showLoadingForActivity(this))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((Response<CreateOrderEntity>) response);
                    }

                    public void handleResponse(Response<CreateOrderEntity> response) {
                        // The button is re-enabled on both the success path and the error path.
                        postBtn.setEnabled(true);
                        if (response.isSuccess()) {
                            CreateOrderEntity data = response.result;
                            // The server's order number, total, premium and status are copied into
                            // the draft, so later requests and the posted animation use the real
                            // order number.
                            order.order_sn = data.order_sn;
                            order.total_amount = data.total_amount;
                            order.premium = data.premium;
                            order.status = data.status;

                            // Users whose stored type is not "2" upload the sender's point for
                            // nearby search, keyed by the new order number. Type-2 users store the
                            // number under "service.order_sn" instead.
                            if (!AppContext.getInstance().getConfig("user.type").equals("2")) {
                                uploadNearbyInfo(data.order_sn);
                            } else {
                                AppContext.getInstance().putConfig("service.order_sn", order.order_sn);
                            }

                            // A draft screen tells the order-entry screen to close, then announces
                            // the update and starts polling without waiting for the next render.
                            if (getIntent().getIntExtra("from_where", 0) == 0) {
                                EventBus.getDefault().post(new FinishSetOrderInfoEvent());
                            }
                            EventBus.getDefault().post(new UpdateOrderEvent());
                            showPostedAnimation();
                            startPolling();
                        } else {
                            if (TextUtils.isEmpty(response.message)) {
                                ToastUtil.show(PlaceOrderActivity.this, R.string.error_send);
                            } else {
                                ToastUtil.show(PlaceOrderActivity.this, response.message);
                            }
                        }
                    }

                    @Override
                    public void showToast(String content) {
                        postBtn.setEnabled(true);
                        ToastUtil.show(PlaceOrderActivity.this, content);
                    }
                });
    }

    /**
     * Sends the cancel method named by the caller, either the giveup method or the cancel method,
     * for the current order.
     */
    private void cancelOrder(String type) {
        requesting = true;
        Map<String, String> param = new HashMap<>();
        param.put("method", type);
        param.put("token", AppContext.getInstance().getConfig("user.token"));
        param.put("version", "demo");
        param.put("order_sn", order.order_sn);
        ApiManager.createRetrofit().getApiService().cancelOrder(RequestSigner.sign(param))
                .compose(new LoadingTransformer(getString(R.string.wait_to_cancel_order_tip)).showLoadingForActivity(this))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((Response<CancelEntity>) response);
                    }

                    public void handleResponse(Response<CancelEntity> response) {
                        requesting = false;
                        postBtn.setEnabled(true);
                        if (response.isSuccess()) {
                            DialogUtils.dismiss();
                            // The driver view clears the stored "order.sn" before the update is
                            // announced and the screen closes.
                            if (orderType == 2){
                                // 清空缓存的单号
                                AppContext.getInstance().putConfig("order.sn", "");
                            }
                            EventBus.getDefault().post(new UpdateOrderEvent());
                            finish();
                        } else {
                            if (TextUtils.isEmpty(response.message)) {
                                ToastUtil.show(PlaceOrderActivity.this, getString(R.string.failed));
                            } else {
                                ToastUtil.show(PlaceOrderActivity.this, response.message);
                            }
                        }
                    }

                    @Override
                    public void showToast(String content) {
                        requesting = false;
                        postBtn.setEnabled(true);
                        ToastUtil.show(PlaceOrderActivity.this, content);
                    }
                });
    }

    // 支付订单 ,选用的余额支付
    private void payOrder(String totalFee) {
        // Pays from the balance with the amount already reduced by any coupon. On success only
        // status, order number and pick code are copied from the reply before the screen is
        // re-rendered, which also updates polling.
        Map<String, String> param = new HashMap<>();
        param.put("method", "api.fd.pay_demo");
        param.put("token", AppContext.getInstance().getConfig("user.token"));
        param.put("version", "demo");
        param.put("order_sn", order.order_sn);
        param.put("total_fee", totalFee);
        param.put("coupon_code", couponCode);
        param.put("device_info", "2");
        ApiManager.createRetrofit().getApiService().payOrder(RequestSigner.sign(param))
                .compose(new LoadingTransformer(getString(R.string.wait_to_pay_order_tip)).showLoadingForActivity(this))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((Response<OrderInfo>) response);
                    }

                    public void handleResponse(Response<OrderInfo> response) {
                        requesting = false;
                        postBtn.setEnabled(true);
                        if (response.isSuccess() && response.result != null) {
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                            EventBus.getDefault().post(new UpdateOrderEvent());
                            order.status = response.result.status;
                            order.order_sn = response.result.order_sn;
                            order.order_code = response.result.order_code;
                            showOrderInfo(order);
                        } else {
                            if (!TextUtils.isEmpty(response.message)) {
                                ToastUtil.show(PlaceOrderActivity.this, response.message);
                            } else {
                                ToastUtil.show(PlaceOrderActivity.this, R.string.failed);
                            }
                        }
                    }

                    @Override
                    public void showToast(String content) {
                        requesting = false;
                        postBtn.setEnabled(true);
                        ToastUtil.show(PlaceOrderActivity.this, content);
                    }
                });
    }

    /**
     * A push message triggers a reload unless a request is already running or the order is still a
     * draft at status 0. goodsRejected is set so that, if the reload lands in the orderType 2
     * cancelled state, showDriverCanceledState shows the not-accepted message once.
     */
    @Override
    protected void onMessageReceived() {
        super.onMessageReceived();
        if (order != null) {
            if (!requesting && order.status != 0) {
                goodsRejected = true;
                loadOrder(order.order_sn); // 加载订单
            }
        }
    }

    /**
     * The method sent depends on the view: the taking method for orderType 0, the picking method
     * for 2, and the getorder method for anything else.
     */
    public void loadOrder(String orderSn) {
        requesting = true;
        String method = "api.fd.getorder_demo";
        if (orderType == 0) {
            method = "api.fd.taking_demo";
        } else if (orderType == 2) {
            method = "api.fd.picking_demo";
        }
        Map<String, String> param = new HashMap<>();
        param.put("method", method);
        param.put("token", AppContext.getInstance().getConfig("user.token"));
        param.put("version", "demo");
        param.put("order_sn", orderSn);
        // The quiet path has no loading dialog and serves polling ticks and refreshMode 1. A
        // failed non-poll request closes the screen, while a failed poll leaves it open for the
        // next tick.
        if (refreshMode == 1 || isPolling) {
            ApiManager.createRetrofit().getApiService().getOrder(RequestSigner.sign(param))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onSuccess(Object response) {
                            handleResponse((Response<OrderInfo>) response);
                        }

                        public void handleResponse(Response<OrderInfo> response) {
                            requesting = false;
                            if (response.isSuccess()) {
                                if (response.result != null) {
                                    order = response.result;
                                    showOrderInfo(order);
                                }
                            } else {
                                Log.e("is notifition come in", " isPolling");
                                if (!isPolling) {
                                    finish();
                                }
                            }

                            // Clearing isPolling here lets a later non-poll load take the loading
                            // path again unless refreshMode is set.
                            isPolling = false;
                        }

                        @Override
                        public void showToast(String content) {
                            requesting = false;
                            if (!isPolling) {
                                finish();
                            }
                            isPolling = false;
                        }
                    });
        } else {
            // The loading path shows a dialog. Any failure dismisses it, shows a message and
            // closes the screen, because no order could be shown.
            ApiManager.createRetrofit().getApiService().getOrder(RequestSigner.sign(param))
                    .compose(new LoadingTransformer(getString(R.string.loading)).showLoadingForActivity(this))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onSuccess(Object response) {
                            handleResponse((Response<OrderInfo>) response);
                        }

                        public void handleResponse(Response<OrderInfo> response) {
                            requesting = false;
                            if (response.isSuccess()) {
                                if (response.result != null) {
                                    order = response.result;
                                    showOrderInfo(order);
                                }
                            } else {
                                if (!TextUtils.isEmpty(response.message)) {
                                    ToastUtil.show(PlaceOrderActivity.this, response.message);
                                } else {
                                    ToastUtil.show(PlaceOrderActivity.this, R.string.failed);
                                }
                                DialogUtils.dismiss();
                                Log.e("is notifitioncome in", " finish");
                                finish();
                            }
                        }

                        @Override
                        public void showToast(String content) {
                            requesting = false;
                            ToastUtil.show(PlaceOrderActivity.this, content);
                            DialogUtils.dismiss();
                            finish();
                        }
                    });
        }
    }

    /**
     * 导航，优先高德地图，其次百度地图
     */
    private void openNavigation(String lat, String lon) {
        // AMap is tried first, through its navi URI with the destination coordinates. The second
        // map package gets a geo: URI, and with neither installed only a hint is shown.
        if (RequestSigner.isAppInstalled(this, "com.autonavi.minimap")) {
            ToastUtil.show(this, getString(R.string.hint_navi_amap));
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            Uri uri = Uri.parse("androidamap://navi?sourceApplication=畅行出行&poiname=demo_poi&lat=" + lat + "&lon=" + lon + "&dev=0&style=2");
            intent.setData(uri);
            startActivity(intent);
        } else if (RequestSigner.isAppInstalled(this, "com.baidu.BaiduMap")) {
            DPoint destinationPoint = new DPoint();
            try {
                // The point goes through AMap's converter with source type BAIDU. If parsing or
                // converting throws, the stack trace is printed and the intent is built from the
                // point as it stood.
                CoordinateConverter converter = new CoordinateConverter(this);
                destinationPoint.setLatitude(Double.parseDouble(lat));
                destinationPoint.setLongitude(Double.parseDouble(lon));
                destinationPoint = converter.from(CoordinateConverter.CoordType.BAIDU).coord(destinationPoint).convert();

            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtil.show(this, getString(R.string.hint_navi_baidumap));
            Uri intentUri = Uri.parse("geo:" + destinationPoint.getLatitude() + "," + destinationPoint.getLongitude() + "?q=" + getString(R.string.hint_navi_carry_goods));
            Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
            startActivity(intent);
        } else {
            ToastUtil.show(this, getString(R.string.hint_navi_install_map_app));
        }
    }

    /**
     * 上传坐标信息
     */
    private void uploadNearbyInfo(String orderSn) {
        // Registers the sender's point for nearby search with coordinate type 1, using the order
        // number as the user id. The result arrives in onNearbyInfoUploaded, which only logs the
        // code.
        UploadInfo info = new UploadInfo();
        info.setCoordType(1);
        info.setPoint(senderPoint);
        info.setUserID(orderSn);
        nearbySearch.uploadNearbyInfoAsyn(info);
    }

    @Override
    public void onUserInfoCleared(int i) {

    }

    @Override
    public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult, int i) {

    }

    @Override
    public void onNearbyInfoUploaded(int i) {
        Log.e("Sk", "" + i);
    }

    /**
     * Polling stops while the screen is not visible, and onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPolling();
    }

    /**
     * Tears down everything this screen started: the nearby search, the poll, the route listener
     * (in case no route result came) and the countdown timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NearbySearch.destroy();
        stopPolling();
        RouteSearchHelper.getInstance(getApplicationContext()).removeListener(this);
        if (timer != null) timer.cancel();
    }

    /**
     * The request body is the PayEntity as JSON, Base64-encoded. The server replies with a
     * pay-parameter string, which PayTask.payV2 turns into the SDK's result map.
     */
    public void payByAlipay(String totalFee) {
        final PayEntity p = new PayEntity(order.order_sn, totalFee);
        ApiManager.createRetrofit().getApiService().alipayPayment(Base64.encode(GsonUtils.toJson2(p).getBytes()))
                .flatMap(new Function<String, Publisher<Map<String, String>>>() {
                    @Override
                    public Publisher<Map<String, String>> apply(String payParams) throws Exception {
                        // payV2 blocks until the payment UI returns. It runs inside fromCallable,
                        // so subscribeOn(io) keeps that wait off the main thread.
                        return Flowable.fromCallable(new Callable<Map<String, String>>() {
                            @Override
                            public Map<String, String> call() throws Exception {
                                PayTask payTask = new PayTask(PlaceOrderActivity.this);
                                return payTask.payV2(payParams, true);
                            }
                        });
                    }
                })
                .map(new Function<Map<String, String>, PayResult>() {
                    @Override
                    public PayResult apply(Map<String, String> stringStringMap) throws Exception {
                        return new PayResult(stringStringMap);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((PayResult) response);
                    }

                    public void handleResponse(PayResult payResult) {
                        requesting = false;
                        String resultStatus = payResult.getResultStatus();
                        Logger.debug("resultStatus " + resultStatus);
                        // "9000" is treated as success. Success announces an order update but
                        // leaves the screen open, so the next load shows the new status. The error
                        // path only clears requesting, with no message.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            EventBus.getDefault().post(new UpdateOrderEvent());
                            ToastUtil.show(PlaceOrderActivity.this, getString(R.string.pay_success));
                        } else {
                            ToastUtil.show(PlaceOrderActivity.this, getString(R.string.pay_failed));
                        }
                    }

                    @Override
                    public void showToast(String content) {
                        requesting = false;
                    }
                });
    }

    IWXAPI wxApi;

    /**
     * The WeChat API object is created once here and reused by every payByWechat call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    /**
     * The server returns prepay fields, which are copied into a PayReq that WeChat opens. An empty
     * prepayid becomes ApiException 2001, which ends in the pay_failed message. The payment
     * outcome arrives later as a WeChatResultEvent.
     */
    public void payByWechat(String totalFee) {
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        PayEntity p = new PayEntity(order.order_sn, totalFee);
        ApiManager.createRetrofit().getApiService().wechatPayment(Base64.encode(GsonUtils.toJson2(p).getBytes()))
                .flatMap(new Function<WechatPayEntity, Publisher<PayReq>>() {
                    @Override
                    public Publisher<PayReq> apply(WechatPayEntity params) throws Exception {
                        if (TextUtils.isEmpty(params.prepayid))
                            return Flowable.error(new ApiException(2001));
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.partnerId = params.partnerid;
                        req.prepayId = params.prepayid;
                        req.packageValue = params.packageValue;
                        req.nonceStr = params.noncestr;
                        req.timeStamp = params.timestamp;
                        req.sign = params.sign;
                        return Flowable.just(req);
                    }
                })
                .compose(new LoadingTransformer(getString(R.string.wait_to_webchat_tip)).showLoadingForActivity(this))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((PayReq) response);
                    }

                    public void handleResponse(PayReq resultReq) {
                        wxApi.sendReq(resultReq);
                    }

                    @Override
                    public void showToast(String content) {
                        ToastUtil.show(PlaceOrderActivity.this, getString(R.string.pay_failed));
                    }
                });
    }

    /**
     * Only a six-character code is sent; anything shorter shows the inline error without a
     * request. A server rejection that includes a message shows the same inline error instead of
     * the message text.
     */
    private void verifyPickCode() {
        if (!TextUtils.isEmpty(enteredCode) && enteredCode.length() == 6) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "api.fd.oauthverifi_demo");
            param.put("token", AppContext.getInstance().getConfig("user.token"));
            param.put("version", "demo");
            param.put("code", enteredCode);
            param.put("order_sn", order.order_sn);
            ApiManager.createRetrofit().getApiService().verifyCode(RequestSigner.sign(param))
                    .compose(new LoadingTransformer(getString(R.string.loading)).showLoadingForActivity(this))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onSuccess(Object response) {
                            handleResponse((Response) response);
                        }

                        public void handleResponse(Response response) {
                            if (response.isSuccess()) {
                                // On success the stored "order.sn" is cleared, both dialogs are
                                // closed, the completed-order screen opens with this order, and
                                // this screen finishes.
                                AppContext.getInstance().putConfig("order.sn", "");
                                EventBus.getDefault().post(new UpdateOrderEvent());
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                DialogUtils.dismiss();
                                Intent intent = new Intent(PlaceOrderActivity.this, FragmentDetailsActivity.class);
                                intent.putExtra("title", getString(R.string.completed_order));
                                intent.putExtra("order", order);
                                intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_DELIVERED);
                                startActivity(intent);
                                finish();
                            } else {
                                if (!TextUtils.isEmpty(response.message)) {
                                    codeErrorText.setVisibility(View.VISIBLE);
                                } else {
                                    ToastUtil.show(PlaceOrderActivity.this, R.string.error_send);
                                }
                            }
                        }

                        @Override
                        public void showToast(String content) {
                            ToastUtil.show(PlaceOrderActivity.this, content);
                        }
                    });
        } else {
            codeErrorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Even a successful reply with state 1002 means the order was already taken. Any other success
     * reloads the order so the accepted state appears. State 3003 shows the server's own message.
     */
    public void acceptOrder(String orderSn) {// 立即接单
        Map<String, String> param = new HashMap<>();
        param.put("method", "api.fd.pick_demo");
        param.put("token", AppContext.getInstance().getConfig("user.token"));
        param.put("version", "demo");
        param.put("order_sn", orderSn);
        getApiService().pickOrder(RequestSigner.sign(param))
                .compose(new LoadingTransformer(getString(R.string.loading)).showLoadingForActivity(this))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((Response) response);
                    }

                    public void handleResponse(Response response) {
                        Logger.debug("onNext = " + response.state);
                        if (response.isSuccess()) {
                            if (response.state == 1002) {
                                ToastUtil.show(PlaceOrderActivity.this, getString(R.string.accept_order_gone));
                            } else {
                                ToastUtil.show(PlaceOrderActivity.this, getString(R.string.accept_order_success));
                                loadOrder(orderSn);
                            }
                        } else if (response.state == 3003) {
                            ToastUtil.show(PlaceOrderActivity.this, response.message);
                        } else {
                            ToastUtil.show(PlaceOrderActivity.this, getString(R.string.accept_order_failed));
                        }
                    }

                    @Override
                    public void showToast(String content) {
                        ToastUtil.show(PlaceOrderActivity.this, content);
                    }
                });
    }

    //api.fd.code_demo 发送取货码
    private void sendPickCode() {
        // Asks the server to send the pick code again. Success and failure only show a message.
        Map<String, String> param = new HashMap<>();
        param.put("method", "api.fd.code_demo");
        param.put("token", AppContext.getInstance().getConfig("user.token"));
        param.put("version", "demo");
        param.put("order_sn", order.order_sn);
        ApiManager.createRetrofit().getApiService().sendCode(RequestSigner.sign(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((Response) response);
                    }

                    public void handleResponse(Response response) {
                        if (response.isSuccess()) {
                            ToastUtil.show(PlaceOrderActivity.this, "已发给收件人");
                        } else {
                            if (!TextUtils.isEmpty(response.message)) {
                                ToastUtil.show(PlaceOrderActivity.this, response.message);
                            } else {
                                ToastUtil.show(PlaceOrderActivity.this, R.string.error_send);
                            }
                        }
                    }

                    @Override
                    public void showToast(String content) {
                        ToastUtil.show(PlaceOrderActivity.this, content);
                    }
                });
    }

    /**
     * Sends the current location, from the stored "user.latitude" and "user.longitude", as
     * "longitude,latitude". With either value missing it returns without a message.
     */
    private void reportArrived() {
        String latitude = AppContext.getInstance().getConfig("user.latitude");
        String longitude = AppContext.getInstance().getConfig("user.longitude");
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))
            return;

        Map<String, String> param = new HashMap<>();
        param.put("method", "api.fd.oauthverifi_demo");
        param.put("token", AppContext.getInstance().getConfig("user.token"));
        param.put("version", "demo");
        param.put("order_sn", order.order_sn);
        param.put("dest_location", longitude + "," + latitude);
        ApiManager.createRetrofit().getApiService().reportArrived(RequestSigner.sign(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((Response) response);
                    }

                    public void handleResponse(Response response) {
                        if (response.isSuccess()) {
                            // The reply's result becomes the freight, and status 6 is set locally.
                            // The re-render shows the driver's payment-wait view, and polling
                            // continues because 6 is a driver poll status.
                            order.freight = response.result.toString();
                            order.status = 6;
                            showOrderInfo(order);
                            // The arrival sound's player releases itself when playback ends,
                            // through releaseWhenPlayed.
                            MediaPlayer mediaPlayer = MediaPlayer.create(PlaceOrderActivity.this, R.raw.arrived);
                            mediaPlayer.setOnCompletionListener(releaseWhenPlayed);
                            mediaPlayer.start();
                        } else {
                            if (!TextUtils.isEmpty(response.message)) {
                                ToastUtil.show(PlaceOrderActivity.this, response.message);
                            } else {
                                ToastUtil.show(PlaceOrderActivity.this, R.string.error_send);
                            }
                        }
                    }

                    @Override
                    public void showToast(String content) {
                        ToastUtil.show(PlaceOrderActivity.this, content);
                    }
                });
    }

    /**
     * Reports boarding with the driver's current "longitude,latitude", and returns silently when
     * no location is stored.
     */
    private void reportGetOnCar() {
        String latitude = AppContext.getInstance().getConfig("user.latitude");
        String longitude = AppContext.getInstance().getConfig("user.longitude");
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))
            return;

        Map<String, String> param = new HashMap<>();
        param.put("method", "api.fd.goodsimg_demo");
        param.put("token", AppContext.getInstance().getConfig("user.token"));
        param.put("version", "demo");
        param.put("order_sn", order.order_sn);
        param.put("sender_location", longitude + "," + latitude);
        ApiManager.createRetrofit().getApiService().uploadGoodsImage(RequestSigner.sign(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((Response) response);
                    }

                    public void handleResponse(Response response) {
                        // Success only hides the bottom button and plays the boarding sound. The
                        // status is not changed here, so the next load or poll renders the new
                        // state.
                        if (response.isSuccess()) {
                            resetScrollLayout();
                            MediaPlayer mediaPlayer = MediaPlayer.create(PlaceOrderActivity.this, R.raw.get_on_car);
                            mediaPlayer.setOnCompletionListener(releaseWhenPlayed);
                            mediaPlayer.start();
                        } else {
                            if (!TextUtils.isEmpty(response.message)) {
                                ToastUtil.show(PlaceOrderActivity.this, response.message);
                            } else {
                                ToastUtil.show(PlaceOrderActivity.this, R.string.error_send);
                            }
                        }
                    }

                    @Override
                    public void showToast(String content) {
                        ToastUtil.show(PlaceOrderActivity.this, content);
                    }
                });
    }

    /**
     * Ends a WeChat payment started by payByWechat and clears the requesting flag that post() set.
     * Success announces the update and closes the screen; failure leaves it open so the sender can
     * try again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultRetruned(WeChatResultEvent event) {
        requesting = false;
        if (event.isSuccess) {
            EventBus.getDefault().post(new UpdateOrderEvent());
            ToastUtil.show(this, getString(R.string.pay_success));
            finish();
        } else {
            ToastUtil.show(this, getString(R.string.pay_failed));
        }
    }

    /**
     * A RESULT_OK result is applied only under COUPON_REQUEST_CODE. A RESULT_CANCELED result
     * resets the coupon whatever the request code was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult ");
        if(resultCode == RESULT_OK){   //优惠券选择返回的值
            if(requestCode == COUPON_REQUEST_CODE){
                Coupon coupon =  (Coupon) data.getSerializableExtra("coupon");
                chooseCouponText.setText(coupon.coupon_name);
                chooseCouponText.setTextColor(ContextCompat.getColor(this, R.color.yellow_text_38));
                couponMoneyText.setText("— ¥ " + coupon.coupon_price);
                couponCode = coupon.coupon_code;
                // coupon_sum is what post() subtracts when paying. For example, total "12.00" with
                // coupon price "3" shows "¥ 9.00" as the amount due.
                order.coupon_sum = Double.parseDouble(coupon.coupon_price);
                BigDecimal total = new BigDecimal(order.total_amount);
                BigDecimal couponMoney = new BigDecimal(coupon.coupon_price);
                actualPaytext.setText("¥ " + total.subtract(couponMoney));
                Logger.debug(coupon.coupon_name);
            }
        }else if(resultCode == RESULT_CANCELED){//取消选择的优惠券
            chooseCouponText.setText(R.string.not_used);
            chooseCouponText.setTextColor(ContextCompat.getColor(this, R.color.gray_text_ab));
            couponMoneyText.setText("— ¥ " + "0.00");
            // Clearing sets an empty code rather than null and zeroes coupon_sum, so post() pays
            // the full total.
            couponCode = "";
            order.coupon_sum = 0;
            actualPaytext.setText("¥ " + order.total_amount);
        }
    }


    /**
     * 在某些条件成立时开始轮询
     */
    private void startPolling(){
        // Does nothing while a poll is already running, so calling it from every render is
        // harmless.
        if (pollingDisposable == null)
            pollingDisposable = createPollingTask();
    }

    private void stopPolling(){
        // Disposing ends the interval, and setting the field to null lets startPolling create a
        // new one later.
        if (pollingDisposable != null){
            pollingDisposable.dispose();
            Log.e("polling"," mDisposable.isDisposed() : " +pollingDisposable.isDisposed());
            pollingDisposable = null;
        }
    }

    /**
     * The first tick comes ten seconds after subscribing, and later ticks come every ten seconds
     * on the main thread. Each tick marks the next load as a poll and reloads order.order_sn
     * unless another request is in flight. A skipped tick leaves isPolling set until some later
     * load finishes.
     */
    private Disposable createPollingTask(){
        return  Flowable.interval(10, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.e("polling"," accept : " +aLong);

                        isPolling = true;
                        if (!requesting)
                            loadOrder(order.order_sn);
                    }
                });
    }

    //画线结果返回处理
    @Override
    public void onRouteResult(float taxiFare, float distance, int durationMinutes) {
        // The listener is removed on the first result, so later searches started elsewhere do not
        // rewrite this screen. The taxi fare is shown as the estimated fee. DecimalFormat(".00")
        // rounds to two places with no leading zero, so 12.3456 becomes "12.35" and 0.5 becomes
        // ".50".
        RouteSearchHelper.getInstance(getApplicationContext()).removeListener(this);
        DecimalFormat df = new DecimalFormat(".00");
        expenseAmount = df.format(taxiFare);
        expense.setText("约 ¥ " + expenseAmount);
    }

    /**
     * 有进行中的订单时，不允许返回退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // "is_ongoing_order" is removed by showOrderInfo at sender status 4 and driver status 6,
        // so the back key works again from those states onward.
        if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().getIntExtra("is_ongoing_order", 0) == 1) {
            ToastUtil.show(this, "请先完成当前正在进行的订单");
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
