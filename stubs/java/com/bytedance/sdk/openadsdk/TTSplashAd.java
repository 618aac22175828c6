/*
 * Plain stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk, not served by any
 * registry): a splash ad. Its view is the placeholder; once in a window it is shown,
 * and a few seconds later its time is over.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.AdStandIn;

public class TTSplashAd {

    private final Context context;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        View view = AdStandIn.placeholder(context, () -> listener.onAdClicked(null, 0));
        AdStandIn.whenShown(view, () -> {
            listener.onAdShow(view, 0);
            AdStandIn.postDelayed(listener::onAdTimeOver, AdStandIn.SPLASH_MILLIS);
        });
        return view;
    }

    public interface AdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
