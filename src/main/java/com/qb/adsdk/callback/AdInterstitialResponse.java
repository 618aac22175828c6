package com.qb.adsdk.callback;

import android.app.Activity;

/**
 * A loaded interstitial ad, shown over the given Activity.
 */
public interface AdInterstitialResponse extends AdResponse {

    void show(Activity activity, AdInterstitialInteractionListener listener);

    void destroy();

    interface AdInterstitialInteractionListener extends AdResponse.AdInteractionListener {

        void onAdDismiss();
    }
}
