/*
 * Plain stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): the view that holds a
 * native ad's views.
 */
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {

    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
