package com.quateno.bean.wallpager;

import com.qb.adsdk.AdSdk;
import com.quateno.ttldx.base.BaseItem;

import java.io.Serializable;

/**
 * A wallpaper: a picture, or a video when dynamic. A list item that carries an ad instead has no
 * id and mExpressAd or mDrawVideoAd set.
 */
public class BN_Wallpager extends BaseItem implements Serializable {
    private String id;
    // a live (video) wallpaper
    private boolean dynamic;
    private String sourceUrl;
    private String middleUrl;
    private String smallUrl;

    public AdSdk.NativeExpressAd mExpressAd;
    public AdSdk.DrawVideoAd mDrawVideoAd;

    public String getId() {
        return id;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getMiddleUrl() {
        return middleUrl;
    }

    public String getSmallUrl() {
        return smallUrl;
    }
}
