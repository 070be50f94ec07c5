/*
 * Binds RefuseInspectionActivity's radio group and supplement editor from the inflated view. It
 * routes "next" taps into the activity's onClick through a debounced listener, and unbind undoes
 * all of it.
 */
package com.dordarix.travel.driver.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;

public class RefuseInspectionActivity_ViewBinding<T extends RefuseInspectionActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept so unbind can detach the click listener.
   */
  private View nextView;

  @UiThread
  public RefuseInspectionActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // Each field is bound by id with a type check, and the call throws if the view is missing.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
    target.mSupplementEditor = Utils.findRequiredViewAsType(source, R.id.supplement_editor, "field 'mSupplementEditor'", AppCompatEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.next, "method 'onClick'");
    nextView = view;
    // The debounced listener forwards the tap to onClick, which checks for R.id.next.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mRadioGroup = null;
    target.mSupplementEditor = null;

    // Detaching the listener releases its reference to the activity.
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
