/*
 * Binds message rows showing a title, a time and the content, plus an optional "view order" link
 * that opens PlaceOrderActivity. Whether the link appears depends on the message's order number
 * and on the "type" string extra of the Activity hosting the list. The order_type sent on a tap is
 * built from that same extra and from the message's info field.
 */
package com.dordarix.travel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.android.framewok.utils.ToastUtil;
import com.dordarix.travel.R;
import com.dordarix.travel.bean.MessagesInfoEntity;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.util.TimeHelper;

public class MessagesAdapter extends BaseRecyclerAdapter<MessagesInfoEntity> {
    public MessagesAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_messages;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, int position) {
        final MessagesInfoEntity info = getData().get(position);
        final AppCompatTextView content = viewHolder.getView(R.id.content);//内容
        final AppCompatTextView time = viewHolder.getView(R.id.time);//时间
        final AppCompatTextView order = viewHolder.getView(R.id.order); //查看订单
        final AppCompatTextView title = viewHolder.getView(R.id.title);//标题
        final View orderLineView = viewHolder.getView(R.id.order_line);
        // A null or empty message_type or content shows as blank text.
        title.setText(TextUtils.isEmpty(info.message_type) ? "" : info.message_type);
        // create_time must be numeric Unix seconds; parseLong throws on null or empty text.
        time.setText(TimeHelper.formatMinute(Long.parseLong(info.create_time) * 1000));
        content.setText(TextUtils.isEmpty(info.content) ? "" : info.content);
        // The adapter's context must be an Activity or this cast throws, so the later null checks
        // fail only when the context itself is null.
        final Activity activity = (Activity) context;
        // The link is hidden when there is no usable order number (empty or "0"), or when the host
        // Activity's "type" extra is "1". Thanks to short-circuiting, that extra is read only for
        // rows that do have an order number, and it must then be present or equals fails on null.
        if (TextUtils.isEmpty(info.order_sn) || TextUtils.equals(info.order_sn, "0") || (activity != null && activity.getIntent().getStringExtra("type").equals("1"))) {
            orderLineView.setVisibility(View.GONE);
            order.setVisibility(View.GONE);
        } else {
            // recycled views may have been hidden for an earlier item
            orderLineView.setVisibility(View.VISIBLE);
            order.setVisibility(View.VISIBLE);
            order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check runs again at click time, and it shows a toast instead of opening
                    // the screen when no order number is usable.
                    if (TextUtils.isEmpty(info.order_sn) || TextUtils.equals(info.order_sn, "0")) {
                        ToastUtil.show(context, "无效的订单号");
                    } else {
                        // order_type starts at -1 and becomes 3 when the host's "type" extra is
                        // "3". Then info "1" or "2" overrides it with 0 or 2. For example, type
                        // "3" with info "2" gives 2, and type "3" with info null stays 3.
                        int order_type = -1;
                        if (activity != null && activity.getIntent().getStringExtra("type").equals("3")) {
                            order_type = 3;
                        }
                        if (info.info != null) {
                            if (info.info.equals("1")) {
                                order_type = 0;
                            }
                            if (info.info.equals("2")) {
                                order_type = 2;
                            }
                        }
                        Intent intent = new Intent(context, PlaceOrderActivity.class);
                        intent.putExtra("order_sn", info.order_sn);
                        intent.putExtra("from_where", 1);
                        intent.putExtra("order_type", order_type);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
