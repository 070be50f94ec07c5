/*
 * createRequest builds the signed request for the base class's current pageIndex and sends it
 * through a freshly built ApiManager, and BankCardAdapter renders the cards that come back.
 * Picking a card hands it back through the default EventBus rather than an activity result, then
 * finishes the host activity.
 */
package com.dordarix.travel.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Flowable;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.base.BaseListFragment;
import com.dordarix.travel.bean.BankCardEntity;
import com.dordarix.travel.bean.CommonListResponse;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.event.BankNameEvent;
import com.dordarix.travel.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's bank cards; a tap posts the card as a BankNameEvent (WithdrawFragment shows it) and closes.
 */
public class BankCardListFragment extends BaseListFragment<BankCardEntity, CommonListResponse<BankCardEntity>> {

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new BankCardAdapter(getActivity());
    }

    @Override
    protected void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void setupItemClick() {
        super.setupItemClick();
        recyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Position i indexes the adapter's current data list; the card is posted before
                // finish, so the screen closes only after handing back its choice.
                EventBus.getDefault().post(new BankNameEvent(adapter.getDataList().get(i)));
                getActivity().finish();
            }
        });
    }

    @Override
    protected Flowable<CommonListResponse<BankCardEntity>> createRequest() {
        Map<String, String> map = new HashMap<String, String>();
        // pageIndex is sent as a decimal string, like every other value in the map.
        map.put("page", "" + pageIndex);
        // method selects the server operation, since every call posts to the same api path.
        map.put("method", "api.fd.userbank_demo");
        // Read each time createRequest runs, so a token stored after login is used for the next
        // page.
        map.put("token", AppContext.getInstance().getConfig("user.token"));
        map.put("version", "demo");

        return ApiManager.createRetrofit().getApiService().getUserBanks(RequestSigner.sign(map));
    }

    /** One row per card: bank name over card number. */
    static class BankCardAdapter extends BaseRecyclerAdapter<BankCardEntity> {

        BankCardAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_2;
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, int position) {
            BankCardEntity card = dataList.get(position);
            ((TextView) holder.getView(android.R.id.text1)).setText(card.bank);
            ((TextView) holder.getView(android.R.id.text2)).setText(card.card_code);
        }
    }
}
