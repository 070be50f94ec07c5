/*
 * Connects a VerifyPhoneFragment to its inflated views. The constructor looks up each required
 * view by id, stores it in the fragment's fields and wires the next and get-verify buttons to
 * handLoginVerify and handGetVerifyCode through debouncing click listeners. unbind reverses this
 * by clearing the fields and listeners, and it works only once.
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

public class VerifyPhoneFragment_ViewBinding<T extends VerifyPhoneFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the click listener later.
   */
  private View nextClickView;

  private View getVerifyClickView;

  @UiThread
  public VerifyPhoneFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout lacks the id, so a missing view
    // is reported at bind time rather than showing up later as a null field.
    view = Utils.findRequiredView(source, R.id.next, "field 'nextView' and method 'handLoginVerify'");
    target.nextView = Utils.castView(view, R.id.next, "field 'nextView'", AppCompatTextView.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handLoginVerify();
      }
    });
    view = Utils.findRequiredView(source, R.id.get_verify_btn, "field 'getVerifyBtn' and method 'handGetVerifyCode'");
    target.getVerifyBtn = Utils.castView(view, R.id.get_verify_btn, "field 'getVerifyBtn'", AppCompatButton.class);
    getVerifyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handGetVerifyCode();
      }
    });
    target.verifyEditor = Utils.findRequiredViewAsType(source, R.id.verify_editor, "field 'verifyEditor'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Checking first makes a second unbind throw before it would touch the already cleared click
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nextView = null;
    target.getVerifyBtn = null;
    target.verifyEditor = null;

    nextClickView.setOnClickListener(null);
    nextClickView = null;
    getVerifyClickView.setOnClickListener(null);
    getVerifyClickView = null;

    this.target = null;
  }
}
