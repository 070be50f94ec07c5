/*
 * Wires a DeliveredFragment's views and click handlers from its layout root, and undoes that
 * wiring on unbind. The constructor looks up each required view and stores typed references in the
 * fragment's fields. It attaches debounced listeners that forward clicks to the fragment's ok,
 * share, gotoWallet and reAcceptOrder methods, and keeps its own reference to each clickable view
 * so unbind can detach those listeners. After one unbind the fragment's fields are null, and a
 * second call throws.
 */
package com.dordarix.travel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;

public class DeliveredFragment_ViewBinding<T extends DeliveredFragment> implements Unbinder {
  /**
   * The fragment being wired. It is set to null by unbind, and that null is how a repeated unbind
   * is detected.
   */
  protected T target;

  private View okView;

  @UiThread
  public DeliveredFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the description string names the
    // field and method in that error. castView throws if the view is not the requested type.
    view = Utils.findRequiredView(source, R.id.ok, "field 'okText' and method 'ok'");
    target.okText = Utils.castView(view, R.id.ok, "field 'okText'", AppCompatTextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
    target.rewardText = Utils.findRequiredViewAsType(source, R.id.reward_text, "field 'rewardText'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.shared_img, "field 'sharedImg' and method 'share'");
    target.sharedImg = Utils.castView(view, R.id.shared_img, "field 'sharedImg'", AppCompatImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    // goto_wallet and re_accept_order only get listeners. The fragment has no field for them, so
    // only this binding holds their views.
    view = Utils.findRequiredView(source, R.id.goto_wallet, "method 'gotoWallet'");
    gotoWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoWallet();
      }
    });
    view = Utils.findRequiredView(source, R.id.re_accept_order, "method 'reAcceptOrder'");
    reAcceptOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reAcceptOrder();
      }
    });
  }

  private View shareView;

  private View gotoWalletView;

  private View reAcceptOrderView;

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of touching listeners that were already removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.okText = null;
    target.rewardText = null;
    target.sharedImg = null;

    // The anonymous listeners capture target, so removing them stops clicks from reaching a
    // fragment whose view fields have just been nulled.
    okView.setOnClickListener(null);
    okView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    gotoWalletView.setOnClickListener(null);
    gotoWalletView = null;
    reAcceptOrderView.setOnClickListener(null);
    reAcceptOrderView = null;

    this.target = null;
  }
}
