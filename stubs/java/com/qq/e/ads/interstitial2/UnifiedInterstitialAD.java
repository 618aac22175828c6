/*
 * Plain stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): an interstitial or
 * full-screen ad. A load answers onADReceive and onVideoCached; a show opens the placeholder in a
 * dialog (opened, exposed), and closing it answers onADClosed.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;

import standin.AdStandIn;

public class UnifiedInterstitialAD {

    private final Activity activity;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD() {
        AdStandIn.post(() -> {
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show() {
        showFullScreenAD(activity);
    }

    public void showFullScreenAD(Activity activity) {
        AdStandIn.showDialog(activity, AdStandIn.placeholder(activity, listener::onADClicked), listener::onADClosed);
        AdStandIn.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
    }

    public void destroy() {
    }
}
