/*
 * Grid of six built-in avatar images in which one tap marks the chosen tile and posts its number
 * on the default EventBus. The adapter remembers the chosen position itself and redraws every row,
 * so only that tile shows the choose mark.
 */
package com.dordarix.travel.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.dordarix.travel.R;
import com.dordarix.travel.event.BaseUpdateEvent;

import org.greenrobot.eventbus.EventBus;

public class AvatarChooseAdapter extends BaseRecyclerAdapter<String> {

    /**
     * -1 means no tile has been chosen yet, so no row shows the mark until the first tap.
     */
    private int selectedPosition = -1;

    public AvatarChooseAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_avatar;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final int position) {
        AppCompatImageView avatarImageView = holder.getView(R.id.avatar);
        AppCompatImageView choose = holder.getView(R.id.choose_avatar);

        // Positions 0 to 5 map to ic_a1 to ic_a6; the data list is never read.
        switch (position) {
            case 0:
                avatarImageView.setImageResource(R.mipmap.ic_a1);
                break;
            case 1:
                avatarImageView.setImageResource(R.mipmap.ic_a2);
                break;
            case 2:
                avatarImageView.setImageResource(R.mipmap.ic_a3);
                break;
            case 3:
                avatarImageView.setImageResource(R.mipmap.ic_a4);
                break;
            case 4:
                avatarImageView.setImageResource(R.mipmap.ic_a5);
                break;
            case 5:
                avatarImageView.setImageResource(R.mipmap.ic_a6);
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // The event carries a 1-based number, so tapping the third tile (position 2) posts
                // 3.
                EventBus.getDefault().post(new BaseUpdateEvent(position + 1));
                notifyDataSetChanged();
            }
        });
        // Both visibilities are set because row views are recycled and may still show the mark
        // from another position.
        if (position != selectedPosition)
            choose.setVisibility(View.GONE);
        else choose.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Fixed at six to match the switch above, whatever the data list holds.
        return 6;
    }
}
