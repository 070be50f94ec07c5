/*
 * Concrete row holder that BaseRecyclerAdapter creates for every row; it adds nothing to
 * BaseViewHolder's view cache.
 */
package com.android.framewok.base;

import android.view.View;

/**
 * The holder handed to the bindItem hook of BaseRecyclerAdapter.
 */
public class RecyclerViewHolder extends BaseViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
