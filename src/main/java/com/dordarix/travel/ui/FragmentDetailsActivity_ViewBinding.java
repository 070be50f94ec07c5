package com.dordarix.travel.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;

public class FragmentDetailsActivity_ViewBinding<T extends FragmentDetailsActivity> extends BaseActivity_ViewBinding<T> {
  private View rightImg;

  @UiThread
  public FragmentDetailsActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.newsLayout = Utils.findRequiredView(source, R.id.news_layout, "field 'newsLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.right_img, "method 'clickRight'");
    rightImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRight();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.titleBar = null;
    target.newsLayout = null;

    rightImg.setOnClickListener(null);
    rightImg = null;
  }
}
