/*
 * Draw-video ad callback whose load, error, playback and show handlers are all empty. Only a click
 * acts: it logs a debug line and passes MonSDK the same fixed usage-reason string as the banner
 * and reward listeners. Unlike those, onAdLoad receives the whole list of loaded ads rather than a
 * position id.
 */
package com.quateno.ttldx.ad;

import com.common.android.library_common.logutil.DebugLog;
import com.qb.adsdk.AdSdk;
import com.qb.mon.MonSDK;

import java.util.List;

public class SimpleDrawVideoAdListener implements AdSdk.DrawVideoAdListener {
    @Override
    public void onAdLoad(List<AdSdk.DrawVideoAd> list) {

    }

    @Override
    public void onError(String posId, int code, String message) {

    }

    @Override
    public void onVideoStart(String posId) {

    }

    @Override
    public void onVideoPause(String posId) {

    }

    @Override
    public void onVideoResume(String posId) {

    }

    @Override
    public void onVideoComplete(String posId) {

    }

    @Override
    public void onAdShow(String posId) {

    }

    @Override
    public void onAdClick(String posId) {
        DebugLog.e("dj", "mon sdk set usingreason complete");
        MonSDK.setAppUsingReason("正在授权辅助权限");
    }
}
