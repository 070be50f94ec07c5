/*
 * Connects InviteFragment's image, reward text and invite button to its fields, and routes
 * debounced clicks on the invite button and the rule text to inviteFridengs and checkRule. The two
 * clickable views are kept here only so unbind can remove their listeners. unbind nulls the
 * fragment's fields and then its own target, so calling it twice throws.
 */
package com.dordarix.travel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;

public class InviteFragment_ViewBinding<T extends InviteFragment> implements Unbinder {
  protected T target;

  private View inviteButtonView;

  private View ruleTextView;

  @UiThread
  public InviteFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.inviteImg = Utils.findRequiredViewAsType(source, R.id.invite_img, "field 'inviteImg'", AppCompatImageView.class);
    target.inviteRewardText = Utils.findRequiredViewAsType(source, R.id.invite_reward_text, "field 'inviteRewardText'", AppCompatTextView.class);
    View view;
    // invite_btn both fills a field and gets a listener, so it is looked up once and then cast.
    // castView throws if the view is not an AppCompatButton.
    view = Utils.findRequiredView(source, R.id.invite_btn, "field 'inviteBtn' and method 'inviteFridengs'");
    target.inviteBtn = Utils.castView(view, R.id.invite_btn, "field 'inviteBtn'", AppCompatButton.class);
    inviteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteFridengs();
      }
    });
    // rule_text has no field in the fragment, and only this listener refers to it.
    view = Utils.findRequiredView(source, R.id.rule_text, "method 'checkRule'");
    ruleTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkRule();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inviteImg = null;
    target.inviteRewardText = null;
    target.inviteBtn = null;

    // Removing both listeners here stops them from calling into the fragment once its fields are
    // null.
    inviteButtonView.setOnClickListener(null);
    inviteButtonView = null;
    ruleTextView.setOnClickListener(null);
    ruleTextView = null;

    this.target = null;
  }
}
