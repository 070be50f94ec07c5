/*
 * Connects ComplainFragment to its inflated layout. The constructor finds each required view by
 * id, checks its type, and assigns it to the fragment's fields. It also attaches debouncing click
 * listeners that call call and commit. unbind nulls those fields, detaches both listeners and
 * clears the target, and throws if it is called a second time.
 */
package com.dordarix.travel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.travel.R;

public class ComplainFragment_ViewBinding<T extends ComplainFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach their click listeners; neither view has a fragment field.
   */
  private View callImgView;

  private View commitTextView;

  @UiThread
  public ComplainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has a different type.
    target.question = Utils.findRequiredViewAsType(source, R.id.question, "field 'question'", AppCompatEditText.class);
    target.chooseQuestion = Utils.findRequiredViewAsType(source, R.id.choose_question_type, "field 'chooseQuestion'", RadioGroup.class);
    target.driverQuestion = Utils.findRequiredViewAsType(source, R.id.driver_question, "field 'driverQuestion'", AppCompatRadioButton.class);
    target.platformQuestion = Utils.findRequiredViewAsType(source, R.id.platform_question, "field 'platformQuestion'", AppCompatRadioButton.class);
    target.orderSn = Utils.findRequiredViewAsType(source, R.id.order_sn, "field 'orderSn'", AppCompatTextView.class);
    target.avatarDriver = Utils.findRequiredViewAsType(source, R.id.avatar_driver, "field 'avatarDriver'", CircleImageView.class);
    target.carBrandNum = Utils.findRequiredViewAsType(source, R.id.car_brand_num, "field 'carBrandNum'", AppCompatTextView.class);
    target.carOwer = Utils.findRequiredViewAsType(source, R.id.car_ower, "field 'carOwer'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.call_img, "method 'call'");
    callImgView = view;
    // Debounced, so a quick double tap runs call once and cannot start two calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.call();
      }
    });
    view = Utils.findRequiredView(source, R.id.commit_text, "method 'commit'");
    commitTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.question = null;
    target.chooseQuestion = null;
    target.driverQuestion = null;
    target.platformQuestion = null;
    target.orderSn = null;
    target.avatarDriver = null;
    target.carBrandNum = null;
    target.carOwer = null;

    // Listeners are removed before the references are dropped, so the views stop holding listeners
    // that capture the fragment.
    callImgView.setOnClickListener(null);
    callImgView = null;
    commitTextView.setOnClickListener(null);
    commitTextView = null;

    this.target = null;
  }
}
