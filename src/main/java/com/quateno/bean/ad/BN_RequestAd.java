package com.quateno.bean.ad;

/**
 * One ad request of a list page: draw video or native, how many, the first of the page or not,
 * and the ad unit.
 */
public class BN_RequestAd {
    private boolean draw;
    private int count;
    private boolean frist;
    private String untiId;

    public boolean isDraw() {
        return draw;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isFrist() {
        return frist;
    }

    public void setFrist(boolean frist) {
        this.frist = frist;
    }

    public String getUntiId() {
        return untiId;
    }

    public void setUntiId(String untiId) {
        this.untiId = untiId;
    }
}
