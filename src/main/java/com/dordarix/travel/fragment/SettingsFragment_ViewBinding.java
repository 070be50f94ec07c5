/*
 * Binds SettingsFragment's views and click handlers to the inflated layout and releases them again
 * on unbind. The constructor looks up each required view by id and writes it into the fragment's
 * fields. It also wraps each click target in a DebouncingOnClickListener that calls the matching
 * fragment method. unbind clears those fields and listeners in one pass, and it may be called only
 * once.
 */
package com.dordarix.travel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;

public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder {
  /**
   * Held until unbind so the fields and listeners can be cleared; null afterwards marks the
   * bindings as released.
   */
  protected T target;

  /**
   * Click targets are kept in this class so unbind can detach their listeners, even for rows the
   * fragment keeps no field for.
   */
  private View changePhoneView;

  private View changePasswordView;

  private View updateView;

  private View changeAvatarView;

  private View logoutLayoutView;

  @UiThread
  public SettingsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type, so a layout mismatch shows up at bind time.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", AppCompatTextView.class);
    target.logoutBtn = Utils.findRequiredViewAsType(source, R.id.logout_button, "field 'logoutBtn'", AppCompatTextView.class);
    // The logout row is both a fragment field and a click target, so the description used in error
    // messages names both.
    view = Utils.findRequiredView(source, R.id.logout_layout, "field 'logoutLayout' and method 'gotoLogout'");
    target.logoutLayout = view;
    logoutLayoutView = view;
    // DebouncingOnClickListener ignores further clicks until a reset posted on the main thread
    // runs, so a quick double tap calls gotoLogout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoLogout();
      }
    });
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", AppCompatTextView.class);
    target.jpushToggleBtn= Utils.findRequiredViewAsType(source, R.id.msg_switch_control, "field 'jpushToggleBtn'", ToggleButton .class);
    view = Utils.findRequiredView(source, R.id.change_phone_view, "method 'changePhone'");
    changePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_password_layout, "method 'changePassword'");
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_layout, "method 'update'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.update();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_avatar_layout, "method 'changeAvatar'");
    changeAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeAvatar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.phone = null;
    target.logoutBtn = null;
    target.logoutLayout = null;
    target.version = null;
    target.jpushToggleBtn = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // callbacks into the fragment.
    logoutLayoutView.setOnClickListener(null);
    logoutLayoutView = null;
    changePhoneView.setOnClickListener(null);
    changePhoneView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    changeAvatarView.setOnClickListener(null);
    changeAvatarView = null;
    this.target = null;
  }
}
