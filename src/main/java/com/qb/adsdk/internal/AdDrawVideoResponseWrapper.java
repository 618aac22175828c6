/*
 * Wraps a vendor draw-video response so that show and destroy reach it unchanged. The caller's
 * listener is swapped for a nested wrapper that reports clicks and impressions to the ad
 * controller and then forwards every callback. Both wrappers report against the vendorUnit and
 * adController inherited from their base classes.
 */
package com.qb.adsdk.internal;

import android.view.ViewGroup;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdDrawVideoResponse;

public class AdDrawVideoResponseWrapper extends BaseAdResponseWrapper implements AdDrawVideoResponse {

    /**
     * The vendor response that show and destroy forward to; it is used without a null check.
     */
    private AdDrawVideoResponse adDrawVideoResponse;

    public AdDrawVideoResponseWrapper(AdDrawVideoResponse adResponse,
                                      AdPolicyConfig.VendorUnitConfig vendorUnit,
                                      IAdController adController) {
        super(vendorUnit, adController);
        this.adDrawVideoResponse = adResponse;
    }

    @Override
    public void show(ViewGroup container, AdDrawVideoResponse.AdDrawVideoInteractionListener listener) {
        // The nested class has the same simple name as the interface it implements, so the
        // qualified AdDrawVideoResponseWrapper name is what selects the wrapper class here. A new
        // wrapper is created for each show call.
        adDrawVideoResponse.show(container, new AdDrawVideoResponseWrapper.AdDrawVideoInteractionListener(listener, vendorUnit, adController));
    }

    @Override
    public void destroy() {
        adDrawVideoResponse.destroy();
    }

    public static class AdDrawVideoInteractionListener extends BaseAdResponseWrapperListener implements AdDrawVideoResponse.AdDrawVideoInteractionListener {

        AdDrawVideoResponse.AdDrawVideoInteractionListener listener;

        public AdDrawVideoInteractionListener(AdDrawVideoResponse.AdDrawVideoInteractionListener listener,
                                              AdPolicyConfig.VendorUnitConfig vendorUnit,
                                              IAdController adController) {
            super(vendorUnit, adController);
            this.listener = listener;
        }

        @Override
        public void onAdDismiss() {
            // Dismiss and show errors pass through without any controller report; a null caller
            // listener drops them.
            if (listener != null) {
                listener.onAdDismiss();
            }
        }

        @Override
        public void onAdShowError(int code, String message) {
            if (listener != null) {
                listener.onAdShowError(code, message);
            }
        }

        @Override
        public void onAdClick() {
            // The click reaches the controller (event 5) before the caller, and is reported even
            // when no caller listener was given.
            if (adController != null) {
                adController.adClick(vendorUnit);
            }
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdShow() {
            // adShown records the impression time and event 3 before the caller's onAdShow runs.
            if (adController != null) {
                adController.adShown(vendorUnit);
            }
            if (listener != null) {
                listener.onAdShow();
            }
        }
    }
}
