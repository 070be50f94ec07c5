/*
 * Supplies a ViewPager with fragments and tab titles taken from two lists given at construction,
 * so that index i shows fragments.get(i) under titles[i].
 */
package com.dordarix.travel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Both the fragment list and the titles array are kept as given. Only the fragment list sets
     * the page count, so titles needs at least as many entries or getPageTitle throws for the
     * extra pages.
     */
    private ArrayList<Fragment> fragments;
    private CharSequence[] titles;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, CharSequence[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Defers fully to FragmentPagerAdapter, which detaches the fragment rather than removing
        // it from the FragmentManager.
        super.destroyItem(container, position, object);
    }
}
