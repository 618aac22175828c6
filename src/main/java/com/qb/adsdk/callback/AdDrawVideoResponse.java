package com.qb.adsdk.callback;

import android.view.ViewGroup;

/**
 * One loaded draw (full-screen feed) video ad, rendered into the given container.
 */
public interface AdDrawVideoResponse extends AdResponse {

    void show(ViewGroup container, AdDrawVideoInteractionListener listener);

    void destroy();

    interface AdDrawVideoInteractionListener extends AdResponse.AdInteractionListener {

        void onAdDismiss();
    }
}
