/*
 * Binds InLineInspectionActivity's list and three goods text views from the inflated view. It
 * routes taps on "next" and "refuse" into the activity's onClick through debounced listeners.
 * unbind clears those fields and detaches both listeners.
 */
package com.dordarix.travel.driver.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;

public class InLineInspectionActivity_ViewBinding<T extends InLineInspectionActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View nextView;

  private View refuseView;

  @UiThread
  public InLineInspectionActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mGoodsWeight = Utils.findRequiredViewAsType(source, R.id.info_goods_weight, "field 'mGoodsWeight'", TextView.class);
    target.mGoodsValue = Utils.findRequiredViewAsType(source, R.id.info_goods_value, "field 'mGoodsValue'", TextView.class);
    target.mGoodsName = Utils.findRequiredViewAsType(source, R.id.info_goods_name, "field 'mGoodsName'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.next, "method 'onClick'");
    nextView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Both buttons share one handler; onClick tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.refuse, "method 'onClick'");
    refuseView = view;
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

    target.mRecyclerView = null;
    target.mGoodsWeight = null;
    target.mGoodsValue = null;
    target.mGoodsName = null;

    // Removing the listeners drops their references to the activity.
    nextView.setOnClickListener(null);
    nextView = null;
    refuseView.setOnClickListener(null);
    refuseView = null;
  }
}
