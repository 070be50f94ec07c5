/*
 * Hosts one fragment chosen by the display-type extra and offers a filter menu for order and
 * record lists. loadFragment reads the extras, stores displayType, sets the title from the "title"
 * extra and adds the chosen fragment to the R.id.fragment container. Tapping the right image
 * builds a popup whose rows are trimmed by displayType and the order-type extra. A row click posts
 * a TransIndexEvent on the default EventBus with an index for the current list and closes the
 * popup. The menu reads displayType, so it relies on loadFragment having run first, and activity
 * results are passed on to the hosted fragment.
 */
package com.dordarix.travel.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.OnClick;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity;
import com.dordarix.travel.base.BaseFragment;
import com.dordarix.travel.event.TransIndexEvent;
import com.dordarix.travel.fragment.AddBankCardFragment;
import com.dordarix.travel.fragment.BankCardListFragment;
import com.dordarix.travel.fragment.BankListFragment;
import com.dordarix.travel.fragment.ChangeAvatarFragment;
import com.dordarix.travel.fragment.ChangeAvatarNicknameFragment;
import com.dordarix.travel.fragment.ChangePhoneFragment;
import com.dordarix.travel.fragment.ChangePwdFragment;
import com.dordarix.travel.fragment.ComplainFragment;
import com.dordarix.travel.fragment.CouponListFragment;
import com.dordarix.travel.fragment.DeliveredFragment;
import com.dordarix.travel.fragment.DiscoverFragment;
import com.dordarix.travel.fragment.ForgetSecurePwdFragment;
import com.dordarix.travel.fragment.InviteFragment;
import com.dordarix.travel.fragment.JournalRecordFragment;
import com.dordarix.travel.fragment.MessagesFragment;
import com.dordarix.travel.fragment.MyBalanceFragment;
import com.dordarix.travel.fragment.MyWalletFragment;
import com.dordarix.travel.fragment.OrderListFragment;
import com.dordarix.travel.fragment.SettingsFragment;
import com.dordarix.travel.fragment.UnbindBankFragment;
import com.dordarix.travel.fragment.UserGuideFragment;
import com.dordarix.travel.fragment.VerifyPhoneFragment;
import com.dordarix.travel.fragment.WithdrawFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:显示界面的activity
 */

public class FragmentDetailsActivity extends BaseActivity {
    /**
     * Each nonzero value selects one case in loadFragment, and the values have gaps such as 14 and
     * 16. DISPLAY_TYPE_NONE is the default when the extra is absent and matches no case.
     */
    public static final int DISPLAY_TYPE_NONE = 0;
    /**
     * The only type whose fragment reads KEY_ORDER_TYPE; the popup shows count badges only for
     * this type.
     */
    public static final int DISPLAY_TYPE_ORDER_LIST = 13;
    public static final int DISPLAY_TYPE_MESSAGES = 15;
    public static final int DISPLAY_TYPE_WALLET = 17;
    public static final int DISPLAY_TYPE_BALANCE = 18;
    public static final int DISPLAY_TYPE_SETTINGS = 19;
    public static final int DISPLAY_TYPE_CHANGE_PHONE = 20;
    public static final int DISPLAY_TYPE_CHANGE_AVATAR = 21;
    public static final int DISPLAY_TYPE_UNBIND_BANK = 22;
    public static final int DISPLAY_TYPE_CHANGE_PASSWORD = 23;
    public static final int DISPLAY_TYPE_RESET_PASSWORD = 24;
    /**
     * For this type the popup hides every order row, leaving the four record rows.
     */
    public static final int DISPLAY_TYPE_RECORD_LIST = 25;
    public static final int DISPLAY_TYPE_VERIFY_PHONE = 26;
    public static final int DISPLAY_TYPE_WITHDRAW = 27;
    public static final int DISPLAY_TYPE_ADD_BANK_CARD = 28;
    public static final int DISPLAY_TYPE_BANK_LIST = 29;
    public static final int DISPLAY_TYPE_BANK_CARD_LIST = 30;
    public static final int DISPLAY_TYPE_COMPLAIN = 31;
    public static final int DISPLAY_TYPE_DELIVERED = 32;
    public static final int DISPLAY_TYPE_CHANGE_NICKNAME = 33;
    public static final int DISPLAY_TYPE_USER_GUIDE = 34;
    /**
     * Key of the int extra read in loadFragment.
     */
    public static final String KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";
    public static final int DISPLAY_TYPE_DISCOVER = 38;
    public static final int DISPLAY_TYPE_CHOOSE_COUPON = 39;
    public static final int DISPLAY_TYPE_COUPONS = 35;
    public static final int DISPLAY_TYPE_INVALID_COUPONS = 36;
    public static final int DISPLAY_TYPE_INVITE = 37;

