/*
 * Plain stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): native (self-rendered)
 * ads. loadData(n) answers onADLoaded with n video ads (at least one) titled "AD": bound to
 * views, an ad is exposed and its clickable views click it; its media view shows the placeholder
 * and its video starts.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

public class NativeUnifiedAD {

    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void loadData(int count) {
        AdStandIn.post(() -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new Data());
            }
            listener.onADLoaded(ads);
        });
    }

    private static class Data implements NativeUnifiedADData {

        private NativeADEventListener eventListener;

        @Override
        public int getAdPatternType() {
            return 2;
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public String getImgUrl() {
            return null;
        }

        @Override
        public String getTitle() {
            return "AD";
        }

        @Override
        public String getDesc() {
            return "";
        }

        @Override
        public boolean isAppAd() {
            return false;
        }

        @Override
        public int getAppStatus() {
            return 0;
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public void setNativeAdEventListener(NativeADEventListener listener) {
            eventListener = listener;
        }

        @Override
        public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
            mediaView.removeAllViews();
            mediaView.addView(AdStandIn.placeholder(mediaView.getContext(), this::clicked));
            AdStandIn.post(listener::onVideoStart);
        }

        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickableViews) {
            for (View v : clickableViews) {
                v.setOnClickListener(view -> clicked());
            }
            AdStandIn.whenShown(container, () -> {
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
            });
        }

        private void clicked() {
            if (eventListener != null) {
                eventListener.onADClicked();
            }
        }

        @Override
        public void destroy() {
        }

        @Override
        public void startVideo() {
        }

        @Override
        public void stopVideo() {
        }

        @Override
        public void pauseVideo() {
        }

        @Override
        public void resumeVideo() {
        }
    }
}
