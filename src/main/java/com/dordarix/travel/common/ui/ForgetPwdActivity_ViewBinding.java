/*
 * Connects ForgetPwdActivity to its layout. The constructor finds each view by id in source,
 * stores it in the matching activity field, and on the five clickable views installs a
 * DebouncingOnClickListener that forwards to target.onClick. It keeps those clickable views so
 * unbind can detach their listeners before dropping the references. Every lookup is required, so a
 * layout missing any of these ids fails at bind time, naming the field from the description
 * string.
 */
package com.dordarix.travel.common.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;
import com.dordarix.travel.widget.CustomAppCompatEditText;

public class ForgetPwdActivity_ViewBinding<T extends ForgetPwdActivity> extends BaseActivity_ViewBinding<T> {
  private View nextBtnView;
  private View verifyBtnView;
  private View resetBtnView;
  private View clear1View;
  private View clear2View;

  @UiThread
  public ForgetPwdActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.next, "field 'nextBtn' and method 'onClick'");
    target.nextBtn = Utils.castView(view, R.id.next, "field 'nextBtn'", AppCompatButton.class);
    nextBtnView = view;
    // DebouncingOnClickListener drops further clicks on any bound view until the current one has
    // been handled on the main thread, so a double tap on "next" runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.get_verify_code, "field 'getVerifyCodeBtn' and method 'onClick'");
    target.getVerifyCodeBtn = Utils.castView(view, R.id.get_verify_code, "field 'getVerifyCodeBtn'", AppCompatButton.class);
    verifyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_pwd, "field 'resetPwd' and method 'onClick'");
    target.resetPwd = Utils.castView(view, R.id.reset_pwd, "field 'resetPwd'", AppCompatButton.class);
    resetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views have no click handler, so only the activity field is set and nothing is kept
    // here for unbind.
    target.retrievePwdLayout = Utils.findRequiredView(source, R.id.retrieve_pwd_layout, "field 'retrievePwdLayout'");
    target.resetPwdLayout = Utils.findRequiredView(source, R.id.reset_pwd_layout, "field 'resetPwdLayout'");
    target.phoneEditor = Utils.findRequiredViewAsType(source, R.id.phone_editor, "field 'phoneEditor'", AppCompatEditText.class);
    target.verifyEditor = Utils.findRequiredViewAsType(source, R.id.verify_editor, "field 'verifyEditor'", AppCompatEditText.class);
    target.confirmNewPwd = Utils.findRequiredViewAsType(source, R.id.confirm_new_pwd, "field 'confirmNewPwd'", CustomAppCompatEditText.class);
    target.newPwd = Utils.findRequiredViewAsType(source, R.id.new_pwd, "field 'newPwd'", CustomAppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.clear1, "field 'clear1' and method 'onClick'");
    target.clear1 = Utils.castView(view, R.id.clear1, "field 'clear1'", AppCompatImageView.class);
    clear1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear2, "field 'clear2' and method 'onClick'");
    target.clear2 = Utils.castView(view, R.id.clear2, "field 'clear2'", AppCompatImageView.class);
    clear2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local before super.unbind() so the clearing below does not depend on the base
    // class's field after it has run.
    T target = this.target;

    super.unbind();

    // Nulling the fields and removing each listener releases the activity's views and drops the
    // anonymous listeners, each of which holds target.
    target.nextBtn = null;
    target.getVerifyCodeBtn = null;
    target.resetPwd = null;
    target.retrievePwdLayout = null;
    target.resetPwdLayout = null;
    target.phoneEditor = null;
    target.verifyEditor = null;
    target.confirmNewPwd = null;
    target.newPwd = null;
    target.clear1 = null;
    target.clear2 = null;

    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
    verifyBtnView.setOnClickListener(null);
    verifyBtnView = null;
    resetBtnView.setOnClickListener(null);
    resetBtnView = null;
    clear1View.setOnClickListener(null);
    clear1View = null;
    clear2View.setOnClickListener(null);
    clear2View = null;
  }
}
