/*
 * Shows the order-sending screen as five order lists (all, north, east, south, west), each an
 * OrderListFragment built in initData and placed in one content frame. The CustTabWidget reports
 * taps through onTabSelected, which calls showTab: it hides every list, adds the chosen one on
 * first use, shows it, and records the index. The starting tab comes from the "currentTab" intent
 * extra. Saved fragment state is dropped on save, because initData always builds a fresh set of
 * five fragments.
 */
package com.dordarix.travel.driver.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity;
import com.dordarix.travel.bean.AwaitOrderListResponse;
import com.dordarix.travel.bean.AwaitedOrder;
import com.dordarix.travel.driver.fragment.OrderListFragment;
import com.dordarix.travel.view.CustTabWidget;

/**
 * 待送件
 *
 */

public class Await2SendActivity extends BaseActivity implements CustTabWidget.OnTabSelectedListener {

    /**
     * Bound by the view binding, and looked up again by id in initData.
     */
    @BindView(R.id.tab_widget)
    CustTabWidget mTabWidget;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private OrderListFragment tabFragment0;
    private OrderListFragment tabFragment1;
    private OrderListFragment tabFragment2;
    private OrderListFragment tabFragment3;
    private OrderListFragment tabFragment4;
    /**
     * Index of the tab on screen, from 0 (TAB_ALL) to 4 (TAB_WEST); set from the intent and
     * updated on each selection.
     */
    private int currentTab = 0;
    /**
     * Static, so it belongs to the class rather than to one activity instance.
     */
    public static AwaitOrderListResponse<AwaitedOrder> awaitOrderListResponse;
    /**
     * Tab indexes: each is passed to OrderListFragment.newInstance and matched in showTab's
     * switch.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_NORTH = 1;
    public static final int TAB_EAST = 2;
    public static final int TAB_SOUTH = 3;
    public static final int TAB_WEST = 4;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_await_to_send;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        mTitleText.setText("送件");
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // A missing extra falls back to 0, so the screen opens on TAB_ALL.
        currentTab = getIntent().getIntExtra("currentTab", 0);
        // All five fragments are created here, but none is attached until showTab picks it.
        tabFragment0 = OrderListFragment.newInstance(TAB_ALL);
        tabFragment1 = OrderListFragment.newInstance(TAB_NORTH);
        tabFragment2 = OrderListFragment.newInstance(TAB_EAST);
        tabFragment3 = OrderListFragment.newInstance(TAB_SOUTH);
        tabFragment4 = OrderListFragment.newInstance(TAB_WEST);

        mTabWidget = (CustTabWidget) findViewById(R.id.tab_widget);
        mTabWidget.setVisibility(View.VISIBLE);
        mTabWidget.setOnTabSelectedListener(this);
        // showTab attaches and shows the starting fragment, then the same index is passed to the
        // widget.
        showTab(currentTab);
        mTabWidget.setTabDisplay(this, currentTab);

    }

    /**
     * Uses one transaction per call: hide all five, add the chosen fragment only if it is not yet
     * added, then show it. For example, index 2 the first time adds tabFragment2 to content_frame
     * and shows it; choosing 2 again only shows it. An index outside 0..4 leaves every list hidden
     * but still commits.
     */
    private void showTab(int index) {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideAllTabs(mFragmentTransaction);
        switch (index) {
            case TAB_ALL:
                if (this.tabFragment0.isAdded()) {
                } else {
                    mFragmentTransaction.add(R.id.content_frame, this.tabFragment0);
                }
                mFragmentTransaction.show(this.tabFragment0);
                break;
            case TAB_NORTH:
                if (this.tabFragment1.isAdded()) {
                } else {
                    mFragmentTransaction.add(R.id.content_frame, this.tabFragment1);
                }
                mFragmentTransaction.show(this.tabFragment1);
                break;
            case TAB_EAST:
                if (this.tabFragment2.isAdded()) {
                } else {
                    mFragmentTransaction.add(R.id.content_frame, this.tabFragment2);
                }
                mFragmentTransaction.show(this.tabFragment2);
                break;
            case TAB_SOUTH:
                if (this.tabFragment3.isAdded()) {
                } else {
                    mFragmentTransaction.add(R.id.content_frame, this.tabFragment3);
                }
                mFragmentTransaction.show(this.tabFragment3);
                break;
            case TAB_WEST:
                if (this.tabFragment4.isAdded()) {
                } else {
                    mFragmentTransaction.add(R.id.content_frame, this.tabFragment4);
                }
                mFragmentTransaction.show(this.tabFragment4);
                break;
            default:
                break;
        }

        // Unlike commit, this does not throw once state has been saved; the change may be lost on
        // restore.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Each null check lets this run even if a fragment was never created; in this class showTab
     * runs only after initData has built all five.
     */
    private void hideAllTabs(FragmentTransaction transaction) {
        if (tabFragment0 != null)
            transaction.hide(tabFragment0);
        if (tabFragment1 != null)
            transaction.hide(tabFragment1);
        if (tabFragment2 != null)
            transaction.hide(tabFragment2);
        if (tabFragment3 != null)
            transaction.hide(tabFragment3);
        if (tabFragment4 != null)
            transaction.hide(tabFragment4);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The fragment state is written by this super call, so its key can only be removed
        // afterwards.
        super.onSaveInstanceState(outState);
        // initData builds the five tabs anew, so the saved ones are not restored beside them.
        outState.remove("android:support:fragments");
    }

    /**
     * The fragment is switched before the index is stored, so currentTab only ever holds an index
     * that was passed to showTab.
     */
    @Override
    public void onTabSelected(int tab) {
        showTab(tab);
        currentTab = tab;
    }
}
