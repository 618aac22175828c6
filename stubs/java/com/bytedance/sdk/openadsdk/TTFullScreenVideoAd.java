/*
 * Plain stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk, not served by any
 * registry): a full-screen video. A show opens the placeholder in a dialog and plays
 * through at once (shown, video complete); closing it answers onAdClose.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.AdStandIn;

public class TTFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        AdStandIn.showDialog(activity, AdStandIn.placeholder(activity, () -> listener.onAdVideoBarClick()),
                () -> listener.onAdClose());
        AdStandIn.post(() -> {
            listener.onAdShow();
            listener.onVideoComplete();
        });
    }

    public interface FullScreenVideoAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
