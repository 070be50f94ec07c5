/*
 * Shows an order's route or its driver's position on an AMap map, in one of two modes chosen by
 * the launching intent. If an OrderInfo arrives as the "order" extra, the driver panel is shown,
 * and the driver's live location is fetched and drawn as a marker that the refresh button can
 * update. Otherwise the order is fetched by its "order_sn" extra, the address panel is shown, and
 * a driving route is searched between the sender and destination coordinates; onDriveRouteSearched
 * then draws it and frames it. The accept button posts a signed pick request for that order number
 * and closes the screen. Network replies are observed on the main thread, where they touch the map
 * and the views.
 */
package com.dordarix.travel.consumer.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.framewok.utils.DensityUtils;
import com.android.framewok.utils.ToastUtil;
import com.android.framewok.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity;
import com.dordarix.travel.bean.LocationEntity;
import com.dordarix.travel.bean.OrderInfo;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.http.subscriber.LoadingTransformer;
import com.dordarix.travel.event.AwaitOrderEvent;
import com.dordarix.travel.overlay.DrivingRouteOverlay;
import com.dordarix.travel.ui.FragmentDetailsActivity;
import com.dordarix.travel.util.LatLngUtils;
import com.dordarix.travel.util.RequestSigner;
import com.dordarix.travel.util.ViewAnimations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as the RouteSearch listener for its own drive queries; only the driving callback does any
 * work.
 */
public class TraceOrderActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {

    @BindView(R.id.mapView)
    MapView mMapView;


    @BindView(R.id.title_bar)
    View titleBar;

    @BindView(R.id.title_text)
    TextView mTitleText;

    @BindView(R.id.order_sn)
    AppCompatTextView orderSn;

    @BindView(R.id.car_ower)
    AppCompatTextView carOwer;

    @BindView(R.id.car_brand_num)
    AppCompatTextView carBrandNum;

    @BindView(R.id.complain_text)
    AppCompatTextView complainText;

    @BindView(R.id.call_img)
    AppCompatImageView callImg;

    @BindView(R.id.avatar_driver)
    CircleImageView avatarDriver;

    private LatLng fromLatLng, driverLatLng;
    private RouteSearch routeSearch;
    /**
     * Taken from mMapView in initMap and used by every marker, route and camera call that follows.
     */
    private AMap aMap;
    /**
     * Holds the options of the markers drawn by showDriverMarker, which clears it each time, so it
     * keeps at most one entry.
     */
    private ArrayList<MarkerOptions> markers = new ArrayList<>();

    /**
     * Set either from the intent extra or, in the fetched mode, by a successful fetchOrder reply.
     */
    private OrderInfo orderInfo;

    @BindView(R.id.address_layout)
    View addressLayout;

    @BindView(R.id.accept_btn)
    AppCompatButton acceptBtn;
    /**
     * Only assigned in the fetched mode; pickOrder sends it as the order to take.
     */
    private String orderNumber;

    @BindView(R.id.driver_info_layout)
    View driverInfoLayout;

    @BindView(R.id.delivery_position)
    AppCompatTextView deliveryPositionEditor;

    @BindView(R.id.receive_editor)
    AppCompatTextView receiveEditor;

    @BindView(R.id.refresh_btn)
    AppCompatImageView refreshBtn;
    private Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initMap, because initMap enables the compass only once initData
        // has created routeSearch. aMap is first used in network and route callbacks delivered on
        // the main thread, so initMap assigns it before they run. super.onCreate runs initView and
        // initData.
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        initMap(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trace_order;
    }

    @Override
    public void initView() {
        mTitleText.setText("查看路线");
    }

    @Override
    public void initData() {

        // A non-null "order" extra selects the driver-tracking mode; without it the order number
        // extra drives a fetch and the route mode.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");
        if (orderInfo != null) {
            addressLayout.setVisibility(View.GONE);
            driverInfoLayout.setVisibility(View.VISIBLE);
            loadOrderInfo(orderInfo);
        } else {
            orderNumber = getIntent().getStringExtra("order_sn");
            addressLayout.setVisibility(View.VISIBLE);
            driverInfoLayout.setVisibility(View.GONE);

            // routeSearch is created only in this branch, so its non-null value is what later
            // marks the route mode for loadOrderInfo and initMap.
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
            // The refresh button reads orderInfo.order_sn, which in this mode stays null until
            // fetchOrder succeeds, so it is hidden here.
            refreshBtn.setVisibility(View.GONE);
            fetchOrder(orderNumber);
        }
    }

