/*
 * Plain stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): a reward video. loadAD
 * answers onADLoad and onVideoCached; a show opens the placeholder in a dialog and plays through
 * at once (shown, exposed, video complete, reward), and closing it answers onADClose.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import standin.AdStandIn;

public class RewardVideoAD {

    private final Context context;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.post(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        showAD(context instanceof Activity ? (Activity) context : null);
    }

    public void showAD(Activity activity) {
        if (activity != null) {
            AdStandIn.showDialog(activity, AdStandIn.placeholder(activity, listener::onADClick), listener::onADClose);
        }
        AdStandIn.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
        });
    }
}
