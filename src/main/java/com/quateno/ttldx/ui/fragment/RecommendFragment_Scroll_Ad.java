package com.quateno.ttldx.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.irecyclerview.IRecyclerView;
import com.dewu.cjldx.R;
import com.quateno.activity.FG_Tab;

/**
 * The scrolling-ad variant of RecommendFragment; nothing opens it, so it is its bound page alone.
 */
public class RecommendFragment_Scroll_Ad extends FG_Tab {
    IRecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return bindView(R.layout.fg_recommend_scroll_ad, container);
    }
}
