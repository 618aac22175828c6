package com.quateno.ttldx.event;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * 播放广告事件
 */
public class OnDisplayAdEvent extends ET_SpecialLogic {

    /**
     * Carries no data; receivers react to the event type alone.
     */
    public OnDisplayAdEvent() {
        super();
    }
}
