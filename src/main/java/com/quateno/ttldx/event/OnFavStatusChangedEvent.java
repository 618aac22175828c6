package com.quateno.ttldx.event;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * 收藏状态修改
 */

public class OnFavStatusChangedEvent extends ET_SpecialLogic {
    public String videoId;
    public boolean newStatus;

    /**
     * newStatus is the favourite state for the video identified by videoId.
     */
    public OnFavStatusChangedEvent(String videoId, boolean newStatus) {
        this.videoId = videoId;
        this.newStatus = newStatus;
    }
}
