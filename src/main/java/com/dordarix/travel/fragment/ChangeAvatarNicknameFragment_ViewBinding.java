/*
 * Binds ChangeAvatarNicknameFragment's avatar image and nickname field, and routes clicks on the
 * avatar and on the completed view to changeAvatar and changeNickname through debounced listeners.
 * unbind clears the fields and detaches both listeners, and it throws if the binding was already
 * cleared.
 */
package com.dordarix.travel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.travel.R;

public class ChangeAvatarNicknameFragment_ViewBinding<T extends ChangeAvatarNicknameFragment> implements Unbinder {
  protected T target;

  private View avatarImageView;

  private View completedView;

  @UiThread
  public ChangeAvatarNicknameFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The avatar image is looked up once and serves both as the avatarImg field and as the
    // changeAvatar click target.
    view = Utils.findRequiredView(source, R.id.avatar_image, "field 'avatarImg' and method 'changeAvatar'");
    target.avatarImg = Utils.castView(view, R.id.avatar_image, "field 'avatarImg'", CircleImageView.class);
    avatarImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeAvatar();
      }
    });
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nicknameText, "field 'nickname'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.completed, "method 'changeNickname'");
    completedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeNickname();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarImg = null;
    target.nickname = null;

    // The clickable views are kept in this object, not in the fragment, so their listeners can
    // still be removed after the fragment's fields are nulled.
    avatarImageView.setOnClickListener(null);
    avatarImageView = null;
    completedView.setOnClickListener(null);
    completedView = null;

    this.target = null;
  }
}
