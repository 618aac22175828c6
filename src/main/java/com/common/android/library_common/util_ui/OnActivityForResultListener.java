/*
 * Receives the results AC_Base gets in onActivityResult, unchanged.
 */
package com.common.android.library_common.util_ui;

import android.content.Intent;

public interface OnActivityForResultListener {
    void activityForResultHandler(int requestCode, int resultCode, Intent data);
}
