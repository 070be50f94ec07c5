/*
 * Binds ChangeAvatarFragment's views and wires its two click handlers. The constructor looks up
 * each required view in the inflated layout, stores it in the fragment's fields, and attaches
 * debounced listeners that call upload and addAvatar. unbind clears those fields and listeners
 * again. The views that carry listeners are kept here so unbind can detach them, and unbind may
 * run only once per binding.
 */
package com.dordarix.travel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.travel.R;

public class ChangeAvatarFragment_ViewBinding<T extends ChangeAvatarFragment> implements Unbinder {
  protected T target;

  private View uploadBtnView;

  private View addAvatarView;

  @UiThread
  public ChangeAvatarFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.chooseAvatarLayout = Utils.findRequiredView(source, R.id.choose_avatar_layout, "field 'chooseAvatarLayout'");
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'avatar'", CircleImageView.class);
    // The upload button is both a field and a click target, so it is found once and then cast to
    // the field's type.
    view = Utils.findRequiredView(source, R.id.upload_btn, "field 'uploadBtn' and method 'upload'");
    target.uploadBtn = Utils.castView(view, R.id.upload_btn, "field 'uploadBtn'", AppCompatButton.class);
    uploadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.upload();
      }
    });
    target.avatarRecyclerView = Utils.findRequiredViewAsType(source, R.id.avatar_recycler_view, "field 'avatarRecyclerView'", RecyclerView.class);
    target.scrollView = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    view = Utils.findRequiredView(source, R.id.add_avatar_img, "method 'addAvatar'");
    addAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addAvatar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chooseAvatarLayout = null;
    target.avatar = null;
    target.uploadBtn = null;
    target.avatarRecyclerView = null;
    target.scrollView = null;

    // Detaching the listeners drops their references to the fragment.
    uploadBtnView.setOnClickListener(null);
    uploadBtnView = null;
    addAvatarView.setOnClickListener(null);
    addAvatarView = null;

    this.target = null;
  }
}
