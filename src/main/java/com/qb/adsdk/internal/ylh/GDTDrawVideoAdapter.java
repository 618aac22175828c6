/*
 * Requests a batch of native unified ads for full-screen draw-video slots and turns each one into
 * a Response the caller can show. load asks for adParam's count, or 1 without adParam, and refuses
 * non-Activity contexts. On success it wraps every returned ad with the vendor unit and passes the
 * list to onAdapterLoaded. Each Response inflates its own layout in show, fills it through
 * renderDrawVideoAd, then attaches event listeners and, for pattern type 2, binds the video
 * player. The action button label is set at render time and rewritten by updateDrawVideoAdAction
 * whenever the ad reports a status change.
 */
package com.qb.adsdk.internal.ylh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.R;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapter;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GDTDrawVideoAdapter extends AdAdapter<AdDrawVideoResponse.AdDrawVideoInteractionListener, List<AdDrawVideoResponse>>
{
    @Override
    public void load()
    {
        QBAdLog.d("GDTDrawVideoAdapter load unitId {}", vendorUnit.getUnitId());
        // Without adParam a single ad is requested; otherwise getCount decides, e.g. a count of 3
        // yields up to three Responses.
        int count = null == adParam ? 1 : adParam.getCount();
        // A non-Activity context fails with -400 before any request object is built.
        if (!isActivity()) {
            onAdapterError(-400, "不支持非Activity请求广告");
            return;
        }
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, vendorUnit.getUnitId(),
                new NativeADUnifiedListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        int code = adError.getErrorCode();
                        String msg = adError.getErrorMsg();
                        QBAdLog.d("GDTDrawVideoAdapter onError code({}) message({}) = ", code, msg);
                        onAdapterError(code, msg);
                    }

                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        if (QBAdLog.isDebug()) {
                            QBAdLog.d("GDTDrawVideoAdapter onADLoaded size" + (list == null ? 0 : list.size()));
                        }
                        // A null or empty result is reported as error -30002, so onAdapterLoaded
                        // never receives an empty list.
                        if (null == list || list.isEmpty()) {
                            onAdapterError(-30002, "暂无广告");
                        } else {
                            // Every Response gets the same vendorUnit, which is used later when
                            // reporting its clicks.
                            List<AdDrawVideoResponse> drawVideos = new ArrayList<>(list.size());
                            for (NativeUnifiedADData ad : list) {
                                drawVideos.add(new Response(ad, vendorUnit));
                            }
                            onAdapterLoaded(drawVideos);
                        }
                    }
                });
        nativeUnifiedAD.setVideoPlayPolicy(1);
        // 设置AD以视频容器的方式返回
        nativeUnifiedAD.setVideoADContainerRender(1);
        // 一次拉取广告的最大数量
        nativeUnifiedAD.loadData(count);
    }

    /**
     * Wraps one NativeUnifiedADData together with the vendor unit it was loaded for. Each instance
     * renders into its own freshly inflated layout, and destroy releases only its own ad.
     */
    public static class Response implements AdDrawVideoResponse {
        private NativeUnifiedADData ad;
        private AdPolicyConfig.VendorUnitConfig vendorUnit;

        public Response(NativeUnifiedADData ad, AdPolicyConfig.VendorUnitConfig vendorUnit) {
            this.ad = ad;
            this.vendorUnit = vendorUnit;
        }

        @Override
        public void show(ViewGroup container, AdDrawVideoInteractionListener listener) {
            // Inflating with attachToRoot false takes the container's layout params without
            // attaching; the view is added explicitly below.
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.gdt_ad_full_screen, container, false);

            // The ad is rendered and bound to the layout before the old contents are removed and
            // the layout is attached.
            renderDrawVideoAd(container.getContext(), v, ad);
            container.removeAllViews();
            container.addView(v);

            // Every pattern type reports its show, clicks and errors; only type 2 gets the media
            // listener.
            MediaView mediaView = v.findViewById(R.id.gdt_media_view);
            // These are the same views renderDrawVideoAd filled, looked up again in the inflated
            // layout v for use in the callbacks.
            ImageView poster = v.findViewById(R.id.img_poster);
            Button action = v.findViewById(R.id.btn_download);
            ad.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    QBAdLog.d("GDTDrawVideoAdapter onADExposed");
                    // Every callback here calls listener directly, so show expects a non-null
                    // listener.
                    listener.onAdShow();
                }

                @Override
                public void onADClicked() {
                    QBAdLog.d("GDTDrawVideoAdapter onADClicked");
                    listener.onAdClick();
                    // The click is reported against the ad data object, using the container's
                    // context.
                    AdSdk.getInstance().reportAdClick(container.getContext(), "", vendorUnit, ad);
                }

                @Override
                public void onADError(AdError adError) {
                    QBAdLog.d("GDTDrawVideoAdapter onADError");
                    listener.onAdShowError(adError.getErrorCode(), adError.getErrorMsg());
                }

                @Override
                public void onADStatusChanged() {
                    QBAdLog.d("GDTDrawVideoAdapter onADStatusChanged");
                    // Status changes such as download progress rewrite the button label through
                    // the same method used at render time.
                    updateDrawVideoAdAction(action, ad);
                }
            });
            // Pattern type 2 is the case in which renderDrawVideoAd makes the media view visible;
            // other types keep the static poster and never bind a player.
            if (2 == ad.getAdPatternType()) {
                // The options ask for sound in autoplay and on the detail page, a cover image,
                // user control, and no progress bar or detail page.
                VideoOption videoOption = new VideoOption.Builder().setAutoPlayPolicy(1).setAutoPlayMuted(false).setDetailPageMuted(false).setNeedCoverImage(true).setNeedProgressBar(false).setEnableDetailPage(false).setEnableUserControl(true).build();
                ad.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                    @Override
                    public void onVideoInit() {
                        QBAdLog.d("GDTDrawVideoAdapter onVideoInit");
                    }

                    @Override
                    public void onVideoLoading() {
                        QBAdLog.d("GDTDrawVideoAdapter onVideoLoading");
                    }

                    @Override
                    public void onVideoReady() {
                        QBAdLog.d("GDTDrawVideoAdapter onVideoReady");
                    }

                    @Override
                    public void onVideoLoaded(int videoDuration) {
                        QBAdLog.d("GDTDrawVideoAdapter onVideoLoaded");
                    }

                    @Override
                    public void onVideoStart() {
                        QBAdLog.d("GDTDrawVideoAdapter onVideoStart");
                        // The poster covers the media view until playback starts; INVISIBLE hides
                        // it but keeps its layout space.
                        poster.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onVideoPause() {
                    }

                    @Override
                    public void onVideoResume() {
                    }

                    @Override
                    public void onVideoCompleted() {
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        // Playback errors go through the same onAdShowError path as ad errors.
                        listener.onAdShowError(adError.getErrorCode(), adError.getErrorMsg());
                    }

                    @Override
                    public void onVideoStop() {
                    }

                    @Override
                    public void onVideoClicked() {
                    }
                });
            }
        }

        /**
         * Fills the inflated layout from the ad data, chooses which views show for the pattern
         * type, and binds the ad to the NativeAdContainer.
         */
        private void renderDrawVideoAd(Context context, View layout, NativeUnifiedADData ad) {
            MediaView mediaView = layout.findViewById(R.id.gdt_media_view);
            ViewGroup infoContainer = layout.findViewById(R.id.ad_info_container);
            ImageView img_logo = layout.findViewById(R.id.img_logo);
            ImageView img_poster = layout.findViewById(R.id.img_poster);
            TextView txtTitle = layout.findViewById(R.id.text_title);
            TextView txtDesc = layout.findViewById(R.id.text_desc);
            Button btn = layout.findViewById(R.id.btn_download);
            NativeAdContainer container = layout.findViewById(R.id.native_ad_container);
            // The logo falls back to the main image URL when the icon URL is empty; an ad with
            // only an image URL then shows that image as both logo and poster.
            ImageLoader.getInstance().displayImage(TextUtils.isEmpty(ad.getIconUrl()) ? ad.getImgUrl() : ad.getIconUrl(), img_logo);
            ImageLoader.getInstance().displayImage(ad.getImgUrl(), img_poster);
            txtTitle.setText(ad.getTitle());
            txtDesc.setText(ad.getDesc());
            // Both branches keep the poster and info container visible. Type 2 also shows the
            // media view and gives the info area a transparent background; other types hide the
            // media view and use grey.
            if (2 == ad.getAdPatternType()) {
                img_poster.setVisibility(View.VISIBLE);
                mediaView.setVisibility(View.VISIBLE);
                infoContainer.setBackgroundColor(Color.parseColor("#00000000"));
                infoContainer.setVisibility(View.VISIBLE);
            } else {
                img_poster.setVisibility(View.VISIBLE);
                mediaView.setVisibility(View.INVISIBLE);
                infoContainer.setBackgroundColor(Color.parseColor("#999999"));
                infoContainer.setVisibility(View.VISIBLE);
            }
            // Only the logo, title, description and button are registered as clickable; the poster
            // and media view are left out.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(img_logo);
            clickableViews.add(txtTitle);
            clickableViews.add(txtDesc);
            clickableViews.add(btn);
            // null is passed as the layout-params argument.
            ad.bindAdToView(context, container, null, clickableViews);
            // Sets the initial label; later changes arrive through onADStatusChanged.
            updateDrawVideoAdAction(btn, ad);
        }

        /**
         * Non-app ads always read 浏览. App ads pick a label from getAppStatus, e.g. status 4 with
         * progress 37 shows "37%". Any status not listed also falls back to 浏览.
         */
        private void updateDrawVideoAdAction(Button actionView, NativeUnifiedADData ad) {
            if (!ad.isAppAd()) {
                actionView.setText("浏览");
                return;
            }

            final int appStatus = ad.getAppStatus();
            switch (appStatus) {
                case 0:
                    actionView.setText("下载");        // 立即下载
                    break;
                case 4:
                    // %% prints a literal percent sign after the progress number.
                    actionView.setText(String.format(Locale.getDefault(), "%d%%", ad.getProgress()));    // 下载中
                    break;
                case 8:
                    actionView.setText("安装");        // 下载完成
                    break;
                case 16:
                    actionView.setText("下载失败，重新下载");  // 下载失败
                    break;
                case 1:
                    actionView.setText("启动");        // 立即启动
                    break;
                case 2:
                    actionView.setText("更新");        // 立即更新
                    break;
                default:
                    actionView.setText("浏览");
                    break;
            }
        }

        @Override
        public void destroy() {
            if (ad != null) {
                ad.destroy();
            }
        }
    }
}
