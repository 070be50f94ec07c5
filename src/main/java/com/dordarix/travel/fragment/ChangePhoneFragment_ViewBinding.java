/*
 * Connects ChangePhoneFragment to its inflated layout. The constructor looks up each required view
 * by id, casts the typed ones and stores them in the fragment's fields. It also attaches
 * debouncing click listeners that call getVerifyCode, changePhone and confirmChangePhone. unbind
 * undoes this by nulling the fragment fields, detaching the listeners and dropping the target, and
 * it can run only once per binding.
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

import com.dordarix.travel.R;

public class ChangePhoneFragment_ViewBinding<T extends ChangePhoneFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener. The two views below have the same purpose and no
   * fragment field.
   */
  private View getVerifyBtnView;

  private View changePhoneBtnView;

  private View confirmChangeBtnView;

  @UiThread
  public ChangePhoneFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so dropping one of these ids
    // fails at bind time rather than later.
    target.confirmLayout = Utils.findRequiredView(source, R.id.confirm_layout, "field 'confirmLayout'");
    target.changeLayout = Utils.findRequiredView(source, R.id.change_layout, "field 'changeLayout'");
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", AppCompatTextView.class);
    // The verify button is both a field and a click source, so one lookup feeds the typed field
    // and the listener.
    view = Utils.findRequiredView(source, R.id.get_verify_btn, "field 'getVerifyBtn' and method 'getVerifyCode'");
    target.getVerifyBtn = Utils.castView(view, R.id.get_verify_btn, "field 'getVerifyBtn'", AppCompatButton.class);
    getVerifyBtnView = view;
    // DebouncingOnClickListener ignores taps that arrive before the previous click has been
    // handled, so a double tap reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getVerifyCode();
      }
    });
    target.newPhoneEditor = Utils.findRequiredViewAsType(source, R.id.new_phone_editor, "field 'newPhoneEditor'", AppCompatEditText.class);
    target.hintText = Utils.findRequiredViewAsType(source, R.id.hint_text, "field 'hintText'", AppCompatTextView.class);
    target.verifyEditor = Utils.findRequiredViewAsType(source, R.id.verify_editor, "field 'verifyEditor'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.change_phone_btn, "method 'changePhone'");
    changePhoneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_change_btn, "method 'confirmChangePhone'");
    confirmChangeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmChangePhone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.confirmLayout = null;
    target.changeLayout = null;
    target.phone = null;
    target.getVerifyBtn = null;
    target.newPhoneEditor = null;
    target.hintText = null;
    target.verifyEditor = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listeners that capture the fragment.
    getVerifyBtnView.setOnClickListener(null);
    getVerifyBtnView = null;
    changePhoneBtnView.setOnClickListener(null);
    changePhoneBtnView = null;
    confirmChangeBtnView.setOnClickListener(null);
    confirmChangeBtnView = null;

    this.target = null;
  }
}
