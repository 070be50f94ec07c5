/*
 * Binder in the ButterKnife style for BaseListFragment. It fills the fragment's six view fields
 * from the given tree, and each lookup throws if the id is missing or has the wrong type, so any
 * layout used with this fragment must contain all six ids. unbind nulls the fields and drops the
 * target; calling it a second time throws IllegalStateException.
 */
package com.dordarix.travel.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.dordarix.travel.R;
import com.dordarix.travel.ui.error.ErrorLayout;

public class BaseListFragment_ViewBinding<T extends BaseListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BaseListFragment_ViewBinding(T target, View view) {
    this.target = target;

    // The binder is in the same package as the fragment, which is how it can assign
    // package-private fields such as mErrorLayout.
    target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(view, R.id.error_layout, "field 'mErrorLayout'", ErrorLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(view, R.id.root_view, "field 'mRootView'", LinearLayout.class);
    target.mDynamicHeaderView = Utils.findRequiredViewAsType(view, R.id.dynamic_header_view, "field 'mDynamicHeaderView'", LinearLayout.class);
    target.mDynamicFooterView = Utils.findRequiredViewAsType(view, R.id.dynamic_footer_view, "field 'mDynamicFooterView'", LinearLayout.class);
    target.toTopBtn = Utils.findRequiredViewAsType(view, R.id.top_btn, "field 'toTopBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mErrorLayout = null;
    target.mRootView = null;
    target.mDynamicHeaderView = null;
    target.mDynamicFooterView = null;
    target.toTopBtn = null;

    this.target = null;
  }
}
