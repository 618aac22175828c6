/*
 * Plain stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): a splash ad. fetchAdOnly
 * answers onADLoaded; showAd puts the placeholder in the container, tells it presented and
 * exposed, and dismisses it after a few seconds.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import standin.AdStandIn;

public class SplashAD {

    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdStandIn.post(() -> listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L));
    }

    public void showAd(ViewGroup container) {
        container.removeAllViews();
        container.addView(AdStandIn.placeholder(container.getContext(), listener::onADClicked),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AdStandIn.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
        });
        AdStandIn.postDelayed(listener::onADDismissed, AdStandIn.SPLASH_MILLIS);
    }
}
