/*
 * Runs the home map screen where a user picks a sender and a receiver address and starts an order.
 * Dragging the map reverse-geocodes its center into the sender field. Typing in the shared search
 * box lists input tips, and a picked tip arrives as a ChooseAddressEvent that sets the matching
 * coordinate, refits the camera, redraws markers and returns to the home layout. Once both address
 * fields and both coordinates are set, a route request reports an estimated cost and the confirm
 * button appears. Every finished camera move also queries nearby drivers and draws them as car
 * markers. The flags ignoreCameraChange, reverseGeocodeEnabled and addressesComplete decide
 * whether a camera move is treated as the user choosing the sender.
 */
package com.dordarix.travel.fragment;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchResult;
import com.amap.api.services.nearby.UploadInfo;
import com.android.framewok.utils.DialogUtils;
import com.android.framewok.utils.Logger;
import com.android.framewok.utils.StringUtils;
import com.android.framewok.utils.ToastUtil;
import com.android.framewok.utils.UiUtils;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.adapter.ChooseAddressAdapter;
import com.dordarix.travel.base.BaseMapFragment;
import com.dordarix.travel.bean.ChooseAddress;
import com.dordarix.travel.bean.CreateOrderEntity;
import com.dordarix.travel.bean.LatLonEntity;
import com.dordarix.travel.bean.OrderInfo;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.ui.LoginActivity;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.consumer.ui.SetOrderInfoActivity;
import com.dordarix.travel.event.ChooseAddressEvent;
import com.dordarix.travel.event.UserLocationEvent;
import com.dordarix.travel.listener.AnimationEndListener;
import com.dordarix.travel.route.RoutePoint;
import com.dordarix.travel.route.RouteSearchHelper;
import com.dordarix.travel.ui.MessagesActivity;
import com.dordarix.travel.util.AppConstants;
import com.dordarix.travel.util.CarMarkers;
import com.dordarix.travel.util.LoginNavigator;
import com.dordarix.travel.util.RequestSigner;
import com.dordarix.travel.util.ViewAnimations;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import org.reactivestreams.Subscription;

/**
 * Registered with the map as its location source and camera listener, and as the callback for the
 * geocoder, input tips, nearby search and route helper. The callbacks therefore share and change
 * the same address and camera state.
 */
