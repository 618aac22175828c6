/*
 * Builds a looping image carousel from a list of BN_OpVo entries, with each entry's cover URL
 * becoming one slider. showHomeBanners stores the list and calls showBanners, which replaces the
 * indicator layout inside rlScrlooView. showBanners also resizes that container to the aspect
 * ratio of the first image that loads. A tap on a slider reaches bannerClick with its position,
 * which indexes the same list to forward the user. State such as banners, viewInit, hasAddViews
 * and the indicator comes from FG_BannerBase.
 */
package com.quateno.activity.home;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.android.library_autoscrollview.InfiniteIndicatorLayout;
import com.common.android.library_autoscrollview.indicator.CircleIndicator;
import com.common.android.library_autoscrollview.slideview.BaseSliderView;
import com.common.android.library_autoscrollview.slideview.DefaultSliderView;
import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.logutil.DebugLog;
import com.common.android.library_common.util_common.screen.Utils_Screen;
import com.common.android.library_common.util_common.view.FG_BannerBase;
import com.common.android.library_imageloader.BitmapLoadingListener;
import com.dewu.cjldx.R;
import com.quateno.bean.op.BN_OpVo;
import com.quateno.utils.Utils_Logic;

import java.util.ArrayList;
import java.util.List;

public class FG_HomeBannerBase extends FG_BannerBase implements FG_BannerBase.BannerEvent {

