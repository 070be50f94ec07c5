/*
 * Binder in the ButterKnife style for BaseViewPagerFragment: it requires tab_layout and viewpager
 * in the given tree and assigns them to the fragment. unbind nulls both fields and drops the
 * target; calling it a second time throws IllegalStateException.
 */
package com.dordarix.travel.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordarix.travel.R;

public class BaseViewPagerFragment_ViewBinding<T extends BaseViewPagerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BaseViewPagerFragment_ViewBinding(T target, View view) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;

    this.target = null;
  }
}
