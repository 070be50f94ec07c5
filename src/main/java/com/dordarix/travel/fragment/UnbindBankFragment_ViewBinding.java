/*
 * Connects UnbindBankFragment's two click targets to their handler methods and detaches them on
 * unbind. The fragment stores neither view, so this class keeps its own references for unbind to
 * release.
 */
package com.dordarix.travel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;

public class UnbindBankFragment_ViewBinding<T extends UnbindBankFragment> implements Unbinder {
  protected T target;

  private View forgetPwdView;

  private View unbindBtnView;

  @UiThread
  public UnbindBankFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id throws at bind time, and the message names the method the view was meant for.
    view = Utils.findRequiredView(source, R.id.forget_pwd_text, "method 'forgetPwd'");
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgetPwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.unbind_btn, "method 'unbind'");
    unbindBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.unbind();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    unbindBtnView.setOnClickListener(null);
    unbindBtnView = null;

    this.target = null;
  }
}