    /**
     * Applied to each new indicator layout in showBanners.
     */
    protected InfiniteIndicatorLayout.IndicatorPosition indicatorPosition = InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom;
    /**
     * Slider positions match indexes in this list, because fetchBannerUrls walks it in order;
     * bannerClick relies on that.
     */
    protected List<BN_OpVo> homeBanners = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bannerView = super.onCreateView(inflater, container, savedInstanceState);
        // Set after the base onCreateView, so it replaces any type the base chose; showBanners
        // uses it to pick the indicator constructor.
        mIndicatorType = InfiniteIndicatorLayout.IndicatorType.AnimLine;
        setBannerEvent(this);
        return bannerView;
    }

    @Override
    public void bannerClick(int pos) {
        // pos is the slider position, which matches this list's order.
        if (homeBanners != null) {
            final BN_OpVo bn_mainBanner = homeBanners.get(pos);
            Utils_Logic.forwardHomeTemplate(getActivity(), bn_mainBanner);
        }
    }

    /**
     * Gives one URL per entry in list order, nulls included, and an empty list when homeBanners is
     * null.
     */
    protected List<String> fetchBannerUrls() {
        List<String> urls = new ArrayList<String>();
        if (homeBanners != null) {
            for (BN_OpVo opVo : homeBanners) {
                urls.add(opVo.getCover());
            }
        }
        return urls;
    }

    protected void showHomeBanners(List<BN_OpVo> homeBanners) {
        refreshFinish();
        this.homeBanners = homeBanners;
        showBanners(fetchBannerUrls());
    }

    @Override
    protected void showBanners(List<String> ads) {
        // Reset so the first image loaded after this rebuild resizes the container again.
        viewInit = false;
        if (getView() == null)
            return;
        // An unchanged list is only logged; the rebuild still goes ahead.
        if (banners != null && banners.size() == ads.size() && banners.containsAll(ads) && hasAddViews) {
            DebugLog.v("###########RRRRRRRR BANNER NOT CHANGED");
        }
        banners = ads;
        final RelativeLayout mainlayout = (RelativeLayout) getView().findViewById(R.id.rlScrlooView);
        // An empty list hands the container to noBanner and builds no sliders.
        if (banners == null || banners.size() <= 0) {
            noBanner(mainlayout);
            return;
        }
        // The old indicator's auto scroll is stopped before it is dropped, so it does not keep
        // running.
        if (mAnimCircleIndicator != null) {
            mAnimCircleIndicator.stopAutoScroll();
            mAnimCircleIndicator = null;
        }
        if (mIndicatorType == InfiniteIndicatorLayout.IndicatorType.AnimLine
                || mIndicatorType == InfiniteIndicatorLayout.IndicatorType.CircleNew) {
            mAnimCircleIndicator = new InfiniteIndicatorLayout(mIndicatorType,
                    SApplication.getContext());
        } else {
            mAnimCircleIndicator = new InfiniteIndicatorLayout(SApplication.getContext());
        }

        mAnimCircleIndicator.setIndicatorPosition(indicatorPosition);

        int len = banners.size();
        for (int i = 0; i < len; i++) {
            final DefaultSliderView sliderView = new DefaultSliderView(getActivity());
            // showBigBgImg picks which image to show when loading fails.
            sliderView.setImageloaderFailShowResId(showBigBgImg ? R.drawable.bg_nomal_two : R.drawable.img_default_banner);
            sliderView.image(banners.get(i)).setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(this);
            mAnimCircleIndicator.addSlider(sliderView);
            // Records the slider's position in its own bundle.
            sliderView.getBundle().putInt("index", i);
            // resize the banner container to the loaded image's aspect ratio
            sliderView.setBitmapLoadingListener(new BitmapLoadingListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    try {
                        if (defaultBannerImg != null) {
                            defaultBannerImg.setVisibility(View.GONE);
                        }
                        if (mainlayout != null) {
                            mainlayout.setVisibility(View.VISIBLE);
                        }
                        if (null != bitmap) {
                            // 宽高比例
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // 1280 is used only when the fragment is detached and the screen width
                            // cannot be read.
                            int realWidth = 1280;
                            if (getActivity() != null) {
                                realWidth = Utils_Screen.getScreenWidth(getActivity());
                            }
                            // The height is scaled to keep the aspect ratio; for example, a
                            // 750x300 bitmap on a 1080-wide screen gives a ratio of 1.44 and a
                            // height of 432.
                            float ratio = realWidth * 1.0f / width;
                            int realHeight = (int) (height * ratio);
                            // Only the first image that loads resizes and animates the container;
                            // later images in the same rebuild keep that size.
                            if (!viewInit) {
                                viewInit = true;
                                ViewGroup.MarginLayoutParams lp = null;
                                // The params class must match the parent's type; if the parent is
                                // none of these three, the size is left unchanged.
                                if (mainlayout.getParent() instanceof FrameLayout) {
                                    lp = new FrameLayout.LayoutParams(realWidth, realHeight);
                                } else if (mainlayout.getParent() instanceof RelativeLayout) {
                                    lp = new RelativeLayout.LayoutParams(realWidth, realHeight);
                                } else if (mainlayout.getParent() instanceof LinearLayout) {
                                    lp = new LinearLayout.LayoutParams(realWidth, realHeight);
                                }
                                if (lp != null && mainlayout != null) {
                                    mainlayout.setLayoutParams(lp);
                                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in);
                                    mainlayout.startAnimation(anim);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {
                }
            });

        }
        mAnimCircleIndicator.setStopScrollWhenTouch(false);
        if (mAnimCircleIndicator.getPagerIndicator() instanceof CircleIndicator) {
            final CircleIndicator pagerIndicator = (CircleIndicator) mAnimCircleIndicator.getPagerIndicator();
            pagerIndicator.setCentered(true);
            // Unselected dots are half-transparent white (alpha 126 of 255).
            pagerIndicator.setPageColor(Color.argb(126, 255, 255, 255));
            pagerIndicator.setFillColor(SApplication.getContext().getResources().getColor(R.color.color_05));
            pagerIndicator.setStrokeWidth(0);
        }
        // Removes the previous indicator before adding the new one.
        mainlayout.removeAllViews();
        mainlayout.addView(mAnimCircleIndicator);
        hasAddViews = true;
        // Auto scroll and looping are turned on only with two or more banners; a single banner
        // stays still.
        if (banners.size() > 1) {
            mAnimCircleIndicator.startAutoScroll(bannerTime);
            mAnimCircleIndicator.setInfinite(true);
        } else {
            mAnimCircleIndicator.setInfinite(false);
        }
    }

    /**
     * Only sets the flag, so calling it more than once has no further effect.
     */
    protected void refreshFinish() {
        if (!isPostRefreshComplete) {
            isPostRefreshComplete = true;
        }
    }
}
