package com.quateno.activity;

import android.content.Context;
import android.content.Intent;

import com.quateno.service.PhoneCallService.CallType;

/**
 * The call screen when the app doesn't handle the call as the default phone app (noDial): the call
 * is answered and ended through PhoneCallManager's fallbacks.
 */
public class PhoneCallWithNoDialActivity extends PhoneCallActivity {

    /**
     * Same extras as PhoneCallActivity.actionStart, but starts this screen.
     */
    public static void actionStart(Context context, String number, CallType callType, boolean noDial) {
        Intent intent = new Intent(context, PhoneCallWithNoDialActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, callType);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        intent.putExtra("noDial", noDial);
        context.startActivity(intent);
    }
}
