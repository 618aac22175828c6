package com.qb.adsdk.callback;

import android.view.ViewGroup;

/**
 * A loaded banner ad, shown in the given container and refreshed every given seconds.
 */
public interface AdBannerResponse extends AdResponse {

    void show(ViewGroup container, AdBannerInteractionListener listener);

    void setRefreshInterval(int second);

    void destroy();

    interface AdBannerInteractionListener extends AdResponse.AdInteractionListener {

        void onAdDismiss();
    }
}
