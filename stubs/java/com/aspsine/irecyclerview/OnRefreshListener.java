// Working replacement for IRecyclerView's pull-to-refresh callback, written from this app's callers
// (not the library's code).
package com.aspsine.irecyclerview;

public interface OnRefreshListener {

    void onRefresh();
}
