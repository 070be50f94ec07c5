/*
 * Tabbed fragment base. onViewCreated binds views with ButterKnife, then calls initView and then
 * initData. initView reads the tab titles from the string array resource, has the subclass fill
 * fragments in initFragments, builds a TabPagerAdapter over fragments and titles, and links the
 * TabLayout to the ViewPager.
 */
package com.dordarix.travel.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordarix.travel.R;
import com.dordarix.travel.adapter.TabPagerAdapter;

import java.util.ArrayList;

public abstract class BaseViewPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {


    /**
     * Stays null unless getTitlesResId returns a positive id.
     */
    CharSequence[] titles;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    protected ArrayList<Fragment> fragments=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_viewpager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initView(view);
        initData();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Precondition: subclasses must override getTitlesResId with a positive string-array id,
        // because the loop below reads titles.length.
        if (getTitlesResId() > 0) {
            titles = getResources().getStringArray(getTitlesResId());
        }
        for (int i = 0; i < titles.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titles[i]));
        }
        // Must run before the adapter is built, because the adapter receives this list. The list
        // is refilled for each new view.
        fragments.clear();
        initFragments();
        mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, titles));
        mViewPager.addOnPageChangeListener(this);
        // ViewPager raises any limit below 1 to 1, so the pages next to the current one are still
        // kept alive.
        mViewPager.setOffscreenPageLimit(0);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, replacing the tabs
        // added in the loop above.
        mTabLayout.setupWithViewPager(mViewPager);


    }

    @Override
    public void initData() {

    }
    protected abstract void initFragments();
    protected int getTitlesResId() {
        return 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the tab indicator to the selected page at once, with no offset.
        mTabLayout.setScrollPosition(position, 0, true);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
