/*
 * Hosts the driver's delivery screen, where a tab strip switches between five OrderListFragments
 * inside content_frame as child fragments, each built with its tab's index. initViews takes
 * toolbar views from the host activity, sets the title and registers this fragment as the tab
 * listener. loadData then creates all five lists and shows the first, and each tab selection runs
 * showTab, which hides every list and adds the chosen one on first use before showing it. A tap on
 * the activity's back image opens the drawer, and a tap on the right image opens messages, or the
 * login screen when the user is not logged in.
 */
package com.dordarix.travel.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.framewok.utils.StringUtils;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseFragment;
import com.dordarix.travel.bean.AwaitOrderListResponse;
import com.dordarix.travel.bean.AwaitedOrder;
import com.dordarix.travel.driver.fragment.OrderListFragment;
import com.dordarix.travel.ui.MessagesActivity;
import com.dordarix.travel.util.LoginNavigator;
import com.dordarix.travel.view.CustTabWidget;

public class DriverFragment extends BaseFragment implements CustTabWidget.OnTabSelectedListener{

    /**
     * These tab indices are passed to OrderListFragment.newInstance and matched in showTab. An
     * index that onTabSelected receives is only acted on if it is one of these five values.
     */
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    public static final int TAB_FOURTH = 3;
    public static final int TAB_FIFTH= 4;
    /**
     * Index of the tab last shown. onTabSelected sets it only after showTab has run.
     */
    private int currentTab = 0;
    @BindView(R.id.tab_widget)
    CustTabWidget mTabWidget;
    private FragmentTransaction fragmentTransaction;
    private OrderListFragment firstTabFragment;
    private OrderListFragment secondTabFragment;
    private OrderListFragment thirdTabFragment;
    private OrderListFragment fourthTabFragment;
    private OrderListFragment fifthTabFragment;
    private FragmentManager fragmentManager;
    /**
     * 待接单
     * */
    public static AwaitOrderListResponse<AwaitedOrder> awaitOrderList;

    private ImageView backImg;
    private ImageView rightImg;
    private ImageView newsImg;

    DrawerLayout drawerLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_driver;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // These views live in the host activity's layout, not this fragment's, so this needs an
        // attached activity whose layout has these ids.
        backImg = (ImageView) getActivity().findViewById(R.id.back_img);
        // onClick below tells the back and right images apart by id.
        backImg.setOnClickListener(this);
        rightImg = (ImageView)getActivity().findViewById(R.id.right_img);
        rightImg.setOnClickListener(this);
        rightImg.setVisibility(View.VISIBLE);
        newsImg = (ImageView)getActivity().findViewById(R.id.news_img);
        drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawerLayout);
        ((TextView)getActivity().findViewById(R.id.title_text)).setText("送件");
        // Reassigns the widget that the binding also sets, this time by direct lookup in this
        // fragment's own view, and the listener below is attached to this instance.
        mTabWidget = (CustTabWidget) view.findViewById(R.id.tab_widget);
        mTabWidget.setVisibility(View.VISIBLE);
        mTabWidget.setOnTabSelectedListener(this);
    }

    @Override
    public void loadData() {
        super.loadData();

        currentTab = TAB_FIRST;
        // All five lists are created up front, but each is only added to the child fragment
        // manager when its tab is first shown.
        firstTabFragment = OrderListFragment.newInstance(TAB_FIRST);
        secondTabFragment = OrderListFragment.newInstance(TAB_SECOND);
        thirdTabFragment = OrderListFragment.newInstance(TAB_THIRD);
        fourthTabFragment = OrderListFragment.newInstance(TAB_FOURTH);
        fifthTabFragment = OrderListFragment.newInstance(TAB_FIFTH);
        // The same index goes to showTab and to the widget, so the shown list and the highlighted
        // tab start out matching.
        showTab(currentTab);
        mTabWidget.setTabDisplay(getActivity(),currentTab);

    }

    private void showTab(int idx) {
        // Each call commits one transaction that hides every non-null list and then adds (if
        // needed) and shows the chosen one. An index outside 0..4 leaves every list hidden.
        FragmentTransaction trx = getChildFragmentManager().beginTransaction();
        hideAllTabs(trx);
        switch (idx) {
            case TAB_FIRST:
                // isAdded stops the same fragment from being added a second time, which
                // FragmentTransaction rejects with an exception.
                if(!firstTabFragment.isAdded()){
                    trx.add(R.id.content_frame, firstTabFragment);
                }
                trx.show(firstTabFragment);
                break;
            case TAB_SECOND:
                if(!secondTabFragment.isAdded()){
                    trx.add(R.id.content_frame, secondTabFragment);
                }
                trx.show(secondTabFragment);
                break;
            case TAB_THIRD:
                if(!thirdTabFragment.isAdded()){
                    trx.add(R.id.content_frame, thirdTabFragment);
                }
                trx.show(thirdTabFragment);
                break;
            case TAB_FOURTH:
                if(!fourthTabFragment.isAdded()){
                    trx.add(R.id.content_frame, fourthTabFragment);
                }
                trx.show(fourthTabFragment);
                break;
            case TAB_FIFTH:
                if(!fifthTabFragment.isAdded()){
                    trx.add(R.id.content_frame, fifthTabFragment);
                }
                trx.show(fifthTabFragment);
                break;
        }
       // commitAllowingStateLoss lets the switch go through even after the activity has saved its
       // state, at the cost that this change may be missing after a restore.
       trx.commitAllowingStateLoss();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When this fragment becomes visible again, it points the shared back image at this
        // listener and resets the title, repeating what initViews set up. The getActivity check
        // skips this while the fragment is detached.
        if (!hidden){
            if (getActivity() != null){
                backImg = (ImageView) getActivity().findViewById(R.id.back_img);
                backImg.setOnClickListener(this);
                ((TextView)getActivity().findViewById(R.id.title_text)).setText("送件");
            }
        }
    }

    private void hideAllTabs(FragmentTransaction ft) {
        // The null checks let this run safely before loadData has created the lists.
        if (null != firstTabFragment) {
            ft.hide(firstTabFragment);
        }
        if (null != secondTabFragment) {
            ft.hide(secondTabFragment);
        }
        if (null != thirdTabFragment) {
            ft.hide(thirdTabFragment);
        }
        if (null != fourthTabFragment) {
            ft.hide(fourthTabFragment);
        }
        if (null != fifthTabFragment) {
            ft.hide(fifthTabFragment);
        }

    }

    /**
     * 选择标签
     */
    @Override
    public void onTabSelected(int index) {
       // The list is switched first and the index recorded afterwards.
       showTab(index);
        currentTab=index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.right_img:
                // Login state is stored in app config as a string, and toBool decides whether it
                // counts as true. A logged-out user is sent to login and the method returns before
                // messages open or the badge is cleared.
                if (!StringUtils.toBool(AppContext.getInstance().getConfig("user.isLogin"))) {
                    LoginNavigator.openLogin(getActivity());
                    return;
                }
                startActivity(new Intent(getActivity(), MessagesActivity.class));
                // Opening messages hides the news badge and stores "false" under the news key, so
                // the cleared state outlives this screen.
                newsImg.setVisibility(View.GONE);
                AppContext.getInstance().putConfig("news","false");
                break;
        }
    }

}
