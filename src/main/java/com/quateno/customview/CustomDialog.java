package com.quateno.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog showing the given view, placed by gravity across the window's width.
 */
public class CustomDialog extends Dialog {

    /**
     * insetDp: the window's inset in dp on each side.
     */
    public CustomDialog(Context context, int themeResId, View view, int gravity, int insetDp) {
        super(context, themeResId);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            int inset = (int) (insetDp * context.getResources().getDisplayMetrics().density);
            window.getDecorView().setPadding(inset, inset, inset, inset);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = gravity;
            window.setAttributes(params);
        }
    }
}
