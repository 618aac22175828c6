/*
 * Uses FG_RingList_V2 as a bare page, with the title bar and indicator hidden and no root padding.
 * It loads the category given in its arguments straight away instead of looking one up.
 */
package com.quateno.activity.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FG_RingList_No_Indicator extends FG_RingList_V2 {


    /**
     * Stores the category ID, page position and first-play flag in the arguments under the keys
     * "cataId", "pagePos" and "firstPlay".
     */
    public static FG_RingList_No_Indicator newInstance(String cataId, int pagePos, boolean firstPlay) {
        FG_RingList_No_Indicator fragment = new FG_RingList_No_Indicator();
        Bundle args = new Bundle();
        args.putString("cataId", cataId);
        args.putInt("pagePos", pagePos);
        args.putBoolean("firstPlay", firstPlay);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mHeadViewRelativeLayout.setVisibility(View.GONE);
        mMagicIndicator.setVisibility(View.GONE);
        ll_root.setPadding(0, 0, 0, 0);
        return view;
    }

    @Override
    protected void initCatalog() {
        // The category arrives in the arguments, so no category request is made before initData.
        initData();
    }
}
