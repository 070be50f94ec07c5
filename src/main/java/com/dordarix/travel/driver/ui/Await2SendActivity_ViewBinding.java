/*
 * Binds Await2SendActivity's tab widget field from the inflated view, and clears it again on
 * unbind.
 */
package com.dordarix.travel.driver.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;
import com.dordarix.travel.view.CustTabWidget;

public class Await2SendActivity_ViewBinding<T extends Await2SendActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public Await2SendActivity_ViewBinding(T target, View source) {
    super(target, source);

    // ButterKnife's findRequiredViewAsType throws if tab_widget is absent or is not a
    // CustTabWidget.
    target.mTabWidget = Utils.findRequiredViewAsType(source, R.id.tab_widget, "field 'mTabWidget'", CustTabWidget.class);
  }

  @Override
  public void unbind() {
    // Kept in a local first, so the field below is cleared on the same target whatever
    // super.unbind does to this.target.
    T target = this.target;
    super.unbind();

    target.mTabWidget = null;
  }
}
