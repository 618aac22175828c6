package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * Show or close the finger guide of the recommended videos.
 */
public class ET_RecommendSpecialLogic extends ET_SpecialLogic {
    public static final int TASKID_SHOW_FINGER_ANIM = 1;
    public static final int TASKID_CLOSE_FINGER_ANIM = 2;

    public ET_RecommendSpecialLogic(int taskId) {
        super(taskId);
    }
}
