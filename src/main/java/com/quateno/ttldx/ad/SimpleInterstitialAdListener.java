/*
 * An interstitial-ad listener whose callbacks do nothing except the click, which logs and sets
 * MonSDK's app-using reason to a fixed text; subclasses override only the callbacks they need.
 */
package com.quateno.ttldx.ad;

import com.common.android.library_common.logutil.DebugLog;
import com.qb.adsdk.AdSdk;
import com.qb.mon.MonSDK;

public class SimpleInterstitialAdListener implements AdSdk.InterstitialAdListener {
    @Override
    public void onAdLoad(String posId) {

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

    @Override
    public void onError(String posId, int code, String message) {

    }
}
