/*
 * Wraps a reward video response so that showing it passes events through a listener wrapper, which
 * reports show, click and video completion to the controller and forwards every event to the
 * caller's listener when one is given; destroy is passed straight through.
 */
package com.qb.adsdk.internal;

import android.app.Activity;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdRewarResponse;

public class AdRewardVideoResponseWrapper extends BaseAdResponseWrapper implements AdRewarResponse {
    private AdRewarResponse adRewarResponse;

    public AdRewardVideoResponseWrapper(AdRewarResponse adRewarResponse, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
        super(vendorUnit, adController);
        this.adRewarResponse = adRewarResponse;
    }

    @Override
    public void show(Activity activity, AdRewarResponse.AdRewardInteractionListener adRewardInteractionListener) {
        // The nested AdRewardInteractionListener shares its simple name with the interface it
        // implements, so the wrapper here is the nested class, built on the caller's listener.
        adRewarResponse.show(activity, new AdRewardInteractionListener(adRewardInteractionListener, vendorUnit, adController));
    }

    @Override
    public void destroy() {
        adRewarResponse.destroy();
    }

    public static class AdRewardInteractionListener extends BaseAdResponseWrapperListener implements AdRewarResponse.AdRewardInteractionListener {

        /**
         * The caller's listener; it may be null, so every callback checks it.
         */
        AdRewarResponse.AdRewardInteractionListener listener;

        public AdRewardInteractionListener(AdRewarResponse.AdRewardInteractionListener listener, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
            super(vendorUnit, adController);
            this.listener = listener;
        }

        @Override
        public void onAdDismiss() {
            if (listener != null) {
                listener.onAdDismiss();
            }
        }

        /**
         * The reward itself is only forwarded; unlike completion, show and click, it does not
         * reach the controller.
         */
        @Override
        public void onReward() {
            if (listener != null) {
                listener.onReward();
            }
        }

        /**
         * Video completion notifies the controller first, then the caller's listener if one was given.
         */
        @Override
        public void onVideoComplete() {
            if (adController != null){
                adController.adVideoComplete(vendorUnit);
            }
            if (listener != null) {
                listener.onVideoComplete();
            }
        }

        /**
         * Show errors are only forwarded to the caller, so the controller's show count is not
         * touched.
         */
        @Override
        public void onAdShowError(int i, String s) {
            if (listener != null) {
                listener.onAdShowError(i, s);
            }
        }

        @Override
        public void onAdClick() {
            // The controller is null-checked too, so a wrapper built without a controller still
            // forwards clicks.
            if (adController != null){
                adController.adClick(vendorUnit);
            }
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdShow() {
            // Each show is reported to the controller, then passed to the caller's listener if
            // there is one.
            if (adController != null){
                adController.adShown(vendorUnit);
            }
            if (listener != null) {
                listener.onAdShow();
            }
        }
    }
}
