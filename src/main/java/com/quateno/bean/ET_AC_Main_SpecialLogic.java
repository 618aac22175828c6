/*
 * Event that carries a task id for the main screen, plus payload fields.
 */
package com.quateno.bean;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * Tasks for the main screen (AC_Main).
 */
public class ET_AC_Main_SpecialLogic extends ET_SpecialLogic {
    /**
     * The task ids one to six are all distinct, so a receiver can switch on the task id.
     */
    public static final int TASKID_CHANGE_TAB = 1;
    public static final int TASKID_SHOW_BOTTOM_TRANSPARENT = 2;
    public static final int TASKID_CHECK_PRIVATE_DIALOG = 3;
    public static final int TASKID_CHECK_HOME_PERMISSION = 4;
    public static final int TASKID_SHOW_HOT_LAUNCHER_AD = 5;
    public static final int TASKID_REFRESH_AD_CONFIG = 6;

    /**
     * The fields default to false and 0 when a task does not set them.
     */
    public boolean bottomShow;
    // bottom tab index
    public int pagePos;
    public int childPos;

    public ET_AC_Main_SpecialLogic(int taskId) {
        super(taskId);
    }
}
