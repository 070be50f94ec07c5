/*
 * Lists address results as a title line and a detail line, and on a tap posts the picked address
 * on the default EventBus as a ChooseAddressEvent. A display mode set on the adapter decides
 * whether titles carry an extra left icon.
 */
package com.dordarix.travel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.android.framewok.utils.ClickUtils;
import com.dordarix.travel.R;
import com.dordarix.travel.bean.ChooseAddress;
import com.dordarix.travel.event.ChooseAddressEvent;

import org.greenrobot.eventbus.EventBus;

public class ChooseAddressAdapter extends BaseRecyclerAdapter<ChooseAddress> {

    /**
     * 0 draws titles as plain text, and 1 adds the ic_receive icon to the left of each title; any
     * other value behaves like 0. The mode is read at bind time, so a change shows only once rows
     * are bound again.
     */
    private int selectedMode = 0;
    public ChooseAddressAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_address;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        final ChooseAddress item = getDataList().get(position);
        AppCompatTextView address = holder.getView(R.id.address);
        AppCompatTextView detailAddress = holder.getView(R.id.detail_address);

        address.setText(item.title);
        detailAddress.setText(item.address);
        if (selectedMode == 0) {
        } else if (selectedMode == 1) {
            Drawable left = context.getResources().getDrawable(R.mipmap.ic_receive);
            left.setBounds(0, 0, 10, 0);
            address.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtils.isFastDoubleClick reports as too quick are dropped, so one
                // tap does not post twice.
                if (ClickUtils.isFastDoubleClick()) return;
                // The event gets a new ChooseAddress holding only title, address and latLonPoint.
                // The latLonPoint object itself is shared with the list item.
                ChooseAddress address = new ChooseAddress();
                address.title = item.title;
                address.address = item.address;
                address.latLonPoint = item.latLonPoint;
                EventBus.getDefault().post(new ChooseAddressEvent(address));
            }
        });
    }

    public int getSelectedMode() {
        return selectedMode;
    }

    public void setSelectedMode(int selectedMode) {
        this.selectedMode = selectedMode;
    }
}
