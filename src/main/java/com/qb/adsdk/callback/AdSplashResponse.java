package com.qb.adsdk.callback;

import android.view.ViewGroup;

/**
 * A loaded splash ad, shown in the given container.
 */
public interface AdSplashResponse extends AdResponse {

    void show(ViewGroup container, AdSplashInteractionListener listener);

    interface AdSplashInteractionListener extends AdResponse.AdInteractionListener {

        void onAdDismiss();
    }
}
