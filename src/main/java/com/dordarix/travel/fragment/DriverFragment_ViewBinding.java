/*
 * Binds DriverFragment's tab widget from its layout root and clears it on unbind. The constructor
 * throws if tab_widget is missing or is not a CustTabWidget, and a second unbind throws
 * IllegalStateException.
 */
package com.dordarix.travel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordarix.travel.R;
import com.dordarix.travel.view.CustTabWidget;

public class DriverFragment_ViewBinding<T extends DriverFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DriverFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTabWidget = Utils.findRequiredViewAsType(source, R.id.tab_widget, "field 'mTabWidget'", CustTabWidget.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabWidget = null;

    this.target = null;
  }
}
