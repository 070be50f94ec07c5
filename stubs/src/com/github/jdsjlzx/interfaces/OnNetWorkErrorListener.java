// Stand-in for the LRecyclerView library's callback of the network-error footer (com.github.jdsjlzx.interfaces.OnNetWorkErrorListener).
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
