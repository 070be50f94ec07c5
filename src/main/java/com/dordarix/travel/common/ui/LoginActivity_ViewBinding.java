/*
 * Binds the login layout to a LoginActivity. It finds the forget-password, login and register
 * views and the account and password editors, stores them in the target's fields, and sends clicks
 * on the three buttons to the target's single onClick. The views that got listeners are also kept
 * in this object, so unbind can clear the target's fields and then detach those listeners.
 */
package com.dordarix.travel.common.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding<T extends LoginActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept only so unbind can remove the click listeners after the target's own references have been
   * nulled.
   */
  private View forgetPwdView;

  private View loginView;

  private View registerView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // findRequiredView fails with the given description when the id is missing, so a layout
    // without any of these views breaks here during binding and not later on first use.
    view = Utils.findRequiredView(source, R.id.forget_pwd, "field 'forgetPwd' and method 'onClick'");
    target.forgetPwd = Utils.castView(view, R.id.forget_pwd, "field 'forgetPwd'", AppCompatTextView.class);
    forgetPwdView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login, "field 'loginBtn'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
    target.register = Utils.castView(view, R.id.register, "field 'register'", AppCompatButton.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The editors get no listener, so they need no field here and are only cleared on the target.
    target.accountText = Utils.findRequiredViewAsType(source, R.id.account_editor, "field 'accountText'", EditText.class);
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.psw_editor, "field 'passwordText'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    // Nulling the target's fields lets the views be collected even if the activity object lives
    // longer.
    target.forgetPwd = null;
    target.loginBtn = null;
    target.register = null;
    target.accountText = null;
    target.passwordText = null;

    // Each listener captures target, so detaching it removes the path from the view back to the
    // activity.
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
