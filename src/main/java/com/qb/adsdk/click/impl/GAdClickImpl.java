package com.qb.adsdk.click.impl;

import com.qb.adsdk.bean.ClickAdData;
import com.qb.adsdk.click.IAdClick;
import com.qb.adsdk.click.gdt.BannerAdUtils;
import com.qb.adsdk.click.gdt.DrawVideoAdUtils;
import com.qb.adsdk.click.gdt.InterstitialAdUtils;
import com.qb.adsdk.click.gdt.NativeAdUtils;
import com.qb.adsdk.click.gdt.RewardAdUtils;
import com.qb.adsdk.click.gdt.SplashAdUtils;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

/**
 * Click data of the "ylh" vendor: the ad object's class tells which reader of click/gdt applies.
 * The interstitial reader also serves full-screen video, which loads through the same class.
 */
public class GAdClickImpl implements IAdClick {

    @Override
    public ClickAdData.ClickAdItem genClickAdItem(Object adObject, String physicalId) {
        if (adObject instanceof SplashAD) {
            return SplashAdUtils.gatherAdInfo(adObject);
        }
        if (adObject instanceof UnifiedInterstitialAD) {
            return InterstitialAdUtils.gatherAdInfo(adObject);
        }
        if (adObject instanceof RewardVideoAD) {
            return RewardAdUtils.gatherAdInfo(adObject);
        }
        if (adObject instanceof NativeUnifiedADData) {
            return DrawVideoAdUtils.gatherAdInfo(adObject);
        }
        if (adObject instanceof UnifiedBannerView) {
            // The banner's ad is its first child view.
            return BannerAdUtils.gatherAdInfo(((UnifiedBannerView) adObject).getChildAt(0));
        }
        if (adObject instanceof NativeExpressADView) {
            return NativeAdUtils.gatherAdInfo(adObject);
        }
        return null;
    }
}
