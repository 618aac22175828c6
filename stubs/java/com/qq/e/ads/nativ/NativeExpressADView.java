/*
 * Plain stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): one native express ad.
 * render() shows the placeholder and answers onRenderSuccess, then onADExposure once it is in a
 * window. It has no bound data.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        removeAllViews();
        addView(AdStandIn.placeholder(getContext(), () -> listener.onADClicked(this)));
        AdStandIn.post(() -> {
            listener.onRenderSuccess(this);
            AdStandIn.whenShown(this, () -> listener.onADExposure(this));
        });
    }

    public Object getBoundData() {
        return null;
    }

    public void destroy() {
        removeAllViews();
    }
}
