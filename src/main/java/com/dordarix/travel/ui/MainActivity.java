/*
 * Hosts the app's main screen, showing either a passenger fragment or a driver fragment in one
 * content frame beside a side-drawer menu. initData builds the drawer menu, fetches an ad banner,
 * asks for location permission and forwards any launchBundle order to PlaceOrderActivity. Each
 * onResume rereads the stored user.type and user.role values to pick the page, refreshes the
 * drawer's avatar and name, and asks the server for an ongoing order. Location fixes come from a
 * client that exists only between onResume and onPause; they are written to config and rebroadcast
 * over EventBus. Switching role first asks the server for the user's type, then sets currentRole
 * and calls showPage, which swaps fragments and writes the role back to config.
 */
package com.dordarix.travel.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.framewok.utils.DensityUtils;
import com.android.framewok.utils.DialogUtils;
import com.android.framewok.utils.Logger;
import com.android.framewok.utils.StringUtils;
import com.android.framewok.utils.ToastUtil;
import com.android.framewok.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.adapter.MenuExpandableAdapter;
import com.dordarix.travel.base.BaseActivity;
import com.dordarix.travel.base.LocalWebActivity;
import com.dordarix.travel.base.TBSWebActivity;
import com.dordarix.travel.bean.ADEntity;
import com.dordarix.travel.bean.AuthInfoEntity;
import com.dordarix.travel.bean.ChildItem;
import com.dordarix.travel.bean.OngoingOrderEntity;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.common.ui.LoginActivity;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.event.AvatarEvent;
import com.dordarix.travel.event.AwaitOrderEvent;
import com.dordarix.travel.event.ForcedOffLineEvent;
import com.dordarix.travel.event.UserLocationEvent;
import com.dordarix.travel.fragment.DriverFragment;
import com.dordarix.travel.fragment.HomeFragment;
import com.dordarix.travel.util.AppConstants;
import com.dordarix.travel.util.BackPressHandler;
import com.dordarix.travel.util.LoginNavigator;
import com.dordarix.travel.util.RequestSigner;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The activity is itself the drawer listener, the menu list's group and child click listener, and
 * the location listener, so all of those callbacks below run on this one instance and share its
 * fields.
 */
