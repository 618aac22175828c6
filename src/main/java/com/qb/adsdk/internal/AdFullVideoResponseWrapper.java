/*
 * Wraps a vendor full-screen video response so that show reaches it with the caller's listener
 * replaced by a reporting wrapper. The wrapper sends clicks and impressions to the ad controller
 * and forwards every callback, including video completion and skip. Unlike the other response
 * wrappers, this one exposes no destroy method.
 */
package com.qb.adsdk.internal;

import android.app.Activity;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdFullVideoResponse;

public class AdFullVideoResponseWrapper extends BaseAdResponseWrapper implements AdFullVideoResponse {

    /**
     * The vendor response that show forwards to; it is used without a null check.
     */
    private AdFullVideoResponse adFullVideoResponse;

    public AdFullVideoResponseWrapper(AdFullVideoResponse adResponse,
                                      AdPolicyConfig.VendorUnitConfig vendorUnit,
                                      IAdController adController) {
        super(vendorUnit, adController);
        this.adFullVideoResponse = adResponse;
    }

    @Override
    public void show(Activity activity, AdFullVideoResponse.AdFullVideoInteractionListener listener) {
        // A new wrapper is built for each show call, carrying the unit and controller from the
        // base class so that reports reach the controller that loaded this ad.
        adFullVideoResponse.show(activity, new AdFullVideoResponseWrapper.AdFullVideoInteractionListener(listener, vendorUnit, adController));
    }

    public static class AdFullVideoInteractionListener extends BaseAdResponseWrapperListener implements AdFullVideoResponse.AdFullVideoInteractionListener {

        AdFullVideoResponse.AdFullVideoInteractionListener listener;

        public AdFullVideoInteractionListener(AdFullVideoResponse.AdFullVideoInteractionListener listener,
                                              AdPolicyConfig.VendorUnitConfig vendorUnit,
                                              IAdController adController) {
            super(vendorUnit, adController);
            this.listener = listener;
        }

        @Override
        public void onAdDismiss() {
            if (listener != null) {
                listener.onAdDismiss();
            }
        }

        @Override
        public void onVideoComplete() {
            // Video completion is only forwarded here; it does not call adVideoComplete, so the
            // controller reports no event 12 from this path.
            if (listener != null) {
                listener.onVideoComplete();
            }
        }

        @Override
        public void onSkip() {
            // Skip is forwarded only, with no controller report; a null caller listener drops it.
            if (listener != null) {
                listener.onSkip();
            }
        }

        @Override
        public void onAdShowError(int code, String message) {
            // Show errors go to the caller only and do not advance the controller's waterfall.
            if (listener != null) {
                listener.onAdShowError(code, message);
            }
        }

        @Override
        public void onAdClick() {
            // The click is reported to the controller first (event 5), so it is recorded even
            // without a caller listener.
            if (adController != null) {
                adController.adClick(vendorUnit);
            }
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdShow() {
            // Impression reporting (saved time plus event 3) happens before the caller's onAdShow.
            if (adController != null) {
                adController.adShown(vendorUnit);
            }
            if (listener != null) {
                listener.onAdShow();
            }
        }
    }
}
