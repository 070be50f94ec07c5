/*
 * Lists journal records page by page through BaseListFragment, shown by JournalRecordAdapter in a
 * vertical list. Each request asks for the base list's current pageIndex and the record type held
 * in recordType. A TransIndexEvent delivered on the main thread replaces that type and calls
 * refresh, so the list reloads for the newly selected type.
 */
package com.dordarix.travel.fragment;

import android.support.v7.widget.LinearLayoutManager;

import io.reactivex.Flowable;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.adapter.JournalRecordAdapter;
import com.dordarix.travel.base.BaseListFragment;
import com.dordarix.travel.bean.CommonListResponse;
import com.dordarix.travel.bean.JournalRecordEntity;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.event.TransIndexEvent;
import com.dordarix.travel.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JournalRecordFragment extends BaseListFragment {
    /**
     * Record type sent as the type parameter; 91 is used until the first TransIndexEvent sets
     * another.
     */
    private int recordType = 91;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new JournalRecordAdapter(getActivity());
    }

    @Override
    protected void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected Flowable<CommonListResponse<JournalRecordEntity>> createRequest() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", "" + pageIndex);
        map.put("type", String.valueOf(recordType));
        map.put("method", "api.fd.record_demo");
        map.put("token", AppContext.getInstance().getConfig("user.token"));
        map.put("version", "demo");

        return ApiManager.createRetrofit().getApiService().getJournalRecords(RequestSigner.sign(map));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJournalRecordEvent(TransIndexEvent event) {
        // The type must be stored before refresh, since createRequest reads recordType when it
        // builds the next request.
        this.recordType = event.getIndex();
        refresh();
    }
}
