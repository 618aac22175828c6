/*
 * Event for the splash screen with a single task id, TASKID_FINISH_PAGE.
 */
package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * Tasks of the splash screen.
 */
public class ET_LaunchLogic extends ET_SpecialLogic {
    public static final int TASKID_FINISH_PAGE = 1;

    public ET_LaunchLogic(int taskId) {
        super(taskId);
    }
}
