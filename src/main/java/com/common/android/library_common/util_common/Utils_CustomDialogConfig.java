/*
 * Holds the colours and icon resources that Utils_CustomDialog reads directly through
 * package-private fields, starting from platform defaults. The Builder turns colour resource ids
 * into colour values at once with its context, while the icon setters store resource ids as they
 * are.
 */
package com.common.android.library_common.util_common;

import android.content.Context;
import android.graphics.Color;

/**
 * The colours and icons of the dialogs that Utils_CustomDialog makes.
 */
public class Utils_CustomDialogConfig {
    /**
     * The four colour fields hold resolved colour values, not resource ids; only the two icon
     * fields hold resource ids.
     */
    int dialogColor = Color.WHITE;
    int dividerColor = Color.LTGRAY;
    int messageColor = Color.DKGRAY;
    int titleColor = Color.BLACK;
    int iconAlertResId = android.R.drawable.ic_dialog_alert;
    int iconInfoResId = android.R.drawable.ic_dialog_info;

    public static class Builder {
        private final Context context;
        private final Utils_CustomDialogConfig config = new Utils_CustomDialogConfig();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogColorResId(int resId) {
            // Resources.getColor throws Resources.NotFoundException for an unknown id.
            config.dialogColor = context.getResources().getColor(resId);
            return this;
        }

        public Builder setDiviverColorResId(int resId) {
            config.dividerColor = context.getResources().getColor(resId);
            return this;
        }

        public Builder setIconAlertResId(int resId) {
            config.iconAlertResId = resId;
            return this;
        }

        public Builder setIconInfoResId(int resId) {
            config.iconInfoResId = resId;
            return this;
        }

        public Builder setMessageColorResId(int resId) {
            config.messageColor = context.getResources().getColor(resId);
            return this;
        }

        public Builder setTitleColorResId(int resId) {
            config.titleColor = context.getResources().getColor(resId);
            return this;
        }

        /**
         * Returns the very object the builder changes, so setters called after build still alter
         * the returned config.
         */
        public Utils_CustomDialogConfig build() {
            return config;
        }
    }
}
