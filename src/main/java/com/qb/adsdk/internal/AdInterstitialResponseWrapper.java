/*
 * Wraps a vendor interstitial response so that show and destroy reach it unchanged. The caller's
 * listener is replaced by a nested wrapper that first reports clicks and impressions to the ad
 * controller and then forwards the callback. Both wrappers work from the vendorUnit and
 * adController inherited from their base classes.
 */
package com.qb.adsdk.internal;

import android.app.Activity;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdInterstitialResponse;

public class AdInterstitialResponseWrapper extends BaseAdResponseWrapper implements AdInterstitialResponse {

    /**
     * The vendor response that show and destroy forward to; it is used without a null check.
     */
    private AdInterstitialResponse adInterstitialResponse;

    public AdInterstitialResponseWrapper(AdInterstitialResponse adResponse,
                                         AdPolicyConfig.VendorUnitConfig vendorUnit,
                                         IAdController adController) {
        super(vendorUnit, adController);
        this.adInterstitialResponse = adResponse;
    }

    @Override
    public void show(Activity activity, AdInterstitialInteractionListener listener) {
        // A new listener wrapper is created for each show call; a null caller listener is
        // accepted, and the wrapper then only reports.
        adInterstitialResponse.show(activity, new AdInterstitialInteractionListenerWrapper(listener, vendorUnit, adController));
    }

    @Override
    public void destroy() {
        adInterstitialResponse.destroy();
    }

    public static class AdInterstitialInteractionListenerWrapper extends BaseAdResponseWrapperListener implements AdInterstitialInteractionListener {

        AdInterstitialResponse.AdInterstitialInteractionListener listener;

        public AdInterstitialInteractionListenerWrapper(AdInterstitialResponse.AdInterstitialInteractionListener listener,
                                                        AdPolicyConfig.VendorUnitConfig vendorUnit,
                                                        IAdController adController) {
            super(vendorUnit, adController);
            this.listener = listener;
        }

        @Override
        public void onAdDismiss() {
            // Dismiss and show errors are forwarded without any controller report.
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
            // The controller receives the click before the caller, so event 5 is reported even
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
            // adShown saves the impression time and reports event 3 before the caller's onAdShow
            // runs; a null controller skips the report.
            if (adController != null) {
                adController.adShown(vendorUnit);
            }
            if (listener != null) {
                listener.onAdShow();
            }
        }
    }
}
