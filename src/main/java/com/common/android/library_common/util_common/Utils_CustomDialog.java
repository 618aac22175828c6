/*
 * Builds NiftyDialogBuilder dialogs from a layout whose parts are looked up by id: title row,
 * message, custom frame, two buttons and divider. Each part is filled and coloured when it is
 * given, and set GONE otherwise. The colours come from one static config shared by every instance,
 * so init on any instance changes every dialog created after it. getInstance returns a new wrapper
 * on each call.
 */
package com.common.android.library_common.util_common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.library_common.R;
import com.common.android.library_custom_dialog.NiftyDialogBuilder;

/**
 * Makes the app's dialogs in the colours set once with init: a title with its icon, a message or
 * the caller's view, and up to two buttons. Each part shows only when it is given.
 */
public class Utils_CustomDialog {
    public enum DialogType {
        INFO, ALERT
    }

    /**
     * Static and shared: it holds the Utils_CustomDialogConfig defaults until some caller passes a
     * config to init.
     */
    private static Utils_CustomDialogConfig sConfig = new Utils_CustomDialogConfig();
    private final Context context;

    private Utils_CustomDialog(Context context) {
        this.context = context;
    }

    public static Utils_CustomDialog getInstance(Context context) {
        return new Utils_CustomDialog(context);
    }

    public void init(Utils_CustomDialogConfig config) {
        sConfig = config;
    }

    /**
     * Same as the full version with cancelable set to true.
     */
    public NiftyDialogBuilder createDialog(String title, DialogType type, String message, String positiveText, String negativeText,
                                           View customView, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        return createDialog(title, type, message, positiveText, negativeText, customView, positiveListener, negativeListener, true);
    }

    /**
     * A button without a listener just closes the dialog.
     */
    public NiftyDialogBuilder createDialog(String title, DialogType type, String message, String positiveText, String negativeText,
                                           View customView, View.OnClickListener positiveListener, View.OnClickListener negativeListener,
                                           boolean cancelable) {
        // Nothing here calls show; the caller gets the dialog back unshown.
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        dialog.setCancelable(cancelable);
        // Records whether a title, message or button is shown. A dialog holding only a custom view
        // never gets dialogColor on its root.
        boolean framed = false;
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = dialog.findViewById(R.id.library_dialog_title);
            tvTitle.setText(title);
            tvTitle.setTextColor(sConfig.titleColor);
            ((ImageView) dialog.findViewById(R.id.library_dialog_icon))
                    .setImageResource(type == DialogType.ALERT ? sConfig.iconAlertResId : sConfig.iconInfoResId);
            framed = true;
        } else {
            // Without a title, the whole top row is hidden, icon included.
            dialog.findViewById(R.id.library_dialog_top).setVisibility(View.GONE);
        }
        TextView tvMessage = dialog.findViewById(R.id.library_dialog_message);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
            tvMessage.setTextColor(sConfig.messageColor);
            framed = true;
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        // The custom view does not set framed. Android's addView throws IllegalStateException if
        // the view already has a parent.
        if (customView != null) {
            ((FrameLayout) dialog.findViewById(R.id.library_dialog_custom)).addView(customView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        boolean positive = setButton(dialog, R.id.library_dialog_positive, positiveText, positiveListener);
        boolean negative = setButton(dialog, R.id.library_dialog_negative, negativeText, negativeListener);
        // Example: positive "OK" with negative null shows one button and a coloured divider. With
        // both texts empty, the divider and the button bar are hidden.
        if (positive || negative) {
            dialog.findViewById(R.id.library_dialog_divider).setBackgroundColor(sConfig.dividerColor);
            framed = true;
        } else {
            dialog.findViewById(R.id.library_dialog_divider).setVisibility(View.GONE);
            dialog.findViewById(R.id.library_dialog_buttons).setVisibility(View.GONE);
        }
        if (framed) {
            dialog.findViewById(R.id.library_dialog_root).setBackgroundColor(sConfig.dialogColor);
        }
        return dialog;
    }

    /**
     * Returns whether the button is shown. Button text uses titleColor, since the config has no
     * separate button colour.
     */
    private boolean setButton(final NiftyDialogBuilder dialog, int id, String text, final View.OnClickListener listener) {
        TextView button = dialog.findViewById(id);
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return false;
        }
        button.setText(text);
        button.setTextColor(sConfig.titleColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A given listener replaces the dismiss, so it has to close the dialog itself if
                // the dialog should go away.
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return true;
    }
}
