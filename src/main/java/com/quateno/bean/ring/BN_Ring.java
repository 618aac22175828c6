package com.quateno.bean.ring;

import com.qb.adsdk.AdSdk;

/**
 * A ring of the ring lists. A row that carries an ad instead of a ring has mExpressAd or
 * mDrawVideoAd set; expand, duration and currDuration are the row's play state.
 */
public class BN_Ring {
    private String id;
    private String title;
    private String audioUrl;
    private String imgUrl;
    // description
    private String aword;
    private String listenCount;
    private boolean collection;
    private boolean expand;
    private int duration;
    private int currDuration;

    public AdSdk.NativeExpressAd mExpressAd;
    public AdSdk.DrawVideoAd mDrawVideoAd;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAword() {
        return aword;
    }

    public String getListenCount() {
        return listenCount;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCurrDuration() {
        return currDuration;
    }

    public void setCurrDuration(int currDuration) {
        this.currDuration = currDuration;
    }
}
