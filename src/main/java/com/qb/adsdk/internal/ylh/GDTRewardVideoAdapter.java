/*
 * Wraps the vendor SDK's rewarded video ad, with the adapter itself serving as the AdRewarResponse
 * handed to the caller. load creates a RewardVideoAD whose listener reports success by passing
 * this adapter to onAdapterLoaded and reports failure through onAdapterError. show then stores the
 * caller's interaction listener and plays the ad in the given Activity. Show, reward, click, video
 * complete and close callbacks go to that stored listener, so they rely on show having run first.
 */
package com.qb.adsdk.internal.ylh;

import android.app.Activity;

import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapter;
import com.qb.adsdk.util.ActivityUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTRewardVideoAdapter extends AdAdapter<AdRewarResponse.AdRewardInteractionListener, AdRewarResponse> implements AdRewarResponse {
    private RewardVideoAD ad;
    /**
     * Assigned only in show; the playback callbacks read it without a null check.
     */
    private AdRewardInteractionListener listener;

    @Override
    public void load() {
        QBAdLog.d("GDTRewardVideoAdapter load unitId {}", vendorUnit.getUnitId());
        ad = new RewardVideoAD(context, vendorUnit.getUnitId(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                QBAdLog.d("GDTRewardVideoAdapter onADLoad");
                // Success returns this adapter itself as the response, so the same object is later
                // used for show.
                onAdapterLoaded(GDTRewardVideoAdapter.this);
            }

            // Caching is only logged; load success was already reported from onADLoad.
            @Override
            public void onVideoCached() {
                QBAdLog.d("GDTRewardVideoAdapter onVideoCached");
            }

            @Override
            public void onADShow() {
                QBAdLog.d("GDTRewardVideoAdapter onADShow");
                listener.onAdShow();
            }

            @Override
            public void onADExpose() {
                QBAdLog.d("GDTRewardVideoAdapter onADExpose");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                QBAdLog.d("GDTRewardVideoAdapter onReward");
                // The reward map from the SDK is ignored, and the listener gets a bare onReward.
                listener.onReward();
            }

            @Override
            public void onADClick() {
                QBAdLog.d("GDTRewardVideoAdapter onADClick");
                listener.onAdClick();
                // Click reporting to AdSdk follows the listener notification.
                AdSdk.getInstance().reportAdClick(context, "", vendorUnit, ad);
            }

            @Override
            public void onVideoComplete() {
                QBAdLog.d("GDTRewardVideoAdapter onVideoComplete");
                listener.onVideoComplete();
            }

            @Override
            public void onADClose() {
                QBAdLog.d("GDTRewardVideoAdapter onADClose");
                listener.onAdDismiss();
            }

            @Override
            public void onError(AdError adError) {
                int errorCode = adError.getErrorCode();
                String errorMsg = adError.getErrorMsg();
                QBAdLog.d("GDTRewardVideoAdapter onError code({}) message({}) = ", errorCode, errorMsg);
                onAdapterError(errorCode, errorMsg);
            }
        });
        ad.loadAD();
    }

    @Override
    public void show(Activity activity, AdRewardInteractionListener listener) {
        // show returns silently if load never created the ad or the Activity is not available,
        // leaving the listener unset.
        if (ad == null) {
            return;
        }
        if (!ActivityUtils.isAvailable(activity)) {
            return;
        }
        this.listener = listener;
        ad.showAD(activity);
    }

    /**
     * Nothing is released here; the RewardVideoAD stays referenced by the ad field.
     */
    @Override
    public void destroy() {
        // do nothing
    }
}