public class HomeFragment extends BaseMapFragment implements TextWatcher, View.OnClickListener,
      View.OnFocusChangeListener, AMap.OnCameraChangeListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener, Inputtips.InputtipsListener, NearbySearch.NearbyListener, RouteSearchHelper.RouteResultListener {


   /**
    * Receives the map lifecycle calls forwarded from onCreateView, onResume, onPause,
    * onSaveInstanceState and onDestroyView.
    */
   private MapView mapView = null;
   /**
    * Only read in onResume, where it must be null for the map to be rebuilt.
    */
   private AMapLocationClient locationClient = null;

   /**
    * Filled from the province of each successful reverse geocode.
    */
   private String province = null;
   private AMap aMap;
   /**
    * Handed over by the map in activate and dropped in deactivate. Location fixes from
    * UserLocationEvent reach the map's location dot only while it is set.
    */
   private OnLocationChangedListener locationListener;
   private GeocodeSearch geocodeSearch;

   private MarkerOptions startMarkerOptions;
   /**
    * Rebuilt from scratch by updateMarkers, so it holds at most one receiver and one sender
    * marker.
    */
   private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<>();
   /**
    * Set just before the camera is animated to fit a picked address, so the following camera
    * callbacks neither move the sender nor reverse-geocode. onCameraChangeFinish clears it after
    * that one move.
    */
   private boolean ignoreCameraChange = false;

   private DrawerLayout drawerLayout;
   private View titleBar;
   private ImageView backImg;
   private TextView titleText;
   private ImageView rightImg;
   private TextView rightText;
   private AppCompatEditText deliveryPosition;//寄件地址
   private AppCompatEditText detailAddressEditor;
   private AppCompatEditText receiveEditor;//收件地址
   /**
    * Shared search box used for both the send and the receive choice. It is the only field watched
    * by the fragment's own afterTextChanged, which requests input tips.
    */
   private AppCompatEditText addressEditor;
   private AppCompatTextView aboutCostText;
   private View addressLayout;
   private View seizeFocus;//获取焦点
   private View inputAddressLayout;
   private RecyclerView recyclerView;
   private ChooseAddressAdapter addressAdapter;
   private AppCompatImageView locationBtn;
   private AppCompatButton confirmBtn;
   private View greyBg;
   /**
    * Stops overlapping fade-outs of the confirm button. It is false while a fade runs, while an
    * address is being chosen, and after the user is sent to login.
    */
   private boolean confirmBtnVisible = true;
   private View newsLayout;
   private ImageView newsImg;
   private NewsReceiver newsReceiver;
   private MarkerOptions endMarkerOptions;
   public static final int SEND_TYPE = 0;
   public static final int RECEIVE_TYPE = 1;

   /**
    * These flags are static, so they outlive any single fragment instance. firstLocation is only
    * ever cleared, in onLocationEvent, so the camera is centered on the user's fix just once.
    */
   public static boolean firstLocation = true;
   /**
    * Set in onPause so that focus returning to the sender field on resume is absorbed instead of
    * reopening the address input.
    */
   public static boolean resumeFocusPending = false;
   /**
    * Records which field is being chosen. onChooseAddressEvent and the tips adapter read it to
    * decide which coordinate a picked tip fills.
    */
   public static int deliveryType = SEND_TYPE;
   /**
    * When true on resume and no location client exists, onResume rebuilds the map and then clears
    * the flag.
    */
   public static boolean mapNeedsReinit = false;

   private AMapLocationClientOption locationOption;

   /**
    * Detail texts are copied from detailAddressEditor in confirmAddress and passed on to
    * SetOrderInfoActivity and the order request.
    */
   private String sendDetailAddress;
   private String receiveDetailAddress;

   /**
    * senderLatLng is set either by a picked tip or by the map center while the addresses are
    * incomplete. receiveLatLng is set only by a picked tip.
    */
   private LatLng senderLatLng;
   private LatLng receiveLatLng;
   /**
    * Cleared in onPause. onCameraChange then lets two user-initiated camera callbacks go by
    * without moving the sender before it sets the flag again.
    */
   private boolean reverseGeocodeEnabled = true;

   private int skippedCameraCount = 0;
   /**
    * True from the start of a reverse geocode until a formatted address comes back. While it is
    * true the confirm button only shows a toast.
    */
   private boolean locating = false;

   private NearbySearch nearbySearch;
   /**
    * The sender coordinate rounded to six decimals by postOrder, which uploadNearbyInfo then sends
    * under the order number.
    */
   private LatLonPoint senderPoint;

   /**
    * Estimated price text from the last route result, passed on to PlaceOrderActivity.
    */
   private String aboutCost;

   /**
    * Views must be bound before mapView.onCreate runs, and the map must be created with the saved
    * state before initMap asks it for an AMap in onViewCreated.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Logger.debug("onCreateView");
      View view = inflater.inflate(R.layout.fragment_home, container, false);
      onInitView(view);
      mapView.onCreate(savedInstanceState);
      return view;
   }

   /**
    * initMap runs before initData because initData's switchDelivery call relies on the views that
    * onInitView bound.
    */
   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      initMap();
      initData();
   }

   /**
    * The drawer, the title bar and its buttons are looked up in the hosting activity, so that
    * activity must already contain them. The fragment's own layout supplies the map, the address
    * panels and the tips list.
    */
   @Override
   public void onInitView(View view) {
      super.onInitView(view);
      drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawerLayout);
      titleBar = getActivity().findViewById(R.id.title_bar);
      backImg = (ImageView) getActivity().findViewById(R.id.back_img);
      titleText = (TextView) getActivity().findViewById(R.id.title_text);
      rightImg = (ImageView) getActivity().findViewById(R.id.right_img);
      newsImg = (ImageView) getActivity().findViewById(R.id.news_img);
      rightText = (TextView) getActivity().findViewById(R.id.right_text);
      rightText.setText("");
      rightText.setTextSize(15);
      rightText.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
      rightText.setOnClickListener(this);

      backImg.setOnClickListener(this);
      rightImg.setOnClickListener(this);
      rightText.setOnClickListener(this);

      newsLayout = getActivity().findViewById(R.id.news_layout);

      mapView = (MapView) view.findViewById(R.id.amap_view);
      addressLayout = view.findViewById(R.id.address_layout);
      inputAddressLayout = view.findViewById(R.id.input_address_layout);

      deliveryPosition = (AppCompatEditText) view.findViewById(R.id.delivery_position);
      detailAddressEditor = (AppCompatEditText) view.findViewById(R.id.detail_address_editor);
      detailAddressEditor.setOnClickListener(this);
      deliveryPosition.setOnClickListener(this);
      deliveryPosition.setOnFocusChangeListener(this);
      // The two address fields get an AddressTextWatcher, which only checks readiness, while
      // addressEditor gets the fragment itself and triggers tip searches.
      deliveryPosition.addTextChangedListener(new AddressTextWatcher());

      locationBtn = (AppCompatImageView) view.findViewById(R.id.location_btn);
      locationBtn.setOnClickListener(this);
      confirmBtn = (AppCompatButton) view.findViewById(R.id.confirm_btn);
      aboutCostText = (AppCompatTextView) view.findViewById(R.id.about_cost_text);
      greyBg = view.findViewById(R.id.grey_bg);
      confirmBtn.setOnClickListener(this);

      mapView = (MapView) view.findViewById(R.id.amap_view);
      receiveEditor = (AppCompatEditText) view.findViewById(R.id.receive_editor);
      receiveEditor.setOnFocusChangeListener(this);
      receiveEditor.addTextChangedListener(new AddressTextWatcher());
      addressEditor = (AppCompatEditText) view.findViewById(R.id.address_editor);
      addressEditor.addTextChangedListener(this);
      addressEditor.setOnFocusChangeListener(this);
      seizeFocus = view.findViewById(R.id.seize_focus);
      recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
      LinearLayoutManager manager = new LinearLayoutManager(getActivity());
      recyclerView.setLayoutManager(manager);
      recyclerView.setHasFixedSize(true);
      recyclerView.setItemAnimator(new DefaultItemAnimator());
      addressAdapter = new ChooseAddressAdapter(getActivity());

      // NearbySearch is a process-wide instance, released in onDestroyView through
      // NearbySearch.destroy.
      nearbySearch = NearbySearch.getInstance(getActivity());
      nearbySearch.addNearbyListener(this);
   }

   /**
    * The receiver registered here is unregistered in onDestroyView, so the two calls must stay
    * paired. switchDelivery then shows the home layout for the current deliveryType.
    */
   @Override
   public void initData() {
      super.initData();
      registerNewsReceiver();
      switchDelivery(false, deliveryType);
   }

   /**
    * Listens for AppConstants.MESSAGE_KEY broadcasts so the news badge can appear while the screen
    * is showing.
    */
   private void registerNewsReceiver() {
      newsReceiver = new NewsReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction(AppConstants.MESSAGE_KEY);
      this.getActivity().registerReceiver(newsReceiver, filter);
   }

   /**
    * The listener is removed first, so each requestRoute call produces a single cost update.
    */
   @Override
   public void onRouteResult(float totalPrice, float totalMeter, int taxPercent) {
      RouteSearchHelper.getInstance(getActivity()).removeListener(this);
      // The pattern keeps two rounded decimals, for example 23.456 becomes "23.46".
      DecimalFormat decimalFormat = new DecimalFormat(".00");

      aboutCost = decimalFormat.format(totalPrice);
      aboutCostText.setVisibility(View.VISIBLE);
      SpannableString spannableString = new SpannableString(aboutCost);
      AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
      // The first two characters get a 14dip span. In "23.46" that is "23", drawn at a different
      // size from ".46".
      spannableString.setSpan(absoluteSizeSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      aboutCostText.setText(spannableString);
   }

   @Override
   public void onUserInfoCleared(int i) {

   }

   /**
    * 初始化地图
    */
   private void initMap() {
      Logger.debug("initMap aMap is null ? " + (aMap == null));
      // On a re-init the existing map's overlays are cleared before the map is fetched again. The
      // listeners and geocoder below are set up anew each time.
      if (aMap == null) {
         aMap = mapView.getMap();
      } else {
         aMap.clear();
         aMap = mapView.getMap();
      }
      // Enabling the my-location layer with this fragment as the source leads the map to call
      // activate, which hands over the listener used in onLocationEvent.
      aMap.getUiSettings().setMyLocationButtonEnabled(false);
      aMap.setLocationSource(this);// 设置定位监听
      aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
      aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
      aMap.setOnCameraChangeListener(this);
      aMap.getUiSettings().setCompassEnabled(false);
      aMap.getUiSettings().setZoomControlsEnabled(false);
      aMap.getUiSettings().setLogoBottomMargin(-100);
      aMap.getUiSettings().setGestureScaleByMapCenter(true);

      geocodeSearch = new GeocodeSearch(getActivity());
      geocodeSearch.setOnGeocodeSearchListener(this);


      // 设置自定义定位蓝点
      MyLocationStyle myLocationStyle = new MyLocationStyle();
      // Transparent stroke and fill hide the accuracy circle, so only the custom location icon
      // shows.
      myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
      myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
      myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location));

      aMap.setMyLocationStyle(myLocationStyle);
   }

   /**
    * Single click handler for the title-bar buttons taken from the activity and for the map-screen
    * buttons.
    */
   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         // Recenters at zoom 14 on the last stored user coordinates. It does nothing if either
         // value is empty or the map is missing.
         case R.id.location_btn:
            if (aMap != null && !TextUtils.isEmpty(AppContext.getInstance().getConfig("user.latitude")) && !TextUtils.isEmpty(AppContext.getInstance().getConfig("user.longitude"))) {
               aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(AppContext.getInstance().getConfig("user.latitude")), Double.parseDouble(AppContext.getInstance().getConfig("user.longitude"))), 14f));
            }
            break;
         // A logged-out user is sent to login. A logged-in user can only proceed once no reverse
         // geocode is pending and the click is not a fast repeat.
         case R.id.confirm_btn:
            if (!StringUtils.toBool(AppContext.getInstance().getConfig("user.isLogin"))) {
               Intent intent = new Intent(getActivity(), LoginActivity.class);
               confirmBtnVisible = false;
               startActivity(intent);
            } else {
               if (locating) {
                  ToastUtil.show(getActivity(), getString(R.string.hint_unfound_location));
               } else if (!UiUtils.isFastDoubleClick()) {
                  Intent intent = new Intent(getActivity(), SetOrderInfoActivity.class);
                  intent.putExtra("delivery", deliveryPosition.getText().toString().trim());
                  intent.putExtra("receive", receiveEditor.getText().toString().trim());
                  intent.putExtra("delivery_detail", sendDetailAddress);
                  intent.putExtra("receive_detail", receiveDetailAddress);
                  // Both LatLng values go as Parcelable extras and may be null if they were never
                  // chosen.
                  intent.putExtra("deliveryLatlng", senderLatLng);
                  intent.putExtra("receiveLatLng", receiveLatLng);
                  startActivity(intent);
               }
            }
            break;
         case R.id.back_img:
            // The title tells the modes apart. In address-input mode this button leaves that mode,
            // otherwise it opens the drawer.
            if (titleText.getText().equals(getString(R.string.title_send_address)) || titleText.getText().equals(getString(R.string.title_receive_address))) {
               resetDeliveryInput();
            } else {
               drawerLayout.openDrawer(Gravity.START);
            }
            break;
         case R.id.right_img:
            // Opening the messages screen also hides the badge and stores the news flag as
            // "false".
            if (!StringUtils.toBool(AppContext.getInstance().getConfig("user.isLogin"))) {
               LoginNavigator.openLogin(getActivity());
            } else {
               Intent intent = new Intent(getActivity(), MessagesActivity.class);
               startActivity(intent);
               newsImg.setVisibility(View.GONE);
               AppContext.getInstance().putConfig("news", "false");
            }
            break;
         case R.id.right_text:
            confirmAddress();
            break;
      }
   }

   /**
    * Applies the current search text to the field being chosen. In either input mode a coordinate
    * must already be picked, otherwise a toast is shown and nothing changes.
    */
   private void confirmAddress() {
      hideKeyboard(addressEditor);
      hideKeyboard(detailAddressEditor);
      if (titleText.getText().equals(getString(R.string.title_send_address))) {
         if (senderLatLng == null) {
            ToastUtil.show(getActivity(), getString(R.string.hint_choose_send_address));
            return;
         } else {
            // switchDelivery runs before setText because it sets the title back to the home title.
            // The following setText then fires AddressTextWatcher, which checks readiness only
            // under that title.
            switchDelivery(false, deliveryType);
            deliveryPosition.setText(addressEditor.getText().toString().trim());
            sendDetailAddress = detailAddressEditor.getText().toString().trim();
         }
      } else if (titleText.getText().equals(getString(R.string.title_receive_address))) {
         if (receiveLatLng == null) {
            ToastUtil.show(getActivity(), getString(R.string.hint_choose_receive_address));
            return;
         } else {
            switchDelivery(false, deliveryType);
            receiveEditor.setText(addressEditor.getText().toString().trim());
            receiveDetailAddress = detailAddressEditor.getText().toString().trim();
         }
      } else {
         // Reached from the home layout: a logged-out user goes to login with the input left as
         // is, and a logged-in user falls through to the clearing below.
         if (!StringUtils.toBool(AppContext.getInstance().getConfig("user.isLogin"))) {
            LoginNavigator.openLogin(getActivity());
            return;
         }
      }

      // Clearing addressEditor starts no tip query, because afterTextChanged ignores empty text.
      addressEditor.getText().clear();
      detailAddressEditor.getText().clear();
      addressAdapter.clear();
      recyclerView.setVisibility(View.GONE);
   }

   /**
    * 地址输入界面
    *
    * @param isChooseAddress 是否进行地址选择
    * @param type            选择寄件地址还是收件地址
    */
   private void switchDelivery(boolean isChooseAddress, int type) {
      // With isChooseAddress true it shows the search panel for the given type; with false it
      // restores the home layout. The title text set here is the mode marker that onClick,
      // confirmAddress, onBackKey and the watchers compare against.
      Logger.debug("switchDelivery  type " + type + ", isChooseAddress = " + isChooseAddress);

      ViewAnimations.fadeView(titleBar, null, 500, true);
      if (isChooseAddress) {
         backImg.setImageResource(R.mipmap.back_btn_white);
         newsLayout.setVisibility(View.GONE);
         Drawable drawable = null;
         if (type == SEND_TYPE) {
            titleText.setText(getString(R.string.title_send_address));
            // setText on addressEditor fires afterTextChanged, so the current field text is
            // searched right away. The cursor is then moved to its end.
            addressEditor.setText(deliveryPosition.getText().toString().trim());
            addressEditor.setSelection(deliveryPosition.getText().toString().trim().length());
            drawable = getActivity().getResources().getDrawable(R.mipmap.ic_deliver);
         } else if (type == RECEIVE_TYPE) {
            titleText.setText(getString(R.string.title_receive_address));
            addressEditor.setText(receiveEditor.getText().toString().trim());
            addressEditor.setSelection(receiveEditor.getText().toString().trim().length());
            drawable = getActivity().getResources().getDrawable(R.mipmap.ic_receive);
         }
         showKeyboard(addressEditor);
         drawable.setBounds(0, 0, 10, 0);
         addressEditor.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

         addressLayout.setVisibility(View.GONE);
         inputAddressLayout.setVisibility(View.VISIBLE);
         ViewAnimations.fadeView(inputAddressLayout, new AnticipateOvershootInterpolator(), 1000, true);

         greyBg.setVisibility(View.VISIBLE);
         ViewAnimations.fadeView(greyBg, new DecelerateInterpolator(), 300, true);

         locationBtn.setVisibility(View.GONE);
         confirmBtn.setVisibility(View.GONE);
         aboutCostText.setVisibility(View.GONE);
         // Confirm and cost are hidden while choosing. Clearing confirmBtnVisible also stops
         // onCameraChange from starting a fade on the hidden button.
         confirmBtnVisible = false;
      } else {
         // Home layout: menu icon, home title, the message icon wired back to this fragment, and
         // the news badge if the stored news flag is true.
         backImg.setImageResource(R.mipmap.my_info);
         titleText.setText(R.string.car_hailing);
         newsLayout.setVisibility(View.VISIBLE);
         rightImg.setVisibility(View.VISIBLE);
         rightImg.setImageResource(R.mipmap.my_message);
         rightImg.setOnClickListener(this);

         if (rightText.getVisibility() == View.VISIBLE) {
            rightText.setVisibility(View.GONE);
         }
         if (StringUtils.toBool(AppContext.getInstance().getConfig("news"))) {
            newsImg.setVisibility(View.VISIBLE);
         }
         locationBtn.setVisibility(View.VISIBLE);

         ViewAnimations.fadeView(locationBtn, null, 500, true);

         // The input panel fades out, and the swap back to addressLayout is done in an
         // AnimationEndListener rather than at once.
         ViewAnimations.fadeView(inputAddressLayout, new AnticipateOvershootInterpolator(), 500, false);

         ViewAnimations.addAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
               inputAddressLayout.setVisibility(View.GONE);
               addressLayout.setVisibility(View.VISIBLE);
            }
         });

         ViewAnimations.fadeView(greyBg, new DecelerateInterpolator(), 1000, false);
         ViewAnimations.addAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
               greyBg.setVisibility(View.GONE);
            }
         });
      }
   }

   /**
    * Focusing a field opens its input mode and stores deliveryType first, because later tip
    * handling reads that type.
    */
   @Override
   public void onFocusChange(View view, boolean hasFocus) {
      switch (view.getId()) {
         case R.id.delivery_position:
            if (hasFocus) {
               // After a pause, the first focus gain only consumes the flag and moves focus to
               // seizeFocus, so returning to the screen does not reopen send mode.
               if (!resumeFocusPending) {
                  deliveryType = SEND_TYPE;
                  switchDelivery(true, SEND_TYPE);
               } else {
                  resumeFocusPending = false;
                  seizeFocus.requestFocus();
               }
            }
            break;
         case R.id.receive_editor:
            if (hasFocus) {
               deliveryType = RECEIVE_TYPE;
               switchDelivery(true, RECEIVE_TYPE);
            }
            break;
         // The tips list is visible only while the search box has focus.
         case R.id.address_editor:
            if (!hasFocus) {
               recyclerView.setVisibility(View.GONE);
            } else {
               recyclerView.setVisibility(View.VISIBLE);
            }
            break;
      }
   }

   /**
    * Only addressEditor triggers this. Empty text sends no query, so the list keeps its previous
    * items.
    */
   @Override
   public void afterTextChanged(Editable editable) {
      if (editable.length() > 0) {
         // The query uses the typed text and an empty city argument, and the answer comes back in
         // onGetInputtips.
         InputtipsQuery inputtipsQuery = new InputtipsQuery(editable.toString(), "");
         Inputtips inputTips = new Inputtips(getActivity(), inputtipsQuery);
         inputTips.setInputtipsListener(this);
         inputTips.requestInputtipsAsyn();
      }
   }


   /**
    * Turns tips into ChooseAddress rows. A non-success code changes nothing, and a successful
    * empty answer hides the list.
    */
   @Override
   public void onGetInputtips(List<Tip> list, int i) {
      if (i == AMapException.CODE_AMAP_SUCCESS) {
         if (list.size() > 0) {
            List<ChooseAddress> chooseAddressesList = new ArrayList<>();
            for (int j = 0; j < list.size(); j++) {
               ChooseAddress chooseAddress = new ChooseAddress();
               chooseAddress.title = list.get(j).getName();
               chooseAddress.address = list.get(j).getDistrict();

               chooseAddress.latLonPoint = list.get(j).getPoint();
               // tips without a location cannot be chosen
               if (chooseAddress.latLonPoint == null) {
                  continue;
               }

               String lat = String.valueOf(chooseAddress.latLonPoint.getLatitude());
               String lon = String.valueOf(chooseAddress.latLonPoint.getLongitude());

               // Counts digits after the decimal point. For "39.9" that is 1, so five zeros are
               // appended to give "39.900000", which is parsed back and stored.
               int latLen = lat.substring(lat.indexOf('.') + 1).length();
               int lonLen = lon.substring(lon.indexOf('.') + 1).length();

               if (latLen < 6) {
                  for (int k = 0; k < 6 - latLen; k++) {
                     lat += "0";
                  }
                  chooseAddress.latLonPoint.setLatitude(Double.parseDouble(lat));
               }

               if (lonLen < 6) {
                  for (int k = 0; k < 6 - lonLen; k++) {
                     lon += "0";
                  }
                  chooseAddress.latLonPoint.setLongitude(Double.parseDouble(lon));
               }

               if (chooseAddress.latLonPoint != null) {
                  chooseAddressesList.add(chooseAddress);
               }
            }

            // The adapter is told the current deliveryType so a pick can be matched to the sender
            // or receiver, and it is set again on every result.
            addressAdapter.setData(chooseAddressesList);
            addressAdapter.setSelectedMode(deliveryType);
            recyclerView.setAdapter(addressAdapter);
            recyclerView.setVisibility(View.VISIBLE);
         } else {
            recyclerView.setVisibility(View.GONE);
         }
      }
   }


   /**
    * Delivered on the main thread when a tip is picked. It fills the matching coordinate, frames
    * the map and returns to the home layout through confirmAddress.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onChooseAddressEvent(ChooseAddressEvent chooseAddressEvent) {
      // The text is only replaced when it differs, because setText fires afterTextChanged and
      // would start another tip query.
      if (!TextUtils.isEmpty(chooseAddressEvent.chooseAddress.title) && !chooseAddressEvent.chooseAddress.title.equals(addressEditor.getText().toString().trim())) {
         addressEditor.setText(chooseAddressEvent.chooseAddress.title);
      }

      // This runs after setText on purpose: onTextChanged fades rightText out on every edit, so
      // showing it first would hide it again.
      rightText.setVisibility(View.VISIBLE);
      ViewAnimations.fadeView(rightText, null, 500, true);
      // The paddings keep fitted points clear of the title bar and address panel at the top, and
      // of the confirm button (or 50dp when it is hidden) at the bottom.
      int topOffset = addressLayout.getHeight() + titleBar.getHeight();
      int bottomOffset;
      if (confirmBtn.getVisibility() == View.VISIBLE) {
         bottomOffset = confirmBtn.getHeight();
      } else {
         bottomOffset = UiUtils.dp2px(getActivity(), 50.0F);
      }
      if (deliveryType == RECEIVE_TYPE) {
         receiveLatLng = new LatLng(chooseAddressEvent.chooseAddress.latLonPoint.getLatitude(), chooseAddressEvent.chooseAddress.latLonPoint.getLongitude());
         // Gets the zoom and center that fit both points inside 100px side paddings and the
         // offsets above. ignoreCameraChange keeps this move from being taken as the user choosing
         // the sender.
         Pair<Float, LatLng> pair = aMap.calculateZoomToSpanLevel(100, 100, topOffset, bottomOffset, receiveLatLng, senderLatLng);
         ignoreCameraChange = true;
         aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pair.second, pair.first));
      } else if (deliveryType == SEND_TYPE) {
         senderLatLng = new LatLng(chooseAddressEvent.chooseAddress.latLonPoint.getLatitude(), chooseAddressEvent.chooseAddress.latLonPoint.getLongitude());
         if (receiveLatLng != null) {
            Pair<Float, LatLng> pair = aMap.calculateZoomToSpanLevel(100, 100, topOffset, bottomOffset, receiveLatLng, senderLatLng);
            ignoreCameraChange = true;
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pair.second, pair.first));
         } else {
            // With no receiver yet the map simply zooms to 14 on the point. ignoreCameraChange is
            // not set, so the camera callbacks treat this move like a drag, making the final
            // center the sender and reverse-geocoding it into the sender field.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(chooseAddressEvent.chooseAddress.latLonPoint.getLatitude(), chooseAddressEvent.chooseAddress.latLonPoint.getLongitude()), 14f));
         }
      }

      // Markers are redrawn before confirmAddress copies the text into the field and closes the
      // input panel.
      updateMarkers();

      confirmAddress();
   }

   /**
    * Fixes are forwarded to the map only while it has activated this source. The first fix also
    * recenters at zoom 14.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onLocationEvent(UserLocationEvent location) {
      if (location.getaMapLocation() != null) {
         if (locationListener != null) {
            locationListener.onLocationChanged(location.getaMapLocation());
         }

         if (firstLocation) {
            firstLocation = false;
            if (aMap != null) {
               aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getaMapLocation().getLatitude(), location.getaMapLocation().getLongitude()), 14f));
            }
         }
      }
   }


   /**
    * Redraws the receiver and sender markers from the current coordinates, and does nothing if
    * neither is set.
    */
   private void updateMarkers() {
      if (receiveLatLng != null || senderLatLng != null) {

         markerOptionsList.clear();
         // Clears overlays with true, which keeps the my-location dot, and then re-adds only the
         // address markers.
         aMap.clear(true);
      } else {
         return;
      }

      if (receiveLatLng != null) {
         MarkerOptions options = new MarkerOptions();
         options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.end_point));
         options.position(receiveLatLng);
         markerOptionsList.add(options);
         aMap.addMarker(options);
      }

      if (senderLatLng != null) {
         MarkerOptions options = new MarkerOptions();
         options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.starting_point));
         options.position(senderLatLng);
         markerOptionsList.add(options);
         aMap.addMarker(options);
      }
   }

   /**
    * Called repeatedly while the camera moves. While addresses are incomplete and no fit is in
    * progress, the sender follows the map center and markers are redrawn on each call.
    */
   @Override
   public void onCameraChange(CameraPosition cameraPosition) {
      if (!ignoreCameraChange) {
         if (reverseGeocodeEnabled) {
            if (!addressesComplete) {
               senderLatLng = cameraPosition.target;
               updateMarkers();
            }
         } else {
            // After a pause, two user-initiated camera calls are skipped before the sender may
            // follow the center again.
            skippedCameraCount++;

            if (skippedCameraCount == 2) {
               skippedCameraCount = 0;
               reverseGeocodeEnabled = true;
            }
         }
      }

      // Any camera movement fades out a visible confirm button. The flag blocks a second fade
      // until the first one ends and sets it back to true.
      if (confirmBtn.getVisibility() == View.VISIBLE && confirmBtnVisible) {
         confirmBtnVisible = false;
         ViewAnimations.fadeView(confirmBtn, null, 100, false);
         ViewAnimations.addAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
               confirmBtn.setVisibility(View.GONE);
               confirmBtnVisible = true;
            }
         });
      }
   }

   /**
    * Runs once the camera settles. The old car markers are cleared and drivers around the new
    * center are queried, but only while no receiver has been picked.
    */
   @Override
   public void onCameraChangeFinish(CameraPosition cameraPosition) {
      CarMarkers.clearCars();

      if (receiveLatLng == null) {
         //查询周边车辆
         queryNearbyDrivers(cameraPosition.target.latitude, cameraPosition.target.longitude);
      }

      // A settled user move with incomplete addresses starts a reverse geocode of the center. A
      // settled fit only clears ignoreCameraChange, so exactly one move is ignored.
      if (!ignoreCameraChange) {
         //如果收发件地址不完整
         if (!addressesComplete) {

            //通过移动后的地图中心的坐标，获取发货点的地址
            locating = true;

            // Looks up the address within 200 m of the center in AMap coordinates. The answer
            // arrives in onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
         }
      } else {
         ignoreCameraChange = false;
      }
   }

   /**
    * 寄件地址：根据经纬度获取地址回调
    */
   @Override
   public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
      // Only a success code with a formatted address writes the sender field and clears locating.
      // Other results leave locating true until a later lookup succeeds.
      Logger.debug("onRegeocodeSearched rcode = " + i);
      if (i == AMapException.CODE_AMAP_SUCCESS) {
         if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            province = regeocodeResult.getRegeocodeAddress().getProvince();
            if (regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
               // This setText fires AddressTextWatcher, so in the home layout a dragged sender can
               // complete the addresses and request a route.
               deliveryPosition.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
               locating = false;
            }
         }
      }
   }

   @Override
   public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

   }

   @Override
   public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

   }

   /**
    * Any edit of the search box fades out the right-hand action that a picked tip had shown, so it
    * is visible only between a pick and the next edit.
    */
   @Override
   public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      if (rightText.getVisibility() == View.VISIBLE) {
         ViewAnimations.fadeView(rightText, null, 200, false);
         ViewAnimations.addAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
               rightText.setVisibility(View.GONE);
            }
         });
      }
   }

   /**
    * Called by the map when the location layer turns on. Keeping the listener lets onLocationEvent
    * move the location dot.
    */
   @Override
   public void activate(OnLocationChangedListener listener) {
      Logger.debug("activate ");
      locationListener = listener;

   }

   /**
    * Also called from onPause, so fixes arriving while paused are dropped until the map activates
    * the source again.
    */
   @Override
   public void deactivate() {
      locationListener = null;

   }

   @Override
   public void onHiddenChanged(boolean hidden) {
      if (!hidden && getActivity() != null) {
         // The back button is looked up again in the activity and given this fragment as its
         // listener before the home layout is restored.
         backImg = (ImageView) getActivity().findViewById(R.id.back_img);
         backImg.setOnClickListener(this);
         switchDelivery(false, deliveryType);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      Logger.debug("onResume ");
      mapView.onResume();

      // Rebuilds the map only when flagged and no location client exists. The flag is cleared
      // afterwards so the rebuild runs once.
      if (mapNeedsReinit && locationClient == null) {
         initMap();
         mapNeedsReinit = false;
      }

   }

   @Override
   public void onPause() {
      super.onPause();
      Logger.debug("onPause ");
      // These two flags make the next resume ignore the first camera moves and the first focus on
      // the sender field.
      reverseGeocodeEnabled = false;
      resumeFocusPending = true;
      mapView.onPause();
      deactivate();
   }

   /**
    * In either address-input mode back leaves that mode. The method returns true for every key,
    * whether or not anything was reset.
    */
   public boolean onBackKey(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         if (!titleText.getText().equals(getString(R.string.car_hailing))) {
            resetDeliveryInput();
         }
      }
      return true;
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      mapView.onSaveInstanceState(outState);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Undoes the registration made in initData. NearbySearch.destroy then releases the shared
      // nearby-search instance obtained in onInitView.
      getContext().unregisterReceiver(newsReceiver);
      mapView.onDestroy();
      NearbySearch.destroy();
   }

   /**
    * While true, camera moves neither move the sender nor reverse-geocode.
    */
   boolean addressesComplete = false;

   /**
    * Both address texts and both coordinates must be present. Each time they are, the confirm
    * button is shown if it was gone, and a new route cost is requested.
    */
   private void checkAddressesReady() {
      if (TextUtils.isEmpty(deliveryPosition.getText().toString().trim()) ||
            TextUtils.isEmpty(receiveEditor.getText().toString().trim()) ||
            senderLatLng == null || receiveLatLng == null) {
         addressesComplete = false;
      } else {
         addressesComplete = true;
         if (confirmBtn.getVisibility() == View.GONE) {
            confirmBtn.setVisibility(View.VISIBLE);
            ViewAnimations.fadeView(confirmBtn, null, 500, true);
         }

         requestRoute(senderLatLng, receiveLatLng);
      }

   }

   /**
    * The listener is added before the points are set, so the cost result reaches onRouteResult.
    */
   private void requestRoute(LatLng senderLatLng, LatLng receiveLatLng) {
      RoutePoint senderPoint = new RoutePoint();
      senderPoint.latitude = senderLatLng.latitude;
      senderPoint.longitude = senderLatLng.longitude;

      RoutePoint receivePoint = new RoutePoint();
      receivePoint.latitude = receiveLatLng.latitude;
      receivePoint.longitude = receiveLatLng.longitude;

      RouteSearchHelper.getInstance(getActivity()).addListener(this);
      RouteSearchHelper.getInstance(getActivity()).setRoutePoints(senderPoint, receivePoint);
   }

   /**
    * switchDelivery first restores the home title, so the readiness check that follows sees the
    * home layout. The search input is cleared afterwards.
    */
   public void resetDeliveryInput() {
      hideKeyboard(addressEditor);
      hideKeyboard(detailAddressEditor);
      switchDelivery(false, deliveryType);
      checkAddressesReady();
      addressAdapter.clear();
      addressEditor.getText().clear();
      detailAddressEditor.getText().clear();
   }

   /**
    * Asks the server for drivers within radius "1" of the point, with latitude in Location_X and
    * longitude in Location_Y. The parameters are signed and sent on the io scheduler, and the
    * results are handled on the main thread.
    */
   private void queryNearbyDrivers(double latitude, double longitude) {
      Map<String, String> params = new HashMap<>();
      params.put("method", "api.fd.nearbydrivers_demo");
      params.put("token", AppContext.getInstance().getConfig("user.token"));
      params.put("version", "demo");
      params.put("radius", "1");
      params.put("Location_X", String.valueOf(latitude));
      params.put("Location_Y", String.valueOf(longitude));

      ApiManager.createRetrofit()
            .getApiService()
            .getNearbyDrivers(RequestSigner.sign(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver() {
               @Override
               public void onSuccess(Object response) {
                  onNearbyDrivers((Response) response);
               }

               public void onNearbyDrivers(Response<ArrayList<LatLonEntity>> result) {
                  ArrayList<LatLonEntity> nearbyDrivers = result.result;

                  if (nearbyDrivers != null && nearbyDrivers.size() > 0) {
                     // Each driver's x is used as latitude and y as longitude for its car marker.
                     for (LatLonEntity driver : nearbyDrivers) {
                        CarMarkers.addCar(aMap, new LatLng(driver.x, driver.y));
                     }
                  }
               }

               @Override
               public void onFailure(String message) {
                  Logger.debug(message);
               }
            });
   }

   /**
    * Sends the order with the sender coordinate cut or padded to exactly six decimals, shows a
    * loading dialog until it finishes, and opens PlaceOrderActivity on success.
    */
   private void postOrder() {
      String senderLat = String.valueOf(senderLatLng.latitude);
      String senderLng = String.valueOf(senderLatLng.longitude);

      int latDigits = senderLat.substring(senderLat.indexOf('.') + 1).length();
      int lngDigits = senderLng.substring(senderLng.indexOf('.') + 1).length();

      if (latDigits < 6) {
         for (int i = 0; i < 6 - latDigits; i++) {
            senderLat += "0";
         }
      } else if (latDigits > 6) {
         // Extra digits are cut, not rounded, so 31.2304567 becomes "31.230456". A value such as
         // 31.2 is padded to "31.200000" instead.
         senderLat = senderLat.substring(0, senderLat.indexOf('.') + 1) + senderLat.substring(senderLat.indexOf('.') + 1).substring(0, 6);
      }

      if (lngDigits < 6) {
         for (int i = 0; i < 6 - lngDigits; i++) {
            senderLng += "0";
         }
      } else if (lngDigits > 6) {
         senderLng = senderLng.substring(0, senderLng.indexOf('.') + 1) + senderLng.substring(senderLng.indexOf('.') + 1).substring(0, 6);
      }

      senderPoint = new LatLonPoint(Double.parseDouble(senderLat), Double.parseDouble(senderLng));
      Log.e("postOrder", senderLatLng.latitude + " " + senderLatLng.longitude);

      Map<String, String> params = new HashMap<>();
      // Both locations are sent as "longitude,latitude". The receiver's coordinate is sent without
      // the six-decimal adjustment.
      params.put("sender_location", Double.parseDouble(senderLng) + "," + Double.parseDouble(senderLat));
      params.put("dest_location", receiveLatLng.longitude + "," + receiveLatLng.latitude);
      params.put("sender_addr", deliveryPosition.getText().toString().trim());
      params.put("recipients_addr", receiveEditor.getText().toString().trim());
      params.put("sender_addr_detail", sendDetailAddress);
      params.put("recipients_addr_detail", receiveDetailAddress);
      params.put("method", "api.fd.release_demo");
      params.put("token", AppContext.getInstance().getConfig("user.token"));
      params.put("version", "demo");

      // The push registration ID is cached in config. If it is still empty after asking JPush, "0"
      // is sent instead.
      String juser_id = AppContext.getInstance().getConfig("juser.id");
      if (TextUtils.isEmpty(juser_id)) {
         juser_id = JPushInterface.getRegistrationID(getActivity());
         AppContext.getInstance().putConfig("juser.id", juser_id);
      }

      params.put("juser_id", TextUtils.isEmpty(juser_id) ? "0" : juser_id);

      ApiManager.createRetrofit()
            .getApiService()
            .releaseOrder(RequestSigner.sign(params))
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(new Consumer<Subscription>() {
               @Override
               public void accept(Subscription subscription) throws Exception {
                  // The later subscribeOn on the main thread places this subscribe callback there,
                  // so the dialog is created on the UI thread. onFinish dismisses it.
                  DialogUtils.showLoading(getActivity(), getString(R.string.loading_post_order));
               }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver() {
               @Override
               public void onSuccess(Object response) {
                  onPostOrderResult((Response) response);
               }

               @Override
               public void onFinish() {
                  super.onFinish();
                  DialogUtils.dismissLoading();
               }

               // A successful order is passed on with its number, origin marker 1 and the cost
               // text. A failure shows the server message, or a generic string when the message is
               // empty.
               public void onPostOrderResult(Response<CreateOrderEntity> result) {
                  if (result.isSuccess()) {
                     CreateOrderEntity entity = result.result;
                     OrderInfo orderInfo = new OrderInfo();
                     orderInfo.order_sn = entity.order_sn;
                     orderInfo.total_amount = entity.total_amount;
                     orderInfo.premium = entity.premium;
                     orderInfo.status = entity.status;

                     // For users whose type is not "2", the sender point is uploaded under the
                     // order number; for type "2" the order number is stored in config instead.
                     if (!AppContext.getInstance().getConfig("user.type").equals("2")) {
                        uploadNearbyInfo(entity.order_sn);
                     } else {
                        AppContext.getInstance().putConfig("service.order_sn", orderInfo.order_sn);
                     }

                     aboutCostText.setVisibility(View.GONE);
                     Bundle bundle = new Bundle();
                     bundle.putString("order_sn", orderInfo.order_sn);
                     bundle.putInt("from_where", 1);
                     bundle.putString("about_cost", aboutCost);
                     Intent intent = new Intent(getActivity(), PlaceOrderActivity.class);
                     intent.putExtras(bundle);
                     startActivity(intent);
                  } else {
                     if (TextUtils.isEmpty(result.message)) {
                        ToastUtil.showRes(getActivity(), R.string.error_send);
                     } else {
                        ToastUtil.show(getActivity(), result.message);
                     }
                  }
               }

               @Override
               public void onFailure(String message) {
                  ToastUtil.show(getActivity(), message);
               }
            });

   }

   /**
    * Uses senderPoint set by postOrder, so it must run after that method has rounded the sender
    * coordinate.
    */
   private void uploadNearbyInfo(String key) {
      UploadInfo info = new UploadInfo();
      info.setCoordType(1);
      info.setPoint(senderPoint);
      info.setUserID(key);

      nearbySearch.uploadNearbyInfoAsyn(info);
   }

   @Override
   public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult, int i) {
   }

   /**
    * The upload result code is only logged.
    */
   @Override
   public void onNearbyInfoUploaded(int i) {
      Log.e("", "" + i);
   }

   /**
    * Focus is taken at once, but the keyboard request runs 100 ms later on a new java.util.Timer
    * thread rather than on the UI thread.
    */
   private void showKeyboard(final AppCompatEditText editText) {
      editText.requestFocus();
      new Timer().schedule(new TimerTask() {
         @Override
         public void run() {
            InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, 0);
         }
      }, 100);
   }

   class NewsReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         String title = titleText.getText().toString();
         // The badge is shown only on the home or send screen and only while the stored news flag
         // is true.
         if ((title.equals(getString(R.string.car_hailing)) || title.equals(getString(R.string.title_send))) && StringUtils.toBool(AppContext.getInstance().getConfig("news"))) {
            newsImg.setVisibility(View.VISIBLE);
         }
      }
   }

   /**
    * Attached to the sender and receiver fields. It checks readiness only under the home title, so
    * text set while choosing an address never triggers a route request.
    */
   private class AddressTextWatcher implements TextWatcher {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
         if (titleText.getText().equals(getString(R.string.car_hailing))) {
            checkAddressesReady();
         }
      }
   }


}
