/*
 * Wraps a native express response so that showing it passes events through a listener wrapper,
 * which tells the controller about shows and clicks before forwarding each event to the caller's
 * listener; destroy is passed straight through.
 */
package com.qb.adsdk.internal;

import android.view.ViewGroup;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdNativeExpressResponse;

public class AdNativeExpressResponseWrapper extends BaseAdResponseWrapper implements AdNativeExpressResponse {

    private AdNativeExpressResponse adNativeExpressResponse;

    public AdNativeExpressResponseWrapper(AdNativeExpressResponse adNativeExpressResponse, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
        super(vendorUnit,adController);
        this.adNativeExpressResponse = adNativeExpressResponse;
    }

    @Override
    public void show(ViewGroup view, AdNativeExpressInteractionListener adNativeExpressInteractionListener) {
        // The caller's listener is wrapped on every show, so the controller sees shows and clicks
        // even when that listener is null.
        adNativeExpressResponse.show(view, new AdNativeExpressInteractionListenerWrapper(adNativeExpressInteractionListener, vendorUnit, adController));
    }

    @Override
    public void destroy() {
        adNativeExpressResponse.destroy();
    }

    public static class AdNativeExpressInteractionListenerWrapper extends BaseAdResponseWrapperListener implements AdNativeExpressResponse.AdNativeExpressInteractionListener {

        /**
         * May be null; each callback checks it before forwarding.
         */
        AdNativeExpressInteractionListener listener;
        public AdNativeExpressInteractionListenerWrapper(AdNativeExpressInteractionListener adNativeExpressInteractionListener, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
            super(vendorUnit,adController);
            listener = adNativeExpressInteractionListener;
        }

        @Override
        public void onAdDismiss(AdNativeExpressResponse adNativeExpressResponse) {
            // Dismiss and show errors are only forwarded; the controller is not told.
            if (listener != null) {
                listener.onAdDismiss(adNativeExpressResponse);
            }
        }

        @Override
        public void onAdShowError(int i, String s) {
            if (listener != null) {
                listener.onAdShowError(i, s);
            }
        }

        @Override
        public void onAdClick() {
            // The controller is told before the caller, so its count is updated by the time the
            // caller's onAdClick runs.
            if (adController != null){
                adController.adClick(vendorUnit);
            }
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdShow() {
            // Show reaches the controller first, then the caller, in the same order as clicks.
            if (adController != null){
                adController.adShown(vendorUnit);
            }
            if (listener != null) {
                listener.onAdShow();
            }
        }
    }
}
