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
        // filterByType: 0 gives all, 1 north, 2 east, 3 south and 4 west.
        fragments.add(OrderListFragment.newInstance(0));
        fragments.add(OrderListFragment.newInstance(1));
        fragments.add(OrderListFragment.newInstance(2));
        fragments.add(OrderListFragment.newInstance(3));
        fragments.add(OrderListFragment.newInstance(4));
    }
}
