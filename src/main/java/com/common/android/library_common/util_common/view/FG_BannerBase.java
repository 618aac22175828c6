package com.common.android.library_common.util_common.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.android.library_autoscrollview.InfiniteIndicatorLayout;
import com.common.android.library_autoscrollview.slideview.BaseSliderView;
import com.common.android.library_common.R;
import com.common.android.library_common.util_ui.FG_Base;

import java.util.List;

/**
 * A banner page: the banner goes into rlScrlooView, and defaultBannerImg stands in while there is
 * none. A tap on a slider reaches the BannerEvent with the slider's "index".
 */
public class FG_BannerBase extends FG_Base implements BaseSliderView.OnSliderClickListener {
    public interface BannerEvent {
        void bannerClick(int pos);
    }

    protected InfiniteIndicatorLayout.IndicatorType mIndicatorType;
    protected InfiniteIndicatorLayout mAnimCircleIndicator;
    protected List<String> banners;
    /**
     * Cleared by noBanner once the banner layout has been emptied.
     */
    protected boolean hasAddViews;
    protected boolean showBigBgImg;
    protected boolean viewInit;
    protected boolean isPostRefreshComplete;
    protected View defaultBannerImg;
    /** Time between two pages, in ms. */
    protected int bannerTime = 3000;
    private BannerEvent bannerEvent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_banner, container, false);
        defaultBannerImg = view.findViewById(R.id.library_banner_default);
        // Reset to Default on each view creation; a subclass that wants another type sets it after
        // calling super.onCreateView.
        mIndicatorType = InfiniteIndicatorLayout.IndicatorType.Default;
        return view;
    }

    public void setBannerEvent(BannerEvent bannerEvent) {
        this.bannerEvent = bannerEvent;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // With no BannerEvent set, taps are ignored.
        if (bannerEvent != null) {
            // Bundle.getInt returns 0 when "index" was never put, so such a tap reports position
            // 0.
            bannerEvent.bannerClick(slider.getBundle().getInt("index"));
        }
    }

    /**
     * Hides the banner and shows the stand-in.
     */
    protected void noBanner(RelativeLayout bannerLayout) {
        // Scrolling is stopped before the views are removed, so the indicator is not left
        // scrolling an emptied layout.
        if (mAnimCircleIndicator != null) {
            mAnimCircleIndicator.stopAutoScroll();
        }
        bannerLayout.removeAllViews();
        bannerLayout.setVisibility(View.GONE);
        hasAddViews = false;
        if (defaultBannerImg != null) {
            defaultBannerImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subclasses build the banner from the image URLs.
     */
    protected void showBanners(List<String> urls) {
        banners = urls;
    }

    @Override
    public void onDestroyView() {
        // Auto-scroll is stopped before the view is torn down by super.onDestroyView.
        if (mAnimCircleIndicator != null) {
            mAnimCircleIndicator.stopAutoScroll();
        }
        super.onDestroyView();
    }
}
