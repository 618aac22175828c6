package com.qb.adsdk.callback;

/**
 * A loaded ad. Each kind of response has its own interaction listener built on this one.
 */
public interface AdResponse {

    interface AdInteractionListener {

        void onAdShow();

        void onAdClick();

        void onAdShowError(int code, String message);
    }
}
