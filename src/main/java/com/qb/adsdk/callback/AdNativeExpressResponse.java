package com.qb.adsdk.callback;

import android.view.ViewGroup;

/**
 * One loaded native express ad, rendered into the given container.
 */
public interface AdNativeExpressResponse extends AdResponse {

    void show(ViewGroup container, AdNativeExpressInteractionListener listener);

    void destroy();

    interface AdNativeExpressInteractionListener extends AdResponse.AdInteractionListener {

        /**
         * @param response the ad that was closed
         */
        void onAdDismiss(AdNativeExpressResponse response);
    }
}
