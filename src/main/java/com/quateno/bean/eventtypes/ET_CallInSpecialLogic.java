package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * Call state for the call screen: connected or disconnected.
 */
public class ET_CallInSpecialLogic extends ET_SpecialLogic {
    public static final int TASKID_CALL_CONN = 1;
    public static final int TASKID_CALL_DISCONN = 2;

    public ET_CallInSpecialLogic(int taskId) {
        super(taskId);
    }
}
