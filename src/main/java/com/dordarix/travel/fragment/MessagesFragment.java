/*
 * Lists messages page by page through BaseListFragment, showing MessagesInfoEntity rows from a
 * CommonListResponse with MessagesAdapter in a vertical list. The push type comes from the hosting
 * activity's intent, so the same fragment serves whichever message category that activity was
 * started for.
 */
package com.dordarix.travel.fragment;

import android.support.v7.widget.LinearLayoutManager;

import io.reactivex.Flowable;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.adapter.MessagesAdapter;
import com.dordarix.travel.base.BaseListFragment;
import com.dordarix.travel.bean.CommonListResponse;
import com.dordarix.travel.bean.MessagesInfoEntity;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

public class MessagesFragment extends BaseListFragment<MessagesInfoEntity, CommonListResponse<MessagesInfoEntity>> {

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new MessagesAdapter(getActivity());
    }

    @Override
    protected void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected Flowable<CommonListResponse<MessagesInfoEntity>> createRequest() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", "" + pageIndex);
        // Read from the activity's type extra on each request; if the extra is absent,
        // getStringExtra yields null and the entry is stored as null.
        map.put("push_type", getActivity().getIntent().getStringExtra("type"));
        map.put("method", "api.fd.message_demo");
        map.put("token", AppContext.getInstance().getConfig("user.token"));
        map.put("version", "demo");

        return ApiManager.createRetrofit().getApiService().getMessages(RequestSigner.sign(map));
    }
}
