/*
 * Wires the registration screen's layout to its activity. The constructor looks up each required
 * view in source by id and stores it in the matching field of target. It also attaches a debounced
 * click listener to the seven clickable views, and every one of them forwards to the single
 * target.onClick(View). Those seven views are also kept in private fields of this binding so
 * unbind() can later detach their listeners. unbind() reverses the constructor: it clears the
 * target's fields first and then the listeners, and it is meant to run once, after the
 * constructor.
 */
package com.dordarix.travel.common.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept only so unbind() can remove the listener set on the next button; each private View field
   * below does the same for its own clickable view.
   */
  private View nextButton;
  
  private View completedButton;
  
  private View getVerifyButton;
  
  private View avatarView;
  
  private View addressLayoutView;
  
  private View skipTextView;
  
  private View protocolView;
  
  @UiThread
  public RegisterActivity_ViewBinding(T target, View source) {
    // The base binding runs first, so any views it binds are in place before this class binds the
    // registration screen's own views.
    super(target, source);
    
    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the quoted field if the id is
    // missing from source or the view is the wrong class, so a layout change fails here at bind
    // time rather than leaving a null or mistyped field.
    target.phoneEditor = Utils.findRequiredViewAsType(source, R.id.phone_editor, "field 'phoneEditor'", AppCompatEditText.class);
    target.passwordEditor = Utils.findRequiredViewAsType(source, R.id.password_editor, "field 'passwordEditor'", AppCompatEditText.class);
    target.verifyEditor = Utils.findRequiredViewAsType(source, R.id.verify_editor, "field 'verifyEditor'", AppCompatEditText.class);
    target.confirmPwdEditor = Utils.findRequiredViewAsType(source, R.id.confirm_pwd_editor, "field 'confirmPwdEditor'", AppCompatEditText.class);
    // These two layouts are taken as plain View with no cast, so their XML element can be any view
    // class without changing this code.
    target.inputPhoneLayout = Utils.findRequiredView(source, R.id.input_phone_layout, "field 'inputPhoneLayout'");
    target.inputCodeLayout = Utils.findRequiredView(source, R.id.input_code_layout, "field 'inputCodeLayout'");
    // For clickable views the lookup and the cast are split, so the same untyped view can be cast
    // into the target field and also kept in a private field for listener removal; castView fails
    // with the quoted field name if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.next, "field 'nextBtn' and method 'onClick'");
    target.nextBtn = Utils.castView(view, R.id.next, "field 'nextBtn'", Button.class);
    nextButton = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before it is re-enabled on the
    // next main-loop pass, so a quick double tap on next runs onClick once; the same holds for
    // every listener in this constructor.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven listeners call the same onClick and pass the clicked view, so the activity has
        // to tell the buttons apart from the view it receives.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.completed, "field 'completedBtn' and method 'onClick'");
    target.completedBtn = Utils.castView(view, R.id.completed, "field 'completedBtn'", Button.class);
    completedButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.get_verify_btn, "field 'getVerifyBtn' and method 'onClick'");
    target.getVerifyBtn = Utils.castView(view, R.id.get_verify_btn, "field 'getVerifyBtn'", AppCompatButton.class);
    getVerifyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.instruction = Utils.findRequiredViewAsType(source, R.id.instruction, "field 'instruction'", TextView.class);
    view = Utils.findRequiredView(source, R.id.avatar_image, "field 'avatar' and method 'onClick'");
    target.avatar = Utils.castView(view, R.id.avatar_image, "field 'avatar'", CircleImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The radio group and its two buttons are bound without listeners here, so any handling of a
    // selection change has to be registered by the activity itself.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.maleRBtn = Utils.findRequiredViewAsType(source, R.id.male_rbtn, "field 'maleRBtn'", AppCompatRadioButton.class);
    target.femaleRBtn = Utils.findRequiredViewAsType(source, R.id.female_rbtn, "field 'femaleRBtn'", AppCompatRadioButton.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressText'", AppCompatTextView.class);
    // addressLayout is both a field and a click target but needs no cast, so the found view goes
    // straight into target.addressLayout and addressLayoutView.
    view = Utils.findRequiredView(source, R.id.address_layout, "field 'addressLayout' and method 'onClick'");
    target.addressLayout = view;
    addressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.nicknameText = Utils.findRequiredViewAsType(source, R.id.nicknameText, "field 'nicknameText'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.skip_text, "field 'skipText' and method 'onClick'");
    target.skipText = Utils.castView(view, R.id.skip_text, "field 'skipText'", AppCompatTextView.class);
    skipTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.protocol, "field 'protocol' and method 'onClick'");
    target.protocol = Utils.castView(view, R.id.protocol, "field 'protocol'", AppCompatTextView.class);
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind(), so the fields below can still be
    // cleared even if the base call resets this.target.
    T target = this.target;
    super.unbind();

    // Nulling every bound field stops the activity from holding its views after unbind(); any
    // activity code that runs later and touches these fields will throw a NullPointerException.
    target.phoneEditor = null;
    target.passwordEditor = null;
    target.verifyEditor = null;
    target.confirmPwdEditor = null;
    target.inputPhoneLayout = null;
    target.inputCodeLayout = null;
    target.nextBtn = null;
    target.completedBtn = null;
    target.getVerifyBtn = null;
    target.instruction = null;
    target.avatar = null;
    target.radioGroup = null;
    target.maleRBtn = null;
    target.femaleRBtn = null;
    target.addressText = null;
    target.addressLayout = null;
    target.nicknameText = null;
    target.skipText = null;
    target.protocol = null;

    // Each listener holds the target, so it is removed before the view reference is dropped;
    // because these fields end up null, a second unbind() call would throw a NullPointerException
    // here.
    nextButton.setOnClickListener(null);
    nextButton = null;
    completedButton.setOnClickListener(null);
    completedButton = null;
    getVerifyButton.setOnClickListener(null);
    getVerifyButton = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    addressLayoutView.setOnClickListener(null);
    addressLayoutView = null;
    skipTextView.setOnClickListener(null);
    skipTextView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
  }
}
