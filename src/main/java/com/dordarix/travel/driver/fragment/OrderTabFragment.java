package com.dordarix.travel.driver.fragment;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseViewPagerFragment;

public class OrderTabFragment extends BaseViewPagerFragment {
    @Override
    protected int getTitlesResId() {
        return R.array.tab_bar_send_labels;
    }

    @Override
    protected void initFragments() {
        // Tab order must match R.array.tab_bar_send_labels. The argument picks the sublist in
        // filterByType: 1 gives north, 2 gives east.
        fragments.add(OrderListFragment.newInstance(1));
        fragments.add(OrderListFragment.newInstance(2));
        fragments.add(OrderListFragment.newInstance(2));
        fragments.add(OrderListFragment.newInstance(2));
        fragments.add(OrderListFragment.newInstance(2));
    }
}
