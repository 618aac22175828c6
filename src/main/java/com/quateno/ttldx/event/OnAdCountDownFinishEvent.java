package com.quateno.ttldx.event;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * 广告加载倒计时完成事件
 */

public class OnAdCountDownFinishEvent extends ET_SpecialLogic {

    public static final int AD_POSITION_RECOMMEND = 0;
    public static final int AD_POSITION_CATEGORY = 1;
    public static final int AD_POSITION_RING = 2;
    public static final int AD_POSITION_ALARM_CLOCK = 3;

    /**
     * Holds one of the AD_POSITION_ constants. The only constructor always overwrites this
     * default.
     */
    public int mAdPosition = AD_POSITION_RECOMMEND;

    public OnAdCountDownFinishEvent(int adPosition) {
        this.mAdPosition = adPosition;
    }
}
