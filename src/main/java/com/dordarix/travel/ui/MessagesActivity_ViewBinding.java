package com.dordarix.travel.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseActivity_ViewBinding;

public class MessagesActivity_ViewBinding<T extends MessagesActivity> extends BaseActivity_ViewBinding<T> {
  private View receiveMessageLayoutView;
  private View orderMessageLayoutView;
  private View systemMessageLayoutView;

  @UiThread
  public MessagesActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.receive_message_layout, "field 'receiveMessageLayout' and method 'gotoReceiveMessages'");
    target.receiveMessageLayout = view;
    receiveMessageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoReceiveMessages();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_message_layout, "field 'orderMessageLayout' and method 'gotoOrderMessages'");
    target.orderMessageLayout = view;
    orderMessageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoOrderMessages();
      }
    });
    view = Utils.findRequiredView(source, R.id.system_message_layout, "field 'systemMessageLayout' and method 'gotoSystemMessages'");
    target.systemMessageLayout = view;
    systemMessageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSystemMessages();
      }
    });
    target.newsImg1 = Utils.findRequiredViewAsType(source, R.id.news_img1, "field 'newsImg1'", AppCompatImageView.class);
    target.newsImg2 = Utils.findRequiredViewAsType(source, R.id.news_img2, "field 'newsImg2'", AppCompatImageView.class);
    target.newsImg3 = Utils.findRequiredViewAsType(source, R.id.news_img3, "field 'newsImg3'", AppCompatImageView.class);
    target.receivedTime = Utils.findRequiredViewAsType(source, R.id.received_time, "field 'receivedTime'", AppCompatTextView.class);
    target.receivedContent = Utils.findRequiredViewAsType(source, R.id.received_content, "field 'receivedContent'", AppCompatTextView.class);
    target.systemMessageContent = Utils.findRequiredViewAsType(source, R.id.system_message_content, "field 'systemMessageContent'", AppCompatTextView.class);
    target.systemMessageTime = Utils.findRequiredViewAsType(source, R.id.system_message_time, "field 'systemMessageTime'", AppCompatTextView.class);
    target.deliveryContent = Utils.findRequiredViewAsType(source, R.id.delivery_content, "field 'deliveryContent'", AppCompatTextView.class);
    target.deliveryTime = Utils.findRequiredViewAsType(source, R.id.delivery_time, "field 'deliveryTime'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.receiveMessageLayout = null;
    target.orderMessageLayout = null;
    target.systemMessageLayout = null;
    target.newsImg1 = null;
    target.newsImg2 = null;
    target.newsImg3 = null;
    target.receivedTime = null;
    target.receivedContent = null;
    target.systemMessageContent = null;
    target.systemMessageTime = null;
    target.deliveryContent = null;
    target.deliveryTime = null;

    receiveMessageLayoutView.setOnClickListener(null);
    receiveMessageLayoutView = null;
    orderMessageLayoutView.setOnClickListener(null);
    orderMessageLayoutView = null;
    systemMessageLayoutView.setOnClickListener(null);
    systemMessageLayoutView = null;
  }
}
