/*
 * Adapts the vendor SDK's native express ads to the internal AdNativeExpressResponse contract.
 * load builds one NativeExpressAD with an anonymous listener and requests count ads. When ads
 * arrive, each NativeExpressADView is wrapped in a Response and the list is passed up through
 * onAdapterLoaded. The listener keeps a map from each view to its Response, so later render,
 * exposure, click and close callbacks, which arrive per view, reach the right Response. That
 * Response then forwards them to whatever interaction listener the caller gave to show; events
 * before show find a null listener and are dropped.
 */
package com.qb.adsdk.internal.ylh;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapter;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GDTNativeExpressAdapter extends AdAdapter<AdNativeExpressResponse.AdNativeExpressInteractionListener, List<AdNativeExpressResponse>> {
    /**
     * Set by load and also passed to click reporting from inside the listener, where it names this
     * NativeExpressAD rather than the clicked view.
     */
    NativeExpressAD ad;

    @Override
    public void load() {
        QBAdLog.d("GDTNativeExpressAdapter load unitId {}", vendorUnit.getUnitId());
        // Without an adParam exactly one ad is requested; otherwise the caller's count goes
        // straight to loadAD.
        int count = adParam == null ? 1 : adParam.getCount();
        // The requested size is full container width with height taken from the content.
        ad = new NativeExpressAD(context, new ADSize(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT), vendorUnit.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            // Filled in onADLoaded; a callback for a view that is not in the map gets null here
            // and does nothing.
            private Map<NativeExpressADView, AdNativeExpressResponse.AdNativeExpressInteractionListener> listeners = new HashMap<>();

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("GDTNativeExpressAdapter onADLoaded size {} ", list == null ? 0 : list.size());
                }
                // A null or empty list counts as no fill and is reported as error -20000 instead
                // of an empty success list.
                if (list != null && !list.isEmpty()) {
                    List<AdNativeExpressResponse> responseList = new ArrayList<>(list.size());
                    for (NativeExpressADView ad : list) {
                        // Each Response is both the object returned to the caller and the per-view
                        // listener stored in the map.
                        Response response = new Response(ad);
                        listeners.put(ad, response);
                        responseList.add(response);
                    }
                    // All wrapped ads are delivered in one call, in the order the SDK returned
                    // them.
                    onAdapterLoaded(responseList);
                } else {
                    onAdapterError(-20000, "暂无广告");
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                QBAdLog.d("GDTNativeExpressAdapter onRenderFail");
                // Rendering starts only from Response.show, so a failure here is reported to the
                // caller as a show error with code -20001.
                AdNativeExpressResponse.AdNativeExpressInteractionListener listener = listeners.get(nativeExpressADView);
                if (listener != null) {
                    listener.onAdShowError(-20001, "广告渲染失败");
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                QBAdLog.d("GDTNativeExpressAdapter onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                QBAdLog.d("GDTNativeExpressAdapter onADExposure");
                AdNativeExpressResponse.AdNativeExpressInteractionListener listener = listeners.get(nativeExpressADView);
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                QBAdLog.d("GDTNativeExpressAdapter onADClicked");
                AdNativeExpressResponse.AdNativeExpressInteractionListener listener = listeners.get(nativeExpressADView);
                if (listener != null) {
                    listener.onAdClick();
                }
                // The click is reported to AdSdk after the caller's listener has been told, even
                // if no listener was found.
                AdSdk.getInstance().reportAdClick(context, "", vendorUnit, ad);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                QBAdLog.d("GDTNativeExpressAdapter onADClosed");
                AdNativeExpressResponse.AdNativeExpressInteractionListener listener = listeners.get(nativeExpressADView);
                if (listener != null) {
                    // The null argument is not passed on; Response.onAdDismiss substitutes itself.
                    listener.onAdDismiss(null);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                QBAdLog.d("GDTNativeExpressAdapter onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                QBAdLog.d("GDTNativeExpressAdapter onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                QBAdLog.d("GDTNativeExpressAdapter onADCloseOverlay");
            }

            @Override
            public void onNoAD(AdError adError) {
                // SDK error codes and messages pass through unchanged, unlike the fixed -20000
                // used for an empty result.
                int errorCode = adError.getErrorCode();
                String errorMsg = adError.getErrorMsg();
                QBAdLog.d("TTNativeExpressAdapter onError code({}) message({}) = ", errorCode, errorMsg);
                onAdapterError(errorCode, errorMsg);
            }
        });
        // Video options are set on the loader before loadAD is called, with autoplay muted.
        ad.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)   // 设置自动播放时为静音
                .build());
        ad.setVideoPlayPolicy(1);
        ad.loadAD(count);
    }

    /**
     * Holds one loaded view and the listener supplied at show time, acting as the caller's handle
     * and as the adapter's per-view event sink.
     */
    public static class Response implements AdNativeExpressResponse, AdNativeExpressResponse.AdNativeExpressInteractionListener {
        private NativeExpressADView ad;
        private AdNativeExpressInteractionListener listener;

        public Response(NativeExpressADView ad) {
            this.ad = ad;
        }

        @Override
        public void show(ViewGroup container, AdNativeExpressInteractionListener interactionListener) {
            Context context = container.getContext();
            // If the container belongs to a finishing Activity, show returns before storing the
            // listener, so no later events reach the caller.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
            }
            // The listener is stored before render so that render failure and exposure callbacks
            // can already reach it.
            this.listener = interactionListener;
            // A View can have only one parent, so detaching it first lets the same response be
            // shown again in another container without addView throwing IllegalStateException.
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            // Clearing the container leaves the ad as its only child.
            container.removeAllViews();
            container.addView(ad);
            // Render runs after the view is attached; its outcome returns through onRenderSuccess
            // or onRenderFail on the load listener.
            ad.render();
        }

        @Override
        public void destroy() {
            if (ad != null) {
                ad.destroy();
            }
        }

        @Override
        public void onAdDismiss(AdNativeExpressResponse response) {
            if (listener != null) {
                // The caller receives this Response rather than the incoming argument, which the
                // load listener passes as null.
                listener.onAdDismiss(this);
            }
        }

        @Override
        public void onAdShowError(int code, String message) {
            // Each forwarding method checks for null because the SDK may raise events before show
            // has supplied a listener.
            if (listener != null) {
                listener.onAdShowError(code, message);
            }
        }

        @Override
        public void onAdClick() {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onAdShow();
            }
        }
    }
}
