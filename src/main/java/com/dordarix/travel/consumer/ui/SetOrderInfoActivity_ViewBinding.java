/*
 * Connects the views under source to fields of a SetOrderInfoActivity and routes their events to
 * its methods. The constructor looks up each required view by id and stores it on the target. It
 * then attaches a click listener, a text watcher, or both. The view and watcher references are
 * kept in private fields so that unbind can later detach exactly those listeners. Nine watched
 * text views all funnel their edits into the single target.afterChangedText() callback. unbind is
 * meant to run once, after the constructor has completed.
 */
package com.dordarix.travel.consumer.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;

/**
 * The type parameter lets a subclass of SetOrderInfoActivity reuse this binding, and extending
 * BaseActivity_ViewBinding leaves the views that class handles to it.
 */
public class SetOrderInfoActivity_ViewBinding<T extends SetOrderInfoActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * These view fields exist only so unbind can reach the listeners attached here. The activity's
   * own fields are nulled separately, so clearing one set does not clear the other.
   */
  private View postBtnView;
  private View deliveryAddressView;
  /**
   * Each watcher is kept because removeTextChangedListener must receive the same instance that was
   * added. A new TextWatcher would not match, and the original would stay attached.
   */
  private TextWatcher deliveryAddressWatcher;
  private View receiveAddressView;
  private TextWatcher receiveAddressWatcher;
  private View fetchTimeView;
  private TextWatcher fetchTimeWatcher;
  private View phoneView;
  private TextWatcher phoneWatcher;
  private View receiverView;
  private TextWatcher receiverWatcher;
  private View goodsTypeView;
  private TextWatcher goodsTypeWatcher;
  private View goodsNameView;
  private TextWatcher goodsNameWatcher;
  private View goodsPriceView;
  private TextWatcher goodsPriceWatcher;
  private View goodsWeightView;
  private TextWatcher goodsWeightWatcher;
  private View minusImgView;
  private View plusImgView;
  private View instructionView;

  @UiThread
  public SetOrderInfoActivity_ViewBinding(final T target, View source) {
    // The superclass constructor runs first, so the views it binds are already set on target
    // before the lookups below.
    super(target, source);

    View view;
    // findRequiredView throws if R.id.post_btn is absent from source. The quoted text names the
    // field and method that depend on it, so the failure message points at them.
    view = Utils.findRequiredView(source, R.id.post_btn, "field 'postBtn' and method 'post'");
    // castView checks that the found view is an AppCompatButton and throws instead of returning a
    // wrongly typed view.
    target.postBtn = Utils.castView(view, R.id.post_btn, "field 'postBtn'", AppCompatButton.class);
    postBtnView = view;
    // The DebouncingOnClickListener filters out rapid repeat taps, so a double tap on the post
    // button does not call target.post() twice in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.post();
      }
    });
    // This view gets both a click handler and a text watcher. Both address views call the same
    // argument-less chooseAddress(), so the binding itself does not tell the activity which
    // address was tapped.
    view = Utils.findRequiredView(source, R.id.delivery_address, "field 'deliveryAddress', method 'chooseAddress', and method 'afterChangedText'");
    target.deliveryAddress = Utils.castView(view, R.id.delivery_address, "field 'deliveryAddress'", AppCompatTextView.class);
    deliveryAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseAddress();
      }
    });
    // Only afterTextChanged does work. The other two callbacks are left empty, so the activity is
    // notified once per edit, after the text has settled.
    deliveryAddressWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterChangedText();
      }
    };
    ((TextView) view).addTextChangedListener(deliveryAddressWatcher);
    // The receive address is wired exactly like the delivery address: chooseAddress() on click and
    // afterChangedText() on every text change.
    view = Utils.findRequiredView(source, R.id.receive_address, "field 'receiveAddress', method 'chooseAddress', and method 'afterChangedText'");
    target.receiveAddress = Utils.castView(view, R.id.receive_address, "field 'receiveAddress'", AppCompatTextView.class);
    receiveAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseAddress();
      }
    });
    receiveAddressWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterChangedText();
      }
    };
    ((TextView) view).addTextChangedListener(receiveAddressWatcher);
    // A tap calls chooseFetchTime(). When the chosen value is written into the view, the watcher
    // below fires afterChangedText().
    view = Utils.findRequiredView(source, R.id.fetch_time, "field 'fetchTime', method 'chooseFetchTime', and method 'afterChangedText'");
    target.fetchTime = Utils.castView(view, R.id.fetch_time, "field 'fetchTime'", AppCompatTextView.class);
    fetchTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseFetchTime();
      }
    });
    fetchTimeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterChangedText();
      }
    };
    ((TextView) view).addTextChangedListener(fetchTimeWatcher);
    // The phone field gets only a watcher and no click listener. Its text is typed directly, so
    // unbind removes only the watcher for it.
    view = Utils.findRequiredView(source, R.id.phone, "field 'phoneEditor' and method 'afterChangedText'");
    target.phoneEditor = Utils.castView(view, R.id.phone, "field 'phoneEditor'", AppCompatEditText.class);
    phoneView = view;
    phoneWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterChangedText();
      }
    };
    ((TextView) view).addTextChangedListener(phoneWatcher);
    // The receiver field is bound like the phone field, with a watcher and no click handling.
    view = Utils.findRequiredView(source, R.id.receiver, "field 'receiver' and method 'afterChangedText'");
    target.receiver = Utils.castView(view, R.id.receiver, "field 'receiver'", AppCompatEditText.class);
    receiverView = view;
    receiverWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterChangedText();
      }
    };
    ((TextView) view).addTextChangedListener(receiverWatcher);
    // The goods type view combines a chooseGoodsType() click handler with the shared
    // afterChangedText() watcher.
    view = Utils.findRequiredView(source, R.id.goods_type, "field 'goodsType', method 'chooseGoodsType', and method 'afterChangedText'");
    target.goodsType = Utils.castView(view, R.id.goods_type, "field 'goodsType'", AppCompatTextView.class);
    goodsTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseGoodsType();
      }
    });
    goodsTypeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterChangedText();
      }
    };
    ((TextView) view).addTextChangedListener(goodsTypeWatcher);
    view = Utils.findRequiredView(source, R.id.goods_name, "field 'goodsName' and method 'afterChangedText'");
    target.goodsName = Utils.castView(view, R.id.goods_name, "field 'goodsName'", AppCompatEditText.class);
    goodsNameView = view;
    goodsNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterChangedText();
      }
    };
    ((TextView) view).addTextChangedListener(goodsNameWatcher);
    view = Utils.findRequiredView(source, R.id.goods_price, "field 'goodsPrice' and method 'afterChangedText'");
    target.goodsPrice = Utils.castView(view, R.id.goods_price, "field 'goodsPrice'", AppCompatEditText.class);
    goodsPriceView = view;
    goodsPriceWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterChangedText();
      }
    };
    ((TextView) view).addTextChangedListener(goodsPriceWatcher);
    // goodsWeight is cast to AppCompatTextView and receives a watcher but no click listener here.
    view = Utils.findRequiredView(source, R.id.goods_weight, "field 'goodsWeight' and method 'afterChangedText'");
    target.goodsWeight = Utils.castView(view, R.id.goods_weight, "field 'goodsWeight'", AppCompatTextView.class);
    goodsWeightView = view;
    goodsWeightWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterChangedText();
      }
    };
    ((TextView) view).addTextChangedListener(goodsWeightWatcher);
    // The minus and plus images only take clicks, and each is debounced like the other buttons.
    view = Utils.findRequiredView(source, R.id.minus_img, "field 'minusImg' and method 'minus'");
    target.minusImg = Utils.castView(view, R.id.minus_img, "field 'minusImg'", AppCompatImageView.class);
    minusImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.minus();
      }
    });
    view = Utils.findRequiredView(source, R.id.plus_img, "field 'plusImg' and method 'plus'");
    target.plusImg = Utils.castView(view, R.id.plus_img, "field 'plusImg'", AppCompatImageView.class);
    plusImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.plus();
      }
    });
    view = Utils.findRequiredView(source, R.id.instruction, "field 'instruction' and method 'seeInstruction'");
    // instruction is assigned as a plain View without castView, so any view type under that id is
    // accepted.
    target.instruction = view;
    instructionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.seeInstruction();
      }
    });
    // titleBar is looked up last and receives no listener, so unbind only needs to null the field
    // for it.
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind() runs. The clearing below therefore
    // uses this reference, whatever the superclass does with this.target.
    T target = this.target;
    super.unbind();

    // Nulling every bound field keeps the activity from holding views after unbinding. Any later
    // access to these fields in the activity will see null.
    target.postBtn = null;
    target.deliveryAddress = null;
    target.receiveAddress = null;
    target.fetchTime = null;
    target.phoneEditor = null;
    target.receiver = null;
    target.goodsType = null;
    target.goodsName = null;
    target.goodsPrice = null;
    target.goodsWeight = null;
    target.minusImg = null;
    target.plusImg = null;
    target.instruction = null;
    target.titleBar = null;

    // The listeners are detached because the views would otherwise keep references back to target
    // through the anonymous listener classes.
    postBtnView.setOnClickListener(null);
    postBtnView = null;
    // For views that got both kinds of handler, both are removed. The TextView cast is valid
    // because the constructor stored these views only after castView had accepted a TextView
    // subclass.
    deliveryAddressView.setOnClickListener(null);
    ((TextView) deliveryAddressView).removeTextChangedListener(deliveryAddressWatcher);
    deliveryAddressWatcher = null;
    deliveryAddressView = null;
    receiveAddressView.setOnClickListener(null);
    ((TextView) receiveAddressView).removeTextChangedListener(receiveAddressWatcher);
    receiveAddressWatcher = null;
    receiveAddressView = null;
    fetchTimeView.setOnClickListener(null);
    ((TextView) fetchTimeView).removeTextChangedListener(fetchTimeWatcher);
    fetchTimeWatcher = null;
    fetchTimeView = null;
    ((TextView) phoneView).removeTextChangedListener(phoneWatcher);
    // Only the watcher is removed for the phone field, matching the constructor, which attached no
    // click listener to it.
    phoneWatcher = null;
    phoneView = null;
    ((TextView) receiverView).removeTextChangedListener(receiverWatcher);
    receiverWatcher = null;
    receiverView = null;
    goodsTypeView.setOnClickListener(null);
    ((TextView) goodsTypeView).removeTextChangedListener(goodsTypeWatcher);
    goodsTypeWatcher = null;
    goodsTypeView = null;
    ((TextView) goodsNameView).removeTextChangedListener(goodsNameWatcher);
    goodsNameWatcher = null;
    goodsNameView = null;
    ((TextView) goodsPriceView).removeTextChangedListener(goodsPriceWatcher);
    goodsPriceWatcher = null;
    goodsPriceView = null;
    ((TextView) goodsWeightView).removeTextChangedListener(goodsWeightWatcher);
    goodsWeightWatcher = null;
    goodsWeightView = null;
    // Each private reference is nulled right after its listener is detached. A second unbind call
    // would therefore dereference null, so this method must run only once per binding.
    minusImgView.setOnClickListener(null);
    minusImgView = null;
    plusImgView.setOnClickListener(null);
    plusImgView = null;
    // instruction is the last clickable view released. titleBar needs no step here because the
    // constructor attached nothing to it.
    instructionView.setOnClickListener(null);
    instructionView = null;
  }
}
