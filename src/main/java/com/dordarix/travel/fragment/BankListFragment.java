/*
 * The bank list is built inside createAdapter and handed to the adapter directly, and
 * shouldLoadOnStart and refresh are overridden so the base class never fetches anything. The
 * ListResponse type argument therefore carries no data here. A pick returns through EventBus the
 * same way as in the card list.
 */
package com.dordarix.travel.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.dordarix.travel.R;
import com.dordarix.travel.base.BaseListFragment;
import com.dordarix.travel.bean.BankEntity;
import com.dordarix.travel.bean.ListResponse;
import com.dordarix.travel.event.BankNameEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The banks a card can belong to, from the app's own arrays bank_codes and bank_names (no server call);
 * a tap posts the bank as a BankNameEvent (AddBankCardFragment shows it) and closes.
 */
public class BankListFragment extends BaseListFragment<BankEntity, ListResponse> {

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        String[] codes = getResources().getStringArray(R.array.bank_codes);
        String[] names = getResources().getStringArray(R.array.bank_names);
        List<BankEntity> banks = new ArrayList<BankEntity>();
        // The arrays are paired by index and the loop is bounded by codes, so bank_names must have
        // at least as many entries as bank_codes or names[i] throws
        // ArrayIndexOutOfBoundsException; extra names are ignored.
        for (int i = 0; i < codes.length; i++) {
            BankEntity bank = new BankEntity();
            bank.bankCode = codes[i];
            bank.bankName = names[i];
            banks.add(bank);
        }
        BankAdapter bankAdapter = new BankAdapter(getActivity());
        bankAdapter.setData(banks);
        return bankAdapter;
    }

    @Override
    protected boolean shouldLoadOnStart() {
        return false;
    }

    @Override
    protected void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /** The list is the app's own: a pull just ends. */
    @Override
    protected void refresh() {
        stopRefresh();
    }

    @Override
    public void setupItemClick() {
        super.setupItemClick();
        recyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Same hand-back as the card list: the BankEntity at position i is posted, then
                // the screen closes.
                EventBus.getDefault().post(new BankNameEvent(adapter.getDataList().get(i)));
                getActivity().finish();
            }
        });
    }

    static class BankAdapter extends BaseRecyclerAdapter<BankEntity> {

        BankAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            // The platform's one-line layout; bankName goes into its text1 view, and bankCode is
            // not shown.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, int position) {
            ((TextView) holder.getView(android.R.id.text1)).setText(dataList.get(position).bankName);
        }
    }
}
