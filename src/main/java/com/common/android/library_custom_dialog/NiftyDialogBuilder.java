package com.common.android.library_custom_dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.common.android.library_common.R;

/**
 * A dialog without a window frame whose content is the library_dialog_frame layout (title,
 * message or the caller's view, two buttons); Utils_CustomDialog fills it.
 */
public class NiftyDialogBuilder extends Dialog {
    public NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.library_dialog_frame);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
