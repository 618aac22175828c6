/*
 * Reward-video ad callback in which every handler is empty, including onReward and onVideoCached,
 * except onAdClick. That handler writes a debug log and sets a fixed app-usage reason through
 * MonSDK. Subclasses can override only the events they react to.
 */
package com.quateno.ttldx.ad;

import com.common.android.library_common.logutil.DebugLog;
import com.qb.adsdk.AdSdk;
import com.qb.mon.MonSDK;

public class SimpleRewardVideoAdListener implements AdSdk.RewardVideoAdListener {

    @Override
    public void onAdLoad(String posId) {

    }

    @Override
    public void onAdShow(String posId) {

    }

    @Override
    public void onError(String posId, int code, String message) {

    }

    @Override
    public void onAdClick(String posId) {
        DebugLog.e("dj", "mon sdk set usingreason complete");
        MonSDK.setAppUsingReason("正在授权辅助权限");
    }

    @Override
    public void onReward(String posId) {

    }

    @Override
    public void onVideoComplete(String posId) {

    }

    @Override
    public void onVideoCached(String posId) {

    }

    @Override
    public void onAdClose(String posId) {

    }
}