    /**
     * Fills the order and driver views, then either starts a drive route search or asks for the
     * driver's location.
     */
    private void loadOrderInfo(OrderInfo orderInfo) {

        orderSn.setText(orderInfo.order_sn);
        // A null or empty address is shown as an empty string, never as the text "null".
        deliveryPositionEditor.setText(TextUtils.isEmpty(orderInfo.sender_addr) ? "" : orderInfo.sender_addr);
        receiveEditor.setText(TextUtils.isEmpty(orderInfo.recipients_addr) ? "" : orderInfo.recipients_addr);
        // The avatar is loaded at a fixed 60dp square, with a placeholder shown until the image is
        // ready.
        Glide.with(this)
                .load(orderInfo.avatar)
                .placeholder(R.mipmap.ic_default_avatar)
                .crossFade()
                .centerCrop()
                .into(new SimpleTarget(DensityUtils.dp2px(this, 60F), DensityUtils.dp2px(this, 60F)) {
                    @Override
                    public void onResourceReady(Object avatarDrawable, GlideAnimation glideAnimation) {
                        avatarDriver.setImageDrawable((GlideBitmapDrawable) avatarDrawable);
                    }
                });
        // Vehicle description and plate are joined by two spaces; for example car_info "Blue
        // sedan" and car_num "A123" show as "Blue sedan  A123", and a missing part leaves just the
        // spaces and the other value.
        carBrandNum.setText(new StringBuilder().append(TextUtils.isEmpty(orderInfo.car_info) ? "" : orderInfo.car_info)
                .append("  ").append(TextUtils.isEmpty(orderInfo.car_num) ? "" : orderInfo.car_num).toString());
        carOwer.setText(TextUtils.isEmpty(orderInfo.driver_name) ? "" : orderInfo.driver_name);

        // A route is searched only in the route mode and only if both coordinate strings are
        // present; every other case falls through to the driver-location fetch.
        if (routeSearch != null && !TextUtils.isEmpty(orderInfo.sender_location) && !TextUtils.isEmpty(orderInfo.dest_location)) {
            // A string with no comma or a non-numeric part throws here; the catch below only
            // prints it, so no route is drawn and no location is fetched either.
            try {
                // locations are given as "longitude,latitude"
                LatLonPoint fromLatLonPoint = new LatLonPoint(Double.parseDouble(orderInfo.sender_location.split(",")[1]),
                        Double.parseDouble(orderInfo.sender_location.split(",")[0]));
                LatLonPoint toLatLonPoint = new LatLonPoint(Double.parseDouble(orderInfo.dest_location.split(",")[1]),
                        Double.parseDouble(orderInfo.dest_location.split(",")[0]));
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromLatLonPoint, toLatLonPoint);
                // Asks for the default driving strategy with no waypoints, no avoid areas and no
                // avoid road; the reply arrives in onDriveRouteSearched.
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");
                routeSearch.calculateDriveRouteAsyn(query);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Reached in the tracking mode, or in the route mode when a coordinate string is
            // empty.
            fetchDriverLocation(orderInfo.order_sn);
        }
    }

