/*
 * Told of each key press in AC_ContainFGBase; it cannot consume it.
 */
package com.common.android.library_common.util_ui;

import android.view.KeyEvent;

public interface OnKeyDownListener {
    void onKeyDown(int keyCode, KeyEvent event);
}
