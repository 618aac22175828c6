/*
 * Plain stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): one native (self-rendered)
 * ad's data and its binding to the app's views.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {

    int getAdPatternType();

    String getIconUrl();

    String getImgUrl();

    String getTitle();

    String getDesc();

    boolean isAppAd();

    int getAppStatus();

    int getProgress();

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickableViews);

    void destroy();

    void startVideo();

    void stopVideo();

    void pauseVideo();

    void resumeVideo();
}
