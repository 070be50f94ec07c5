/*
 * Binds MyWalletFragment's balance and coupon text views to its fields. It sends debounced clicks
 * on balance_view and coupon_view to the single onClick method, passing the clicked view so
 * onClick can branch on its id. Those two views are held here so unbind can remove their
 * listeners. unbind then nulls the text fields and target, and calling it again throws
 * IllegalStateException.
 */
package com.dordarix.travel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;

public class MyWalletFragment_ViewBinding<T extends MyWalletFragment> implements Unbinder {
  protected T target;

  private View balanceView;

  private View couponView;

  @UiThread
  public MyWalletFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.balanceAmount = Utils.findRequiredViewAsType(source, R.id.balance_amount, "field 'balanceAmount'", AppCompatTextView.class);
    target.couponAmount = Utils.findRequiredViewAsType(source, R.id.coupon_amount, "field 'couponAmount'", AppCompatTextView.class);
    View view;
    // The fragment has no field for balance_view, and a missing id throws here.
    view = Utils.findRequiredView(source, R.id.balance_view, "method 'onClick'");
    balanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 through lets one handler serve both areas, because onClick switches on the
        // view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_view, "method 'onClick'");
    couponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.balanceAmount = null;
    target.couponAmount = null;

    balanceView.setOnClickListener(null);
    balanceView = null;
    couponView.setOnClickListener(null);
    couponView = null;

    this.target = null;
  }
}
