/*
 * Loads a rewarded video ad through the TTAdSdk and acts as its own response object, so the
 * adapter passed to onAdapterLoaded is the same instance the caller later shows. load stores the
 * returned ad in a field, and show depends on it. show installs a listener that maps the SDK's
 * playback events to the caller's listener, then starts playback in the given Activity.
 */
package com.qb.adsdk.internal.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapter;
import com.qb.adsdk.util.ActivityUtils;

public class TTRewardVideoAdapter extends AdAdapter<AdRewarResponse.AdRewardInteractionListener, AdRewarResponse> implements AdRewarResponse {

    private TTRewardVideoAd ad;

    @Override
    public void load() {
        QBAdLog.d("TTRewardVideoAdapter load unitId {}", vendorUnit.getUnitId());

        // A missing adParam sends an empty user id rather than null.
        String userId = adParam == null ? "" : adParam.getUserId();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(vendorUnit.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(userId)
                .setOrientation(1)
                .build();

        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            private TTRewardVideoAd rewardVideoAd;

            @Override
            public void onError(int code, String message) {
                QBAdLog.d("TTRewardVideoAdapter onError code({}) message({}) = ", code, message);
                onAdapterError(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd infoAd) {
                QBAdLog.d("TTRewardVideoAdapter onRewardVideoAdLoad");
                // The ad is stored before onAdapterLoaded, so a show made from inside the loaded
                // callback already finds it.
                TTRewardVideoAdapter.this.ad = infoAd;
                onAdapterLoaded(TTRewardVideoAdapter.this);
            }

            @Override
            public void onRewardVideoCached() {
                QBAdLog.d("TTRewardVideoAdapter onRewardVideoCached");
            }
        });
    }

    @Override
    public void show(Activity activity, final AdRewardInteractionListener listener) {
        // Calling show before a successful load, or with an unavailable Activity, returns silently
        // without calling the listener.
        if (ad == null) {
            return;
        }
        if (!ActivityUtils.isAvailable(activity)) {
            return;
        }
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                QBAdLog.d("TTRewardVideoAdapter onAdShow");
                listener.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                QBAdLog.d("TTRewardVideoAdapter onAdVideoBarClick");
                listener.onAdClick();
                // A video bar click counts as the ad click both for the listener and for click
                // reporting.
                AdSdk.getInstance().reportAdClick(TTRewardVideoAdapter.this.context, "", vendorUnit, ad);
            }

            @Override
            public void onAdClose() {
                QBAdLog.d("TTRewardVideoAdapter onAdClose");
                listener.onAdDismiss();
            }

            @Override
            public void onVideoComplete() {
                QBAdLog.d("TTRewardVideoAdapter onVideoComplete");
                listener.onVideoComplete();
            }

            @Override
            public void onVideoError() {
                QBAdLog.d("TTRewardVideoAdapter onVideoError");
                // Playback errors carry no SDK code here, so the fixed code -30001 is reported.
                listener.onAdShowError(-30001, "视频错误");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                QBAdLog.d("TTRewardVideoAdapter onRewardVerify {} {} {}", rewardVerify, code, msg);
                // The reward is granted only when the SDK verifies it. The reward amount and name
                // are ignored, and code and msg are only logged.
                if (rewardVerify) {
                    listener.onReward();
                }
            }

            @Override
            public void onSkippedVideo() {

            }
        });
        ad.showRewardVideoAd(activity);
    }

    @Override
    public void destroy() {

    }
}
