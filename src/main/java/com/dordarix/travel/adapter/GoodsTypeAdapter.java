/*
 * Lists goods type names from the data list. Tapping a row posts a BaseUpdateEvent with that name
 * and its position on the default EventBus, so the adapter holds no selection state itself.
 */
package com.dordarix.travel.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.dordarix.travel.R;
import com.dordarix.travel.event.BaseUpdateEvent;

import org.greenrobot.eventbus.EventBus;

public class GoodsTypeAdapter extends BaseRecyclerAdapter<String> {

    public GoodsTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_goods_type;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final int position) {
        AppCompatTextView goodsType = holder.getView(R.id.goods_type_name);
        final String goodsTypeStr = getDataList().get(position);
        goodsType.setText(goodsTypeStr);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when the row was bound.
                EventBus.getDefault().post(new BaseUpdateEvent(goodsTypeStr, position));
            }
        });
    }
}
