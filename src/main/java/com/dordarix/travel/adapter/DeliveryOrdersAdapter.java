/*
 * Binds each delivery order row to show the sender and recipient addresses, a colored status badge
 * and a date, and makes a tap on the row open PlaceOrderActivity for that order. The orderType
 * fixed at construction decides which timestamp field fills the date and which title is sent to
 * the detail screen, and it is also forwarded as the "order_type" extra. Every piece of row state
 * is set again on each bind, so a recycled view is repainted from the current order.
 */
package com.dordarix.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.dordarix.travel.R;
import com.dordarix.travel.bean.OrdersListEntity;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.util.TimeHelper;

public class DeliveryOrdersAdapter extends BaseRecyclerAdapter<OrdersListEntity> {
    /**
     * Only 0, 1 and 2 are handled when binding; for any other value the date text and the click
     * listener are not touched at all.
     */
    private int orderType = 0;

    public DeliveryOrdersAdapter(Context context, int orderType) {
        super(context);
        this.orderType = orderType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_delivery_orders;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, int position) {
        final AppCompatTextView status = viewHolder.getView(R.id.status);
        final AppCompatTextView date = viewHolder.getView(R.id.date_text);
        final AppCompatTextView deliveryAddress = viewHolder.getView(R.id.delivery_address);
        final AppCompatTextView receiveAddress = viewHolder.getView(R.id.receive_address);

        // Address details are appended straight after the base address with no separator, so "A路"
        // and "3号" show as "A路3号", and an empty or null detail adds nothing.
        final OrdersListEntity order = getData().get(position);
        //配送地址
        deliveryAddress.setText(order.sender_addr + (TextUtils.isEmpty(order.sender_addr_detail) ? "" : order.sender_addr_detail));
        //收货地址
        receiveAddress.setText(order.recipients_addr + (TextUtils.isEmpty(order.recipients_addr_detail) ? "" : order.recipients_addr_detail));
        // Status codes map to a label, a text color and a badge background, and 1 and 4 share the
        // same green style. 5 and any other unlisted code clear the label and the badge, so a
        // recycled row does not keep an older order's status.
        switch (Integer.parseInt(order.status)) {
            // order.status must be a decimal integer string, because Integer.parseInt throws on
            // null, empty or non-numeric text before any case is reached.
            case 2:
                status.setText("已取消");
                status.setTextColor(ContextCompat.getColor(context, R.color.red_text_94));
                status.setBackgroundResource(R.drawable.shape_red_corners_button);
                break;
            case 1:
                status.setText("待接单");
                status.setTextColor(ContextCompat.getColor(context, R.color.green_text_ca));
                status.setBackgroundResource(R.drawable.shape_green2_corners_button);
                break;
            case 3:
                status.setText("已接单");
                status.setTextColor(ContextCompat.getColor(context, R.color.green_text_fb));
                status.setBackgroundResource(R.drawable.shape_green1_corners_button);
                break;
            case 4:
                status.setText("已完成");
                status.setTextColor(ContextCompat.getColor(context, R.color.green_text_ca));
                status.setBackgroundResource(R.drawable.shape_green2_corners_button);
                break;
            case 6:
                status.setText("待支付");
                status.setTextColor(ContextCompat.getColor(context, R.color.violet_text_eb));
                status.setBackgroundResource(R.drawable.shape_violet_corners_button);
                break;
            case 7:
                status.setText("验收失败");
                status.setTextColor(ContextCompat.getColor(context, R.color.gray_text_cc));
                status.setBackgroundResource(R.drawable.shape_gray_corners_button);
                break;
            case 8:
                status.setText("运送中");
                status.setTextColor(ContextCompat.getColor(context, R.color.yellow_text_38));
                status.setBackgroundResource(R.drawable.shape_yellow_stroke_corners_button);
                break;
            default:
                status.setText("");
                status.setBackgroundResource(0);
                break;
        }
        // Each case reads a different field, holding Unix seconds as a string, and multiplies it
        // by 1000 to get the milliseconds formatMinute takes; for example "60" becomes 60000.
        // Long.parseLong makes the product a long, so large second values do not overflow.
        switch (orderType) {
            case 0:
                // An empty timestamp clears the date instead of leaving it unchanged, so a
                // recycled row never shows an older order's time.
                if (!TextUtils.isEmpty(order.create_time))
                    date.setText(TimeHelper.formatMinute(Long.parseLong(order.create_time) * 1000));
                else
                    date.setText("");
                //跳转订单详情
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures the final order from this bind and sends it to the
                        // detail screen with from_where 1, a tab-specific title, the adapter's
                        // orderType and the order number; rebinding the row replaces the listener.
                        Intent intent = new Intent(context, PlaceOrderActivity.class);
                        intent.putExtra("from_where", 1);
                        intent.putExtra("title", "约车订单");
                        intent.putExtra("order_type", orderType);
                        intent.putExtra("order_sn", order.order_sn);
                        context.startActivity(intent);
                    }
                });
                break;
            // The receiving tab dates its rows by send_time, not by create_time.
            case 1:
                if (!TextUtils.isEmpty(order.send_time))
                    date.setText(TimeHelper.formatMinute(Long.parseLong(order.send_time) * 1000));
                else
                    date.setText("");
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PlaceOrderActivity.class);
                        intent.putExtra("from_where", 1);
                        intent.putExtra("title", "收件订单");
                        intent.putExtra("order_type", orderType);
                        intent.putExtra("order_sn", order.order_sn);
                        context.startActivity(intent);
                    }
                });
                break;
            // The service tab dates its rows by driver_get_time, the time the driver took the
            // order.
            case 2:
                if (!TextUtils.isEmpty(order.driver_get_time))
                    date.setText(TimeHelper.formatMinute(Long.parseLong(order.driver_get_time) * 1000));
                else
                    date.setText("");
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PlaceOrderActivity.class);
                        intent.putExtra("from_where", 1);
                        intent.putExtra("title", "服务订单");
                        intent.putExtra("order_type", orderType);
                        intent.putExtra("order_sn", order.order_sn);
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }
}
