package com.dordarix.travel.ui;

import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding<T extends MainActivity> extends BaseActivity_ViewBinding<T> {
  private View avatarView;
  private View backImgView;
  private View rightImgView;
  private View switchLayoutView;
  private View authDriverView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imageView, "field 'avatar' and method 'onClick'");
    target.avatar = Utils.castView(view, R.id.imageView, "field 'avatar'", CircleImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.username = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'username'", AppCompatTextView.class);
    target.newsImg = Utils.findRequiredViewAsType(source, R.id.news_img, "field 'newsImg'", AppCompatImageView.class);
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expanded_listview, "field 'expandableListView'", ExpandableListView.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.role_text, "field 'role'", AppCompatTextView.class);
    target.switchImg = Utils.findRequiredViewAsType(source, R.id.switch_img, "field 'switchImg'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_img, "method 'onClick'");
    rightImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_layout, "method 'onClick'");
    switchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_driver, "method 'onClick'");
    authDriverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.drawerLayout = null;
    target.avatar = null;
    target.username = null;
    target.newsImg = null;
    target.expandableListView = null;
    target.role = null;
    target.switchImg = null;

    avatarView.setOnClickListener(null);
    avatarView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
    rightImgView.setOnClickListener(null);
    rightImgView = null;
    switchLayoutView.setOnClickListener(null);
    switchLayoutView = null;
    authDriverView.setOnClickListener(null);
    authDriverView = null;
  }
}
