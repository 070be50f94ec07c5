/*
 * Binder in the ButterKnife style for BaseActivity. The constructor looks up the four title-bar
 * views in the given tree, stores them in the target's fields, and sends taps on back_img to
 * target.onClick through a debouncing listener. unbind nulls those fields, detaches the click
 * listener and drops the target, so calling it a second time throws IllegalStateException.
 */
package com.dordarix.travel.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;

public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
  protected T target;

  private View backView;
  @UiThread
  public BaseActivity_ViewBinding(final T target, View view) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(view, R.id.title_text, "field 'mTitleText'", TextView.class);
    // findRequiredView throws when back_img is absent; the view is kept in backView so unbind can
    // remove its listener.
    View backImg=Utils.findRequiredView(view, R.id.back_img, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = Utils.castView(backImg, R.id.back_img, "field 'mBackBtn'", ImageView.class);
    this.backView=backImg;
    // DebouncingOnClickListener ignores taps that come right after one it has just passed on, so a
    // quick double tap on back does not run onClick twice.
    backImg.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRightBtn = Utils.findRequiredViewAsType(view, R.id.right_img, "field 'mRightBtn'", ImageView.class);
    target.mRightText = Utils.findRequiredViewAsType(view, R.id.right_text, "field 'mRightText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleText = null;
    target.mBackBtn = null;
    target.mRightBtn = null;
    target.mRightText = null;
      backView.setOnClickListener(null);
      backView=null;
    this.target = null;
  }
}
