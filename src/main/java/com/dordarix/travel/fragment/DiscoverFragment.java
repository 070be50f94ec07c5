/*
 * Shows discover entries as ADEntity rows in a vertical list. It plugs into BaseListFragment by
 * supplying the DiscoverAdapter, a LinearLayoutManager and a signed request that returns a
 * BaseListResponse of those entries.
 */
package com.dordarix.travel.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.reactivex.Flowable;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.adapter.DiscoverAdapter;
import com.dordarix.travel.base.BaseListFragment;
import com.dordarix.travel.bean.ADEntity;
import com.dordarix.travel.bean.BaseListResponse;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

public class DiscoverFragment extends BaseListFragment<ADEntity, BaseListResponse<ADEntity>> {
    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new DiscoverAdapter(getActivity());
    }

    @Override
    protected void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected Flowable<BaseListResponse<ADEntity>> createRequest() {
        // The map has no page entry, unlike the other list fragments here, so every call builds
        // the same request apart from the current token read from AppContext's user.token setting.
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "api.fd.found");
        map.put("token", AppContext.getInstance().getConfig("user.token"));
        map.put("version", "demo");

        // The parameter map goes through RequestSigner.sign before getDiscoverList receives it.
        return ApiManager.createRetrofit().getApiService().getDiscoverList(RequestSigner.sign(map));
    }
}
