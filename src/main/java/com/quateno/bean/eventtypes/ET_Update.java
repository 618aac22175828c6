/*
 * Event that carries the download progress of a new version under the task id TASKID_REFRESH.
 */
package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * Download progress of a new version.
 */
public class ET_Update extends ET_SpecialLogic {
    public static final int TASKID_REFRESH = 1;

    public int progress;

    public ET_Update(int taskId) {
        super(taskId);
    }
}
