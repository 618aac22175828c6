/*
 * Event for the call-show video categories, carrying a task id and an optional position, tag value
 * and video id.
 */
package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * Tasks of the call-show video categories.
 */
public class ET_CategorySpecialLogic extends ET_SpecialLogic {
    public static final int TASKID_SELECT_TAG_ID = 1;
    public static final int TASKID_CATEGORY_REFRESH = 2;

    /**
     * Left at 0 or null when the poster does not set them.
     */
    public int pos;
    public String tagValue;
    public String videoId;

    public ET_CategorySpecialLogic(int taskId) {
        super(taskId);
    }
}
