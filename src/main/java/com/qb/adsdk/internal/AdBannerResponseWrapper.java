/*
 * Wraps a vendor banner response so that show, refresh-interval and destroy calls pass straight
 * through. The listener handed to show is replaced by a wrapper that reports clicks and
 * impressions to the ad controller before forwarding them to the caller. The response wrapper and
 * its listener wrapper use the vendorUnit and adController inherited from their base classes, so
 * every report names the unit that produced this banner.
 */
package com.qb.adsdk.internal;

import android.view.ViewGroup;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdBannerResponse;

public class AdBannerResponseWrapper extends BaseAdResponseWrapper implements AdBannerResponse {

    /**
     * The vendor's banner response; each public method here forwards to it without a null check,
     * so it must be non-null before show, setRefreshInterval or destroy is called.
     */
    private AdBannerResponse adBannerResponse;

    public AdBannerResponseWrapper(AdBannerResponse adResponse,
                                   AdPolicyConfig.VendorUnitConfig vendorUnit,
                                   IAdController adController) {
        super(vendorUnit, adController);
        this.adBannerResponse = adResponse;
    }

    @Override
    public void show(ViewGroup container, AdBannerInteractionListener listener) {
        // A new listener wrapper is built for each show call and carries this response's vendor
        // unit and controller. A null caller listener is accepted: the wrapper still reports to
        // the controller and only skips forwarding.
        adBannerResponse.show(container, new AdBannerInteractionListenerWrapper(listener, vendorUnit, adController));
    }

    @Override
    public void setRefreshInterval(int refreshInterval) {
        adBannerResponse.setRefreshInterval(refreshInterval);
    }

    @Override
    public void destroy() {
        adBannerResponse.destroy();
    }

    public static class AdBannerInteractionListenerWrapper extends BaseAdResponseWrapperListener implements AdBannerInteractionListener {

        AdBannerInteractionListener listener;

        public AdBannerInteractionListenerWrapper(AdBannerInteractionListener listener,
                                                  AdPolicyConfig.VendorUnitConfig vendorUnit,
                                                  IAdController adController) {
            super(vendorUnit, adController);
            this.listener = listener;
        }

        @Override
        public void onAdDismiss() {
            // Dismiss and show-error callbacks are only forwarded; the controller records nothing
            // for them.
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
            // The controller is told first, so the click is reported (event 5 in AdController)
            // even when the caller supplied no listener.
            if (adController != null) {
                adController.adClick(vendorUnit);
            }
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdShow() {
            // The impression is recorded through adShown before the caller hears of it; a null
            // controller skips reporting but still forwards.
            if (adController != null) {
                adController.adShown(vendorUnit);
            }
            if (listener != null) {
                listener.onAdShow();
            }
        }
    }
}
