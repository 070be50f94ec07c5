/*
 * Binds the order screen's layout to PlaceOrderActivity. The constructor looks up each required
 * view in source by id and assigns it to the matching field of target. It also gives fifteen
 * clickable views a debounced listener, and each listener calls one no-argument action method on
 * target. Those fifteen views are also held in private fields of this binding. Five of them, the
 * two share images and three payment-choice layouts, are stored only there, because the target has
 * no field for them. unbind() undoes the binding in two passes: it nulls the target's fields, then
 * detaches and drops each listener, and it is meant to run once, after the constructor.
 */
package com.dordarix.travel.consumer.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;

public class PlaceOrderActivity_ViewBinding<T extends PlaceOrderActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Holds the post button only so unbind() can detach its listener; each private View field here
   * pairs with one setOnClickListener call in the constructor and one removal in unbind().
   */
  private View postButton;
  
  private View callSenderBottomImage;
  
  private View callImage;
  
  private View complainTextView;
  
  private View expenseExplanView;
  
  private View resendCodeView;
  
  private View traceOrderView;
  
  private View callSenderImage;
  
  private View couponLayoutView;
  
  private View sharedImage;
  
  private View driverSharedImage;
  
  private View chooseZhifubaoLayoutView;
  
  private View chooseWeixinLayoutView;
  
  private View chooseDifferenceLayoutView;
  
  private View driverCheckGoodsView;
  
  @UiThread
  public PlaceOrderActivity_ViewBinding(T target, View source) {
    // The base binding is set up first, so its views are bound before the order screen's own.
    super(target, source);
    
    View view;
    // The description string names both the field and the handler; if post_btn is absent from
    // source, findRequiredView throws an IllegalStateException carrying that text, so a layout
    // that drops the button fails at bind time.
    view = Utils.findRequiredView(source, R.id.post_btn, "field 'postBtn' and method 'post'");
    target.postBtn = Utils.castView(view, R.id.post_btn, "field 'postBtn'", AppCompatButton.class);
    postButton = view;
    // Each handler in this class is a no-argument method on the target rather than a shared
    // onClick(View), so the clicked view is not passed on and each action method is tied to the
    // views bound to it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.post();
      }
    });
    // findRequiredViewAsType combines lookup and cast, so a view of the wrong class fails here
    // with the quoted field name rather than as a ClassCastException later in the activity.
    target.deliveryAddress = Utils.findRequiredViewAsType(source, R.id.delivery_address, "field 'deliveryAddress'", AppCompatTextView.class);
    target.receiveAddress = Utils.findRequiredViewAsType(source, R.id.receive_address, "field 'receiveAddress'", AppCompatTextView.class);
    target.expense = Utils.findRequiredViewAsType(source, R.id.expense, "field 'expense'", AppCompatTextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // This run of layouts is fetched as plain View with no cast, so each can be any view class in
    // the XML without changing this code.
    target.orderPostedLayout = Utils.findRequiredView(source, R.id.order_posted_layout, "field 'orderPostedLayout'");
    target.orderRepostedLayout = Utils.findRequiredView(source, R.id.order_reposted_layout, "field 'orderRepostedLayout'");
    target.driverReceivedOrderLayout = Utils.findRequiredView(source, R.id.driver_received_order_layout, "field 'driverReceivedOrderLayout'");
    target.receivedOrderLayout = Utils.findRequiredView(source, R.id.received_order_layout, "field 'receivedOrderLayout'");
    target.driverCarryingLayout = Utils.findRequiredView(source, R.id.driver_carrying_layout, "field 'driverCarryingLayout'");
    target.orderExpense = Utils.findRequiredView(source, R.id.order_expense, "field 'orderExpense'");
    target.canceledOrderLayout = Utils.findRequiredView(source, R.id.canceled_order_layout, "field 'canceledOrderLayout'");
    target.checkFailedLayout = Utils.findRequiredView(source, R.id.check_failed_layout, "field 'checkFailedLayout'");
    target.carryingLayout = Utils.findRequiredView(source, R.id.carrying_layout, "field 'carryingLayout'");
    target.pickCodeLayout = Utils.findRequiredView(source, R.id.pick_code_layout, "field 'pickCodeLayout'");
    target.waitPayLayout = Utils.findRequiredView(source, R.id.wait_pay_layout, "field 'waitPayLayout'");
    target.driverWaitPayLayout = Utils.findRequiredView(source, R.id.driver_wait_pay_layout, "field 'driverWaitPayLayout'");
    target.traceOrderLayout = Utils.findRequiredView(source, R.id.trace_order_layout, "field 'traceOrderLayout'");
    target.driverDelivered = Utils.findRequiredView(source, R.id.driver_delivered, "field 'driverDelivered'");
    target.delivered = Utils.findRequiredView(source, R.id.delivered, "field 'delivered'");
    target.senderInfoLayout = Utils.findRequiredView(source, R.id.sender_info, "field 'senderInfoLayout'");
    target.senderInfoBottomLayout = Utils.findRequiredView(source, R.id.sender_info_bottom, "field 'senderInfoBottomLayout'");
    target.sendTime = Utils.findRequiredViewAsType(source, R.id.send_time, "field 'sendTime'", AppCompatTextView.class);
    // call_sender_bottom_img and call_sender_img further down both route to callSender(), so the
    // two images behave the same and the method cannot tell which one was tapped.
    view = Utils.findRequiredView(source, R.id.call_sender_bottom_img, "field 'callSenderBottomImg' and method 'callSender'");
    target.callSenderBottomImg = Utils.castView(view, R.id.call_sender_bottom_img, "field 'callSenderBottomImg'", AppCompatImageView.class);
    callSenderBottomImage = view;
    // The debouncing base class drops a click that arrives before it is re-enabled on the next
    // main-loop pass, so a double tap runs callSender() once; every listener in this constructor
    // uses the same class and behaves the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callSender();
      }
    });
    target.senderBottomName = Utils.findRequiredViewAsType(source, R.id.sender_bottom_name, "field 'senderBottomName'", AppCompatTextView.class);
    target.checkFailedText = Utils.findRequiredViewAsType(source, R.id.check_failed_text, "field 'checkFailedText'", AppCompatTextView.class);
    target.goodsName = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'goodsName'", AppCompatTextView.class);
    // call_img is a separate view from the two sender images and runs call(), not callSender().
    view = Utils.findRequiredView(source, R.id.call_img, "field 'callImg' and method 'call'");
    target.callImg = Utils.castView(view, R.id.call_img, "field 'callImg'", AppCompatImageView.class);
    callImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.call();
      }
    });
    view = Utils.findRequiredView(source, R.id.complain_text, "field 'complainText' and method 'complain'");
    target.complainText = Utils.castView(view, R.id.complain_text, "field 'complainText'", AppCompatTextView.class);
    complainTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.complain();
      }
    });
    // The field and the handler share the name expenseExplan; the field receives the view here and
    // the method runs on click, and Java keeps the two names apart.
    view = Utils.findRequiredView(source, R.id.expense_explan, "field 'expenseExplan' and method 'expenseExplan'");
    target.expenseExplan = Utils.castView(view, R.id.expense_explan, "field 'expenseExplan'", AppCompatTextView.class);
    expenseExplanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.expenseExplan();
      }
    });
    // The Weixin and Zhifubao images are bound without listeners; the click handlers for those
    // choices are attached to choose_weixin_layout and choose_zhifubao_layout near the end of the
    // constructor.
    target.payStyleLayout = Utils.findRequiredView(source, R.id.pay_style_layout, "field 'payStyleLayout'");
    target.chooseWeixinImg = Utils.findRequiredViewAsType(source, R.id.choose_weixin_img, "field 'chooseWeixinImg'", AppCompatImageView.class);
    target.chooseZhifubaoImg = Utils.findRequiredViewAsType(source, R.id.choose_zhifubao_img, "field 'chooseZhifubaoImg'", AppCompatImageView.class);
    target.orderSnText = Utils.findRequiredViewAsType(source, R.id.order_sn, "field 'orderSnText'", AppCompatTextView.class);
    target.carOwer = Utils.findRequiredViewAsType(source, R.id.car_ower, "field 'carOwer'", AppCompatTextView.class);
    target.carBrandNum = Utils.findRequiredViewAsType(source, R.id.car_brand_num, "field 'carBrandNum'", AppCompatTextView.class);
    target.avatarDriver = Utils.findRequiredViewAsType(source, R.id.avatar_driver, "field 'avatarDriver'", CircleImageView.class);
    target.remainText = Utils.findRequiredViewAsType(source, R.id.remain_text, "field 'remainText'", AppCompatTextView.class);
    target.chooseBalanceImg = Utils.findRequiredViewAsType(source, R.id.choose_balance_img, "field 'chooseBalanceImg'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.resend_code, "field 'resendCode' and method 'resend'");
    target.resendCode = Utils.castView(view, R.id.resend_code, "field 'resendCode'", AppCompatTextView.class);
    resendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resend();
      }
    });
    target.pickCode = Utils.findRequiredViewAsType(source, R.id.pick_code, "field 'pickCode'", AppCompatTextView.class);
    // traceOrder needs no cast, so the found view is stored unchanged in the target field and in
    // traceOrderView; couponLayout below is bound the same way.
    view = Utils.findRequiredView(source, R.id.trace_order, "field 'traceOrder' and method 'traceOrder'");
    target.traceOrder = view;
    traceOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.traceOrder();
      }
    });
    target.driverInfoView = Utils.findRequiredView(source, R.id.driver_info, "field 'driverInfoView'");
    target.orderView = Utils.findRequiredView(source, R.id.order_info, "field 'orderView'");
    // Lookup and cast are split for clickable views, so the untyped view can go both to the typed
    // target field and to the private field that unbind() uses.
    view = Utils.findRequiredView(source, R.id.driver_check_goods, "field 'driverCheckGoods' and method 'checkGoods'");
    target.driverCheckGoods = Utils.castView(view, R.id.driver_check_goods, "field 'driverCheckGoods'", AppCompatTextView.class);
    driverCheckGoodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkGoods();
      }
    });
    target.cancelContent = Utils.findRequiredViewAsType(source, R.id.cancel_content, "field 'cancelContent'", AppCompatTextView.class);
    target.cancelTitle = Utils.findRequiredViewAsType(source, R.id.cancel_title, "field 'cancelTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.call_sender_img, "field 'callSenderImg' and method 'callSender'");
    target.callSenderImg = Utils.castView(view, R.id.call_sender_img, "field 'callSenderImg'", AppCompatImageView.class);
    callSenderImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callSender();
      }
    });
    target.senderName = Utils.findRequiredViewAsType(source, R.id.sender_name, "field 'senderName'", AppCompatTextView.class);
    target.traceOrderText = Utils.findRequiredViewAsType(source, R.id.trace_order_text, "field 'traceOrderText'", AppCompatTextView.class);
    target.receivedGoodsDesc = Utils.findRequiredViewAsType(source, R.id.received_goods_desc, "field 'receivedGoodsDesc'", AppCompatTextView.class);
    target.commitOrderLayout = Utils.findRequiredView(source, R.id.commit_order_layout, "field 'commitOrderLayout'");
    target.commitOrderText = Utils.findRequiredViewAsType(source, R.id.commit_order_text, "field 'commitOrderText'", AppCompatTextView.class);
    target.totalMoneyText = Utils.findRequiredViewAsType(source, R.id.total_money_text, "field 'totalMoneyText'", AppCompatTextView.class);
    // coupon_layout runs chooseCoupons(); the security-money and coupon-money views bound after it
    // have no listeners of their own.
    view = Utils.findRequiredView(source, R.id.coupon_layout, "field 'couponLayout' and method 'chooseCoupons'");
    target.couponLayout = view;
    couponLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseCoupons();
      }
    });
    target.securityMoneyLayout = Utils.findRequiredView(source, R.id.security_money_layout, "field 'securityMoneyLayout'");
    target.couponMoneyLayout = Utils.findRequiredView(source, R.id.coupon_money_layout, "field 'couponMoneyLayout'");
    target.expenseDetailLayout = Utils.findRequiredView(source, R.id.expense_detail_layout, "field 'expenseDetailLayout'");
    target.securityMoneyText = Utils.findRequiredViewAsType(source, R.id.security_money_text, "field 'securityMoneyText'", AppCompatTextView.class);
    target.couponMoneyText = Utils.findRequiredViewAsType(source, R.id.coupon_money_text, "field 'couponMoneyText'", AppCompatTextView.class);
    target.chooseCouponText = Utils.findRequiredViewAsType(source, R.id.choose_coupon_text, "field 'chooseCouponText'", AppCompatTextView.class);
    target.useableCouponText = Utils.findRequiredViewAsType(source, R.id.useable_coupon_text, "field 'useableCouponText'", AppCompatTextView.class);
    target.actualPaytext = Utils.findRequiredViewAsType(source, R.id.actual_pay_text, "field 'actualPaytext'", AppCompatTextView.class);
    target.orderMoney = Utils.findRequiredViewAsType(source, R.id.order_money, "field 'orderMoney'", AppCompatTextView.class);
    // shared_img gets no target field, only the private sharedImage, so the activity cannot reach
    // this view through the binding, and the description names only the method.
    view = Utils.findRequiredView(source, R.id.shared_img, "method 'share'");
    sharedImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    // driver_shared_img also calls share(), so both share images trigger the same action without
    // passing which one was tapped.
    view = Utils.findRequiredView(source, R.id.driver_shared_img, "method 'share'");
    driverSharedImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    // The three payment-choice layouts get only listeners and private fields; because their
    // handlers take no view, each layout needs its own method on the target.
    view = Utils.findRequiredView(source, R.id.choose_zhifubao_layout, "method 'chooseZhifubaoLayout'");
    chooseZhifubaoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseZhifubaoLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_weixin_layout, "method 'chooseWeixinLayout'");
    chooseWeixinLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseWeixinLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_difference_layout, "method 'chooseDifferenceLayout'");
    chooseDifferenceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseDifferenceLayout();
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local before super.unbind(), so the clearing below still works even if
    // the base call resets this.target.
    T target = this.target;
    super.unbind();

    // Nulling the fields drops the target's references to its views; any activity code that runs
    // after unbind() and touches them will throw a NullPointerException.
    target.postBtn = null;
    target.deliveryAddress = null;
    target.receiveAddress = null;
    target.expense = null;
    target.scrollView = null;
    target.orderPostedLayout = null;
    target.orderRepostedLayout = null;
    target.driverReceivedOrderLayout = null;
    target.receivedOrderLayout = null;
    target.driverCarryingLayout = null;
    target.orderExpense = null;
    target.canceledOrderLayout = null;
    target.checkFailedLayout = null;
    target.carryingLayout = null;
    target.pickCodeLayout = null;
    target.waitPayLayout = null;
    target.driverWaitPayLayout = null;
    target.traceOrderLayout = null;
    target.driverDelivered = null;
    target.delivered = null;
    target.senderInfoLayout = null;
    target.senderInfoBottomLayout = null;
    target.sendTime = null;
    target.callSenderBottomImg = null;
    target.senderBottomName = null;
    target.checkFailedText = null;
    target.goodsName = null;
    target.callImg = null;
    target.complainText = null;
    target.expenseExplan = null;
    target.payStyleLayout = null;
    target.chooseWeixinImg = null;
    target.chooseZhifubaoImg = null;
    target.orderSnText = null;
    target.carOwer = null;
    target.carBrandNum = null;
    target.avatarDriver = null;
    target.remainText = null;
    target.chooseBalanceImg = null;
    target.resendCode = null;
    target.pickCode = null;
    target.traceOrder = null;
    target.driverInfoView = null;
    target.orderView = null;
    target.driverCheckGoods = null;
    target.cancelContent = null;
    target.cancelTitle = null;
    target.callSenderImg = null;
    target.senderName = null;
    target.traceOrderText = null;
    target.receivedGoodsDesc = null;
    target.commitOrderLayout = null;
    target.commitOrderText = null;
    target.totalMoneyText = null;
    target.couponLayout = null;
    target.securityMoneyLayout = null;
    target.couponMoneyLayout = null;
    target.expenseDetailLayout = null;
    target.securityMoneyText = null;
    target.couponMoneyText = null;
    target.chooseCouponText = null;
    target.useableCouponText = null;
    target.actualPaytext = null;
    target.orderMoney = null;

    // Listeners are removed before each reference is dropped because every listener holds target;
    // after this pass the fields are null, so a second unbind() call would throw a
    // NullPointerException at the first setOnClickListener.
    postButton.setOnClickListener(null);
    postButton = null;
    callSenderBottomImage.setOnClickListener(null);
    callSenderBottomImage = null;
    callImage.setOnClickListener(null);
    callImage = null;
    complainTextView.setOnClickListener(null);
    complainTextView = null;
    expenseExplanView.setOnClickListener(null);
    expenseExplanView = null;
    resendCodeView.setOnClickListener(null);
    resendCodeView = null;
    traceOrderView.setOnClickListener(null);
    traceOrderView = null;
    callSenderImage.setOnClickListener(null);
    callSenderImage = null;
    couponLayoutView.setOnClickListener(null);
    couponLayoutView = null;
    // sharedImage, driverSharedImage and the three payment-choice views have no target field, so
    // this is the only place their listeners are released.
    sharedImage.setOnClickListener(null);
    sharedImage = null;
    driverSharedImage.setOnClickListener(null);
    driverSharedImage = null;
    chooseZhifubaoLayoutView.setOnClickListener(null);
    chooseZhifubaoLayoutView = null;
    chooseWeixinLayoutView.setOnClickListener(null);
    chooseWeixinLayoutView = null;
    chooseDifferenceLayoutView.setOnClickListener(null);
    chooseDifferenceLayoutView = null;
    // driverCheckGoodsView is released last, out of declaration order; each removal touches only
    // its own view, so the order of this pass does not matter.
    driverCheckGoodsView.setOnClickListener(null);
    driverCheckGoodsView = null;
  }
}
