package com.quateno.ttldx;

/**
 * The pages of a ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {
    // the first page is laid out
    void onInitComplete();

    // a page has left the screen, forwards (isNext) or backwards
    void onPageRelease(boolean isNext, int position);

    // the list came to rest on a page; isBottom: the last one
    void onPageSelected(int position, boolean isBottom);
}
