/*
 * Connects AddBankCardFragment to its inflated layout. The constructor looks up each required view
 * by id, assigns it to the fragment's fields, and attaches debounced click listeners that call the
 * fragment's add, chooseDepositBank and chooseBank. unbind reverses this by clearing those fields
 * and listeners, and it can run only once per binding.
 */
package com.dordarix.travel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;

public class AddBankCardFragment_ViewBinding<T extends AddBankCardFragment> implements Unbinder {
  /**
   * Held so unbind can clear the fragment's fields. It is set to null once unbound, which is how a
   * second unbind is detected.
   */
  protected T target;

  /**
   * Kept so unbind can remove the listener from the same view it was attached to.
   */
  private View addBtnView;

  private View chooseDepositBankView;

  private View chooseBankView;

  @UiThread
  public AddBankCardFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and puts the
    // quoted field name in the message.
    target.depositBankAddress = Utils.findRequiredViewAsType(source, R.id.deposit_bank_address, "field 'depositBankAddress'", AppCompatTextView.class);
    target.bankName = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'bankName'", AppCompatTextView.class);
    target.bankNum = Utils.findRequiredViewAsType(source, R.id.bank_num_text, "field 'bankNum'", AppCompatEditText.class);
    target.carderName = Utils.findRequiredViewAsType(source, R.id.carder_name, "field 'carderName'", AppCompatEditText.class);
    target.idNumText = Utils.findRequiredViewAsType(source, R.id.id_num_text, "field 'idNumText'", AppCompatEditText.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'phoneText'", AppCompatEditText.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.add_btn, "method 'add'");
    addBtnView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap on
    // add does not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.add();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_deposit_bank, "method 'chooseDepositBank'");
    chooseDepositBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseDepositBank();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_bank, "method 'chooseBank'");
    chooseBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseBank();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails fast instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.depositBankAddress = null;
    target.bankName = null;
    target.bankNum = null;
    target.carderName = null;
    target.idNumText = null;
    target.phoneText = null;
    target.hint = null;

    // Listeners are removed so the views no longer hold references back to the fragment after
    // unbinding.
    addBtnView.setOnClickListener(null);
    addBtnView = null;
    chooseDepositBankView.setOnClickListener(null);
    chooseDepositBankView = null;
    chooseBankView.setOnClickListener(null);
    chooseBankView = null;

    this.target = null;
  }
}
