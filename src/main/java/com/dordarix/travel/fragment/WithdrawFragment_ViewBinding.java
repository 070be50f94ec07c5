/*
 * Connects a WithdrawFragment to its inflated views. The constructor looks up every required view
 * by id, assigns fourteen fragment fields, and attaches debouncing click listeners that call
 * addCard, exchange, withdraw, deleteCard and confirm. unbind clears those fields, detaches all
 * five listeners and drops the target, after which a second unbind throws.
 */
package com.dordarix.travel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.travel.R;

public class WithdrawFragment_ViewBinding<T extends WithdrawFragment> implements Unbinder {
  protected T target;

  /**
   * One reference per click-bound view, kept only so unbind can remove its listener;
   * confirmClickView is the one with no matching field in the fragment.
   */
  private View addCardClickView;

  private View exchangeClickView;

  private View withdrawClickView;

  private View deleteClickView;

  private View confirmClickView;

  @UiThread
  public WithdrawFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each click view is fetched once and reused for both the field cast and the listener, so the
    // field and the listener refer to the same view object.
    view = Utils.findRequiredView(source, R.id.add_card_btn, "field 'addCardBtn' and method 'addCard'");
    target.addCardBtn = Utils.castView(view, R.id.add_card_btn, "field 'addCardBtn'", AppCompatButton.class);
    addCardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCard();
      }
    });
    // Layout containers are stored as plain View, so no cast is needed; findRequiredView still
    // fails when the id is absent.
    target.noBankCardLayout = Utils.findRequiredView(source, R.id.no_bank_card_layout, "field 'noBankCardLayout'");
    target.bankCardLayout = Utils.findRequiredView(source, R.id.bank_card_layout, "field 'bankCardLayout'");
    view = Utils.findRequiredView(source, R.id.exchange_text, "field 'exchangeText' and method 'exchange'");
    target.exchangeText = Utils.castView(view, R.id.exchange_text, "field 'exchangeText'", AppCompatTextView.class);
    exchangeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange();
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw_btn, "field 'withdrawBtn' and method 'withdraw'");
    target.withdrawBtn = Utils.castView(view, R.id.withdraw_btn, "field 'withdrawBtn'", AppCompatButton.class);
    withdrawClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdraw();
      }
    });
    target.withdrawLayout = Utils.findRequiredView(source, R.id.withdraw_layout, "field 'withdrawLayout'");
    target.successWithdrawLayout = Utils.findRequiredView(source, R.id.success_withdraw_layout, "field 'successWithdrawLayout'");
    // findRequiredViewAsType combines lookup and cast for views that have a field but no click
    // handler.
    target.withdrawHint = Utils.findRequiredViewAsType(source, R.id.withdraw_hint, "field 'withdrawHint'", AppCompatTextView.class);
    target.withdrawEditor = Utils.findRequiredViewAsType(source, R.id.withdraw_edit, "field 'withdrawEditor'", AppCompatEditText.class);
    target.bankCode = Utils.findRequiredViewAsType(source, R.id.bank_code, "field 'bankCode'", AppCompatTextView.class);
    target.bankLogo = Utils.findRequiredViewAsType(source, R.id.bank_logo, "field 'bankLogo'", CircleImageView.class);
    target.bankName = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'bankName'", AppCompatTextView.class);
    target.bankType = Utils.findRequiredViewAsType(source, R.id.bank_type, "field 'bankType'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn' and method 'deleteCard'");
    target.deleteBtn = Utils.castView(view, R.id.delete_btn, "field 'deleteBtn'", AppCompatTextView.class);
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteCard();
      }
    });
    // confirm_btn has no field in the fragment, so only the listener is attached and the
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    confirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local and checked first, so a repeated unbind fails with a clear message instead
    // of a null pointer on the cleared click views.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.addCardBtn = null;
    target.noBankCardLayout = null;
    target.bankCardLayout = null;
    target.exchangeText = null;
    target.withdrawBtn = null;
    target.withdrawLayout = null;
    target.successWithdrawLayout = null;
    target.withdrawHint = null;
    target.withdrawEditor = null;
    target.bankCode = null;
    target.bankLogo = null;
    target.bankName = null;
    target.bankType = null;
    target.deleteBtn = null;

    // Listeners are removed before the references are dropped, so the views stop calling into a
    // fragment whose fields are now null.
    addCardClickView.setOnClickListener(null);
    addCardClickView = null;
    exchangeClickView.setOnClickListener(null);
    exchangeClickView = null;
    withdrawClickView.setOnClickListener(null);
    withdrawClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;

    // Clearing target last marks the binding as used, which the check above relies on.
    this.target = null;
  }
}
