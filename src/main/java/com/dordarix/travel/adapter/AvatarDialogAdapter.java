/*
 * Shows avatar drawables from the data list with a checkbox on the selected one, and reports a new
 * choice to an IndexListener. The selection lives in a static field, so every instance shares it
 * and it is kept between dialogs for the life of the process.
 */
package com.dordarix.travel.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.android.framewok.widget.CircleImageView;
import com.dordarix.travel.R;
import com.dordarix.travel.listener.IndexListener;

public class AvatarDialogAdapter extends BaseRecyclerAdapter<Integer> {

    /**
     * Starts at 2, so the third avatar is checked before any tap.
     */
    public static int selectedIndex = 2;
    private IndexListener listener;

    public AvatarDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dialog_avatar;
    }

    @Override
    public void bindViewHolder(final BaseViewHolder holder, int position) {
        CircleImageView icon = holder.getView(R.id.avatar_image);
        AppCompatCheckBox selectCheckbox = holder.getView(R.id.choose_rbtn);
        // Hidden rows are also unchecked, so a recycled checkbox never keeps a stale tick.
        if (position != selectedIndex) {
            selectCheckbox.setChecked(false);
            selectCheckbox.setVisibility(View.GONE);
        } else {
            selectCheckbox.setVisibility(View.VISIBLE);
            selectCheckbox.setChecked(true);
        }
        // Each data entry is a drawable resource id.
        icon.setImageResource(dataList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current adapter position at tap time instead of the position
                // it was bound with.
                selectedIndex = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (listener != null) {
                    // The listener receives a 1-based index: tapping position 0 reports 1.
                    listener.onIndexChanged(selectedIndex + 1);
                }
            }
        });
    }

    public IndexListener getListener() {
        return listener;
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }
}
