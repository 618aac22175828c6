/*
 * Shows the phone-call layout in an activity that can appear over the lock screen and turns the
 * screen on.
 */
package com.quateno.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.common.android.library_common.util_ui.AC_Base;
import com.dewu.cjldx.R;

public class LockScreenActivity extends AC_Base {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_phone_call);
    }
}
