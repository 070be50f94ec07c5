/*
 * Binds MyBalanceFragment's more-records link, withdraw button, balance text and record list to
 * its fields. It routes debounced clicks on the first two to gotoJournalRecord and applyWithdraw.
 * Each lookup throws if the layout lacks the id or the view has another type, so a mismatch fails
 * when the binding is constructed. unbind nulls all four fields, removes both listeners and clears
 * target, and a second call throws IllegalStateException.
 */
package com.dordarix.travel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;

public class MyBalanceFragment_ViewBinding<T extends MyBalanceFragment> implements Unbinder {
  protected T target;

  /**
   * This view is kept only so unbind can remove its listener. The fragment's own moreRecord field
   * is nulled separately.
   */
  private View moreRecordView;

  private View withdrawButtonView;

  @UiThread
  public MyBalanceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.more_record, "field 'moreRecord' and method 'gotoJournalRecord'");
    target.moreRecord = Utils.castView(view, R.id.more_record, "field 'moreRecord'", AppCompatTextView.class);
    moreRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoJournalRecord();
      }
    });
    // withdraw_btn fills a field and gets a listener, so it is found once and cast to
    // AppCompatButton.
    view = Utils.findRequiredView(source, R.id.withdraw_btn, "field 'withdrawBtn' and method 'applyWithdraw'");
    target.withdrawBtn = Utils.castView(view, R.id.withdraw_btn, "field 'withdrawBtn'", AppCompatButton.class);
    withdrawButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyWithdraw();
      }
    });
    target.balanceText = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balanceText'", AppCompatTextView.class);
    // The record list and the balance text get no listener, so unbind only nulls their fields.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.moreRecord = null;
    target.withdrawBtn = null;
    target.balanceText = null;
    target.recyclerView = null;

    moreRecordView.setOnClickListener(null);
    moreRecordView = null;
    withdrawButtonView.setOnClickListener(null);
    withdrawButtonView = null;

    this.target = null;
  }
}
