package com.quateno.activity.wallpager;

import com.quateno.ttldx.ui.fragment.dialog.FuncSetSuccessDialogFragment;

/**
 * The plain "设置成功" popup of the wallpaper pages, without an ad (shown when ads are off).
 */
public class FG_SetSuccessDialog extends FuncSetSuccessDialogFragment {

    public static FG_SetSuccessDialog newInstance() {
        return new FG_SetSuccessDialog();
    }

    @Override
    protected String adUnit() {
        return null;
    }
}
