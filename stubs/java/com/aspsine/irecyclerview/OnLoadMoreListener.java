// Working replacement for IRecyclerView's load-more callback, written from this app's callers (not
// the library's code).
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {

    void onLoadMore();
}
