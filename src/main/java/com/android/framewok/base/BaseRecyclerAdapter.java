/*
 * Holds the rows in its own list and refreshes the whole RecyclerView on every change. One layout
 * serves every row, and binding passes from onBindViewHolder to bindViewHolder to bindItem, so a
 * subclass overrides whichever level it needs.
 */
package com.android.framewok.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a mutable list. Each row inflates getLayoutId(); subclasses fill it
 * in bindViewHolder or bindItem.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context context;
    /**
     * Holds the same Context as context.
     */
    protected Context mContext;
    protected List<T> dataList = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.mContext = context;
    }

    public abstract int getLayoutId();

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params;
        // RecyclerView attaches the row itself later.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The cast picks this class's hook, not RecyclerView.Adapter's final bindViewHolder.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * Fills one row. By default it hands the row to bindItem.
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // The cast holds for rows made by onCreateViewHolder, which always builds a
        // RecyclerViewHolder.
        bindItem((RecyclerViewHolder) holder, position);
    }

    public void bindItem(RecyclerViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public List<T> getDataList() {
        // Returns the live list, not a copy, so changes made through it need a notify call before
        // they show.
        return dataList;
    }

    public List<T> getData() {
        return dataList;
    }

    public void setData(List<T> data) {
        // The elements are copied into the adapter's own list, so later changes to the passed list
        // do not reach it; null just empties the adapter.
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }
}