    /**
     * Read by loadFragment for the list and by the menu. A missing extra means sent orders.
     */
    public static final String KEY_ORDER_TYPE = "BUNDLE_KEY_ORDER_TYPE";
    /**
     * The menu and onClick handle only these three values. With any other value no badges appear,
     * and rows whose index depends on the order type post nothing.
     */
    public static final int ORDER_TYPE_SEND = 0;
    public static final int ORDER_TYPE_RECEIVE = 1;
    public static final int ORDER_TYPE_CARRY = 2;
    /**
     * Defaults to sent orders. It is read again from the intent each time the menu is built, and
     * onClick uses it to choose the index.
     */
    private int orderType = ORDER_TYPE_SEND;
    /**
     * Set in loadFragment and read when the menu is built to decide which rows to hide.
     */
    private int displayType;


    /**
     * Anchor for the popup, which is placed below the bar's measured height.
     */
    @BindView(R.id.title_bar)
    View titleBar;
    /**
     * Replaced on every open; dismissOrderMenu nulls it only if it was still showing.
     */
    private PopupWindow orderMenuPopup;
    private View orderMenuView;
    @BindView(R.id.news_layout) View newsLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_details;
    }

    @Override
    public void setupTitle() {
        // loadFragment also writes mTitleText from the "title" extra, so whichever of the two runs
        // later decides the text shown.
        mTitleText.setText("操作统计");
    }

    @Override
    public void loadFragment() {
        BaseFragment fragment = null;
        // The activity must be started with extras; when only the display-type key is missing, the
        // type defaults to NONE.
        Bundle bundle = getIntent().getExtras();
        displayType = bundle.getInt(KEY_DISPLAY_TYPE, DISPLAY_TYPE_NONE);
        // getString returns null for a missing title, and setText shows null as empty text.
        mTitleText.setText(bundle.getString("title"));
        // COUPONS, CHOOSE_COUPON and INVALID_COUPONS all show CouponListFragment.
        switch (displayType) {
            case DISPLAY_TYPE_ORDER_LIST:
                // The same extra is read again in bindOrderMenuItems, so the list and the menu use
                // the same order type, defaulting to sent orders.
                fragment = OrderListFragment.newInstance(getIntent().getIntExtra(KEY_ORDER_TYPE, ORDER_TYPE_SEND));
                break;
            case DISPLAY_TYPE_MESSAGES:
                fragment = new MessagesFragment();
                break;
            case DISPLAY_TYPE_WALLET:
                fragment = new MyWalletFragment();
                break;
            case DISPLAY_TYPE_BALANCE:
                fragment = new MyBalanceFragment();
                break;
            case DISPLAY_TYPE_SETTINGS:
                fragment = new SettingsFragment();
                break;
            case DISPLAY_TYPE_CHANGE_PHONE:
                fragment = new ChangePhoneFragment();
                break;
            case DISPLAY_TYPE_CHANGE_AVATAR:
                fragment = new ChangeAvatarFragment();
                break;
            case DISPLAY_TYPE_UNBIND_BANK:
                fragment = new UnbindBankFragment();
                break;
            case DISPLAY_TYPE_CHANGE_PASSWORD:
                fragment = new ChangePwdFragment();
                break;
            case DISPLAY_TYPE_RESET_PASSWORD:
                fragment = new ForgetSecurePwdFragment();
                break;
            case DISPLAY_TYPE_RECORD_LIST:
                fragment = new JournalRecordFragment();
                break;
            case DISPLAY_TYPE_VERIFY_PHONE:
                fragment = new VerifyPhoneFragment();
                break;
            case DISPLAY_TYPE_WITHDRAW:
                fragment = new WithdrawFragment();
                break;
            case DISPLAY_TYPE_ADD_BANK_CARD:
                fragment = new AddBankCardFragment();
                break;
            case DISPLAY_TYPE_BANK_LIST:
                fragment = new BankListFragment();
                break;
            case DISPLAY_TYPE_BANK_CARD_LIST:
                fragment = new BankCardListFragment();
                break;
            case DISPLAY_TYPE_COMPLAIN:
                fragment = new ComplainFragment();
                break;
            case DISPLAY_TYPE_DELIVERED:
                fragment = new DeliveredFragment();
                break;
            case DISPLAY_TYPE_CHANGE_NICKNAME:
                fragment = new ChangeAvatarNicknameFragment();
                break;
            case DISPLAY_TYPE_USER_GUIDE:
                fragment = new UserGuideFragment();
                break;
            case DISPLAY_TYPE_DISCOVER:
                fragment = new DiscoverFragment();
                break;
            case DISPLAY_TYPE_COUPONS:
                // COUPONS and CHOOSE_COUPON differ only in the second argument; INVALID_COUPONS
                // passes 3 instead of 2.
                fragment = CouponListFragment.newInstance(2, false);
                break;
            case DISPLAY_TYPE_INVALID_COUPONS:
                fragment = CouponListFragment.newInstance(3, false);
                break;
            case DISPLAY_TYPE_CHOOSE_COUPON:
                fragment = CouponListFragment.newInstance(2, true);
                break;
            case DISPLAY_TYPE_INVITE:
                fragment = new InviteFragment();
                break;
            default:
                break;
        }

        // Uses add, not replace, into R.id.fragment; onActivityResult looks up the fragment in
        // that same container.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment, fragment);
        ft.commit();
    }

    /**
     * Butter Knife binds the right image's click here to open the order menu.
     */
    @OnClick(R.id.right_img)
    public void clickRight() {
        showOrderMenu();
    }

    /**
     * Builds and shows the order menu popup, making a new view and popup on
     * each open. The window dims to half while the popup is open, and the dismiss listener
     * restores full opacity.
     */
    public void showOrderMenu() {
        orderMenuView = LayoutInflater.from(this).inflate(R.layout.dialog_order_menu, null, false);
        bindOrderMenuItems(orderMenuView);
        orderMenuPopup = new PopupWindow(orderMenuView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        orderMenuPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        orderMenuPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusable and outside-touchable together with a background drawable let a tap outside or
        // Back close the popup, which fires the dismiss listener.
        orderMenuPopup.setFocusable(true);
        orderMenuPopup.setTouchable(true);
        orderMenuPopup.setOutsideTouchable(true);
        // Color 0 is fully transparent, so only the menu layout's own background shows.
        orderMenuPopup.setBackgroundDrawable(new ColorDrawable(0));
        orderMenuPopup.update();

        setWindowAlpha(0.5f);
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // The y offset is the top of the visible frame plus the title bar height. For example,
        // r.top 63 and a 144-px bar put the popup 207 px from the top, just under the bar at the
        // right edge.
        orderMenuPopup.showAtLocation(titleBar, Gravity.TOP | Gravity.RIGHT, 0, r.top + titleBar.getMeasuredHeight());

        // The listener restores alpha on every dismissal, whether from an outside tap, Back or
        // dismissOrderMenu.
        orderMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1);
            }
        });
    }

    /**
     * Alpha applies to the whole activity window, so 0.5 dims everything behind the popup.
     */
    private void setWindowAlpha(float alpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Does nothing when there is no popup or it is already closed; the stale reference is then
     * kept until the next open replaces it.
     */
    private void dismissOrderMenu() {
        if (null != orderMenuPopup) {
            if (orderMenuPopup.isShowing()) {
                orderMenuPopup.dismiss();
                orderMenuPopup = null;
            }
        }
    }

    /**
     * Runs once per open on a freshly inflated view. All twelve rows use this activity as click
     * listener, so every click lands in onClick. A count badge is made visible here only when its
     * config value is non-empty. Rows are hidden by displayType and orderType, and any other
     * display type keeps every row.
     */
    private void bindOrderMenuItems(View view) {
        View allOrders, waitOrders, receivedOrder, canceledOrder, waitPayOrder, carryingOrder, arrivedOrder, checkErrorOrder;
        allOrders = view.findViewById(R.id.all_orders);
        waitOrders = view.findViewById(R.id.wait_orders);
        receivedOrder = view.findViewById(R.id.received_order);
        canceledOrder = view.findViewById(R.id.canceled_order);
        waitPayOrder = view.findViewById(R.id.wait_pay_order);
        carryingOrder = view.findViewById(R.id.carrying_order);
        arrivedOrder = view.findViewById(R.id.arrived_order);
        checkErrorOrder = view.findViewById(R.id.check_error_order);

        // The badges are numbered 2 to 8; which config key feeds each one depends on the order
        // type.
        AppCompatButton countBtn2, countBtn3, countBtn4, countBtn5, countBtn6, countBtn7, countBtn8;
        countBtn2 = (AppCompatButton) view.findViewById(R.id.count_btn2);
        countBtn3 = (AppCompatButton) view.findViewById(R.id.count_btn3);
        countBtn4 = (AppCompatButton) view.findViewById(R.id.count_btn4);
        countBtn5 = (AppCompatButton) view.findViewById(R.id.count_btn5);
        countBtn6 = (AppCompatButton) view.findViewById(R.id.count_btn6);
        countBtn7 = (AppCompatButton) view.findViewById(R.id.count_btn7);
        countBtn8 = (AppCompatButton) view.findViewById(R.id.count_btn8);

        View allRecord, payRecord, withdrawRecord, incomeRecord;
        allRecord = view.findViewById(R.id.all_record);
        payRecord = view.findViewById(R.id.pay_record);
        withdrawRecord = view.findViewById(R.id.withdraw_record);
        incomeRecord = view.findViewById(R.id.income_record);


        allOrders.setOnClickListener(this);
        waitOrders.setOnClickListener(this);
        receivedOrder.setOnClickListener(this);
        canceledOrder.setOnClickListener(this);
        waitPayOrder.setOnClickListener(this);
        carryingOrder.setOnClickListener(this);
        arrivedOrder.setOnClickListener(this);
        checkErrorOrder.setOnClickListener(this);
        allRecord.setOnClickListener(this);
        payRecord.setOnClickListener(this);
        withdrawRecord.setOnClickListener(this);
        incomeRecord.setOnClickListener(this);

        // Read again on every open so onClick uses this intent's order type.
        orderType = getIntent().getIntExtra(KEY_ORDER_TYPE, ORDER_TYPE_SEND);
        switch (displayType){
            case DISPLAY_TYPE_ORDER_LIST:
                // Order lists hide the four record rows.
                allRecord.setVisibility(View.GONE);
                incomeRecord.setVisibility(View.GONE);
                payRecord.setVisibility(View.GONE);
                withdrawRecord.setVisibility(View.GONE);
                switch (orderType) {
                    // For sent orders, order1 feeds countBtn2, order3 feeds countBtn3, order2
                    // feeds countBtn4, order8 feeds countBtn5, order4 feeds countBtn6, order6
                    // feeds countBtn7 and order7 feeds countBtn8, so the key numbers do not follow
                    // the badge numbers.
                    case ORDER_TYPE_SEND:
                        if (!TextUtils.isEmpty(AppContext.getInstance().getConfig("order1"))) {
                            countBtn2.setText(AppContext.getInstance().getConfig("order1"));
                            countBtn2.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(AppContext.getInstance().getConfig("order3"))) {
                            countBtn3.setText(AppContext.getInstance().getConfig("order3"));
                            countBtn3.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(AppContext.getInstance().getConfig("order2"))) {
                            countBtn4.setText(AppContext.getInstance().getConfig("order2"));
                            countBtn4.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(AppContext.getInstance().getConfig("order8"))) {
                            countBtn5.setText(AppContext.getInstance().getConfig("order8"));
                            countBtn5.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(AppContext.getInstance().getConfig("order4"))) {
                            countBtn6.setText(AppContext.getInstance().getConfig("order4"));
                            countBtn6.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(AppContext.getInstance().getConfig("order6"))) {
                            countBtn7.setText(AppContext.getInstance().getConfig("order6"));
                            countBtn7.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(AppContext.getInstance().getConfig("order7"))) {
                            countBtn8.setText(AppContext.getInstance().getConfig("order7"));
                            countBtn8.setVisibility(View.VISIBLE);
                        }
                        break;

                    case ORDER_TYPE_CARRY:
                        // Carry leaves the all, received, canceled, carrying and arrived rows.
                        waitOrders.setVisibility(View.GONE);
                        waitPayOrder.setVisibility(View.GONE);
                        checkErrorOrder.setVisibility(View.GONE);
                        // Carry puts order8 on countBtn3, unlike the send mapping, which puts
                        // it on countBtn5.
                        if (!TextUtils.isEmpty(AppContext.getInstance().getConfig("order8"))) {
                            countBtn3.setText(AppContext.getInstance().getConfig("order8"));
                            countBtn3.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(AppContext.getInstance().getConfig("order2"))) {
                            countBtn4.setText(AppContext.getInstance().getConfig("order2"));
                            countBtn4.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(AppContext.getInstance().getConfig("order4"))) {
                            countBtn6.setText(AppContext.getInstance().getConfig("order4"));
                            countBtn6.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(AppContext.getInstance().getConfig("order6"))) {
                            countBtn7.setText(AppContext.getInstance().getConfig("order6"));
                            countBtn7.setVisibility(View.VISIBLE);
                        }
                        break;

                    case ORDER_TYPE_RECEIVE:
                        // Receive leaves only the all, carrying and arrived rows, with badges
                        // countBtn6 and countBtn7 fed from order4 and order6 as for sent orders.
                        waitOrders.setVisibility(View.GONE);
                        receivedOrder.setVisibility(View.GONE);
                        canceledOrder.setVisibility(View.GONE);
                        waitPayOrder.setVisibility(View.GONE);
                        checkErrorOrder.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(AppContext.getInstance().getConfig("order4"))) {
                            countBtn6.setText(AppContext.getInstance().getConfig("order4"));
                            countBtn6.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(AppContext.getInstance().getConfig("order6"))) {
                            countBtn7.setText(AppContext.getInstance().getConfig("order6"));
                            countBtn7.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                break;
            case DISPLAY_TYPE_RECORD_LIST:
                // Record lists hide all eight order rows; the order type plays no part here.
                allOrders.setVisibility(View.GONE);
                receivedOrder.setVisibility(View.GONE);
                canceledOrder.setVisibility(View.GONE);
                waitOrders.setVisibility(View.GONE);
                waitPayOrder.setVisibility(View.GONE);
                checkErrorOrder.setVisibility(View.GONE);
                carryingOrder.setVisibility(View.GONE);
                arrivedOrder.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Each row sends the position of its filter among the rows left visible for the order type, so
     * one row can send different indices. Send shows all eight rows (1 to 8). Carry shows
     * all, received, canceled, carrying and arrived (1 to 5). Receive shows all, carrying and
     * arrived (1 to 3). The menu is dismissed after every click.
     */
    @Override
    public void onClick(View view) {
        // The base class sees the click first; the switch then handles the menu rows.
        super.onClick(view);
        switch (view.getId()) {
            // All orders posts 1 for every type. The waiting, awaiting-payment and error rows are
            // shown only for sent orders and post fixed indices.
            case R.id.all_orders:
                EventBus.getDefault().post(new TransIndexEvent(1));
                break;
            case R.id.wait_orders:
                EventBus.getDefault().post(new TransIndexEvent(2));
                break;
            // The receive type hides this row, so no index is posted for it.
            case R.id.received_order:
                if (orderType == ORDER_TYPE_SEND) {
                    EventBus.getDefault().post(new TransIndexEvent(3));
                } else if (orderType == ORDER_TYPE_CARRY) {
                    EventBus.getDefault().post(new TransIndexEvent(2));
                }
                break;
            case R.id.canceled_order:
                if (orderType == ORDER_TYPE_SEND) {
                    EventBus.getDefault().post(new TransIndexEvent(4));
                } else if (orderType == ORDER_TYPE_CARRY) {
                    EventBus.getDefault().post(new TransIndexEvent(3));
                }
                break;
            case R.id.wait_pay_order:
                EventBus.getDefault().post(new TransIndexEvent(5));
                break;
            case R.id.carrying_order:
                if (orderType == ORDER_TYPE_SEND) {
                    EventBus.getDefault().post(new TransIndexEvent(6));
                } else if (orderType == ORDER_TYPE_CARRY) {
                    EventBus.getDefault().post(new TransIndexEvent(4));
                } else if (orderType == ORDER_TYPE_RECEIVE) {
                    EventBus.getDefault().post(new TransIndexEvent(2));
                }
                break;
            case R.id.arrived_order:
                if (orderType == ORDER_TYPE_SEND) {
                    EventBus.getDefault().post(new TransIndexEvent(7));
                } else if (orderType == ORDER_TYPE_CARRY) {
                    EventBus.getDefault().post(new TransIndexEvent(5));
                } else if (orderType == ORDER_TYPE_RECEIVE) {
                    EventBus.getDefault().post(new TransIndexEvent(3));
                }

                break;
            case R.id.check_error_order:
                EventBus.getDefault().post(new TransIndexEvent(8));
                break;

            // The record rows post all 91, income 1, pay 4 and withdraw 5, values that overlap the
            // order-row indices.
            case R.id.all_record:
                EventBus.getDefault().post(new TransIndexEvent(91));
                break;
            case R.id.income_record:
                EventBus.getDefault().post(new TransIndexEvent(1));
                break;
            case R.id.pay_record:
                EventBus.getDefault().post(new TransIndexEvent(4));
                break;
            case R.id.withdraw_record:
                EventBus.getDefault().post(new TransIndexEvent(5));
                break;
        }
        // Runs after every click, including clicks on views that match no case.
        dismissOrderMenu();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result, whatever the request code, to the fragment in R.id.fragment.
        getSupportFragmentManager().findFragmentById(R.id.fragment).onActivityResult(requestCode, resultCode, data);
    }

}
