/*
 * Event posted with TASKID_LOAD_FINISH to tell listeners that the home banners have finished
 * loading.
 */
package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * The home banners have loaded.
 */
public class ET_HomeBannerSpecialLogic extends ET_SpecialLogic {
    public static final int TASKID_LOAD_FINISH = 1;

    public ET_HomeBannerSpecialLogic(int taskId) {
        super(taskId);
    }
}
