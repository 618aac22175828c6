package com.qb.adsdk.callback;

import android.app.Activity;

/**
 * A loaded full-screen video ad, played over the given Activity.
 */
public interface AdFullVideoResponse extends AdResponse {

    void show(Activity activity, AdFullVideoInteractionListener listener);

    interface AdFullVideoInteractionListener extends AdResponse.AdInteractionListener {

        void onAdDismiss();

        void onSkip();

        void onVideoComplete();
    }
}
