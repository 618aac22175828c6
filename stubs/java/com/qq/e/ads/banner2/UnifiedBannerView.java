/*
 * Plain stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): a banner. loadAD puts the
 * placeholder in it and answers onADReceive; it is exposed once it is in a window.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        AdStandIn.post(() -> {
            removeAllViews();
            addView(AdStandIn.placeholder(getContext(), listener::onADClicked));
            listener.onADReceive();
            AdStandIn.whenShown(this, listener::onADExposure);
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