    /**
     * Draws a single driver marker at driverLatLng, first removing every marker drawn before; when
     * driverLatLng is still null nothing on the map changes.
     */
    private void showDriverMarker() {
        if (driverLatLng != null) {
            markers.clear();
            aMap.clear(true);
            if (driverLatLng != null) {
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_drivers));
                markerOption.position(driverLatLng);
                markers.add(markerOption);
                aMap.addMarker(markerOption);
            }

        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        // A failed search, or one with no paths, leaves the map as it was without any message.
        if (errorCode != AMapException.CODE_AMAP_SUCCESS || driveRouteResult == null || driveRouteResult.getPaths() == null || driveRouteResult.getPaths().size() == 0)
            return;
        // Only the first returned path is drawn.
        DrivePath drivePath = driveRouteResult.getPaths().get(0);
        aMap.clear();// 清理地图上的所有覆盖物
        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this,
                aMap, drivePath, driveRouteResult.getStartPos(),
                driveRouteResult.getTargetPos(), null);
        // Clears any overlay items this new instance holds before adding the start, end and route
        // markers and lines.
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
        drivingRouteOverlay.zoomToSpan();
        // The camera is framed to keep the route clear of the title bar on top and the bottom
        // panel: for a visible 300px address panel the bottom padding is 310px, and 500px is used
        // when that panel is hidden.
        int paddingTop = titleBar.getHeight();
        int paddingBottom = addressLayout.getVisibility() == View.VISIBLE ? addressLayout.getHeight() + 10 : 500;
        // Works out a zoom level and centre that fit both endpoints inside the map with 100px side
        // margins and the paddings above; the animated camera move below replaces the framing done
        // by zoomToSpan.
        Pair<Float, LatLng> latLngPair =
                aMap.calculateZoomToSpanLevel(100, 100, paddingTop, paddingBottom,
                        LatLngUtils.toLatLng(driveRouteResult.getStartPos()),
                        LatLngUtils.toLatLng(driveRouteResult.getTargetPos())
                );
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngPair.second, latLngPair.first));


    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each lifecycle call of its host forwarded to it, including onCreate in
        // initMap and the saved state in onSaveInstanceState.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void initMap(Bundle savedInstanceState) {
        // The map view receives its saved state before getMap is called, as the AMap MapView
        // expects.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
            // The compass is shown only in the route mode, the only one with a RouteSearch.
            if (routeSearch != null) {
                UiSettings settings = aMap.getUiSettings();
                settings.setCompassEnabled(true);

            }
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus() {
        // The translucent status bar flag exists from API 19, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 19)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }


    /**
     * Requests the order's details by number, then fills the screen through loadOrderInfo, which
     * also starts the route search.
     */
    private void fetchOrder(String orderSn) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.picking_demo");
        params.put("token", AppContext.getInstance().getConfig("user.token"));
        params.put("version", "demo");
        params.put("order_sn", orderSn);

        // The parameter map is passed through RequestSigner.sign before sending; the request runs
        // on the IO scheduler and its reply is handled on the main thread.
        ApiManager.createRetrofit().getApiService().fetchPickingOrder(RequestSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        handleOrderResponse((Response<OrderInfo>) data);
                    }

                    public void handleOrderResponse(Response<OrderInfo> response) {
                        // A successful reply with no result changes nothing; a failed one shows
                        // the server message, or the generic failure text when that is empty.
                        if (response.isSuccess()) {
                            if (response.result != null) {
                                orderInfo = response.result;
                                loadOrderInfo(orderInfo);
                            }
                        } else {
                            if (!TextUtils.isEmpty(response.message)) {
                                ToastUtil.showMessage(TraceOrderActivity.this, response.message);
                            } else {
                                ToastUtil.showMessage(TraceOrderActivity.this, getString(R.string.failed));
                            }

                        }
                    }

                    @Override
                    public void showToast(String content) {
                        ToastUtil.showMessage(TraceOrderActivity.this, content);
                    }
                });

    }


    /**
     * Fetches the driver's latest position for the order, moves the camera there at zoom 14 and
     * redraws the driver marker; also used by refresh.
     */
    private void fetchDriverLocation(String orderSn) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.getlocation_demo");
        params.put("token", AppContext.getInstance().getConfig("user.token"));
        params.put("version", "demo");
        params.put("order_sn", orderSn);

        ApiManager.createRetrofit().getApiService().fetchLocation(RequestSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        handleLocationResponse((Response<LocationEntity>) data);
                    }

                    public void handleLocationResponse(Response<LocationEntity> response) {
                        // Stops the refresh spin started by refresh, whatever the reply is.
                        ViewAnimations.stopSpin();
                        if (response.isSuccess()) {
                            if (response.result != null) {
                                LocationEntity location = response.result;
                                // Latitude and longitude arrive as strings and are parsed before
                                // the marker is placed.
                                driverLatLng = new LatLng(Double.parseDouble(location.latitude),
                                        Double.parseDouble(location.longitude));
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(driverLatLng, 14));
                                showDriverMarker();
                            } else {
                                // With no result the marker is redrawn at the last known
                                // driverLatLng, or nothing is drawn if none was ever received.
                                showDriverMarker();
                            }
                        } else {
                            if (!TextUtils.isEmpty(response.message)) {
                                ToastUtil.showMessage(TraceOrderActivity.this, response.message);
                            }

                        }
                    }

                    @Override
                    public void showToast(String content) {
                        // Errors reported through showToast only stop the spin; no message is
                        // shown.
                        ViewAnimations.stopSpin();
                    }
                });

    }

    /**
     * Tries to take the order shown in the route mode, showing a loading indicator while the
     * request runs.
     */
    @OnClick(R.id.accept_btn)
    public void pickOrder() {

        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.pick_demo");
        params.put("token", AppContext.getInstance().getConfig("user.token"));
        params.put("version", "demo");
        params.put("order_sn", orderNumber);

        getApiService().pickOrder(RequestSigner.sign(params))
                .compose(new LoadingTransformer(getString(R.string.wait_to_process_tip)).showLoadingForActivity(this))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        handlePickResponse((Response) data);
                    }

                    // In RxJava onComplete does not follow onError, so the screen closes after a
                    // normally completed request, whichever branch handlePickResponse took.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        finish();
                    }

                    // State 1002 counts as a lost order; any other successful state opens the
                    // order-placing screen. Both cases post AwaitOrderEvent so other screens
                    // subscribed to it can reload their order lists.
                    public void handlePickResponse(Response response) {
                        if (response.isSuccess()) {
                            // 1002: the order was already taken by someone else
                            if (response.state == 1002) {
                                ToastUtil.show(TraceOrderActivity.this, "下手慢了,该订单已被抢走了");
                            } else {
                                ToastUtil.show(TraceOrderActivity.this, "接单成功！");
                                // Passes order type 2, the taken order number and from_where 1 to
                                // the order-placing screen.
                                Intent placeOrder = new Intent(TraceOrderActivity.this, PlaceOrderActivity.class);
                                placeOrder.putExtra("order_type", 2);
                                placeOrder.putExtra("order_sn", orderNumber);
                                placeOrder.putExtra("from_where", 1);
                                startActivity(placeOrder);
                            }
                            EventBus.getDefault().post(new AwaitOrderEvent());
                        } else {

                            ToastUtil.show(TraceOrderActivity.this, response.message);
                        }
                    }

                    @Override
                    public void showToast(String content) {
                        ViewAnimations.stopSpin();
                        ToastUtil.show(TraceOrderActivity.this, content);
                    }
                });


    }


    /**
     * Spins the refresh icon for 500 and refetches the driver location; the spin is stopped in the
     * reply or error handler. The button is visible only in the tracking mode, where orderInfo is
     * already set.
     */
    @OnClick(R.id.refresh_btn)
    public void refresh() {
        ViewAnimations.spin(refreshBtn, 500);
        fetchDriverLocation(orderInfo.order_sn);
    }

    @OnClick(R.id.call_img)
    public void call() {
        // ACTION_CALL dials directly and needs the CALL_PHONE permission; without it the tap asks
        // for the permission instead, and the next tap calls.
        if (askForCallPermission())
            return;
        if (!TextUtils.isEmpty(orderInfo.driver_phone))
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderInfo.driver_phone)));
        else
            ToastUtil.show(this, "未找到司机电话");
    }


    @OnClick(R.id.back_img)
    public void back() {
        this.finish();
    }

    /**
     * Opens the shared details screen in complaint mode with the current order and the title "投诉".
     */
    @OnClick(R.id.complain_text)
    public void complain() {
        Intent complainIntent = new Intent(this, FragmentDetailsActivity.class);
        complainIntent.putExtra("order", orderInfo);
        complainIntent.putExtra("title", "投诉");
        complainIntent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_COMPLAIN);
        startActivity(complainIntent);
    }
}
