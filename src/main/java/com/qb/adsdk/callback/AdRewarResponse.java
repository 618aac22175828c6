package com.qb.adsdk.callback;

import android.app.Activity;

/**
 * A loaded reward video ad, played over the given Activity.
 */
public interface AdRewarResponse extends AdResponse {

    void show(Activity activity, AdRewardInteractionListener listener);

    void destroy();

    interface AdRewardInteractionListener extends AdResponse.AdInteractionListener {

        void onAdDismiss();

        void onReward();

        void onVideoComplete();
    }
}
