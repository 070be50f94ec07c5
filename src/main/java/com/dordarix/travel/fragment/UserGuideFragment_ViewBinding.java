/*
 * Attaches the seven guide rows of UserGuideFragment's layout to its single onClick method and
 * releases them on unbind. Each row is found by id, which throws if the row is absent, and is
 * stored in its own field. Each row also gets a DebouncingOnClickListener that forwards the
 * clicked view, so the fragment's switch can pick the page. unbind removes every listener, nulls
 * the fields and then target; a second call after that throws.
 */
package com.dordarix.travel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;

public class UserGuideFragment_ViewBinding<T extends UserGuideFragment> implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null here to detect a repeated call.
   */
  protected T target;

  private View senderGuideView;

  private View ownerGuideView;

  private View licenseAgreementView;

  private View insurancePolicyView;

  private View privacyPolicyView;

  private View certificationRequirementsView;

  private View transportationAgreementView;

  @UiThread
  public UserGuideFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The text "method 'onClick'" appears in the exception message if this row is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.sender_guide_view, "method 'onClick'");
    senderGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view v is passed on rather than the stored field, and onClick switches on
        // v.getId().
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.owner_guide_view, "method 'onClick'");
    ownerGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.software_license_agreement_view, "method 'onClick'");
    licenseAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.insurance_policy_view, "method 'onClick'");
    insurancePolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy_view, "method 'onClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.owner_certification_requirements_view, "method 'onClick'");
    certificationRequirementsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_transportation_agreement_view, "method 'onClick'");
    transportationAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Listeners are cleared before the fields are nulled, so no row keeps a callback into the
    // fragment.
    senderGuideView.setOnClickListener(null);
    senderGuideView = null;
    ownerGuideView.setOnClickListener(null);
    ownerGuideView = null;
    licenseAgreementView.setOnClickListener(null);
    licenseAgreementView = null;
    insurancePolicyView.setOnClickListener(null);
    insurancePolicyView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    certificationRequirementsView.setOnClickListener(null);
    certificationRequirementsView = null;
    transportationAgreementView.setOnClickListener(null);
    transportationAgreementView = null;

    this.target = null;
  }
}
