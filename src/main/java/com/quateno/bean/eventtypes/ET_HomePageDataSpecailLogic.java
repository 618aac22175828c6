package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * A statistic (key and value) for the server.
 */
public class ET_HomePageDataSpecailLogic extends ET_SpecialLogic {
    public static final int TASKID_SERVER_STATICS = 1;

    public String key;
    public String value;

    public ET_HomePageDataSpecailLogic(int taskId) {
        super(taskId);
    }
}
