package com.dordarix.travel.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;

public class MyBankCardActivity_ViewBinding<T extends MyBankCardActivity> extends BaseActivity_ViewBinding<T> {
  private View rightImg;

  @UiThread
  public MyBankCardActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    View view;
    view = Utils.findRequiredView(source, R.id.right_img, "method 'showBankCardMenu'");
    rightImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBankCardMenu();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.titleBar = null;

    rightImg.setOnClickListener(null);
    rightImg = null;
  }
}
