package com.quateno.activity;

import com.quateno.utils.Utils_Media;

/**
 * The base of the bottom-tab pages and their children. On its own (tab index 2) it shows an
 * empty page.
 */
public class FG_Tab extends FG_BtBase {

    /**
     * Tells MonSDK that the app is in use for a reason of its own (a system settings page opened
     * from here), or clears it. Tab pages that must not touch it override this.
     */
    protected void setMonSdkUsingReason(boolean using) {
        Utils_Media.monSdkSetting(using);
    }
}
