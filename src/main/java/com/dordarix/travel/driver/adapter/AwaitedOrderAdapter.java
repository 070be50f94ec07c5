/*
 * Binds each awaited order to one row of layout_list_item_send, showing the fare, the sender and
 * recipient addresses, an optional take time and a header background chosen by the order's type.
 * The navigation icon and the order button pass clicks to an OrderActionListener. The click
 * handlers call that listener directly, so setListener must run before any row is clicked.
 */
package com.dordarix.travel.driver.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.RecyclerViewHolder;
import com.dordarix.travel.R;
import com.dordarix.travel.bean.AwaitedOrder;
import com.dordarix.travel.bean.OrderInfo;
import com.dordarix.travel.util.TimeHelper;

public class AwaitedOrderAdapter extends BaseRecyclerAdapter<AwaitedOrder> {
    private OrderActionListener listener;
    private OrderInfo orderInfo;

    public AwaitedOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list_item_send;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        TextView freight = holder.getView(R.id.freight);//运费
        TextView originatorAddress = holder.getView(R.id.originator_address);
        TextView addresseeAddress = holder.getView(R.id.addressee_address);
        TextView takeTime = holder.getView(R.id.take_time);
        ImageView navigation = holder.getView(R.id.navigation);
        View orderTop = holder.getView(R.id.order_top);
        Button orderButton = holder.getView(R.id.order_btn);
        // The order is final so the click handlers below can capture it. Both handlers are
        // replaced on every bind, so a recycled row always acts on the order it currently shows.
        final AwaitedOrder order = getDataList().get(position);
        Resources resources = this.mContext.getResources();
        String freightText = String.format(resources.getString(R.string.money), order.freight);
        // create_time is read as seconds: it is parsed to a long and multiplied by 1000 before
        // formatting, e.g. "120" becomes 120000 ms. An empty or null value gives null text, which
        // clears the view. Text that is not a number makes Long.parseLong throw
        // NumberFormatException.
        String takeTimeText = TextUtils.isEmpty(order.create_time) ? null : String.format(resources.getString(R.string.take_time), TimeHelper.formatMinute(Long.parseLong(order.create_time) * 1000));
        freight.setText(freightText);
        // The detail is appended straight after the address with no separator. An empty or null
        // detail adds nothing.
        originatorAddress.setText(order.sender_addr + (TextUtils.isEmpty(order.sender_addr_detail) ? "" : order.sender_addr_detail));
        addresseeAddress.setText(order.recipients_addr + (TextUtils.isEmpty(order.recipients_addr_detail) ? "" : order.recipients_addr_detail));
        takeTime.setText(takeTimeText);
        // Only these four type values pick a drawable. Any other value sets nothing, so the header
        // keeps the background it already had.
        if (!TextUtils.isEmpty(order.type)){
            switch (order.type) {
                case "north":
                    orderTop.setBackgroundResource(R.drawable.shape_corners_bg_north);
                    break;
                case "south":
                    orderTop.setBackgroundResource(R.drawable.shape_corners_bg_south);
                    break;
                case "east":
                    orderTop.setBackgroundResource(R.drawable.shape_corners_bg_east);
                    break;
                case "west":
                    orderTop.setBackgroundResource(R.drawable.shape_corners_bg_west);
                    break;
            }
        }
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNavigate(order);
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the order number is passed on, while onNavigate receives the whole order.
                listener.onPickOrder(order.order_sn);
            }
        });
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by OrderListFragment. onPickOrder sends a pick request for the given order
     * number, and onNavigate opens the trace screen for that order.
     */
    public interface OrderActionListener {
        void onNavigate(AwaitedOrder order);

        void onPickOrder(String orderSn);
    }
}
