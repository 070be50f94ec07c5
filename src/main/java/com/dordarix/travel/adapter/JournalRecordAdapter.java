/*
 * Binds account journal rows, each with a time, a title chosen by the entry's numeric type and a
 * signed amount whose color marks income or spending. Types 0 to 3 are shown as income in red,
 * while types 4 and 5 are shown as spending in green with a minus sign.
 */
package com.dordarix.travel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.dordarix.travel.R;
import com.dordarix.travel.bean.JournalRecordEntity;
import com.dordarix.travel.util.TimeHelper;

public class JournalRecordAdapter extends BaseRecyclerAdapter<JournalRecordEntity> {
    public JournalRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_journal_record;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, int position) {
        final AppCompatTextView title = viewHolder.getView(R.id.title);
        final AppCompatTextView time = viewHolder.getView(R.id.time);
        final AppCompatTextView money = viewHolder.getView(R.id.money);

        JournalRecordEntity entity = getData().get(position);
        // create_time must be numeric Unix seconds; it is multiplied by 1000 into milliseconds,
        // and a null or empty value makes parseLong throw.
        time.setText(TimeHelper.formatMinute(Long.parseLong(entity.create_time) * 1000));
        // entity.type must also be numeric. Any type outside 0 to 5 sets neither the title nor the
        // color, so both keep whatever the view showed last.
        switch (Integer.parseInt(entity.type)) {
            case 0:
                title.setText(viewHolder.itemView.getContext().getString(R.string.other));
                money.setTextColor(ContextCompat.getColor(context,R.color.red_text_0e));
                break;
            case 1:
                title.setText(viewHolder.itemView.getContext().getString(R.string.income_freight));
                money.setTextColor(ContextCompat.getColor(context,R.color.red_text_0e));
                break;
            case 2:
                title.setText(viewHolder.itemView.getContext().getString(R.string.full_reward));
                money.setTextColor(ContextCompat.getColor(context,R.color.red_text_0e));
                break;
            case 3:
                title.setText(viewHolder.itemView.getContext().getString(R.string.recharge));
                money.setTextColor(ContextCompat.getColor(context,R.color.red_text_0e));
                break;

            case 4:
                title.setText(viewHolder.itemView.getContext().getString(R.string.cost_freight));
                money.setTextColor(ContextCompat.getColor(context,R.color.green_text_ca));
                break;
            case 5:
                title.setText(viewHolder.itemView.getContext().getString(R.string.withdraw));
                money.setTextColor(ContextCompat.getColor(context,R.color.green_text_ca));
                break;

        }
        // The sign comes from the title that is now displayed, not from the type. If it equals the
        // cost_freight or withdraw string the amount gets "-", otherwise "+". For example, type 5
        // with amount "12.50" shows "-12.50", and type 1 with "8" shows "+8".
        money.setText((title.getText().toString().equals(viewHolder.itemView.getContext().getString(R.string.cost_freight)) || title.getText().toString().equals(viewHolder.itemView.getContext().getString(R.string.withdraw)) ? "-" : "+") + entity.amount);


    }
}
