/*
 * Plain stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk, not served by any
 * registry): the ad manager, which makes the loader.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
