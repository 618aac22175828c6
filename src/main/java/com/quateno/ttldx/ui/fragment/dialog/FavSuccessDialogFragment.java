package com.quateno.ttldx.ui.fragment.dialog;

import com.common.android.library_common.fragment.utils.FinalData;

/**
 * "收藏成功" popup after a ring has been collected, with the ring part's other feed ad unit.
 */
public class FavSuccessDialogFragment extends FuncSetSuccessDialogFragment {

    public static FavSuccessDialogFragment newInstance() {
        return new FavSuccessDialogFragment();
    }

    @Override
    protected String hintText() {
        return "收藏成功";
    }

    @Override
    protected String adUnit() {
        return FinalData.l702;
    }
}
