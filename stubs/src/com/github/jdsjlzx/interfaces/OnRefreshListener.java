// Stand-in for the LRecyclerView library's pull-to-refresh callback (com.github.jdsjlzx.interfaces.OnRefreshListener).
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
