/*
 * Wraps a splash response so that showing it passes events through a listener wrapper, which tells
 * the controller about shows and clicks and forwards every event to the caller's listener when one
 * is set. Unlike the other response wrappers shown, it overrides no destroy method.
 */
package com.qb.adsdk.internal;

import android.view.ViewGroup;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdSplashResponse;

public class AdSplashResponseWrapper extends BaseAdResponseWrapper implements AdSplashResponse {

    private AdSplashResponse adSplashResponse;

    public AdSplashResponseWrapper(AdSplashResponse adSplashResponse, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
        super(vendorUnit,adController);
        this.adSplashResponse = adSplashResponse;
    }

    @Override
    public void show(ViewGroup view, AdSplashInteractionListener adSplashInteractionListener) {
        // A new wrapper is made on each show, built on the caller's listener, which may be null.
        adSplashResponse.show(view, new AdSplashInteractionListenerWrapper(adSplashInteractionListener, vendorUnit, adController));
    }

    public static class AdSplashInteractionListenerWrapper extends BaseAdResponseWrapperListener implements AdSplashResponse.AdSplashInteractionListener {

        AdSplashInteractionListener listener;
        public AdSplashInteractionListenerWrapper(AdSplashInteractionListener adSplashInteractionListener, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
            super(vendorUnit,adController);
            listener = adSplashInteractionListener;
        }

        /**
         * Dismiss is forwarded without a controller call.
         */
        @Override
        public void onAdDismiss() {
            if (listener != null){
                listener.onAdDismiss();
            }
        }

        @Override
        public void onAdShowError(int i, String s) {
            if (listener != null){
                listener.onAdShowError(i,s);
            }
        }

        @Override
        public void onAdClick() {
            // The click is recorded with the controller before the caller hears of it, and is
            // skipped when no controller was given.
            if (adController != null){
                adController.adClick(vendorUnit);
            }
            if (listener != null){
                listener.onAdClick();
            }
        }

        @Override
        public void onAdShow() {
            // The show is reported to the controller in the same order: controller first, then the
            // caller.
            if (adController != null){
                adController.adShown(vendorUnit);
            }
            if (listener != null){
                listener.onAdShow();
            }
        }
    }
}
