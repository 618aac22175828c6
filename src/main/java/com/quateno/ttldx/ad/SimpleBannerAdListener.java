/*
 * Banner ad callback that does nothing for load, error, show or close; only a click acts, writing
 * a debug log and handing MonSDK a fixed app-usage reason string, so callers override just the
 * events they need.
 */
package com.quateno.ttldx.ad;

import com.common.android.library_common.logutil.DebugLog;
import com.qb.adsdk.AdSdk;
import com.qb.mon.MonSDK;

public class SimpleBannerAdListener implements AdSdk.BannerAdListener {
    @Override
    public void onAdLoad(String posId, AdSdk.BannerAd bannerAd) {

    }

    @Override
    public void onError(String posId, int code, String message) {

    }

    @Override
    public void onAdShow(String posId) {

    }

    @Override
    public void onAdClick(String posId) {
        DebugLog.e("dj", "mon sdk set usingreason complete");
        MonSDK.setAppUsingReason("正在授权辅助权限");
    }

    @Override
    public void onAdClose(String posId) {

    }
}
