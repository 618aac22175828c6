package com.quateno.activity;

import android.content.Intent;

import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_common.util_ui.OnActivityForResultListener;

/**
 * Base of the main screen. A tab page that starts an activity for a result (FG_RingList_V2 asks
 * for the write-settings permission) registers here to get that result back.
 */
public class AC_Main_Base extends AC_Base {
    private OnActivityForResultListener onActivityForResultListener;

    public void setOnActivityForResultListener(OnActivityForResultListener listener) {
        onActivityForResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (onActivityForResultListener != null) {
            onActivityForResultListener.activityForResultHandler(requestCode, resultCode, data);
        }
    }
}