public class MainActivity extends BaseActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback,
        DrawerLayout.DrawerListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        AMapLocationListener {

    /**
     * These two indexes serve as the page keys in showPage and as the values of currentRole;
     * showPage stores them in config as user.role "1" and "2".
     */
    private static final int PAGE_PASSENGER = 0;
    private static final int PAGE_DRIVER = 1;

    /**
     * onRequestPermissionsResult matches on this code and ignores results for any other request.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 12;
    /**
     * Tracks which fragment is shown. onResume resets it from config every time, and the switch
     * flows assign it before calling showPage, which reads this field rather than its argument to
     * choose the role label and stored role.
     */
    private int currentRole = PAGE_PASSENGER;

    @BindView(R.id.nickname)
    AppCompatTextView username;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.imageView)
    CircleImageView avatar;
    @BindView(R.id.role_text)
    AppCompatTextView role;
    @BindView(R.id.expanded_listview)
    ExpandableListView expandableListView;
    @BindView(R.id.switch_img)
    AppCompatImageView switchImg;
    @BindView(R.id.news_img)
    AppCompatImageView newsImg;
    // 声明定位客户端对象
    private AMapLocationClient locationClient = null;
    /**
     * Group positions in onGroupClick are indexes into groupTitles, so the order in which
     * initExpandableList adds titles decides which case handles which row.
     */
    private ExpandableListAdapter listAdapter;
    private List<String> groupTitles = new ArrayList<>();
    /**
     * Keyed by group position; only key 0 (orders) is filled, so every other group has no children
     * and is handled by its group click alone.
     */
    private Map<Integer, ArrayList<ChildItem>> childItems = new HashMap<>();
    /**
     * Decides whether a back press exits when the passenger fragment does not take it; see
     * onKeyDown.
     */
    private BackPressHandler backKeyHelper;
    /**
     * Both fragments are created once in initView and kept; showPage adds each one to the frame
     * only the first time it is shown and toggles visibility after that.
     */
    private HomeFragment passengerFragment;
    private DriverFragment driverFragment;
    /**
     * adView and adCard are built by showAd before showAdDialog wraps them in this dialog, so
     * showAdDialog must not run before showAd has inflated them.
     */
    private Dialog adDialog;
    private View adView;
    private CardView adCard;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // The inherited toolbar button is given the my-info icon for this screen.
        mBackBtn.setImageResource(R.mipmap.my_info);
        drawerLayout.addDrawerListener(this);
        // Both fragments must exist before onResume calls showPage, because showPage calls isAdded
        // on them without a null check.
        passengerFragment = new HomeFragment();
        driverFragment = new DriverFragment();
    }

    /**
     * Picks the driver page only when the stored user type and the stored role are both "2"; for
     * example type "2" with role "1", type "1" with role "2", or either value missing all give the
     * passenger page.
     */
    private int getPageIndex() {
        String userType = AppContext.getInstance().getConfig("user.type");
        Logger.log("userType =  " + userType);

        String role = AppContext.getInstance().getConfig("user.role");
        Logger.log("getPageIndex role = " + role);

        int pageIndex = PAGE_PASSENGER;
        if (TextUtils.equals(userType, "2") && TextUtils.equals(role, "2")) {
            pageIndex = PAGE_DRIVER;
        }
        return pageIndex;
    }

    @Override
    public void initData() {
        backKeyHelper = new BackPressHandler(this);
        // Builds the drawer menu before any click on it can reach onChildClick or onGroupClick.
        initExpandableList();
        // The banner request runs once per activity creation; its result may open the ad dialog
        // later, from the network callback.
        requestBanner();
        // Permission is asked for only when it is not yet granted; when it is already granted,
        // onResume creates the location client instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }

        // A launchBundle extra sends the user straight on to the order page. A missing int key
        // reads as 0 and a missing string as null, so a partial bundle still starts
        // PlaceOrderActivity.
        Bundle launchBundle = this.getIntent().getBundleExtra("launchBundle");
        if (launchBundle != null) {
            Intent intent = new Intent(this, PlaceOrderActivity.class);
            intent.putExtra("order_type", launchBundle.getInt("order_type"));
            intent.putExtra("order_sn", launchBundle.getString("order_sn"));
            intent.putExtra("from_where", launchBundle.getInt("from_where"));
            startActivity(intent);
            Logger.log("launchParam exists, redirect to DetailActivity");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Make sure it's our location permission request
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // Only the first result is checked because exactly one permission is requested. The
            // null check keeps a second client from being made if onResume already built one.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限申请成功
                if (locationClient == null) {
                    initLocation();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This method and the permission callback are the two places that create the client; the
        // null check keeps it to one. Since onPause destroys the client, this branch rebuilds it
        // on every return to the foreground.
        if (locationClient == null && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            initLocation();//定位
        }

        // The page is recomputed from config on every resume, so a role that showPage wrote
        // earlier carries over when the activity comes back.
        currentRole = getPageIndex();
        Logger.log("initView " + currentRole);
        showPage(currentRole);

        Logger.log("onResume");
        // Here login state comes from AppContext.isLogin(), while the click handlers check that
        // the user.isLogin config value is non-empty.
        if (AppContext.getInstance().isLogin()) {//已设置用户信息
            String avatarUrl = AppContext.getInstance().getConfig("user.avatar");
            // A one-character value is treated as the number of a built-in avatar, 1 to 6; a digit
            // outside that range matches no case and leaves the current image.
            if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.length() < 2) {
                switch (Integer.parseInt(avatarUrl)) {
                    case 1:
                        avatar.setImageResource(R.mipmap.ic_a1);
                        break;
                    case 2:
                        avatar.setImageResource(R.mipmap.ic_a2);
                        break;
                    case 3:
                        avatar.setImageResource(R.mipmap.ic_a3);
                        break;
                    case 4:
                        avatar.setImageResource(R.mipmap.ic_a4);
                        break;
                    case 5:
                        avatar.setImageResource(R.mipmap.ic_a5);
                        break;
                    case 6:
                        avatar.setImageResource(R.mipmap.ic_a6);
                        break;
                }
            } else {
                // Longer values, or an empty one, go to Glide as an image address; the result is
                // decoded at 60dp square and set on the avatar view in the callback.
                Glide.with(this)
                        .load(avatarUrl)
                        .placeholder(R.mipmap.ic_default_avatar)
                        .crossFade()
                        .centerCrop()
                        .into(new SimpleTarget<GlideDrawable>(
                                DensityUtils.dp2px(this, 60.0f),
                                DensityUtils.dp2px(this, 60.0f)) {
                            @Override
                            public void onResourceReady(GlideDrawable resource,
                                                        GlideAnimation<? super GlideDrawable> glideAnimation) {
                                avatar.setImageDrawable(resource);
                            }
                        });
            }

            // The name is refreshed from config on each resume, so edits made on other screens
            // show up here on return.
            username.setText(AppContext.getInstance().getConfig("user.name"));

            // This only ever shows the indicator. It is not hidden here when "news" is false.
            if (StringUtils.toBool(AppContext.getInstance().getConfig("news"))) {
                newsImg.setVisibility(View.VISIBLE);
            }
        } else {
            // A logged-out user gets the default avatar and an empty name; the news indicator is
            // left as it was.
            avatar.setImageResource(R.mipmap.ic_default_avatar);
            username.setText("");
        }
        // Runs on every resume, logged in or not, so returning here while the server reports an
        // ongoing order opens that order again.
        checkOngoingOrder();
    }

    /**
     * Group 0 gets three children in the order send, carry, receive; onChildClick maps
     * childPosition 0, 1 and 2 to those same order types, so both orders must stay in step.
     */
    private void initExpandableList() {
        ArrayList<ChildItem> child = new ArrayList<>();
        child.add(new ChildItem(getString(R.string.order_send), R.mipmap.ic_deliver));
        child.add(new ChildItem(getString(R.string.order_carry), R.mipmap.ic_deliver));
        child.add(new ChildItem(getString(R.string.order_receive), R.mipmap.ic_receive));
        childItems.put(0, child);

        // Title order is orders, wallet, settings, guide, discover, which must match cases 0 to 4
        // in onGroupClick.
        groupTitles.add(getString(R.string.order));
        groupTitles.add(getString(R.string.wallet));
        groupTitles.add(getString(R.string.setting));
        groupTitles.add(getString(R.string.guide));
        groupTitles.add(getString(R.string.discover));
        // This looks up the same view id that ButterKnife already bound and reassigns the field
        // with it.
        expandableListView = (ExpandableListView) findViewById(R.id.expanded_listview);
        listAdapter = new MenuExpandableAdapter(this, groupTitles, childItems);
        expandableListView.setAdapter(listAdapter);
        expandableListView.setDivider(null);
        expandableListView.requestDisallowInterceptTouchEvent(false);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);
    }

    /**
     * Builds one transaction that hides both fragments, adds the requested one to content_frame if
     * it is not yet added, then shows it, so exactly one page is visible after commit.
     */
    private void showPage(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case PAGE_PASSENGER:
                if (!passengerFragment.isAdded()) {
                    transaction.add(R.id.content_frame, passengerFragment);
                }
                transaction.show(passengerFragment);
                break;
            case PAGE_DRIVER:
                if (!driverFragment.isAdded()) {
                    transaction.add(R.id.content_frame, driverFragment);
                }
                transaction.show(driverFragment);
                break;
        }
        // Allowing state loss lets this commit run when state has already been saved, for example
        // when it is reached from a network callback or a dialog button.
        transaction.commitAllowingStateLoss();
        // The label and stored role follow currentRole, not the index argument, so every caller
        // assigns currentRole before calling; the label offers a switch to the other role.
        if (currentRole == PAGE_PASSENGER) {
            role.setText(R.string.switch_role_to_driver);
            AppContext.getInstance().putConfig("user.role", "1");//乘客
        } else {
            role.setText(R.string.switch_role_to_passenger);
            AppContext.getInstance().putConfig("user.role", "2");
        }
    }

    /**
     * Hiding a fragment that was never added only records the hide in the transaction; the null
     * checks guard calls that come before initView.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (passengerFragment != null) {
            transaction.hide(passengerFragment);
        }
        if (driverFragment != null) {
            transaction.hide(driverFragment);
        }
    }

    /**
     * ButterKnife routes clicks on these five view ids here; ids not listed never reach this
     * method.
     */
    @OnClick({R.id.auth_driver, R.id.switch_layout, R.id.imageView, R.id.back_img, R.id.right_img})
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.auth_driver://认证
                // Treats the user as logged out when the user.isLogin config value is empty or
                // missing, and sends them to the login screen first; the other cases use the same
                // check.
                if (!StringUtils.isNotEmpty(AppContext.getInstance().getConfig("user.isLogin"))) {
                    LoginNavigator.openLogin(this);
                } else {
                    String userType = AppContext.getInstance().getConfig("user.type");
                    Logger.log("userType =  " + userType);
                    intent = new Intent(this, TBSWebActivity.class);
                    String url = "";
                    // With no stored user type nothing opens. Type "1" opens the protocol page
                    // built from BEGIN_URL; any other type opens the certification result page.
                    // Both URLs append the token, then "&userid=" and the stored mobile.
                    if (!TextUtils.isEmpty(userType)) {
                        if (TextUtils.equals(userType, "1")) {
                            intent.putExtra("title", getString(R.string.protocol_dirver));
                            url = AppConstants.BEGIN_URL + AppContext.getInstance().getConfig("user.token") + "&userid=" + AppContext.getInstance().getConfig("user.mobile");
                        } else {
                            intent.putExtra("title", getString(R.string.auth_driver));
                            url = AppConstants.CERTIFICATION_RESULT_URL + AppContext.getInstance().getConfig("user.token") + "&userid=" + AppContext.getInstance().getConfig("user.mobile");
                        }
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }

                }
                break;
            case R.id.switch_layout:
                if (!StringUtils.isNotEmpty(AppContext.getInstance().getConfig("user.isLogin"))) {
                    LoginNavigator.openLogin(this);
                } else {
                    // A role switch needs the server's current user type, so the decision happens
                    // in checkUserType's callback.
                    checkUserType();
                }
                break;
            case R.id.imageView:
                // A tap on the avatar only leads to login when logged out; when logged in it does
                // nothing.
                if (!StringUtils.isNotEmpty(AppContext.getInstance().getConfig("user.isLogin"))) {
                    LoginNavigator.openLogin(this);
                }
                break;
            case R.id.back_img:
                // Opens the drawer from the start edge, the side the menu lives on.
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.right_img:
                if (!StringUtils.isNotEmpty(AppContext.getInstance().getConfig("user.isLogin"))) {
                    LoginNavigator.openLogin(this);
                } else {
                    // The message list opens only for a logged-in user.
                    startActivity(new Intent(this, MessagesActivity.class));
                }
                break;
        }
    }

    /**
     * On the passenger page with a title other than car_hailing, back goes to the fragment and is
     * consumed. Otherwise BackPressHandler decides, given the drawer. Other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true so a back key handled by the passenger fragment still counts as consumed,
        // whatever onBackKey does.
        boolean isExit = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {//确认退出
            // The check compares the toolbar title text against the car_hailing string, so any
            // other title on the passenger page means the fragment is in a sub-step it can step
            // back from.
            if (currentRole == PAGE_PASSENGER && !mTitleText.getText().equals(getString(R.string.car_hailing))) {
                passengerFragment.onBackKey(keyCode, event);
            } else {
                isExit = backKeyHelper.handleKeyEvent(keyCode, drawerLayout);
            }
        }
        // Back keys return isExit; all other keys fall through to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? isExit : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Logged-out users go straight to LoginActivity here, not through LoginNavigator as in
        // onClick.
        if (!StringUtils.isNotEmpty(AppContext.getInstance().getConfig("user.isLogin"))) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Intent intent = new Intent(this, FragmentDetailsActivity.class);
            // Only group 0 has children, so groupPosition is ignored and childPosition alone picks
            // the order type; a position past 2 would open the list with no title or order type
            // set.
            switch (childPosition) {
                case 0:
                    intent.putExtra("title", getString(R.string.order_send));
                    intent.putExtra(FragmentDetailsActivity.KEY_ORDER_TYPE, FragmentDetailsActivity.ORDER_TYPE_SEND);
                    break;
                case 1:
                    intent.putExtra("title", getString(R.string.order_carry));
                    intent.putExtra(FragmentDetailsActivity.KEY_ORDER_TYPE, FragmentDetailsActivity.ORDER_TYPE_CARRY);
                    break;
                case 2:
                    intent.putExtra("title", getString(R.string.order_receive));
                    intent.putExtra(FragmentDetailsActivity.KEY_ORDER_TYPE, FragmentDetailsActivity.ORDER_TYPE_RECEIVE);
                    break;
            }
            // All three children open the same order-list page and differ only in title and order
            // type.
            intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_ORDER_LIST);
            startActivity(intent);
        }
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View v, int groupPosition, long l) {
        Intent intent;
        // Group 0 returns false so the list expands and collapses it as usual, showing its three
        // order children; every other group returns true, so none of them ever expands.
        switch (groupPosition) {
            case 0:
                return false;
            case 1:
                if (StringUtils.isNotEmpty(AppContext.getInstance().getConfig("user.isLogin"))) {
                    intent = new Intent(this, FragmentDetailsActivity.class);
                    intent.putExtra("title", getString(R.string.wallet));
                    // The display type chooses the page
                    // FragmentDetailsActivity shows. The guide (group 3) opens without login.
                    intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_WALLET);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case 2:
                // Settings, wallet and discover all require the user.isLogin value; when it is
                // empty LoginActivity opens instead.
                if (StringUtils.isNotEmpty(AppContext.getInstance().getConfig("user.isLogin"))) {
                    intent = new Intent(this, FragmentDetailsActivity.class);
                    intent.putExtra("title", getString(R.string.setting));
                    intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_SETTINGS);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // The guide is the only group that opens regardless of login state.
            case 3:
                intent = new Intent(this, FragmentDetailsActivity.class);
                intent.putExtra("title", getString(R.string.guide));
                intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_USER_GUIDE);
                startActivity(intent);
                break;
            case 4:
                if (StringUtils.isNotEmpty(AppContext.getInstance().getConfig("user.isLogin"))) {
                    intent = new Intent(this, FragmentDetailsActivity.class);
                    intent.putExtra("title", getString(R.string.discover));
                    intent.putExtra(FragmentDetailsActivity.KEY_DISPLAY_TYPE, FragmentDetailsActivity.DISPLAY_TYPE_DISCOVER);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        return true;
    }

    /**
     * Without the saved fragment entry, a recreated activity gets no restored fragments, leaving
     * only the fresh pair from initView, which showPage adds when they are not yet added.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Drop the saved fragment state
            outState.remove("android:support:fragments");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the Umeng share API so share and sign-in flows
        // started from this screen receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first-button listener opens the driver-verification web page built from BEGIN_URL, the
     * token and the mobile, the same URL the auth_driver click uses for user type "1"; the second
     * listener is empty.
     */
    private void showAuthDriverDialog() {
        DialogUtils.showDialog(this,
                getString(R.string.auth_driver),
                getString(android.R.string.cancel),
                "",
                getString(R.string.unauth_driver),
                new DialogUtils.OnFirstButtonListener() {
                    @Override
                    public void onClick() {
                        // 认证
                        Intent intent = new Intent(MainActivity.this, TBSWebActivity.class);
                        intent.putExtra("title", getString(R.string.auth_driver));
                        intent.putExtra("url", AppConstants.BEGIN_URL + AppContext.getInstance().getConfig("user.token") + "&userid=" + AppContext.getInstance().getConfig("user.mobile"));
                        startActivity(intent);
                    }
                }, new DialogUtils.OnSecondButtonListener() {
                    @Override
                    public void onClick() {
                        // 取消
                    }
                });
    }


    /**
     * Asks the user to confirm a switch from driver back to passenger. Confirming raises
     * HomeFragment's static firstLocation and resumeFocusPending flags, then sets currentRole
     * before showPage, which stores role "1".
     */
    private void showSwitchUserDialog() {
        DialogUtils.showDialog(
                this,
                getString(android.R.string.cancel),
                getString(android.R.string.ok),
                "",
                getString(R.string.switch_user),//切换身份?
                new DialogUtils.OnFirstButtonListener() {
                    @Override
                    public void onClick() {
                        // 取消
                    }
                },
                new DialogUtils.OnSecondButtonListener() {
                    @Override
                    public void onClick() {
                        // 切换
                        HomeFragment.firstLocation = true;
                        currentRole = PAGE_PASSENGER;
                        HomeFragment.resumeFocusPending = true;
                        showPage(currentRole);
                    }
                });
    }

    /**
     * Unlike onResume, this always treats the stored avatar value as an image address and has no
     * path for the one-digit built-in avatars.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarChangedEvent(AvatarEvent event) {
        String avatarUrl = AppContext.getInstance().getConfig("user.avatar");
        Glide.with(this)
                .load(avatarUrl)
                .placeholder(R.mipmap.ic_default_avatar)
                .crossFade()
                .centerCrop()
                .into(new SimpleTarget<GlideDrawable>(
                        DensityUtils.dp2px(this, 60.0f),
                        DensityUtils.dp2px(this, 60.0f)) {
                    @Override
                    public void onResourceReady(GlideDrawable resource,
                                                GlideAnimation<? super GlideDrawable> glideAnimation) {
                        avatar.setImageDrawable(resource);
                    }
                });
    }

    /**
     * Delivered on the main thread, so it can show a toast and start the login screen directly;
     * logout runs before login opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForcedOffLineEvent(ForcedOffLineEvent event) {
        Logger.log("onForcedOffLineEvent");
        ToastUtil.showToast(this, R.string.forced_off_line_tip);
        AppContext.getInstance().logout();
        LoginNavigator.openLogin(this);
    }

    /**
     * Sends a signed request with method, token and version and reads back the user's type. A
     * non-empty type is stored as user.type and the drawer closes. Type "1" shows the verification
     * dialog. Type "2" switches a passenger straight to the driver page but asks a driver to
     * confirm switching back. Type "3" opens the certification result page. Any other non-empty
     * type is stored and nothing else happens.
     */
    private void checkUserType() {//获取用户发货还是承运信息
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.proved_demo");
        params.put("token", AppContext.getInstance().getConfig("user.token"));
        params.put("version", "demo");
        // The signed string returned by RequestSigner.sign is what gets sent, not the raw params.
        ApiManager.createRetrofit()
                .getApiService()
                .getAuthInfo(RequestSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        // The raw result is cast to Response and handed to a typed handler that
                        // reads its result as AuthInfoEntity.
                        checkAuthResponse((Response) o);
                    }

                    /**
                     * 处理认证信息
                     */
                    public void checkAuthResponse(Response<AuthInfoEntity> response) {
                        if (response.isSuccess()) {
                            AuthInfoEntity entity = response.result;
                            Logger.log("userType =  " + entity.user_type);
                            if (!TextUtils.isEmpty(entity.user_type)) {
                                // The stored type is what getPageIndex reads on the next resume,
                                // so it decides the page shown on return.
                                AppContext.getInstance().putConfig("user.type", entity.user_type);
                                drawerLayout.closeDrawer(Gravity.LEFT);
                                if (TextUtils.equals(entity.user_type, "1")) {
                                    showAuthDriverDialog();
                                } else if (TextUtils.equals(entity.user_type, "2")) {
                                    if (currentRole == PAGE_PASSENGER) {// 乘客 切换
                                        // currentRole is set before showPage, which then labels
                                        // the switch for passengers and stores role "2".
                                        currentRole = PAGE_DRIVER;
                                        HomeFragment.resumeFocusPending = true;
                                        showPage(currentRole);
                                    } else {
                                        showSwitchUserDialog();
                                    }
                                } else if (TextUtils.equals(entity.user_type, "3")) {
                                    String url = AppConstants.CERTIFICATION_RESULT_URL
                                            + AppContext.getInstance().getConfig("user.token")
                                            + "&userid=" + AppContext.getInstance().getConfig("user.mobile");
                                    Intent intent = new Intent(MainActivity.this, TBSWebActivity.class);
                                    intent.putExtra("title", getString(R.string.auth_driver));
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            // On failure the server's message is shown when there is one,
                            // otherwise a generic failure text.
                            if (TextUtils.isEmpty(response.message)) {
                                ToastUtil.showToast(MainActivity.this, getString(R.string.failed));
                            } else {
                                ToastUtil.showToast(MainActivity.this, response.message);
                            }
                        }
                    }

                    // Messages raised by BaseObserver go to a toast; the other two requests drop
                    // them.
                    @Override
                    public void showToast(String msg) {
                        ToastUtil.showToast(MainActivity.this, msg);
                    }
                });
    }

    /**
     * An error code of 0 is a successful fix. Every successful fix is posted as a
     * UserLocationEvent. An AwaitOrderEvent follows on the first fix with no stored position, or
     * when the new fix is at least 5000 m from the stored one. Failed fixes are only logged.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                EventBus.getDefault().post(new UserLocationEvent(aMapLocation));
                String latitude = String.valueOf(aMapLocation.getLatitude());
                String longitude = String.valueOf(aMapLocation.getLongitude());
                // The previous stored position is read before it is overwritten, so the distance
                // below compares the new fix with the one before it.
                String lat = AppContext.getInstance().getConfig("user.latitude");
                String lng = AppContext.getInstance().getConfig("user.longitude");
                AppContext.getInstance().putConfig("user.latitude", latitude);
                AppContext.getInstance().putConfig("user.longitude", longitude);

                // With nothing stored yet, for example the first fix after a fresh install, the
                // event is posted at once.
                if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                    EventBus.getDefault().post(new AwaitOrderEvent());
                } else {
                    // The distance is measured between consecutive stored fixes, not from a fixed
                    // starting point: fixes 6 km apart post the event, 4 km apart do not, and the
                    // stored point moves to the new fix either way. With fixes every 5000 ms, a
                    // gap that large mostly follows a return from the background, because config
                    // keeps the old point while the client is stopped.
                    float distance = AMapUtils.calculateLineDistance(
                            new LatLng(Double.parseDouble(lat),
                                    Double.parseDouble(lng)),
                            new LatLng(aMapLocation.getLatitude(),
                                    aMapLocation.getLongitude()));
                    if (distance >= 5000.0f) {//超过5公里
                        EventBus.getDefault().post(new AwaitOrderEvent());
                    }
                }
            } else {
                Logger.log("location is failed," + aMapLocation.getErrorCode()
                        + ": " + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Sets up continuous high-accuracy fixes every 5000 ms, with address lookup and active Wi-Fi
     * scanning and with mock locations refused; each result reaches onLocationChanged on this
     * activity. Callers check first that locationClient is null.
     */
    private void initLocation() {
        Logger.log("initLocation");
        //初始化定位
        locationClient = new AMapLocationClient(this);
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(mLocationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The client is stopped, destroyed and dropped on pause, so location runs only in the
        // foreground and onResume builds a new one.
        if (locationClient != null) {
            // Updates stop before the client is destroyed, and the field is cleared so that
            // onResume and the permission callback know to build a new one.
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a normal onPause the client is already null here; the guard covers a client that
        // is still set.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * The empty drawer callbacks are present only because DrawerListener requires them.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Opening the drawer raises HomeFragment's static resumeFocusPending flag, the same flag
        // the role switches raise.
        HomeFragment.resumeFocusPending = true;
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Asks the server for an order still in progress. A response with a non-empty order_sn opens
     * PlaceOrderActivity with order_type 2 when is_driver is 1 and 0 otherwise, from_where 1 and
     * is_ongoing_order 1. Errors and empty results do nothing, because showToast is empty.
     */
    private void checkOngoingOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.ongoing");
        params.put("token", AppContext.getInstance().getConfig("user.token"));
        params.put("version", "demo");
        ApiManager.createRetrofit()
                .getApiService()
                .getOngoingOrder(RequestSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        handleOngoingResponse((Response) o);
                    }

                    public void handleOngoingResponse(Response<OngoingOrderEntity> response) {
                        if (response.isSuccess() && null != response.result) {
                            OngoingOrderEntity entity = response.result;
                            if (null != entity && !TextUtils.isEmpty(entity.order_sn)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("order_sn", entity.order_sn);
                                bundle.putInt("order_type", entity.is_driver == 1 ? 2 : 0);
                                bundle.putInt("from_where", 1);
                                bundle.putInt("is_ongoing_order", 1);
                                openActivity(PlaceOrderActivity.class, false, bundle);
                            }
                        }
                    }

                    @Override
                    public void showToast(String msg) {
                    }
                });
    }

    /**
     * Fetches the ad campaign with a constant token rather than the user's, so it works logged
     * out, and hands a successful result to showAd.
     */
    private void requestBanner() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.banner");
        params.put("token", "1234567812345678");
        params.put("version", "demo");
        ApiManager.createRetrofit()
                .getApiService()
                .getBanner(RequestSigner.sign(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        handleBannerResponse((Response) o);
                    }

                    public void handleBannerResponse(Response<ADEntity> response) {
                        if (response.isSuccess() && null != response.result) {
                            ADEntity entity = response.result;
                            // activity_end is in seconds and is multiplied by 1000 to compare with
                            // milliseconds. While the campaign has not ended, each successful
                            // fetch resets the stored show count to "0".
                            if (Long.parseLong(entity.activity_end) * 1000 > System.currentTimeMillis()) {
                                AppContext.getInstance().putConfig("ad_show_count", "0");
                            }

                            // A non-empty launch_num is stored; an empty one becomes "0" only on
                            // the entity. showAd then needs launch_num greater than the show
                            // count, which is at least 0, so a value of "0" means no ad is shown.
                            if (!TextUtils.isEmpty(entity.launch_num)) {
                                AppContext.getInstance().putConfig("launch_num", entity.launch_num);
                            } else {
                                entity.launch_num = "0";
                            }
                            showAd(entity);
                        }
                    }

                    @Override
                    public void showToast(String msg) {
                    }
                });
    }

    /**
     * Shows the ad only when now falls strictly between activity_start and activity_end (both in
     * seconds), the image is set, and launch_num is greater than the stored show count. For
     * example launch_num "3" with a count of "1" shows the ad, while a count of "3" does not. An
     * empty count reads as 0.
     */
    private void showAd(final ADEntity ad) {
        Long now = System.currentTimeMillis();
        if (Long.parseLong(ad.activity_start) * 1000 < now
                && Long.parseLong(ad.activity_end) * 1000 > now) {
            int showCount = TextUtils.isEmpty(AppContext.getInstance().getConfig("ad_show_count")) ?
                    0 : Integer.parseInt(AppContext.getInstance().getConfig("ad_show_count"));
            if (ad.image != null && Integer.parseInt(ad.launch_num) > showCount) {
                // The dialog content is inflated here and kept in fields so that showAdDialog can
                // attach it and wire its clicks.
                adView = LayoutInflater.from(this).inflate(R.layout.dialog_ad_layout, null, false);
                adCard = (CardView) adView.findViewById(R.id.pic_card);
                final ImageView img = new ImageView(this);
                // The image is sized from the screen: on a 1080 by 1920 screen it is 0.64 of 1080,
                // or 691 px, wide and 0.48 of 1920, or 921 px, tall, after the int casts.
                int height = (int) (RequestSigner.getScreenMetrics(this).heightPixels * 0.48);
                int width = (int) (RequestSigner.getScreenMetrics(this).widthPixels * 0.64);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                adCard.addView(img, params);
                Glide.with(this).load(ad.image)
                        .placeholder(R.drawable.ic_product_default)
                        .crossFade()
                        .into(new GlideDrawableImageViewTarget(img) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);
                                img.setImageDrawable(resource);
                                // The dialog opens only from this callback, so it appears once the
                                // image has loaded, never with an empty card.
                                showAdDialog(ad.title, ad.act_url);
                            }
                        });
            }
        }
    }

    /**
     * Wraps the prepared adView in a dialog styled AD_dialog. If the activity is still running it
     * shows the dialog and raises the stored show count by one, so "2" becomes "3". Tapping the
     * card closes the dialog and opens the campaign page in LocalWebActivity; the close image only
     * closes it.
     */
    private void showAdDialog(final String title, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AD_dialog);
        builder.setView(adView);
        adDialog = builder.create();
        // The image can finish loading after the activity has started finishing, so the dialog is
        // shown, counted and wired only while it is still running.
        if (!this.isFinishing()) {
            adDialog.show();
            int showCount = TextUtils.isEmpty(AppContext.getInstance().getConfig("ad_show_count")) ?
                    0 : Integer.parseInt(AppContext.getInstance().getConfig("ad_show_count"));
            showCount++;
            AppContext.getInstance().putConfig("ad_show_count", showCount + "");
            adCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is cleared after dismiss, so a second tap on either control does
                    // not dismiss the same dialog again.
                    if (adDialog != null) {
                        adDialog.dismiss();
                        adDialog = null;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    // The campaign URL is passed in a Bundle under "url" through openActivity.
                    MainActivity.this.openActivity(LocalWebActivity.class, false, bundle);
                }
            });
            adView.findViewById(R.id.close_ad_img)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adDialog != null) {
                                adDialog.dismiss();
                                adDialog = null;
                            }
                        }
                    });

        }
    }
}
